// Stand-in for Fabric's Answers (not served): the events go to the log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    /**
     * Available even before Fabric.with, unlike the real kit, which needs Fabric initialized.
     */
    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", "custom " + event);
    }

    public void logSearch(SearchEvent event) {
        Log.i("Answers", "search " + event);
    }
}
