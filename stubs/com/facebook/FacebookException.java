// Stand-in for the Facebook Android SDK (sign-in service and Graph API): an SDK or request error.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
