// Stand-in for SimpleCropView's CropCallback: receives the bitmap CropImageView.startCrop cut out.
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback {
    void onSuccess(Bitmap cropped);

    void onError();
}
