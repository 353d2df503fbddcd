/*
 * Carries a position guess as JSON: a label, x and y coordinates and a prob value, each boxed so
 * any of them may be null. Setters return this, so a caller can build one in a single chain, e.g.
 * new PositionEstimate().setLabel("A").setX(1f).setY(2f).setProb(0.8f). Getters read the same
 * fields back.
 */
package com.calnevik.endpoint.indooraendpoint.model;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

public final class PositionEstimate extends GenericJson {

  @Key private String label;


  @Key private Float x;

  @Key private Float y;

  @Key private Float prob;

    public PositionEstimate setProb(Float prob) {
        this.prob = prob;
        return this;
    }

    public PositionEstimate setLabel(String label) {
        this.label = label;
        return this;
    }

    public String getLabel() {
        return this.label;
    }

    public PositionEstimate setX(Float x) {
        this.x = x;
        return this;
    }

    /**
     * Null when prob was never set or was absent from the JSON.
     */
    public Float getProb() {
        return this.prob;
    }

    public PositionEstimate setY(Float y) {
        this.y = y;
        return this;
    }

    public Float getX() {
        return this.x;
    }

  @Override
  public PositionEstimate clone() {
    return (PositionEstimate) super.clone();
  }

    public Float getY() {
        return y;
    }

  @Override
  public PositionEstimate set(String fieldName, Object value) {
    return (PositionEstimate) super.set(fieldName, value);
  }
}
