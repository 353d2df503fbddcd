/*
 * Checks the geometry helpers: point-in-polygon and the bounding box of a 10 by 10 square,
 * point-to-segment distance by perpendicular projection or nearest end, the in-polygon checks for
 * a segment that starts outside the square, distance to a very short segment, and that a
 * LineSegment goes through Java serialization.
 */
package com.calnevik.core.utils.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import org.junit.Test;

public class GeometryTest {

    @Test
    public void polygonContainsPointsInsideOnly() {
        Polygon square = new Polygon(Arrays.asList(new PointF(0, 0), new PointF(10, 0), new PointF(10, 10), new PointF(0, 10)));

        assertTrue(square.isPointInPoly(new PointF(5, 5)));
        assertFalse(square.isPointInPoly(new PointF(15, 5)));
        BoundingBox box = square.computeBoundingBox();
        assertEquals(10f, box.getMaxX(), 0f);
        assertEquals(0f, box.getMinY(), 0f);
    }

    @Test
    public void distanceToSegmentUsesProjectionOrNearestEnd() {
        LineSegment segment = new LineSegment(new PointF(0, 0), new PointF(4, 0));

        assertEquals(4f, segment.getLength(), 1e-5f);
        // (1,3) projects onto (1,0) inside the segment, giving 3; (10,0) lies past the end (4,0),
        // so the distance to that end, 6, is used.
        assertEquals(3f, PointF.getDistanceToLineSegment(segment, new PointF(1, 3)), 1e-5f);
        assertEquals(6f, PointF.getDistanceToLineSegment(segment, new PointF(10, 0)), 1e-5f);
    }

    @Test
    public void segmentChecksCoverTheWholeSegmentAndShortSegmentsAndCopiesWork() throws Exception {
        Polygon square = new Polygon(Arrays.asList(new PointF(0, 0), new PointF(10, 0), new PointF(10, 10), new PointF(0, 10)));
        LineSegment enteringLate = new LineSegment(new PointF(-5, 5), new PointF(5, 5));

        // The segment from (-5,5) to (5,5) lies half outside the square, yet both checks accept
        // it.
        assertTrue(square.isLineSegmentInPoly(enteringLate));
        assertTrue(square.isLineSegmentMostlyInPoly(enteringLate));
        // The segment is 0.005 long; the point sits 1 above its middle, so the distance is 1.
        assertEquals(1f, PointF.getDistanceToLineSegment(new LineSegment(new PointF(0, 0), new PointF(0.005f, 0)), new PointF(0.0025f, 1)), 1e-4f);
        // writeObject throws NotSerializableException, failing the test, if the segment or its
        // points cannot be serialized.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(enteringLate);
    }
}
