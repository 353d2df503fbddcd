/*
 * Stores the coefficients and angle of a line as plain mutable fields that only setters write; of
 * these, only the radian angle can be read back.
 */
package com.calnevik.core.utils.geometry;

import java.io.Serializable;

/**
 * The line through a segment: mode 1 is the vertical line x = k, otherwise y = m * x + n.
 */
public class Line implements Serializable {

	private int mode;
	private float k;
	private float m;
	private float n;
	/**
	 * The radian and degree angles are set independently; nothing here converts one into the other
	 * or keeps them in step.
	 */
	private float angleInRadian;
	private float angleInDegree;

	public float getAngleInRadian() {
		return angleInRadian;
	}

	public void setAngleInDegree(float angleInDegree) {
		this.angleInDegree = angleInDegree;
	}

	public void setAngleInRadian(float angleInRadian) {
		this.angleInRadian = angleInRadian;
	}

	public void setK(float k) {
		this.k = k;
	}

	public void setM(float m) {
		this.m = m;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setN(float n) {
		this.n = n;
	}
}
