/*
 * Shows a single notice: its HTML body in a WebView, its title, update time, poster and board,
 * and, for file notices, an attachment card that can be downloaded and opened. onCreate reads the
 * ids from the launching intent, builds a ResponsesView and a NoticeViewPresenter that gets this
 * activity as its view, and asks it to load the notice locally; the NoticeViewContract.View
 * methods below are the callbacks it can use. filePath and actualFile are shared state across
 * those callbacks: filePath is where the attachment is or will be saved, and actualFile is set
 * when a file was found there, which is what lets openAttachment act. The options menu shows
 * analytics, settings and delete according to the user's roles in the board's organization.
 */
package com.zalretia.notices.noticeview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.firebase.crash.FirebaseCrash;
import com.zalretia.R;
import com.zalretia.analytics.AppEvents;
import com.zalretia.analytics.notice.NoticeAnalyticsActivity;
import com.zalretia.collaboration.Roles;
import com.zalretia.conn.retrofit.services.ServiceGenerator;
import com.zalretia.data.db.Db;
import com.zalretia.data.db.controllers.BoardController;
import com.zalretia.data.db.models.Board;
import com.zalretia.data.db.models.Notice;
import com.zalretia.data.db.models.NoticeItem;
import com.zalretia.data.db.models.User;
import com.zalretia.data.storage.Storage;
import com.zalretia.notices.comments.CommentsActivity;
import com.zalretia.notices.responses.ResponsesView;
import com.zalretia.notices.responses.settings.NoticeSettingsContract;
import com.zalretia.notices.responses.settings.NoticeSettingsView;
import com.zalretia.util.App;
import com.zalretia.util.AppLogger;
import com.zalretia.util.AvatarHelper;
import com.zalretia.util.DateHelper;
import com.zalretia.util.FileHelper;
import com.zalretia.util.PartialErrorHelper;
import com.zalretia.util.ToolbarHelper;

import java.io.File;
import java.util.List;

public class NoticeViewActivity extends AppCompatActivity implements NoticeViewContract.View {

