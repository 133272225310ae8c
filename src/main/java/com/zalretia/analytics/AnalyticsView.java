/*
 * Draws analytics numbers onto MPAndroidChart bar charts and colors percentage-change labels,
 * using the Context passed to the constructor for strings and colors. setReadReceived and
 * setReadPerHour each configure the axes, build one BarDataSet, attach the zero-hiding
 * StringFormatter, set the data and then invalidate the chart so it redraws. formatTextViewChange
 * turns a current/previous pair from Analytics into signed percentage text.
 */
package com.zalretia.analytics;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.zalretia.R;
import com.zalretia.util.StringHelper;

import java.util.ArrayList;

public class AnalyticsView {

    private Context context;

    public AnalyticsView(Context context) {
        this.context = context;
    }

    /**
     * Uses only index 0 of each array, which is the current value. The two bars get x indexes 0
     * and 1 so they line up with the read and received labels.
     */
    public void setReadReceived(HorizontalBarChart chart, long[] read, long[] received) {
        String[] labels = new String[]{
                context.getString(R.string.read),
                context.getString(R.string.received)
        };

        YAxis leftAxis = chart.getAxisLeft();
        YAxis rightAxis = chart.getAxisRight();
        XAxis bottomAxis = chart.getXAxis();

        leftAxis.setDrawLabels(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);
        bottomAxis.setDrawAxisLine(false);
        bottomAxis.setDrawGridLines(false);
        bottomAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        ArrayList<BarEntry> entries = new ArrayList<>();
        entries.add(new BarEntry(read[0], 0));
        entries.add(new BarEntry(received[0], 1));
        BarDataSet dataSet = new BarDataSet(entries, context.getString(R.string.no_of_followers));
        BarData data = new BarData(labels, dataSet);
        data.setValueFormatter(new StringFormatter());

        chart.setData(data);
        chart.setDrawGridBackground(false);
        chart.setDescription("");
        chart.animateXY(1000, 1000);
        chart.invalidate();
    }


    /**
     * Draws one bar per element of data, labelled "0", "1" and so on. With the 24-slot array from
     * Analytics.getReadPerHour, each bar is one shifted hour.
     */
    public void setReadPerHour(BarChart chart, long[] data) {
        String[] labels = new String[data.length];
        for (int i = 0; i < data.length; i++) {
            labels[i] = String.valueOf(i);
        }

        YAxis leftAxis = chart.getAxisLeft();
        YAxis rightAxis = chart.getAxisRight();
        XAxis bottomAxis = chart.getXAxis();

        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, YAxis yAxis) {
                // Only whole-number tick values get a label. Fractional ticks such as 2.5 get an
                // empty string, so the axis never shows fractional counts.
                if ((int) v == v) {
                    return String.valueOf(StringHelper.coolFormat((int) v));
                }

                return "";
            }
        });
        leftAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);
        bottomAxis.setDrawAxisLine(false);
        bottomAxis.setDrawGridLines(false);
        bottomAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        ArrayList<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < data.length; i++) {
            entries.add(new BarEntry(data[i], i));
        }
        BarDataSet dataSet = new BarDataSet(entries, context.getString(R.string.no_of_followers));
        BarData barData = new BarData(labels, dataSet);
        barData.setValueFormatter(new StringFormatter());

        chart.setData(barData);
        chart.setDrawGridBackground(false);
        chart.setDescription("");
        chart.animateXY(1000, 1000);
        chart.invalidate();
    }

    /**
     * Expects data[0] as the current value and data[1] as the previous one, the layout returned by
     * Analytics.getData. The sign is written explicitly, so 50 prints "+50%" and -50 prints
     * "-50%", while 0 prints "0%" in the warning color.
     */
    public void formatTextViewChange(TextView tv, long[] data) {
        long current = data[0];
        long prev = data[1];

        int change = getPercentageChange(current, prev);
        if (change > 0) {
            tv.setTextColor(context.getResources().getColor(R.color.success));
            tv.setText("+" + change + "%");
        } else if (change < 0) {
            tv.setTextColor(context.getResources().getColor(R.color.alert));
            tv.setText("-" + Math.abs(change) + "%");
        } else {
            tv.setTextColor(context.getResources().getColor(R.color.warning));
            tv.setText(change + "%");
        }
    }

    /**
     * Integer division truncates toward zero. For example, 150 against 100 gives 50, and 149
     * against 200 gives -51*100/200 = -25.5, which becomes -25. When the previous value is 0 the
     * ratio is undefined, so a positive current value reports 100 and a zero or negative one
     * reports 0.
     */
    private int getPercentageChange(long newVal, long prevVal) {
        long diff = newVal - prevVal;
        if (prevVal != 0) {
            return (int) (diff * 100 / prevVal);
        }

        return newVal > 0 ? 100 : 0;
    }

    /**
     * Shared by both charts. A value that truncates to 0 is shown as an empty string so empty bars
     * carry no label, and every other value is passed through StringHelper.coolFormat.
     */
    private class StringFormatter implements ValueFormatter {

        @Override
        public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
            return (int) v == 0 ? "" : String.valueOf(StringHelper.coolFormat((int) v));
        }
    }
}
