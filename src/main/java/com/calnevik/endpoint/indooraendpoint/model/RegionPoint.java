/*
 * One vertex of a region outline in JSON, with an order value, coordinates, an id and a link to
 * its parent region.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

public final class RegionPoint extends GenericJson {

  /**
   * No method here reads or writes order; it is filled only from JSON or by set(name, value).
   */
  @Key private Integer order;

  @Key private Region2 parentRegion;

  @JsonString @Key private Long pointId;

  @Key private Float x;

  @Key private Float y;

  /**
   * Returns this so x and y can be set in one chain.
   */
  public RegionPoint setX(Float x) {
    this.x = x;
    return this;
  }

  public Float getX() {
    return x;
  }

  public RegionPoint setY(Float y) {
    this.y = y;
    return this;
  }

  public Float getY() {
    return y;
  }

  @Override
  public RegionPoint clone() {
    return (RegionPoint) super.clone();
  }

  @Override
  public RegionPoint set(String fieldName, Object value) {
    return (RegionPoint) super.set(fieldName, value);
  }

}
