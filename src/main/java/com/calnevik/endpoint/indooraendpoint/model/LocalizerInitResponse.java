/*
 * Holds the localizer's start-up payload parsed through GenericJson: a status and error message,
 * scan and sensor settings, device lists, levels and counters. Everything is read-only. The parser
 * fills the fields and the nested objects, including each Level with its own blueprint and graph.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Data;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

import java.util.List;

/**
 * Everything the localizer needs to start in a venue.
 */
public final class LocalizerInitResponse extends GenericJson {

  /**
   * status and errorMessage are plain strings that are not checked or mapped to codes here, so
   * callers compare them themselves.
   */
  @Key private String status;

  @Key private String errorMessage;

  @Key private BeaconScanConfig beaconScanConfig;

  @Key private List<BleDevice> bleDevices;

  @Key private DeviceStatus deviceStatus;

  @Key private List<Level> levels;

  @Key private ScanStatistics scanStatistics;

  @Key private SensorTuning sensorTuning;

  @Key private List<VenueUuid> venueUuids;

  /**
   * heartbeat and sequenceId arrive as quoted JSON strings, so "128" parses to 128L.
   */
  @JsonString @Key private Long heartbeat;

  /**
   * Parsed from RFC 3339 text, and null when the key is absent.
   */
  @Key private DateTime lastCalibration;

  @JsonString @Key private Long sequenceId;

  @Key private String deviceLibrary;

  static {
    // References each list element class in code, beyond the generic type arguments the parser
    // resolves.
    Data.nullOf(BleDevice.class);
    Data.nullOf(Level.class);
    Data.nullOf(VenueUuid.class);
  }

  public String getStatus() {
    return status;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public BeaconScanConfig getBeaconScanConfig() {
    return beaconScanConfig;
  }

  public List<BleDevice> getBleDevices() {
    return bleDevices;
  }

  public DeviceStatus getDeviceStatus() {
    return deviceStatus;
  }

  public List<Level> getLevels() {
    return levels;
  }

  public ScanStatistics getScanStatistics() {
    return scanStatistics;
  }

  public SensorTuning getSensorTuning() {
    return sensorTuning;
  }

  public List<VenueUuid> getVenueUuids() {
    return venueUuids;
  }

  public Long getHeartbeat() {
    return heartbeat;
  }

  public DateTime getLastCalibration() {
    return lastCalibration;
  }

  public Long getSequenceId() {
    return sequenceId;
  }

  public String getDeviceLibrary() {
    return deviceLibrary;
  }

  @Override
  public LocalizerInitResponse clone() {
    return (LocalizerInitResponse) super.clone();
  }

  @Override
  public LocalizerInitResponse set(String fieldName, Object value) {
    return (LocalizerInitResponse) super.set(fieldName, value);
  }

}
