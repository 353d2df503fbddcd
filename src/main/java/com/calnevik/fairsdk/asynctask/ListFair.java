/*
 * Loads the list of fairs from the Indooraendpoint API on a worker thread and hands it to a
 * listener on the main thread. No filter argument is sent with the request. An IOException during
 * the call makes the reported list null.
 */
package com.calnevik.fairsdk.asynctask;

import android.os.AsyncTask;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.calnevik.core.CloudEndpointUtils;
import com.calnevik.endpoint.indooraendpoint.Indooraendpoint;
import com.calnevik.endpoint.indooraendpoint.model.Fair;

import java.io.IOException;
import java.util.List;

/**
 * The String parameters of execute are not read by doInBackground.
 */
public class ListFair extends AsyncTask<String, Integer, List<Fair>> {
    // interface definition
    public interface ListFairListener {
        public void onTaskFinished(List<Fair> fairs);
    }

    // variables
    private final ListFairListener finishedListener;

    // constructor
    public ListFair(ListFairListener listener) {
        this.finishedListener = listener;
    }

    private boolean resourcesAlreadyExist() {
        return false;
    }

    @Override
    protected java.util.List<Fair> doInBackground(String... params) {
        Indooraendpoint endpoint = CloudEndpointUtils.configure(
                new Indooraendpoint.Builder(
                        AndroidHttp.newCompatibleTransport(),
                        new JacksonFactory(),
                        new TaskHttpRequest())).build();
        List<Fair> item;
        try {
            // Blocks the worker thread until the response arrives or the read timeout expires.
            item = endpoint.listFair().execute().getItems();
        } catch (IOException e) {
            e.printStackTrace();
            // Null tells the listener that the request failed.
            item = null;
        }
        return item;
    }

    @Override
    protected void onPostExecute(List<Fair> fairs) {
        super.onPostExecute(fairs);
        // Called on the main thread with whatever doInBackground returned, including null.
        finishedListener.onTaskFinished(fairs);

    }

    public static class TaskHttpRequest implements HttpRequestInitializer {
        @Override
        public void initialize(HttpRequest chain) {
            // Five-minute read timeout, given in milliseconds.
            chain.setReadTimeout(300000);
        }
    }
}
