/*
 * A JSON point with boxed x and y and fluent setters, e.g. new Point2().setX(1f).setY(2f).
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

public final class Point2 extends GenericJson {

  @Key private Float x;

  @Key private Float y;

  /**
   * Returns this so calls chain; a null argument is stored as given.
   */
  public Point2 setX(Float x) {
    this.x = x;
    return this;
  }

  public Float getX() {
    return x;
  }

  public Point2 setY(Float y) {
    this.y = y;
    return this;
  }

  public Float getY() {
    return y;
  }

  @Override
  public Point2 clone() {
    return (Point2) super.clone();
  }

  @Override
  public Point2 set(String fieldName, Object value) {
    return (Point2) super.set(fieldName, value);
  }

}
