/*
 * Immutable pair of the nearest vertex and its distance, returned as one value so a search yields
 * both.
 */
package com.calnevik.core.graph;

/**
 * The vertex nearest a point and its distance.
 */
public class VertexSearchResult {
    private final Vertex vertex;
    private final double distance;

    public VertexSearchResult(Vertex vertex, double distance) {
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
