/*
 * Builds, for each level, a grid of occupied cells from the navigation graph so that a pose can be
 * tested for lying on a walkable path. Each edge becomes a polygon as wide as the edge's width in
 * meters times the blueprint's pixels per meter. A grid cell is recorded under an "x,y" key when
 * its corner lies in any polygon. rebuild must run before isOccupied, which snaps a pose to the
 * same grid and looks up its key in that level's table.
 */
package com.calnevik.localizer;

import android.util.Log;

import com.calnevik.core.pojo.Pose;
import com.calnevik.core.utils.geometry.BoundingBox;
import com.calnevik.core.utils.geometry.LineSegment;
import com.calnevik.core.utils.geometry.LineSegmentUtil;
import com.calnevik.core.utils.geometry.PointF;
import com.calnevik.core.utils.geometry.Polygon;
import com.calnevik.endpoint.indooraendpoint.model.Blueprint;
import com.calnevik.endpoint.indooraendpoint.model.Level;
import com.calnevik.endpoint.indooraendpoint.model.LocalizerInitResponse;
import com.calnevik.endpoint.indooraendpoint.model.NavigationEdge;
import com.calnevik.endpoint.indooraendpoint.model.NavigationGraph;
import com.calnevik.endpoint.indooraendpoint.model.NavigationVertex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class OccupancyMap {

    private LocalizerInitResponse initResponse;

    public OccupancyMap(LocalizerInitResponse initResponse) {
        this.initResponse = initResponse;
    }

    /**
     * Level id to its occupied cell keys; the stored values are always true, and only the presence
     * of a key matters.
     */
    private Hashtable<Long, Hashtable<String, Boolean>> occupancyByLevel = new Hashtable<Long, Hashtable<String, Boolean>>();
    /**
     * Levels by id, from which isOccupied reads the cell size.
     */
    private Hashtable<Long, Level> levelById = new Hashtable<Long, Level>();



    /**
     * Throws when the level, its graph or its blueprint is missing, or when the scale is below 1
     * pixel per meter.
     */
    public Hashtable<String, Boolean> rasterizeOccupancy(final Level level) {
        if (level == null) {
            throw new IllegalArgumentException("level == null");
        }

        if (level.getLocalGraph() == null) {
            throw new IllegalArgumentException("level.getLocalGraph() == null");
        }
        if (level.getBlueprint() == null) {
            throw new IllegalArgumentException("level.getBlueprint() == null");
        }
        if (level.getBlueprint().getMeterInPixels() == null || level.getBlueprint().getMeterInPixels() < 1) {
            throw new IllegalArgumentException("level.getBlueprint().getMip() == 0");
        }

        NavigationGraph localGraph = level.getLocalGraph();

        Blueprint blueprint = level.getBlueprint();

        // The cell size is one meter in pixels, truncated, so 20.7 gives cells 20 pixels wide.
        int meterInPixels = (int) blueprint.getMeterInPixels().floatValue();

        float startX = 0;
        float startY = 0;

        float endX = 0;
        float endY = 0;

        List<Polygon> polygons = new ArrayList<Polygon>();

        for (NavigationEdge edge : localGraph.getNgEdges()) {
            NavigationVertex vertex1 = edge.getVertex1();
            NavigationVertex vertex2 = edge.getVertex2();

            startX = vertex1.getX();
            startY = vertex1.getY();

            endX = vertex2.getX();
            endY = vertex2.getY();

            PointF point1 = new PointF(startX, startY);
            PointF point2 = new PointF(endX, endY);
            LineSegment edgeLineSegment = new LineSegment(point1, point2);
            // A width of 0 means 3 meters, which is passed to makePolygon as 60 pixels at 20
            // pixels per meter.
            float edgeWidth = (edge.getWidth() == 0 ? 3 : edge.getWidth());

            Polygon edgePolygon = LineSegmentUtil.makePolygon(edgeLineSegment, edgeWidth * blueprint.getMeterInPixels());

            polygons.add(edgePolygon);

        }

        Hashtable<String, Boolean> uniqueOccupyList = new Hashtable<String, Boolean>();

        BoundingBox bbox = null;
        int xMin = 0;
        int xMax = 0;
        int yMin = 0;
        int yMax = 0;

        for (final Polygon poly : polygons) {
            bbox = poly.computeBoundingBox();

            xMin = (int) bbox.getMinX();
            xMax = (int) bbox.getMaxX();

            yMin = (int) bbox.getMinY();
            yMax = (int) bbox.getMaxY();

            // Stepping by the cell size from the bounding-box corner, snapped to the grid, visits
            // each covered cell once. The snapped corner, not the sample point, is tested. Integer
            // division truncates toward zero, so with a cell size of 20, 47 maps to 40 and -5 maps
            // to 0.
            for (int x = (xMin / meterInPixels) * meterInPixels; x <= xMax; x += meterInPixels) {
                for (int y = (yMin / meterInPixels) * meterInPixels; y <= yMax; y += meterInPixels) {
                    int xFloor = (x / meterInPixels) * meterInPixels;
                    int yFloor = (y / meterInPixels) * meterInPixels;
                    String coordStr = xFloor + "," + yFloor;
                    // Cells already recorded by an earlier polygon are skipped, which saves
                    // repeated point-in-polygon tests where edges overlap.
                    if (!uniqueOccupyList.containsKey(coordStr)) {
                        if (poly.isPointInPoly(new PointF(xFloor, yFloor))) {
                            uniqueOccupyList.put(coordStr, true);
                        }
                    }
                }
            }


        }
        return uniqueOccupyList;
    }


    /**
     * Clears both tables and rasterizes every level, logging the time each takes; an exception
     * from one level leaves the tables only partly filled.
     */
    public void rebuild() {
        if (initResponse == null) {
            throw new IllegalArgumentException("localizerInitResponse == null");
        }
        List<Level> levels = initResponse.getLevels();
        if (levels == null) {
            throw new IllegalArgumentException("level == null");
        }
        occupancyByLevel.clear();
        levelById.clear();

        long start = 0;
        Hashtable<String, Boolean> occupancyHash = null;

        for (Level level : levels) {
            levelById.put(level.getId(), level);
            start = System.currentTimeMillis();

            occupancyHash = rasterizeOccupancy(level);

            occupancyByLevel.put(level.getId(), occupancyHash);
            Log.w("OccupancyManager", (System.currentTimeMillis() - start) / 1000f + " sec. " + level.getId());
        }
    }

    /**
     * Truncates the pose to int and snaps it as rasterization does, so (47.9, 12.3) with 20-pixel
     * cells checks "40,0". The level must have been covered by rebuild, or the null lookup throws.
     */
    public boolean isOccupied(Pose pose, long levelId) {
        int meterInPixels = (int) levelById.get(levelId).getBlueprint().getMeterInPixels().floatValue();
        int xFloor = ((int) pose.getX() / meterInPixels) * meterInPixels;
        int yFloor = ((int) pose.getY() / meterInPixels) * meterInPixels;

        String coordinateStr = xFloor + "," + yFloor;

        return occupancyByLevel.get(levelId).containsKey(coordinateStr);
    }


}
