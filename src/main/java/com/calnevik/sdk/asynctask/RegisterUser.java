/*
 * Sends one AppUser to the server off the main thread, tagged with the session token given at
 * construction. It reports the server's copy, or the wrapped exception, on the main thread.
 */
package com.calnevik.sdk.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.calnevik.core.CloudEndpointUtils;
import com.calnevik.endpoint.indooraendpoint.Indooraendpoint;
import com.calnevik.endpoint.indooraendpoint.model.AppUser;
import com.calnevik.sdk.error.CalnevikException;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.json.jackson2.JacksonFactory;

/**
 * Registers one user of the app under the session: execute with the user.
 */
public class RegisterUser extends AsyncTask<AppUser, Void, AppUser> {

    public interface RegisterUserCallback {
        void onUserRegistered(AppUser user);

        void onException(CalnevikException e);
    }

    private final RegisterUserCallback callback;
    private final Context context;
    /**
     * Supplied by the caller; this task does not obtain it. A null token is passed along as it is.
     */
    private final String sessionToken;
    private Exception error;

    public RegisterUser(RegisterUserCallback callback, Context context, String sessionToken) {
        this.callback = callback;
        this.context = context;
        this.sessionToken = sessionToken;
    }

    @Override
    protected AppUser doInBackground(AppUser... params) {
        try {
            Indooraendpoint endpoint = CloudEndpointUtils.configure(new Indooraendpoint.Builder(
                    AndroidHttp.newCompatibleTransport(), new JacksonFactory(), null)).build();
            // set("sk", ...) puts the token on the request under the name sk. A request parameter
            // with no declared field is sent as a URL query parameter.
            return endpoint.registerAppUser(params[0]).set("sk", sessionToken).execute();
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(AppUser user) {
        // Tests error, not the result, so a successful call that returns null still reaches
        // onUserRegistered.
        if (error != null) {
            callback.onException(new CalnevikException(error));
        } else {
            callback.onUserRegistered(user);
        }
    }
}
