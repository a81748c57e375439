// Stand-in for the Facebook Android SDK (sign-in service): hands the login screen's activity result
// to the login callback.
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginManager;

public class CallbackManager {
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The data argument is ignored and every result goes to the LoginManager singleton, unlike
        // the Facebook SDK, which dispatches by request code to callbacks registered with this
        // manager.
        return LoginManager.getInstance().onActivityResult(requestCode, resultCode);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
