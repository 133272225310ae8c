/*
 * Screen for writing a notice for one board, which posts through NoticeCreatePresenter and gets
 * results back through the NoticeCreateContract.View methods. The board id comes from the
 * launching intent. Posting starts from the post menu item and runs the Saripaar validator on the
 * title; on success createNotice checks the body length and attachment size, then asks for either
 * a plain post or a file post. An attachment is picked through a system file chooser once storage
 * permission is granted, and the chosen file and its length are kept in fields read at post time.
 * The postingNotice flag, driven by setProgressIndicator, blocks a second post while one is
 * running.
 */
package com.zalretia.notices.noticecreate;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ipaulpro.afilechooser.utils.FileUtils;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.zalretia.R;
import com.zalretia.analytics.AppEvents;
import com.zalretia.notices.responses.settings.NoticeSettingsView;
import com.zalretia.util.App;
import com.zalretia.util.FileHelper;
import com.zalretia.util.PermissionHelper;
import com.zalretia.util.ToolbarHelper;

import java.io.File;
import java.util.List;

public class NoticeCreateActivity extends AppCompatActivity implements NoticeCreateContract.View, Validator.ValidationListener{

    private final String TAG = NoticeCreateActivity.class.getSimpleName();

    /**
     * Set by loadBoard from the "boardId" extra; Bundle.getLong returns 0 when that key is absent.
     */
    private long boardId;

    @BindView(R.id.card_attachment)
    LinearLayout cardAttachment;
    @BindView(R.id.txtAttachmentName) TextView txtAttachmentName;
    @BindView(R.id.txtAttachmentSize) TextView txtAttachmentSize;

    @Length(min = 3, max = 250)
    EditText etTitle;
    EditText editor;
    /**
     * Supplies the reactions and comments flags read at post time; it is shown from the settings
     * menu item.
     */
    NoticeSettingsView noticeSettingsView;

    private NoticeCreateContract.UserActionsListener userActionsListener;
    private Validator validator;
    private AppEvents appEvents;
    /**
     * Assigned in onCreateOptionsMenu; setProgressIndicator relies on that having already run.
     */
    private MenuItem postNoticeMenuItem;

