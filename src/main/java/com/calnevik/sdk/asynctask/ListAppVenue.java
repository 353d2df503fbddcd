/*
 * Makes one venue-list call off the main thread and reports back on the main thread.
 * doInBackground builds the endpoint and calls listAppVenue with params[0] and params[1]. Any
 * exception is stored in error and the result is null, and onPostExecute then chooses which
 * callback runs.
 */
package com.calnevik.sdk.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.calnevik.core.CloudEndpointUtils;
import com.calnevik.endpoint.indooraendpoint.Indooraendpoint;
import com.calnevik.endpoint.indooraendpoint.model.CollectionResponse;
import com.calnevik.sdk.error.CalnevikException;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.json.jackson2.JacksonFactory;

/**
 * Lists the venues the app may use: execute with the app name and the secret key.
 */
public class ListAppVenue extends AsyncTask<String, Void, CollectionResponse> {

    public interface ListAppVenueCallback {
        void onVenuesListed(CollectionResponse venues);

        void onError(CalnevikException e);
    }

    private final ListAppVenueCallback callback;
    private final Context context;
    /**
     * Written on the background thread and read in onPostExecute; AsyncTask makes that write
     * visible on the main thread.
     */
    private Exception error;

    public ListAppVenue(ListAppVenueCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected CollectionResponse doInBackground(String... params) {
        try {
            // A new client is built on every execution; no endpoint is shared between tasks.
            Indooraendpoint endpoint = CloudEndpointUtils.configure(new Indooraendpoint.Builder(
                    AndroidHttp.newCompatibleTransport(), new JacksonFactory(), null)).build();
            // Passing fewer than two params throws ArrayIndexOutOfBoundsException here. It is
            // caught and reported through onError like a network failure.
            return endpoint.listAppVenue(params[0], params[1]).execute();
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(CollectionResponse venues) {
        // Checks error rather than a null result, so a call that succeeds with no body still goes
        // to onVenuesListed.
        if (error != null) {
            callback.onError(new CalnevikException(error));
        } else {
            callback.onVenuesListed(venues);
        }
    }
}
