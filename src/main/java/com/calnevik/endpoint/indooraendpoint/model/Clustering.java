/*
 * Mirrors a clustering JSON object that holds its classifiers, the active one, a BSSID order and a
 * list of untyped clusters. Only clone and set are declared, so values are read by key through
 * GenericJson.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

import java.util.List;

public final class Clustering extends GenericJson {

  @Key private Classifier activeClassifier;

  @Key private BssidOrder bssidOrder;

  @Key private List<Classifier> classifiers;

  @JsonString @Key private Long clusteringId;

  @Key private List<Object> clusters;

  @Key private String label;

  /**
   * The wire key is MINAPS, not minAps.
   */
  @Key("MINAPS") private Integer minAps;

  @Key private String params;

  @Key private SensorMap parentSensorMap;

  @Override
  public Clustering clone() {
    return (Clustering) super.clone();
  }

  @Override
  public Clustering set(String fieldName, Object value) {
    return (Clustering) super.set(fieldName, value);
  }

}
