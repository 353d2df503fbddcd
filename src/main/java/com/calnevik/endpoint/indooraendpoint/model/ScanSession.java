package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonString;
import com.google.api.client.util.Data;
import com.google.api.client.util.DateTime;

/**
 * Model definition for ScanSession.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the Indooraendpoint.
 * </p>
 *
 */
public final class ScanSession extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("cd")
  private DateTime createdDate;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private java.util.List<ScanSessionEntry> wadll;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("ci")
  private Integer chunkIndex;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key("fi")
  private Integer fileIndex;

  /**
   * Key "ls". Unlike createdDate ("cd"), this is a String, so no DateTime parsing is applied.
   */
  @com.google.api.client.util.Key("ls")
  private String lastSeen;

  @JsonString
  @com.google.api.client.util.Key("mli")
  private Long mapLocationId;

  static {
    // keeps the list element class referenced
    Data.nullOf(ScanSessionEntry.class);
  }

  @Override
  public ScanSession clone() {
    return (ScanSession) super.clone();
  }

  @Override
  public ScanSession set(String fieldName, Object value) {
    // Use the short keys ("cd", "ci", "fi", "ls", "mli") and "wadll" with set().
    return (ScanSession) super.set(fieldName, value);
  }

}
