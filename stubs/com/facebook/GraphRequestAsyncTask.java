// Stand-in for the Facebook SDK's GraphRequestAsyncTask: runs a GraphRequest that can't reach
// Facebook and hands its callback a profile with only an id.
package com.facebook;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class GraphRequestAsyncTask extends AsyncTask<Void, Void, List<GraphResponse>> {
    private final GraphRequest.GraphJSONObjectCallback callback;

    GraphRequestAsyncTask(GraphRequest.GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    @Override
    protected List<GraphResponse> doInBackground(Void... params) {
        return Collections.singletonList(new GraphResponse());
    }

    @Override
    protected void onPostExecute(List<GraphResponse> responses) {
        try {
            callback.onCompleted(new JSONObject().put("id", "1"), responses.get(0));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
