// Stand-in for MPAndroidChart's ViewPortHandler: the area of a chart that holds the bars, handed
// to value formatters.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    private final RectF contentRect = new RectF();

    public RectF getContentRect() {
        return contentRect;
    }
}
