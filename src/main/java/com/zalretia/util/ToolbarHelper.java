/*
 * Static-only helpers, with a private constructor so no instance can be made. One installs a
 * Toolbar found by ID as the activity's support action bar. The other hides a view with the ID
 * shadow, on Lollipop and later only.
 */
package com.zalretia.util;

import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.zalretia.R;

public class ToolbarHelper {
    private ToolbarHelper() {
    }

    public static void init(AppCompatActivity activity,int toolBarId) {
        Toolbar toolbar = activity.findViewById(toolBarId);
        activity.setSupportActionBar(toolbar);
    }

    /**
     * On Lollipop and later the activity must contain a view with the ID shadow, or this throws;
     * on older versions the view stays visible.
     */
    public static void removeShadow(AppCompatActivity activity) {
        View view = activity.findViewById(R.id.shadow);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            view.setVisibility(View.GONE);
        }
    }
}
