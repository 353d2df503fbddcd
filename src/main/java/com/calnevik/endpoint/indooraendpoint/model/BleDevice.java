package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.DateTime;

/**
 * Model definition for BleDevice.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the Indooraendpoint.
 * </p>
 *
 */
public final class BleDevice extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Boolean active;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Boolean anchor;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String batteryLevel;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private DateTime batteryLevelUpdateDate;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String brand;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String broadcastInterval;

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
  private Integer major;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Integer minor;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String powerLevel;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Level parentLevel;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Identifier2 parentVenue;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Float positionX;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Float positionY;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String serviceUUID;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private DateTime settingsUpdateDate;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Boolean verified;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private DateTime verifiedDate;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getDeviceAddress() {
    return deviceAddress;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getDeviceName() {
    return deviceName;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getMajor() {
    // "major" and "minor" are separate Integer keys. Either may be null on its own, so check both
    // before combining them.
    return major;
  }

  /**
   * The cast holds because super.clone() keeps the runtime class.
   */
  @Override
  public BleDevice clone() {
    return (BleDevice) super.clone();
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getMinor() {
    return minor;
  }

  /**
   * @return value or {@code null} for none
   */
  public Level getParentLevel() {
    // Parsed from the nested JSON object. JSON carries no references, so this is a separate
    // instance from any other Level in the same response.
    return parentLevel;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Float getPositionX() {
    // positionX and positionY are independent Floats; a device may have one without the other, so
    // check both before use.
    return positionX;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Float getPositionY() {
    return positionY;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getServiceUUID() {
    // serviceUUID stays a String; no UUID parsing happens here, so a malformed value only fails
    // where it is parsed.
    return serviceUUID;
  }

  /**
   * Keys here equal the Java field names; any other name is kept as an unknown key.
   */
  @Override
  public BleDevice set(String fieldName, Object value) {
    return (BleDevice) super.set(fieldName, value);
  }

}
