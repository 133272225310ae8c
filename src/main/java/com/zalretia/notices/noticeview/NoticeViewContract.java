/*
 * Declares both sides of the notice screen: UserActionsListener is what the view calls to load,
 * download, cancel, mark read and delete, and View is what can be called back to show a notice,
 * its attachment state, progress and errors. NoticeViewActivity implements View and holds a
 * NoticeViewPresenter as its listener.
 */
package com.zalretia.notices.noticeview;

import com.zalretia.data.db.models.Board;
import com.zalretia.data.db.models.File;
import com.zalretia.data.db.models.Notice;
import com.zalretia.data.db.models.User;

public class NoticeViewContract {
    interface UserActionsListener {
        void loadLocal(long noticeId);
        void loadRemote(long noticeId);
        void downloadFile(String sourceUrl, String destinationPath,long fileId);
        void cancelDownload();
        void submitRead();
        void delete(Notice notice);
    }

    interface View {
        void setProgressIndicator(boolean active);
        void setProgressDownloadIndicator(int progress);
        void setProgressDownloadIndicator(boolean active);
        void setProgressDeleteIndicator(boolean active);
        void setDownloadError();
        void setDownloadComplete();
        void setErrorMessage();
        void finish();
        void showNotice(Notice notice, Board board, User poster);
        void showNoticeFile(Notice notice, File file, boolean isLocal, Board board, User poster);
        void loadFile();
    }
}
