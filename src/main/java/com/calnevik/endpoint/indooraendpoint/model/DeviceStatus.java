/*
 * Carries one device's settings as the server returns them, parsed through GenericJson into
 * wrapper-typed fields. A key missing from the JSON therefore stays null instead of becoming zero
 * or false. The getters only read, and clone and set narrow the GenericJson results to this type
 * so callers can chain without casts.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * The localizer settings the server keeps for one device.
 */
public final class DeviceStatus extends GenericJson {

  @Key private Float accuracyRadius;

  @Key private Integer bluetoothHardwareVersion;

  @Key private String deviceCarrierName;

  @Key private String deviceType;

  @Key private String osName;

  @Key private String signalStatus;

  /**
   * The Boolean wrappers keep three states: true, false, or null when the key was absent.
   */
  @Key private Boolean optedIn;

  @Key private Boolean userConfirmedCalibration;

  @Key private Boolean userConfirmedInstallation;

  @Key private Float positionStability;

  @Key private Float trackingFrequency;

  @Key private Integer rssiLevel;

  @Key private Integer rssiLevelAbsA;

  @Key private Integer totalDataPointCount;

  public Float getAccuracyRadius() {
    return accuracyRadius;
  }

  public Integer getBluetoothHardwareVersion() {
    return bluetoothHardwareVersion;
  }

  public String getDeviceCarrierName() {
    return deviceCarrierName;
  }

  public String getDeviceType() {
    return deviceType;
  }

  public String getOsName() {
    return osName;
  }

  public String getSignalStatus() {
    return signalStatus;
  }

  public Boolean getOptedIn() {
    return optedIn;
  }

  public Boolean getUserConfirmedCalibration() {
    return userConfirmedCalibration;
  }

  public Boolean getUserConfirmedInstallation() {
    return userConfirmedInstallation;
  }

  public Float getPositionStability() {
    return positionStability;
  }

  public Float getTrackingFrequency() {
    return trackingFrequency;
  }

  public Integer getRssiLevel() {
    return rssiLevel;
  }

  public Integer getRssiLevelAbsA() {
    return rssiLevelAbsA;
  }

  public Integer getTotalDataPointCount() {
    return totalDataPointCount;
  }

  @Override
  public DeviceStatus clone() {
    return (DeviceStatus) super.clone();
  }

  @Override
  public DeviceStatus set(String fieldName, Object value) {
    // set writes a declared field when fieldName matches one and otherwise stores the value among
    // the unknown keys. It returns this.
    return (DeviceStatus) super.set(fieldName, value);
  }

}
