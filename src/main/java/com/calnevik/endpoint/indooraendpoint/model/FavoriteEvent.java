/*
 * Carries one event id as GenericJson parses it. The id travels as a JSON string, so "305" becomes
 * 305L, and null means the key was absent.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * An event a user starred.
 */
public final class FavoriteEvent extends GenericJson {

  @JsonString @Key private Long eventId;

  public Long getEventId() {
    return eventId;
  }

  @Override
  public FavoriteEvent clone() {
    return (FavoriteEvent) super.clone();
  }

  @Override
  public FavoriteEvent set(String fieldName, Object value) {
    return (FavoriteEvent) super.set(fieldName, value);
  }

}
