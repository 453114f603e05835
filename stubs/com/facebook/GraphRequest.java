// Stand-in for the Facebook Android SDK (its sign-in service and Graph API are not rebuilt here): called members only.
// The Graph API answers each path with the raw JSON that a run or a test gave through setAnswer,
// and with an error where it holds none or the request has no access token.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class GraphRequest {
    private static final Map<String, String> answers = new HashMap<>();
    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static synchronized void setAnswer(String graphPath, String rawResponse) {
        answers.put(graphPath, rawResponse);
    }

    public void executeAsync() {
        final GraphResponse response;
        synchronized (GraphRequest.class) {
            String rawResponse = answers.get(graphPath);
            if (accessToken == null) {
                response = new GraphResponse(null, new FacebookException("An active access token must be used"));
            } else if (rawResponse == null) {
                response = new GraphResponse(null, new FacebookException("Unknown path " + graphPath));
            } else {
                response = new GraphResponse(rawResponse, null);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(response);
            }
        });
    }
}
