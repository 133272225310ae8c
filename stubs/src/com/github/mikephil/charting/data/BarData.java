// Stand-in for MPAndroidChart's BarData: the x labels of a bar chart, its one data set and the
// formatter that labels the bars' values.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class BarData {

    private final String[] xVals;
    private final BarDataSet dataSet;
    private ValueFormatter valueFormatter;

    public BarData(String[] xVals, BarDataSet dataSet) {
        this.xVals = xVals;
        this.dataSet = dataSet;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public String[] getXVals() {
        return xVals;
    }

    public BarDataSet getDataSet() {
        return dataSet;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
