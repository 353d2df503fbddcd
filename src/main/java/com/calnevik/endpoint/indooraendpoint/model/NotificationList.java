/*
 * Wraps a JSON response whose items key holds a list of NotificationMesse objects.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Data;
import com.google.api.client.util.Key;

import java.util.List;

public final class NotificationList extends GenericJson {

  @Key private List<NotificationMesse> items;

  static {
    // register the null placeholder for NotificationMesse
    Data.nullOf(NotificationMesse.class);
  }

  /**
   * Returns the parsed list itself, or null when items was absent from the JSON.
   */
  public List<NotificationMesse> getItems() {
    return items;
  }

  @Override
  public NotificationList clone() {
    return (NotificationList) super.clone();
  }

  @Override
  public NotificationList set(String fieldName, Object value) {
    return (NotificationList) super.set(fieldName, value);
  }

}
