/*
 * Fetches the business cards stored for one user at one fair from the Indooraendpoint API and
 * hands the list to a listener. The fair and user ids are fixed at construction. doInBackground
 * builds a client and runs the list call on a worker thread. onPostExecute then forwards the
 * result on the main thread, and that result is null when the call throws an IOException.
 */
package com.calnevik.fairsdk.asynctask;

import android.os.AsyncTask;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.calnevik.core.CloudEndpointUtils;
import com.calnevik.endpoint.indooraendpoint.Indooraendpoint;
import com.calnevik.endpoint.indooraendpoint.model.BusinessCard;

import java.io.IOException;
import java.util.List;

/**
 * Takes no execute arguments, since both ids come from the constructor. The result type is the
 * card list given to the listener.
 */
public class ListBusinessCard extends AsyncTask<Void, Integer, List<BusinessCard>> {
    // interface definition
    public interface ListBusinessCardListener {
        public void onTaskFinished(List<BusinessCard> businessCards);
    }

    // variables
    private final ListBusinessCardListener finishedListener;
    private Long fairId;
    private Long userId;

    // constructor
    public ListBusinessCard(ListBusinessCardListener listener, Long fairId, Long userId) {
        this.finishedListener = listener;
        this.fairId = fairId;
        this.userId = userId;
    }

    private boolean resourcesAlreadyExist() {
        return false;
    }

    @Override
    protected java.util.List<BusinessCard> doInBackground(Void... params) {
        // A new client is built on each run, and TaskHttpRequest is passed to the builder as its
        // request initializer.
        Indooraendpoint endpoint = CloudEndpointUtils.configure(
                new Indooraendpoint.Builder(
                        AndroidHttp.newCompatibleTransport(),
                        new JacksonFactory(),
                        new TaskHttpRequest())).build();
        List<BusinessCard> item;
        try {
            // This call blocks the worker thread. An IOException turns the result into null, so
            // listeners must read null as a failure rather than as an empty list.
            item = endpoint.listBusinessCardByUserId(fairId, userId).execute().getItems();
        } catch (IOException e) {
            e.printStackTrace();
            item = null;
        }
        return item;
    }

    @Override
    protected void onPostExecute(List<BusinessCard> businessCards) {
        super.onPostExecute(businessCards);
        // Runs on the main thread after doInBackground returns. A null listener from the
        // constructor would throw here.
        finishedListener.onTaskFinished(businessCards);
    }

    public static class TaskHttpRequest implements HttpRequestInitializer {
        @Override
        public void initialize(HttpRequest chain) {
            // 300000 ms, which is five minutes, allowed for reading a response.
            chain.setReadTimeout(300000);
        }
    }
}
