/*
 * Loads one user by id on a background thread and delivers the result, or null after an I/O error,
 * to the listener on the main thread.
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

public class GetUser extends AsyncTask<Long,Void,User> {
    private GetUserListener finishedListener;

    public GetUser(GetUserListener finishedListener){
        this.finishedListener = finishedListener;
    }

    /**
     * Expects the id as the first execute argument, because params[0] is read without a length
     * check.
     */
    @Override
    protected User doInBackground(Long... params) {

        Indooraendpoint.Builder builder = new Indooraendpoint.Builder(
                AndroidHttp.newCompatibleTransport(),
                new JacksonFactory(),
                new TaskHttpRequest());

        Indooraendpoint service = CloudEndpointUtils.configure(builder).build();

        User user = null;
        try {
            user = service.getUser(params[0]).execute();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return user;
    }

    /**
     * The read timeout is 5 * 60 * 1000 = 300000 ms, which is five minutes per response read.
     */
    public static class TaskHttpRequest implements HttpRequestInitializer {

        @Override
        public void initialize(HttpRequest request) {
            request.setReadTimeout(5 * 60 * 1000);
        }

    }

    /**
     * The listener is invoked without a null check, so a listener must always be supplied.
     */
    @Override
    protected void onPostExecute(User user) {
        super.onPostExecute(user);

        finishedListener.onTaskFinished(user);
    }

    public interface GetUserListener {
        void onTaskFinished(User u);
    }

}
