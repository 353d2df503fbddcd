/*
 * Asks the Indooraendpoint API to remove one favorite, identified by fair, favorite type, id and
 * user, and reports the server's BooleanResponse to a listener. All four keys are fixed in the
 * constructor. The request runs on a worker thread, and the result, or null after an IOException,
 * reaches the listener on the main thread.
 */
package com.calnevik.fairsdk.asynctask;

import android.os.AsyncTask;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.calnevik.core.CloudEndpointUtils;
import com.calnevik.endpoint.indooraendpoint.Indooraendpoint;
import com.calnevik.endpoint.indooraendpoint.model.BooleanResponse;

import java.io.IOException;

public class RemoveFavorite extends AsyncTask<Void, Void, BooleanResponse> {
    // interface definition
    public interface RemoveFavoriteListener {
        public void onTaskFinished(BooleanResponse result);
    }

    // variables
    private RemoveFavoriteListener listener;
    private Long userId;
    private Long id;
    private String favoriteType;
    private Long fairId;

    // constructor
    public RemoveFavorite(RemoveFavoriteListener listener, Long fairId, Long id, String favoriteType, Long userId) {
        this.listener = listener;
        this.fairId = fairId;
        this.userId = userId;
        this.id = id;
        this.favoriteType = favoriteType;
    }

    @Override
    protected BooleanResponse doInBackground(Void... params) {
        Indooraendpoint endpoint = CloudEndpointUtils.configure(
                new Indooraendpoint.Builder(
                        AndroidHttp.newCompatibleTransport(),
                        new JacksonFactory(),
                        new TaskHttpRequest())).build();
        BooleanResponse result;
        try {
            // A non-null response still carries the server's own success flag, so callers should
            // check both the null case and that flag.
            result = endpoint.removeFavorite(fairId, favoriteType, id, userId).execute();
        } catch (IOException e) {
            e.printStackTrace();
            // Null here means the request itself failed, not that the server declined the removal.
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(BooleanResponse result) {
        super.onPostExecute(result);
        // Runs on the main thread. A null listener would throw here.
        listener.onTaskFinished(result);
    }

    public static class TaskHttpRequest implements HttpRequestInitializer {
        @Override
        public void initialize(HttpRequest chain) {
            // Five minutes, in milliseconds, for reading the response.
            chain.setReadTimeout(300000);
        }
    }
}
