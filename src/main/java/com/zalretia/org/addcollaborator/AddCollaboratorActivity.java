/*
 * Lets the user add another user as a collaborator on the org whose id arrives in the launching
 * intent, by picking a user from search suggestions and a role from a spinner. Typing at least
 * THRESHOLD characters fills the suggestions from a remote search. Choosing a suggestion stores it
 * in searchUserItem, and any later edit that no longer matches its name clears it again, so the
 * action button submits only a user picked from the list. The presenter reports back through
 * setProgressIndicator, setErrorMessage and finish.
 */
package com.zalretia.org.addcollaborator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalretia.R;
import com.zalretia.util.App;
import com.zalretia.util.ProgressHelper;
import com.zalretia.util.TextWatcherAdapter;
import com.zalretia.util.ToolbarHelper;

public class AddCollaboratorActivity extends AppCompatActivity implements AddCollaboratorContract.View {


    /**
     * Minimum number of typed characters before the auto-complete filters: with 2, typing "a"
     * searches nothing and "ab" starts a search.
     */
    private static final int THRESHOLD = 2;

    private AddCollaboratorContract.UserActionsListener userActionsListener;

    /**
     * Stays 0 when the bundle exists but has no "orgId" entry, because Bundle.getLong returns 0
     * instead of throwing.
     */
    private long orgId;

    /**
     * The user chosen from the suggestions; null means no valid choice, which addCollaborator
     * rejects.
     */
    private SearchUserItem searchUserItem;
    /**
     * Loaded from the same array resource as the spinner, so the spinner's selected position
     * indexes straight into it.
     */
    private String[] collaboratorRoles;
    ProgressHelper progressHelper;

    @BindView(R.id.delayAutoCompleteTextView)
    DelayAutoCompleteTextView delayAutoCompleteTextView;

    @BindView(R.id.tv_error)
    TextView tvError;

    @BindView(R.id.spinnerRole)
    Spinner spinnerRole;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collaborator_add);
        ToolbarHelper.init(this, R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // finish() inside loadOrg only schedules the close, so the rest of onCreate still runs
        // afterwards.
        loadOrg();
        progressHelper = new ProgressHelper(this);
        userActionsListener = new AddCollaboratorPresenter(this, this);
        // Must come before initViews, which uses the bound view fields.
        ButterKnife.bind(this);
        initViews();
    }

    private void loadOrg() {
        try {
            Bundle extras = getIntent().getExtras();
            // getExtras() returns null for an intent without extras; the resulting
            // NullPointerException is caught below, shows a toast and closes the screen.
            orgId = extras.getLong("orgId");
        } catch (Exception e) {
            String message = getResources().getString(R.string.unable_to_load_data);
            App.showToastMessage(this, message);
            finish();
        }
    }

    private void initViews() {
        delayAutoCompleteTextView.setThreshold(THRESHOLD);
        delayAutoCompleteTextView.setAdapter(new SearchUserAutoCompleteAdapter(this));
        delayAutoCompleteTextView.setLoadingIndicator(findViewById(R.id.delayProgressBar));

        delayAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before setText so that the text watcher, fired by setText, sees text
                // matching this item and keeps it.
                searchUserItem = (SearchUserItem) parent.getItemAtPosition(position);
                delayAutoCompleteTextView.setText(searchUserItem.getName());
                spinnerRole.requestFocus();
            }
        });

        delayAutoCompleteTextView.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Trimmed text is compared with the trimmed name. After picking "Ann Lee",
                // deleting one letter to "Ann Le" clears the selection, so pressing the button
                // shows the please-select error.
                if(searchUserItem != null && !s.toString().trim().equals(searchUserItem.getName().trim())){
                    searchUserItem = null;
                }
            }
        });

        collaboratorRoles = getResources().getStringArray(R.array.collaborator_roles);

        // Built from the same resource as collaboratorRoles, keeping spinner positions and array
        // indexes aligned.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.collaborator_roles, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerRole.setAdapter(adapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar's up button just closes this screen.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void setProgressIndicator(boolean active) {
        // Clears any earlier error whenever a request starts or ends.
        tvError.setText("");
        progressHelper.setProgress(active);
    }

    @Override
    public void setErrorMessage(String message) {
        tvError.setText(message);
    }

    @OnClick (R.id.btnAction)
    public void addCollaborator(View view){
        if(searchUserItem == null){
            setErrorMessage(getString(R.string.please_select_a_user));
        }else {
            // The role is sent as the string at the spinner's position; position 1 sends
            // collaboratorRoles[1].
            userActionsListener.addCollaborator(orgId, searchUserItem.getId(), collaboratorRoles[spinnerRole.getSelectedItemPosition()]);
        }
    }

    @OnClick (R.id.imgHelp)
    public void showHelp(){
        Intent intent = new Intent(this, CollaboratorRolesActivity.class);
        startActivity(intent);
    }
}
