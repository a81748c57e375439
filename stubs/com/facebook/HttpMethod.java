// Stand-in for the Facebook Android SDK (Graph API): the request method.
package com.facebook;

public enum HttpMethod {
    /**
     * Only GET exists, unlike the Facebook SDK, which also has POST and DELETE.
     */
    GET
}
