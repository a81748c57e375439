// Stand-in for the Facebook Android SDK (Graph API): the body of a Graph answer, or its error.
package com.facebook;

public class GraphResponse {
    private final String rawResponse;
    private final FacebookException error;

    GraphResponse(String rawResponse, FacebookException error) {
        this.rawResponse = rawResponse;
        this.error = error;
    }

    /**
     * Only the raw body is offered, with no parsed JSON object as in the Facebook SDK.
     */
    public String getRawResponse() {
        return rawResponse;
    }

    public FacebookException getError() {
        return error;
    }
}
