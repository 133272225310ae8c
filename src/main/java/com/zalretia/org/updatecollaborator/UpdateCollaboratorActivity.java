/*
 * Shows one collaborator of an organization with a role picker and an activate/deactivate button,
 * and passes the user's choices to a presenter. onCreate reads the org id, user id, name, role and
 * status from the intent extras, builds the presenter, binds the views, fills them, and enables
 * the buttons only if the current user may manage the collaborator's role. The status field is the
 * shared state. setActivate and setDeactivate, called here and by the presenter, rewrite it
 * together with the button, and a click on that button reads it to choose the request.
 */
package com.zalretia.org.updatecollaborator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalretia.R;
import com.zalretia.collaboration.Roles;
import com.zalretia.org.addcollaborator.CollaboratorRolesActivity;
import com.zalretia.util.App;
import com.zalretia.util.ProgressHelper;
import com.zalretia.util.ToolbarHelper;

public class UpdateCollaboratorActivity extends AppCompatActivity implements UpdateCollaboratorContract.View {

    @BindView(R.id.spinnerRole) Spinner spinnerRole;
    @BindView(R.id.tvUsername) TextView tvUsername;
    @BindView(R.id.btnAction) Button btnAction;
    @BindView(R.id.btnActivate) Button btnActivate;
    @BindView(R.id.tv_error) TextView tvError;

    private long orgId;
    private long userId;
    String name;
    String role;
    String status;
    ProgressHelper progressHelper;
    private UpdateCollaboratorContract.UserActionsListener userActionsListener;
    private String [] collaboratorRoles;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collaborator_update);

        ToolbarHelper.init(this, R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extras are read first because initViews and handlePermissions rely on role, name,
        // status and orgId.
        loadInfoFromIntent();

        progressHelper = new ProgressHelper(this);

        userActionsListener = new UpdateCollaboratorPresenter(this, this);

        // Views are bound only here, and initViews and handlePermissions use bound fields, so both
        // must run after this call.
        ButterKnife.bind(this);
        initViews();
        handlePermissions();
    }

    private void loadInfoFromIntent() {
        try {
            orgId = getIntent().getExtras().getLong("orgId");
            userId = getIntent().getExtras().getLong("userId");
            name = getIntent().getExtras().getString("userFullName");
            role = getIntent().getExtras().getString("role");
            status = getIntent().getExtras().getString("status");
        } catch (Exception ex) {
            String msg = getResources().getString(R.string.unable_to_load_data);
            App.showToastMessage(this, msg);
            finish();
        }
    }

    /**
     * The spinner adapter and collaboratorRoles come from the same array resource, so a spinner
     * position is also an index into collaboratorRoles.
     */
    private void initViews() {
        collaboratorRoles = getResources().getStringArray(R.array.collaborator_roles);
        ArrayAdapter<CharSequence> adapter =
                ArrayAdapter.createFromResource(this,
                        R.array.collaborator_roles,
                        android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerRole.setAdapter(adapter);

        // This preselects the first entry that equals the role once both are trimmed, ignoring
        // case. For example, a role of "Admin " matches an entry "admin". If nothing matches, the
        // spinner keeps its default selection.
        for (int i = 0; i < collaboratorRoles.length; i++) {
            if (role.trim().equalsIgnoreCase(collaboratorRoles[i].trim())) {
                spinnerRole.setSelection(i);
                break;
            }
        }

        tvUsername.setText(name);
        // Only the exact string "active" counts as active. Any other status shows the activate
        // button.
        if (status.equals("active")) setDeactivate();
        else setActivate();
    }

    /**
     * The buttons are enabled only when the current user holds the manage permission for the
     * collaborator's present role, for example ORG_MANAGE_ADMIN for role "admin". The role is
     * compared case-sensitively here. Otherwise the buttons stay as the layout sets them.
     */
    private void handlePermissions() {
        Roles roles = new Roles(this);

        boolean enableViews = false;
        if (roles.can(orgId, "ORG_MANAGE_EDITOR") && role.equals("editor")) {
            enableViews = true;
        } else if (roles.can(orgId, "ORG_MANAGE_ADMIN") && role.equals("admin")) {
            enableViews = true;
        } else if (roles.can(orgId, "ORG_MANAGE_OWNER") && role.equals("owner")) {
            enableViews = true;
        }

        if (enableViews) {
            btnActivate.setEnabled(true);
            btnAction.setEnabled(true);
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override public void setProgressIndicator(boolean active) {
        // The error text is cleared on both start and stop, which removes any message left from
        // the previous request.
        tvError.setText("");
        progressHelper.setProgress(active);
    }

    @Override public void setErrorMessage(String message) {
        tvError.setText(message);
    }

    /**
     * Used when the collaborator should appear inactive. Status becomes "deactivated", so the next
     * click on btnActivate sends an activate request.
     */
    @Override public void setActivate() {
        status = "deactivated";
        btnActivate.setText(R.string.activate);
        btnActivate.setBackgroundResource(R.drawable.btn_success_selector);
    }

    /**
     * The inverse of setActivate: status becomes "active" and the button offers deactivation.
     */
    @Override public void setDeactivate() {
        status = "active";
        btnActivate.setText(R.string.deactivate);
        btnActivate.setBackgroundResource(R.drawable.btn_danger_selector);
    }

    @OnClick(R.id.btnActivate)
    public void activateDeactivateCollaborator(View v) {
        // For example, status "active" leads to deactivateCollaborator. The presenter first calls
        // setActivate, so a second click would send an activate request.
        if (status.equalsIgnoreCase("active")) {
            userActionsListener.deactivateCollaborator(orgId, userId);
        } else {
            userActionsListener.activateCollaborator(orgId, userId);
        }
    }

    @OnClick(R.id.btnAction)
    public void updateCollaborator(View v) {
        // Sends the role string at the spinner's selected position. This works because the spinner
        // and collaboratorRoles share the same array order.
        userActionsListener.updateCollaborator(orgId, userId,
                collaboratorRoles[spinnerRole.getSelectedItemPosition()]);
    }

    @OnClick(R.id.imgHelp)
    public void showHelp() {
        Intent intent = new Intent(this, CollaboratorRolesActivity.class);
        startActivity(intent);
    }
}
