package com.calnevik.core.utils.geometry;

import java.io.Serializable;

public class PointF implements Serializable {

	public static float getDistance(PointF p1, PointF p2) {
		return (float) Math.sqrt(Math.pow(p2.getX() - p1.getX(), 2.0) + Math.pow(p2.getY() - p1.getY(), 2.0));
	}

	/**
	 * Computes the minimum distance between a point and a given line segment
	 */
	public static float getDistanceToLineSegment(LineSegment lineSegment, PointF point) {
		
		/* Starting and end points of the line segment */
		PointF lineP1 = lineSegment.getP1();
		PointF lineP2 = lineSegment.getP2();
		
		/*
		 * If the point is very close to an end of the line segment we can ignore the projection safely
		 */
		if (getDistance(lineP1, point) < epsilon || getDistance(lineP2, point) < epsilon) {
			// A point within epsilon (0.0001) of either endpoint has distance 0.
			return 0;
		} else if (lineP1.equals(lineP2)) {
			/*
			 * If the starting and the end point of the line segment is very close, we can ignore the line segment
			 */
			return getDistance(point, lineP1);
		}

		/*
		 * Formula for finding the projection of a point onto a line segment
		 */
		final float dX1 = point.getX() - lineP1.getX();
		// t is the position along the segment: 0 at p1, 1 at p2. For segment (0,0)-(4,0) and point
		// (1,3): dot = 4, lengthSquared = 16, t = 0.25, the projection is (1,0), and the distance is 3.
		final float dY1 = point.getY() - lineP1.getY();
		final float dX2 = lineP2.getX() - lineP1.getX();
		final float dY2 = lineP2.getY() - lineP1.getY();

		float dot = dX1 * dX2 + dY1 * dY2;

		float lengthSquared = (float) Math.pow(getDistance(lineP2, lineP1), 2);

		// The squared length is compared with the squared tolerance, so a segment that passes the
		// equals check above, such as one about 0.005 long, does not throw here.
		if (Math.abs(lengthSquared) < epsilon * epsilon) {
			throw new IllegalArgumentException("Division by zero");
		}

		float t = dot / lengthSquared;

		float xProj = lineP1.getX() + t * (lineP2.getX() - lineP1.getX());
		float yProj = lineP1.getY() + t * (lineP2.getY() - lineP1.getY());

		PointF projectionPoint = new PointF(xProj, yProj);

		// Because isOnLineSegment tolerates 3 units, a projection slightly past an endpoint still
		// counts. Otherwise the nearer endpoint wins.
		if (projectionPoint.isOnLineSegment(lineSegment)) {
			return getDistance(projectionPoint, point);
		}

		return Math.min(getDistance(point, lineP1), getDistance(point, lineP2));
	}

	/**
	 * Returns the projection of a point onto a given line segment.
	 */
	public static PointF getProjectionToLineSegment(LineSegment lineSegment, PointF point) {
		PointF lineP1, lineP2; // Points on the line

		lineP1 = lineSegment.getP1();
		lineP2 = lineSegment.getP2();

		/*
		 * If the point is very close to an end of the line segment we can ignore the projection safely
		 */
		if (getDistance(lineP1, point) < epsilon || getDistance(lineP2, point) < epsilon) {
			return null;
		} else if (lineP1.equals(lineP2)) {
			return null;
		}

		/*
		 * Formula for finding the projection of a point onto a line segment
		 */
		float dX1 = point.getX() - lineP1.getX();
		float dY1 = point.getY() - lineP1.getY();
		float dX2 = lineP2.getX() - lineP1.getX();
		float dY2 = lineP2.getY() - lineP1.getY();

		float dot = dX1 * dX2 + dY1 * dY2;
		float lengthSquared = (float) Math.pow(getDistance(lineP2, lineP1), 2);

		if (Math.abs(lengthSquared) < epsilon * epsilon) {
			throw new IllegalArgumentException("Division by zero");
		}

		float param = dot / lengthSquared;

		float xProj = lineP1.getX() + param * (lineP2.getX() - lineP1.getX());
		float yProj = lineP1.getY() + param * (lineP2.getY() - lineP1.getY());

		PointF projectionPoint = new PointF(xProj, yProj);

		if (projectionPoint.isOnLineSegment(lineSegment)) {
			return projectionPoint;
		}

		return null; // projection is out of the segment
	}

	/**
	 * One tolerance is shared by equals and by the endpoint-proximity checks.
	 */
	private static float epsilon = 0.0001f;

	public float x;
	public float y;

	public PointF() {

	}

	public PointF(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public PointF add(PointF pointF) {
		PointF result = new PointF();
		result.setX(getX() + pointF.getX());
		result.setY(getY() + pointF.getY());
		return result;
	}

	/**
	 * Divides this point by a given <code>value</code>
	 * 
	 * @param value
	 * @return Divided point
	 */
	public PointF divide(float value) {
		// A near-zero divisor returns this same object, not a new point.
		if (value < 0.00001 && value > -0.00001) {
			return this;
		}
		PointF result = new PointF();
		result.setX(getX() / value);
		result.setY(getY() / value);
		return result;
	}

	/**
	 * Detects if two points are equal or close enough within a range.
	 * 
	 * @param pointF
	 * @return <code>True</code> if the point is equal to the given point
	 */
	public boolean equals(PointF pointF) {
		if (Math.abs(x - pointF.getX()) < epsilon && Math.abs(y - pointF.getY()) < epsilon) {
			return true;
		}
		return false;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/**
	 * Checks if this point is on a given line segment
	 * 
	 * @param lineSegment
	 * @return <code>True</code> if the point is in the line segment
	 */
	public boolean isOnLineSegment(LineSegment lineSegment) {
		PointF p1 = lineSegment.getP1();
		PointF p2 = lineSegment.getP2();
		float fDist1 = getDistance(p1, this);
		float fDist2 = getDistance(p2, this);
		float fDiff = lineSegment.getLength() - fDist1 - fDist2;
		if (fDiff > -3) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Multiplies this point with a given <code>value</code>.
	 * 
	 * @param value
	 * @return Scaled point
	 */
	public PointF multiply(float value) {
		PointF result = new PointF();
		result.setX(getX() * value);
		result.setY(getY() * value);
		return result;
	}

	/**
	 * Rotates point around the origin.
	 * 
	 * @param theta
	 *            Angle in radian to rotate.
	 * @return Rotated point
	 */
	public PointF rotate(float theta) {
		PointF result = new PointF();
		result.setX((float) (getX() * Math.cos(theta) - getY() * Math.sin(theta)));
		result.setY((float) (getX() * Math.sin(theta) + getY() * Math.cos(theta)));
		return result;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public PointF subtract(PointF pointF) {
		PointF result = new PointF();
		result.setX(getX() - pointF.getX());
		result.setY(getY() - pointF.getY());
		return result;
	}

}
