/*
 * Pairs the edit screen's callbacks with the presenter's one upload action; finish is met by the
 * activity's own finish method.
 */
package com.zalretia.avatars.avataredit;

import android.graphics.Bitmap;

import com.zalretia.data.db.models.Avatar;

public class AvatarEditContract {
    interface View {
        void setProgressIndicator(boolean active);

        void showErrorMessage(String message);

        void showSuccess();

        void finish();
    }


    interface UserActionsListener {
        void uploadAvatar(long id, String type, Avatar avatar, Bitmap avatarBitmap);
    }

}
