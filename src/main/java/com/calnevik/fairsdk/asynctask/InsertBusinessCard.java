/*
 * Adds a business card for a fair through the endpoint on a background thread and reports the card
 * returned by the server to a listener on the main thread. The three ids are fixed at
 * construction, so the task is executed without arguments and the params array goes unused.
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

public class InsertBusinessCard extends AsyncTask<Long,Void,BusinessCard> {
    private InsertBusinessCardListener listener;
    private Long userId;
    private Long fairId;
    private Long businessCardUserId;

    /**
     * Takes fairId before userId, the order in which CalnevikFairImpl passes them. Swapping them
     * would send each id in the other's place.
     */
    public InsertBusinessCard(InsertBusinessCardListener listener, Long fairId, Long userId, Long businessCardUserId) {
        this.listener = listener;
        this.fairId = fairId;
        this.userId = userId;
        this.businessCardUserId = businessCardUserId;
    }

    @Override
    protected BusinessCard doInBackground(Long... params) {

        Indooraendpoint.Builder builder = new Indooraendpoint.Builder(
                AndroidHttp.newCompatibleTransport(),
                new JacksonFactory(),
                new TaskHttpRequest());

        Indooraendpoint service = CloudEndpointUtils.configure(builder).build();

        BusinessCard businessCard = null;
        try {
            businessCard = service.addBusinessCard(fairId, userId, businessCardUserId).execute();

        } catch (Exception e) {
            // Any Exception is caught, not just IOException, so every failure of the endpoint call
            // ends in a null result for the listener.
            e.printStackTrace();
        }

        return businessCard;
    }

    public static class TaskHttpRequest implements HttpRequestInitializer {

        @Override
        public void initialize(HttpRequest request) {
            // 300000 ms, which is five minutes.
            request.setReadTimeout(5 * 60 * 1000);
        }

    }

    @Override
    protected void onPostExecute(BusinessCard businessCard) {
        super.onPostExecute(businessCard);

        listener.onTaskFinished(businessCard);
    }

    public interface InsertBusinessCardListener {
        void onTaskFinished(BusinessCard b);
    }

}
