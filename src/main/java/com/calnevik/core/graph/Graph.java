/*
 * Builds a navigation graph from a NavigationGraph model and answers nearest-point queries against
 * it. init clears the graph, creates one Vertex per model vertex in vertexMap, adds them, links
 * them with edges weighted by Euclidean length, then marks corners; pruneGraph drops dangling
 * entry points and marks corners again. snapToGraph moves a pose onto a nearby corner, or else
 * onto the nearest edge projection or vertex. Failures are rethrown as CalnevikCoreException, and
 * init, clearGraph and pruneGraph keep vertexMap in step with the graph's vertex set.
 */
package com.calnevik.core.graph;

import android.graphics.PointF;

import com.calnevik.core.exception.CalnevikCoreException;
import com.calnevik.core.exception.CalnevikCoreExceptionCode;
import com.calnevik.core.pojo.Pose;

import java.util.Set;

/**
 * As a jgrapht simple graph it is undirected and allows no self-loops and no second edge between
 * the same two vertices; addEdge relies on both rules.
 */
public class Graph extends org.jgrapht.graph.SimpleWeightedGraph<Vertex, Edge> {
    /**
     * Looks up vertices by model id for getVertex and for resolving edge endpoints in init;
     * clearGraph and pruneGraph remove from it whatever they remove from the graph.
     */
    private java.util.Map<java.lang.Long, Vertex> vertexMap = new java.util.HashMap<>();

    public Graph() {
        super(Edge.class);
    }

    /**
     * The squared helpers skip the square root so the search loops can compare distances cheaply;
     * only the chosen minimum is rooted.
     */
    private static float squaredPointDistance(android.graphics.PointF coor1, android.graphics.PointF coor2)
            throws CalnevikCoreException {
        if (coor1 == null) {
            throw new CalnevikCoreException(CalnevikCoreExceptionCode.Point1IsNull);
        }

        if (coor2 == null) {
            throw new CalnevikCoreException(CalnevikCoreExceptionCode.Point2IsNull);
        }

        return (float)(Math.pow(coor2.x - coor1.x, 2) + Math.pow(coor2.y - coor1.y, 2));
    }

    private static float squaredDistanceToVertex(android.graphics.PointF coor, Vertex vertex)
            throws CalnevikCoreException {
        if (coor == null) {
            throw new CalnevikCoreException(CalnevikCoreExceptionCode.PointIsNull);
        }

        if (vertex == null) {
            throw new CalnevikCoreException(CalnevikCoreExceptionCode.VertexIsNull);
        }

        return (float)(Math.pow(vertex.getX() - coor.x, 2) + Math.pow(vertex.getY() - coor.y, 2));
    }

    /**
     * Gives the true length that addEdge stores as the edge weight.
     */
    private static float vertexDistance(Vertex vertex1, Vertex vertex2) throws CalnevikCoreException {
        if (vertex1 == null) {
            throw new CalnevikCoreException(CalnevikCoreExceptionCode.Vertex1IsNull);
        }

        if (vertex2 == null) {
            throw new CalnevikCoreException(CalnevikCoreExceptionCode.Vertex2IsNull);
        }

        return (float)Math.sqrt(squaredVertexDistance(vertex1, vertex2));
    }

