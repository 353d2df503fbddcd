/*
 * Immutable result of a nearest-edge search; getVertex gives the foot point and getDistance how
 * far the query point lies from it.
 */
package com.calnevik.core.graph;

/**
 * The edge nearest a point, the foot of the point on it and the distance to that foot.
 */
public class EdgeSearchResult {
    private final Edge edge;
    private final Vertex vertex;
    private final double distance;

    public EdgeSearchResult(Edge edge, Vertex vertex, double distance) {
        this.edge = edge;
        this.vertex = vertex;
        this.distance = distance;
    }

    public double getDistance() {
        return distance;
    }

    public Vertex getVertex() {
        return vertex;
    }
}
