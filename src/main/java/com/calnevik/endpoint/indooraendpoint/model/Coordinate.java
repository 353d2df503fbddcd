package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;

/**
 * A point on a blueprint.
 */
public final class Coordinate extends GenericJson {

  @Override
  public Coordinate clone() {
    return (Coordinate) super.clone();
  }

  @Override
  public Coordinate set(String fieldName, Object value) {
    return (Coordinate) super.set(fieldName, value);
  }

}
