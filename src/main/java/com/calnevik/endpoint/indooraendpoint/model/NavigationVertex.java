package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Data;

import java.util.List;

/**
 * Model definition for NavigationVertex.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the Indooraendpoint.
 * </p>
 *
 */
public final class NavigationVertex extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private List<NavigationEdge> edgesOutBound;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private Long levelId;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Integer levelIndex;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private List<NavigationEdge> edgesInBound;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private Long ngVertexId;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private NavigationGraph parentNavigationGraph;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private String vertexType;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Float x;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Float y;

  static {
    // keeps the list element class referenced, once per edge list
    Data.nullOf(NavigationEdge.class);
    // edgesInBound and edgesOutBound share NavigationEdge as their element type, so this names the
    // same class as the call above.
    Data.nullOf(NavigationEdge.class);
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getLevelId() {
    // levelId is a Long sent as a JSON string, separate from the Integer levelIndex.
    return levelId;
  }

  /**
   * @return value or {@code null} for none
   */
  public Integer getLevelIndex() {
    return levelIndex;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Long getNgVertexId() {
    // Nested copies of this vertex inside edges carry their own ngVertexId; only the ids match,
    // not the instances.
    return ngVertexId;
  }

  @Override
  public NavigationVertex clone() {
    return (NavigationVertex) super.clone();
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.String getVertexType() {
    return vertexType;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Float getX() {
    // x and y may each be null independently.
    return x;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Float getY() {
    return y;
  }

  @Override
  public NavigationVertex set(String fieldName, Object value) {
    // Keys equal the Java field names here.
    return (NavigationVertex) super.set(fieldName, value);
  }

}
