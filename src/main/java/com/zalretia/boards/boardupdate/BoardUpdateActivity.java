/*
 * Edit form for a locally stored board's name, description, follow restriction and visibility.
 * onCreate binds the EditTexts by hand and the spinners through ButterKnife, creates the presenter
 * and validator, then loads the board by the intent's id and fills the form. If no board loads,
 * the activity finishes early. The submit handler runs the Saripaar validator. On success its
 * callback passes the edited values, with spinner positions mapped to string-array entries, to the
 * presenter. On failure each invalid EditText shows its message, and server errors appear in
 * tvError.
 */
package com.zalretia.boards.boardupdate;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Length;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.zalretia.R;
import com.zalretia.data.db.models.Board;
import com.zalretia.util.App;
import com.zalretia.util.ProgressHelper;
import com.zalretia.util.ToolbarHelper;

import java.util.List;

public class BoardUpdateActivity extends AppCompatActivity implements BoardUpdateContract.View, Validator.ValidationListener {
    /**
     * Left package-private so that ButterKnife.bind can assign them through the binding class.
     */
    @BindView(R.id.spinnerFollowRestriction) Spinner spinnerFollowRestriction;
    @BindView(R.id.spinnerVisibility) Spinner spinnerVisibility;

    /**
     * The validator requires a non-empty name of 3 to 100 characters.
     */
    @Length(max = 100, min = 3)
    @NotEmpty
    private EditText etName;
    /**
     * The description must be non-empty and 10 to 250 characters long.
     */
    @Length(max = 250, min = 10)
    @NotEmpty
    private EditText etDescription;

    private TextView tvError;

    private Validator validator;

    Board board;
    ProgressHelper progressHelper;

    private BoardUpdatePresenter boardUpdatePresenter;

    /**
     * Each array comes from the same resource as its spinner's adapter, so spinner position i maps
     * to array entry i.
     */
    private String[] followRestrictions;
    private String[] visibilities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board_update);
        progressHelper = new ProgressHelper(this);
        ToolbarHelper.init(this, R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bindViews();
        ButterKnife.bind(this);

        // The presenter must exist before loadBoard, which asks it for the board.
        boardUpdatePresenter = new BoardUpdatePresenter(this, this);
        // The validator checks the annotated fields of this activity and reports to
        // onValidationSucceeded or onValidationFailed.
        validator = new Validator(this);
        validator.setValidationListener(this);

        loadBoard();
        // The activity is already finishing when no board could be loaded
        if(board == null){
            return;
        }
        progressHelper = new ProgressHelper(this);
        // Both setup methods read the loaded board to choose the initial spinner selection, so
        // they run only after the null check.
        setupFollowRestriction();
        setupVisibilities();
    }

    private void bindViews() {
        etName = findViewById(R.id.et_name);
        etDescription = findViewById(R.id.et_description);

        tvError = findViewById(R.id.tv_error);
    }

    private void loadBoard(){
        try{
            final Bundle bundle = this.getIntent().getExtras();
            // Missing extras make bundle null and end in the catch; a missing key gives id 0.
            long boardId = bundle.getLong("boardId");
            board = boardUpdatePresenter.loadBoard(boardId);

            // A null result is turned into an exception so that it shares the same
            // toast-and-finish path as a missing bundle.
            if(board == null){
                throw new NullPointerException("Board cannot be null");
            }

        }catch(final Exception e){
            final String message = this.getResources().getString(R.string.unable_to_load_data);
            App.showToastMessage(this, message);
            finish();
            // Returning here keeps the text fields from being filled from a null board.
            return;
        }

        etName.setText(board.getName());
        etDescription.setText(board.getDescription());
    }

    /**
     * Takes a View so it fits a click handler. It only starts validation, and the save happens in
     * onValidationSucceeded.
     */
    public void updateBoard(final View view) {
        validator.validate();
    }

    public void updateBoard() {
        String name = etName.getText().toString();
        String description = etDescription.getText().toString();

        // The selected spinner positions index the parallel string arrays; for example, position 1
        // sends the second entry of each array.
        boardUpdatePresenter.updateBoard(
                board.getId(), name, description,
                followRestrictions[spinnerFollowRestriction.getSelectedItemPosition()],
                visibilities[spinnerVisibility.getSelectedItemPosition()]);
    }

    private void setupFollowRestriction(){
        followRestrictions = getResources().getStringArray(R.array.follow_restrictions);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.follow_restrictions,
                android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerFollowRestriction.setAdapter(adapter);

        // A value of "public" selects the first entry. Any other value, such as "private", selects
        // the second.
        if(board.getFollowRestriction().equals("public")){
            spinnerFollowRestriction.setSelection(0);
        }else{
            spinnerFollowRestriction.setSelection(1);
        }
    }

    private void setupVisibilities(){
        visibilities = getResources().getStringArray(R.array.visibility_options);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.visibility_options,
                android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerVisibility.setAdapter(adapter);

        if(board.getVisibility().equals("public")){
            spinnerVisibility.setSelection(0);
        }else{
            spinnerVisibility.setSelection(1);
        }
    }


    @Override
    public void setProgressIndicator(boolean active) {
        progressHelper.setProgress(active);
    }

    @Override
    public void showErrMessage(String message) {
        // Server and connection errors are shown inline in tvError rather than as a toast.
        tvError.setText(message);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onValidationSucceeded() {
        updateBoard();
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Only EditText fields get an inline error; failures on other views are passed over.
        for(ValidationError error : errors){
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            if(view instanceof EditText){
                EditText editText = (EditText) view;
                editText.setError(message);
            }
        }
    }
}