    /**
     * Find an edge that has minimum distance from the point
     * @param coor Coordinate of the point
     * @return Edge that has minimum distance from the point
     * @throws CalnevikCoreException
     */
    private EdgeSearchResult findClosestEdge(android.graphics.PointF coor) throws CalnevikCoreException {
        try {
            if (coor == null) {
                throw new CalnevikCoreException(CalnevikCoreExceptionCode.PointIsNull);
            }

            if (this.edgeSet() == null || this.edgeSet().isEmpty()) {
                throw new CalnevikCoreException(CalnevikCoreExceptionCode.GraphEdgeSetIsNull);
            }

            // Starting at Float.MAX_VALUE lets the first candidate always win; later ones must be
            // strictly closer, so on a tie the edge met first in set order is kept.
            float squaredMinDist = Float.MAX_VALUE;
            Vertex anchorVertex = null;
            Edge anchorEdge = null;
            for (Edge edge : this.edgeSet()) {
                Vertex sourceV = edge.getSource();
                Vertex targetV = edge.getTarget();
                float squaredEdgeDist = squaredVertexDistance(sourceV, targetV);
                // An edge with squared length below 0.00001 is treated as the single point at its
                // source, which avoids dividing by a near-zero length below.
                if (squaredEdgeDist < 0.00001) {
                    float squaredDist = squaredDistanceToVertex(coor, sourceV);
                    if (squaredDist < squaredMinDist) {
                        squaredMinDist = squaredDist;
                        anchorEdge = edge;
                        // Search results are new vertices with id -1 that copy the source's region
                        // and level, so they are never the graph's own vertices.
                        anchorVertex = new Vertex(-1, sourceV.getX(), sourceV.getY());
                        anchorVertex.setParentRegionId(sourceV.getParentRegionId());
                        anchorVertex.setLevelIndex(sourceV.getLevelIndex());
                    }
                } else {
                    // t is the position of the point's perpendicular foot along the edge, 0 at
                    // source and 1 at target; e.g. source (0,0), target (10,0) and point (4,3)
                    // give t = 40/100 = 0.4, foot (4,0) and squared distance 9.
                    float t = ((coor.x - sourceV.getX()) * (targetV.getX() - sourceV.getX()) +
                            (coor.y - sourceV.getY()) * (targetV.getY() - sourceV.getY())) / squaredEdgeDist;
                    // Feet outside the segment are skipped, not clamped: point (12,1) on that edge
                    // gives t = 1.2 and the edge is ignored, so a point past every edge end gets
                    // no edge result.
                    if (t >= 0 && t <= 1) {
                        Vertex closestVertex = new Vertex(-1,
                                sourceV.getX() + t * (targetV.getX() - sourceV.getX()),
                                sourceV.getY() + t * (targetV.getY() - sourceV.getY()));
                        closestVertex.setParentRegionId(sourceV.getParentRegionId());
                        closestVertex.setLevelIndex(sourceV.getLevelIndex());
                        float squaredDist = squaredDistanceToVertex(coor, closestVertex);
                        if (squaredDist < squaredMinDist) {
                            squaredMinDist = squaredDist;
                            anchorEdge = edge;
                            anchorVertex = closestVertex;
                        }
                    }
                }
            }

            if (anchorEdge != null) {
                return new EdgeSearchResult(anchorEdge, anchorVertex, Math.sqrt(squaredMinDist));
            }
        } catch (Exception e) {
            // Codes thrown above survive this wrap, because the wrapping constructor copies code
            // and message from an CalnevikCoreException.
            throw new CalnevikCoreException(e);
        }

        // Reached when no projection falls inside any edge; snapToGraph then falls back to the
        // vertex search.
        return null;
    }

    private Pose snapToCorner(Pose pose, float cornerThreshold, boolean disableSnap) throws CalnevikCoreException {
        // Returns a new pose rather than the caller's, unchanged when snapping is off or no corner
        // is close enough, so snapToGraph can detect a snap by comparing coordinates.
        Pose snappedPose = new Pose(pose);

        if (disableSnap) {
            return snappedPose;
        }

        float minSquaredDist = Float.MAX_VALUE;
        Vertex closestCornerVertex = null;

        try {
            java.util.Set<Vertex> vertices = this.vertexSet();

            PointF p = new PointF();
            p.set(pose.getX(), pose.getY());

            for (Vertex v : vertices) {
                // Only vertices flagged by setCornerVertices are candidates, so the result depends
                // on that pass having run since the last structural change.
                if (!v.isCorner()) {
                    continue;
                }

                float squaredDist = squaredDistanceToVertex(p, v);
                if (squaredDist < minSquaredDist) {
                    minSquaredDist = squaredDist;
                    closestCornerVertex = v;
                }
            }

            // The snap needs a distance strictly below cornerThreshold; e.g. with threshold 2 a
            // corner 1.5 away snaps and one exactly 2 away does not. The heading theta is carried
            // over.
            if (closestCornerVertex != null && Math.sqrt(minSquaredDist) < cornerThreshold) {
                snappedPose = new Pose(closestCornerVertex.getX(), closestCornerVertex.getY(), pose.getTheta());
            }
        } catch (Exception e) {
            throw new CalnevikCoreException(e);
        }

        return snappedPose;
    }

