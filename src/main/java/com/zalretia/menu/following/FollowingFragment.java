/*
 * Shows the boards the user follows as a vertical list and opens BoardViewActivity for a tapped
 * row. The presenter is created in onCreateView and asked to load on every onResume. It hands back
 * Board rows through listLoadedFollowing, which rebuilds boardItems in place and notifies the
 * adapter. boardItems is the same list the adapter was given, and taps are mapped by position into
 * it, so the list and the adapter must stay in step.
 */
package com.zalretia.menu.following;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalretia.R;
import com.zalretia.boards.boardview.BoardViewActivity;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.models.Board;
import com.zalretia.data.db.models.Organization;
import com.zalretia.data.db.models.OrganizationDao;
import com.zalretia.layout.RecyclerItemClickListener;
import com.zalretia.menu.boards.BoardItem;
import com.zalretia.menu.boards.BoardItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class FollowingFragment extends Fragment implements FollowingContract.View {
    /**
     * Created in onCreateView, so the loadFollowing call in onResume depends on the view having
     * been built first.
     */
    FollowingContract.UserActionsListener userActionsListener;

    private RecyclerView recyclerView;
    private BoardItemAdapter boardItemAdapter;
    private List<BoardItem> boardItems;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_following, container, false);
        bindViews(view);
        initViews();
        userActionsListener = new FollowingPresenter(getActivity(), this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Load list of following
        userActionsListener.loadFollowing();
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
    }
    private void initViews() {
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        // This list instance is shared with the adapter; later updates change it in place rather
        // than replacing it, so the adapter keeps seeing the current rows.
        boardItems = new ArrayList<>();
        boardItemAdapter = new BoardItemAdapter(getActivity(), boardItems);
        recyclerView.setAdapter(boardItemAdapter);

        // For OnItemClickListener on recycler view
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                showBoard(position);
            }
        }));
    }

    /**
     * position comes from the touch listener and indexes boardItems directly; the board's id and
     * title travel to the next screen as the "boardId" and "title" extras.
     */
    public void showBoard(int position) {
        Intent intent = new Intent(getActivity(), BoardViewActivity.class);
        BoardItem boardItem = boardItems.get(position);
        intent.putExtra("boardId", boardItem.getId());
        intent.putExtra("title", boardItem.getTitle());
        startActivity(intent);
    }

    @Override
    public void setProgressIndicator(boolean active) {
        // TODO: Progress
    }

    /**
     * Clearing first makes each reload on resume replace the rows rather than add duplicates. Each
     * board's organization is looked up by id, and when none is stored the sub-description stays
     * unset. The database opened here is closed after the loop, before the adapter is told to
     * redraw.
     */
    @Override
    public void listLoadedFollowing(List<Board> following) {
        Db db = new Db();
        boardItems.clear();
        for (Board board : following) {
            BoardItem boardItem = new BoardItem();
            boardItem.setId(board.getId());
            boardItem.setTitle(board.getName());
            boardItem.setDescription(board.getDescription());
            boardItem.setAvatar(board.getAvatar());
            OrganizationDao organizationDao = db.getDaoSession().getOrganizationDao();
            Organization organization = organizationDao.load(board.getOrganizationId());
            if (organization != null) {
                boardItem.setSubDescription(organization.getUsername());
            }
            boardItems.add(boardItem);
        }
        db.close();
        boardItemAdapter.notifyDataSetChanged();
    }
}
