/*
 * Sends a new notice to the server and reports the outcome to the create screen. createNotice
 * posts text only through the Retrofit notice client. createFileNotice hands the title, body and
 * file path to the upload client and gets progress and results through an UploadStatusDelegate.
 * Both turn the view's progress indicator on at the start and off in every ending callback, which
 * also re-enables posting in the activity. After a file upload returns 201, the uploaded file is
 * copied into local storage under a name built from the server's file id.
 */
package com.zalretia.notices.noticecreate;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalretia.R;
import com.zalretia.analytics.AppEvents;
import com.zalretia.conn.retrofit.clients.NoticeClient;
import com.zalretia.conn.retrofit.clients.RetrofitNoticeClient;
import com.zalretia.conn.retrofit.clients.UploadClient;
import com.zalretia.data.storage.Storage;
import com.zalretia.util.App;
import com.zalretia.util.AppLogger;
import com.zalretia.util.ErrorHelper;
import com.zalretia.util.FileHelper;

import java.io.File;
import java.io.IOException;

import net.gotev.uploadservice.ServerResponse;
import net.gotev.uploadservice.UploadInfo;
import net.gotev.uploadservice.UploadStatusDelegate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticeCreatePresenter implements NoticeCreateContract.UserActionsListener {

    private final NoticeCreateContract.View noticeCreateView;
    private final NoticeClient noticeClient;
    private final UploadClient uploadClient;
    private Context context;
    private AppEvents appEvents;
    // UploadService holds a delegate only weakly: this keeps it while the upload runs
    private UploadStatusDelegate uploadStatusDelegate;

    public NoticeCreatePresenter(Context context, @NonNull NoticeCreateContract.View noticeCreateView) {
        this.context = context;
        this.noticeCreateView = noticeCreateView;
        this.noticeClient = new RetrofitNoticeClient(context);
        uploadClient = new UploadClient(context);
        appEvents = new AppEvents(context);
    }

    @Override
    public void createNotice(long boardId, String title, String content, boolean reactionsEnabled, boolean commentEnabled) {

        AppLogger.d("NoticeCreatePresenter", "Reactions: "+ reactionsEnabled + " Comments: "+ commentEnabled);

        // Turned on before the request so the activity blocks repeat posts; each callback below
        // turns it off again.
        noticeCreateView.setProgressIndicator(true);
        noticeClient.create(boardId, title, content, reactionsEnabled, commentEnabled, new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                noticeCreateView.setProgressIndicator(false);
                // Success closes the screen and 400 shows the server's errors through ErrorHelper.
                // Any other status, or a network failure, shows the generic connection message.
                if(response.isSuccessful()){
                    appEvents.sendCreateNotice(false); // without file
                    App.showToastMessage(context, "Notice posted!");
                    noticeCreateView.finish();
                }else if(response.code() == 400){
                    String errMsg = ErrorHelper.getErrors(context, response);
                    noticeCreateView.showErrMessage(errMsg);
                }else{
                    noticeCreateView.showErrMessage(context.getString(R.string.unable_to_connect));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                noticeCreateView.setProgressIndicator(false);
                noticeCreateView.showErrMessage(context.getString(R.string.unable_to_connect));
            }
        });
    }

    @Override
    public void createFileNotice(long boardId, String title, String content, String filePath, boolean reactionsEnabled, boolean commentEnabled) {

        noticeCreateView.setProgressIndicator(true);

        uploadClient.uploadFileNotice(boardId, title, content, reactionsEnabled, commentEnabled, filePath, uploadStatusDelegate = new UploadStatusDelegate() {
            @Override
            public void onProgress(Context context, UploadInfo uploadInfo) {
                // Each progress percentage goes to the int overload of setProgressIndicator.
                noticeCreateView.setProgressIndicator(uploadInfo.getProgressPercent());
            }

            @Override
            public void onError(Context context, UploadInfo uploadInfo, ServerResponse serverResponse, Exception e) {
                noticeCreateView.setProgressIndicator(false);
                noticeCreateView.showErrMessage("Sorry, unable to post notice. Please try again later.");
            }

            @Override
            public void onCompleted(Context context, UploadInfo uploadInfo, ServerResponse serverResponse) {
                noticeCreateView.setProgressIndicator(false);
                // Only 201 counts as posted; any other completed status shows a toast and leaves
                // the screen open.
                if (serverResponse.getHttpCode() == 201) {
                    noticeCreateView.finish();

                    // Get json response
                    JsonParser jsonParser = new JsonParser();

                    // Expects a JSON object with a "file" object holding "id" and "fileName"; a
                    // body of another shape throws here.
                    JsonObject responseJsonObj = jsonParser.parse(serverResponse.getBodyAsString()).getAsJsonObject();
                    JsonObject fileJsonObj = responseJsonObj.getAsJsonObject("file");

                    long fileId = fileJsonObj.get("id").getAsLong();
                    String fileName = fileJsonObj.get("fileName").getAsString();
                    String basePath = Storage.getAvailableStoragePath(context);
                    String ext = FileHelper.getFileExt(fileName);
                    String name = FileHelper.getFileName(fileName);

                    // If FileHelper splits "report.pdf" into "report" and "pdf", then id 42 gives
                    // "report-42.pdf" under the storage path.
                    String endName = name + "-" + fileId +"." + ext;
                    String endPath = basePath + "/" + endName;

                    File fromFile = new File(filePath);
                    File toFile = new File(endPath);

                    try {
                        // The copy runs only when the built name is a single plain segment;
                        // otherwise no local copy is made and the success path still runs.
                        if (isPlainFileName(endName)) {
                            Storage.copy(fromFile, toFile);
                        }
                    } catch (IOException e) {
                        // A failed copy is logged and reported but does not stop the success
                        // handling below.
                        AppLogger.e("NoticeCreatePresenter", e.getMessage(), e);
                        FirebaseCrash.report(e);
                    }


                    App.showToastMessage(context, "Notice posted!");
                    noticeCreateView.finish();
                    appEvents.sendCreateNotice(true); // with file
                }else{
                    App.showToastMessage(context, "Sorry, error posting notice");
                }
            }

            @Override
            public void onCancelled(Context context, UploadInfo uploadInfo) {
                noticeCreateView.setProgressIndicator(false);
                noticeCreateView.showErrMessage("Sorry, unable to post notice. Please try again later.");
            }
        });
    }

    /**
     * Rejects names containing '/', '\\' or a NUL character, and any name that File.getName()
     * would not return unchanged. For example "a/b.pdf" fails the first test, while
     * "report-42.pdf" passes all four.
     */
    private static boolean isPlainFileName(String fileName) {
        return fileName.indexOf('/') < 0
                && fileName.indexOf('\\') < 0
                && fileName.indexOf('\0') < 0
                && new File(fileName).getName().equals(fileName);
    }
}
