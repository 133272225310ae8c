/*
 * Shows the about screen. onCreate sets the layout, installs the toolbar with an up arrow, binds
 * tvVersion and fills it with the version string; the up arrow closes the screen.
 */
package com.zalretia.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalretia.R;
import com.zalretia.util.App;
import com.zalretia.util.ToolbarHelper;

/**
 * Shows the app's name and installed version.
 */
public class AboutActivity extends AppCompatActivity {

    @BindView(R.id.tvVersion)
    TextView tvVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ToolbarHelper.init(this, R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must follow setContentView, because binding looks up tvVersion in the layout that has
        // been set.
        ButterKnife.bind(this);

        // about_version is a format string, and App.getVersion(this) fills its placeholder.
        tvVersion.setText(getString(R.string.about_version, App.getVersion(this)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish returns to whichever screen opened this one, instead of going to a fixed
            // parent.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
