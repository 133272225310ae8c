/*
 * Pairs the organization screen's View callbacks with the presenter's single loadData entry point,
 * so the activity and OrgAnalyticsPresenter each depend only on these interfaces.
 */
package com.zalretia.analytics.organization;

import com.zalretia.analytics.Analytics;

public class OrgAnalyticsContract {

    interface View {
        void setProgressIndicator(boolean active);

        void setData(Analytics.OrganizationAnalytics data);

        void setError();
    }

    interface UserActionsListener {
        /**
         * period is the 1-based spinner position.
         */
        void loadData(long orgId, int period);
    }
}
