/*
 * Fetches notification messages from the Indooraendpoint API for a given last id and reports them
 * to a listener. The id is the first argument passed to execute. doInBackground runs the request
 * on a worker thread, and onPostExecute delivers the list, or null after an IOException, on the
 * main thread.
 */
package com.calnevik.fairsdk.asynctask;

import android.os.AsyncTask;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.calnevik.core.CloudEndpointUtils;
import com.calnevik.endpoint.indooraendpoint.Indooraendpoint;
import com.calnevik.endpoint.indooraendpoint.model.NotificationMesse;

import java.io.IOException;
import java.util.List;

public class ListNotification extends AsyncTask<Long, Integer, List<NotificationMesse>> {
    // interface definition
    public interface ListNotificationListener {
        public void onTaskFinished(List<NotificationMesse> notificationMesses);
    }

    // variables
    private final ListNotificationListener finishedListener;

    // constructor
    public ListNotification(ListNotificationListener listener) {
        this.finishedListener = listener;
    }

    @Override
    protected java.util.List<NotificationMesse> doInBackground(Long... params) {
        // Unboxes the first execute argument. Calling execute() with no argument, or with null,
        // throws on the worker thread before any request is made.
        long lastId = params[0];
        Indooraendpoint endpoint = CloudEndpointUtils.configure(
                new Indooraendpoint.Builder(
                        AndroidHttp.newCompatibleTransport(),
                        new JacksonFactory(),
                        new TaskHttpRequest())).build();
        List<NotificationMesse> item;
        try {
            // lastId is the only argument sent with this request.
            item = endpoint.listNotificationMessages(lastId).execute().getItems();
        } catch (IOException e) {
            e.printStackTrace();
            // Null stands for a failed request, which is different from an empty list.
            item = null;
        }
        return item;
    }

    @Override
    protected void onPostExecute(List<NotificationMesse> fairs) {
        super.onPostExecute(fairs);
        // Forwards the result unchanged on the main thread.
        finishedListener.onTaskFinished(fairs);
    }

    public static class TaskHttpRequest implements HttpRequestInitializer {
        @Override
        public void initialize(HttpRequest chain) {
            // Read timeout of 300000 ms, which is five minutes.
            chain.setReadTimeout(300000);
        }
    }
}
