/*
 * Deletes an attachment and its files through the caller's shared Db.
 */
package com.zalretia.data.db.controllers;

import com.zalretia.data.db.Db;
import com.zalretia.data.db.models.Attachment;
import com.zalretia.data.db.models.AttachmentDao;
import com.zalretia.data.db.models.File;

import java.util.List;

public class AttachmentController {

    Db db;

    public AttachmentController(Db db) {
        this.db = db;
    }

    /**
     * Files go first and the attachment row last, all through the same session; the Db passed to
     * the constructor must be open.
     */
    public void delete(Attachment attachment) {
        FileController fileController = new FileController(db);
        List<File> files = attachment.getFileList();
        for (File file : files) {
            fileController.delete(file);
        }

        AttachmentDao attachmentDao = db.getDaoSession().getAttachmentDao();
        attachmentDao.delete(attachment);
    }
}
