// Stand-in for MPAndroidChart's YAxis: a value axis of a BarChart; its tick labels come from its
// YAxisValueFormatter, or are the plain number when none is set.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {

    private YAxisValueFormatter valueFormatter;

    public void setValueFormatter(YAxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public String getFormattedLabel(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : String.valueOf(value);
    }
}
