// Stand-in for the Facebook Android SDK (sign-in service, not available here): signs in the user whose
// id the system property facebook.user names, granting exactly the requested permissions, and tells
// the registered callback on the main thread; with no such property the login is cancelled.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, final Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String user = System.getProperty("facebook.user");
            if (user == null) {
                callback.onCancel();
                return;
            }
            AccessToken.setCurrentAccessToken(new AccessToken(UUID.randomUUID().toString(), permissions));
            Profile.setCurrentProfile(new Profile(user));
            callback.onSuccess(new LoginResult());
        });
    }
}
