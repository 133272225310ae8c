/*
 * Starts a background multipart upload of a file notice through the Android upload service
 * library. The upload posts to the ServiceGenerator base URL plus a fixed path, sending the token
 * read from Db as an X-API-TOKEN header. Progress and completion are reported to the supplied
 * UploadStatusDelegate. The method returns the library's upload id, or null if building or
 * starting the request throws.
 */
package com.zalretia.conn.retrofit.clients;

import android.content.Context;

import com.zalretia.data.db.Db;
import com.zalretia.conn.retrofit.services.ServiceGenerator;
import com.zalretia.util.AppLogger;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadStatusDelegate;

public class UploadClient {

    private Context context;
    /**
     * Appended directly to ServiceGenerator.getBaseUrl(), so the base URL must end with "/" for
     * the path to join correctly.
     */
    private final String URL_FILE_NOTICE = "notices/filenotice";

    public UploadClient(Context context)
    {
        this.context = context;
    }

    public String uploadFileNotice(long boardId,String title, String content, boolean reactionsEnabled,
                                   boolean commentsEnabled, String filePath, UploadStatusDelegate uploadStatusDelegate)
    {
        // Stays null when an exception is thrown, and that null is the caller's only sign that the
        // upload never started.
        String uploadId = null;
        String authToken = Db.getAuthToken();
        try {

            // The file is sent as the part named "file". Booleans are encoded as "1" or "0", so
            // true, false becomes reactionsEnabled=1, commentsEnabled=0.
            uploadId = new MultipartUploadRequest(context, ServiceGenerator.getBaseUrl() + URL_FILE_NOTICE)
                    .addHeader("X-API-TOKEN", authToken)
                    .addFileToUpload(filePath, "file")
                    .addParameter("boardId", String.valueOf(boardId))
                    .addParameter("title", title)
                    .addParameter("content", content)
                    .addParameter("reactionsEnabled", reactionsEnabled ? "1" : "0")
                    .addParameter("commentsEnabled", commentsEnabled ? "1" : "0")
                    .setDelegate(uploadStatusDelegate)
                    .startUpload();

        }catch (Exception exc)
        {
            // The exception is logged and swallowed rather than rethrown.
            AppLogger.e("AndroidUploadService", exc.getMessage(), exc);
        }
        return uploadId;
    }
}