    private static float squaredVertexDistance(Vertex v1, Vertex v2) throws CalnevikCoreException {
        if (v1 == null) {
            throw new CalnevikCoreException(CalnevikCoreExceptionCode.Vertex1IsNull);
        }

        if (v2 == null) {
            throw new CalnevikCoreException(CalnevikCoreExceptionCode.Vertex2IsNull);
        }

        return (float)(Math.pow(v1.getX() - v2.getX(), 2) + Math.pow(v1.getY() - v2.getY(), 2));
    }

    /**
     * Public Euclidean distance between two points; a null point throws with the Point1IsNull or
     * Point2IsNull code.
     */
    public static float distance(PointF coor1, PointF coor2) throws CalnevikCoreException {
        if (coor1 == null) {
            throw new CalnevikCoreException(CalnevikCoreExceptionCode.Point1IsNull);
        }

        if (coor2 == null) {
            throw new CalnevikCoreException(CalnevikCoreExceptionCode.Point2IsNull);
        }

        return (float)Math.sqrt(squaredPointDistance(coor1, coor2));
    }

    /**
     * Overrides the two-vertex form so each edge gets an id and a weight; it returns null instead
     * of throwing when the edge cannot be added.
     */
    @Override
    public Edge addEdge(Vertex v1, Vertex v2) {
        Edge edge = null;
        try {
            // Edge ids join the two vertex ids, e.g. vertices 3 and 7 give "3-7"; a null vertex
            // fails here with a NullPointerException that the catch turns into null.
            edge = new Edge(v1.getId() + "-" + v2.getId());
            // False means the graph already holds this edge or an edge between the same pair, so
            // duplicates come back as null; a self-loop or a vertex missing from the graph throws
            // and also ends as null.
            if (addEdge(v1, v2, edge)) {
                this.setEdgeWeight(edge, vertexDistance(v1, v2));
            } else {
                edge = null;
            }
        } catch (Exception e) {
            // Errors are only printed, so init carries on past bad edges rather than stopping.
            e.printStackTrace();
            edge = null;
        }
        return edge;
    }

    /**
     * Empties both the graph and vertexMap so init can rebuild from scratch.
     */
    public void clearGraph() throws CalnevikCoreException {
        try {
            if (this.edgeSet() == null) {
                throw new CalnevikCoreException(CalnevikCoreExceptionCode.GraphEdgeSetIsNull);
            }

            if (this.vertexSet() == null) {
                throw new CalnevikCoreException(CalnevikCoreExceptionCode.GraphVertexSetIsNull);
            }

            // The live edge and vertex views are copied first so the removal calls do not iterate
            // the same sets they shrink.
            java.util.Set<Edge> curEdgeSet = new java.util.HashSet<>();
            curEdgeSet.addAll(this.edgeSet());
            removeAllEdges(curEdgeSet);

            java.util.Set<Vertex> curVertexSet = new java.util.HashSet<>();
            curVertexSet.addAll(this.vertexSet());
            removeAllVertices(curVertexSet);

            vertexMap.clear();
        } catch (Exception e) {
            throw new CalnevikCoreException(e);
        }
    }

