/*
 * Builds the notices list from the database. It reads every NoticeItem newest first by creation
 * date, joins each one to its Notice and that notice's Board, and turns them into NoticeListItem
 * rows. Items without a notice are skipped, so the result can be shorter than the query. The work
 * runs on the caller's thread, and the finished list, possibly empty, is handed to the view
 * exactly once.
 */
package com.zalretia.menu.notices;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zalretia.data.db.Db;
import com.zalretia.data.db.models.Board;
import com.zalretia.data.db.models.Notice;
import com.zalretia.data.db.models.NoticeItem;
import com.zalretia.data.db.models.NoticeItemDao;
import com.zalretia.notices.layout.NoticeListItem;
import com.zalretia.util.DateHelper;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;

public class NoticesPresenter implements NoticesContract.UserActionsListener {
    private final NoticesContract.View view;
    private Context context;

    public NoticesPresenter(@NonNull NoticesContract.View view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void loadNotices() {
        final List<NoticeListItem> noticeListItems = new ArrayList<>();

        // A new Db is opened for each load and closed after the loop, before the view is called.
        final Db db = new Db();
        final NoticeItemDao noticeItemDao = db.getDaoSession().getNoticeItemDao();
        final List<NoticeItem> noticeItems = noticeItemDao.queryBuilder()
                .orderDesc(NoticeItemDao.Properties.DateCreated)
                .list();
        // Holds only the board of the previous row, so boards A, A, B, A in that order cost three
        // lookups: A, then B, then A again.
        Board board = null;
        for(final NoticeItem noticeItem : noticeItems) {
            final Notice notice = noticeItem.getNotice();

            if(notice != null) {
                NoticeListItem noticeListItem = new NoticeListItem();
                noticeListItem.setTitle(notice.getTitle());
                noticeListItem.setId(notice.getId());
                noticeListItem.setBoardId(notice.getBoardId());

                // Reuse the previously loaded board when consecutive notices share it
                if(board != null && notice.getBoardId() == board.getId().longValue()){
                    noticeListItem.setBoardTitle(board.getName());
                    noticeListItem.setAvatar(board.getAvatar());
                }
                else {
                    board = db.getDaoSession().getBoardDao().loadDeep(notice.getBoardId());
                    // If loadDeep finds nothing, board becomes null, this row gets no board title
                    // or avatar, and the next row loads its board afresh.
                    if(board != null){
                        noticeListItem.setBoardTitle(board.getName());
                        noticeListItem.setAvatar(board.getAvatar());
                    }
                }

                noticeListItem.setRead(noticeItem.getIsRead());
                noticeListItem.setNoticeItemId(noticeItem.getId());

                String content = notice.getContent();
                // Jsoup parses the HTML and text() keeps only the visible text, so "<p>Hi
                // <b>all</b></p>" becomes "Hi all".
                content = Jsoup.parse(content).text();
                noticeListItem.setContent(content);

                String time = DateHelper.getPrettyTimeDifference(notice.getDateCreated());
                noticeListItem.setTime(time);

                noticeListItem.setHasAttachment(notice.getHasAttachment());

                noticeListItems.add(noticeListItem);
            }
        }

        db.close();

        view.listLoadedNotices(noticeListItems);
    }
}
