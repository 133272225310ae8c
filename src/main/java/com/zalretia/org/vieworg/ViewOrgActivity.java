/*
 * Shows one organization with a header of avatar and title and a tab pager of boards and
 * collaborators. It reads the id, title and avatar link from the Intent extras and looks for a
 * local record through ViewOrgPresenter. With a local record, analytics, editing and deletion
 * open; without one, a transient Avatar built from the passed link is shown read-only. Role checks
 * hide the matching menu items, and the presenter drives the delete progress dialog and closes the
 * screen once deletion is done.
 */
package com.zalretia.org.vieworg;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalretia.R;
import com.zalretia.analytics.organization.OrgAnalyticsActivity;
import com.zalretia.collaboration.Roles;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.models.Avatar;
import com.zalretia.data.db.models.Organization;
import com.zalretia.menu.main.ViewPagerAdapter;
import com.zalretia.org.orgboards.OrgBoardsFragment;
import com.zalretia.org.orgcollaborators.OrgCollaboratorsFragment;
import com.zalretia.org.updateorg.UpdateOrgActivity;
import com.zalretia.util.App;
import com.zalretia.util.AppLogger;
import com.zalretia.util.AvatarHelper;
import com.zalretia.util.DateHelper;
import com.zalretia.util.ToolbarHelper;

