// Stand-in for MPAndroidChart's XAxis: the category axis of a BarChart, whose labels are the
// BarData's x values; BOTTOM is the one position offered, and where the chart draws it.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
