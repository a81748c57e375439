// Stand-in for Play services App Invites (served only with Play services 17 on AndroidX): builds the invite intent.
package com.google.android.gms.appinvite;

import android.content.Intent;
import android.net.Uri;

public class AppInviteInvitation {

    public static class IntentBuilder {

        private final Intent intent = new Intent("com.google.android.gms.appinvite.ACTION_APP_INVITE")
                .setPackage("com.google.android.gms");

        public IntentBuilder(String title) {
            intent.putExtra("com.google.android.gms.appinvite.TITLE", title);
        }

        /**
         * Accepts text of any length, unlike the Play services builder, which checks the lengths
         * of message and call-to-action text.
         */
        public IntentBuilder setMessage(String message) {
            intent.putExtra("com.google.android.gms.appinvite.MESSAGE", message);
            return this;
        }

        public IntentBuilder setCustomImage(Uri image) {
            intent.putExtra("com.google.android.gms.appinvite.CUSTOM_IMAGE", image);
            return this;
        }

        public IntentBuilder setCallToActionText(String text) {
            intent.putExtra("com.google.android.gms.appinvite.CALL_TO_ACTION_TEXT", text);
            return this;
        }

        public Intent build() {
            return intent;
        }
    }
}