    /**
     * Like the private edge search but limited to edges whose two endpoints both lie on
     * radioMapLevel; returns null when no such edge exists or no point projects inside one.
     */
    public EdgeSearchResult findClosestSegment(PointF point, int radioMapLevel) throws CalnevikCoreException {
        try {
            if (point == null) {
                throw new CalnevikCoreException(CalnevikCoreExceptionCode.PointIsNull);
            }

            if (this.edgeSet() == null || this.edgeSet().isEmpty()) {
                throw new CalnevikCoreException(CalnevikCoreExceptionCode.GraphEdgeSetIsNull);
            }

            // Despite its name this holds squared distance until the square root at the return.
            float minDist = Float.MAX_VALUE;
            Vertex anchorVertex = null;
            Edge anchorEdge = null;
            for (Edge edge : this.edgeSet()) {
                Vertex sourceV = edge.getSource();
                Vertex targetV = edge.getTarget();

                // An edge between levels is skipped even if one of its ends is on the requested
                // level.
                if (sourceV.getLevelIndex() != radioMapLevel || targetV.getLevelIndex() != radioMapLevel) {
                    continue;
                }

                Vertex closestVertex = null;

                float squaredEdgeDist = squaredVertexDistance(sourceV, targetV);
                if (squaredEdgeDist < 0.00001) {
                    float squaredDist = squaredDistanceToVertex(point, sourceV);
                    if (squaredDist < minDist) {
                        minDist = squaredDist;
                        anchorEdge = edge;
                        anchorVertex = new Vertex(-1, sourceV.getX(), sourceV.getY());
                        anchorVertex.setParentRegionId(sourceV.getParentRegionId());
                        anchorVertex.setLevelIndex(sourceV.getLevelIndex());
                    }
                } else {
                    float t = ((point.x - sourceV.getX()) * (targetV.getX() - sourceV.getX()) +
                            (point.y - sourceV.getY()) * (targetV.getY() - sourceV.getY())) / squaredEdgeDist;
                    if (t >= 0.0f && t <= 1.0f) {
                        closestVertex = new Vertex(-1, sourceV.getX() + t * (targetV.getX() - sourceV.getX()),
                                sourceV.getY() + t * (targetV.getY() - sourceV.getY()));
                        closestVertex.setParentRegionId(sourceV.getParentRegionId());
                        closestVertex.setLevelIndex(sourceV.getLevelIndex());

                        float squaredDist = squaredDistanceToVertex(point, closestVertex);
                        if (squaredDist < minDist) {
                            minDist = squaredDist;
                            anchorEdge = edge;
                            anchorVertex = closestVertex;
                        }
                    }
                }
            }

            if (anchorEdge != null) {
                return new EdgeSearchResult(anchorEdge, anchorVertex, Math.sqrt(minDist));
            }
        } catch (Exception e) {
            throw new CalnevikCoreException(e);
        }

        return null;
    }

    /**
     * Scans every vertex on any level, and the first vertex met at the minimum distance wins ties;
     * the result holds the graph's own vertex and its true distance.
     */
    public VertexSearchResult findClosestVertex(PointF coor) throws CalnevikCoreException {
        try {
            if (coor == null) {
                throw new CalnevikCoreException(CalnevikCoreExceptionCode.PointIsNull);
            }

            if (this.vertexSet() == null || this.vertexSet().isEmpty()) {
                throw new CalnevikCoreException(CalnevikCoreExceptionCode.GraphVertexSetIsNull);
            }

            float squaredMinDist = Float.MAX_VALUE;
            Vertex anchorVertex = null;
            for (Vertex v : this.vertexSet()) {
                float squaredDist = squaredDistanceToVertex(coor, v);
                if (squaredDist < squaredMinDist) {
                    squaredMinDist = squaredDist;
                    anchorVertex = v;
                }
            }

            if (anchorVertex != null) {
                return new VertexSearchResult(anchorVertex, Math.sqrt(squaredMinDist));
            }
        } catch (Exception e) {
            throw new CalnevikCoreException(e);
        }

        return null;
    }

