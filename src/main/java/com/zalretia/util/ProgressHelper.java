/*
 * Swaps an action button for an indeterminate progress bar while work runs, and swaps it back
 * afterwards. It can look up the same IDs from an activity or from a view. The button is optional
 * and null-checked; the progress bar must exist.
 */
package com.zalretia.util;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.zalretia.R;

public class ProgressHelper {
    private ProgressBar progressBar;
    private Button btnAction;

    public ProgressHelper(Activity activity) {
        progressBar = activity.findViewById(R.id.progressBar);
        btnAction = activity.findViewById(R.id.btnAction);
    }

    public ProgressHelper(View view) {
        progressBar = view.findViewById(R.id.progressBar);
        btnAction = view.findViewById(R.id.btnAction);
    }

    /**
     * Hidden views are set INVISIBLE, so the button and bar keep their layout space.
     */
    public void setProgress(boolean active) {
        if (active) {
            if(btnAction != null)
                btnAction.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(true);
        } else {
            if(btnAction != null)
                btnAction.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Both branches of setProgress(boolean) leave the bar indeterminate, and an indeterminate bar
     * does not draw this value.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
