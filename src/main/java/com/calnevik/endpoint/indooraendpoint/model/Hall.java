/*
 * Holds one hall's id and name parsed through GenericJson. The id is a quoted JSON string, so "3"
 * becomes 3L, and both getters return null when their key is missing.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * A hall of the fair ground.
 */
public final class Hall extends GenericJson {

  @JsonString @Key private Long hallId;

  @Key private String name;

  public Long getHallId() {
    return hallId;
  }

  public String getName() {
    return name;
  }

  @Override
  public Hall clone() {
    return (Hall) super.clone();
  }

  @Override
  public Hall set(String fieldName, Object value) {
    return (Hall) super.set(fieldName, value);
  }

}
