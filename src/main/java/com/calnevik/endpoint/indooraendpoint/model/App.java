/*
 * JSON model that names an app by its id and is nested inside AppUser.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

/**
 * The app a registered user belongs to.
 */
public final class App extends GenericJson {

  @JsonString @Key private Long appId;

  public App setAppId(Long appId) {
    this.appId = appId;
    return this;
  }

  @Override
  public App clone() {
    return (App) super.clone();
  }

  @Override
  public App set(String fieldName, Object value) {
    return (App) super.set(fieldName, value);
  }

}
