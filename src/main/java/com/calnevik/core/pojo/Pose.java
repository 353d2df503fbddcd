/*
 * Holds a planar position and heading as three mutable floats that callers read and write one at a
 * time, or take as a whole from another Pose. Only values pass between poses; no instance is
 * shared.
 */
package com.calnevik.core.pojo;

/**
 * A position (x, y) with a heading theta in radians. Also used as a motion delta.
 */
public class Pose {
	private float x;
	private float y;
	private float theta;

	public Pose() {
	}

	/**
	 * A null argument throws NullPointerException when setPose calls its getters.
	 */
	public Pose(Pose pose) {
		setPose(pose);
	}

	public Pose(float x, float y, float theta) {
		this.x = x;
		this.y = y;
		this.theta = theta;
	}

	public float getTheta() {
		return theta;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/**
	 * True for a zero delta: no move and no turn.
	 */
	public boolean isEmpty() {
		return x == 0 && y == 0 && theta == 0;
	}

	/**
	 * Copies the values, so the two poses stay independent.
	 */
	public void setPose(Pose pose) {
		this.x = pose.getX();
		this.y = pose.getY();
		this.theta = pose.getTheta();
	}

	public void setTheta(float theta) {
		this.theta = theta;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}
}
