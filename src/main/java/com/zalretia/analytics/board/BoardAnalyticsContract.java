/*
 * Declares the two sides of the board analytics screen: view callbacks for loading, data and
 * error, and the single load action.
 */
package com.zalretia.analytics.board;

import com.zalretia.analytics.Analytics;

public class BoardAnalyticsContract {

    interface View {
        void setProgressIndicator(boolean active);
        void setData(Analytics.BoardAnalytics data);
        void setError();
    }

    interface UserActionsListener {
        void loadData(long boardId, int period);
    }

}
