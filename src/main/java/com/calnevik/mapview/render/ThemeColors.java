package com.calnevik.mapview.render;

import android.graphics.Color;

/**
 * Default theme colors and sizes.
 */
public abstract class ThemeColors {

  /**
   * These are non-final statics, so a host can overwrite them at runtime and every later reader
   * sees the new value. Colors are packed ARGB ints with full alpha 255.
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
}
