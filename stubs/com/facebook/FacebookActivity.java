// Stand-in for the Facebook Android SDK (sign-in service, not available here): the login screen that
// LoginManager starts for a result; it signs in the user whose id the system property facebook.user
// names, granting exactly the requested permissions, and returns RESULT_OK (RESULT_CANCELED with no
// such property).
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

import java.util.UUID;

public class FacebookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String user = System.getProperty("facebook.user");
        if (user != null) {
            AccessToken.setCurrentAccessToken(new AccessToken(UUID.randomUUID().toString(), getIntent().getStringArrayListExtra("permissions")));
            Profile.setCurrentProfile(new Profile(user));
        }
        setResult(user == null ? RESULT_CANCELED : RESULT_OK);
        finish();
    }
}
