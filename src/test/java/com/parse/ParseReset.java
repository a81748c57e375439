package com.parse;

/**
 * Robolectric keeps static state between tests while each test starts a new Common: this undoes
 * Parse's initialization after a test so that the next start can initialize it again.
 */
public final class ParseReset {
    public static void reset() {
        // The command cache's connectivity notifier never starts here, so it is dropped unstopped.
        Parse.eventuallyQueue = null;
        Parse.destroy();
        Parse.disableLocalDatastore();
    }
}
