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
 * Same flow as GetFair, but it calls the getFairLight endpoint, which still returns a Fair. On
 * IOException the listener receives null.
 */
public class GetFairLight extends AsyncTask<Long,Integer, Fair> {
    private final GetFairLightListener finishedListener;


    public GetFairLight(GetFairLightListener finishedListener) {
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
        // ArrayIndexOutOfBoundsException, and a null element fails on unboxing.
        long fairId = params[0];

        // The client is rebuilt for every request, with the same read timeout as the other tasks.
        Indooraendpoint.Builder builder = new Indooraendpoint.Builder(
                AndroidHttp.newCompatibleTransport(),
                new JacksonFactory(),
                new TaskHttpRequest());

        Indooraendpoint service = CloudEndpointUtils.configure(builder).build();

        Fair fair = null;
        try {
            fair = service.getFairLight(fairId).execute();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return fair;
    }

    public static class TaskHttpRequest implements HttpRequestInitializer {

        @Override
        public void initialize(HttpRequest request) {
            // 5 * 60 * 1000 = 300000 ms, so a read may wait up to five minutes.
            request.setReadTimeout(5 * 60 * 1000);
        }

    }

    private boolean resourcesAlreadyExist() {
        return false;
    }

    @Override
    protected void onPostExecute(Fair fair) {
        super.onPostExecute(fair);

        // The listener must not be null, and it must accept null on failure.
        finishedListener.onTaskFinished(fair);
    }

    public interface GetFairLightListener {
        void onTaskFinished(Fair fair);
    }

}
