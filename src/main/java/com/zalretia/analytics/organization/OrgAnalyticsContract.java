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
         * boardId carries the organization id. period is the 1-based spinner position.
         */
        void loadData(long boardId, int period);
    }
}
