/*
 * Declares both sides of the feedback screen: the methods the presenter calls on the activity, and
 * the single submit call the activity makes on the presenter.
 */
package com.zalretia.menu.feedback;

public class FeedbackContract {

  interface View {

    void setProgressIndicator(boolean active);

    void selectHappy(android.view.View v);

    void selectAnnoyed(android.view.View v);

    void selectConfused(android.view.View v);

    void submitFeedback(android.view.View v);

    void showFeedbackSubmitted();

    void showError(String message);
  }

  interface UserActionsListener {

    void submitFeedback(String content, String mood);
  }
}
