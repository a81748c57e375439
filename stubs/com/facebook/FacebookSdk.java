// Stand-in for the Facebook Android SDK (a sign-in service, not available here): keeps the signed-in
// user in the app's SharedPreferences and restores the current token and profile from them.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public final class FacebookSdk {
    static SharedPreferences prefs;

    public static void sdkInitialize(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("com.facebook.login", Context.MODE_PRIVATE);
        String user = prefs.getString("user", null);
        String token = prefs.getString("token", null);
        AccessToken.current = token == null ? null : new AccessToken(token, prefs.getStringSet("permissions", null));
        Profile.current = user == null ? null : new Profile(user);
    }
}
