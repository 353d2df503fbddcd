/*
 * Carries a position within a venue as ids plus x, y and heading, readable and writable through
 * chaining setters. One Location can therefore be built in a single expression and then serialized
 * by GenericJson. For example, new Location().setLevelId(3L).setPositionX(12.5f).setPositionY(40f)
 * yields JSON with levelId quoted as "3" and the floats as plain numbers.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * A position on a level of a venue, in blueprint pixels.
 */
public final class Location extends GenericJson {

  /**
   * The four ids are sent as quoted strings. The setters accept null, which leaves that key out of
   * the written JSON.
   */
  @JsonString @Key private Long venueId;

  @JsonString @Key private Long buildingId;

  @JsonString @Key private Long floorId;

  @JsonString @Key private Long levelId;

  @Key private Float positionX;

  @Key private Float positionY;

  @Key private Float heading;

  /**
   * A Boolean wrapper, where null means the key was absent or never set, distinct from false.
   */
  @Key private Boolean insideVenue;

  public Long getVenueId() {
    return venueId;
  }

  public Location setVenueId(Long venueId) {
    this.venueId = venueId;
    return this;
  }

  public Long getBuildingId() {
    return buildingId;
  }

  public Location setBuildingId(Long buildingId) {
    this.buildingId = buildingId;
    return this;
  }

  public Long getFloorId() {
    return floorId;
  }

  public Location setFloorId(Long floorId) {
    this.floorId = floorId;
    return this;
  }

  public Long getLevelId() {
    return levelId;
  }

  public Location setLevelId(Long levelId) {
    this.levelId = levelId;
    return this;
  }

  public Float getPositionX() {
    return positionX;
  }

  public Location setPositionX(Float positionX) {
    this.positionX = positionX;
    return this;
  }

  public Float getPositionY() {
    return positionY;
  }

  public Location setPositionY(Float positionY) {
    this.positionY = positionY;
    return this;
  }

  public Float getHeading() {
    return heading;
  }

  public Location setHeading(Float heading) {
    this.heading = heading;
    return this;
  }

  public Boolean getInsideVenue() {
    return insideVenue;
  }

  public Location setInsideVenue(Boolean insideVenue) {
    this.insideVenue = insideVenue;
    return this;
  }

  @Override
  public Location clone() {
    return (Location) super.clone();
  }

  @Override
  public Location set(String fieldName, Object value) {
    // set returns this Location, so it can be chained with the typed setters.
    return (Location) super.set(fieldName, value);
  }

}
