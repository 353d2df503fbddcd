/*
 * Joins one notification to one region in JSON. Notification2 and Region2 each hold lists of
 * these, so the link can be followed from either side.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

public final class NotificationRegion extends GenericJson {

  @Key private DateTime createdDate;

  @Key private Notification2 notification;

  @JsonString @Key private Long notificationRegionId;

  @Key private Region2 region;

  @Override
  public NotificationRegion clone() {
    return (NotificationRegion) super.clone();
  }

  @Override
  public NotificationRegion set(String fieldName, Object value) {
    return (NotificationRegion) super.set(fieldName, value);
  }

}
