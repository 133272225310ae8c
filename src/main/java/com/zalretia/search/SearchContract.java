/*
 * Defines the two sides of the search screen. View, implemented by SearchFragment, shows progress,
 * messages, results and the three modes. UserActionsListener, implemented by SearchPresenter,
 * searches one mode by keyword.
 */
package com.zalretia.search;

import java.util.List;

public class SearchContract {

    interface View {
        void setProgressIndicator(boolean active);
        void showMessage(String message);
        void showResults(List<SearchItem> searchItems);
        void showBoards();
        void showOrgs();
        void showPeople();
    }

    interface UserActionsListener {
        void searchPeople(String keyword);
        void searchOrgs(String keyword);
        void searchBoards(String keyword);
    }
}
