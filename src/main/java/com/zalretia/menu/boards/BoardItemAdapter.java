/*
 * Shows board list rows in a RecyclerView and turns taps into opening, following or unfollowing a
 * board. Taps come from ListItemViewHolder into onListItemClicked and onFollowClicked. Follow taps
 * go to BoardItemPresenter, which calls back through setFollowing, setRequested, setFollow and
 * setEnabled. Those callbacks only change the status and enabled flag of an item in the list.
 * onBindViewHolder turns that status into the button's look once the presenter calls
 * notifyDataSetChanged. The current user's id is read once at construction and passed along on
 * unfollow.
 */
package com.zalretia.menu.boards;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalretia.R;
import com.zalretia.boards.boardview.BoardViewActivity;
import com.zalretia.data.db.Db;
import com.zalretia.util.App;
import com.zalretia.util.AvatarHelper;

import java.util.List;

public class BoardItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements BoardItemContract.View,BoardItemClickListener {

    /**
     * Rows are found in this list by position for clicks and by generatedId for presenter
     * callbacks.
     */
    private List<BoardItem> listItemList;
    private Context context;
    private BoardItemClickListener boardItemClickListener;
    private BoardItemContract.UserActionsListener userActionsListener;
    private long userId;

    public BoardItemAdapter(Context context, List<BoardItem> listItemList) {
        this.listItemList = listItemList;
        this.context = context;
        // The adapter itself handles the clicks its view holders report.
        this.boardItemClickListener = this;
        // The presenter gets this adapter as its view; the contract's notifyDataSetChanged is met
        // by the inherited RecyclerView.Adapter method.
        userActionsListener = new BoardItemPresenter(context, this);

        // A Db is opened only to read the current user's id once and is closed right after.
        Db db = new Db();
        userId = db.getCurrentUser().getId();
        db.close();
    }

    @Override
    public int getItemCount() {
        return listItemList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ListItemViewHolder instances.
        ListItemViewHolder listItemViewHolder = (ListItemViewHolder) holder;
        BoardItem listItem = listItemList.get(position);

        int avatarSize = 2;
        int avatarType = 3;
        AvatarHelper.loadAvatarToImageView(listItem.getAvatar(), listItemViewHolder.avatar, avatarSize, avatarType, listItem.getTitle());

        listItemViewHolder.title.setText(listItem.getTitle());
        listItemViewHolder.description.setText(listItem.getDescription());
        listItemViewHolder.subDescription.setText(listItem.getSubDescription());

        // Hide Follow buttons, maybe stale values from recycled items
        listItemViewHolder.btnFollow.setVisibility(View.GONE);

        //setting follow button's states
        if(listItem.isShowFollowInfo()) {
            // Status sets the button: null shows Follow, "following" shows Following, "requested"
            // shows Requested, and any other value leaves the button hidden by the reset above.
            // Items that do not ask for follow info never show it.
            if (listItem.getStatus() == null) {
                listItemViewHolder.btnFollow.setVisibility(View.VISIBLE);
                setFollow(listItemViewHolder.btnFollow);
            } else if (listItem.getStatus().equals("following")) {
                listItemViewHolder.btnFollow.setVisibility(View.VISIBLE);
                setFollowing(listItemViewHolder.btnFollow);
            } else if (listItem.getStatus().equals("requested")) {
                listItemViewHolder.btnFollow.setVisibility(View.VISIBLE);
                setRequested(listItemViewHolder.btnFollow);
            }
        }
    }

    /**
     * Button look for a board not yet followed. It re-enables the button, since the recycled view
     * may last have shown Requested.
     */
    public void setFollow(Button btnFollow) {
        Context context = btnFollow.getContext();
        btnFollow.setEnabled(true);
        btnFollow.setText(R.string.follow);
        btnFollow.setBackgroundResource(R.drawable.btn_normal);
        btnFollow.setTextColor(context.getResources().getColor(R.color.btn_text));
    }

    /**
     * Button look for a followed board; tapping it again leads to unFollow through
     * onFollowClicked.
     */
    public void setFollowing(Button btnFollow) {
        Context context = btnFollow.getContext();
        btnFollow.setEnabled(true);
        btnFollow.setText(R.string.following);
        btnFollow.setBackgroundResource(R.drawable.btn_border_selector);
        btnFollow.setTextColor(context.getResources().getColor(R.color.primary));
    }

