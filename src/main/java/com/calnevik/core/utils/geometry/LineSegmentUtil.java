/*
 * Turns a line segment into a rectangular polygon of a given width around it.
 */
package com.calnevik.core.utils.geometry;

import java.util.ArrayList;
import java.util.List;

public class LineSegmentUtil {

	/**
	 * The rectangle of the given width centred on the segment: half the width on each side.
	 */
	public static Polygon makePolygon(LineSegment lineSegment, float width) {
		// A quarter turn of the unit direction gives the perpendicular, scaled to half the width.
		// For example, from (0,0) to (10,0) with width 4 the offset has length 2, giving corners
		// (0,±2) and (10,±2), listed so the outline goes round without crossing.
		PointF offset = lineSegment.getUnitVector1().rotate((float) (Math.PI / 2)).multiply(width / 2);
		List<PointF> corners = new ArrayList<PointF>();
		corners.add(lineSegment.getP1().add(offset));
		corners.add(lineSegment.getP2().add(offset));
		corners.add(lineSegment.getP2().subtract(offset));
		corners.add(lineSegment.getP1().subtract(offset));
		return new Polygon(corners);
	}
}
