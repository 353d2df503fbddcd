/*
 * Has no declared fields, so every value in the JSON is stored as an untyped key and reached with
 * get or set by name.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;

/**
 * Data of a classifier.
 */
public final class ClassifierData extends GenericJson {

  @Override
  public ClassifierData clone() {
    return (ClassifierData) super.clone();
  }

  @Override
  public ClassifierData set(String fieldName, Object value) {
    return (ClassifierData) super.set(fieldName, value);
  }

}
