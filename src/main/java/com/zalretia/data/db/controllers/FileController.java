/*
 * Deletes one File row through the caller's shared Db.
 */
package com.zalretia.data.db.controllers;

import com.zalretia.data.db.Db;
import com.zalretia.data.db.models.File;
import com.zalretia.data.db.models.FileDao;

public class FileController {

    Db db;

    public FileController(Db db) {
        this.db = db;
    }

    public void delete(File file) {
        FileDao fileDao = db.getDaoSession().getFileDao();
        fileDao.delete(file);
    }
}
