// Stand-in for the Facebook SDK's GraphRequest: the "me" request answers, on the main looper,
// with the id and name of its access token (null without a token).
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /**
     * Asks no server and returns nothing: the answer is built from the token's own id and name,
     * where Facebook's executeAsync sends the request.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = null;
                String error = null;
                if (accessToken == null) {
                    error = "An active access token must be used to query information about the current user.";
                } else {
                    try {
                        me = new JSONObject();
                        me.put("id", accessToken.getUserId());
                        me.put("name", accessToken.getName());
                    } catch (JSONException e) {
                        me = null;
                        error = e.toString();
                    }
                }
                if (callback != null) {
                    callback.onCompleted(me, new GraphResponse(me, error));
                }
            }
        });
    }
}