    /**
     * Same scan restricted to radioMapLevel; returns null when the graph has vertices but none on
     * that level.
     */
    public VertexSearchResult findClosestVertex(PointF coor, int radioMapLevel) throws CalnevikCoreException {
        try {
            if (coor == null) {
                throw new CalnevikCoreException(CalnevikCoreExceptionCode.PointIsNull);
            }

            if (this.vertexSet() == null || this.vertexSet().isEmpty()) {
                throw new CalnevikCoreException(CalnevikCoreExceptionCode.GraphVertexSetIsNull);
            }

            float squaredMinDist = Float.MAX_VALUE;
            Vertex anchorVertex = null;
            for (Vertex v : this.vertexSet()) {
                if (v.getLevelIndex() != radioMapLevel) {
                    continue;
                }

                float squaredDist = squaredDistanceToVertex(coor, v);
                if (squaredDist < squaredMinDist) {
                    squaredMinDist = squaredDist;
                    anchorVertex = v;
                }
            }

            if (anchorVertex != null) {
                return new VertexSearchResult(anchorVertex, Math.sqrt(squaredMinDist));
            }
        } catch (Exception e) {
            throw new CalnevikCoreException(e);
        }

        return null;
    }

    /**
     * Returns null for an id that init never loaded or that pruneGraph removed.
     */
    public Vertex getVertex(long vertexId) {
        return vertexMap.get(vertexId);
    }

    /**
     * Initialise the graph from the given navigation graph
     * @throws CalnevikCoreException
     */
    public void init(com.calnevik.endpoint.indooraendpoint.model.NavigationGraph navGraph)
            throws CalnevikCoreException {
        // Validation runs before clearGraph, so a null model or a null list leaves the current
        // graph untouched.
        try {
            if (navGraph == null) {
                throw new CalnevikCoreException(CalnevikCoreExceptionCode.NavigationGraphIsNull);
            }

            if (navGraph.getNgVertices() == null) {
                throw new CalnevikCoreException(CalnevikCoreExceptionCode.NgVerticesIsNull);
            }

            if (navGraph.getNgEdges() == null) {
                throw new CalnevikCoreException(CalnevikCoreExceptionCode.NgEdgesIsNull);
            }

            if (this.vertexMap == null) {
                throw new CalnevikCoreException(CalnevikCoreExceptionCode.GraphVerticesIsNull);
            }

            // Clear existing graph
            this.clearGraph();

            for (com.calnevik.endpoint.indooraendpoint.model.NavigationVertex v : navGraph.getNgVertices()) {
                Vertex vertex = new Vertex(v.getNgVertexId(), v.getX(), v.getY());
                vertex.setType(v.getVertexType());
                vertex.setLevelIndex(v.getLevelIndex());
                // Only entry-point vertices get a parent region; all others keep the default of 0.
                if (v.getVertexType() != null && v.getVertexType().equals("ENTRYPOINTVERTEX")) {
                    com.google.api.client.util.ArrayMap regionMap = (com.google.api.client.util.ArrayMap)v.get("parentRegion");
                    if (regionMap != null && regionMap.get("id") != null) {
                        // The id is parsed from its string form, so a non-numeric id throws
                        // NumberFormatException, which the catch wraps with the Unknown code after
                        // the graph has already been cleared.
                        long regionId = Long.parseLong(regionMap.get("id").toString());
                        vertex.setParentRegionId(regionId);
                    }
                }
                // Model vertices sharing an id collapse to the last one, because put replaces the
                // earlier entry.
                vertexMap.put(v.getNgVertexId(), vertex);
            }

            // Vertices are added from the map rather than the model list, so each id enters the
            // graph once.
            for (java.util.Map.Entry<java.lang.Long, Vertex> v : vertexMap.entrySet()) {
                this.addVertex(v.getValue());
            }

            // An edge whose endpoint id is not in the map passes a null vertex to addEdge, which
            // returns null, and the edge is dropped.
            for (com.calnevik.endpoint.indooraendpoint.model.NavigationEdge e : navGraph.getNgEdges()) {
                Vertex vertex1 = vertexMap.get(e.getVertex1().getNgVertexId());
                Vertex vertex2 = vertexMap.get(e.getVertex2().getNgVertexId());
                addEdge(vertex1, vertex2);
            }

            // Corners depend on the finished edge set, so they are marked last.
            setCornerVertices();
        } catch (Exception e) {
            throw new CalnevikCoreException(e);
        }
    }