    /**
     * Matches the file chooser's result in onActivityResult.
     */
    private static final int REQUEST_CODE = 6384;
    private File file = null;
    /**
     * Byte length of the current attachment, 0 when there is none, compared against the 5 MB limit
     * in createNotice.
     */
    private long fileLength;
    /**
     * True while a post is in progress, so createNoticeValidate ignores further taps.
     */
    private boolean postingNotice = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_create);

        ToolbarHelper.init(this, R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs before the views are bound. If the intent has no extras, it shows an error and
        // finishes the activity.
        loadBoard();
        ButterKnife.bind(this);
        bindViews();

        // The presenter gets this activity both as its Context and as the view it reports to.
        userActionsListener = new NoticeCreatePresenter(this, this);

        // The validator reads annotated fields such as etTitle and calls back
        // onValidationSucceeded or onValidationFailed.
        validator = new Validator(this);
        validator.setValidationListener(this);

        appEvents = new AppEvents(this);

        noticeSettingsView = new NoticeSettingsView(this, 0, true, true, false);
    }

    private void loadBoard() {
        try{
            Bundle extras = getIntent().getExtras();
            // getExtras() returns null when the intent carries no extras, so this line then throws
            // into the catch below.
            boardId = extras.getLong("boardId");
        }catch (Exception e){
            String errMsg = getResources().getString(R.string.unable_to_load_data);
            showErrMessage(errMsg);
            finish();
        }
    }

    private void bindViews() {
        etTitle = findViewById(R.id.et_title);
        editor = findViewById(R.id.editor);
    }

    public void createNoticeValidate(){
        // Skipping validation while a post is running keeps repeated taps from sending duplicate
        // notices.
        if(!postingNotice){
            validator.validate();
        }
    }

    /**
     * Reached from onValidationSucceeded. Length limits apply to the trimmed body, 10 to 3000
     * characters, so "   hello   " (5 characters after trimming) is rejected. The size check
     * compares fileLength with 5 * 1024 * 1024 = 5,242,880 bytes, so a file of exactly that size
     * passes.
     */
    public void createNotice(){
        String title = etTitle.getText().toString();
        String content = editor.getText().toString();

        if(content.trim().length() < 10){
            showErrMessage(getString(R.string.notice_content_too_short));
        }else if (content.trim().length() > 3000){
            showErrMessage(getString(R.string.notice_content_too_long));
        }else if(fileLength > (5 * 1024 * 1024)){
            showErrMessage("Sorry, File size limit: 5MB");
        }else{
            // With no attachment this makes a plain post; otherwise the file's path goes to the
            // presenter for upload.
            if(file == null){
                userActionsListener.createNotice(boardId, title, content, noticeSettingsView.isReactionsEnabled(), noticeSettingsView.isCommentsEnabled());
            }else{
                userActionsListener.createFileNotice(boardId, title, content, file.getPath(), noticeSettingsView.isReactionsEnabled(), noticeSettingsView.isCommentsEnabled());
            }
        }

    }

    @Override
    public void setProgressIndicator(boolean active) {
        // Clearing the flag here lets the presenter's callbacks re-enable posting when a request
        // ends.
        postingNotice = active;

        if(active){
            // Replaces the post icon with a spinner while posting; passing null restores the icon.
            postNoticeMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
        }else{
            postNoticeMenuItem.setActionView(null);
        }

    }

    @Override
    public void setProgressIndicator(int progress) {

    }

    @Override
    public void showErrMessage(String err) {
        App.showToastMessage(this, err);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notice_create, menu);

        postNoticeMenuItem = menu.findItem(R.id.action_post_notice);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean response = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_add_attachment:
                addAttachment();
                break;
            case R.id.action_notice_settings:
                noticeSettingsView.show();
                break;
            case R.id.action_post_notice:
                createNoticeValidate();
                break;
            default:
                // Items not handled above fall back to the default handling and its return value.
                response = super.onOptionsItemSelected(item);
                break;
        }
        return response;
    }

    private void addAttachment() {

        // The chooser opens only with write-storage permission. Otherwise a permission request is
        // made, and onRequestPermissionsResult opens the chooser if it is granted.
        if(PermissionHelper.checkPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            showFileChooser();
        }else{
            PermissionHelper.requestPermissionStorage(this);
        }

    }

    private void showFileChooser() {
        // Use the GET_CONTENT intent from the utility class
        Intent target = FileUtils.createGetContentIntent();
        // Create the chooser Intent
        Intent intent = Intent.createChooser(
                target, getString(R.string.choose_file));
        try {
            startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            // No activity can handle the chooser; ignore
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE:
                // If the file selection was successful
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // Get the URI of the selected file
                        final Uri uri = data.getData();
                        try {
                            // Get the file instance
                            file = FileUtils.getFile(this, uri);
                            setAttachment(file);
                        } catch (Exception e) {
                            setAttachment(null);
                        }
                    }
                }
                // Runs whether or not a file was picked. A cancelled chooser with no earlier
                // attachment shows the error, while an earlier attachment is left in place with no
                // message.
                if(file == null){
                    App.showToastMessage(this, getString(R.string.unable_load_file));
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Passing null hides the attachment card and clears fileLength. createNotice's size check
     * reads the fileLength stored here.
     */
    private void setAttachment(File file) {
        this.file = file;
        if(file != null){
            cardAttachment.setVisibility(View.VISIBLE);
            txtAttachmentName.setText(file.getName());
            txtAttachmentSize.setText(FileHelper.readableFileSize(file.length()));
            fileLength = file.length();
            appEvents.sendAddAttachmentFile(file.length());
            App.showToastMessage(this, getString(R.string.attachment_added));
        }else{
            cardAttachment.setVisibility(View.GONE);
            fileLength = 0;
        }
    }

    /**
     * Wired to the remove button by the view binding's click listener.
     */
    @OnClick(R.id.btnRemoveAttachment)
    public void removeAttachment(){
        setAttachment(null);
    }

    @Override
    public void onValidationSucceeded() {
        createNotice();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Only EditText fields show inline errors; errors on other view types are dropped.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only the storage request is handled. Results for other codes are ignored.
            case PermissionHelper.REQUEST_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Opens the chooser that addAttachment could not open before the permission
                    // was granted.
                    showFileChooser();

                } else {
                    App.showToastMessage(this, getString(R.string.unable_to_perform_task));
                }
                return;
            }
        }
    }

}
