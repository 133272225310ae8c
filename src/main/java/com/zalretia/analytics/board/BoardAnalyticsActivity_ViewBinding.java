/*
 * Connects the activity's @BindView fields to their views and later releases them. The constructor
 * looks up each of the twelve ids through the finder and assigns the typed view to the matching
 * field. unbind sets all of them back to null and drops the target, so a binding can be released
 * only once.
 */
package com.zalretia.analytics.board;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.zalretia.R;

public class BoardAnalyticsActivity_ViewBinding<T extends BoardAnalyticsActivity> implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind call is detected.
   */
  protected T target;

  public BoardAnalyticsActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field if the id is absent from
    // the source or the view has another type, so the layout must contain every one of these ids.
    target.chartReadReceived = finder.findRequiredViewAsType(source, R.id.chartReadReceived, "field 'chartReadReceived'", HorizontalBarChart.class);
    target.chartReadPerHour = finder.findRequiredViewAsType(source, R.id.chartReadPerHour, "field 'chartReadPerHour'", BarChart.class);
    target.llContent = finder.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
    target.txtReceivedChange = finder.findRequiredViewAsType(source, R.id.txtReceivedChange, "field 'txtReceivedChange'", TextView.class);
    target.txtReadChange = finder.findRequiredViewAsType(source, R.id.txtReadChange, "field 'txtReadChange'", TextView.class);
    target.txtNoOfFollowers = finder.findRequiredViewAsType(source, R.id.txtNoOfFollowers, "field 'txtNoOfFollowers'", TextView.class);
    target.txtNewFollowers = finder.findRequiredViewAsType(source, R.id.txtNewFollowers, "field 'txtNewFollowers'", TextView.class);
    target.txtNewFollowersChange = finder.findRequiredViewAsType(source, R.id.txtNewFollowersChange, "field 'txtNewFollowersChange'", TextView.class);
    target.txtNewNotices = finder.findRequiredViewAsType(source, R.id.txtNewNotices, "field 'txtNewNotices'", TextView.class);
    target.txtNewNoticesChange = finder.findRequiredViewAsType(source, R.id.txtNewNoticesChange, "field 'txtNewNoticesChange'", TextView.class);
    target.spinnerPeriod = finder.findRequiredViewAsType(source, R.id.spinnerPeriod, "field 'spinnerPeriod'", Spinner.class);
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is cleared at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // This drops the activity's references to these views; any later use of them in the activity
    // gives a NullPointerException.
    target.chartReadReceived = null;
    target.chartReadPerHour = null;
    target.llContent = null;
    target.txtReceivedChange = null;
    target.txtReadChange = null;
    target.txtNoOfFollowers = null;
    target.txtNewFollowers = null;
    target.txtNewFollowersChange = null;
    target.txtNewNotices = null;
    target.txtNewNoticesChange = null;
    target.spinnerPeriod = null;
    target.recyclerView = null;

    this.target = null;
  }
}
