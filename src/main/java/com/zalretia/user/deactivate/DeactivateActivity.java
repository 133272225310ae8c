/*
 * Lets the user deactivate the account. onCreate loads the layout, adds a toolbar with an up
 * arrow, binds the error text and wires a DeactivatePresenter to a RetrofitUserClient. The
 * presenter reports back through the View methods to toggle the ProgressHelper, show errors or
 * return to MainActivity.
 */
package com.zalretia.user.deactivate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.zalretia.R;
import com.zalretia.conn.retrofit.clients.RetrofitUserClient;
import com.zalretia.conn.retrofit.clients.UserClient;
import com.zalretia.menu.main.MainActivity;
import com.zalretia.util.ProgressHelper;
import com.zalretia.util.ToolbarHelper;

public class DeactivateActivity extends AppCompatActivity implements DeactivateContract.View {

    private DeactivateContract.UserActionsListener userActionsListener;
    private TextView tvError;
    ProgressHelper progressHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deactivate);

        ToolbarHelper.init(this, R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bindViews();

        UserClient userClient = new RetrofitUserClient(this);
        userActionsListener = new DeactivatePresenter(this, this, userClient);

        // progressHelper is assigned last, and setProgressIndicator relies on it, so it must exist
        // before any deactivate call reaches the presenter.
        progressHelper = new ProgressHelper(this);
    }

    private void bindViews() {
        tvError = findViewById(R.id.tv_error);
    }

    public void deactivate() {
        userActionsListener.deactivate();
    }

    /**
     * Its signature fits an XML onClick handler; the clicked view is ignored.
     */
    public void deactivate(View view) {
        deactivate();
    }

    @Override
    public void setProgressIndicator(boolean active) {
        progressHelper.setProgress(active);
    }

    @Override
    public void showErrMessage(String message) {
        tvError.setText(message);
    }

    @Override
    public void finishAllActivities() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);  // go up to main activity
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);                          // and finish the rest
        // The "EXIT" flag travels with the intent, and CLEAR_TOP removes the activities above an
        // existing MainActivity, including this one.
        intent.putExtra("EXIT", true);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The up arrow only finishes this screen, returning to whatever started it.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
