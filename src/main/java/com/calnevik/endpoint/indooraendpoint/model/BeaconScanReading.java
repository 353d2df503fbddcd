package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.DateTime;

/**
 * Model definition for BeaconScanReading.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the Indooraendpoint.
 * </p>
 *
 */
public final class BeaconScanReading extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private ScanLog parentScanLog;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String deviceAddress;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String deviceName;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private DateTime createdDate;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private Long bleDeviceId;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Integer minor;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Integer major;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Integer rssi;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Integer readingCount;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private Long beaconDataId;

  public BeaconScanReading setBleDeviceId(java.lang.Long bleDeviceId) {
    this.bleDeviceId = bleDeviceId;
    return this;
  }

  /**
   * @param createdDate createdDate or {@code null} for none
   */
  public BeaconScanReading setCreatedDate(DateTime createdDate) {
    this.createdDate = createdDate;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getBleDeviceId() {
    // Read back from its JSON string form into a Long; null when the key was absent.
    return bleDeviceId;
  }

  /**
   * @return value or {@code null} for none
   */
  public com.google.api.client.util.DateTime getCreatedDate() {
    return createdDate;
  }

  /**
   * @param deviceAddress deviceAddress or {@code null} for none
   */
  public BeaconScanReading setDeviceAddress(java.lang.String deviceAddress) {
    this.deviceAddress = deviceAddress;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getDeviceAddress() {
    return deviceAddress;
  }

  /**
   * @param deviceName deviceName or {@code null} for none
   */
  public BeaconScanReading setDeviceName(java.lang.String deviceName) {
    this.deviceName = deviceName;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getDeviceName() {
    return deviceName;
  }

  /**
   * @param major major or {@code null} for none
   */
  public BeaconScanReading setMajor(java.lang.Integer major) {
    // Passing null leaves "major" out of the serialized JSON; sending an explicit JSON null would
    // need Data.nullOf(Integer.class).
    this.major = major;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getMajor() {
    return major;
  }

  /**
   * @param minor minor or {@code null} for none
   */
  public BeaconScanReading setMinor(java.lang.Integer minor) {
    this.minor = minor;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getMinor() {
    return minor;
  }

  /**
   * @param readingCount readingCount or {@code null} for none
   */
  public BeaconScanReading setReadingCount(java.lang.Integer readingCount) {
    // Returns this, so a reading can be built in one chained expression.
    this.readingCount = readingCount;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getReadingCount() {
    return readingCount;
  }

  /**
   * @param rssi rssi or {@code null} for none
   */
  public BeaconScanReading setRssi(java.lang.Integer rssi) {
    this.rssi = rssi;
    return this;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getRssi() {
    // Stored as received; no range check is applied to rssi in this class.
    return rssi;
  }

  @Override
  public BeaconScanReading clone() {
    // The cast holds because super.clone() keeps the runtime class.
    return (BeaconScanReading) super.clone();
  }

  @Override
  public BeaconScanReading set(String fieldName, Object value) {
    // fieldName must be the JSON key; in this class every key equals its Java field name.
    return (BeaconScanReading) super.set(fieldName, value);
  }

}
