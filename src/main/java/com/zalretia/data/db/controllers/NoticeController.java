/*
 * Loads single notices with their own Db, parses notice JSON, and deletes notices with their
 * children through the shared Db.
 */
package com.zalretia.data.db.controllers;

import com.google.gson.JsonObject;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.models.Attachment;
import com.zalretia.data.db.models.Notice;
import com.zalretia.data.db.models.NoticeDao;
import com.zalretia.data.db.models.NoticeItem;
import com.zalretia.util.DateHelper;

import java.util.List;

public class NoticeController {

    Db db;

    public NoticeController(Db db) {
        this.db = db;
    }

    /**
     * The returned Notice was loaded on a session that is already closed by the time it is
     * returned.
     */
    public Notice load(long id) {
        Db db = new Db();

        NoticeDao noticeDao = db.getDaoSession().getNoticeDao();
        Notice notice = noticeDao.load(id);

        db.close();

        return notice;
    }

    /**
     * Title and content may be JSON null; every other key must be present and non-null.
     */
    public Notice fromJson(JsonObject jsonNotice) {

        Notice notice = new Notice();
        notice.setId(jsonNotice.get("id").getAsLong());
        notice.setBoardId(jsonNotice.get("boardId").getAsLong());
        notice.setTitle(jsonNotice.get("title").isJsonNull() ? null : jsonNotice.get("title").getAsString());
        notice.setContent(jsonNotice.get("content").isJsonNull() ? null : jsonNotice.get("content").getAsString());
        notice.setReactionsEnabled(jsonNotice.get("reactionsEnabled").getAsBoolean());
        notice.setCommentsEnabled(jsonNotice.get("commentsEnabled").getAsBoolean());
        notice.setDateCreated(DateHelper.getDate(jsonNotice.get("dateCreated").getAsLong()));
        notice.setDateUpdated(DateHelper.getDate(jsonNotice.get("dateUpdated").getAsLong()));
        return notice;
    }

    /**
     * Order: attachments (which delete their files), then notice items found by notice id, then
     * the notice row. It needs an open Db in the field.
     */
    public void delete(Notice notice) {
        AttachmentController attachmentController = new AttachmentController(db);

        List<Attachment> attachments = notice.getAttachmentList();
        for (Attachment attachment : attachments) {
            attachmentController.delete(attachment);
        }

        NoticeItemController noticeItemController = new NoticeItemController(db);
        List<NoticeItem> noticeItems = noticeItemController.getNoticeItems(notice);
        for (NoticeItem noticeItem : noticeItems) {
            noticeItemController.delete(noticeItem);
        }

        NoticeDao noticeDao = db.getDaoSession().getNoticeDao();
        noticeDao.delete(notice);
    }

}
