/*
 * JSON model with no declared fields; all keys of a sensor map stay in the GenericJson map and are
 * read with get.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;

/**
 * A sensor map of a region.
 */
public final class SensorMap extends GenericJson {

  @Override
  public SensorMap clone() {
    return (SensorMap) super.clone();
  }

  @Override
  public SensorMap set(String fieldName, Object value) {
    return (SensorMap) super.set(fieldName, value);
  }

}
