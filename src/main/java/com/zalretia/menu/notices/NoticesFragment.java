/*
 * Shows the user's notices in a vertical list, with an empty-state panel and a popup hint. On each
 * resume it registers a broadcast receiver and asks NoticesPresenter to load notices. The
 * presenter calls listLoadedNotices back in the same call, which either refills the list or shows
 * the empty panel. A matching broadcast while the fragment is resumed triggers the same reload,
 * and the receiver is unregistered on pause. Tapping a row opens NoticeViewActivity for that
 * notice.
 */
package com.zalretia.menu.notices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalretia.Manifest;
import com.zalretia.R;
import com.zalretia.data.db.controllers.NoticeItemController;
import com.zalretia.layout.RecyclerItemClickListener;
import com.zalretia.notices.layout.NoticeListItem;
import com.zalretia.notices.layout.NoticeListItemAdapter;
import com.zalretia.notices.noticeview.NoticeViewActivity;
import com.zalretia.search.SearchActivity;
import com.zalretia.util.App;
import com.zalretia.util.AppLogger;
import com.zalretia.util.EmptyListHelper;
import com.zalretia.util.PopupHelper;

import java.util.ArrayList;
import java.util.List;

public class NoticesFragment extends Fragment implements NoticesContract.View {
    PopupHelper popupHelper;
    EmptyListHelper emptyListHelper;

    private RecyclerView recyclerView;
    private NoticeListItemAdapter noticeListItemAdapter;
    private List<NoticeListItem> noticeListItems;
    private NoticesContract.UserActionsListener userActionListener;
    /**
     * Created once in onCreateView and reused for every resume/pause registration cycle; it is
     * null until then, which onPause checks before unregistering.
     */
    BroadcastReceiver receiver;

    private static final String TAG = "Notices fragment";

    /**
     * Any broadcast with this action that arrives while the fragment is resumed reloads the whole
     * list.
     */
    public static final String BROADCAST_ACTION_NEW_NOTICE = "com.zalretia.NEW_NOTICE";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notices, container,
                false);

        // Binding must come first because initViews configures the recycler found here, and the
        // empty-list helper must exist before onResume's load can reach listLoadedNotices.
        bindViews(view);
        initViews();
        initPopup(view);
        initEmptyListHelper(view);

        // The presenter keeps this fragment as its view. It is created here so it already exists
        // when onResume first calls loadNotices.
        userActionListener = new NoticesPresenter(this, getActivity());

        initReceiver();

        return view;
    }

    public void onResume() {
        super.onResume();

        AppLogger.d(TAG, "Resumed: Notices Fragment");

        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_ACTION_NEW_NOTICE);

        // Registration happens on each resume and ends on pause. Meanwhile each matching
        // broadcast from a sender holding the app's own signature permission reloads the whole
        // list.
        getActivity().registerReceiver(receiver, filter, Manifest.permission.C2D_MESSAGE, null);

        // Loading on every resume rebuilds the list after the user returns from a notice or
        // another screen.
        userActionListener.loadNotices();
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
    }

    private void initReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                 // The intent's contents are ignored; any matching broadcast just triggers a full
                 // reload.
                 userActionListener.loadNotices();
            }
        };
    }

    private void initViews() {
        initRecyclerView();
    }

    private void initPopup(View view) {
        popupHelper = new PopupHelper(view, "popup_notices");
        popupHelper.setContent("Notices posted on all the boards you follow will be listed here");
    }

    private void initEmptyListHelper(View view) {
        emptyListHelper = new EmptyListHelper(view);
        emptyListHelper.setIcon(R.drawable.ic_notice);
        emptyListHelper.setMessage(getString(R.string.notices_empty_list_message));
        emptyListHelper.setActionBtnText(getString(R.string.discover_and_follow));
        emptyListHelper.setOnAction(new Runnable() {
            @Override
            public void run() {
                App.startActivity(getActivity(), SearchActivity.class);
            }
        });
    }

    private void initRecyclerView() {
        // Tells RecyclerView that its own size does not depend on adapter contents, so item
        // changes need not relayout the view itself.
        recyclerView.setHasFixedSize(true);

        final LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(llm);
        // This list is created once and later cleared and refilled in place by listLoadedNotices,
        // never reassigned.
        noticeListItems = new ArrayList<>();
        noticeListItemAdapter = new NoticeListItemAdapter(noticeListItems);

        recyclerView.setAdapter(noticeListItemAdapter);

        // Click positions index straight into noticeListItems, so the rows must stay in the same
        // order as this list.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) { showNotice(position); }
        }));
    }

    public void showNotice(int index) {
        final NoticeListItem noticeListItem = noticeListItems.get(index);
        if(noticeListItem != null) {

            // The notice id, board id, notice-item id and read flag travel under these string
            // keys; renaming a key changes what the opened activity receives.
            final Intent intent = new Intent(getContext(), NoticeViewActivity.class);
            intent.putExtra("noticeId", noticeListItem.getId());
            intent.putExtra("boardId", noticeListItem.getBoardId());
            intent.putExtra("noticeItemId", noticeListItem.getNoticeItemId());
            intent.putExtra("isRead", noticeListItem.isRead());
            startActivity(intent);
        }
    }

    @Override
    public void listLoadedNotices(List<NoticeListItem> loadedListItems) {
        // A non-empty result replaces the rows in place and swaps the empty panel for the list.
        // Only then is seeAllNotices called, so an empty load never reaches it.
        if(loadedListItems.size() > 0) {
            noticeListItems.clear();
            noticeListItems.addAll(loadedListItems);
            noticeListItemAdapter.notifyDataSetChanged();

            recyclerView.setVisibility(View.VISIBLE);
            emptyListHelper.setVisible(false);

            NoticeItemController noticeItemController = new NoticeItemController(getActivity());
            noticeItemController.seeAllNotices();
        }
        else {
            // An empty result only changes visibility; the backing list keeps its earlier rows,
            // hidden behind the empty panel.
            recyclerView.setVisibility(View.INVISIBLE);
            emptyListHelper.setVisible(true);
        }
    }

    public void onPause() {
        super.onPause();

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // any exception here is logged rather than propagated, so pausing does not fail on it.
        try {
            if(receiver != null)
                getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
            AppLogger.e("NoticesFragment", e.getMessage(), e);
        }
    }

}
