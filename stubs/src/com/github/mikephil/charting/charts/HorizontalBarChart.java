// Stand-in for MPAndroidChart's HorizontalBarChart: a BarChart whose bars grow rightwards, one per
// row from the top, with the x labels on the left.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

public class HorizontalBarChart extends BarChart {

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        horizontal = true;
    }
}
