/*
 * Loads data changed since the last stored update and, once it is saved, moves on to the main
 * screen. getNewData shows progress, reads the session's last-updated time from the local database
 * and sends it with the request. On a successful reply it stores the response off the main thread,
 * then starts MainActivity and finishes the view. Any failing step shows the error state instead,
 * from which the view can call getNewData again.
 */
package com.zalretia.user.setup;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.zalretia.conn.retrofit.clients.DataClient;
import com.zalretia.conn.retrofit.clients.RetrofitDataClient;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.controllers.DataController;
import com.zalretia.data.db.models.Session;
import com.zalretia.menu.main.MainActivity;
import com.zalretia.util.App;
import com.zalretia.util.DateHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SetupPresenter implements SetupContract.UserActionsListener {

    private final SetupContract.View view;
    private final DataClient dataClient;
    private final DataController dataController;
    private Context context;

    public SetupPresenter(Context context, @NonNull SetupContract.View setupView) {
        this.context = context;
        view = setupView;
        dataClient = new RetrofitDataClient(context);
        dataController = new DataController(context);
    }

    @Override
    public void getNewData() {
        view.setProgressIndicator(true);

        Db db = new Db();
        Session session = db.getSession();
        // The stored last-updated value is turned into a Unix timestamp, the long the request
        // takes, and the database is closed before the network call starts.
        long lastUpdated = DateHelper.getUnixTimeStamp(session.getLastUpdated());
        db.close();

        new RetrofitDataClient(context).getNewData(lastUpdated, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {
                // Retrofit on Android runs these callbacks on the main thread, so the view is
                // updated directly here. A reply outside the 2xx range counts as a failure.
                if (response.isSuccessful()) {

                    rx.Observable<String> updateData =
                            rx.Observable.create(new rx.Observable.OnSubscribe<String>() {
                                @Override
                                public void call(rx.Subscriber<? super String> subscriber) {
                                    // Any exception thrown while storing the response goes to
                                    // onError, which shows the error state rather than crashing.
                                    try {
                                        new DataController(context).updateData(response);
                                        subscriber.onNext("Done");
                                        subscriber.onCompleted();
                                    } catch (Exception e) {
                                        subscriber.onError(e);
                                    }
                                }
                            });

                    // Storing runs on a fresh thread, and the result is handled on the main
                    // thread, where the activity is started and the view finished.
                    updateData.subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<String>() {
                                @Override
                                public void call(String s) {
                                    App.startActivity(context, MainActivity.class);
                                    view.finish();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    view.setErrorMessage();
                                }
                            });

                } else {
                    view.setErrorMessage();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                view.setErrorMessage();
            }
        });
    }




}
