/*
 * Fixed English texts for SDK error conditions. Several of them name the initialization callback a
 * caller must wait for before the failing call is allowed.
 */
package com.calnevik.sdk;

/**
 * Human-readable texts that go with the codes in CalnevikErrorCodes.
 */
public class CalnevikErrorMessages
{
    /**
     * Refers to the appName and secretKey pair that CalnevikSDK.initialize takes.
     */
    public static String wrongCredentialsMessage= "Your appName/secretKey combination is wrong. " +
            "Please check your credentials.";
    /**
     * Points the developer to the onCalnevikInitialized() callback of CalnevikListener.
     */
    public static String waitForInitMessage = "You should wait until the Calnevik service is initialized (onCalnevikInitialized()) " +
            "before making this call.";
    public static String activationMessage = "You need to activate your app by clicking on the activation link emailed to you.";
    public static String unsupportedDeviceMessage = "This mobile device configuration is not supported by Calnevik Sdk.";
    public static String invalidUserIdMessage = "User should have a valid id.";
    public static String positioningNotAuthorizedMessage = "You are not authorized to use Positioning Module.";
    /**
     * Names the onPositioningInitialized() callback as the point after which positioning calls may
     * be made.
     */
    public static String positioningNotInitializedMessage = "You should wait until the Positioning Module is initialized " +
            "(onPositioningInitialized()) before making this call.";
    public static String mapViewNotInitializedMessage = "You should wait until the MapView Module is initialized " +
            "(onMapViewInitialized()) before making this call.";
    /**
     * Generic text that does not say which argument was rejected.
     */
    public static String illegalArgumentMessage = "Illegal argument(s) entered.";
}
