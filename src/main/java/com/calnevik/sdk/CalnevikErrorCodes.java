/*
 * String constants naming SDK error conditions, grouped by topic like the texts in
 * CalnevikErrorMessages.
 */
package com.calnevik.sdk;

/**
 * Some values differ from the field names. For example, serviceNotInitialized is
 * "CalnevikServiceNotInitialized", so match on the value.
 */
public class CalnevikErrorCodes {
    public static String unknownException = "UnknownException";
    public static String appAuthenticationError = "AppAuthenticationError";
    public static String serviceNotInitialized = "CalnevikServiceNotInitialized";
    public static String activationRequired = "ActivationRequired";
    /**
     * The value names the mobile device model, which the field name shortens.
     */
    public static String blacklistedDeviceModel = "BlacklistedMobileDeviceModel";
    public static String invalidUserId = "InvalidUserId";
    public static String positioningNotEnabled = "PositioningNotEnabled";
    public static String positioningNotInitialized = "PositioningNotInitialized";
    public static String mapViewNotInitialized = "MapViewNotInitialized";
    public static String navigatorNotInitialized = "NavigatorNotInitialized";
    /**
     * No text in CalnevikErrorMessages goes with this code.
     */
    public static String navigationFailed = "NavigationFailed";
}
