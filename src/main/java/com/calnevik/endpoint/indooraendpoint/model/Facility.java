/*
 * Describes one region of a floor in JSON: its outline points, label and logo positions,
 * navigation graphs, entry vertices and notification regions. It also links up to its parent
 * floor, whose facilities list points back down. Only points has a getter; the other fields are
 * reached by key through GenericJson.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

import java.util.List;

public final class Facility extends GenericJson {

  @Key private Boolean active;

  @Key private SensorMap activeSensorMap;

  @Key private Blueprint blueprint;

  @Key private String code;

  @Key private DateTime createdDate;

  @Key private String description;

  @Key private Boolean disabledFriendly;

  @Key private List<NavigationVertex2> entryPointVertices;

  @Key private String facilityType;

  @Key private String gender;

  @JsonString @Key private Long iconId;

  @JsonString @Key private Long id;

  @Key private NavigationGraph inclusiveGraph;

  @Key private Float labelPositionX;

  @Key private Float labelPositionY;

  @Key private NavigationGraph localGraph;

  @Key private String logoPath;

  @Key private Float logoPositionX;

  @Key private Float logoPositionY;

  @Key private String logoUrl;

  @Key private String name;

  @Key private String nameEn;

  @Key private List<NotificationRegion> notificationRegions;

  @Key private Floor parentFloor;

  @Key private List<RegionPoint> points;

  @Key private String regionType;

  @Key private String shortName;

  @Key private String shortNameEn;

  /**
   * Returns the stored list itself, so edits to it change this object; it is null when the JSON
   * had no points key.
   */
  public List<RegionPoint> getPoints() {
    return points;
  }

  @Override
  public Facility clone() {
    return (Facility) super.clone();
  }

  @Override
  public Facility set(String fieldName, Object value) {
    return (Facility) super.set(fieldName, value);
  }

}
