// Stand-in for the Facebook Android SDK (a sign-in service, not available here): the token of the
// signed-in user with the permissions granted at login.
package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    static AccessToken current;
    private final String token;
    private final Set<String> permissions;

    public AccessToken(String token, Collection<String> permissions) {
        this.token = token;
        this.permissions = new HashSet<>(permissions);
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
        // Null throws here, while the real SDK takes null to clear the token.
        FacebookSdk.prefs.edit().putString("token", accessToken.token).putStringSet("permissions", accessToken.permissions).apply();
    }

    public String getToken() {
        return token;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
