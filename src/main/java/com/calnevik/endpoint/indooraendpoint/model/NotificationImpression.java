/*
 * Records one showing of a notification to a mobile device as JSON, with a push-sent flag and a
 * creation date. Only clone and set are declared, so values are read by key through GenericJson.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

public final class NotificationImpression extends GenericJson {

  @Key private DateTime createdDate;

  @Key private DeviceRegistration mobileDevice;

  @Key private Notification2 notification;

  @JsonString @Key private Long notificationImpressionId;

  @Key private Boolean pushSent;

  @Override
  public NotificationImpression clone() {
    return (NotificationImpression) super.clone();
  }

  @Override
  public NotificationImpression set(String fieldName, Object value) {
    return (NotificationImpression) super.set(fieldName, value);
  }

}
