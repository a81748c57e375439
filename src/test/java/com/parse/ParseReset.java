/*
 * Lets tests tear Parse down. reset destroys the Parse instance, retrying once if the first
 * attempt throws a NullPointerException, and then turns off the local datastore.
 */
package com.parse;

/**
 * Robolectric keeps static state between tests while each test starts a new Common: this undoes
 * Parse's initialization after a test so that the next start can initialize it again.
 */
public final class ParseReset {
    public static void reset() {
        try {
            Parse.destroy();
        } catch (NullPointerException e) {
            // The request queue's connectivity notifier never starts here. destroy dropped the
            // queue before failing, so a second call finishes the reset.
            Parse.destroy();
        }
        Parse.disableLocalDatastore();
    }
}
