/*
 * Lists organizations in a vertical RecyclerView with a floating create button, an empty-state
 * panel and a popup hint. On every resume OrgPresenter loads the organizations and calls back
 * listLoadedOrgs. That method either turns each Organization into an OrgItem row or, when there
 * are none, shows the empty panel. Both the floating button and the empty-state button open
 * CreateOrgActivity, and tapping a row opens ViewOrgActivity.
 */
package com.zalretia.menu.orgs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnykov.fab.FloatingActionButton;
import com.zalretia.R;
import com.zalretia.data.db.controllers.OrgController;
import com.zalretia.data.db.models.Organization;
import com.zalretia.layout.RecyclerItemClickListener;
import com.zalretia.org.createorg.CreateOrgActivity;
import com.zalretia.org.vieworg.ViewOrgActivity;
import com.zalretia.util.EmptyListHelper;
import com.zalretia.util.PopupHelper;

import java.util.ArrayList;
import java.util.List;

public class OrgsFragment extends Fragment implements OrgContract.View {
    private PopupHelper popupHelper;
    private EmptyListHelper emptyListHelper;

    private RecyclerView recyclerView;
    private OrgItemAdapter orgItemAdapter;
    /**
     * Holds the rows in the same order as click positions; listLoadedOrgs refills it in place.
     */
    private List<OrgItem> orgItems;
    private FloatingActionButton fab;
    private OrgPresenter orgPresenter;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_organizations, container,
                false);

        // bindViews must run first: initViews uses both the recycler and the floating button found
        // there. The empty helper must also exist before onResume's first load reaches
        // listLoadedOrgs.
        bindViews(view);
        initViews();
        initPopup(view);
        initEmptyListHelper(view);

        OrgController orgController = new OrgController(null);
        orgPresenter = new OrgPresenter(this, orgController);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on each resume makes the list reflect the controller's data whenever the user
        // comes back from another screen.
        orgPresenter.loadOrgs();
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        fab = view.findViewById(R.id.fab);
    }

    private void initViews() {
        // Links the floating button to the recycler's scrolling through the FloatingActionButton
        // library.
        fab.attachToRecyclerView(recyclerView);
        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CreateOrgActivity.class);
                startActivity(intent);
            }
        });

        initRecyclerView();
    }

    private void initPopup(View view) {
        popupHelper = new PopupHelper(view, "popup_orgs");
        popupHelper.setContent("An organization represents a school, university, group, company or any institution");
    }

    private void initEmptyListHelper(View view) {
        emptyListHelper = new EmptyListHelper(view);
        emptyListHelper.setIcon(R.drawable.ic_organization);
        emptyListHelper.setMessage(getString(R.string.orgs_empty_list_message));
        emptyListHelper.setActionBtnText(getString(R.string.create_organization));
        emptyListHelper.setOnAction(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getActivity(), CreateOrgActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);

        final LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(llm);
        // Created once here and later cleared and refilled in place by listLoadedOrgs, never
        // reassigned.
        orgItems = new ArrayList<>();
        orgItemAdapter = new OrgItemAdapter(orgItems);

        recyclerView.setAdapter(orgItemAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) { showOrg(position); }
        }));
    }

    private void showOrg(int position) {
        // The tapped position indexes orgItems directly. The extras carry the id, the title and
        // the avatar's normal link under these keys.
        final OrgItem orgItem = orgItems.get(position);
        if(orgItem != null) {
            Intent i = new Intent(getActivity(), ViewOrgActivity.class);
            i.putExtra("orgId", orgItem.getId());
            i.putExtra("title", orgItem.getTitle());
            i.putExtra("avatar_link_normal", orgItem.getAvatar().getLinkNormal());
            startActivity(i);
        }
    }

    @Override
    public void setProgressIndicator(boolean active) {

    }

    @Override
    public void listLoadedOrgs(List<Organization> organizations) {
        // Each Organization maps to one OrgItem, with its name as the title and its username as
        // the description, in the order the presenter supplied. Two organizations yield two rows
        // in that same order.
        if(organizations.size() > 0) {
            orgItems.clear();
            for (Organization organization : organizations) {
                final OrgItem orgItem = new OrgItem();
                orgItem.setId(organization.getId());
                orgItem.setTitle(organization.getName());
                orgItem.setDescription(organization.getUsername());
                orgItem.setAvatar(organization.getAvatar());

                orgItems.add(orgItem);
            }
            orgItemAdapter.notifyDataSetChanged();

            // With rows present, the list and the floating button are shown and the empty panel is
            // hidden, undoing the empty branch.
            recyclerView.setVisibility(View.VISIBLE);
            emptyListHelper.setVisible(false);
            fab.setVisibility(View.VISIBLE);
        }
        else {
            // The empty-state button offers the same create action, so the floating button is
            // hidden here until the list has rows again.
            fab.setVisibility(View.GONE);
            // orgItems is left untouched in this branch, so any earlier rows stay in it while
            // hidden.
            recyclerView.setVisibility(View.INVISIBLE);
            emptyListHelper.setVisible(true);
        }
    }
}
