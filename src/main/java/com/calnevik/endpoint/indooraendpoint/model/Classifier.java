/*
 * Maps one classifier record to and from JSON through GenericJson, and the parser fills each @Key
 * field by its field name. It links up to a parent clustering, region and sensor map. Clustering
 * in turn holds classifiers, so how deep the nesting goes depends on what the JSON carries.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Data;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

import java.util.List;

public final class Classifier extends GenericJson {

  @Key @JsonString  private Long classifierId;

  @Key private List<ClassifierData> classifierData;

  @Key private Integer classifierDataCount;

  @Key private String classifierType;

  @Key private DateTime createdDate;

  @Key private String deviceList;

  @Key private String label;

  @Key private DateTime modifiedDate;

  @Key private String name;

  @Key private String params;

  @Key private Clustering parentClustering;

  @Key private Region2 parentRegion;

  @Key private SensorMap parentSensorMap;

  @Key private Boolean reTrainingNeeded;

  @Key private Integer rssiLimit;

  @Key private Integer scanFrequency;

  @Key private String sensorType;

  @Key private Boolean trained;

  static {
    // register the null placeholder for ClassifierData
    Data.nullOf(ClassifierData.class);
  }

  @Override
  public Classifier clone() {
    return (Classifier) super.clone();
  }

  @Override
  public Classifier set(String fieldName, Object value) {
    return (Classifier) super.set(fieldName, value);
  }

}