    private final String TAG = "NoticeView";
    @BindView(R.id.llPoster)
    RelativeLayout llPoster;
    @BindView(R.id.imgAvatar)
    ImageView imgAvatar;
    @BindView(R.id.tvToolBarTitle)
    TextView tvToolBarTitle;
    @BindView(R.id.tvToolBarDescription)
    TextView tvToolBarDescription;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.txtTime)
    TextView txtTime;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.card_attachment)
    LinearLayout cardAttachment;
    @BindView(R.id.card_notice)
    LinearLayout cardNotice;
    @BindView(R.id.txtAttachmentName)
    TextView txtAttachmentName;
    @BindView(R.id.txtAttachmentSize)
    TextView txtAttachmentSize;
    @BindView(R.id.imgAttachment)
    ImageView imgAttachment;
    @BindView(R.id.progressView)
    CircularProgressView progressView;
    @BindView(R.id.btnCancelDownload)
    ImageButton btnCancelDownload;
    @BindView(R.id.btnDownloadAttachment)
    ImageButton btnDownloadAttachment;

    /**
     * Ids from the launching intent, 0 when absent: noticeId must be positive for a ResponsesView
     * to exist, and noticeItemId must be positive for updateIsRead to touch the database.
     */
    private long noticeId = 0;
    private long noticeItemId = 0;
    private long boardId = 0;
    private NoticeViewContract.UserActionsListener userActionsListener;
    private PartialErrorHelper partialErrorHelper;
    private Notice notice;
    /**
     * Attachment record of the shown notice, set in showNoticeFile; downloadAttachment reads its
     * id to build the download link.
     */
    com.zalretia.data.db.models.File file;
    private boolean isRead;
    private AppEvents appEvents;
    /**
     * Target path of the attachment, either the stored path of an existing file or one built in
     * the available storage directory; null until showNoticeFile runs.
     */
    String filePath;
    /**
     * Set to the attachment on disk when a check finds it and cleared when a check finds it
     * missing; openAttachment does nothing while it is null.
     */
    java.io.File actualFile;

    //Responses
    private ResponsesView responsesView;
    /**
     * Progress dialog for deletion, created on first use and re-shown after that.
     */
    private MaterialDialog dialogDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_view);
        ToolbarHelper.init(this, R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout; the @BindView fields are null until this call.
        ButterKnife.bind(this);

        // Must run before the ResponsesView and presenter are built, since both use noticeId; if
        // the extras cannot be read the activity is finishing and the ids stay 0.
        loadNoticeFromIntent();
        initPartialErrorHelper();
        appEvents = new AppEvents(this);
        if (noticeId > 0) responsesView = new ResponsesView(this, noticeId);
        // UTF-8 becomes the WebView's default encoding; the loadData calls also pass charset=utf-8
        // in the MIME type.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        userActionsListener = new NoticeViewPresenter(this, this);
        userActionsListener.loadLocal(noticeId);
    }

    private void loadNoticeFromIntent() {
        try {
            // getExtras() returns null when the intent has no extras, so the NullPointerException
            // lands in the catch; a key missing from existing extras yields 0 from getLong
            // instead.
            noticeId = getIntent().getExtras().getLong("noticeId");
            boardId = getIntent().getExtras().getLong("boardId");
            noticeItemId = getIntent().getLongExtra("noticeItemId", 0);
            isRead = getIntent().getBooleanExtra("isRead", true);
        } catch (Exception e) {
            String message = getResources().getString(R.string.unable_to_load_data);
            App.showToastMessage(NoticeViewActivity.this, message);
            finish();
        }
    }

    /**
     * Retry clears the cached notice before reloading, so analytics, settings, delete and comments
     * stay off until a notice is shown again.
     */
    public void initPartialErrorHelper() {
        partialErrorHelper = new PartialErrorHelper(this);
        partialErrorHelper.setOnRetry(new Runnable() {
            @Override
            public void run() {
                notice = null;
                userActionsListener.loadLocal(noticeId);
            }
        });
    }

    @Override
    public void setProgressIndicator(boolean active) {
        partialErrorHelper.setProgressIndicator(active);
    }

    /**
     * Sets the progress value on the spinner that the boolean overload shows and hides.
     */
    @Override
    public void setProgressDownloadIndicator(int progress) {
        progressView.setProgress(progress);
    }

    /**
     * Active swaps the download button for the cancel button and an indeterminate spinner;
     * inactive hides both but leaves the download button hidden, so setDownloadError or
     * setDownloadComplete decides what appears next.
     */
    @Override
    public void setProgressDownloadIndicator(boolean active) {
        if (active) {
            btnDownloadAttachment.setVisibility(View.INVISIBLE);
            btnCancelDownload.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);
            progressView.setIndeterminate(true);
        } else {
            btnCancelDownload.setVisibility(View.INVISIBLE);
            progressView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setProgressDeleteIndicator(boolean active) {
        if (active) {
            if (dialogDelete == null) {
                dialogDelete = App.showProgressDialog(this, getString(R.string.deleting));
            } else {
                dialogDelete.show();
            }
        } else {
            dialogDelete.dismiss();
        }
    }

    /**
     * Puts the download button back so the user can retry.
     */
    @Override
    public void setDownloadError() {
        btnCancelDownload.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.INVISIBLE);
        btnDownloadAttachment.setVisibility(View.VISIBLE);
    }

    /**
     * GONE takes the controls out of the layout; once the file is on disk there is nothing left to
     * start or cancel.
     */
    @Override
    public void setDownloadComplete() {
        btnDownloadAttachment.setVisibility(View.GONE);
        btnCancelDownload.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void setErrorMessage() {
        // Hide containers
        cardAttachment.setVisibility(View.GONE);
        // Show error
        partialErrorHelper.setError();
    }

    /**
     * Fills the screen for a notice with no attachment. The WebView client is replaced by one
     * whose onPageFinished ends the progress indicator and reveals the notice card, so the card
     * appears only once the HTML page has finished loading, while links inside it still go through
     * CustomWebViewClient.
     */
    @Override
    public void showNotice(Notice notice, Board board, User poster) {
        responsesView.setNoticeSettings(notice.getReactionsEnabled(), notice.getCommentsEnabled());
        responsesView.setNoticeResponses(notice.getResponses());
        appEvents.sendViewNotice(false);
        this.notice = notice;
        showPosterInfo(board, poster);
        webView.loadData(notice.getContent(), "text/html; charset=utf-8", null);
        webView.setWebViewClient(new CustomWebViewClient(this) {
            @Override
            public void onPageFinished(WebView view, String url) {
                setProgressIndicator(false);
                cardNotice.setVisibility(View.VISIBLE);
            }
        });
        txtTitle.setText(notice.getTitle());
        txtTime.setText(DateHelper.getDateString(notice.getDateUpdated()));
        updateIsRead();
    }

    /**
     * Same filling as showNotice plus the attachment card, then works out filePath and whether the
     * file is already on disk. With isLocal, a stored path on the file record is tried first;
     * otherwise the path is built in the available storage directory. With name and ext as
     * FileHelper splits them, a file with id 42 gets dirPath + "/" + name + "-42." + ext, which
     * keeps two attachments with the same name apart.
     */
    @Override
    public void showNoticeFile(Notice notice, com.zalretia.data.db.models.File file, boolean isLocal, Board board, User poster) {
        responsesView.setNoticeSettings(notice.getReactionsEnabled(), notice.getCommentsEnabled());
        responsesView.setNoticeResponses(notice.getResponses());
        appEvents.sendViewNotice(true);
        this.notice = notice;
        showPosterInfo(board, poster);
        webView.loadData(notice.getContent(), "text/html; charset=utf-8", null);
        txtTitle.setText(notice.getTitle());
        txtTime.setText(DateHelper.getDateString(notice.getDateUpdated()));
        // Display file name and size
        this.file = file;
        txtAttachmentName.setText(file.getName());
        txtAttachmentSize.setText(FileHelper.readableFileSize(file.getSize()));
        // Show containers
        webView.setWebViewClient(new CustomWebViewClient(this) {
            @Override
            public void onPageFinished(WebView view, String url) {
                setProgressIndicator(false);
                cardNotice.setVisibility(View.VISIBLE);
                // The attachment card is revealed together with the notice card, only after the
                // page has finished loading.
                cardAttachment.setVisibility(View.VISIBLE);
                imgAttachment.setVisibility(View.VISIBLE);
            }
        });
        // Check if file already exists
        String ext = FileHelper.getFileExt(file.getName());
        String name = FileHelper.getFileName(file.getName());
        String dirPath;
        if (isLocal) {
            dirPath = Storage.getAvailableStoragePath(this);
            // A stored path is used as is when the file exists there; if it has gone, the download
            // target falls back to the storage directory and actualFile is cleared so the card
            // cannot open a missing file.
            if (file.getPath() != null) {
                actualFile = new java.io.File(file.getPath());
                if (actualFile.exists()) {
                    filePath = file.getPath();
                    setDownloadComplete();
                } else {
                    filePath = dirPath + "/" + toSingleFileName(name + "-" + file.getId() + "." + ext);
                    actualFile = null;
                }
            } else {
                filePath = dirPath + "/" + toSingleFileName(name + "-" + file.getId() + "." + ext);
            }
        } else {
            // For a notice not loaded from local data the built target itself is checked, so a
            // file downloaded on an earlier visit is found and opens with no new download.
            dirPath = Storage.getAvailableStoragePath(this);
            filePath = dirPath + "/" + toSingleFileName(name + "-" + file.getId() + "." + ext);
            actualFile = new java.io.File(filePath);
            if (actualFile.exists()) {
                setDownloadComplete();
            } else {
                actualFile = null;
            }
        }
        AppLogger.d(TAG, filePath);
        updateIsRead();
    }

    /**
     * Replaces '/' and the platform separator with '_', so "a/b-7.txt" becomes "a_b-7.txt" and the
     * result names one file directly under dirPath, not a subfolder.
     */
    private static String toSingleFileName(String fileName) {
        return fileName.replace('/', '_').replace(File.separatorChar, '_');
    }

    /**
     * The poster row shows when a board or a poster is given; each text is set only for the one
     * that is present, so a missing board leaves the description as the layout had it.
     */
    private void showPosterInfo(Board board, User poster) {
        // Load poster info
        if (board != null || poster != null) {
            llPoster.setVisibility(View.VISIBLE);

            if (poster != null) {
                String name = App.getFullName(poster);
                AvatarHelper.loadAvatarToImageView(poster.getAvatar(), imgAvatar, 2, 1, name);
                AppLogger.d(TAG, name);
                // A non-empty name gets a trailing newline; a null or empty one is set unchanged.
                if (name != null && !name.equals("")) name = name + "\n";
                tvToolBarTitle.setText(name);
            }
            if (board != null) {
                tvToolBarDescription.setText(board.getName());
            }
        }
    }

    /**
     * Marks the notice item read in the local database once: the first visit sets isRead, flags it
     * unsynced and stamps the read date, while a later visit leaves the record as it is.
     * submitRead is called after the database is closed whenever noticeItemId is positive, even if
     * the record was already read or was not found.
     */
    private void updateIsRead() {
        if (noticeItemId > 0) {
            Db db = new Db();

            NoticeItem noticeItem = db.getDaoSession().getNoticeItemDao().load(noticeItemId);
            if (noticeItem != null) {
                if (!noticeItem.getIsRead()) {
                    noticeItem.setIsRead(true);
                    noticeItem.setIsReadSynced(false);
                    noticeItem.setDateRead(DateHelper.getDate());
                    db.getDaoSession().getNoticeItemDao().update(noticeItem);
                }
            }
            db.close();
            userActionsListener.submitRead();
        }
    }

    /**
     * Re-checks filePath on disk and sets actualFile and the controls from the result; a missing
     * file brings the download button back. It relies on showNoticeFile having set filePath, since
     * new File(null) throws.
     */
    @Override
    public void loadFile() {
        actualFile = new java.io.File(filePath);
        if (actualFile.exists()) {
            setDownloadComplete();
        } else {
            actualFile = null;
            setDownloadError();
        }
    }

    @OnClick(R.id.btnCancelDownload)
    public void cancelDownload() {
        userActionsListener.cancelDownload();
    }

    /**
     * The link is the service base URL plus "attachments/files/" and the file id, so id 42 gives
     * base + "attachments/files/42"; the presenter is told to save it at filePath. filePath is
     * null until showNoticeFile has set it.
     */
    @OnClick(R.id.btnDownloadAttachment)
    public void downloadAttachment() {
        if (filePath != null) {
            String link = ServiceGenerator.getBaseUrl() + "attachments/files/" + file.getId();
            userActionsListener.downloadFile(link, filePath, file.getId());
        } else {
            App.showToastMessage(this, "Sorry, storage not available!");
        }
    }

    /**
     * Opens the file on disk in another app. It is exposed as a content Uri through FileProvider
     * under the com.zalretia.provider authority, and read permission is granted to each activity
     * that can handle the intent, because the receiving app could not read the file otherwise. The
     * MIME type comes from the file's extension, and an unknown extension gives a null type.
     */
    @OnClick(R.id.card_attachment)
    public void openAttachment() {
        if (actualFile != null) {
            try {
                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                Intent newIntent = new Intent(Intent.ACTION_VIEW);
                String mimeType = mimeTypeMap.getMimeTypeFromExtension(FileHelper.getFileExt(actualFile.getName()));
                Uri fileURI = FileProvider.getUriForFile(this, "com.zalretia.provider", actualFile);
                newIntent.setDataAndType(fileURI, mimeType);
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(newIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, fileURI, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // The inner catch covers the case of no app handling the intent; any other
                // failure, including FileProvider rejecting a file outside its configured paths,
                // reaches the outer catch, which also reports it to crash logging.
                try {
                    startActivity(newIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "Sorry, No app found to open this file.", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Toast.makeText(this, "Sorry, unable to open file", Toast.LENGTH_LONG).show();
                AppLogger.e(TAG, e.getMessage(), e);
                FirebaseCrash.report(e);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_notice_view, menu);
        // The board id is mapped to its organization, and each role check hides one menu item when
        // the user lacks that permission there; with no matching role all three items are hidden.
        long orgId = new BoardController(null).getOrganizationId(boardId);
        Roles roles = new Roles(this);

        if (!roles.can(orgId, "NOTICE_VIEW_ANALYTICS")) {
            MenuItem item = menu.findItem(R.id.action_analytics);
            item.setVisible(false);
        }
        if (!roles.can(orgId, "NOTICE_DELETE")) {
            MenuItem item = menu.findItem(R.id.action_delete);
            item.setVisible(false);
        }
        if (!roles.can(orgId, "NOTICE_EDIT")) {
            MenuItem item = menu.findItem(R.id.action_notice_settings);
            item.setVisible(false);
        }
        return true;
    }

    /**
     * Items handled here return true; any other item returns what the superclass returns.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_notice_settings:
                showNoticeSettings();
                break;
            case R.id.action_analytics:
                showNoticeAnalytics();
                break;
            case R.id.action_delete:
                deleteNotice();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Does nothing until a notice is loaded, since the title is passed to the analytics screen.
     */
    private void showNoticeAnalytics() {
        if (notice != null) {
            Intent intent = new Intent(this, NoticeAnalyticsActivity.class);
            intent.putExtra("noticeId", noticeId);
            intent.putExtra("title", notice.getTitle());
            startActivity(intent);
        }
    }

    /**
     * The dialog is seeded with the current toggles from responsesView; when they are updated, the
     * new toggles are applied and the responses are redrawn from what responsesView already holds.
     */
    private void showNoticeSettings() {
        if (notice != null) {
            NoticeSettingsView noticeSettingsView = new NoticeSettingsView(this, notice.getId(), responsesView.isReactionsEnabled(), responsesView.isCommentsEnabled(), true);
            noticeSettingsView.show();
            noticeSettingsView.setNoticeSettingsListener(new NoticeSettingsContract.NoticeSettingsListener() {
                @Override
                public void onUpdateNoticeSettings(boolean reactionsEnabled, boolean commentsEnabled) {
                    responsesView.setNoticeSettings(reactionsEnabled, commentsEnabled);
                    responsesView.setNoticeResponses();
                }
            });
        }
    }


    /**
     * Comments open only when a notice is loaded and comments are enabled; the same toast shows
     * while the notice is still loading.
     */
    @OnClick(R.id.imgComments)
    public void showNoticeComments() {
        if (notice != null && responsesView.isCommentsEnabled()) {
            Intent intent = new Intent(this, CommentsActivity.class);
            intent.putExtra("noticeId", noticeId);
            intent.putExtra("title", notice.getTitle());
            startActivity(intent);
        } else {
            App.showToastMessage(this, "Sorry, comments disabled!");
        }
    }

    /**
     * Only the positive button hands the notice to the presenter for deletion; cancel just closes
     * the dialog.
     */
    private void deleteNotice() {
        if (notice != null) {
            new MaterialDialog.Builder(this)
                    .content("Delete '" + notice.getTitle() + "' notice?")
                    .positiveText(R.string.delete)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            userActionsListener.delete(notice);
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Responses are reloaded on every resume, so counts changed in the comments screen are
        // current on return. Without a notice id there is no ResponsesView.
        if (responsesView != null) responsesView.loadNoticeResponses();
    }
}
