/*
 * Binds a beacon-scan configuration to the endpoint's JSON through GenericJson. Each @Key field is
 * read and written under the short JSON name in its annotation, or under the field name when the
 * annotation has none. Long fields marked @JsonString travel as JSON strings. The getters only
 * read fields, and clone and set return this type so calls can be chained.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;

/**
 * Model definition for BeaconScanConfig.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the Indooraendpoint.
 * </p>
 *
 */
public final class BeaconScanConfig extends GenericJson {

  @com.google.api.client.util.Key("v")
  private String version;

  @com.google.api.client.util.Key("ep") @com.google.api.client.json.JsonString
  private Long energyProfile;

  @com.google.api.client.util.Key("m")
  private String mode;

  @com.google.api.client.util.Key("mo")
  private String modeOverride;

  @com.google.api.client.util.Key("mdi") @com.google.api.client.json.JsonString
  private Long mainDeviceId;

  @com.google.api.client.util.Key("sml")
  private Integer scanMinLevel;

  @com.google.api.client.util.Key("sp") @com.google.api.client.json.JsonString
  private Long scanPeriod;

  @com.google.api.client.util.Key("brp") @com.google.api.client.json.JsonString
  private Long bleReadingPeriod;

  @com.google.api.client.util.Key("o")
  private String orientation;

  @com.google.api.client.util.Key("fbsp") @com.google.api.client.json.JsonString
  private Long foregroundBeaconScanPeriod;

  @com.google.api.client.util.Key("bbsp") @com.google.api.client.json.JsonString
  private Long batteryBasedSamplingPeriod;

  @com.google.api.client.util.Key("rl")
  private Integer readingLimit;

  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private Long bspi;

  @com.google.api.client.util.Key("bps")
  private String broadcastPowerSetting;

  @com.google.api.client.util.Key
  private Boolean alsd;

  /**
   * Reads the field stored under the JSON key "alsd".
   */
  public Boolean getAdaptiveSignalDetection() {
    return alsd;
  }

  public Long getBatteryBasedSamplingPeriod() {
    return batteryBasedSamplingPeriod;
  }

  public String getBroadcastPowerSetting() {
    return broadcastPowerSetting;
  }

  public Long getForegroundBeaconScanPeriod() {
    return foregroundBeaconScanPeriod;
  }

  public Integer getReadingLimit() {
    return readingLimit;
  }

  public Integer getScanMinLevel() {
    return scanMinLevel;
  }

  public Long getScanPeriod() {
    return scanPeriod;
  }

  @Override
  public BeaconScanConfig clone() {
    return (BeaconScanConfig) super.clone();
  }

  @Override
  public BeaconScanConfig set(String fieldName, Object value) {
    // Field lookup goes by JSON key, so set("sp", 5L) fills scanPeriod, while set("scanPeriod",
    // 5L) is stored as an unknown key.
    return (BeaconScanConfig) super.set(fieldName, value);
  }

}
