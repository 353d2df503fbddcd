/*
 * Collects one scan session as JSON: beacon and Wi-Fi readings, signal counts, start and end
 * times, a position and a device id. Callers fill it through fluent setters that return this and
 * read values back through matching getters. The Java name dataSource maps to the wire key ds.
 * Times and ids are Longs sent as JSON strings. The lists passed to setBeaconData and setWifiData
 * are stored by reference, so later edits by the caller show up when the object is serialized.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Key;

import java.util.List;

public final class ScanLog extends GenericJson {

  @Key private List<BeaconScanReading> beaconData;

  /**
   * closestBeacon, distributionString and maxRssi have no accessors; they are filled only by
   * parsing or by set(name, value).
   */
  @Key private String closestBeacon;

  @Key private DateTime createdDate;

  @Key private String dataString;

  @Key private String distributionString;

  @Key private String ds;

  @JsonString @Key private Long endTime;

  @Key private Integer maxRssi;

  @JsonString @Key private Long mobileDeviceId;

  @JsonString @Key private Long scanLogId;

  @JsonString @Key private Long startTime;

  @Key private Integer totalSignalCount;

  @Key private Integer validSignalCount;

  @Key private List<WifiAccessPoint> wifiData;

  @Key private Float x;

  @Key private Float y;

  public ScanLog setCreatedDate(DateTime createdDate) {
    this.createdDate = createdDate;
    return this;
  }

  public ScanLog setX(Float x) {
    this.x = x;
    return this;
  }

  /**
   * Nothing here ties this count to validSignalCount, so either may be set alone or left null.
   */
  public ScanLog setTotalSignalCount(Integer totalSignalCount) {
    this.totalSignalCount = totalSignalCount;
    return this;
  }

  public ScanLog setEndTime(Long endTime) {
    this.endTime = endTime;
    return this;
  }

  public ScanLog setDataString(String dataString) {
    this.dataString = dataString;
    return this;
  }

  /**
   * Keeps the caller's list itself; no copy is made.
   */
  public ScanLog setBeaconData(List<BeaconScanReading> beaconData) {
    this.beaconData = beaconData;
    return this;
  }

  public List<BeaconScanReading> getBeaconData() {
    return beaconData;
  }

  public DateTime getCreatedDate() {
    return createdDate;
  }

  public ScanLog setY(Float y) {
    this.y = y;
    return this;
  }

  public ScanLog setValidSignalCount(Integer validSignalCount) {
    this.validSignalCount = validSignalCount;
    return this;
  }

  public ScanLog setMobileDeviceId(Long mobileDeviceId) {
    this.mobileDeviceId = mobileDeviceId;
    return this;
  }

  /**
   * Writes the ds field; the JSON key stays ds.
   */
  public ScanLog setDataSource(String dataSource) {
    this.ds = dataSource;
    return this;
  }

  public ScanLog setWifiData(List<WifiAccessPoint> wifiData) {
    this.wifiData = wifiData;
    return this;
  }

  public ScanLog setScanLogId(Long scanLogId) {
    this.scanLogId = scanLogId;
    return this;
  }

  public String getDataString() {
    return dataString;
  }

  @Override
  public ScanLog clone() {
    return (ScanLog) super.clone();
  }

  public ScanLog setStartTime(Long startTime) {
    this.startTime = startTime;
    return this;
  }

  public String getDataSource() {
    return ds;
  }

  public Long getEndTime() {
    return endTime;
  }

  public Long getMobileDeviceId() {
    return mobileDeviceId;
  }

  public Long getScanLogId() {
    return scanLogId;
  }

  public Long getStartTime() {
    return startTime;
  }

  public Integer getTotalSignalCount() {
    return totalSignalCount;
  }

  public Integer getValidSignalCount() {
    return validSignalCount;
  }

  public Float getX() {
    return x;
  }

  public Float getY() {
    return y;
  }

  @Override
  public ScanLog set(String fieldName, Object value) {
    // A name such as "ds" reaches the field directly, while "dataSource" is stored as an unknown
    // key.
    return (ScanLog) super.set(fieldName, value);
  }
}
