/*
 * Lists an organization's collaborators, using the organization id read from the hosting
 * activity's intent extras. On every resume the fragment checks the ORG_LIST_COLLABORATORS
 * permission. With it, the list container is shown and the presenter loads collaborators,
 * answering through setProgressIndicator, showErr and showResults; without it, only a message is
 * shown. Tapping a row opens UpdateCollaboratorActivity for that collaborator, and users with
 * ORG_MANAGE_EDITOR get a floating button that opens AddCollaboratorActivity.
 */
package com.zalretia.org.orgcollaborators;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.melnykov.fab.FloatingActionButton;
import com.zalretia.R;
import com.zalretia.collaboration.Roles;
import com.zalretia.layout.RecyclerItemClickListener;
import com.zalretia.org.addcollaborator.AddCollaboratorActivity;
import com.zalretia.org.updatecollaborator.UpdateCollaboratorActivity;
import com.zalretia.util.App;
import com.zalretia.util.ListHelper;
import com.zalretia.util.PopupHelper;

import java.util.ArrayList;
import java.util.List;

public class OrgCollaboratorsFragment extends Fragment implements OrgCollaboratorsContract.View {
    private OrgCollaboratorsContract.UserActionsListener userActionsListener;

    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    private CollaboratorItemAdapter adapter;
    /**
     * This is the list handed to CollaboratorItemAdapter. showResults refills it in place, and row
     * taps index into it by adapter position.
     */
    private List<CollaboratorItem> items;

    private Unbinder unbinder;
    @BindView(R.id.flPartialList) FrameLayout flPartialList;
    @BindView(R.id.llMessage) LinearLayout llMessage;
    private PopupHelper popupHelper;
    private ListHelper listHelper;

    private long orgId;

    @BindView(R.id.fab) FloatingActionButton fab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_org_collaborators, container, false);
        initListHelper(view);
        unbinder = ButterKnife.bind(this, view);
        // loadOrg must run before handlePermissions so that the check uses the real orgId. The
        // views must be bound before initViews and handlePermissions touch recyclerView and fab.
        loadOrg();
        unbinder = ButterKnife.bind(this, view);
        initPopup(view);
        initViews();
        handlePermissions();
        // The presenter is created last. Nothing uses it before onResume, and the retry runnable
        // reads the field only when it runs.
        userActionsListener = new OrgCollaboratorsPresenter(getActivity(), this);
        return view;
    }

    public void initPopup(View view) {
        popupHelper = new PopupHelper(view, "popup_org_collaborators");
        popupHelper.setContent("A collaborator helps with posting notices and managing boards.");
    }

    public void initListHelper(View view) {
        listHelper = new ListHelper(view);
        listHelper.setOnRetry(new Runnable() {
            @Override
            public void run() {
                userActionsListener.loadCollaborators(orgId);
            }
        });
    }

    private void loadOrg(){
        try {
            // An intent without extras throws here, which shows a toast and finishes the activity.
            // A missing key reads as 0 without throwing.
            orgId = getActivity().getIntent().getExtras().getLong("orgId");
        } catch (Exception e) {
            String message = getResources().getString(R.string.unable_to_load_data);
            App.showToastMessage(getActivity(), message);
            getActivity().finish();
        }
    }

    private void initViews() {
        initRecyclerView(); // initiating recyclerView
    }

    private void handlePermissions() {
        Roles roles = new Roles(getActivity());
        if(roles.can(orgId, "ORG_MANAGE_EDITOR")) {
            fab.setVisibility(View.VISIBLE);
        }
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        items = new ArrayList<>();

        adapter = new CollaboratorItemAdapter(items);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showCollaborator(position);
            }
        }));
    }

    private void showCollaborator(int position) {
        // Example: a collaborator with active 1 opens the update screen with status active, and
        // active 0 sends deactivated. Name and role are passed as the strings shown in the row.
        long userId = items.get(position).getUserId();
        String name = items.get(position).getName();
        String role = items.get(position).getRole();
        String status;
        if(items.get(position).getActive() == 1) {
            status = "active";
        } else {
            status = "deactivated";
        }

        Intent intent = new Intent(getContext(), UpdateCollaboratorActivity.class);
        intent.putExtra("orgId", orgId);
        intent.putExtra("userId", userId);
        intent.putExtra("userFullName", name);
        intent.putExtra("role", role);
        intent.putExtra("status", status);
        getContext().startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The permission is checked again on each resume. Without it, no load request is made.
        Roles roles = new Roles(getActivity());
        if(roles.can(orgId, "ORG_LIST_COLLABORATORS")) {
            llMessage.setVisibility(View.GONE);
            flPartialList.setVisibility(View.VISIBLE);

            userActionsListener.loadCollaborators(orgId);
        } else {
            flPartialList.setVisibility(View.GONE);
            llMessage.setVisibility(View.VISIBLE);
        }

    }


    @OnClick(R.id.fab)
    public void addCollaborator() {
        Intent intent = new Intent(getContext(), AddCollaboratorActivity.class);
        intent.putExtra("orgId", orgId);
        getContext().startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void setProgressIndicator(boolean active) {
        listHelper.setProgressIndicator(active);
    }

    @Override
    public void showErr() {
        listHelper.setError();
    }

    @Override
    public void showResults(List<CollaboratorItem> items) {
        // Drops results that arrive after the fragment is detached or its bound views are cleared.
        if(!isAdded() || recyclerView == null || getActivity() == null) {
            return;
        }

        recyclerView.setVisibility(View.VISIBLE);

        this.items.clear();
        this.items.addAll(items);
        // An empty result just leaves the list empty; no separate empty state is shown.
        adapter.notifyDataSetChanged();
    }

}
