/*
 * Declares no @Key fields, so all keys of the parsed message sit among GenericJson's unknown keys
 * and are reached through get and set.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;

/**
 * A notification message sent to a fair's visitors.
 */
public final class NotificationMesse extends GenericJson {

  @Override
  public NotificationMesse clone() {
    return (NotificationMesse) super.clone();
  }

  @Override
  public NotificationMesse set(String fieldName, Object value) {
    return (NotificationMesse) super.set(fieldName, value);
  }

}
