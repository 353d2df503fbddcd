/*
 * Sends a business card to the Indooraendpoint API with a put call and reports the card the server
 * returns. The card is given at construction, and any Long arguments passed to execute are not
 * read. The request runs on a worker thread, and onPostExecute passes the result, or null on
 * failure, to the listener on the main thread.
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

public class UpdateBusinessCard extends AsyncTask<Long, Void, BusinessCard> {
    // interface definition
    public interface UpdateBusinessCardListener {
        public void onTaskFinished(BusinessCard result);
    }

    // variables
    private UpdateBusinessCardListener listener;
    /**
     * This card object is passed to the request as it stands when doInBackground runs.
     */
    private BusinessCard businessCard;

    // constructor
    public UpdateBusinessCard(UpdateBusinessCardListener listener, BusinessCard businessCard) {
        this.listener = listener;
        this.businessCard = businessCard;
    }

    @Override
    protected BusinessCard doInBackground(Long... params) {
        Indooraendpoint endpoint = CloudEndpointUtils.configure(
                new Indooraendpoint.Builder(
                        AndroidHttp.newCompatibleTransport(),
                        new JacksonFactory(),
                        new TaskHttpRequest())).build();
        BusinessCard result;
        try {
            // Unlike the list tasks, this catches any Exception, not just IOException. Runtime
            // errors while building or parsing the request therefore also end as a null result.
            result = endpoint.putBusinessCard(businessCard).execute();
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(BusinessCard result) {
        super.onPostExecute(result);
        // The listener receives null for any failure and the server's card on success.
        listener.onTaskFinished(result);
    }

    public static class TaskHttpRequest implements HttpRequestInitializer {
        @Override
        public void initialize(HttpRequest chain) {
            // 300000 ms read timeout, which is five minutes.
            chain.setReadTimeout(300000);
        }
    }
}
