/*
 * Pairs the view role, which NoticeCreateActivity implements, with the user-actions role the
 * presenter implements, so each side calls the other only through these methods.
 */
package com.zalretia.notices.noticecreate;

public class NoticeCreateContract {

    interface View{
        void setProgressIndicator(boolean active);
        void setProgressIndicator(int progress);
        void showErrMessage(String err);
        void finish();
    }

    interface UserActionsListener{
        void createNotice(long boardId, String title, String content, boolean reactionsEnabled, boolean commentEnabled);
        void createFileNotice(long boardId, String title, String content, String filePath, boolean reactionsEnabled, boolean commentEnabled);
    }

}
