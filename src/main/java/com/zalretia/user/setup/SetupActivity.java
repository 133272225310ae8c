/*
 * Shows a setup screen that asks its presenter for fresh data as soon as it is created. It
 * switches between a waiting state and an error state with a retry button as the presenter reports
 * back. The activity is handed to the presenter both as its context and as its view, and a tap on
 * retry repeats the same request.
 */
package com.zalretia.user.setup;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalretia.R;
import com.zalretia.util.ToolbarHelper;

public class SetupActivity extends AppCompatActivity implements SetupContract.View {

    private final String TAG = SetupActivity.class.getSimpleName();
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.txtDescription)
    TextView txtDescription;
    @BindView(R.id.btnRetry)
    ImageButton btnRetry;
    SetupContract.UserActionsListener userActionsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);

        ToolbarHelper.init(this, R.id.toolbar);

        // Binding runs after setContentView because it finds the annotated views in that layout.
        // The presenter is made only afterwards, because getNewData at once calls
        // setProgressIndicator, which touches these views.
        ButterKnife.bind(this);

        userActionsListener = new SetupPresenter(this, this);
        userActionsListener.getNewData();
    }

    @Override
    public void setProgressIndicator(boolean active) {
        if (active) {
            btnRetry.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            txtTitle.setText(R.string.please_wait_no_dots);
            txtDescription.setText(R.string.getting_zalretia_ready);
        }
    }

    @Override
    public void setErrorMessage() {
        btnRetry.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        txtTitle.setText(R.string.error_while_setting_up);
        txtDescription.setText(R.string.please_try_again);
    }

    @OnClick(R.id.btnRetry)
    public void getNewData() {
        userActionsListener.getNewData();
    }
}
