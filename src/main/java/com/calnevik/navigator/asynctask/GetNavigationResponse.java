/*
 * Fetches a navigation graph from the cloud endpoint on a background thread and hands it back
 * through a listener. The caller runs execute with three values in this order: a Location, a
 * destination id and a go-inside flag. doInBackground builds the endpoint client, calls navigate
 * with the session key attached, and records success. onPostExecute calls onResponse only after a
 * successful call. On any exception, onError is called from doInBackground and null is returned,
 * so onResponse is not called.
 */
package com.calnevik.navigator.asynctask;

import android.os.AsyncTask;

import app.navigation.error.NavigationException;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.calnevik.core.CloudEndpointUtils;
import com.calnevik.endpoint.indooraendpoint.Indooraendpoint;
import com.calnevik.endpoint.indooraendpoint.model.Location;
import com.calnevik.endpoint.indooraendpoint.model.NavigationGraph;

public class GetNavigationResponse extends AsyncTask<Object, Void, NavigationGraph> {

    private NavigationResponseListener listener;
    private String sessionKey;
    /**
     * Set only after the remote call returns without throwing; onPostExecute reads it to decide
     * whether to deliver the result.
     */
    private boolean succeeded;

    public GetNavigationResponse(NavigationResponseListener listener, String sessionKey) {
        this.listener = listener;
        this.sessionKey = sessionKey;
    }

    @Override
    protected void onPostExecute(NavigationGraph result) {
        if (succeeded)
            listener.onResponse(result);
    }

    @Override
    protected NavigationGraph doInBackground(Object... params) {
        NavigationGraph navigationGraph = null;
        try {
            // Each cast requires the exact boxed type, so a destination passed as Integer rather
            // than Long throws ClassCastException. Fewer than three params throws too; both land
            // in the catch below.
            Location location = (Location) params[0];
            long destinationId = (long) params[1];
            boolean goInside = (boolean) params[2];

            long levelId = location.getLevelId();
            long venueId = location.getVenueId();
            // The position travels as the call's latitude and longitude.
            float latitude = location.getPositionX();
            float longitude = location.getPositionY();

            Indooraendpoint.Builder endpointBuilder = new Indooraendpoint.Builder(AndroidHttp.newCompatibleTransport(),
                    new JacksonFactory(), new RequestTimeoutInitializer());
            Indooraendpoint endpoint = CloudEndpointUtils.configure(endpointBuilder).build();

            // The session key is sent as the "sk" parameter on the request before execute runs it.
            navigationGraph = endpoint.navigate(levelId, goInside, destinationId, venueId, latitude, longitude)
                    .set("sk", sessionKey).execute();

            succeeded = true;
        } catch (Exception e) {
            // Every failure, including bad params, reaches the listener wrapped in
            // NavigationException.
            listener.onError(new NavigationException(e));
        }
        return navigationGraph;
    }

    public interface NavigationResponseListener {
        void onResponse(NavigationGraph navigationGraph);

        void onError(NavigationException e);
    }

    /**
     * Applied to each request of the built endpoint, setting a read timeout of 300000 ms, five
     * minutes.
     */
    public class RequestTimeoutInitializer implements HttpRequestInitializer {
        @Override
        public void initialize(HttpRequest request) {
            request.setReadTimeout(300000);
        }
    }
}
