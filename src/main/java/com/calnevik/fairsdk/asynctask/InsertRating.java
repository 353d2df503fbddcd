/*
 * Posts a rating and comment for an app and fair on behalf of a user. The request runs on a
 * background thread, and the Rating returned by the server, or null on any failure, goes to the
 * listener on the main thread.
 */
package com.calnevik.fairsdk.asynctask;

import android.os.AsyncTask;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.calnevik.core.CloudEndpointUtils;
import com.calnevik.endpoint.indooraendpoint.Indooraendpoint;
import com.calnevik.endpoint.indooraendpoint.model.Rating;

public class InsertRating extends AsyncTask<Void,Void,Rating> {
    private InsertRatingListener listener;
    private Long userId;
    private Long fairId;
    private Long appId;
    private Integer rating;
    private String comment;

    /**
     * All inputs are kept in fields because the task is executed with no arguments.
     */
    public InsertRating(InsertRatingListener listener, Long appId, Long fairId, Long userId, Integer rating, String comment) {
        this.listener = listener;
        this.appId = appId;
        this.fairId = fairId;
        this.userId = userId;
        this.rating = rating;
        this.comment = comment;
    }

    @Override
    protected Rating doInBackground(Void... voids) {
        Indooraendpoint.Builder builder = new Indooraendpoint.Builder(
                AndroidHttp.newCompatibleTransport(),
                new JacksonFactory(),
                new TaskHttpRequest());

        Indooraendpoint service = CloudEndpointUtils.configure(builder).build();

        Rating r = null;
        try {
            // The fields go to postRating in the constructor's order: app id, fair id, user id,
            // rating, comment.
            r = service.postRating(appId, fairId, userId, rating, comment).execute();

        } catch (Exception e) {
            // Any Exception is caught, so a failure of the call shows up only as a null result.
            e.printStackTrace();
        }

        return r;
    }

    public static class TaskHttpRequest implements HttpRequestInitializer {

        @Override
        public void initialize(HttpRequest request) {
            // 300000 ms, which is five minutes.
            request.setReadTimeout(5 * 60 * 1000);
        }

    }

    @Override
    protected void onPostExecute(Rating rating) {
        super.onPostExecute(rating);

        listener.onTaskFinished(rating);
    }

    public interface InsertRatingListener {
        void onTaskFinished(Rating r);
    }

}
