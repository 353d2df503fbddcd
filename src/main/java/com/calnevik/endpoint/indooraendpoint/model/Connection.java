/*
 * JSON model read from server replies, with getters only. The id travels as a JSON string, the
 * position and label position are boxed floats that stay null when absent, and points holds
 * RegionPoint entries.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * A passage between levels: stairs, an elevator or an escalator.
 */
public final class Connection extends GenericJson {

  @JsonString @Key private Long id;

  @Key private String code;

  @Key private String name;

  @Key private String description;

  @Key private String facilityType;

  @Key private String type;

  @Key private String iconUrl;

  /**
   * positionX/positionY and labelPositionX/labelPositionY are separate pairs, and nothing here
   * derives one from the other. Unboxing a missing value throws NullPointerException.
   */
  @Key private Float positionX;

  @Key private Float positionY;

  @Key private Float labelPositionX;

  @Key private Float labelPositionY;

  @Key private List<RegionPoint> points;

  static {
    // The result is discarded; the call only references RegionPoint from this class's static
    // initialisation.
    Data.nullOf(RegionPoint.class);
  }

  public Long getId() {
    return id;
  }

  public String getCode() {
    return code;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public String getFacilityType() {
    return facilityType;
  }

  public String getType() {
    return type;
  }

  public String getIconUrl() {
    return iconUrl;
  }

  public Float getPositionX() {
    return positionX;
  }

  public Float getPositionY() {
    return positionY;
  }

  public Float getLabelPositionX() {
    return labelPositionX;
  }

  public Float getLabelPositionY() {
    return labelPositionY;
  }

  public List<RegionPoint> getPoints() {
    return points;
  }

  @Override
  public Connection clone() {
    return (Connection) super.clone();
  }

  /**
   * set by declared name writes the field, which is the only way to change these values since no
   * setters exist.
   */
  @Override
  public Connection set(String fieldName, Object value) {
    return (Connection) super.set(fieldName, value);
  }

}
