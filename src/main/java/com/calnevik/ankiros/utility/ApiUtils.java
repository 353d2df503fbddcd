/*
 * Sends JSON requests with the Ion library and hands the parsed reply or the error to a Result
 * callback. The URL is a base (a Routes entry or a raw string) plus a custom path. Optional
 * headers and an optional JSON body are added before the request is sent as GET or POST.
 */
package com.calnevik.ankiros.utility;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.calnevik.ankiros.utility.linkedin.LinkedinManager;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import java.util.List;
import java.util.Map;

public class ApiUtils {
    private static String TAG = "ApiUtils";

    /**
     * Each constant carries a base URL that toString returns, so a route can be joined directly
     * with a custom path.
     */
    public enum Routes {
        FAIR_DETAILS("https://backend.example/_ah/api/fairendpoint/v1/fair/");
        private String name;

        Routes(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static void makeTheCall(Context context, boolean isPost, Routes routes, String customPath, JsonObject jsonObject,
                                   Map<String, List<String>> headers, Result opOnResult) {

        makeTheCall(context, isPost, routes.toString(), customPath, jsonObject, headers, opOnResult);
    }

    /**
     * Wraps one key/value pair into the header map format through LinkedinManager.generateHeaders.
     */
    public static void makeTheCallWithHeader(Context context, boolean isPost, String baseUrl, String customPath, JsonObject jsonObject,
                                          LinkedinManager.KV header, Result opOnResult) {
        // Sends exactly one header, built from the single header.
        makeTheCall(context, isPost, baseUrl, customPath, jsonObject, LinkedinManager.generateHeaders(new LinkedinManager.KV[]{header}), opOnResult);
    }

    public static void makeTheCall(Context context, boolean isPost, String baseUrl, String customPath, JsonObject jsonObject,
                                   Map<String, List<String>> headers, Result opOnResult) {
        String requestMethod = isPost ? "POST" : "GET";

        // Plain concatenation: the base should end with a slash and the custom path should not
        // start with one.
        String path = baseUrl + customPath;

        Log.d(TAG, "makeTheCall: path" + path);

        Builders.Any.B builder = Ion.with(context)
                .load(requestMethod, path);


        // Null or empty header maps are skipped, so no header call is made.
        if (headers != null && !headers.isEmpty()) {
            builder.addHeaders(headers);
        }

        // A null body leaves the request without a JSON payload, which is the usual case for GET.
        if (jsonObject != null) {
            builder.setJsonObjectBody(jsonObject);
        }

        // The callback receives either a JsonObject or an exception, and passes both through
        // unchanged to the caller's Result.
        builder.asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {

                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        opOnResult.onResultReceived(result, e);
                    }
                });

    }

    @FunctionalInterface
    public interface Result {
        void onResultReceived(Object object, Exception e);
    }
}
