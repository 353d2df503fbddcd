package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;

/**
 * Model definition for MapViewParameters.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the Indooraendpoint.
 * </p>
 *
 */
public final class MapViewParameters extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String backgroundColor;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String buildingBorderColor;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String buildingColor;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Boolean buildingSearch;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String buildingTextColor;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Float buildingTextFontSize;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Float currentLocationZoomScaleIos;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Float currentLocationZoomScale;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Boolean drawBuildings;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Boolean drawRegions;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String facilityBorderColor;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String facilityColor;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Boolean floorSearch;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Float iconZoomScaleIos;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Float iconZoomScale;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Float labelZoomScaleIos;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Float labelZoomScale;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("mbpi") @com.google.api.client.json.JsonString
  private Long mapViewBookmarkParamsId;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private Long mapViewParametersId;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Float maxZoomScaleIos;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Float maxZoomScale;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("mvpi") @com.google.api.client.json.JsonString
  private Long mapViewVenueId;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Boolean navigationForDisabledEnabled;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String notInVenueTextEn;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String notInVenueTextTr;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Boolean optimizeOldDevices;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Float regionZoomScaleIos;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Float regionZoomScale;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String roomBorderColor;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String roomColor;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String roomTextColor;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Float roomTextFontSize;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Float roomViewZoomScaleIos;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Float roomViewZoomScale;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String searchBoxTextEn;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String searchBoxTextTr;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String searchItemDescriptionEn;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String searchItemDescriptionTr;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String searchItemDescription;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Boolean showBuildingName;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Boolean soundEnabled;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String transitionPointBorderColor;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String transitionPointColor;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private Long venueId;

  @com.google.api.client.util.Key
  private Float initialZoom;

  @com.google.api.client.util.Key
  private Float minZoom;

  @com.google.api.client.util.Key
  private Float buildingZoom;

  @com.google.api.client.util.Key
  private String markerColor;

  @com.google.api.client.util.Key
  private String markerTextColor;

  @com.google.api.client.util.Key
  private String routeColor;

  @com.google.api.client.util.Key
  private String routeBorderColor;

  @com.google.api.client.util.Key
  private String accentColor;

  @com.google.api.client.util.Key
  private String levelFillColor;

  @com.google.api.client.util.Key
  private String levelStrokeColor;

  @com.google.api.client.util.Key
  private Boolean connectionMarkersEnabled;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getBackgroundColor() {
    // Colors are kept as raw strings; no parsing or format check happens in this class.
    return backgroundColor;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getBuildingStrokeColor() {
    return buildingBorderColor;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getBuildingFillColor() {
    return buildingColor;
  }

  /**
   * The cast holds because super.clone() keeps the runtime class.
   */
  @Override
  public MapViewParameters clone() {
    return (MapViewParameters) super.clone();
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Boolean isBuildingSearchEnabled() {
    // A Boolean wrapper: null means the key was absent, which is not the same as false.
    return buildingSearch;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getBuildingLabelColor() {
    return buildingTextColor;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Float getBuildingLabelSize() {
    // Null when absent; no default font size is applied here.
    return buildingTextFontSize;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Float getLocationZoom() {
    // Returns only "currentLocationZoomScale"; the "currentLocationZoomScaleIos" key is a separate
    // field and is not used here, even when this value is null.
    return currentLocationZoomScale;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Boolean getShowBuildings() {
    // Null means the key was absent and is distinct from false; the same holds for drawRegions.
    return drawBuildings;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Boolean getDrawRegions() {
    // Null when absent, distinct from false.
    return drawRegions;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getFacilityBorderColor() {
    return facilityBorderColor;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getFacilityColor() {
    return facilityColor;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Boolean isFloorSearchEnabled() {
    // Null when absent, distinct from false.
    return floorSearch;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Float getIconZoomScale() {
    // Returns only "iconZoomScale"; "iconZoomScaleIos" is never used as a fallback.
    return iconZoomScale;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Float getLabelZoomScale() {
    // Returns only "labelZoomScale"; "labelZoomScaleIos" is never used as a fallback.
    return labelZoomScale;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Float getMaxZoom() {
    // Returns only "maxZoomScale"; "maxZoomScaleIos" is never used as a fallback.
    return maxZoomScale;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Boolean isNavigationTabsEnabled() {
    // Null when absent, distinct from false.
    return navigationForDisabledEnabled;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getLocalizerError() {
    // notInVenueTextEn and notInVenueTextTr are separate keys; neither falls back to the other.
    return notInVenueTextEn;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getLocalizerErrorTr() {
    return notInVenueTextTr;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Float getRegionZoomScale() {
    // Returns only "regionZoomScale"; "regionZoomScaleIos" is never used as a fallback.
    return regionZoomScale;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getRoomBorderColor() {
    return roomBorderColor;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getRoomColor() {
    return roomColor;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getLabelColor() {
    return roomTextColor;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Float getLabelSize() {
    return roomTextFontSize;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Float getRoomZoom() {
    // Returns only "roomViewZoomScale"; "roomViewZoomScaleIos" is never used as a fallback.
    return roomViewZoomScale;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getSearchHint() {
    return searchBoxTextEn;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getSearchHintTr() {
    return searchBoxTextTr;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getSearchLabelFormat() {
    // Returns only "searchItemDescription"; the En and Tr keys are separate fields.
    return searchItemDescription;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Boolean isVoiceGuidanceEnabled() {
    // Null when absent, distinct from false.
    return soundEnabled;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getTransitionPointBorderColor() {
    return transitionPointBorderColor;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getTransitionPointColor() {
    return transitionPointColor;
  }

  public java.lang.Float getInitialZoom() {
    return initialZoom;
  }

  public java.lang.Float getMinZoom() {
    return minZoom;
  }

  public java.lang.Float getBuildingZoom() {
    return buildingZoom;
  }

  public java.lang.String getMarkerColor() {
    return markerColor;
  }

  public java.lang.String getMarkerTextColor() {
    return markerTextColor;
  }

  public java.lang.String getRouteColor() {
    return routeColor;
  }

  public java.lang.String getRouteBorderColor() {
    return routeBorderColor;
  }

  public java.lang.String getAccentColor() {
    return accentColor;
  }

  public java.lang.String getLevelFillColor() {
    return levelFillColor;
  }

  public java.lang.String getLevelStrokeColor() {
    return levelStrokeColor;
  }

  public java.lang.Boolean isConnectionMarkersEnabled() {
    return connectionMarkersEnabled;
  }

  /**
   * fieldName is the JSON key. "mbpi" and "mvpi" reach mapViewBookmarkParamsId and mapViewVenueId;
   * set("mapViewVenueId", v) reaches no field and is stored as an unknown key.
   */
  @Override
  public MapViewParameters set(String fieldName, Object value) {
    return (MapViewParameters) super.set(fieldName, value);
  }

}
