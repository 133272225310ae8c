/*
 * Switches a list screen between loading and connection-error states by changing the visibility of
 * a progress bar, an error panel with a retry button, and a RecyclerView. Hidden views are set
 * INVISIBLE, so they keep their layout space. Neither state method shows the RecyclerView, so the
 * caller must make it visible once data arrives.
 */
package com.zalretia.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zalretia.R;

public class ListHelper {
    private ProgressBar progressBar;
    private LinearLayout llErrorConnect;
    private Button btnRetry;
    private RecyclerView recyclerView;

    public ListHelper(View view) {
        progressBar = view.findViewById(R.id.progressBar);
        llErrorConnect = view.findViewById(R.id.llErrorConnect);
        btnRetry = view.findViewById(R.id.btnRetry);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    /**
     * Replaces any earlier retry listener; the runnable runs on every tap.
     */
    public void setOnRetry(final Runnable runnable) {
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runnable.run();
            }
        });
    }

    /**
     * Both values hide the error panel and the list, so passing false leaves all three hidden.
     */
    public void setProgressIndicator(boolean active) {
        if (active) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
        llErrorConnect.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        progressBar.setIndeterminate(active);
    }

    /**
     * Shows only the error panel, with its retry button.
     */
    public void setError() {
        recyclerView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        llErrorConnect.setVisibility(View.VISIBLE);
    }
}
