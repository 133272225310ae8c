/*
 * A login screen that forwards user actions to LoginPresenter through
 * LoginContract.UserActionsListener and shows the results through the LoginContract.View methods
 * it implements. onCreate builds the layout and the views first, then the user client and the
 * presenter, and last the progress helper.
 */
package com.zalretia.user.login;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalretia.R;
import com.zalretia.conn.retrofit.clients.RetrofitUserClient;
import com.zalretia.conn.retrofit.clients.UserClient;
import com.zalretia.user.createaccount.CreateAccountActivity;
import com.zalretia.user.forgotpassword.ForgotPasswordActivity;
import com.zalretia.util.App;
import com.zalretia.util.ProgressHelper;
import com.zalretia.util.ToolbarHelper;

/**
 * Screen for logging in with a username or email and a password.
 */
public class LoginActivity extends AppCompatActivity implements LoginContract.View {

    private LoginContract.UserActionsListener userActionsListener;
    private EditText etUsername;
    private EditText etPassword;
    private TextView tvError;
    /**
     * Package-private, unlike the views above, and created last in onCreate, so
     * setProgressIndicator needs onCreate to have finished.
     */
    ProgressHelper progressHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ToolbarHelper.init(this, R.id.toolbar);

        // Must follow setContentView, because findViewById searches the layout that has been set.
        bindViews();

        UserClient userClient = new RetrofitUserClient(this);
        // The presenter receives this activity twice plus the user client, and reports back
        // through the View methods below.
        userActionsListener = new LoginPresenter(this, this, userClient);

        progressHelper = new ProgressHelper(this);
    }

    private void bindViews() {
        etUsername = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.et_password);
        tvError = findViewById(R.id.tv_error);
    }

    /**
     * The fields are sent as typed; the server answers 401 for wrong or empty credentials.
     */
    public void login(View view) {
        // Both fields are read at the moment of the click and passed on without trimming.
        userActionsListener.login(etUsername.getText().toString(), etPassword.getText().toString());
    }

    public void createAccount(View view) {
        // The presenter decides what happens next; it can call showCreateAccount back.
        userActionsListener.createAccount();
    }

    @Override
    public void showErrMessage(String message) {
        // Replaces any earlier message, which stays until the presenter sets another.
        tvError.setText(message);
    }

    @Override
    public void setProgressIndicator(boolean active) {
        progressHelper.setProgress(active);
    }

    @Override
    public void showForgotPassword(View view) {
        // Unlike showCreateAccount, this does not finish, so Back returns to the login form.
        App.startActivity(this, ForgotPasswordActivity.class);
    }

    /**
     * Finishes, as sign-up does when it opens this screen, so Back never returns to a form left
     * behind.
     */
    @Override
    public void showCreateAccount() {
        App.startActivity(this, CreateAccountActivity.class);
        finish();
    }
}