    public void setRequested(Button btnFollow) {
        Context context = btnFollow.getContext();
        btnFollow.setText(R.string.requested);
        btnFollow.setBackgroundResource(R.drawable.btn_requested_border_selector);
        btnFollow.setTextColor(context.getResources().getColor(R.color.colorToolbarIcon));
        // Only this state disables the button; setFollow and setFollowing enable it again, since
        // a recycled row may come from a requested item.
        btnFollow.setEnabled(false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.
                        from(viewGroup.getContext()).
                        inflate(R.layout.board_list_item, viewGroup, false);

        return new ListItemViewHolder(itemView, boardItemClickListener);
    }

    // Presenter listeners
    @Override
    public void showErrMessage(String msg) {
        // Presenter error text, such as the no-network message, is shown as a toast in the
        // adapter's context.
        App.showToastMessage(context, msg);
    }

    @Override
    public void setFollowing(int generatedId) {
        // Marks the first item whose generatedId matches as followed. The row redraws only when
        // the presenter next calls notifyDataSetChanged. With no match the list is unchanged.
        for (int ii = 0; ii < listItemList.size(); ii++) {
            BoardItem boardItem = listItemList.get(ii);
            if (boardItem.getGeneratedId() == generatedId) {
                boardItem.setStatus("following");
                listItemList.set(ii, boardItem);
                break;
            }
        }
    }

    @Override
    public void setRequested(int generatedId) {
        // Same search as above, setting the pending-request status that makes onBindViewHolder
        // disable the button.
        for (int ii = 0; ii < listItemList.size(); ii++) {
            BoardItem boardItem = listItemList.get(ii);
            if (boardItem.getGeneratedId() == generatedId) {
                boardItem.setStatus("requested");
                listItemList.set(ii, boardItem);
                break;
            }
        }
    }

    @Override
    public void setFollow(int generatedId) {
        // A null status is what onBindViewHolder and onFollowClicked read as not followed.
        for (int ii = 0; ii < listItemList.size(); ii++) {
            BoardItem boardItem = listItemList.get(ii);
            if (boardItem.getGeneratedId() == generatedId) {
                boardItem.setStatus(null);
                listItemList.set(ii, boardItem);
                break;
            }
        }
    }

    @Override
    public void setEnabled(int generatedId, boolean enabled) {
        // A false flag makes onFollowClicked ignore the item while a follow or unfollow request
        // for it is running.
        for (int ii = 0; ii < listItemList.size(); ii++) {
            BoardItem boardItem = listItemList.get(ii);
            if (boardItem.getGeneratedId() == generatedId) {
                boardItem.setEnabled(enabled);
                listItemList.set(ii, boardItem);
                break;
            }
        }
    }
    // end Presenter listeners

    @Override
    public void onFollowClicked(int position) {
        // A position of -1 comes from getAdapterPosition when the holder is no longer bound to a
        // row, and an empty list has nothing to act on.
        if (position < 0 || listItemList.size() <= 0) {
            return;
        }
        BoardItem boardItem = listItemList.get(position);
        // A null status starts a follow, "following" starts an unfollow, and "requested" does
        // nothing.
        if (boardItem.isEnabled()) {
            if (boardItem.getStatus() == null) {
                userActionsListener.follow(boardItem);
            } else if (boardItem.getStatus().equals("following")) {
                userActionsListener.unFollow(userId, boardItem);
            }
        }
    }

    @Override
    public void onListItemClicked(int position) {
        // Starting BoardViewActivity when Board item clicked. Like onFollowClicked, the -1 from
        // getAdapterPosition while the layout is changing is ignored.
        if (position < 0) {
            return;
        }

        // The board id and title go to BoardViewActivity as the "boardId" long extra and the
        // "title" string extra.
        long id = listItemList.get(position).getId();
        String title = listItemList.get(position).getTitle();

        Intent i = new Intent(context, BoardViewActivity.class);
        i.putExtra("boardId", id);
        i.putExtra("title", title);
        context.startActivity(i);
    }

    /**
     * Holds a row's views and forwards taps by adapter position. The position is read at click
     * time, so a moved row reports its current index.
     */
    public static class ListItemViewHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout rlListItem;
        protected ImageView avatar;
        protected TextView title;
        protected TextView description;
        protected TextView subDescription;
        protected Button btnFollow;

        public ListItemViewHolder(View v, final BoardItemClickListener boardItemClickListener) {
            super(v);
            rlListItem = v.findViewById(R.id.rlListItem);
            avatar = v.findViewById(R.id.imgAvatar);
            title = v.findViewById(R.id.title);
            description = v.findViewById(R.id.description);
            subDescription = v.findViewById(R.id.subDescription);
            btnFollow = v.findViewById(R.id.btnFollow);
            btnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Follow taps go to onFollowClicked, apart from the row listener below.
                    boardItemClickListener.onFollowClicked(getAdapterPosition());
                }
            });
            // One listener is shared by the row and its avatar and text views, so a tap on any of
            // them opens the board.
            View.OnClickListener cl = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boardItemClickListener.onListItemClicked(getAdapterPosition());
                }
            };
            rlListItem.setOnClickListener(cl);
            avatar.setOnClickListener(cl);
            title.setOnClickListener(cl);
            description.setOnClickListener(cl);
            subDescription.setOnClickListener(cl);
        }
    }
}
