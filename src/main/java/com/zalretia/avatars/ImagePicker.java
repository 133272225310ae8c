/*
 * Offers a choice of camera or gallery and starts the matching system activity for a result on the
 * activity given at construction. The result is handled there, in onActivityResult with request
 * code 0 or 1.
 */
package com.zalretia.avatars;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalretia.R;

public class ImagePicker {

    private final String TAG = "ImagePicker";

    /**
     * The request codes double as list positions: titles, imgIds and the dialog's which all use 0
     * for camera and 1 for gallery, so a tap on row 1 launches the gallery with code 1.
     */
    public static final int PICK_IMAGE_CAMERA = 0;
    public static final int PICK_IMAGE_GALLERY = 1;

    Integer[] imgIds = {R.drawable.ic_photo_camera, R.drawable.ic_gallery};
    String[] titles;

    private Activity activity;

    public ImagePicker(Activity activity) {

        this.activity = activity;

        // Titles come from the activity's string resources and must stay in the same order as
        // imgIds.
        titles = new String[2];
        titles[0] = activity.getString(R.string.camera);
        titles[1] = activity.getString(R.string.gallery);

    }

    public void showDialog() {
        new MaterialDialog.Builder(activity)
                .title(R.string.pick_image_from)
                .cancelable(true)
                .adapter(new ImagePickerAdapter(activity, titles, imgIds),
                        new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                switch (which) {
                                    case PICK_IMAGE_CAMERA:
                                        // The dialog is cancelled before launching so it isn't
                                        // left open behind the picker; positions other than 0 and
                                        // 1 do nothing.
                                        dialog.cancel();
                                        pickFromCamera();
                                        break;
                                    case PICK_IMAGE_GALLERY:
                                        dialog.cancel();
                                        pickFromGallery();
                                        break;
                                }
                            }
                        }).show();
    }

    public void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, PICK_IMAGE_GALLERY);
    }

    public void pickFromCamera() {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        activity.startActivityForResult(cameraIntent, PICK_IMAGE_CAMERA);
    }
}
