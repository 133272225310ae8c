/*
 * Loading and error toggling for an activity: a progress bar and an error panel with retry, looked
 * up from the activity's content, with no list view. Hidden views are set GONE, so they free their
 * layout space.
 */
package com.zalretia.util;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zalretia.R;

public class PartialErrorHelper {
    private ProgressBar progressBar;
    private LinearLayout llErrorConnect;
    private Button btnRetry;

    public PartialErrorHelper(Activity activity) {
        progressBar = activity.findViewById(R.id.progressBar);
        llErrorConnect = activity.findViewById(R.id.llErrorConnect);
        btnRetry = activity.findViewById(R.id.btnRetry);
    }

    public void setOnRetry(final Runnable runnable) {
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runnable.run();
            }
        });
    }

    /**
     * Both values hide the error panel, so passing false hides the progress bar and the error
     * panel.
     */
    public void setProgressIndicator(boolean active) {
        if (active) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        llErrorConnect.setVisibility(View.GONE);
        progressBar.setIndeterminate(active);
    }

    /**
     * Shows the error panel and removes the progress bar.
     */
    public void setError() {
        progressBar.setVisibility(View.GONE);
        llErrorConnect.setVisibility(View.VISIBLE);
    }
}
