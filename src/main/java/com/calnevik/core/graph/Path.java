/*
 * Holds a route as an ordered edge list plus start point, end point and length; each field is set
 * on its own through setters with no checks, and toString prints the length followed by each edge.
 */
package com.calnevik.core.graph;

/**
 * Represent a path
 */
public class Path {
    // Ordered list of edges
    private java.util.List<Edge> edges;
    // End point
    private android.graphics.PointF endPoint;
    // Path length
    private double length;
    // Start point
    private android.graphics.PointF startPoint;

    public Path() {
    }

    public java.util.List<Edge> getEdges() {
        return this.edges;
    }

    public android.graphics.PointF getEndPoint() {
        return this.endPoint;
    }

    public double getLength() {
        return this.length;
    }

    public android.graphics.PointF getStartPoint() {
        return this.startPoint;
    }

    public void setEdges(java.util.List<Edge> edges) {
        this.edges = edges;
    }

    public void setEndPoint(android.graphics.PointF coordinate) {
        this.endPoint = coordinate;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public void setStartPoint(android.graphics.PointF coordinate) {
        this.startPoint = coordinate;
    }

    @Override
    public java.lang.String toString(){
        StringBuilder pathString = new StringBuilder();
        pathString.append("Length:").append(this.length);
        pathString.append(", ").append("Path:");
        if (this.edges != null && !this.edges.isEmpty()) {
            for (Edge edge : this.edges) {
                pathString.append("(");
                Vertex head = null, tail = null;
                // Direction 0 prints source then target and any other value prints target then
                // source; e.g. length 12.5 with edges printed 3-7 and 7-9 gives "Length:12.5,
                // Path:(3-7) (7-9)".
                if (edge.getDirection() == 0) {
                    head = edge.getSource();
                    tail = edge.getTarget();
                } else {
                    head = edge.getTarget();
                    tail = edge.getSource();
                }
                pathString.append(head.getId()).append("-").append(tail.getId()).append(") ");
            }
        }
        // trim drops the space left after the last pair.
        return pathString.toString().trim();
    }
}
