/*
 * JSON body of classifyDistributionFull: setters return this so a request is built in one chain,
 * and the client sends the result as the POST body. Some getters use names other than their
 * fields, so the beacon scan, sequence id, venue id and location are read through getScanLog,
 * getMdi, getVi and getCurrentPosition. Fields left null are omitted from the JSON, and
 * processingMode alone starts with a value.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

/**
 * One positioning request: the scans, the motion and the last location.
 */
public final class ClassifyDistributionRequest extends GenericJson {

  /**
   * The four ScanLog fields are kept apart, and only the beacon and filtered ones can be read back
   * here.
   */
  @Key private ScanLog beaconScan;

  @Key private ScanLog wifiScan;

  @Key private ScanLog filteredScanLog;

  @Key private ScanLog originalScanLog;

  @JsonString @Key private Long sequenceId;

  @JsonString @Key private Long startTime;

  @JsonString @Key private Long pendingSampleTime;

  @Key private String platform;

  @JsonString @Key private Long venueId;

  @JsonString @Key private Long levelId;

  /**
   * 0 asks for at least three readings.
   */
  @Key private Integer processingMode = 0;

  /**
   * The Integer, Boolean and Float fields are boxed so they can stay null and be left out of the
   * JSON.
   */
  @Key private Integer relocalizationCount;

  @Key private Integer motionSampleCount;

  @Key private Boolean resetRequested;

  @Key private Boolean debugMode;

  @Key private Location location;

  @Key private String eventLog;

  @Key private String motionLog;

  @Key private String bleLog;

  @Key private String wifiLog;

  @Key private String kontaktLog;

  @Key private String deviceType;

  @Key private String deviceCarrierName;

  @Key private Float stepCount;

  @Key private Float turnCount;

  /**
   * Written as an RFC 3339 date-time string.
   */
  @Key private DateTime calibrationDate;

  /**
   * The beacon scan the request carries.
   */
  public ScanLog getScanLog() {
    // The wifi and original scans have setters only, while the filtered scan also has a getter.
    return beaconScan;
  }

  public ClassifyDistributionRequest setBeaconScan(ScanLog beaconScan) {
    this.beaconScan = beaconScan;
    return this;
  }

  public ClassifyDistributionRequest setWifiScan(ScanLog wifiScan) {
    this.wifiScan = wifiScan;
    return this;
  }

  public ScanLog getFilteredScanLog() {
    return filteredScanLog;
  }

  public ClassifyDistributionRequest setFilteredScanLog(ScanLog filteredScanLog) {
    this.filteredScanLog = filteredScanLog;
    return this;
  }

  public ClassifyDistributionRequest setOriginalScanLog(ScanLog originalScanLog) {
    this.originalScanLog = originalScanLog;
    return this;
  }

  /**
   * The mobile device's id: the sequence id the server gave it.
   */
  public Long getMdi() {
    // Reads the same field that setSequenceId writes.
    return sequenceId;
  }

  public ClassifyDistributionRequest setSequenceId(Long sequenceId) {
    this.sequenceId = sequenceId;
    return this;
  }

  public ClassifyDistributionRequest setStartTime(Long startTime) {
    this.startTime = startTime;
    return this;
  }

  public ClassifyDistributionRequest setPendingSampleTime(Long pendingSampleTime) {
    this.pendingSampleTime = pendingSampleTime;
    return this;
  }

  public ClassifyDistributionRequest setPlatform(String platform) {
    this.platform = platform;
    return this;
  }

  /**
   * Returns the venueId field that setVenueId writes.
   */
  public Long getVi() {
    return venueId;
  }

  public ClassifyDistributionRequest setVenueId(Long venueId) {
    this.venueId = venueId;
    return this;
  }

  public Long getLevelId() {
    return levelId;
  }

  public ClassifyDistributionRequest setLevelId(Long levelId) {
    this.levelId = levelId;
    return this;
  }


  /**
   * No setter exists for processingMode: set("processingMode", 2) changes it, and otherwise 0 is
   * sent on every request.
   */
  public Integer getProcessingMode() {
    return processingMode;
  }

  public ClassifyDistributionRequest setRelocalizationCount(Integer relocalizationCount) {
    this.relocalizationCount = relocalizationCount;
    return this;
  }

  public ClassifyDistributionRequest setMotionSampleCount(Integer motionSampleCount) {
    this.motionSampleCount = motionSampleCount;
    return this;
  }

  public ClassifyDistributionRequest setResetRequested(Boolean resetRequested) {
    this.resetRequested = resetRequested;
    return this;
  }

  public ClassifyDistributionRequest setDebugMode(Boolean debugMode) {
    this.debugMode = debugMode;
    return this;
  }

  /**
   * The last known position of the device.
   */
  public Location getCurrentPosition() {
    // Reads the field that setLocation writes.
    return location;
  }

  public ClassifyDistributionRequest setLocation(Location location) {
    this.location = location;
    return this;
  }

  /**
   * The log fields are plain strings sent as they are; this class neither parses nor checks them.
   */
  public ClassifyDistributionRequest setEventLog(String eventLog) {
    this.eventLog = eventLog;
    return this;
  }

  public ClassifyDistributionRequest setMotionLog(String motionLog) {
    this.motionLog = motionLog;
    return this;
  }

  public ClassifyDistributionRequest setBleLog(String bleLog) {
    this.bleLog = bleLog;
    return this;
  }

  public ClassifyDistributionRequest setWifiLog(String wifiLog) {
    this.wifiLog = wifiLog;
    return this;
  }

  public ClassifyDistributionRequest setKontaktLog(String kontaktLog) {
    this.kontaktLog = kontaktLog;
    return this;
  }

  public ClassifyDistributionRequest setDeviceType(String deviceType) {
    this.deviceType = deviceType;
    return this;
  }

  public ClassifyDistributionRequest setDeviceCarrierName(String deviceCarrierName) {
    this.deviceCarrierName = deviceCarrierName;
    return this;
  }

  public ClassifyDistributionRequest setStepCount(Float stepCount) {
    this.stepCount = stepCount;
    return this;
  }

  public ClassifyDistributionRequest setTurnCount(Float turnCount) {
    this.turnCount = turnCount;
    return this;
  }

  public ClassifyDistributionRequest setCalibrationDate(DateTime calibrationDate) {
    this.calibrationDate = calibrationDate;
    return this;
  }

  /**
   * Copies the request through the library's clone, with the result narrowed to this type.
   */
  @Override
  public ClassifyDistributionRequest clone() {
    return (ClassifyDistributionRequest) super.clone();
  }

  /**
   * set with a declared field name writes that field, so it reaches fields that have no setter;
   * any other name becomes an extra JSON key.
   */
  @Override
  public ClassifyDistributionRequest set(String fieldName, Object value) {
    return (ClassifyDistributionRequest) super.set(fieldName, value);
  }

}