public class ViewOrgActivity extends AppCompatActivity implements ViewOrgContract.View{
    /**
     * Filled by ButterKnife.bind in onCreate.
     */
    @BindView(R.id.tabs) TabLayout tabLayout;
    @BindView(R.id.viewpager) ViewPager viewPager;
    private final String TAG = "ViewOrgActivity";
    private long orgId;
    private Organization organization;
    private ViewOrgPresenter viewOrgPresenter;
    private String orgName;
    private ImageView avatarImageView;
    private TextView txtTitle;
    MaterialDialog dialogDelete;
    private Avatar orgAvatar;
    /**
     * The tab title string ids, in the same order as the fragments added in setupViewPager.
     */
    private int [] titles = {R.string.boards, R.string.collaborators};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_view);
        ToolbarHelper.init(this, R.id.toolbar);
        ToolbarHelper.removeShadow(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Built before loadOrg, which uses it to look up the local record.
        viewOrgPresenter = new ViewOrgPresenter(this, this);
        bindViews();
        // Both binding steps come before loadOrg (which sets txtTitle) and initViews (which uses
        // the pager and tabs).
        ButterKnife.bind(this);
        loadOrg();
        // Runs even when loadOrg failed and called finish(), because finish() does not stop
        // onCreate.
        initViews();
    }

    private void bindViews(){
        avatarImageView = findViewById(R.id.avatarImageView);
        txtTitle = findViewById(R.id.txtTitle);
    }

    private void loadOrg(){
        try{
            orgId = getIntent().getExtras().getLong("orgId");
            orgName = getIntent().getExtras().getString("title");
            String orgAvatarLinkNormal = getIntent().getExtras().getString("avatar_link_normal");
            // The title comes from the extra, so it is shown even when no local record exists.
            txtTitle.setText(orgName);
            //Try to find on local db
            organization = viewOrgPresenter.loadOrgLocal(orgId);
            // A null result means the organization is not stored on this device; the screen still
            // opens, but with fewer features.
            if (organization != null) {
                orgAvatar = organization.getAvatar();
            }else{
                //Avatar not found in local db, organization might not exists
                orgAvatar = new Avatar();
                orgAvatar.setLinkNormal(orgAvatarLinkNormal);
                orgAvatar.setLinkSmall(orgAvatarLinkNormal);
                orgAvatar.setDateUpdated(DateHelper.getDate(0L));
                orgAvatar.setDateCreated(DateHelper.getDate(0L));
            }
        }catch (Exception ex){
            String message =  getResources().getString(R.string.unable_to_load_data);
            App.showToastMessage(this, message);
            AppLogger.d(TAG, ex.toString());
            finish();
        }
    }

    private void initViews() {
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new OrgBoardsFragment(), getResources().getString(titles[0]));
        adapter.addFragment(new OrgCollaboratorsFragment(), getResources().getString(titles[1]));
        viewPager.setAdapter(adapter);
    }

    /**
     * Running this in onResume refreshes the header every time the screen returns to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //Load avatar
        if(orgAvatar != null) {
            // Only an avatar from a stored organization is refreshed, since the transient one has
            // no database row to reload from.
            if (organization != null) {
                //If organization exists, refresh avatar
                Db db = new Db();
                // refresh reloads the avatar's fields from the database, so changes made on the
                // avatar screen show on return.
                db.getDaoSession().getAvatarDao().refresh(orgAvatar);
                db.close();
            }
            AvatarHelper.loadAvatarToImageView(orgAvatar, avatarImageView, 1, 2, orgName);
        }
    }

    public void openViewAvatar(View view) {
        try {
            if(orgAvatar!= null) {
                // The avatar screen allows editing only for a stored organization.
                boolean isEditable = organization != null;
                // The passed values include the avatar id, which is null for a transient Avatar;
                // any exception is only logged.
                AvatarHelper.openViewAvatar(this, orgAvatar.getId(), orgId, "org", isEditable, 2);
            }
        } catch (Exception ex) {
            AppLogger.e(TAG, ex.getMessage(), ex);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_view_org, menu);
        /* Check Roles */
        Roles roles = new Roles(this);
        if(!roles.can(orgId, "ORG_VIEW_ANALYTICS")){
            MenuItem item = menu.findItem(R.id.action_analytics);
            item.setVisible(false);
        }

        if(!roles.can(orgId, "ORG_EDIT")) {
            MenuItem item = menu.findItem(R.id.action_update_profile);
            item.setVisible(false);
        }

        if(!roles.can(orgId, "ORG_DELETE")) {
            MenuItem item = menu.findItem(R.id.action_delete);
            item.setVisible(false);
        }
        /* End Check Roles */
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; unknown ids go to the superclass result.
        boolean result = true;
        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                this.finish();
                break;
            case R.id.action_analytics:
                showOrgAnalytics();
                break;

            case R.id.action_delete:
                deleteOrg();
                break;
            case R.id.action_update_profile:
                showUpdateProfile();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void showOrgAnalytics() {
        // Analytics, editing and deletion all do nothing when no local record exists.
        if(organization != null){
            Intent intent = new Intent(this, OrgAnalyticsActivity.class);
            intent.putExtra("orgId", organization.getId());
            intent.putExtra("title", organization.getName());
            startActivity(intent);
        }
    }

    private void showUpdateProfile() {
        // Like analytics, editing opens only for a locally stored organization.
        if(organization != null){
            Intent i = new Intent(this, UpdateOrgActivity.class);
            i.putExtra("orgId", organization.getId());
            startActivity(i);
        }
    }

    private void deleteOrg(){
        if(organization != null){
            // Deleting asks for confirmation first; only the positive button calls the presenter.
            new MaterialDialog.Builder(this)
                    .content("Delete '" + organization.getName() + "' organization?")
                    .positiveText(R.string.delete)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            viewOrgPresenter.deleteOrg(organization);
                        }
                    })
                    .show();
        }
    }

    @Override
    public void setProgressIndicator(boolean active) {
        // The dialog is created on first use and shown again on later calls, so repeated delete
        // attempts reuse one instance.
        if(active){
            if(dialogDelete == null) {
                dialogDelete = App.showProgressDialog(this, getString(R.string.deleting));
            }else{
                dialogDelete.show();
            }
        }else{
            dialogDelete.dismiss();
        }
    }

    /**
     * ViewOrgPresenter's errors are shown as toasts here.
     */
    @Override
    public void showErrMessage(String message) {
        App.showToastMessage(this, message);
    }
}
