/*
 * Lets the signed-in user edit first name, last name and profile visibility. onCreate fills the
 * form from the locally stored user of the current session. A submit then passes through the
 * Saripaar validator, whose success callback reads the fields and hands them to
 * UpdateProfilePresenter. The presenter reports back through the UpdateProfileContract.View
 * methods here: progress, an error text in tvError, or finish() once the server has accepted the
 * change.
 */
package com.zalretia.user.updateprofile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.zalretia.R;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.models.User;
import com.zalretia.util.ProgressHelper;

import java.util.List;

public class UpdateProfileActivity extends AppCompatActivity implements
        UpdateProfileContract.View,
        Validator.ValidationListener
{

    /**
     * Saripaar checks both name fields for 3 to 50 characters when validate() runs; a failing
     * field gets its message through onValidationFailed.
     */
    @Length(min = 3, max = 50)
    private EditText etFirstName;
    @Length(min = 3, max = 50)
    private EditText etLastName;
    private Spinner spinnerVisibility;

    private TextView tvError;

    ProgressHelper progressHelper;

    private Toolbar toolbar;

    private UpdateProfileContract.UserActionsListener userActionsListener;

    private Validator validator;

    /**
     * Values from the visibility_options array, indexed by the spinner position to pick the string
     * sent to the presenter.
     */
    private String[] visibilities;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_update);

        bindViews();
        initViews();

        userActionsListener = new UpdateProfilePresenter(this, this);

        setupVisibilities();

        initProfile();

        progressHelper = new ProgressHelper(this);

        // Create Validator using the activity as a callback
        validator = new Validator(this);
        validator.setValidationListener(this);
    }

    private void bindViews()
    {
        toolbar = findViewById(R.id.toolbar);

        etFirstName = findViewById(R.id.et_firstname);
        etLastName = findViewById(R.id.et_lastname);

        spinnerVisibility = findViewById(R.id.spinnerVisibility);

        tvError = findViewById(R.id.tv_error);
    }

    private void initViews()
    {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setupVisibilities() {
        // The same resource feeds both this array and the adapter, so spinner position i maps to
        // visibilities[i].
        visibilities = getResources().getStringArray(R.array.visibility_options);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this,
                R.array.visibility_options,
                android.R.layout.simple_spinner_item
        );

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinnerVisibility.setAdapter(adapter);
    }

    private void initProfile()
    {
        Db db = new Db();

        // Reads the user id from the current session and loads that user's row, so the form shows
        // what the local database holds, not a fresh server copy.
        long userId = db.getSession().getUserId();
        User user = db.getDaoSession().getUserDao().load(userId);

        etFirstName.setText(user.getFirstName());
        etLastName.setText(user.getLastName());

        // Only the exact string "public" selects position 0; any other value selects position 1,
        // so the order of visibility_options decides what these positions mean.
        if (user.getVisibility().equals("public")) {
            spinnerVisibility.setSelection(0);
        } else {
            spinnerVisibility.setSelection(1);
        }

        db.close();
    }

    public void updateProfile(View view) {
        // Only starts validation; the submit itself happens in onValidationSucceeded, so names
        // that fail the length rules never reach the presenter.
        validator.validate();
    }

    public void updateProfile()
    {
        String firstName = etFirstName.getText().toString();
        String lastName = etLastName.getText().toString();

        // Example: with the spinner at position 1, visibilities[1], the second entry of
        // visibility_options, is sent.
        userActionsListener.updateProfile(
            firstName, lastName, visibilities[spinnerVisibility.getSelectedItemPosition()]
        );
    }

    public void finishActivity(View view)
    {
        finish();
    }

    @Override
    public void setProgressIndicator(boolean active)
    {
        progressHelper.setProgress(active);
    }

    @Override
    public void showErrMessage(String message)
    {
        tvError.setText(message);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handles the toolbar's up arrow, enabled in initViews, by closing the screen; other items
        // fall through to the default handling.
        boolean onOptionsItemSelected;

        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                onOptionsItemSelected = true;
                break;

            default:
                onOptionsItemSelected = super.onOptionsItemSelected(item);
                break;
        }

        return onOptionsItemSelected;
    }

    @Override
    public void onValidationSucceeded() {
        updateProfile();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Only EditText fields show the error inline; errors for any other view are not displayed.
        for (ValidationError error : errors)
        {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            }
        }
    }
}
