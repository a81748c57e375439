// Stand-in for Fabric's Answers SearchEvent (not served): the searched query.
package com.crashlytics.android.answers;

public class SearchEvent {

    private String query;

    public SearchEvent putQuery(String query) {
        this.query = query;
        return this;
    }

    @Override
    public String toString() {
        return "query=" + query;
    }
}
