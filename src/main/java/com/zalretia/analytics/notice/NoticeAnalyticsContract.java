/*
 * Pairs the notice screen's View callbacks with the presenter's single loadData entry point, so
 * the activity and NoticeAnalyticsPresenter each depend only on these interfaces.
 */
package com.zalretia.analytics.notice;

import com.zalretia.analytics.Analytics;

public class NoticeAnalyticsContract {

    interface View {
        void setProgressIndicator(boolean active);

        void setData(Analytics.NoticeAnalytics data);

        void setError();
    }

    interface UserActionsListener {
        /**
         * period is the 1-based spinner position.
         */
        void loadData(long noticeId, int period);
    }
}
