/*
 * JSON model of one map region: identity and label text, positions for its label and logo, and a
 * list of outline points. The overrides of clone and set only narrow the return type, so set calls
 * can chain.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * A room of a floor: a stand, a facility or another region.
 */
public final class Room extends GenericJson {

  @JsonString @Key private Long id;

  @Key private String code;

  @Key private String name;

  @Key private String shortName;

  @Key private String description;

  @Key private String regionType;

  /**
   * The four positions are boxed Floats: they stay null when the response omits them, so read them
   * with a null check.
   */
  @Key private Float labelPositionX;

  @Key private Float labelPositionY;

  @Key private Float logoPositionX;

  @Key private Float logoPositionY;

  @Key private String logoUrl;

  @Key private List<RegionPoint> points;

  static {
    // Data.nullOf makes RegionPoint a class that code refers to directly, not only through the
    // generic type of points, so the list's element class stays available for parsing.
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

  public String getShortName() {
    return shortName;
  }

  public String getDescription() {
    return description;
  }

  public String getRegionType() {
    return regionType;
  }

  /**
   * The only setter on this model; it returns this so it can chain with set(...).
   */
  public Room setRegionType(String regionType) {
    this.regionType = regionType;
    return this;
  }

  public Float getLabelPositionX() {
    return labelPositionX;
  }

  public Float getLabelPositionY() {
    return labelPositionY;
  }

  public Float getLogoPositionX() {
    return logoPositionX;
  }

  public Float getLogoPositionY() {
    return logoPositionY;
  }

  public String getLogoUrl() {
    return logoUrl;
  }

  public List<RegionPoint> getPoints() {
    return points;
  }

  @Override
  public Room clone() {
    return (Room) super.clone();
  }

  @Override
  public Room set(String fieldName, Object value) {
    return (Room) super.set(fieldName, value);
  }

}
