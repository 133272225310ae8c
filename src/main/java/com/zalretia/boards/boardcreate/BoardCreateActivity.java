/*
 * Shows a form for creating a board under the organization whose id arrives in the launching
 * intent's "orgId" extra. onCreate loads that organization, binds the views, fills two spinners
 * from string-array resources, and creates the presenter and the validator. A tap calls
 * createBoard(View), which only runs the annotation-based validation. On success the name, the
 * description and the strings selected in both spinners go to the presenter; on failure each
 * message is shown on its text field. The presenter reports back through setProgressIndicator,
 * showErrMessage and finish.
 */
package com.zalretia.boards.boardcreate;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.zalretia.R;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.models.Organization;
import com.zalretia.util.App;
import com.zalretia.util.AppLogger;
import com.zalretia.util.ProgressHelper;
import com.zalretia.util.ToolbarHelper;

import java.util.List;

public class BoardCreateActivity extends AppCompatActivity implements BoardCreateContract.View, Validator.ValidationListener {

    /**
     * Saripaar rules checked by the validator: the name must be non-empty and 3 to 100 characters
     * long.
     */
    @NotEmpty
    @Length(min = 3, max = 100)
    private EditText etName;

    /**
     * The description must be non-empty and 10 to 250 characters long.
     */
    @NotEmpty
    @Length(min = 10, max = 250)
    private EditText etDescription;

    private TextView tvError;

    ProgressHelper progressHelper;

    private BoardCreateContract.UserActionsListener userActionsListener;

    private Organization organization;

    @BindView(R.id.spinnerFollowRestriction) Spinner spinnerFollowRestriction;
    @BindView(R.id.spinnerVisibility) Spinner spinnerVisibility;
    /**
     * Holds the same resource array the visibility adapter shows, so the selected position indexes
     * straight into it.
     */
    private String[] visibilities;

    private String[] followRestrictions;

    private Validator validator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board_create);
        ToolbarHelper.init(this, R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // This runs before the views are bound. On any failure it shows a toast and calls
        // finish(), but finish() does not return early, so the rest of onCreate still runs in this
        // call.
        loadOrg();
        bindViews();
        // Fills the two @BindView spinners. It must come after setContentView and before the setup
        // methods below use the spinners.
        ButterKnife.bind(this);
        setupFollowRestriction();
        setupVisibility();
        userActionsListener = new BoardCreatePresenter(this, this);
        // validate() reads the annotated etName and etDescription fields, which bindViews has
        // already set.
        validator = new Validator(this);
        validator.setValidationListener(this);
        progressHelper = new ProgressHelper(this);
    }

    private void bindViews() {
        etName = findViewById(R.id.et_name);
        etDescription = findViewById(R.id.et_description);
        tvError = findViewById(R.id.tv_error);
    }

    private void loadOrg() {
        try {
            // getExtras() is null when the intent carries no extras, which throws into the catch
            // below. A missing "orgId" key gives 0, which is looked up like any other id.
            long orgId = getIntent().getExtras().getLong("orgId");
            Db db = new Db();
            organization = db.getDaoSession().getOrganizationDao().load(orgId);
            db.close();
            // A missing row is turned into an exception so that it takes the same toast-and-finish
            // path as a failed lookup.
            if(organization == null) {
                throw new NullPointerException("Organization not found");
            }
            getSupportActionBar().setSubtitle(organization.getName());
        } catch (Exception e) {
            String message = getResources().getString(R.string.unable_to_load_data);
            App.showToastMessage(this, message);
            AppLogger.d("Board Create", e.toString());
            this.finish();
        }
    }

    private void setupFollowRestriction() {
        // Kept beside the adapter so the spinner's selected position maps to the same string that
        // is sent to the server.
        followRestrictions = getResources().getStringArray(R.array.follow_restrictions);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.follow_restrictions, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerFollowRestriction.setAdapter(adapter);
    }

    private void setupVisibility() {
        visibilities = getResources().getStringArray(R.array.visibility_options);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.visibility_options, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerVisibility.setAdapter(adapter);
    }

    /**
     * Takes a View so it can act as a click handler. It only starts validation; the result arrives
     * in onValidationSucceeded or onValidationFailed.
     */
    public void createBoard(View view) {
        validator.validate();
    }

    public void createBoard() {
        String name = etName.getText().toString();
        String description = etDescription.getText().toString();
        // Example: if the follow-restriction spinner shows its second item, position 1 picks
        // followRestrictions[1], the same text the user sees.
        userActionsListener.createBoard(organization.getId(), name, description,
                followRestrictions[spinnerFollowRestriction.getSelectedItemPosition()], visibilities[spinnerVisibility.getSelectedItemPosition()]);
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
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the form without creating anything.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onValidationSucceeded() {
        createBoard();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Only EditText views get an inline error; errors on other views are not shown.
        for(ValidationError error : errors) {
            View view = error.getView();
            // Joins the messages of every rule that failed on the view, so an empty name reports
            // both NotEmpty and Length.
            String message = error.getCollatedErrorMessage(this);
            if(view instanceof EditText) {
                ((EditText)view).setError(message);
            }
        }
    }

}
