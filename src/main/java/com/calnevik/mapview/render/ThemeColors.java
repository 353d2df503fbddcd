/*
 * Holds the default colours, as opaque ARGB ints, and the default sizes and camera zooms, as
 * floats, in public static fields that are not final, so other code reads them and can overwrite
 * them at run time.
 */
package com.calnevik.mapview.render;

import android.graphics.Color;

/**
 * Default theme colors and sizes.
 */
public abstract class ThemeColors {

  /**
   * Some pairs, such as colorBlack and colorTextDark or colorCharcoal and colorCharcoalDark, hold
   * the same value but are separate fields, so changing one leaves the other as it was.
   */
  public static int colorWhite = Color.argb(255, 255, 255, 255);
  public static int colorGray = Color.argb(255, 97, 97, 97);
  public static int colorCream = Color.argb(255, 255, 248, 237);
  public static int colorOrange = Color.argb(255, 231, 128, 50);
  public static int colorBlack = Color.argb(255, 12, 12, 12);
  public static int colorTextDark = Color.argb(255, 12, 12, 12);
  public static int colorCharcoal = Color.argb(255, 45, 45, 45);
  public static int colorCharcoalDark = Color.argb(255, 45, 45, 45);
  public static int colorWhiteAlt = Color.argb(255, 255, 255, 255);
  public static int colorDarkGray = Color.argb(255, 78, 78, 78);
  public static float iconSize = 45f;
  public static int colorGrayDark = Color.argb(255, 78, 78, 78);
  public static float textSizeSmall = 35f;
  public static float strokeWidth = 3f;
  public static float strokeWidthThin = 3f;
  public static float borderWidth = 2f;
  public static float shadowRadius = 3.4f;

  public static float lineWidth = 3f;
  public static float dividerWidth = 3f;

  /**
   * Camera zooms, without MapHelper.zoomOffset, and the map's colours and label sizes. The venue's
   * map parameters replace them.
   */
  public static float minZoom = 0f;
  /**
   * The defaults rise one step at a time, from minZoom 0 to maxZoom 4, with initialZoom and
   * buildingZoom both at 1.
   */
  public static float initialZoom = 1f;
  public static float buildingZoom = 1f;
  public static float locationZoom = 2f;
  public static float roomZoom = 3f;
  public static float maxZoom = 4f;
  public static int markerColor = Color.argb(255, 21, 101, 192);
  /**
   * A field set from another field copies its value once, when the class initialises, so
   * reassigning colorWhite later leaves markerTextColor unchanged; the same holds for the other
   * copies below, and labelSize starts at textSizeSmall's 35.
   */
  public static int markerTextColor = colorWhite;
  public static int routeColor = Color.argb(255, 30, 136, 229);
  public static int routeBorderColor = Color.argb(255, 13, 71, 161);
  public static int accentColor = colorOrange;
  public static int levelFillColor = colorCream;
  public static int levelStrokeColor = colorGray;
  public static int buildingFillColor = colorCream;
  public static int buildingStrokeColor = colorOrange;
  public static int buildingLabelColor = colorCharcoal;
  public static int labelColor = colorTextDark;
  public static float buildingLabelSize = 40f;
  public static float labelSize = textSizeSmall;
}
