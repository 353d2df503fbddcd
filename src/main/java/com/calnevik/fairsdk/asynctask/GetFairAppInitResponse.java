/*
 * Fetches the app start-up response from the endpoint on a background thread and hands it to a
 * listener on the main thread. doInBackground builds a fresh endpoint service for this single
 * call. onPostExecute then forwards whatever doInBackground produced, including null after an I/O
 * failure.
 */
package com.calnevik.fairsdk.asynctask;

import android.os.AsyncTask;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.calnevik.core.CloudEndpointUtils;
import com.calnevik.endpoint.indooraendpoint.Indooraendpoint;
import com.calnevik.endpoint.indooraendpoint.model.FairAppInitResponse;

import java.io.IOException;

public class GetFairAppInitResponse extends AsyncTask<Long,Integer, FairAppInitResponse> {
    private final GetFairAppInitResponseListener finishedListener;


    public GetFairAppInitResponse(GetFairAppInitResponseListener finishedListener) {
        this.finishedListener = finishedListener;
    }



    /**
     * Ignores params, because the request takes no arguments and the caller executes the task with
     * none.
     */
    @Override
    protected FairAppInitResponse doInBackground(Long... params) {

        Indooraendpoint.Builder builder = new Indooraendpoint.Builder(
                AndroidHttp.newCompatibleTransport(),
                new JacksonFactory(),
                new TaskHttpRequest());

        Indooraendpoint service = CloudEndpointUtils.configure(builder).build();

        FairAppInitResponse fairAppInitResponse = null;
        try {
            fairAppInitResponse = service.getFairAppInitResponse().execute();

        } catch (IOException e) {
            // The error is only printed, so the listener learns of the failure solely through the
            // null result.
            e.printStackTrace();
        }

        return fairAppInitResponse;
    }

    public static class TaskHttpRequest implements HttpRequestInitializer {

        @Override
        public void initialize(HttpRequest request) {
            // 5 * 60 * 1000 gives 300000 milliseconds, so reading a response may wait up to five
            // minutes before it fails.
            request.setReadTimeout(5 * 60 * 1000);
        }

    }

    private boolean resourcesAlreadyExist() {
        return false;
    }

    @Override
    protected void onPostExecute(FairAppInitResponse fairAppInitResponse) {
        super.onPostExecute(fairAppInitResponse);

        finishedListener.onTaskFinished(fairAppInitResponse);
    }

    public interface GetFairAppInitResponseListener {
        void onTaskFinished(FairAppInitResponse fairAppInitResponse);
    }

}
