/*
 * Sends a User to the endpoint on a background thread. The listener gets the User returned by the
 * server, or null after an I/O error.
 */
package com.calnevik.fairsdk.asynctask;

import android.os.AsyncTask;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.calnevik.core.CloudEndpointUtils;
import com.calnevik.endpoint.indooraendpoint.Indooraendpoint;
import com.calnevik.endpoint.indooraendpoint.model.User;

import java.io.IOException;

public class InsertUser extends AsyncTask<User,Void,User> {
    private InsertUserListener finishedListener;

    public InsertUser(InsertUserListener finishedListener){
        this.finishedListener = finishedListener;
    }

    /**
     * Only the first execute argument is posted, and any further users passed to execute are
     * ignored.
     */
    @Override
    protected User doInBackground(User... params) {

        Indooraendpoint.Builder builder = new Indooraendpoint.Builder(
                AndroidHttp.newCompatibleTransport(),
                new JacksonFactory(),
                new TaskHttpRequest());

        Indooraendpoint service = CloudEndpointUtils.configure(builder).build();

        User user = null;
        try {
            user = service.postUser(params[0]).execute();

        } catch (IOException e) {
            // Only IOException is caught, and in that case the listener sees null.
            e.printStackTrace();
        }

        return user;
    }

    public static class TaskHttpRequest implements HttpRequestInitializer {

        @Override
        public void initialize(HttpRequest request) {
            request.setReadTimeout(5 * 60 * 1000);
        }

    }

    /**
     * Runs on the main thread, so the listener may update the UI directly.
     */
    @Override
    protected void onPostExecute(User user) {
        super.onPostExecute(user);

        finishedListener.onTaskFinished(user);
    }

    public interface InsertUserListener {
        void onTaskFinished(User user);
    }

}