    /**
     * Prune any entry point vertex that has a degree of 1
     */
    public void pruneGraph(float radio) throws CalnevikCoreException {
        // Prunes in a single pass: an entry point that is left with degree 1 only by this call's
        // removals stays until the next call.
        try {
            if (this.edgeSet() == null) {
                throw new CalnevikCoreException(CalnevikCoreExceptionCode.GraphEdgeSetIsNull);
            }

            if (this.vertexSet() == null) {
                throw new CalnevikCoreException(CalnevikCoreExceptionCode.GraphVertexSetIsNull);
            }

            java.util.List<Vertex> prunedVertices = new java.util.ArrayList<>();
            java.util.List<Edge> prunedEdges = new java.util.ArrayList<>();
            for (Edge edge : this.edgeSet()) {
                Vertex sVertex = edge.getSource();
                Vertex tVertex = edge.getTarget();

                // An edge is dropped when either end is a dangling entry point; an edge joining
                // two such points adds both to the list.
                boolean isPruned = false;
                if (sVertex.getType() != null && sVertex.getType().equals("ENTRYPOINTVERTEX")) {
                    if (this.degreeOf(sVertex) == 1) {
                        prunedVertices.add(sVertex);
                        isPruned = true;
                    }
                }

                if (tVertex.getType() != null && tVertex.getType().equals("ENTRYPOINTVERTEX")) {
                    if (this.degreeOf(tVertex) == 1) {
                        prunedVertices.add(tVertex);
                        isPruned = true;
                    }
                }

                if (isPruned) {
                    prunedEdges.add(edge);
                }
            }

            // Removal waits until the loop ends so the edge set is not changed while it is being
            // iterated.
            for (Edge edge : prunedEdges) {
                this.removeEdge(edge);
            }

            // Each pruned vertex also leaves vertexMap so getVertex stays consistent with the
            // graph.
            for (Vertex vertex : prunedVertices) {
                this.removeVertex(vertex);
                this.vertexMap.remove(vertex.getId());
            }

            // Degrees have changed, so corner flags are recomputed.
            setCornerVertices();
        } catch (Exception e) {
            throw new CalnevikCoreException(e);
        }
    }

