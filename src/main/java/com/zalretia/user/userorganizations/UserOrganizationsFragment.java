/*
 * Shows, in a vertical list, the organizations of the user whose id arrives in the host activity's
 * intent, acting as the view side of the contract. onCreateView builds the presenter, the list,
 * the popup text and the helpers, and reads the user id. onResume then asks the presenter to load,
 * so every resume fetches again. The presenter answers through the view methods, which switch
 * between the filled list, an empty or private placeholder, an error and a progress indicator.
 * Tapping a row opens that organization's screen with its id, title and avatar link.
 */
package com.zalretia.user.userorganizations;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalretia.R;
import com.zalretia.layout.RecyclerItemClickListener;
import com.zalretia.menu.orgs.OrgItem;
import com.zalretia.menu.orgs.OrgItemAdapter;
import com.zalretia.org.vieworg.ViewOrgActivity;
import com.zalretia.util.App;
import com.zalretia.util.EmptyListHelper;
import com.zalretia.util.ListHelper;
import com.zalretia.util.PopupHelper;

import java.util.ArrayList;
import java.util.List;

public class UserOrganizationsFragment extends Fragment implements UserOrganizationsContract.View {

    private Unbinder unbinder;

    private OrgItemAdapter orgItemAdapter;
    private RecyclerView recyclerView;
    private List<OrgItem> orgItems;

    private ListHelper listHelper;
    private EmptyListHelper emptyListHelper;
    private PopupHelper popupHelper;

    private UserOrganizationsContract.UserActionsListener userActionsListener;

    /**
     * Set once from the intent extras; it keeps its default 0 when the extras are missing, because
     * the assignment is skipped when the exception is thrown.
     */
    private long userId;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_user_organizations, container, false);

        // The presenter keeps this fragment as its view, so answers can arrive after the fragment
        // detaches; listLoadedOrgs and setForbidden check for that.
        userActionsListener = new UserOrganizationsPresenter(getActivity(), this);

        unbinder = ButterKnife.bind(this, view);

        // Order matters: initViews needs recyclerView from bindViews, and it creates orgItems and
        // the adapter that listLoadedOrgs later fills.
        bindViews(view);
        initPopup(view);
        initViews();

        listHelper = new ListHelper(view);
        initEmptyListHelper(view);

        loadUser();

        return view;
    }

    private void loadUser() {

        try {
            // getExtras() is null when the intent carries no extras; the exception is caught
            // below, and the screen shows a toast and closes the host activity instead of loading.
            userId = getActivity().getIntent().getExtras().getLong("userId");
        } catch (Exception e) {
            String message = getResources().getString(R.string.unable_to_load_data);
            App.showToastMessage(getActivity(), message);
            getActivity().finish();
        }

    }

    private void initPopup(View view) {
        // With no title extra, Java string concatenation puts the word null into the popup text.
        String name = getActivity().getIntent().getStringExtra("title");
        popupHelper = new PopupHelper(view, "popup_user_organizations");
        popupHelper.setContent("All organizations followed or managed by " + name + " are listed here");
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    private void initViews() {
        initRecyclerView();
    }

    private void initEmptyListHelper(View view) {
        emptyListHelper = new EmptyListHelper(view);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loading here rather than in onCreateView means coming back from an organization screen
        // reloads the list.
        userActionsListener.loadUserOrganizations(userId);
    }

    private void initRecyclerView() {

        recyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        // listLoadedOrgs changes this list in place and then notifies the adapter built from it.
        orgItems = new ArrayList<>();

        orgItemAdapter = new OrgItemAdapter(orgItems);
        recyclerView.setAdapter(orgItemAdapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(),
                new RecyclerItemClickListener.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        // The clicked position is used directly as an index into orgItems.
                        show(position);
                    }
                }));
    }

    private void show(int index) {

        OrgItem orgItem = orgItems.get(index);
        long id = orgItem.getId();
        String title = orgItem.getTitle();
        // The presenter always sets an avatar, with an empty link when the server sent null.
        String avatarLinkNormal = orgItem.getAvatar().getLinkNormal();

        Intent intent = new Intent(getActivity(), ViewOrgActivity.class);
        intent.putExtra("orgId", id);
        intent.putExtra("title", title);
        intent.putExtra("avatar_link_normal", avatarLinkNormal);
        startActivity(intent);
    }

    @Override
    public void setProgressIndicator(boolean active) {
        listHelper.setProgressIndicator(active);
    }

    @Override
    public void setError() {
        listHelper.setError();
    }

    @Override
    public void setForbidden() {
        // Shown for a 403 response: the user's organizations are private, so a lock replaces the
        // list. Like listLoadedOrgs, a response after the fragment is detached is dropped.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        recyclerView.setVisibility(View.INVISIBLE);
        emptyListHelper.setIcon(R.drawable.ic_lock_dark);
        emptyListHelper.setMessage(getString(R.string.content_private));
        emptyListHelper.setVisible(true);
    }

    @Override
    public void listLoadedOrgs(List<OrgItem> orgs) {

        Activity activity = getActivity();
        if (isAdded() && activity != null) {
            // A non-empty result replaces the whole list, so a second load never duplicates rows.
            if (orgs.size() > 0) {

                orgItems.clear();
                orgItems.addAll(orgs);
                orgItemAdapter.notifyDataSetChanged();

                recyclerView.setVisibility(View.VISIBLE);

                emptyListHelper.setVisible(false);
            } else {
                // An empty result leaves the earlier rows in orgItems but hides the list behind
                // the placeholder.
                emptyListHelper.setIcon(R.drawable.ic_organization);
                emptyListHelper.setMessage(getString(R.string.no_organizations_to_display_here));

                recyclerView.setVisibility(View.INVISIBLE);

                emptyListHelper.setVisible(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
