// Stand-in for the Facebook Android SDK (a sign-in service, not available here): the signed-in user.
package com.facebook;

import android.net.Uri;

public final class Profile {
    static Profile current;
    private final String id;

    public Profile(String id) {
        this.id = id;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
        // A null profile throws here, whereas the Facebook SDK accepts null to clear the current
        // profile.
        FacebookSdk.prefs.edit().putString("user", profile.id).apply();
    }

    public String getId() {
        return id;
    }

    public Uri getLinkUri() {
        return Uri.parse("https://www.facebook.com/" + id);
    }

    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse(GraphRequest.graphUrl(id + "/picture")).buildUpon()
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height)).build();
    }
}
