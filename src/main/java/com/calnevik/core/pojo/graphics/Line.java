/*
 * Describes the line through two android PointF endpoints in slope-intercept form, computed once
 * in the constructor. A vertical line sets the vertical flag and keeps slope and intercept as NaN.
 */
package com.calnevik.core.pojo.graphics;

import android.graphics.PointF;

public class Line {

	private final PointF start;
	private final PointF end;

	private float slope = Float.NaN;
	private float intercept = Float.NaN;
	private boolean vertical = false;

	public Line(PointF start, PointF end) {
		this.start = start;
		this.end = end;

		// Only an exact zero x difference counts as vertical. Example: (0,0)-(2,4) gives slope 2
		// and intercept 0.
		if ((end.x - start.x) != 0) { // line not vertical
			slope = (end.y - start.y) / (end.x - start.x);
			intercept = start.y - slope * start.x;
		} else {
			vertical = true;
		}
	}

	public float getA() {
		return slope;
	}

	public float getB() {
		return intercept;
	}

	public PointF getEnd() {
		return end;
	}

	public PointF getStart() {
		return start;
	}

	/**
	 * Tests the inclusive rectangle spanned by the endpoints, so (1,0) passes for the line
	 * (0,0)-(2,4).
	 */
	public boolean isInside(PointF point) {
		final float xmax = start.x > end.x ? start.x : end.x;
		final float xmin = start.x < end.x ? start.x : end.x;
		final float ymax = start.y > end.y ? start.y : end.y;
		final float ymin = start.y < end.y ? start.y : end.y;

		return point.x >= xmin && point.x <= xmax && point.y >= ymin && point.y <= ymax;
	}

	public boolean isVertical() {
		return vertical;
	}

	@Override
	public String toString() {
		return String.format("%s-%s", start.toString(), end.toString());
	}

}
