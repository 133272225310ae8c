package com.zalretia.user.startup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.zalretia.R;
import com.zalretia.user.createaccount.CreateAccountActivity;
import com.zalretia.user.login.LoginActivity;
import com.zalretia.util.App;
import com.zalretia.util.ProgressHelper;

/**
 * First screen for a logged-out user: sign in, sign up, or log in through Facebook or Google.
 * Both providers hand their token to the presenter, which exchanges it for a user.
 */
public class StartupActivity extends AppCompatActivity implements StartupContract.View {

    private static final String PROVIDER_FACEBOOK = "facebook";
    private static final String PROVIDER_GOOGLE = "google";
    private static final int RC_GOOGLE_SIGN_IN = 9001;

    @BindView(R.id.btnFacebook)
    LoginButton btnFacebook;

    private StartupContract.UserActionsListener userActionsListener;
    private CallbackManager callbackManager;
    private ProgressHelper progressHelper;
    private TextView tvError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);

        ButterKnife.bind(this);
        tvError = findViewById(R.id.tv_error);
        progressHelper = new ProgressHelper(this);

        userActionsListener = new StartupPresenter(this, this);

        initFacebookLogin();
    }

    private void initFacebookLogin() {
        callbackManager = CallbackManager.Factory.create();
        // The server signs the user up with the account's email, so it is asked for.
        btnFacebook.setReadPermissions("email");
        btnFacebook.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                userActionsListener.socialLogin(PROVIDER_FACEBOOK, loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                showErrorMessage(getString(R.string.login_failed));
            }
        });
    }

    /**
     * Back from the next screen leaves the app, as from the slides before this one.
     */
    @OnClick(R.id.btnSignIn)
    public void signIn() {
        App.startActivity(this, LoginActivity.class);
        finish();
    }

    @OnClick(R.id.btnSignUp)
    public void signUp() {
        App.startActivity(this, CreateAccountActivity.class);
        finish();
    }

    /**
     * Asks for an ID token, which the server checks against the web client id it was issued for.
     */
    @OnClick(R.id.btnGoogle)
    public void googleLogin() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.google_server_client_id))
                .requestEmail()
                .build();
        startActivityForResult(GoogleSignIn.getClient(this, gso).getSignInIntent(), RC_GOOGLE_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_GOOGLE_SIGN_IN) {
            try {
                String idToken = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class).getIdToken();
                userActionsListener.socialLogin(PROVIDER_GOOGLE, idToken);
            } catch (ApiException e) {
                // Backing out of the account picker is not an error.
                if (e.getStatusCode() != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                    showErrorMessage(getString(R.string.login_failed));
                }
            }
        }
    }

    @Override
    public void setProgressIndicator(boolean active) {
        progressHelper.setProgress(active);
    }

    @Override
    public void showErrorMessage(String message) {
        tvError.setText(message);
    }
}
