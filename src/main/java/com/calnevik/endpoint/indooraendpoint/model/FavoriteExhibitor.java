/*
 * Carries one exhibitor id parsed through GenericJson. @JsonString means the id is read from and
 * written as a quoted string, so "41" becomes 41L and back again.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * An exhibitor a user starred.
 */
public final class FavoriteExhibitor extends GenericJson {

  @JsonString @Key private Long exhibitorId;

  public Long getExhibitorId() {
    return exhibitorId;
  }

  @Override
  public FavoriteExhibitor clone() {
    return (FavoriteExhibitor) super.clone();
  }

  @Override
  public FavoriteExhibitor set(String fieldName, Object value) {
    return (FavoriteExhibitor) super.set(fieldName, value);
  }

}
