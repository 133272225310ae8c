/*
 * Fills NoticeAnalyticsActivity's view fields and clears them again. The constructor looks up each
 * view by id in source through finder and assigns it with its expected type; unbind sets those
 * same fields to null. The binding keeps its target so unbind knows which object to clear, and a
 * second unbind throws.
 */
package com.zalretia.analytics.notice;

import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.zalretia.R;

public class NoticeAnalyticsActivity_ViewBinding<T extends NoticeAnalyticsActivity> implements Unbinder {
  protected T target;

  public NoticeAnalyticsActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType reports the quoted field description in its error if the id is absent
    // or the view has another type.
    target.chartReadReceived = finder.findRequiredViewAsType(source, R.id.chartReadReceived, "field 'chartReadReceived'", HorizontalBarChart.class);
    target.chartReadPerHour = finder.findRequiredViewAsType(source, R.id.chartReadPerHour, "field 'chartReadPerHour'", BarChart.class);
    target.llContent = finder.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
    target.txtReceivedChange = finder.findRequiredViewAsType(source, R.id.txtReceivedChange, "field 'txtReceivedChange'", TextView.class);
    target.txtReadChange = finder.findRequiredViewAsType(source, R.id.txtReadChange, "field 'txtReadChange'", TextView.class);
    target.spinnerPeriod = finder.findRequiredViewAsType(source, R.id.spinnerPeriod, "field 'spinnerPeriod'", Spinner.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so this check rejects a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.chartReadReceived = null;
    target.chartReadPerHour = null;
    target.llContent = null;
    target.txtReceivedChange = null;
    target.txtReadChange = null;
    target.spinnerPeriod = null;

    // Dropping the reference lets the activity be released and marks this binding as cleared.
    this.target = null;
  }
}
