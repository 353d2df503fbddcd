/*
 * JSON model with no declared fields, so every key of a rating lives in the GenericJson map and is
 * read by name with get.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;

/**
 * A user's rating of an app at a fair.
 */
public final class Rating extends GenericJson {

  @Override
  public Rating clone() {
    return (Rating) super.clone();
  }

  @Override
  public Rating set(String fieldName, Object value) {
    return (Rating) super.set(fieldName, value);
  }

}
