/*
 * Checks the rules behind the account screens rather than whole journeys. These cover form
 * validation that stops a request before it is sent, the texts shown for the server's social-login
 * error codes, and a forced log-out on a 401 that does not apply to a failed login's own 401. They
 * also cover the length and blank checks on profile and feedback text. Each test gets a new Device
 * in setUp, which is closed in tearDown.
 */
package com.zalretia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zalretia.Device;
import com.zalretia.R;
import com.zalretia.conn.retrofit.clients.RetrofitUserClient;
import com.zalretia.data.db.Db;
import com.zalretia.menu.main.MainActivity;
import com.zalretia.user.createaccount.CreateAccountActivity;
import com.zalretia.user.startup.StartupActivity;
import com.zalretia.user.updateprofile.UpdateProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The rules the start and account screens rest on: validators, error codes, the forced log-out. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    private Device device;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        device = new Device();
    }

    @After
    public void tearDown() {
        device.close();
    }

    /** Each field's inline error, in order (null: none). */
    private List<CharSequence> errors(String... ids) {
        List<CharSequence> errors = new ArrayList<>();
        // Errors are read in the order given, so index i matches ids[i].
        for (String id : ids) errors.add(device.<EditText>view(id).getError());
        return errors;
    }

    @Test
    public void signUpFormRefusesBadFieldsBeforeAsking() {
        device.launch();
        device.tap("btnGetStarted");
        device.tap("btnSignUp");
        // Every field breaks a rule. The username starts with a digit, the email has no domain,
        // the password has five characters, and the confirmation differs.
        device.type("et_username", "1abc");
        device.type("et_email", "bad@");
        device.type("et_password", "12345");
        device.type("et_confirm_password", "54321");
        device.waitIdle();
        // The server's request count taken here must be unchanged after the tap, which proves the
        // form was refused before any request was sent.
        long asked = device.server.requestCount();
        device.tap("btnAction");
        device.waitIdle();
        List<CharSequence> errors = errors("et_username", "et_email", "et_password", "et_confirm_password");
        assertEquals("Invalid username", errors.get(0).toString());
        assertEquals("Password must be at least 6 characters", errors.get(2).toString());
        // Only the presence of the email and confirmation errors is checked, not their texts.
        assertTrue(errors.get(1) != null && errors.get(3) != null);
        assertEquals(asked, device.server.requestCount());
        assertEquals(CreateAccountActivity.class, device.current().getClass());
    }

    @Test
    public void socialLoginShowsTheServersCodesForATakenOrMissingEmail() throws Exception {
        device.signUpOnServer("lee");
        device.launch();
        device.tap("btnGetStarted");
        device.tap("btnGoogle");
        // A Google token that is an email address becomes the account's email. lee already owns it
        // with a password, so the server answers code 5.
        device.social("google", "lee@example.com");
        device.waitIdle();
        assertEquals("Email already exists. Please try using another account", device.text("tv_error"));
        device.tap("btnGoogle");
        // An empty token is answered with code 25, which is shown as the unable-to-access-email
        // text.
        device.social("google", "");
        device.waitIdle();
        assertEquals("Unable to access your email address. Please try using another account", device.text("tv_error"));
        assertEquals(StartupActivity.class, device.current().getClass());
        assertNull(Db.getAuthToken());
    }

    @Test
    public void anUnauthorizedAnswerLogsOutExceptLoginsOwn() {
        device.signUpOnServer("ivy");
        device.logIn("ivy", "secret123");
        String token = Db.getAuthToken();
        // A one-element array lets the anonymous callback write the status code back.
        final int[] code = new int[1];
        new RetrofitUserClient(device.current()).login("ivy", "wrong-password", new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                code[0] = response.code();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
        device.waitIdle();
        // The login call's own 401 leaves the stored token and the main screen untouched.
        assertEquals(401, code[0]);
        assertEquals(token, Db.getAuthToken());
        assertEquals(MainActivity.class, device.current().getClass());

        // The session is ended on the server without the app knowing. The next authorized request,
        // sending feedback, comes back unauthorized and must log the app out to a single startup
        // screen.
        device.api("PUT", "logout", token, null);
        device.menu("action_give_feedback");
        device.type("etFeedback", "Still there?");
        device.tap("btnAction");
        device.waitIdle();
        assertEquals(StartupActivity.class, device.current().getClass());
        assertEquals(1, device.stack.size());
        assertNull(Db.getAuthToken());
        // the "logging out" dialog goes once the log-out is done
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
    }

    @Test
    public void profileUpdateAndFeedbackRefuseShortOrBlankText() {
        device.signUpOnServer("max");
        device.logIn("max", "secret123");
        device.menu("action_profile");
        device.menu("action_update_profile");
        // Two-letter names are refused on the form. Both fields show errors, the screen stays, and
        // the local user keeps no first name.
        device.type("et_firstname", "Al");
        device.type("et_lastname", "Bo");
        device.tap("btnAction");
        device.waitIdle();
        assertEquals(UpdateProfileActivity.class, device.current().getClass());
        assertTrue(errors("et_firstname", "et_lastname").stream().allMatch(e -> e != null));
        Db db = new Db();
        assertNull(db.getCurrentUser().getFirstName());
        db.close();

        device.back();
        device.back();
        device.menu("action_give_feedback");
        // Whitespace-only feedback counts as blank. The what_is_your_feedback message appears and
        // the server receives nothing.
        device.type("etFeedback", "   ");
        device.tap("btnAction");
        device.waitIdle();
        assertEquals(app.getString(R.string.what_is_your_feedback), device.text("tvError"));
        assertEquals(Arrays.asList(), device.server.feedback());
    }
}
