/*
 * Sends feedback through the Retrofit feedback client and reports the outcome to the view. The
 * progress indicator is switched on before the request and off in both callbacks. On success an
 * analytics event records the mood and the view shows its confirmation.
 */
package com.zalretia.menu.feedback;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.zalretia.R;
import com.zalretia.analytics.AppEvents;
import com.zalretia.conn.retrofit.clients.FeedbackClient;
import com.zalretia.conn.retrofit.clients.RetrofitFeedbackClient;
import com.zalretia.util.App;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class FeedbackPresenter implements FeedbackContract.UserActionsListener {

  private final FeedbackContract.View view;

  private final FeedbackClient feedbackClient;

  private Context context;

  private AppEvents appEvents;

  FeedbackPresenter(Context context, @NonNull FeedbackContract.View view) {
    this.context = context;
    this.view = view;

    feedbackClient = new RetrofitFeedbackClient(context);

    appEvents = new AppEvents(context);
  }

  @Override
  public void submitFeedback(String content, final String mood) {
    view.setProgressIndicator(true);

    // The platform is fixed as Android and the app version comes from App.getVersion; mood is
    // final so the callback can pass it to the analytics event.
    feedbackClient.submitFeedback(content, mood, "Android", App.getVersion(context), new Callback<JsonObject>() {
      @Override
      public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        if (response.isSuccessful()) {
          appEvents.sendSendFeedback(mood);

          view.showFeedbackSubmitted();
        }
        else {
          // A non-success HTTP status gets the same connection message as a network failure.
          view.showError(context.getString(R.string.unable_to_connect));
        }

        view.setProgressIndicator(false);
      }

      @Override
      public void onFailure(Call<JsonObject> call, Throwable t) {
        view.setProgressIndicator(false);
        view.showError(context.getString(R.string.unable_to_connect));
      }
    });
  }
}
