// Stand-in for the Facebook Android SDK (Graph API server, not available here): a real HTTP GET of
// <base URL><path> with the parameters and the access token; the base URL comes from the system
// property facebook.graph.url. The callback runs on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GraphRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    /**
     * httpMethod is ignored and every request is a GET, unlike the Facebook SDK, which sends the
     * given method.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    static String graphUrl(String path) {
        String base = System.getProperty("facebook.graph.url", "https://graph.facebook.com/");
        return base.replaceAll("/+$", "") + "/" + path.replaceAll("^/+", "");
    }

    /**
     * Returns nothing, unlike the Facebook SDK, which returns the started GraphRequestAsyncTask.
     */
    public void executeAsync() {
        new Thread(() -> {
            GraphResponse response;
            try {
                HttpUrl.Builder url = HttpUrl.get(graphUrl(graphPath)).newBuilder();
                // A null parameters Bundle throws here, where the Facebook SDK treats it as empty;
                // non-String values come out of getString as null.
                for (String key : parameters.keySet()) {
                    url.addQueryParameter(key, parameters.getString(key));
                }
                if (accessToken != null) {
                    url.addQueryParameter("access_token", accessToken.getToken());
                }
                try (Response answer = CLIENT.newCall(new Request.Builder().url(url.build()).build()).execute()) {
                    String body = answer.body().string();
                    response = answer.isSuccessful() ? new GraphResponse(body, null)
                            : new GraphResponse(null, new FacebookException("HTTP " + answer.code() + ": " + body));
                }
            } catch (IOException | IllegalArgumentException e) {
                response = new GraphResponse(null, new FacebookException(e.toString()));
            }
            final GraphResponse result = response;
            new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(result));
        }).start();
    }
}
