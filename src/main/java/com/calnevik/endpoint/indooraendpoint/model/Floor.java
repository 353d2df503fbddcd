/*
 * Represents a floor parsed from JSON, with its rooms, facilities, transition connections, outline
 * points, navigation graphs, and parent building and level. The getters hand out the stored lists
 * and values directly, so callers share state with this object. The Data.nullOf calls in the
 * static blocks run once, when Floor is first initialized.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Data;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

import java.util.List;

public final class Floor extends GenericJson {

  @Key private Boolean active;

  @Key private SensorMap activeSensorMap;

  @Key private Blueprint blueprint;

  @Key private String code;

  @Key private DateTime createdDate;

  @Key private String description;

  /**
   * Same element type as in Facility and Region2, so vertices can be compared or merged across
   * these models without conversion.
   */
  @Key private List<NavigationVertex2> entryPointVertices;

  @Key private List<Facility> facilities;

  @JsonString @Key private Long iconId;

  @JsonString @Key private Long id;

  @Key private NavigationGraph inclusiveGraph;

  @Key private Float labelPositionX;

  @Key private Float labelPositionY;

  @Key private Integer levelIndex;

  @Key private NavigationGraph localGraph;

  @Key private String logoPath;

  @Key private Float logoPositionX;

  @Key private Float logoPositionY;

  @Key private String logoUrl;

  @Key private String name;

  @Key private String nameEn;

  @Key private List<NotificationRegion> notificationRegions;

  @Key private Building parentBuilding;

  @Key private Level parentLevel;

  @Key private List<RegionPoint> points;

  /**
   * Elements have no declared type, so the parser decides what each one becomes.
   */
  @Key private List<Object> pois;

  @Key private String regionType;

  @Key private List<Room> rooms;

  @Key private String shortName;

  @Key private String shortNameEn;

  @Key private List<Connection> transitionRegions;

  static {
    // register the null placeholder for NavigationVertex2
    Data.nullOf(NavigationVertex2.class);
  }
  static {
    // register the null placeholder for Facility
    Data.nullOf(Facility.class);
  }
  static {
    // register the null placeholder for NotificationRegion
    Data.nullOf(NotificationRegion.class);
  }
  static {
    // register the null placeholder for RegionPoint
    Data.nullOf(RegionPoint.class);
  }
  static {
    // register the null placeholder for Connection
    Data.nullOf(Connection.class);
  }

  public List<NavigationVertex2> getEntryPointVertices() {
    return entryPointVertices;
  }

  public List<Facility> getFacilities() {
    return facilities;
  }

  public Long getId() {
    return id;
  }

  @Override
  public Floor clone() {
    return (Floor) super.clone();
  }

  /**
   * An Integer rather than an int, so it is null when absent; unboxing it then throws
   * NullPointerException.
   */
  public Integer getLevelIndex() {
    return levelIndex;
  }

  public String getName() {
    return name;
  }

  public Level getParentLevel() {
    return parentLevel;
  }

  public List<Room> getRooms() {
    return rooms;
  }

  public String getShortName() {
    return shortName;
  }

  /**
   * Returns the stored list without a copy; Connection elements come straight from parsing.
   */
  public List<Connection> getTransitionRegions() {
    return transitionRegions;
  }

  @Override
  public Floor set(String fieldName, Object value) {
    return (Floor) super.set(fieldName, value);
  }
}
