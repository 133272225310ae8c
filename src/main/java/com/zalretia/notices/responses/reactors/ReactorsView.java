/*
 * Shows a dialog listing the users behind one reaction on a notice, or behind the likes on a
 * comment, and opens a user's profile when one is tapped. showReactors(String) builds the dialog,
 * prepares the list helper and recycler view, then asks the presenter to load. The presenter later
 * calls back into setProgressIndicator, setError and showReactors(List). The entity id and
 * ReactorType fixed at construction decide which load is made, both at first and on retry.
 */
package com.zalretia.notices.responses.reactors;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalretia.R;
import com.zalretia.data.db.models.Avatar;
import com.zalretia.layout.RecyclerItemClickListener;
import com.zalretia.search.SearchItem;
import com.zalretia.search.SearchItemAdapter;
import com.zalretia.user.userview.UserViewActivity;
import com.zalretia.util.ListHelper;

import java.util.ArrayList;
import java.util.List;

public class ReactorsView implements ReactorsContract.View {

    private Context context;
    private ReactorsContract.UserActionsListener userActionsListener;
    private ListHelper listHelper;
    private RecyclerView recyclerView;
    private SearchItemAdapter searchItemAdapter;
    private List<SearchItem> searchItems;

    private long entityId;
    private ReactorType reactorType;
    public ReactorsView(Context context, long entityId, ReactorType reactorType) {
        this.context = context;
        this.entityId = entityId;
        this.reactorType = reactorType;
        userActionsListener = new ReactorsPresenter(context, this);
    }

    /**
     * Each call builds and shows a new dialog and rebinds the helper, list and adapter fields to
     * it.
     */
    public void showReactors(final String reactionType) {
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .customView(R.layout.dialog_reactors, false)
                .title(reactionType)
                .iconRes(getReactionIcon(reactionType))
                .autoDismiss(true)
                .cancelable(true)
                .positiveText(R.string.close)
                .show();

        View view = dialog.getView();
        FrameLayout flPartialList = view.findViewById(R.id.flPartialList);
        flPartialList.setBackgroundColor(Color.WHITE);
        
        // Both init steps must run before the load below. The presenter calls setProgressIndicator
        // synchronously at the start of a load, which needs listHelper, and the results are
        // written into searchItems.
        initListHelper(view, reactionType);
        initRecyclerView(view);

        if (reactorType == ReactorType.NOTICE) {
            userActionsListener.loadNoticeReactors(entityId, reactionType);
        } else if (reactorType == ReactorType.COMMENT) {
            // For comments, reactionType only sets the title and icon; the load itself takes just
            // the id.
            userActionsListener.loadCommentLikers(entityId);
        }
    }

    /**
     * Unknown names fall back to the laugh icon; a null name makes the string switch throw a
     * NullPointerException.
     */
    private int getReactionIcon(String reactionType) {
        int reactionResId = R.drawable.laugh;
        switch (reactionType) {
            case "like": reactionResId = R.drawable.like; break;
            case "love": reactionResId = R.drawable.love; break;
            case "laugh": reactionResId = R.drawable.laugh; break;
            case "celebrate": reactionResId = R.drawable.celebrate; break;
            case "frown": reactionResId = R.drawable.frown; break;
            case "dislike": reactionResId = R.drawable.dislike; break;
        }
        return reactionResId;
    }

    private void initListHelper(View view, final String reactionType) {
        listHelper = new ListHelper(view);
        // Retry repeats the same dispatch as showReactors, with the reactionType captured for this
        // dialog.
        listHelper.setOnRetry(new Runnable() {
            @Override
            public void run() {
                if (reactorType == ReactorType.NOTICE) {
                    userActionsListener.loadNoticeReactors(entityId, reactionType);
                } else if (reactorType == ReactorType.COMMENT) {
                    userActionsListener.loadCommentLikers(entityId);
                }
            }
        });
    }

    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        searchItems = new ArrayList<>();
        searchItemAdapter = new SearchItemAdapter(searchItems);
        recyclerView.setAdapter(searchItemAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(android.view.View view, int position) {
                showUser(position);
            }
        }));
    }

    /**
     * index is the tapped position and is read from searchItems, the list filled by
     * showReactors(List).
     */
    private void showUser(int index) {
        long id = searchItems.get(index).getId();
        String fullName = searchItems.get(index).getTitle();
        String description = searchItems.get(index).getDescription();
        Avatar avatar = searchItems.get(index).getAvatar();

        Intent intent = new Intent(context, UserViewActivity.class);
        intent.putExtra("userId", id);
        intent.putExtra("title", fullName);
        intent.putExtra("description", description);
        // Only the normal-size avatar link is passed on, and it is null when the server sent a
        // JSON null.
        intent.putExtra("avatar_link_normal", avatar.getLinkNormal());
        context.startActivity(intent);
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
    public void showReactors(List<SearchItem> reactors) {
        // The list object made in initRecyclerView is refilled in place rather than replaced, then
        // the adapter is notified and the list made visible.
        searchItems.clear();
        searchItems.addAll(reactors);
        searchItemAdapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
    }
}
