/*
 * Fills OrgAnalyticsActivity's view fields, charts, text views, spinner and list, and clears them
 * again. The constructor looks up each view by id in source through finder and assigns it with its
 * expected type; unbind sets those same fields to null. The binding keeps its target so unbind
 * knows which object to clear, and calling unbind a second time throws IllegalStateException.
 */
package com.zalretia.analytics.organization;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.zalretia.R;

public class OrgAnalyticsActivity_ViewBinding<T extends OrgAnalyticsActivity> implements Unbinder {
  protected T target;

  public OrgAnalyticsActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType reports the quoted field description in its error if the id is absent
    // or the view has another type.
    target.chartReadReceived = finder.findRequiredViewAsType(source, R.id.chartReadReceived, "field 'chartReadReceived'", HorizontalBarChart.class);
    target.chartReadPerHour = finder.findRequiredViewAsType(source, R.id.chartReadPerHour, "field 'chartReadPerHour'", BarChart.class);
    target.llContent = finder.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
    target.txtReceivedChange = finder.findRequiredViewAsType(source, R.id.txtReceivedChange, "field 'txtReceivedChange'", TextView.class);
    target.txtReadChange = finder.findRequiredViewAsType(source, R.id.txtReadChange, "field 'txtReadChange'", TextView.class);
    target.txtNoOfFollowers = finder.findRequiredViewAsType(source, R.id.txtNoOfFollowers, "field 'txtNoOfFollowers'", TextView.class);
    target.txtNoOfBoards = finder.findRequiredViewAsType(source, R.id.txtNoOfBoards, "field 'txtNoOfBoards'", TextView.class);
    target.txtNewFollowers = finder.findRequiredViewAsType(source, R.id.txtNewFollowers, "field 'txtNewFollowers'", TextView.class);
    target.txtNewFollowersChange = finder.findRequiredViewAsType(source, R.id.txtNewFollowersChange, "field 'txtNewFollowersChange'", TextView.class);
    target.txtNewNotices = finder.findRequiredViewAsType(source, R.id.txtNewNotices, "field 'txtNewNotices'", TextView.class);
    target.txtNewNoticesChange = finder.findRequiredViewAsType(source, R.id.txtNewNoticesChange, "field 'txtNewNoticesChange'", TextView.class);
    target.spinnerPeriod = finder.findRequiredViewAsType(source, R.id.spinnerPeriod, "field 'spinnerPeriod'", Spinner.class);
    // The notice list's RecyclerView is bound here as well, so initRecyclerView can use it once
    // binding is done.
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so this check rejects a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each field cleared here matches one assigned in the constructor, so adding a bound view
    // means adding both lines.
    target.chartReadReceived = null;
    target.chartReadPerHour = null;
    target.llContent = null;
    target.txtReceivedChange = null;
    target.txtReadChange = null;
    target.txtNoOfFollowers = null;
    target.txtNoOfBoards = null;
    target.txtNewFollowers = null;
    target.txtNewFollowersChange = null;
    target.txtNewNotices = null;
    target.txtNewNoticesChange = null;
    target.spinnerPeriod = null;
    target.recyclerView = null;

    // Dropping the reference lets the activity be released and marks this binding as cleared.
    this.target = null;
  }
}
