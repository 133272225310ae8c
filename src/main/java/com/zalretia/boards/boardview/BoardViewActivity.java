/*
 * Shows one board: its title, avatar, follower count and a follow button, with tabs for notices
 * and followers. onCreate sets up the toolbar, pager and bound views, then reads the board id from
 * the intent and hands loading to BoardViewPresenter. The presenter calls back through the
 * BoardViewContract.View methods here. The fields board, avatar, following and requested hold what
 * the last setBoard and follow-state calls set, and the follow button, menu actions and avatar
 * viewer read them. Menu items for analytics, editing and deleting are hidden unless Roles grants
 * the matching permission for the board's organization.
 */
package com.zalretia.boards.boardview;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalretia.R;
import com.zalretia.analytics.board.BoardAnalyticsActivity;
import com.zalretia.boards.boardfollowers.BoardFollowersFragment;
import com.zalretia.boards.boardnotices.BoardNoticesFragment;
import com.zalretia.boards.boardupdate.BoardUpdateActivity;
import com.zalretia.collaboration.Roles;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.controllers.BoardController;
import com.zalretia.data.db.models.Avatar;
import com.zalretia.data.db.models.Board;
import com.zalretia.data.db.models.FollowerItem;
import com.zalretia.data.db.models.User;
import com.zalretia.menu.main.ViewPagerAdapter;
import com.zalretia.util.App;
import com.zalretia.util.AppLogger;
import com.zalretia.util.AvatarHelper;
import com.zalretia.util.StringHelper;
import com.zalretia.util.ToolbarHelper;

public class BoardViewActivity extends AppCompatActivity implements BoardViewContract.View {
    private final String TAG = "BoardViewActivity";
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Tab title string ids, in the order the pager adds its fragments: index 0 is notices, index 1
     * is followers.
     */
    private int[] titles = new int[]{R.string.notices, R.string.followers};
    @BindView(R.id.txtTitle)
    TextView txtTitle;

    @BindView(R.id.txtNoOfFollowers)
    TextView txtNoOfFollowers;

    @BindView(R.id.btnFollow)
    Button btnFollow;

    private ImageView avatarImageView;
    private BoardViewPresenter boardViewPresenter;

