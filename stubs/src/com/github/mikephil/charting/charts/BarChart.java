// Stand-in for MPAndroidChart's BarChart: a View that draws one bar per entry of its BarData,
// grown by animateXY, with the x labels under the bars, the value formatter's label at each bar's
// end, the left axis's ticks, grid lines and axis lines as the axes allow, the data set's label as
// a legend and the description. The right axis only holds its settings.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class BarChart extends View {

    private static final int TICKS = 4;
    private static final int BAR_COLOR = 0xff4fc3f7;
    private static final int LINE_COLOR = 0xffbdbdbd;
    private static final int TEXT_COLOR = 0xff616161;

    /** Bars grow rightwards from a category axis on the left instead of upwards from the bottom. */
    protected boolean horizontal;

    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float gap;
    private BarData data;
    private boolean drawGridBackground = true;
    private String description;
    private float phase = 1f;
    private float axisMax;
    private int count;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
        gap = paint.getTextSize() / 2;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setData(BarData data) {
        this.data = data;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Grows the bars from nothing to their values over the longer of the two durations. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationMillisX, durationMillisY));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        String[] labels = data.getXVals();
        List<BarEntry> entries = data.getDataSet().getEntries();
        count = labels.length;
        float max = 0;
        for (BarEntry e : entries) {
            max = Math.max(max, e.getVal());
        }
        // Ticks step by whole numbers, so the axis ends at the first multiple of TICKS steps above max.
        float step = (float) Math.max(1, Math.ceil(max / TICKS));
        axisMax = step * TICKS;

        String[] ticks = new String[TICKS + 1];
        for (int i = 0; i <= TICKS; i++) {
            ticks[i] = axisLeft.getFormattedLabel(step * i);
        }
        ValueFormatter formatter = data.getValueFormatter();
        String[] values = new String[entries.size()];
        for (int i = 0; i < values.length; i++) {
            BarEntry e = entries.get(i);
            values[i] = formatter != null
                    ? formatter.getFormattedValue(e.getVal(), e, 0, viewPortHandler) : String.valueOf(e.getVal());
        }

        // Labels left of the content are measured; labels under it take a line.
        float text = paint.getTextSize();
        boolean categoryLabels = xAxis.isDrawLabelsEnabled();
        boolean tickLabels = axisLeft.isDrawLabelsEnabled();
        float left = horizontal ? (categoryLabels ? widest(labels) + gap : 0) : (tickLabels ? widest(ticks) + gap : 0);
        boolean labelsUnder = horizontal ? tickLabels : categoryLabels;
        RectF c = viewPortHandler.getContentRect();
        c.set(getPaddingLeft() + left + gap, getPaddingTop() + text + gap,
                getWidth() - getPaddingRight() - gap - (horizontal ? widest(values) + gap : 0),
                getHeight() - getPaddingBottom() - 2 * (text + gap) - (labelsUnder ? text + gap : 0));

        if (drawGridBackground) {
            paint.setColor(0xfff0f0f0);
            canvas.drawRect(c, paint);
        }
        for (int i = 0; i <= TICKS; i++) {
            float v = step * i;
            if (axisLeft.isDrawGridLinesEnabled()) {
                line(canvas, 0, v, count, v);
            }
            if (tickLabels) {
                label(canvas, ticks[i], px(0, v), py(0, v), !horizontal);
            }
        }
        for (int i = 0; i < count; i++) {
            if (xAxis.isDrawGridLinesEnabled()) {
                line(canvas, i + .5f, 0, i + .5f, axisMax);
            }
            if (categoryLabels) {
                label(canvas, labels[i], px(i + .5f, 0), py(i + .5f, 0), horizontal);
            }
        }
        if (axisLeft.isDrawAxisLineEnabled()) {
            line(canvas, 0, 0, 0, axisMax);
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            line(canvas, 0, 0, count, 0);
        }

        for (int i = 0; i < values.length; i++) {
            BarEntry e = entries.get(i);
            float at = e.getXIndex();
            float v = e.getVal() * phase;
            RectF bar = new RectF(px(at + .15f, 0), py(at + .15f, 0), px(at + .85f, v), py(at + .85f, v));
            bar.sort();
            paint.setColor(BAR_COLOR);
            canvas.drawRect(bar, paint);
            paint.setColor(TEXT_COLOR);
            paint.setTextAlign(horizontal ? Paint.Align.LEFT : Paint.Align.CENTER);
            canvas.drawText(values[i], px(at + .5f, v) + (horizontal ? gap : 0),
                    py(at + .5f, v) + (horizontal ? text / 3 : -gap), paint);
        }

        // Legend on the left of the bottom line, description on its right.
        float baseline = getHeight() - getPaddingBottom() - gap;
        paint.setColor(BAR_COLOR);
        canvas.drawRect(getPaddingLeft() + gap, baseline - text, getPaddingLeft() + gap + text, baseline, paint);
        paint.setColor(TEXT_COLOR);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(data.getDataSet().getLabel(), getPaddingLeft() + 2 * gap + text, baseline, paint);
        if (description != null) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight() - gap, baseline, paint);
        }
    }

    private float widest(String[] texts) {
        float width = 0;
        for (String t : texts) {
            width = Math.max(width, paint.measureText(t));
        }
        return width;
    }

    /** x on screen of a point given in categories (bar slots) and values. */
    private float px(float category, float value) {
        RectF c = viewPortHandler.getContentRect();
        return horizontal ? c.left + value / axisMax * c.width() : c.left + category * c.width() / count;
    }

    private float py(float category, float value) {
        RectF c = viewPortHandler.getContentRect();
        return horizontal ? c.top + category * c.height() / count : c.bottom - value / axisMax * c.height();
    }

    private void line(Canvas canvas, float category1, float value1, float category2, float value2) {
        paint.setColor(LINE_COLOR);
        canvas.drawLine(px(category1, value1), py(category1, value1), px(category2, value2), py(category2, value2), paint);
    }

    /** Draws an axis label left of the content at height y, or under the content at x. */
    private void label(Canvas canvas, String label, float x, float y, boolean onLeft) {
        RectF c = viewPortHandler.getContentRect();
        paint.setColor(TEXT_COLOR);
        paint.setTextAlign(onLeft ? Paint.Align.RIGHT : Paint.Align.CENTER);
        if (onLeft) {
            canvas.drawText(label, c.left - gap, y + paint.getTextSize() / 3, paint);
        } else {
            canvas.drawText(label, x, c.bottom + gap + paint.getTextSize(), paint);
        }
    }
}
