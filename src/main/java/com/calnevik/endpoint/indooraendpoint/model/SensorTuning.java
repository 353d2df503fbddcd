package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;

/**
 * Model definition for SensorTuning.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the Indooraendpoint.
 * </p>
 *
 */
public final class SensorTuning extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("m")
  private String magnitude;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private Long mmpi;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("ami10")
  private Float accelMinInterval10;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Float amimi;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("ama10")
  private Float accelMaxAverage10;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Float amami;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Float mitp;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Float matp;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("was")
  private Integer walkingAverageSpeed;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("st") @com.google.api.client.json.JsonString
  private Long stepTime;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("skt") @com.google.api.client.json.JsonString
  private Long stepKeepTime;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private Long mist;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("v")
  private String velocity;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("sat")
  private Float sampleAverageThreshold;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("mo")
  private String motionOffset;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("mdi") @com.google.api.client.json.JsonString
  private Long motionDetectionId;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Float lbic;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("lbc")
  private Float lowBatteryCoefficient;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("o")
  private String offset;

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Float getAccelMinInterval10() {
    // Reads the "ami10" key, which is distinct from "amimi" and "amami".
    return accelMinInterval10;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Float getAccelMinMaxIntervalIndex() {
    // Returns the "amimi" key. The getter name and the wire key differ, so JSON and set() must use
    // "amimi".
    return amimi;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Float getAccelMaxAverage10() {
    return accelMaxAverage10;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Float getAccelMinMaxInterval() {
    // Returns "amami", not "ama10"; accelMaxAverage10 is a separate key.
    return amami;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Float getMinIntervalThreshold() {
    // Returns the "mitp" key; null when absent.
    return mitp;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Float getMaxAttenuationThreshold() {
    // Returns the "matp" key; null when absent.
    return matp;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getWalkingAverageSpeed() {
    // Key "was" is an Integer, unlike the Float thresholds.
    return walkingAverageSpeed;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getStepTime() {
    // Key "st", sent as a JSON string, so 300 travels as "300".
    return stepTime;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getStepKeepTime() {
    // Key "skt", also a JSON string on the wire.
    return stepKeepTime;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getMinStepTime() {
    // Returns "mist", a Long sent as a JSON string; it is separate from "st" and "skt".
    return mist;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Float getLowBatteryCoefficient() {
    // Reads "lbc"; the "lbic" value is a separate field returned by getLbic().
    return lowBatteryCoefficient;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Float getLbic() {
    return lbic;
  }

  @Override
  public SensorTuning clone() {
    return (SensorTuning) super.clone();
  }

  @Override
  public SensorTuning set(String fieldName, Object value) {
    // Keys mix short names ("m", "st") and bare names ("mmpi", "lbic"); set() needs the exact wire
    // key.
    return (SensorTuning) super.set(fieldName, value);
  }

}
