/*
 * Sign-up screen that checks input both while typing and on submit. Text watchers give instant
 * feedback. Username and email edits, once long enough or well-formed, go to
 * CreateAccountPresenter for availability checks, and the answers come back through setUsernameOk
 * and setEmailOk. The password fields are judged locally and show a done or clear icon. On submit,
 * Saripaar checks the annotated fields, and only if all of them pass is the presenter asked to
 * create the account.
 */
package com.zalretia.user.createaccount;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Pattern;
import com.zalretia.R;
import com.zalretia.conn.retrofit.clients.RetrofitUserClient;
import com.zalretia.conn.retrofit.clients.UserClient;
import com.zalretia.user.login.LoginActivity;
import com.zalretia.util.ProgressHelper;
import com.zalretia.util.TextWatcherAdapter;
import com.zalretia.util.ToolbarHelper;

import java.util.List;

/**
 * The {@link CreateAccountActivity} for creating an account in the application.
 */
public class CreateAccountActivity extends AppCompatActivity implements CreateAccountContract.View, Validator.ValidationListener {
    /**
     * Saripaar rule: a letter followed by 2 to 20 letters, digits, '_', '.' or '-', so 3 to 21
     * characters in all; for example 'a.b' passes, while '1abc' and 'ab' fail.
     */
    @NotEmpty
    @Pattern(regex = "^[a-zA-Z][a-zA-Z0-9_.-]{2,20}$", message = "Invalid username")
    private EditText etUsername;
    @NotEmpty
    @Email
    private EditText etEmail;
    /**
     * Checked on submit; the live watcher below uses the same 6-character minimum through
     * PASSWORD_MIN_CHARACTERS.
     */
    @NotEmpty
    @Password(min = 6, scheme = Password.Scheme.ANY, message = "Password must be at least 6 characters")
    private EditText etPassword;
    @NotEmpty
    @ConfirmPassword
    private EditText etConfirmPassword;

    // The error {@link TextView} that shows an error message.
    private TextView tvError;

    // The {@link TextView} that shows the agreement.
    private TextView tvAgreement;

    /**
     * Reads the rule annotations on this activity's fields and reports back through
     * onValidationSucceeded or onValidationFailed.
     */
    private Validator validator;

    private CreateAccountContract.UserActionsListener userActionsListener;

    // The minimum number of characters required for username.
    private final int USERNAME_MIN_CHARACTERS = 3;
    // The minimum number of characters required for password.
    private final int PASSWORD_MIN_CHARACTERS = 6;

    ImageView imgStatusUsername;
    ImageView imgStatusEmail;
    ImageView imgStatusPassword;
    ImageView imgStatusConfirmPassword;

    /**
     * Spinners shown while a username or email availability check runs; each one takes the place
     * of its field's status icon.
     */
    ProgressBar progressUsername;
    ProgressBar progressEmail;

    /**
     * The latest username text; setUsernameOk ignores answers for any other value. For example, a
     * slow reply for 'abc' that arrives after the user typed 'abcd' leaves the icon alone.
     */
    String checkedUsername;

    /**
     * Plays the same role as checkedUsername, for the email field.
     */
    String checkedEmail;

    ProgressHelper progressHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        ToolbarHelper.init(this, R.id.toolbar);

        // bindViews must run before initViews, which attaches listeners to the views it finds.
        bindViews();

        UserClient userClient = new RetrofitUserClient(this);
        // The presenter must exist before initViews, because the username and email watchers call
        // it on every edit.
        userActionsListener = new CreateAccountPresenter(this, this, userClient);

        // The validator checks this activity's annotated EditText fields, which bindViews assigns.
        validator = new Validator(this);
        validator.setValidationListener(this);

        progressHelper = new ProgressHelper(this);

