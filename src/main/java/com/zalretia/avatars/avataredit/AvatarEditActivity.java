/*
 * Lets the user crop a picked image to a square and upload it as the new avatar. onCreate reads
 * the image Uri, avatar row and owner id and type, then loads the image into the crop view.
 * Tapping done crops it and hands the bitmap to AvatarEditPresenter, which calls back through the
 * View methods to show progress, report errors and finish. The uploading flag, set only by
 * setProgressIndicator, keeps another done tap from starting a second upload while one is running.
 */
package com.zalretia.avatars.avataredit;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.afollestad.materialdialogs.MaterialDialog;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.zalretia.R;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.models.Avatar;
import com.zalretia.data.db.models.AvatarDao;
import com.zalretia.util.App;
import com.zalretia.util.ToolbarHelper;

public class AvatarEditActivity extends AppCompatActivity implements AvatarEditContract.View {
    public static final String AVATAR_URI = "avatarUri";
    public static final String ID = "id";
    public static final String TYPE = "type";

    private CropImageView cropImageView;
    private Avatar avatar;
    private Uri avatarUri;
    private long id;
    private String type;
    private MaterialDialog dialog;

    private AvatarEditContract.UserActionsListener userActionsListener;
    /**
     * True between setProgressIndicator(true) and setProgressIndicator(false).
     */
    boolean uploading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar_edit);
        ToolbarHelper.init(this, R.id.toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Order matters: initViews needs cropImageView from bindViews and avatarUri from
        // loadAvatarInfo.
        bindViews();
        loadAvatarInfo();
        initViews();

        userActionsListener = new AvatarEditPresenter(this, this);
    }


    private void bindViews() {
        cropImageView = findViewById(R.id.cropImageView);
    }

    private void loadAvatarInfo() {
        // Literal key matching AvatarViewActivity.AVATAR_ID, -1 when absent; the Uri below arrives
        // as a string and is parsed back.
        long avatarId = getIntent().getLongExtra("avatarId", -1);
        avatarUri = Uri.parse(getIntent().getStringExtra(AVATAR_URI));
        id = getIntent().getLongExtra(ID, 0);
        type = getIntent().getStringExtra(TYPE);

        Db db = new Db();
        AvatarDao avatarDao = db.getDaoSession().getAvatarDao();
        avatar = avatarDao.load(avatarId);
        db.close();

    }

    private void initViews() {
        // Misc
        cropImageView.setCompressFormat(Bitmap.CompressFormat.JPEG);
        // Output is a 250 by 250 square JPEG at full quality, whatever the source image size.
        cropImageView.setCompressQuality(100);

        // Init
        cropImageView.setOutputWidth(250);
        cropImageView.setOutputHeight(250);
        cropImageView.setCropMode(CropImageView.CropMode.SQUARE);

        // Both load callbacks are empty, so neither outcome changes the screen.
        cropImageView.startLoad(avatarUri, new LoadCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_avatar_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_done:
                uploadAvatar();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void uploadAvatar() {

        if (!uploading) {
            // Cropping runs with a null save Uri and empty SaveCallback handlers; only the bitmap
            // from CropCallback is used. A crop error shows a toast and closes the screen.
            cropImageView.startCrop(null, new CropCallback() {
                @Override
                public void onSuccess(Bitmap cropped) {

                    userActionsListener.uploadAvatar(id, type, avatar,cropped);
                }

                @Override
                public void onError() {
                    App.showToastMessage(AvatarEditActivity.this, getString(R.string.there_was_problem_cropping));
                    finish();
                }
            }, new SaveCallback() {
                @Override
                public void onSuccess(Uri outputUri) {
                }

                @Override
                public void onError() {
                }
            });
        }
    }

    @Override
    public void setProgressIndicator(boolean active) {
        this.uploading = active;
        if (active) {
            // Kept in dialog so dismissProgressDialog can close it later.
            dialog = new MaterialDialog.Builder(this)
                    .title(R.string.updating_photo)
                    .content(R.string.please_wait)
                    .progress(true, 0)
                    .show();
        } else {
            dismissProgressDialog();
        }
    }

    private void dismissProgressDialog() {
        // Dismiss the progress dialog if it is showing

        if (dialog != null && dialog.isShowing()) {
            // The null and isShowing checks let this run from both setProgressIndicator(false) and
            // onDestroy when no dialog is open.
            dialog.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before destruction keeps the dialog from outliving its activity.
        dismissProgressDialog();
        super.onDestroy();
    }



    @Override
    public void showErrorMessage(String message) {
        App.showToastMessage(this, message);
    }

    @Override
    public void showSuccess() {
        App.showToastMessage(this, "Photo updated successfully");
        // Finishing returns to AvatarViewActivity, whose onResume reloads the updated avatar.
        finish();
    }
}
