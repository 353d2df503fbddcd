/*
 * Carries an axis-aligned box as four float bounds, filled through the setters as
 * Polygon.computeBoundingBox does. Each bound stays 0 until it is set.
 */
package com.calnevik.core.utils.geometry;

import java.io.Serializable;
import java.util.List;

public class BoundingBox extends Polygon implements Serializable {

	private float minX;
	private float maxX;
	private float minY;
	private float maxY;

	public BoundingBox() {
	}

	public BoundingBox(List<PointF> corners) {
	}

	public float getMaxX() {
		return maxX;
	}

	public float getMaxY() {
		return maxY;
	}

	public float getMinX() {
		return minX;
	}

	public float getMinY() {
		return minY;
	}

	public void setMaxX(float maxX) {
		this.maxX = maxX;
	}

	public void setMaxY(float maxY) {
		this.maxY = maxY;
	}

	public void setMinX(float minX) {
		this.minX = minX;
	}

	public void setMinY(float minY) {
		this.minY = minY;
	}

}
