/*
 * JSON model holding only a theme id; any other theme keys stay in the GenericJson map.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * The colour theme of a fair.
 */
public final class Theme extends GenericJson {

  /**
   * Sent as a JSON string, for example "3" for 3L, and it has no setter.
   */
  @JsonString @Key private Long themeId;

  public Long getThemeId() {
    return themeId;
  }

  @Override
  public Theme clone() {
    return (Theme) super.clone();
  }

  @Override
  public Theme set(String fieldName, Object value) {
    return (Theme) super.set(fieldName, value);
  }

}
