/*
 * Collects a feedback comment and a mood from the user and hands them to FeedbackPresenter, which
 * reports back through showError, setProgressIndicator and showFeedbackSubmitted. The mood starts
 * from the intent's mood extra, falling back to confused. Each select method resets all three
 * selectors before highlighting one. Submitting a blank comment shows a prompt instead of calling
 * the presenter. A successful submission shows a non-cancelable dialog whose OK button closes the
 * screen.
 */
package com.zalretia.menu.feedback;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalretia.R;
import com.zalretia.util.ProgressHelper;
import com.zalretia.util.ToolbarHelper;

public class FeedbackActivity extends AppCompatActivity implements FeedbackContract.View {

  private FeedbackContract.UserActionsListener userActionsListener;

  private EditText etFeedback;

  private View selectorAnnoyed, selectorConfused, selectorHappy;

  private TextView tvError;

  public static final String MOOD_ANNOYED = "annoyed";

  public static final String MOOD_CONFUSED = "confused";

  public static final String MOOD_HAPPY = "happy";

  /**
   * Intent extra key whose value is matched against the three mood constants above.
   */
  public static final String MOOD = "mood";

  /**
   * Mood sent with the feedback; changed only by the select methods.
   */
  private String mood = MOOD_CONFUSED;

  ProgressHelper progressHelper;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_feedback);

    ToolbarHelper.init(this, R.id.toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    bindViews();

    userActionsListener = new FeedbackPresenter(this, this);
    progressHelper = new ProgressHelper(this);

    // Must run after bindViews, because the select methods color the selector views and need those
    // fields bound.
    setMood();
  }

  private void bindViews() {
    etFeedback = findViewById(R.id.etFeedback);
    selectorHappy = findViewById(R.id.selectorHappy);
    selectorConfused = findViewById(R.id.selectorConfused);
    selectorAnnoyed = findViewById(R.id.selectorAnnoyed);
    tvError = findViewById(R.id.tvError);
  }

  private void setMood() {
    // This local shadows the field; the field itself is set only by the select methods below.
    String mood = getIntent().getStringExtra(MOOD);

    if (mood == null) {
      mood = MOOD_CONFUSED;
    }

    switch (mood) {
      case FeedbackActivity.MOOD_ANNOYED: {
        selectAnnoyed(null);
        break;
      }

      case FeedbackActivity.MOOD_HAPPY: {
        selectHappy(null);
        break;
      }

      case FeedbackActivity.MOOD_CONFUSED: {
        selectConfused(null);
        break;
      }

      // An unrecognized mood highlights no selector, while the field keeps its initial value of
      // confused.
      default: {
        break;
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean retValue;
    switch (item.getItemId()) {
      // The toolbar's up arrow just closes the activity.
      case android.R.id.home:
        finish();
        retValue = true;
        break;

      default:
        retValue = super.onOptionsItemSelected(item);
    }

    return retValue;
  }

  @Override
  public void selectHappy(View v) {
    // Clearing first leaves only one selector highlighted; the View argument is not used, so
    // setMood can pass null.
    clearAllSelectors();
    mood = MOOD_HAPPY;
    selectorHappy.setBackgroundColor(getResources().getColor(R.color.primary));
  }

  @Override
  public void selectConfused(View v) {
    clearAllSelectors();
    mood = MOOD_CONFUSED;
    selectorConfused.setBackgroundColor(getResources().getColor(R.color.primary));
  }

  @Override
  public void selectAnnoyed(View v) {
    clearAllSelectors();
    mood = MOOD_ANNOYED;
    selectorAnnoyed.setBackgroundColor(getResources().getColor(R.color.primary));
  }

  private void clearAllSelectors() {
    selectorHappy.setBackgroundColor(getResources().getColor(R.color.line_color));
    selectorConfused.setBackgroundColor(getResources().getColor(R.color.line_color));
    selectorAnnoyed.setBackgroundColor(getResources().getColor(R.color.line_color));
  }

  @Override
  public void showFeedbackSubmitted() {
    // The dialog cannot be canceled, so the only way out is OK, which finishes the activity.
    new MaterialDialog.Builder(this)
        .title("Zalretia")
        .cancelable(false)
        .content(R.string.feedback_submitted)
        .positiveText(R.string.ok)
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override
          public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            finish();
          }
        })
        .show();
  }

  @Override
  public void showError(String message) {
    tvError.setText(message);
  }

  @Override
  public void setProgressIndicator(boolean active) {
    if (active) {
      // Starting a request wipes any earlier error, while turning progress off leaves the text. An
      // error set just before the request finishes therefore stays visible.
      tvError.setText("");
    }
    progressHelper.setProgress(active);
  }

  @Override
  public void submitFeedback(View v) {
    String comment = etFeedback.getText().toString();
    // Whitespace-only text counts as empty; the comment itself is sent untrimmed.
    if (!comment.trim().equals("")) {
      userActionsListener.submitFeedback(comment, mood);
    }
    else {
      tvError.setText(R.string.what_is_your_feedback);
    }
  }
}
