/*
 * Shows a user's header (name, description and avatar, all from the launching intent) above two
 * tabs: the users they follow and their organizations. onCreate sets the layout and toolbar, finds
 * and binds the views, builds the tabs and then fills the header. If the extras cannot be read it
 * logs, shows a toast and closes. The tab fragments read the same intent themselves rather than
 * getting data from this activity.
 */
package com.zalretia.user.userview;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalretia.R;
import com.zalretia.data.db.models.Avatar;
import com.zalretia.data.db.models.User;
import com.zalretia.menu.main.ViewPagerAdapter;
import com.zalretia.user.userfollowing.UserFollowingFragment;
import com.zalretia.user.userorganizations.UserOrganizationsFragment;
import com.zalretia.util.App;
import com.zalretia.util.AppLogger;
import com.zalretia.util.AvatarHelper;
import com.zalretia.util.DateHelper;
import com.zalretia.util.ToolbarHelper;

public class UserViewActivity extends AppCompatActivity {

    @BindView(R.id.txtTitle)
    TextView txtTitle;

    @BindView(R.id.txtDescription)
    TextView txtDescription;

    private User user;
    private Avatar avatar;
    private ImageView avatarImageView;

    private final String TAG = "UserViewActivity";
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Tab titles in the same order the fragments are added in setupViewPager: index 0 is
     * following, 1 is organizations.
     */
    private int[] titles = new int[]{R.string.following, R.string.organizations};

    private long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_view);

        ToolbarHelper.init(this, R.id.toolbar);

        ToolbarHelper.removeShadow(this);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Both binding steps must run before initViews and loadUser, which use viewPager,
        // tabLayout, avatarImageView and the Butter Knife fields.
        bindViews();

        ButterKnife.bind(this);

        initViews();

        loadUser();
    }

    private void bindViews() {
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        avatarImageView = findViewById(R.id.avatarImageView);
    }

    private void initViews() {
        setupViewPager(viewPager);
        // setupWithViewPager takes the tab labels from the adapter's page titles, so the adapter
        // has to be set first.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void loadUser() {
        try {
            // getExtras() returns null when the intent has none; that, or any other exception in
            // this block, ends in the catch below.
            userId = getIntent().getExtras().getLong("userId");
            String title = getIntent().getExtras().getString("title");
            String description = getIntent().getExtras().getString("description");
            String avatarLinkNormal = getIntent().getExtras().getString("avatar_link_normal");

            txtTitle.setText(title);
            txtDescription.setText(description);

            avatar = new Avatar();
            avatar.setLinkNormal(avatarLinkNormal);
            avatar.setDateUpdated(DateHelper.getDate(0L));
            AvatarHelper.loadAvatarToImageView(avatar, avatarImageView, 1, 1, title);
        } catch (Exception e) {

            String message = getResources().getString(R.string.unable_to_load_data);
            AppLogger.e(TAG, message, e);
            App.showToastMessage(this, message);
            // The activity finishes after the toast, so the user goes back to the previous screen.
            finish();
        }
    }

    private void setupViewPager(ViewPager viewPager) {

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(new UserFollowingFragment(), getResources().getString(titles[0]));
        adapter.addFragment(new UserOrganizationsFragment(), getResources().getString(titles[1]));

        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled;

        int id = item.getItemId();
        switch (id) {

            // The toolbar's up arrow, enabled in onCreate, just closes this screen.
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                // Other items get the default handling.
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }
}
