/*
 * Lets the user edit an existing organization's name, description and category. onCreate binds the
 * views, builds the presenter and validator, then loads the organization by the "orgId" extra and
 * fills the form. The update button runs the Saripaar validator, whose success callback sends the
 * edit through UpdateOrgPresenter. The presenter reports back through the UpdateOrgContract.View
 * methods for progress, errors and closing the screen.
 */
package com.zalretia.org.updateorg;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.zalretia.R;
import com.zalretia.conn.retrofit.clients.OrgClient;
import com.zalretia.conn.retrofit.clients.RetrofitOrgClient;
import com.zalretia.data.db.controllers.OrgController;
import com.zalretia.data.db.models.Organization;
import com.zalretia.util.App;
import com.zalretia.util.CustomSpinnerAdapter;
import com.zalretia.util.ProgressHelper;
import com.zalretia.util.ToolbarHelper;

import java.util.List;

public class UpdateOrgActivity extends AppCompatActivity implements UpdateOrgContract.View, Validator.ValidationListener {
    /**
     * Saripaar reads these annotations when the Validator is built, so the name must be 3 to 100
     * characters and not empty.
     */
    @Length(min = 3, max = 100)
    @NotEmpty
    private EditText etName;
    /**
     * Description must be non-empty and 10 to 250 characters long.
     */
    @NotEmpty
    @Length(min = 10, max = 250)
    private EditText etDescription;
    private TextView tvError;
    private UpdateOrgPresenter updateOrgPresenter;
    ProgressHelper progressHelper;
    private Spinner spinnerCategory;
    /**
     * Holds the category resource array so that a spinner position can be mapped back to its
     * category string when saving.
     */
    private String[] categories;
    /**
     * Set by loadOrg; it stays null when the extra is missing or no local record matches, and the
     * activity is then finishing.
     */
    Organization organization;
    private Validator validator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_update);
        ToolbarHelper.init(this, R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Views must be bound before loadOrg, which writes the organization's fields into etName
        // and etDescription.
        bindViews();
        OrgClient orgClient = new RetrofitOrgClient(this);
        OrgController orgController = new OrgController(null);
        // The presenter must exist before loadOrg, which asks it for the local record.
        updateOrgPresenter = new UpdateOrgPresenter(this,this, orgClient, orgController);
        // The Validator scans this activity's annotated fields and reports through
        // onValidationSucceeded or onValidationFailed.
        validator = new Validator(this);
        validator.setValidationListener(this);
        loadOrg();
        // finish() inside loadOrg does not stop onCreate, so this return skips the spinner setup
        // that would dereference a null organization.
        if (organization == null) {
            return;
        }
        progressHelper = new ProgressHelper(this);
        setupCategories();
    }

    private void bindViews() {
        etName = findViewById(R.id.et_name);
        etDescription = findViewById(R.id.et_description);
        tvError = findViewById(R.id.tv_error);
        spinnerCategory = findViewById(R.id.spinnerCategory);
    }

    private void loadOrg() {
        try {
            // A missing extras bundle throws here and goes to the same toast-and-finish path as a
            // missing record.
            long orgId = getIntent().getExtras().getLong("orgId");
            organization = updateOrgPresenter.loadOrg(orgId);
            if(organization == null){
                // Throwing turns a missing record into the same catch branch, so both failures
                // show one message and close the screen.
                throw new NullPointerException("Organization cannot be null");
            }
        }catch (Exception ex){
            String message =  getResources().getString(R.string.unable_to_load_data);
            App.showToastMessage(this, message);
            finish();
            return;
        }
        etName.setText(organization.getName());
        etDescription.setText(organization.getDescription());
    }

    private void setupCategories(){
        categories = getResources().getStringArray(R.array.org_categories);
        // The adapter gets the whole categories array; the final 0 argument is passed on to
        // CustomSpinnerAdapter unchanged.
        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(this,
                android.R.layout.simple_spinner_item, categories, 0);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCategory.setAdapter(adapter);
        //Configure spinner with current org category
        for(int i=0; i<categories.length; i++){
            if(categories[i].equalsIgnoreCase(organization.getCategory())){
                spinnerCategory.setSelection(i);
                break;
            }
        }
    }

    /**
     * Validation runs before any network call; only onValidationSucceeded goes on to the
     * no-argument updateOrg.
     */
    public void updateOrg(View view) {
        validator.validate();
    }

    public void updateOrg(){
        String name = etName.getText().toString();
        String description = etDescription.getText().toString();
        // Position 0 counts as no category chosen and gets a toast instead of a request; for
        // example, position 2 sends categories[2] as the category.
        if(spinnerCategory.getSelectedItemPosition() > 0)
            updateOrgPresenter.updateOrg(organization.getId(),name, description, categories[spinnerCategory.getSelectedItemPosition()]);
        else
            App.showToastMessage(this, getString(R.string.please_select_your_org_category));

    }

    @Override
    public void setProgressIndicator(boolean active) {
         // progressHelper is set in onCreate only after a successful load.
         progressHelper.setProgress(active);
    }

    @Override
    public void showErrMessage(String message) {
        // Errors appear in the inline tv_error label, not as a toast.
        tvError.setText(message);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                result =  true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onValidationSucceeded() {
        updateOrg();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Only EditText views get an inline error; the collated message joins every failed rule
        // for that view.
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
