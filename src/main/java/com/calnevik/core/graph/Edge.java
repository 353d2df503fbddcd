/*
 * Subclasses JGraphT's weighted edge to carry a string id and to return its endpoints typed as
 * Vertex.
 */
package com.calnevik.core.graph;

/**
 * A weighted graph edge named by its vertex ids ("3-7"). Direction 0 runs source to target.
 */
public class Edge extends org.jgrapht.graph.DefaultWeightedEdge {
    private final String id;
    private int direction;

    public Edge(String id) {
        this.id = id;
    }

    public int getDirection() {
        return direction;
    }

    @Override
    public Vertex getSource() {
        // The cast holds only in graphs whose vertices are Vertex objects; other graphs throw
        // ClassCastException.
        return (Vertex) super.getSource();
    }

    @Override
    public Vertex getTarget() {
        return (Vertex) super.getTarget();
    }

    @Override
    public String toString() {
        return id;
    }
}
