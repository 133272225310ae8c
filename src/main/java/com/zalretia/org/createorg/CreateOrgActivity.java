/*
 * Screen for creating an organization. It binds the form views, then passes user actions to a
 * CreateOrgPresenter built with a RetrofitOrgClient, and gets results back through the
 * CreateOrgContract.View methods. Typing in the username field starts a server check once the text
 * reaches three characters, and the latest typed text is kept so that only the matching reply
 * updates the status icon. Submitting runs Saripaar validation over the annotated fields, and on
 * success the field values and the chosen category go to the presenter. The presenter, validator
 * and progress helper are all created in onCreate, so every later callback assumes onCreate has
 * finished.
 */
package com.zalretia.org.createorg;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Pattern;
import com.zalretia.R;
import com.zalretia.conn.retrofit.clients.OrgClient;
import com.zalretia.conn.retrofit.clients.RetrofitOrgClient;
import com.zalretia.util.App;
import com.zalretia.util.CustomSpinnerAdapter;
import com.zalretia.util.ProgressHelper;
import com.zalretia.util.TextWatcherAdapter;
import com.zalretia.util.ToolbarHelper;

import java.util.List;

public class CreateOrgActivity extends AppCompatActivity implements
        CreateOrgContract.View, Validator.ValidationListener {

    /**
     * Minimum length before a username is sent for checking; shorter text is marked not ok locally
     * without a request.
     */
    private final int USERNAME_MIN_CHARACTERS = 3;

    ProgressHelper progressHelper;
    private CreateOrgContract.UserActionsListener userActionsListener;
    private Validator validator;
    /**
     * Latest text typed in the username field, written on every change; setUsernameOk compares
     * against it so replies for older text are dropped.
     */
    String checkedUsername;

    /**
     * The pattern needs a leading letter plus 2 to 20 letters, digits, underscores, dots or
     * hyphens, so valid usernames are 3 to 21 characters long; for example "a1" fails and "ab_c"
     * passes.
     */
    @NotEmpty
    @Pattern(regex = "^[a-zA-Z][a-zA-Z0-9_.-]{2,20}$", message = "Invalid username")
    private EditText etUsername;
    ProgressBar progressUsername;
    ImageView imgStatusUsername;
    @Length(min = 3, max = 100)
    @NotEmpty
    private EditText etName;
    @Length(min = 10, max = 250)
    @NotEmpty
    private EditText etDescription;
    private TextView tvError;
    private Spinner spinnerCategory;
    private String[] categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_org);
        ToolbarHelper.init(this, R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Views must be bound before initViews attaches the text watcher and the spinner adapter
        // to them.
        bindViews();

        OrgClient orgClient = new RetrofitOrgClient(this);
        userActionsListener = new CreateOrgPresenter(this, this, orgClient);

        // The validator scans this activity's annotated fields and reports through
        // onValidationSucceeded or onValidationFailed.
        validator = new Validator(this);
        validator.setValidationListener(this);

        progressHelper = new ProgressHelper(this);

        initViews();
    }

    private void bindViews() {
        etUsername = findViewById(R.id.et_username);
        etName = findViewById(R.id.et_name);
        etDescription = findViewById(R.id.et_description);
        tvError = findViewById(R.id.tv_error);
        imgStatusUsername = findViewById(R.id.imgStatusUsername);
        progressUsername = findViewById(R.id.progressUsername);
        spinnerCategory = findViewById(R.id.spinnerCategory);
    }

    private void initViews() {
        etUsername.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String username  = s.toString();
                // Recorded before any check starts, so a reply still in flight for earlier text no
                // longer matches.
                checkedUsername = username;

                if (username.length() >= USERNAME_MIN_CHARACTERS) {
                    userActionsListener.checkUsername(username);
                }
                else {
                    // Below three characters no request is made; for example "ab" at once shows
                    // the clear icon, because it equals checkedUsername.
                    setUsernameOk(username, false);
                }
            }
        });
        setupCategories();
    }

    private void setupCategories() {
        // Kept in a field because createOrg reads the category string at the spinner's selected
        // position.
        categories = getResources().getStringArray(R.array.org_categories);
        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(
                this, android.R.layout.simple_spinner_item, categories, 0);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCategory.setAdapter(adapter);
    }

    public void createOrg(View view) {
        // Does not create directly: creation goes ahead through onValidationSucceeded only when
        // every annotated field passes.
        validator.validate();
    }

    @Override
    public void setProgressIndicator(boolean active) {
        progressHelper.setProgress(active);
    }

    @Override
    public void showErrMessage(String message) {
        tvError.setText(message);
    }

    @Override
    public void setUsernameProgressIndicator(boolean active) {
        if (active) {
            // Hides the previous result while a check runs; turning progress off leaves the icon
            // hidden until setUsernameOk shows it again.
            imgStatusUsername.setVisibility(View.INVISIBLE);
            progressUsername.setVisibility(View.VISIBLE);
        }
        else {
            progressUsername.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setUsernameOk(String username, boolean ok) {
        // A reply is applied only when it matches the current text; for example a reply for "abc"
        // that arrives after the user typed "abcd" changes nothing.
        if (ok && checkedUsername.equals(username)) {
            imgStatusUsername.setVisibility(View.VISIBLE);
            imgStatusUsername.setImageResource(R.drawable.ic_done_dark);
        }
        else if (!ok && checkedUsername.equals(username)) {
            imgStatusUsername.setVisibility(View.VISIBLE);
            imgStatusUsername.setImageResource(R.drawable.ic_clear_dark);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up button simply closes this screen.
                finish();
                processed = true;
                break;
            default:
                processed = super.onOptionsItemSelected(item);
                break;
        }
        return processed;
    }

    public void createOrg() {
        String username = etUsername.getText().toString();
        String name = etName.getText().toString();
        String description = etDescription.getText().toString();

        // Position 0 is never sent as a category; choosing it shows a toast asking the user to
        // pick one instead.
        if (spinnerCategory.getSelectedItemPosition() > 0) {
            userActionsListener.createOrganization(username, name, description,
                    categories[spinnerCategory.getSelectedItemPosition()]);
        }
        else {
            App.showToastMessage(this, getString(R.string.please_select_your_org_category));
        }
    }

    @Override
    public void onValidationSucceeded() {
        createOrg();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            // Only EditText views can show inline errors; errors on any other view are dropped.
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            }
        }
    }

}
