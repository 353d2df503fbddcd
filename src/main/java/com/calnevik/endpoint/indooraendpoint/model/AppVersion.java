/*
 * Read-only JSON model with getters only, whose values come from parsing a server reply.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * One venue an app may use, with the modules enabled for it.
 */
public final class AppVersion extends GenericJson {

  /**
   * The verification is a nested Identifier2 object parsed with the rest of the reply.
   */
  @Key private Identifier2 verification;

  /**
   * The Boolean getters return null when the reply omits a flag, so unboxing them directly would
   * throw NullPointerException.
   */
  @Key private Boolean locationEnabled;

  @Key private Boolean dataMigrationEnabled;

  @Key private Boolean gpsTrackingEnabled;

  @Key private Boolean sensorMonitoringEnabled;

  @Key private String devicePlatformSettings;

  public Identifier2 getVerification() {
    return verification;
  }

  public Boolean getLocationEnabled() {
    return locationEnabled;
  }

  public Boolean getDataMigrationEnabled() {
    return dataMigrationEnabled;
  }

  public Boolean getGpsTrackingEnabled() {
    return gpsTrackingEnabled;
  }

  public Boolean getSensorMonitoringEnabled() {
    return sensorMonitoringEnabled;
  }

  public String getDevicePlatformSettings() {
    return devicePlatformSettings;
  }

  @Override
  public AppVersion clone() {
    return (AppVersion) super.clone();
  }

  @Override
  public AppVersion set(String fieldName, Object value) {
    return (AppVersion) super.set(fieldName, value);
  }

}
