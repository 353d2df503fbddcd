/*
 * Adds a favorite for a user at a fair through the endpoint off the main thread. The
 * BooleanResponse returned by the server, or null after an I/O error, goes to the listener. The
 * constructor stores the request values, so the task runs with no execute arguments.
 */
package com.calnevik.fairsdk.asynctask;

import android.os.AsyncTask;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.calnevik.core.CloudEndpointUtils;
import com.calnevik.endpoint.indooraendpoint.Indooraendpoint;
import com.calnevik.endpoint.indooraendpoint.model.BooleanResponse;

import java.io.IOException;

public class InsertFavorite extends AsyncTask<Void,Void,BooleanResponse> {
    private InsertFavoriteListener listener;
    private Long userId;
    private Long fairId;
    private String favoriteType;
    private Long id;


    /**
     * userId is a primitive long, so a null Long passed in that position is unboxed and throws
     * before the task starts.
     */
    public InsertFavorite(InsertFavoriteListener listener, long userId, Long fairId, Long id, String favoriteType) {
        this.listener = listener;
        this.userId = userId;
        this.fairId = fairId;
        this.id = id;
        this.favoriteType = favoriteType;
    }

    @Override
    protected BooleanResponse doInBackground(Void... voids) {
        Indooraendpoint.Builder builder = new Indooraendpoint.Builder(
                AndroidHttp.newCompatibleTransport(),
                new JacksonFactory(),
                new TaskHttpRequest());

        Indooraendpoint service = CloudEndpointUtils.configure(builder).build();

        BooleanResponse booleanResponse = null;
        try {
            // The endpoint takes its values in the order fair id, favorite type, id, user id,
            // which differs from the constructor's order.
            booleanResponse = service.insertFavorite(fairId, favoriteType, id, userId).execute();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return booleanResponse;
    }

    public static class TaskHttpRequest implements HttpRequestInitializer {

        @Override
        public void initialize(HttpRequest request) {
            // Read timeout of 300000 ms, which is five minutes.
            request.setReadTimeout(5 * 60 * 1000);
        }

    }

    @Override
    protected void onPostExecute(BooleanResponse booleanResponse) {
        super.onPostExecute(booleanResponse);

        listener.onTaskFinished(booleanResponse);
    }

    public interface InsertFavoriteListener {
        void onTaskFinished(BooleanResponse b);
    }

}
