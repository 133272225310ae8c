/*
 * Runs one incremental sync. It reads the last update time from the stored session, converts it to
 * a Unix timestamp, and asks the server for newer data through RetrofitDataClient. A successful
 * reply goes to DataController.updateData. Any failure is only logged and is not retried.
 */
package com.zalretia.sync;

import android.content.Context;

import com.google.gson.JsonObject;
import com.zalretia.conn.retrofit.clients.RetrofitDataClient;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.controllers.DataController;
import com.zalretia.data.db.models.Session;
import com.zalretia.util.AppLogger;
import com.zalretia.util.DateHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Synchronizes only the data that has changed since the last update.
 */
public class AppSync {

    private final String TAG = "AppSync";
    /**
     * Used to build the network client, and the DataController inside the callback.
     */
    private Context context;

    public AppSync(Context context) {
        this.context = context;
    }

    public void runAppSync() {
        Db db = new Db();

        Session session = db.getSession();
        // Needs a stored session; its last update time is the lower bound sent with the request.
        long lastUpdated = DateHelper.getUnixTimeStamp(session.getLastUpdated());

        // The database is closed before the asynchronous request, so it is not held open while
        // waiting for the network.
        db.close();

        AppLogger.e(TAG, "Sync Started");

        RetrofitDataClient retrofitDataClient = new RetrofitDataClient(context);
        // The callbacks run later, so runAppSync returns before the sync has finished.
        retrofitDataClient.getNewData(lastUpdated, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    DataController dataController = new DataController(context);
                    // The whole Response, not just its body, is handed to DataController.
                    dataController.updateData(response);

                    AppLogger.e(TAG, "Sync Successful");
                } else {
                    // A reply that is not a success leaves local data untouched and logs the HTTP
                    // message.
                    AppLogger.e(TAG, "Sync Failed: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                AppLogger.e(TAG, "Sync Failed: " + t.getMessage());
            }
        });
    }
}
