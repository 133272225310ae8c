package com.zalretia.notifications.layout;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link span that runs the given action on click. It leaves the text's look to the bold span
 * laid over the same range: no link colour, no underline.
 */
public class CustomClickableSpan extends ClickableSpan {
    private final Runnable onClick;

    public CustomClickableSpan(Runnable onClick) {
        this.onClick = onClick;
    }

    @Override
    public void onClick(View widget) {
        onClick.run();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
