// Stand-in for the Facebook Android SDK (its sign-in service and Graph API are not rebuilt here): called members only.
package com.facebook;

public class GraphResponse {
    private final String rawResponse;
    private final FacebookException error;

    public GraphResponse(String rawResponse, FacebookException error) {
        this.rawResponse = rawResponse;
        this.error = error;
    }

    public String getRawResponse() {
        return rawResponse;
    }

    public FacebookException getError() {
        return error;
    }
}
