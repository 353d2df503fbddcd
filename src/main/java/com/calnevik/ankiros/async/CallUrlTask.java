/*
 * Runs one GET of params[0] on a background thread with a shared OkHttp client, then reports back
 * on the main thread; null is the only failure signal between the two steps.
 */
package com.calnevik.ankiros.async;

import android.os.AsyncTask;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches a URL off the main thread and hands its body to the listener; a failed call or an error
 * status reaches onCallUrlTaskFailed.
 */
public class CallUrlTask extends AsyncTask<String, Void, String> {

    public interface Listener {
        void onCallUrlTaskFinished(String result);

        void onCallUrlTaskFailed();
    }

    /**
     * One client for all tasks, so every call shares its connection pool.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Listener listener;

    public CallUrlTask(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        try (Response response = CLIENT.newCall(new Request.Builder().url(params[0]).build()).execute()) {
            // An error status gives null, but an empty successful body gives "" and still counts
            // as success.
            return response.isSuccessful() ? response.body().string() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (result == null) {
            listener.onCallUrlTaskFailed();
        } else {
            listener.onCallUrlTaskFinished(result);
        }
    }
}
