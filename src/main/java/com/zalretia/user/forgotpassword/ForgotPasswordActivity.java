/*
 * Password-reset screen. It reads the username field, passes the value to ForgotPasswordPresenter,
 * and shows the presenter's results. One TextView carries both error and success text, told apart
 * by color: alert for errors, success for the sent reset link.
 */
package com.zalretia.user.forgotpassword;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalretia.R;
import com.zalretia.conn.retrofit.clients.RetrofitUserClient;
import com.zalretia.conn.retrofit.clients.UserClient;
import com.zalretia.util.ProgressHelper;
import com.zalretia.util.ToolbarHelper;

public class ForgotPasswordActivity extends AppCompatActivity implements ForgotPasswordContract.View {

    private ForgotPasswordContract.UserActionsListener userActionsListener;
    private TextView tvError;
    ProgressHelper progressHelper;
    private EditText etUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        ToolbarHelper.init(this, R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bindViews();

        UserClient userClient = new RetrofitUserClient(this);
        userActionsListener = new ForgotPasswordPresenter(this, this, userClient);

        progressHelper = new ProgressHelper(this);
    }

    private void bindViews() {
        tvError = findViewById(R.id.tv_error);
        etUsername = findViewById(R.id.et_username);
    }

    /**
     * The text is passed as typed, and an empty field is not checked here.
     */
    public void forgotPassword(View view) {
        String username = etUsername.getText().toString();

        userActionsListener.forgotPassword(username);
    }

    @Override
    public void setProgressIndicator(boolean active) {
        progressHelper.setProgress(active);
    }

    @Override
    public void showErrMessage(String message) {
        // The color is set on every call because showSuccessMessage changes it; without this, an
        // error after a success would appear in the success color.
        tvError.setTextColor(getResources().getColor(R.color.alert));
        tvError.setText(message);
    }

    @Override
    public void showSuccessMessage() {
        // The text is a fixed resource string; nothing from the server reply is shown.
        tvError.setTextColor(getResources().getColor(R.color.success));
        tvError.setText(getString(R.string.reset_link_sent));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The up arrow only finishes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
