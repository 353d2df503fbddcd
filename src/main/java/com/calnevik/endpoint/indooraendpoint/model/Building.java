package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.DateTime;

import java.util.List;

/**
 * Model definition for Building.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the Indooraendpoint.
 * </p>
 *
 */
public final class Building extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private SensorMap activeSensorMap;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private DateTime createdDate;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private List<NavigationVertex2> entryPointVertices;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private Long iconId;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Float labelPositionX;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Float labelPositionY;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String logoPath;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Float logoPositionX;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Float logoPositionY;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String code;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String backgroundColor;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String logoUrl;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private Long id;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private List<NotificationRegion> notificationRegions;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private List<Floor> floors;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Blueprint blueprint;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String borderColor;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String name;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String nameEn;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String regionType;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String shortName;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String shortNameEn;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String textColor;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Floor activeFloor;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private List<RegionPoint> points;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Boolean active;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private NavigationGraph inclusiveGraph;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private NavigationGraph localGraph;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String description;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Identifier2 parentVenue;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Float getLabelPositionX() {
    // labelPositionX and labelPositionY are independent Floats; either may be null alone.
    return labelPositionX;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Float getLabelPositionY() {
    return labelPositionY;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getFillColor() {
    // Colors stay raw strings here; backgroundColor, borderColor and textColor are not validated.
    return backgroundColor;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getId() {
    // Key "id" with @JsonString: an id of 42 arrives and leaves as "42" but reads back as 42L.
    return id;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<Floor> getFloors() {
    // Returns the stored list itself; null when absent, so check before iterating.
    return floors;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getStrokeColor() {
    return borderColor;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getDisplayName() {
    // name and nameEn are separate keys, as are shortName and shortNameEn; there is no fallback
    // between them.
    return nameEn;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getLabelColor() {
    return textColor;
  }

  /**
   * @return value or {@code null} for none
   */
  public Floor getCurrentFloor() {
    // activeFloor is its own key and is not looked up in floors; parsing makes it a different
    // instance from any entry there.
    return activeFloor;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.util.List<RegionPoint> getPoints() {
    // Follows the same stored-list rule as getFloors(); null when no "points" key was sent.
    return points;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getName() {
    return name;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getShortName() {
    return shortName;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getDescription() {
    return description;
  }

  /**
   * The cast holds because super.clone() keeps the runtime class.
   */
  @Override
  public Building clone() {
    return (Building) super.clone();
  }

  /**
   * @param activeFloor activeFloor or {@code null} for none
   */
  public Building setCurrentFloor(Floor activeFloor) {
    // Replaces only this field and leaves the floors list unchanged; null leaves the key out of
    // the serialized JSON.
    this.activeFloor = activeFloor;
    return this;
  }

  /**
   * Keys equal the Java field names in this class, so set("activeFloor", f) fills the same field
   * as setCurrentFloor(f).
   */
  @Override
  public Building set(String fieldName, Object value) {
    return (Building) super.set(fieldName, value);
  }

}
