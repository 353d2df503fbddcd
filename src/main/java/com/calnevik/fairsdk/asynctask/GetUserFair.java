/*
 * Fetches the record that links one user to one fair. The request runs off the main thread, and
 * the result, or null if an I/O error occurred, goes to the listener.
 */
package com.calnevik.fairsdk.asynctask;

import android.os.AsyncTask;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.calnevik.core.CloudEndpointUtils;
import com.calnevik.endpoint.indooraendpoint.Indooraendpoint;
import com.calnevik.endpoint.indooraendpoint.model.UserFair;

import java.io.IOException;

public class GetUserFair extends AsyncTask<Long,Void,UserFair> {
    private GetUserFairListener finishedListener;

    public GetUserFair(GetUserFairListener finishedListener) {
        this.finishedListener = finishedListener;
    }

    /**
     * Needs two execute arguments in a fixed order: params[0] is the fair id and params[1] is the
     * user id, matching the order of the endpoint's parameters.
     */
    @Override
    protected UserFair doInBackground(Long... params) {

        Indooraendpoint.Builder builder = new Indooraendpoint.Builder(
                AndroidHttp.newCompatibleTransport(),
                new JacksonFactory(),
                new TaskHttpRequest());

        Indooraendpoint service = CloudEndpointUtils.configure(builder).build();

        UserFair userFair = null;
        try {
            userFair = service.getUserFair(params[0], params[1]).execute();

        } catch (IOException e) {
            // Only IOException is caught here, and in that case the listener receives null.
            e.printStackTrace();
        }

        return userFair;
    }

    public static class TaskHttpRequest implements HttpRequestInitializer {

        @Override
        public void initialize(HttpRequest request) {
            // Each read may take five minutes, 300000 ms, before the request times out.
            request.setReadTimeout(5 * 60 * 1000);
        }

    }

    @Override
    protected void onPostExecute(UserFair userFair) {
        super.onPostExecute(userFair);

        finishedListener.onTaskFinished(userFair);
    }

    public interface GetUserFairListener {
        void onTaskFinished(UserFair u);
    }

}