    private long boardId;
    private long userId;
    String title;
    private Avatar avatar;
    private Board board;
    /**
     * following and requested are set together by setFollowing, setRequested and setFollow, so at
     * most one of them is true. follow() reads them to choose its action.
     */
    boolean following;
    boolean requested;
    /**
     * Created on the first delete progress call and reused after that.
     */
    MaterialDialog dialogDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board_view);

        ToolbarHelper.init(this, R.id.toolbar);
        ToolbarHelper.removeShadow(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        boardViewPresenter = new BoardViewPresenter(this, this);
        // bindViews and ButterKnife.bind must both run before initViews and loadBoard, which use
        // the pager, the tabs and txtTitle.
        bindViews();
        ButterKnife.bind(this);
        initViews();

        loadBoard();
    }

    private void bindViews() {
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        avatarImageView = findViewById(R.id.avatarImageView);
    }

    private void initViews() {
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void loadBoard() {
        try {
            // Any failure in this block, such as missing extras or no current user, lands in the
            // catch below, which shows a toast and closes the screen.
            boardId = getIntent().getExtras().getLong("boardId");
            title = getIntent().getExtras().getString("title");
            txtTitle.setText(title);

            boolean openFollowers = getIntent().getBooleanExtra("open_followers", false);
            // Index 1 is the followers tab, as added by setupViewPager.
            if (openFollowers == true && viewPager != null) {
                viewPager.setCurrentItem(1, true);
            }

            // The Db is opened only to read the current user, and closed before its id is read.
            Db db = new Db();
            User user = db.getCurrentUser();
            db.close();
            userId = user.getId();

            // The presenter answers asynchronously, through setBoard and setNoOfFollowers.
            boardViewPresenter.loadBoard(boardId, userId);
            boardViewPresenter.getNoOfFollowers(boardId);
        } catch (Exception e) {
            String message = getResources().getString(R.string.unable_to_load_data);
            AppLogger.e(TAG, message, e);
            App.showToastMessage(this, message);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // avatar stays null until setBoard runs, so on the first resume nothing is loaded here.
        if (avatar != null) {
            AvatarHelper.loadAvatarToImageView(avatar, avatarImageView, 1, 3, title);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new BoardNoticesFragment(), getResources().getString(titles[0]));
        adapter.addFragment(new BoardFollowersFragment(), getResources().getString(titles[1]));
        viewPager.setAdapter(adapter);
    }

    /**
     * Does nothing until setBoard has supplied an avatar. Otherwise it opens the avatar viewer for
     * this board.
     */
    public void openViewAvatar(View v) {
        if (avatar != null) {
            AvatarHelper.openViewAvatar(this, avatar.getId(), boardId, "board", true, 3);
        }
    }

    @OnClick(R.id.btnFollow)
    public void follow() {
        // Clicks are ignored while a follow request is pending. Otherwise a click unfollows if
        // following and follows if not, and the presenter switches the button state before the
        // server answers.
        if (!requested) {
            if (following) {
                boardViewPresenter.unFollowBoard(board, userId);
            }
            else {
                boardViewPresenter.followBoard(board);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_view_board, menu);
        // Permissions are checked against the organization that owns the board, looked up in the
        // local store by board id.
        long orgId = new BoardController(null).getOrganizationId(boardId);

        Roles roles = new Roles(this);
        if (!roles.can(orgId, "BOARD_VIEW_ANALYTICS")) {
            MenuItem item = menu.findItem(R.id.action_analytics);
            item.setVisible(false);
        }
        if (!roles.can(orgId, "BOARD_EDIT")) {
            MenuItem item = menu.findItem(R.id.action_update_profile);
            item.setVisible(false);
        }
        if (!roles.can(orgId, "BOARD_DELETE")) {
            MenuItem item = menu.findItem(R.id.action_delete);
            item.setVisible(false);
        }
        // Returning true shows the menu with whatever items are still visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value = true;
        int id = item.getItemId();

        switch (id) {
            // The toolbar's up arrow closes this screen; ids not handled here go to the
            // superclass.
            case android.R.id.home:
                finish();
                break;
            case R.id.action_analytics:
                showBoardAnalytics();
                break;
            case R.id.action_delete:
                deleteBoard();
                break;
            case R.id.action_update_profile:
                showUpdateProfile();
                break;
            default:
                value = super.onOptionsItemSelected(item);
                break;
        }

        return value;
    }

    /**
     * Asks for confirmation before the presenter deletes the board. board is the one last passed
     * to setBoard; before that, nothing happens.
     */
    private void deleteBoard() {
        if (board != null) {
            new MaterialDialog.Builder(this)
                    .content("Delete '"+board.getName()+"' board?")
                    .positiveText(R.string.delete)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            boardViewPresenter.deleteBoard(board);
                        }
                    })
                    .show();
        }
    }

    /**
     * Opens analytics with the board's id and name as the "boardId" and "title" extras. Does
     * nothing before setBoard.
     */
    private void showBoardAnalytics() {
        if (board != null) {
            Intent intent = new Intent(this, BoardAnalyticsActivity.class);
            intent.putExtra("boardId", board.getId());
            intent.putExtra("title", board.getName());
            startActivity(intent);
        }
    }

    /**
     * Opens the board editor with the board's id. Does nothing before setBoard.
     */
    private void showUpdateProfile() {
        if (board != null) {
            Intent i = new Intent(this, BoardUpdateActivity.class);
            i.putExtra("boardId", board.getId());
            startActivity(i);
        }
    }

    @Override
    public void setNoOfFollowers(long noOfFollowers) {
        // The count is shown as formatted by StringHelper.coolFormat.
        txtNoOfFollowers.setText(StringHelper.coolFormat(noOfFollowers));
    }

    @Override
    public void setProgressIndicator(boolean active) {
        // Only hides the follow button. Passing false changes nothing; setBoard is what shows the
        // button again.
        if (active) {
            btnFollow.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setProgressFollowIndicator(boolean active) {
        // Disabling the button while a follow or unfollow call runs stops a second click from
        // starting another call.
        btnFollow.setEnabled(!active);
    }

    @Override
    public void setProgressDeleteIndicator(boolean active) {
        if (active) {
            // true shows the deleting dialog, creating it on the first call; false dismisses it.
            if (dialogDelete == null) {
                dialogDelete = App.showProgressDialog(this, getString(R.string.deleting));
            }
            else {
                dialogDelete.show();
            }
        } else {
            dialogDelete.dismiss();
        }
    }

    @Override
    public void setBoard(Board board, Avatar avatar, FollowerItem followerItem) {
        // Stores board and avatar for the menu actions, the follow button and onResume.
        this.board = board;
        this.avatar = avatar;
        txtTitle.setText(board.getName());
        AvatarHelper.loadAvatarToImageView(avatar, avatarImageView, 1, 3, board.getName());
        // The follower item picks the button state: none means Follow, an accepted one means
        // Following, and a pending one means Requested.
        if (followerItem == null) {
            setFollow();
        } else if (followerItem.getAccepted()) {
            setFollowing();
        } else {
            setRequested();
        }
        // The button was hidden by setProgressIndicator(true) when loading started.
        btnFollow.setVisibility(View.VISIBLE);
    }

    @Override
    public void setError() {

    }

    @Override
    public void setFollowing() {
        // Outlined button in the primary colour; a click in this state unfollows.
        requested = false;
        following = true;
        btnFollow.setText(R.string.following);
        btnFollow.setBackgroundResource(R.drawable.btn_border_selector);
        btnFollow.setTextColor(getResources().getColor(R.color.primary));
    }

    @Override
    public void setRequested() {
        // follow() ignores clicks while in this state.
        requested = true;
        following = false;
        btnFollow.setText(R.string.requested);
        btnFollow.setBackgroundResource(R.drawable.btn_requested_border_selector);
        btnFollow.setTextColor(getResources().getColor(R.color.colorToolbarIcon));
    }

    @Override
    public void setFollow() {
        // Neither flag is set, so a click sends a follow request.
        requested = false;
        following = false;
        btnFollow.setText(R.string.follow);
        btnFollow.setBackgroundResource(R.drawable.btn_normal);
        btnFollow.setTextColor(getResources().getColor(R.color.btn_text));
    }

    @Override
    public void showErrMessage(String message) {
        App.showToastMessage(this, message);
    }
}
