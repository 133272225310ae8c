/*
 * Turns a cropped bitmap into JPEG bytes and uploads it through the avatar client. On success it
 * stores the returned avatar in the local database before telling the view. Every response path
 * first calls setProgressIndicator(false), so the dialog closes and the view's uploading flag
 * resets before success or error handling.
 */
package com.zalretia.avatars.avataredit;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.JsonObject;
import com.zalretia.R;
import com.zalretia.conn.retrofit.clients.AvatarClient;
import com.zalretia.conn.retrofit.clients.RetrofitAvatarClient;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.controllers.AvatarController;
import com.zalretia.data.db.models.Avatar;
import com.zalretia.util.AppLogger;

import java.io.ByteArrayOutputStream;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AvatarEditPresenter implements AvatarEditContract.UserActionsListener {
    private static final String TAG = "AvatarEditPresenter";

    private AvatarEditContract.View view;
    private Context context;
    private AvatarClient client;

    public AvatarEditPresenter(Context context, AvatarEditContract.View view) {
        this.view = view;
        this.context = context;
        this.client = new RetrofitAvatarClient(context);
    }

    @Override
    public void uploadAvatar(long id, String type, Avatar avatar, Bitmap avatarBitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Re-encodes at quality 100; the bytes, not the bitmap, are what the client sends.
        avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] avatarContent = baos.toByteArray();
        view.setProgressIndicator(true);
        // The upload names the avatar by its own id and the owner by id and type, as passed on
        // from AvatarViewActivity.
        client.uploadAvatar(avatar.getId(), id, type, avatarContent, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                view.setProgressIndicator(false);
                if (response.isSuccessful()) {
                    // The updated avatar is read from the body's "avatar" key, converted by
                    // AvatarController and passed to the DAO's update, so the view screen sees it
                    // on its next load.
                    JsonObject jsonAvatar = response.body().get("avatar").getAsJsonObject();
                    AvatarController avatarController = new AvatarController();
                    Avatar uploadedAvatar = avatarController.fromJson(jsonAvatar);
                    Db db = new Db();
                    db.getDaoSession().getAvatarDao().update(uploadedAvatar);
                    db.close();
                    view.showSuccess();
                } else {
                    // An unsuccessful HTTP status is logged, reported and closes the screen, the
                    // same as a network failure below.
                    AppLogger.d(TAG, response.errorBody().toString());
                    view.showErrorMessage(context.getString(R.string.error_uploading_photo));
                    view.finish();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                view.setProgressIndicator(false);
                view.showErrorMessage(context.getString(R.string.error_uploading_photo));
                view.finish();
            }
        });
    }


}
