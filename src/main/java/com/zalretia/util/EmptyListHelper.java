/*
 * Controls an empty-list panel: a frame, an icon, a message and an optional action button. The
 * constructor looks up all four by ID once, and the setters then change them. The action button is
 * shown only when setOnAction is called, and no method hides it again.
 */
package com.zalretia.util;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalretia.R;

public class EmptyListHelper {
    private FrameLayout flEmptyList;
    private ImageView imgIcon;
    private TextView tvMessage;
    private Button btnAction;

    /**
     * The view must contain all four IDs; a missing one leaves its field null, and the matching
     * setter then throws.
     */
    public EmptyListHelper(View view) {
        flEmptyList = view.findViewById(R.id.flEmptyList);
        imgIcon = view.findViewById(R.id.imgIcon);
        btnAction = view.findViewById(R.id.btnAction);
        tvMessage = view.findViewById(R.id.tvMessage);
    }

    public void setVisible(boolean visible) {
        flEmptyList.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setIcon(int imgResId) {
        imgIcon.setImageResource(imgResId);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
    }

    public void setActionBtnText(String btnText) {
        btnAction.setText(btnText);
    }

    /**
     * The runnable is called on every tap; a null one fails only when the button is tapped.
     */
    public void setOnAction(final Runnable runnable) {
        btnAction.setVisibility(View.VISIBLE);
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runnable.run();
            }
        });
    }
}
