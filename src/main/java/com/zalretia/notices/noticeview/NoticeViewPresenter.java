/*
 * Drives the notice detail screen. It loads a notice from the local database or, if it is not
 * there, from the server, looks up its board, poster and first attached file, and hands them to
 * the view. It also deletes notices, downloads an attachment and submits read status. Server calls
 * go through the notice client with Retrofit callbacks, and each database lookup opens its own
 * short-lived Db session and closes it. The downloadId field links downloadFile to cancelDownload,
 * so a cancel reaches only the most recently started download.
 */
package com.zalretia.notices.noticeview;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalretia.R;
import com.zalretia.conn.retrofit.clients.NoticeClient;
import com.zalretia.conn.retrofit.clients.RetrofitNoticeClient;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.controllers.NoticeController;
import com.zalretia.data.db.controllers.NoticeItemController;
import com.zalretia.data.db.models.Attachment;
import com.zalretia.data.db.models.Board;
import com.zalretia.data.db.models.File;
import com.zalretia.data.db.models.Notice;
import com.zalretia.data.db.models.User;
import com.zalretia.util.App;
import com.zalretia.util.AppLogger;
import com.zalretia.util.DateHelper;
import com.zalretia.util.ThrowableRunnable;

import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticeViewPresenter implements NoticeViewContract.UserActionsListener {
    private final Context context;
    private final String TAG = "NoticeView";
    private final NoticeClient noticeClient;
    private final NoticeController noticeController;
    private final NoticeViewContract.View noticeView;
    /**
     * Id of the task started by the last downloadFile call; it stays 0 until a download starts,
     * and each new download overwrites it.
     */
    private int downloadId = 0;

    public NoticeViewPresenter(Context context,
                               @NonNull NoticeViewContract.View noticeView) {
        this.context = context;
        this.noticeView = noticeView;
        this.noticeClient = new RetrofitNoticeClient(context);
        this.noticeController = new NoticeController(null);
    }

    @Override
    public void loadLocal(long noticeId) {
        AppLogger.d(TAG, "Loading locally...");
        noticeView.setProgressIndicator(true);

        // A notice missing locally falls back to loadRemote, which turns the progress indicator on
        // again and fetches the same id from the server.
        Notice notice = noticeController.load(noticeId);
        if (notice == null) {
            AppLogger.d(TAG, "Loading online...");
            loadRemote(noticeId);
        } else {
            Board board = getBoard(notice);
            User user = getNoticePoster(notice);

            // The flag passed to showNoticeFile is true here, where the file comes from the local
            // database; loadRemote passes false for a file built from JSON.
            File file = getFile(notice);
            if (file == null) {
                noticeView.showNotice(notice, board, user);
            } else {
                noticeView.showNoticeFile(notice, file, true, board, user);
            }
        }
    }

    @Override
    public void delete(final Notice notice) {
        noticeView.setProgressDeleteIndicator(true);
        // Local rows are removed only after the server confirms the delete. On a non-success
        // status or a network failure nothing local changes; the indicator is cleared and a
        // connection toast is shown.
        noticeClient.delete(notice.getId(), new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    // Three handlers are passed. The first does the database work, and its finally
                    // block closes the session even if the delete throws. The second clears the
                    // indicator, shows the deleted toast and finishes the view. The third receives
                    // a Throwable, logs it and shows an error toast.
                    App.runAsync(
                            new Runnable() {
                                @Override
                                public void run() {
                                    Db db = new Db();
                                    try {
                                        // Refresh reloads the passed-in notice through this new
                                        // session before the controller deletes it. A notice
                                        // loaded from the server has no local row to delete.
                                        if (db.getDaoSession().getNoticeDao().load(notice.getId()) != null) {
                                            db.getDaoSession().getNoticeDao().refresh(notice);
                                            NoticeController noticeController = new NoticeController(db);
                                            noticeController.delete(notice);
                                        }
                                    } finally {
                                        db.close();
                                    }
                                }
                            },
                            new Runnable() {
                                @Override
                                public void run() {
                                    noticeView.setProgressDeleteIndicator(false);
                                    String message = context.getResources().getString(R.string.notice_deleted);
                                    App.showToastMessage(context, message);
                                    noticeView.finish();
                                }
                            },
                            new ThrowableRunnable() {
                                @Override
                                public void run(Throwable throwable) {
                                    AppLogger.e("NoticeViewPresenter", throwable.getMessage(), throwable);
                                    noticeView.setProgressDeleteIndicator(false);
                                    String message = "Sorry, something went wrong while deleting notice";
                                    App.showToastMessage(context, message);
                                }
                            }
                    );
                } else {
                    noticeView.setProgressDeleteIndicator(false);
                    App.showToastMessage(context, context.getString(R.string.unable_to_connect));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                noticeView.setProgressDeleteIndicator(false);
                App.showToastMessage(context, context.getString(R.string.unable_to_connect));
                AppLogger.e(TAG, t.getMessage(), t);
            }
        });
    }

    /**
     * Returns the first file of the first attachment, or null when the notice has no attachments
     * or that attachment has no files; later attachments and files are ignored. The notice is
     * refreshed through a fresh session before its attachment list is read, and the session is
     * closed on both return paths.
     */
    private File getFile(Notice notice) {
        Db db = new Db();
        db.getDaoSession().getNoticeDao().refresh(notice);
        List<Attachment> attachments = notice.getAttachmentList();
        if (attachments.size() > 0) {
            List<File> files = attachments.get(0).getFileList();
            if (files.size() > 0) {
                db.close();
                return files.get(0);
            }
        }
        db.close();
        return null;
    }

    @Override
    public void loadRemote(long noticeId) {
        noticeView.setProgressIndicator(true);

        // The body carries the notice under "notice" and may carry a "file" object. Both an absent
        // "file" key and a JSON null lead to showNotice without a file.
        noticeClient.load(noticeId, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    Notice notice = noticeController.fromJson(response.body().getAsJsonObject("notice"));
                    // Board and poster are looked up in local tables by the ids on the parsed
                    // notice, so either can be null when that row is not stored locally.
                    Board board = getBoard(notice);
                    User poster = getNoticePoster(notice);

                    if(response.body().has("file")) {
                        if (response.body().get("file").isJsonNull()) {
                            noticeView.showNotice(notice, board, poster);
                        } else {
                            JsonObject fileJson = response.body().getAsJsonObject("file");
                            // Every file field is read without a presence check, so a file object
                            // that lacks any of these keys throws instead of showing the notice.
                            long fileId         = fileJson.get("id").getAsLong();
                            long attachmentId   = fileJson.get("attachmentId").getAsLong();
                            long fileSize       = fileJson.get("size").getAsLong();
                            String fileName     = fileJson.get("fileName").getAsString();
                            String mimeType     = fileJson.get("mimeType").getAsString();
                            Date dateCreatedFile = DateHelper.getDate(fileJson.get("dateCreated").getAsLong());
                            Date dateUpdatedFile = DateHelper.getDate(fileJson.get("dateUpdated").getAsLong());

                            // The File is assembled in memory only and nothing here saves it, so
                            // it has no path until a download completes.
                            File file = new File();
                            file.setId(fileId);
                            file.setAttachmentId(attachmentId);
                            file.setSize(fileSize);
                            file.setName(fileName);
                            file.setMimeType(mimeType);
                            file.setDateCreated(dateCreatedFile);
                            file.setDateUpdated(dateUpdatedFile);

                            noticeView.showNoticeFile(notice, file, false, board, poster);
                        }
                    } else {
                        noticeView.showNotice(notice, board, poster);
                    }
                } else {
                    noticeView.setErrorMessage();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                noticeView.setErrorMessage();
            }
        });
    }

    @Override
    public void downloadFile(String fileUrl, String filePath, long fileId) {
        final String token = Db.getAuthToken();
        noticeView.setProgressDownloadIndicator(true);

        // Only a URL containing that localhost prefix is rewritten to the other host with an added
        // /v0/ segment; any other URL is used as given.
        final String URL = fileUrl.replace("http://localhost:8000/", "http://10.0.2.2:8000/v0/");

        // Of the listener callbacks, only completed, error, the long paused and the long progress
        // do anything; the rest are empty.
        downloadId = FileDownloader.getImpl().create(URL)
                .setPath(filePath)
                .addHeader("X-API-TOKEN", token)
                .setListener(new FileDownloadLargeFileListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        // The percentage is computed in long arithmetic before the int cast, so
                        // large byte counts don't overflow. For example, 1,500,000,000 bytes of
                        // 3,000,000,000 gives 150,000,000,000 / 3,000,000,000 = 50.
                        int progress = (int) (soFarBytes * 100 / totalBytes);
                        noticeView.setProgressDownloadIndicator(progress);
                        AppLogger.d(TAG, "Progress-" + progress + "%");
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        // The view is told to load the file before the database update. The path
                        // is saved only if a File row with fileId exists locally; otherwise the
                        // downloaded path is not recorded.
                        noticeView.loadFile();

                        Db db = new Db();
                        File file = db.getDaoSession().getFileDao().load(fileId);
                        if (file != null) {
                            file.setPath(filePath);
                            db.getDaoSession().getFileDao().update(file);
                        }
                        db.close();
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                        noticeView.setProgressDownloadIndicator(false);
                        noticeView.setDownloadError();
                        AppLogger.e(TAG, "Download paused/stopped");
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable throwable) {
                        noticeView.setProgressDownloadIndicator(false);
                        noticeView.setDownloadError();
                        AppLogger.e(TAG, throwable.toString());
                        App.showToastMessage(context, "Error downloading file, please try again");
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }
                }).start();
    }

    @Override
    public void cancelDownload() {
        // Only the task recorded by the most recent downloadFile call is paused; earlier tasks are
        // no longer tracked.
        FileDownloader.getImpl().pause(downloadId);
    }

    @Override
    public void submitRead() {
        // Only a work runnable is passed, with no success or error handler, so nothing is reported
        // back to the view.
        App.runAsync(
                new Runnable() {
                    @Override
                    public void run() {
                        NoticeItemController itemController = new NoticeItemController(context);
                        itemController.submitRead();
                    }
                }
        );
    }

    /**
     * A null notice gives null without opening a database. Otherwise the board is read by the
     * notice's board id in a one-off session, and the result is null if no such row exists.
     */
    private Board getBoard(Notice notice) {
        if (notice == null) {
            return null;
        }
        Db db = new Db();
        Board board = db.getDaoSession().getBoardDao().load(notice.getBoardId());
        db.close();
        return board;
    }

    private User getNoticePoster(Notice notice) {
        if (notice == null) {
            return null;
        }
        Db db = new Db();
        // loadDeep loads the user together with its related entities in one call, before the
        // session is closed.
        User poster = db.getDaoSession().getUserDao().loadDeep(notice.getUserId());
        db.close();
        return poster;
    }
}
