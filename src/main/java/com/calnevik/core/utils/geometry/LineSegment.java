/*
 * Models a segment between two geometry PointF ends and keeps its length and its Line description
 * in step with them: the constructor and both point setters recompute both. The unit vectors
 * divide by that cached length. Marked points can be sorted by their distance to p1, through a
 * comparator that reads p1 at compare time.
 */
package com.calnevik.core.utils.geometry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LineSegment implements Serializable {

	private float length;
	private Line line;
	private PointF p1;
	private PointF p2;

	private List<PointF> markedPoints;

	private interface SerializableComparator extends Comparator<PointF>, Serializable {
	}

	/**
	 * The comparator reads the current p1, so moving p1 changes the sort order. It is
	 * serializable, as the segment holding it is.
	 */
	public Comparator<PointF> COMPARE_BY_DISTANCE_TO_P1 = new SerializableComparator() {
		@Override
		public int compare(PointF lhs, PointF rhs) {
			return Float.valueOf(PointF.getDistance(lhs, p1)).compareTo(Float.valueOf(PointF.getDistance(rhs, p1)));
		}
	};

	public LineSegment(PointF p1, PointF p2) {
		// The line must exist before computeLine runs, because computeLine writes into it.
		line = new Line();
		markedPoints = new ArrayList<PointF>();

		this.p1 = p1;
		this.p2 = p2;

		computeLine();
		computeLength();
	}

	public void computeLength() {
		// If either point is null, the length keeps its previous value. Example: (0,0)-(3,4) gives
		// a length of 5.
		if (p1 != null && p2 != null) {
			this.setLength((float) Math.sqrt(Math.pow(p2.getX() - p1.getX(), 2.0) + Math.pow(p2.getY() - p1.getY(), 2.0)));
		}
	}

	public void computeLine() {
		if (p1 != null && p2 != null) {
			float diff = p2.getX() - p1.getX();
			float m, n;

			// diff == 0
			if (Math.abs(diff) < 0.00001) {
				// mode 1: vertical line x = k
				line.setMode(1);
				line.setK(p1.getX());
				line.setAngleInRadian((float) (Math.PI / 2));
				line.setAngleInDegree(90);
			} else {
				// Example: (0,0)-(2,2) gives m = 1, n = 0 and an angle of pi/4, or 45 degrees.
				// atan keeps non-vertical angles strictly between -90 and 90 degrees.
				m = (p2.getY() - p1.getY()) / diff;
				n = p1.getY() - m * p1.getX();

				line.setM(m);
				line.setN(n);
				line.setAngleInRadian((float) Math.atan(m));
				line.setAngleInDegree(line.getAngleInRadian() * 180 / (float) Math.PI);
			}
		}
	}

	public float getLength() {
		return length;
	}

	public Line getLine() {
		return line;
	}

	public List<PointF> getMarkedPoints() {
		return markedPoints;
	}

	public PointF getP1() {
		return p1;
	}

	public PointF getP2() {
		return p2;
	}

	public PointF getUnitVector1() {
		// PointF.divide returns the difference unscaled when the length is within 0.00001 of zero.
		// A degenerate segment therefore yields a near-zero vector rather than NaN.
		return p2.subtract(p1).divide(length);
	}

	public PointF getUnitVector2() {
		return p1.subtract(p2).divide(length);
	}

	public void setLength(float length) {
		this.length = length;
	}

	public void setLine(Line line) {
		this.line = line;
	}

	public void setMarkedPoints(List<PointF> markedPoints) {
		this.markedPoints = markedPoints;
	}

	public void setP1(PointF p1) {
		this.p1 = p1;

		computeLine();
		computeLength();
	}

	public void setP2(PointF p2) {
		this.p2 = p2;

		computeLine();
		computeLength();
	}

	public void sortMarkedPoints() {
		Collections.sort(markedPoints, COMPARE_BY_DISTANCE_TO_P1);
	}
}