    /**
     * A vertex is a corner when it joins three or more edges, or exactly two edges that turn by
     * more than 45 degrees; vertices with fewer than two edges never are.
     */
    public void setCornerVertices() throws CalnevikCoreException {
        try {
            if (this.vertexSet() == null) {
                throw new CalnevikCoreException(CalnevikCoreExceptionCode.GraphVertexSetIsNull);
            }

            for (Vertex vertex : this.vertexSet()) {
                // Flags are reset first so a vertex that stopped qualifying after pruning loses
                // its flag.
                vertex.setCorner(false);
                Set<Edge> edges = this.edgesOf(vertex);
                java.util.List<Edge> realEdges = new java.util.ArrayList<>(edges);
                if (realEdges.size() > 2) {
                    for(java.util.Iterator<Edge> iterator = realEdges.iterator(); iterator.hasNext();) {
                        Edge edge = iterator.next();
                        float dist = vertexDistance(edge.getSource(), edge.getTarget());
                        if (dist < 0) {
                            iterator.remove();
                        }
                    }
                }
                if (realEdges.size() < 2) {
                    continue;
                }

                boolean isCorner = false;
                if (realEdges.size() <= 2) {
                    Edge e1 = realEdges.get(0);
                    Edge e2 = realEdges.get(1);
                    Vertex vertex1;
                    // The neighbour is whichever endpoint is not this vertex, compared by id,
                    // since an edge may store this vertex at either end.
                    if (e1.getSource().getId() == vertex.getId()) {
                        vertex1 = e1.getTarget();
                    } else {
                        vertex1 = e1.getSource();
                    }
                    Vertex vertex2;
                    if (e2.getSource().getId() == vertex.getId()) {
                        vertex2 = e2.getTarget();
                    } else {
                        vertex2 = e2.getSource();
                    }
                    // Compares the heading arriving from vertex1 with the heading leaving toward
                    // vertex2; e.g. (0,0) to (10,0) to (10,10) gives headings 0 and pi/2, a 90
                    // degree turn, so (10,0) is a corner, while a straight run gives 0.
                    double diff =
                            Math.abs(Math.atan2(vertex.getY() - vertex1.getY(), vertex.getX() - vertex1.getX()) -
                                    Math.atan2(vertex2.getY() - vertex.getY(), vertex2.getX() - vertex.getX()));
                    // The min folds the atan2 difference, which can reach 2pi, into a turn angle
                    // between 0 and pi; e.g. headings of 170 and -170 degrees differ by 340 but
                    // turn only 20.
                    if (Math.min(diff, Math.PI * 2 - diff) > 45f * Math.PI / 180) {
                        isCorner = true;
                    }
                } else {
                    // Three or more edges mark a junction, which counts as a corner whatever the
                    // angles.
                    isCorner = true;
                }

                if (isCorner) {
                    vertex.setCorner(true);
                }
            }
        } catch (Exception e) {
            throw new CalnevikCoreException(e);
        }
    }

    /**
     * Returns a new pose with the original theta; the input pose is not modified here.
     */
    public Pose snapToGraph(Pose pose,
                            float cornerThreshold,
                            boolean disableSnap) throws CalnevikCoreException {
        Pose point = pose;
        try {
            if (pose == null) {
                throw new CalnevikCoreException(CalnevikCoreExceptionCode.PointIsNull);
            }

            if (this.vertexSet() == null || this.vertexSet().isEmpty()) {
                throw new CalnevikCoreException(CalnevikCoreExceptionCode.GraphVertexSetIsNull);
            }

            // Snap to corner if any
            Pose snappedPose = snapToCorner(pose, cornerThreshold, disableSnap);

            // A changed position means a corner snap happened, and it takes priority over the edge
            // and vertex searches.
            if (pose.getX() != snappedPose.getX() || pose.getY() != snappedPose.getY()) {
                return snappedPose;
            }

            PointF p = new PointF(pose.getX(), pose.getY());

            // Neither search filters by level, and findClosestEdge throws when the graph has
            // vertices but no edges.
            EdgeSearchResult edgeSearchResult = findClosestEdge(p);
            VertexSearchResult vertexSearchResult = findClosestVertex(p);

            Vertex snappedVertex = null;
            if (edgeSearchResult != null && vertexSearchResult != null) {
                // The projection is used only when strictly closer; on a tie the real vertex wins.
                if (edgeSearchResult.getDistance() < vertexSearchResult.getDistance()) {
                    snappedVertex = edgeSearchResult.getVertex();
                } else {
                    snappedVertex = vertexSearchResult.getVertex();
                }
            } else if (edgeSearchResult == null) {
                if (vertexSearchResult != null) {
                    snappedVertex = vertexSearchResult.getVertex();
                }
            } else {
                snappedVertex = edgeSearchResult.getVertex();
            }

            point = new Pose(snappedVertex.getX(), snappedVertex.getY(), pose.getTheta());
        } catch (Exception e) {
            throw new CalnevikCoreException(e);
        }

        return point;
    }
}
