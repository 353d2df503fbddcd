/*
 * Runs the app registration call off the main thread and sorts its outcome into three callbacks on
 * the main thread. A thrown exception leaves the result null and sends it to onRegisterFailed. A
 * response reporting success goes to onConfigLoaded, and any other response goes to
 * onCalnevikError with the server's code and message.
 */
package com.calnevik.sdk.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.calnevik.core.CloudEndpointUtils;
import com.calnevik.endpoint.indooraendpoint.Indooraendpoint;
import com.calnevik.endpoint.indooraendpoint.model.ScanConfig;
import com.calnevik.sdk.ResultCode;
import com.calnevik.sdk.error.CalnevikException;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.json.jackson2.JacksonFactory;

/**
 * Registers the app with the SDK's server: execute with the app name, the secret key and,
 * optionally, the device id. The server answers with the session key and the venues the app may
 * use; a refused registration comes back with its result code, and a failed call as an exception.
 */
public class Register extends AsyncTask<String, Void, ScanConfig> {

    public interface ClassifierCallback {
        void onConfigLoaded(ScanConfig config);

        void onRegisterFailed(CalnevikException e);

        void onCalnevikError(String errorCode, String errorMessage);
    }

    private final ClassifierCallback callback;
    private final Context context;
    /**
     * Set only by the catch block, and read when the result is null.
     */
    private Exception error;

    public Register(ClassifierCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected ScanConfig doInBackground(String... params) {
        try {
            Indooraendpoint endpoint = CloudEndpointUtils.configure(new Indooraendpoint.Builder(
                    AndroidHttp.newCompatibleTransport(), new JacksonFactory(), null)).build();
            // The device id is optional: with two params it is null, and with three it is
            // params[2].
            String deviceId = params.length > 2 ? params[2] : null;
            return endpoint.registerApp(params[0], params[1], deviceId).execute();
        } catch (Exception e) {
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(ScanConfig config) {
        // A null config only comes from the catch block, so error is set here.
        if (config == null) {
            callback.onRegisterFailed(new CalnevikException(error));
        } else if (ResultCode.Success.name().equals(config.getRequestResultCode())) {
            callback.onConfigLoaded(config);
        } else {
            callback.onCalnevikError(config.getRequestResultCode(), config.getRequestResultMessage());
        }
    }
}
