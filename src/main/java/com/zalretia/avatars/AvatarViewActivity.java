/*
 * Shows one avatar image and, when the caller allows it, lets the user replace it. The avatar row
 * is reloaded from the local database on each onResume. The edit menu item starts a gallery pick,
 * and the picked image's Uri comes back in onActivityResult. From there it goes, with the avatar
 * id and the owning entity's id and type, to AvatarEditActivity. That screen writes the new avatar
 * to the same table before finishing, so the reload in onResume is what shows the new picture on
 * return.
 */
package com.zalretia.avatars;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zalretia.R;
import com.zalretia.avatars.avataredit.AvatarEditActivity;
import com.zalretia.collaboration.Roles;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.controllers.BoardController;
import com.zalretia.data.db.models.Avatar;
import com.zalretia.data.db.models.AvatarDao;
import com.zalretia.util.App;
import com.zalretia.util.AvatarHelper;
import com.zalretia.util.ToolbarHelper;

public class AvatarViewActivity extends AppCompatActivity{
    private ImageView avatarImageView;
    private ProgressBar progressBar;

    private Avatar avatar;

    /**
     * AVATAR_ID's value "avatarId" is also the literal key AvatarEditActivity reads.
     */
    public static final String AVATAR_ID = "avatarId";
    public static final String AVATAR_EDITABLE = "avatarEditable";
    public static final String AVATAR_TYPE = "avatarType";
    public static final String AVATAR_TYPE_ID = "avatarTypeId";

    private long avatarId;
    private ImagePicker imagePicker;
    private boolean avatarEditable = false; //default false

    private int avatarType = 1; //default
    /**
     * id and type name the entity that owns the avatar; type is checked against "board" and "org"
     * in onCreateOptionsMenu, and both are forwarded to the edit screen.
     */
    private long id;
    private String type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar_view);

        ToolbarHelper.init(this, R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bindViews();
        loadAvatar();

        // Bound to this activity, so picker results arrive in this class's onActivityResult.
        imagePicker = new ImagePicker(this);
    }


    private void bindViews() {
        avatarImageView = findViewById(R.id.avatarImageView);
        progressBar = findViewById(R.id.progressBar);

    }

    private void loadAvatar() {
        // Missing extras fall back to -1 for the id, false for editability and 1 for the type, so
        // a bare intent gives a read-only view.
        avatarId = getIntent().getLongExtra(AVATAR_ID, -1);
        avatarEditable = getIntent().getBooleanExtra(AVATAR_EDITABLE, false);
        avatarType = getIntent().getIntExtra(AVATAR_TYPE, 1);

        id = getIntent().getLongExtra("id", 0);
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means a return from AvatarEditActivity shows the
        // row it just updated.
        Db db = new Db();
        AvatarDao avatarDao = db.getDaoSession().getAvatarDao();
        avatar = avatarDao.load(avatarId);
        db.close();
        AvatarHelper.loadAvatarToImageView(avatar, avatarImageView, 1, avatarType,
                new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                }, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When not editable nothing is inflated, so findItem below returns null and the null
        // checks keep the role branch from touching a missing item.
        if (avatarEditable) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.menu_avatar_view, menu);
        }
        long orgId = 0;
        MenuItem item;
        Roles roles = new Roles(this);

        // The edit item is hidden unless the user's roles allow editing: for a board, BOARD_EDIT
        // on the organization that owns board id; for an organization, ORG_EDIT on id itself.
        // Other type values leave the menu as inflated.
        switch (type) {
            case "board":

                orgId = new BoardController(null).getOrganizationId(id);

                if (!roles.can(orgId, "BOARD_EDIT")) {
                    item = menu.findItem(R.id.action_edit_avatar);
                    if (item != null) {
                        item.setVisible(false);
                    }
                }
                break;

            case "org":
                if (!roles.can(id,"ORG_EDIT")) {
                    item = menu.findItem(R.id.action_edit_avatar);
                    if (item != null) {
                        item.setVisible(false);
                    }
                }
                break;
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_edit_avatar:
                // Goes straight to the gallery rather than through ImagePicker's camera or gallery
                // dialog.
                imagePicker.pickFromGallery();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts both picker request codes, 0 and 1; a cancelled pick or null data does nothing.
        if (requestCode == ImagePicker.PICK_IMAGE_CAMERA || requestCode == ImagePicker.PICK_IMAGE_GALLERY) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // Any exception while building the edit intent, for example from a null Uri or
                    // avatar, becomes a toast instead of a crash.
                    try {
                        Uri avatarUri = data.getData();
                        Intent i = new Intent(this, AvatarEditActivity.class);
                        i.putExtra(AvatarEditActivity.AVATAR_URI, avatarUri.toString());
                        i.putExtra(AVATAR_ID, avatar.getId());
                        i.putExtra(AvatarEditActivity.ID, id);
                        i.putExtra(AvatarEditActivity.TYPE, type);
                        startActivity(i);
                    } catch (Exception e) {
                        App.showToastMessage(this, "Sorry, unable to select image");
                    }
                }
            }
        }
    }

}
