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

/**
 * Fetches one fair by id on a background thread and hands it to the listener on the UI thread. The
 * listener gets null when the request throws IOException.
 */
public class GetFair extends AsyncTask<Long,Integer, Fair> {
    private final GetFairListener finishedListener;


    public GetFair(GetFairListener finishedListener) {
        this.finishedListener = finishedListener;
    }

    /**
     * Override this method to perform a computation on a background thread. The
     * specified parameters are the parameters passed to {@link #execute}
     * by the caller of this task.
     * <p/>
     * This method can call {@link #publishProgress} to publish updates
     * on the UI thread.
     *
     * @param params The parameters of the task.
     * @return A result, defined by the subclass of this task.
     * @see #onPreExecute()
     * @see #onPostExecute
     * @see #publishProgress
     */
    @Override
    protected Fair doInBackground(Long... params) {
        // execute() must be given the id. With no parameters this throws
        // ArrayIndexOutOfBoundsException, and a null element fails when it is unboxed.
        long fairId = params[0];

        // A new transport, JSON factory and client are built for every request.
        Indooraendpoint.Builder builder = new Indooraendpoint.Builder(
                AndroidHttp.newCompatibleTransport(),
                new JacksonFactory(),
                new TaskHttpRequest());

        Indooraendpoint service = CloudEndpointUtils.configure(builder).build();

        Fair fair = null;
        try {
            fair = service.getFair(fairId).execute();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return fair;
    }

    public static class TaskHttpRequest implements HttpRequestInitializer {

        @Override
        public void initialize(HttpRequest request) {
            // 5 * 60 * 1000 = 300000 ms, so a read may wait up to five minutes for data.
            request.setReadTimeout(5 * 60 * 1000);
        }

    }

    private boolean resourcesAlreadyExist() {
        return false;
    }

    @Override
    protected void onPostExecute(Fair fair) {
        super.onPostExecute(fair);

        // The listener is called unconditionally, so it must not be null, and it must handle a
        // null fair.
        finishedListener.onTaskFinished(fair);
    }

    public interface GetFairListener {
        void onTaskFinished(Fair fair);
    }

}
