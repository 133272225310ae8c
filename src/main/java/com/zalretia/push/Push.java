/*
 * Keeps the Firebase push token and a sent flag in the private preferences file PREF_FILE, and
 * submits the token to the server. saveToken stores a new token with the flag cleared, and
 * tokenNotSent clears the flag alone. sendTokenToServer posts a token through RetrofitPushClient
 * and sets the flag only after a successful response, so the flag stays false until the server has
 * accepted the current token.
 */
package com.zalretia.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.zalretia.conn.retrofit.clients.PushClient;
import com.zalretia.conn.retrofit.clients.RetrofitPushClient;
import com.zalretia.data.db.Db;
import com.zalretia.util.AppLogger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Push {

    public static final String PREF_FILE = "com.zalretia.VALUES";
    public static final String PREF_FCM_TOKEN = "fcm_token";
    public static final String PREF_FCM_TOKEN_SENT = "fcm_token_sent";

    private static final String TAG = "Push";

    private Context context;

    public Push(Context context) {
        this.context = context;
    }

    public void saveToken(String token) {
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PREF_FCM_TOKEN, token);
        // A new token is unknown to the server, so the flag is reset even if an earlier token had
        // been sent.
        editor.putBoolean(PREF_FCM_TOKEN_SENT, false);
        // commit writes synchronously on the calling thread, and its boolean result is not
        // checked.
        editor.commit();
    }

    public void tokenNotSent() {
        SharedPreferences pref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(PREF_FCM_TOKEN_SENT, false);
        editor.commit();
    }

    public void sendTokenToServer(String token) {
        // Without an auth token no request is made and the flag is left as it was.
        if (Db.getAuthToken() != null) {
            PushClient pushClient = new RetrofitPushClient(context);
            pushClient.submitToken(token, new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (response.isSuccessful()) {
                        AppLogger.d(TAG, "Token sent to server " + response.message());
                        SharedPreferences pref = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean(PREF_FCM_TOKEN_SENT, true);
                        editor.commit();
                    } else {
                        // A non-success status, like a network failure below, leaves the flag
                        // false so the token can be sent again later.
                        AppLogger.e(TAG, "Failed token not sent to server with status: " + response.code());
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    AppLogger.e(TAG, "Failed token not sent to server " + t.getMessage());
                }
            });
        } else {
            AppLogger.e(TAG, "Token NOT sent to server: User not logged in");
        }
    }

}
