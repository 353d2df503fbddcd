/*
 * Holds two shared user request tag strings, UR1 and UR2.
 */
package com.calnevik.sdk;

public class UserRequestTags {
    public static String firstUserTag= "UR1";
    public static String secondUserTag = "UR2";
}
