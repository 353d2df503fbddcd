package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Data;
import com.google.api.client.util.DateTime;

import java.util.List;

/**
 * Model definition for DeviceRegistration.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the Indooraendpoint.
 * </p>
 *
 */
public final class DeviceRegistration extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("aus")
  private AppUser appUserSettings;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("al")
  private String alias;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("ai")
  private String apiIdentifier;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("a")
  private App addressInfo;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("b")
  private String brand;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("bl")
  private Boolean blocked;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("cd")
  private DateTime creationDate;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("d")
  private String description;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("h")
  private String hash;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("i")
  private String identifier;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("lcd")
  private DateTime lastContactDate;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String lng;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("m")
  private String mode;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("mo")
  private String model;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("md")
  private DateTime modifiedDate;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("mdi") @com.google.api.client.json.JsonString
  private Long modifiedDeviceId;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("nis")
  private List<NotificationImpression> notificationItems;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("o")
  private String owner;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("p")
  private String pin;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("ri")
  private String refreshInterval;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("sn")
  private String serialNumber;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("sk")
  private String secretKey;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("v")
  private String version;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("wma")
  private String wifiMacAddress;

  /**
   * Serialized under the short key "ii". As with the other fields here, the wire name differs from
   * the Java name, so JSON and set() must use "ii".
   */
  @com.google.api.client.util.Key("ii")
  private String innerIdentifier;

  static {
    // keeps the list element class referenced
    Data.nullOf(NotificationImpression.class);
  }

  /**
   * The cast holds because super.clone() keeps the runtime class.
   */
  @Override
  public DeviceRegistration clone() {
    return (DeviceRegistration) super.clone();
  }

  /**
   * fieldName is the JSON key, not the Java field name. set("sn", v) fills serialNumber, but
   * set("serialNumber", v) matches no field and is stored as an unknown key that is serialized
   * under that name. Only "lng" has a key equal to its field name.
   */
  @Override
  public DeviceRegistration set(String fieldName, Object value) {
    return (DeviceRegistration) super.set(fieldName, value);
  }

}
