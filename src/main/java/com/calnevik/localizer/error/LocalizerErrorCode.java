/*
 * Defines the string error codes of the localizer module as public static fields on a subclass of
 * the core exception-code class, each holding its own name; OrientationTracker raises LE18 when
 * the device has no accelerometer.
 */
package com.calnevik.localizer.error;

import com.calnevik.core.exception.CalnevikCoreExceptionCode;

public class LocalizerErrorCode extends CalnevikCoreExceptionCode
{
    public static String LE1 = "LE1";
    public static String LE2 = "LE2";
    public static String LE9 = "LE9";
    public static String LE10 = "LE10";
    public static String LE11 = "LE11";
    public static String LE12 = "LE12";
    public static String LE13 = "LE13";
    public static String LE14 = "LE14";
    public static String LE15 = "LE15";
    // device state
    public static String LE18 = "LE18";
    public static String LE22 = "LE22";
    public static String LE23 = "LE23";
}
