/*
 * Holds one shared label string, "Exception".
 */
package com.calnevik.sdk;

public class ExceptionTypes {
    public static String exceptionType = "Exception";
}
