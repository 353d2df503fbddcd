package com.calnevik.core.utils.geometry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Polygon implements Serializable {

	private List<PointF> corners;
	private long id;

	private List<LineSegment> lineSegments;

	public Polygon() {
		corners = new ArrayList<PointF>();
		lineSegments = new ArrayList<LineSegment>();
	}

	/**
	 * Keeps the caller's list. Segments are built once, and setCorners does not rebuild them.
	 */
	public Polygon(List<PointF> corners) {
		lineSegments = new ArrayList<LineSegment>();
		this.corners = corners;
		buildLineSegments();
	}

	private void buildLineSegments() {
		lineSegments.clear();
		// i advances inside get, so the last corner pairs with the first and closes the ring. A
		// single corner yields one zero-length segment.
		for (int i = 0; i < corners.size();) {
			PointF p = corners.get(i);
			PointF q = corners.get(++i % corners.size());
			LineSegment lineSegment = new LineSegment(p, q);
			lineSegments.add(lineSegment);
		}
	}

	/**
	 * With no corners, min stays Float.MAX_VALUE and max stays -Float.MAX_VALUE.
	 */
	public BoundingBox computeBoundingBox() {
		float minX = Float.MAX_VALUE;
		float maxX = -Float.MAX_VALUE;
		float minY = Float.MAX_VALUE;
		float maxY = -Float.MAX_VALUE;

		for (PointF v : corners) {
			if (v.getX() < minX) {
				minX = v.getX();
			}
			if (v.getX() > maxX) {
				maxX = v.getX();
			}
			if (v.getY() < minY) {
				minY = v.getY();
			}
			if (v.getY() > maxY) {
				maxY = v.getY();
			}
		}

		BoundingBox result = new BoundingBox();
		result.setMinX(minX);
		result.setMaxX(maxX);
		result.setMinY(minY);
		result.setMaxY(maxY);
		return result;
	}

	public List<PointF> getCorners() {
		return corners;
	}

	public long getId() {
		return id;
	}

	public List<LineSegment> getLineSegments() {
		return lineSegments;
	}

	/**
	 * Checks if a given line is in this polygon
	 * 
	 * @param lineSegment
	 * @return true if the line segment is (at least partially) inside the polygon
	 */
	public boolean isLineSegmentInPoly(LineSegment lineSegment) {

		int numOfPtsOnPoly = 0;

		PointF p = lineSegment.getP1();
		PointF unitVector1 = lineSegment.getUnitVector1();

		// Samples step along the whole segment, from p1 towards p2. Float accumulation may stop
		// just short of 1.0.
		for (float j = 0.0f; j <= 1.0f; j += 0.05f) {
			PointF q = p.add(unitVector1.multiply(j * lineSegment.getLength()));
			if (isPointInPoly(q) == true) {
				numOfPtsOnPoly += 1;
			}
		}

		if (numOfPtsOnPoly == 0) {
			return false;
		} else {
			return true;
		}
	}

	public boolean isLineSegmentMostlyInPoly(LineSegment lineSegment) {
		int cnt = 0;
		PointF p = lineSegment.getP1();
		PointF unitVector1 = lineSegment.getUnitVector1();

		// Takes about 101 samples along the whole segment, and needs more than 5 of them inside.
		for (float j = 0.0f; j <= 1.0f; j += 0.01f) {
			PointF q = p.add(unitVector1.multiply(j * lineSegment.getLength()));
			if (isPointInPoly(q) == true) {
				++cnt;
			}
		}

		if (cnt > 5) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks whether given point is within this polygon.
	 * 
	 * @param pointF
	 *            point to check
	 * @return True if point is in this polygon.
	 */
	public boolean isPointInPoly(PointF pointF) {
		float x = pointF.getX(); // x-coordinate of the point to test
		float y = pointF.getY(); // y-coordinate of the point to test

		// j trails i, so each (j, i) pair is one edge, with the closing edge tested first. The
		// half-open y test skips horizontal edges, which keeps the divisor nonzero, and it counts
		// a shared vertex only once.
		int i, j = this.corners.size() - 1;
		boolean oddNodes = false;

		for (i = 0; i < this.corners.size(); i++) {
			// true for each edge: if a vertex of an edge is higher than y and the other isn't
			if ((this.corners.get(i).getY() <= y && y < this.corners.get(j).getY())
					|| (this.corners.get(j).getY() <= y && y < this.corners.get(i).getY())) {
				// true only if the edge crosses the horizontal line through the point to the right of x
				if (x < (this.corners.get(j).getX() - this.corners.get(i).getX()) * (y - this.corners.get(i).getY())
						/ (this.corners.get(j).getY() - this.corners.get(i).getY()) + this.corners.get(i).getX()) {
					oddNodes = !oddNodes;
				}
			}

			j = i;
		}

		return oddNodes;
	}

	/**
	 * Replaces the corners without rebuilding lineSegments.
	 */
	public void setCorners(List<PointF> corners) {
		this.corners = corners;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLineSegments(List<LineSegment> lineSegments) {
		this.lineSegments = lineSegments;
	}

}
