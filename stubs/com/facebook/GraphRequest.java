// Stand-in for the Facebook SDK's GraphRequest: the Graph API can't be reached here, so the "me"
// request answers its callback with a profile holding only an id.
package com.facebook;

import android.os.Bundle;

import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final GraphJSONObjectCallback callback;

    private GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    /** The request is never sent, so its parameters go nowhere. */
    public void setParameters(Bundle parameters) {
    }

    public GraphRequestAsyncTask executeAsync() {
        GraphRequestAsyncTask task = new GraphRequestAsyncTask(callback);
        task.execute();
        return task;
    }
}
