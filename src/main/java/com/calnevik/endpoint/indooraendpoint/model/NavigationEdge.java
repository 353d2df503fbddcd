package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;

/**
 * Model definition for NavigationEdge.
 *
 * <p> This is the Java data model class that specifies how to parse/serialize into the JSON that is
 * transmitted over HTTP when working with the Indooraendpoint.
 * </p>
 *
 */
public final class NavigationEdge extends GenericJson {

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Float cost;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key @com.google.api.client.json.JsonString
  private Long ngEdgeId;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private NavigationGraph parentNavigationGraph;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private NavigationVertex vertex1;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private NavigationVertex vertex2;

  /**
   * The value may be {@code null}.
   */
  @com.google.api.client.util.Key
  private Integer width;

  /**
   * @return value or {@code null} for none
   */
  public NavigationVertex getVertex1() {
    // Parsed from the nested object, so this vertex is a separate instance from the matching entry
    // in the graph's ngVertices, and an identity comparison with that entry fails.
    return vertex1;
  }

  /**
   * @return value or {@code null} for none
   */
  public NavigationVertex getVertex2() {
    // The same holds for vertex2; either end may be null when its key is absent.
    return vertex2;
  }

  /**
   * @return value or {@code null} for none
   */
  public java.lang.Integer getWidth() {
    // An Integer width, kept separate from the Float cost.
    return width;
  }

  @Override
  public NavigationEdge clone() {
    return (NavigationEdge) super.clone();
  }

  @Override
  public NavigationEdge set(String fieldName, Object value) {
    return (NavigationEdge) super.set(fieldName, value);
  }

}
