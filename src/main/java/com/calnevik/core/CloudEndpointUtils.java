/*
 * Sets the root URL and application name on a builder and returns that same builder, so calls can
 * be chained.
 */
package com.calnevik.core;

import com.calnevik.endpoint.indooraendpoint.Indooraendpoint;

/**
 * Points endpoint clients at the server. The server's root URL is the system property
 * {@value #ROOT_URL_PROPERTY}, or the production server when it is not set.
 */
public class CloudEndpointUtils {
    public static final String ROOT_URL_PROPERTY = "calnevik.endpoint.rootUrl";

    public static Indooraendpoint.Builder configure(Indooraendpoint.Builder builder) {
        // The property is read on every call, so a value set before building takes effect.
        builder.setRootUrl(System.getProperty(ROOT_URL_PROPERTY, Indooraendpoint.DEFAULT_ROOT_URL));
        builder.setApplicationName("Calnevik");
        return builder;
    }
}