        initViews();
    }

    private void bindViews() {
        etUsername = findViewById(R.id.et_username);
        etEmail = findViewById(R.id.et_email);
        etPassword = findViewById(R.id.et_password);
        etConfirmPassword = findViewById(R.id.et_confirm_password);
        tvError = findViewById(R.id.tv_error);
        tvAgreement = findViewById(R.id.tvAgreement);

        imgStatusUsername = findViewById(R.id.imgStatusUsername);
        imgStatusEmail = findViewById(R.id.imgStatusEmail);
        imgStatusPassword = findViewById(R.id.imgStatusPassword);
        imgStatusConfirmPassword = findViewById(R.id.imgStatusConfirmPassword);

        progressUsername = findViewById(R.id.progressUsername);
        progressEmail = findViewById(R.id.progressEmail);
    }

    private void initViews() {
        // Makes the links in the agreement text clickable; LinkMovementMethod handles the taps.
        tvAgreement.setLinksClickable(true);
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());

        etUsername.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String username = s.toString();
                // Recorded before the check, so that the answer for this text is the one
                // setUsernameOk accepts.
                checkedUsername = username;

                // Short input is rejected here without a server call: 'ab' shows the clear icon,
                // while 'abc' sends a check. The @Pattern rule is not applied here, so '1abc' is
                // still sent.
                if (username.length() >= USERNAME_MIN_CHARACTERS) {
                    // username complete
                    userActionsListener.checkUsername(username);

                } else {
                    // username is too short, username not ok
                    setUsernameOk(username, false);
                }
            }
        });

        etEmail.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String email = s.toString();
                checkedEmail = email;

                // Only well-formed addresses go to the server; a malformed one is marked not ok
                // here.
                if (emailOk(email)) {
                    // email well-formed
                    userActionsListener.checkEmail(email);

                } else {
                    // email malformed, email not ok
                    setEmailOk(email, false);
                }
            }
        });

        etPassword.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String password = s.toString();

                // Checked only on the device: 'abcde' shows the clear icon, while 'abcdef' shows
                // done.
                if (password.length() >= PASSWORD_MIN_CHARACTERS) {
                    imgStatusPassword.setVisibility(View.VISIBLE);
                    imgStatusPassword.setImageResource(R.drawable.ic_done_dark);

                } else {
                    imgStatusPassword.setVisibility(View.VISIBLE);
                    imgStatusPassword.setImageResource(R.drawable.ic_clear_dark);
                }
            }
        });

        etConfirmPassword.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String confirmPassword = s.toString();

                // Compares with the password field's current text each time the confirmation
                // changes.
                if (confirmPassword.equals(etPassword.getText().toString())) {
                    imgStatusConfirmPassword.setVisibility(View.VISIBLE);
                    imgStatusConfirmPassword.setImageResource(R.drawable.ic_done_dark);

                } else {
                    imgStatusConfirmPassword.setVisibility(View.VISIBLE);
                    imgStatusConfirmPassword.setImageResource(R.drawable.ic_clear_dark);
                }
            }
        });
    }

    public boolean emailOk(String email) {
        // Returns false for null; otherwise Android's Patterns.EMAIL_ADDRESS must match the whole
        // string.
        return !(email == null) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public void createAccount(View view) {
        // The result arrives through the listener callbacks; the account is created only from
        // onValidationSucceeded.
        validator.validate();
    }

    /**
     * Creates an account with the entered username, email and password.
     */
    public void createAccount() {
        // Reads the three fields at submit time; the confirmation is not sent, because it only
        // matters to validation.
        String username = etUsername.getText().toString();
        String email = etEmail.getText().toString();
        String password = etPassword.getText().toString();

        userActionsListener.createAccount(username, email, password);
    }

    /**
     * Launches the {@link LoginActivity}.
     *
     * @param view The View clicked.
     */
    public void launchLogin(View view) {
        showLogin();
    }

    @Override
    public void setProgressIndicator(boolean active) {
        progressHelper.setProgress(active);
    }

    @Override
    public void setUsernameProgressIndicator(boolean active) {
        if (active) {
            // INVISIBLE keeps the icon's layout space so the spinner can take its place. Turning
            // the indicator off hides only the spinner, and the icon comes back on the next
            // setUsernameOk.
            imgStatusUsername.setVisibility(View.INVISIBLE);
            progressUsername.setVisibility(View.VISIBLE);
        } else {
            progressUsername.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setEmailProgressIndicator(boolean active) {
        if (active) {
            // Swaps the icon and spinner the same way as for the username.
            imgStatusEmail.setVisibility(View.INVISIBLE);
            progressEmail.setVisibility(View.VISIBLE);
        } else {
            progressEmail.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setUsernameOk(String username, boolean usernameOk) {
        // Changes the icon only when the answer matches the latest typed username; otherwise
        // nothing changes.
        if (usernameOk && checkedUsername.equals(username)) {
            imgStatusUsername.setVisibility(View.VISIBLE);
            imgStatusUsername.setImageResource(R.drawable.ic_done_dark);
        } else if (!usernameOk && checkedUsername.equals(username)) {
            imgStatusUsername.setVisibility(View.VISIBLE);
            imgStatusUsername.setImageResource(R.drawable.ic_clear_dark);
        }
    }

    @Override
    public void setEmailOk(String email, boolean emailOk) {
        // Answers for an older email are ignored in the same way.
        if (emailOk && checkedEmail.equals(email)) {
            imgStatusEmail.setVisibility(View.VISIBLE);
            imgStatusEmail.setImageResource(R.drawable.ic_done_dark);
        } else if (!emailOk && checkedEmail.equals(email)) {
            imgStatusEmail.setVisibility(View.VISIBLE);
            imgStatusEmail.setImageResource(R.drawable.ic_clear_dark);
        }
    }

    @Override
    public void showErrMessage(String message) {
        // Replaces any earlier message.
        tvError.setText(message);
    }

    @Override
    public void showLogin() {
        // Finishing after starting LoginActivity takes this screen off the back stack, so Back
        // does not return to sign-up.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onValidationSucceeded() {
        createAccount();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // getCollatedErrorMessage joins all the failed rules of one field into one message; only
        // EditText views show it as their inline error.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            // Display error messages
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            }
        }
    }
}
