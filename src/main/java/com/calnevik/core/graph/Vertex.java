/*
 * Holds a graph node's id, plane position, level, type, parent region and corner flag; equality
 * and hashing in sets and in the graph rest on the id alone.
 */
package com.calnevik.core.graph;

public class Vertex {
    /**
     * Set by Graph's corner pass and read when snapping to corners.
     */
    private boolean corner;
    private long id;
    private int levelIndex;
    /**
     * Stays 0 unless set, which Graph does for entry-point vertices and for search results copied
     * from a source vertex.
     */
    private long parentRegionId;
    private String type;
    private float x;
    private float y;

    /**
     * Type stays null and level 0 until they are set.
     */
    public Vertex(long id, float x, float y) {
        this.setId(id);
        this.setX(x);
        this.setY(y);
    }

    /**
     * Compares ids only, and the getClass check rejects subclasses. Search results all use id -1,
     * so any two of them compare equal. Collections and the graph use it with hashCode.
     */
    @Override
    public boolean equals(Object vertex) {
        if (vertex == this)
            return true;
        if (vertex == null || vertex.getClass() != Vertex.class)
            return false;
        Vertex v = (Vertex) vertex;
        return this.id == v.getId();
    }

    @Override
    public int hashCode() {
        // Hashes only the id to match equals, so two vertices with one id land in the same bucket.
        return Long.hashCode(id);
    }

    public long getId() {
        return this.id;
    }

    public int getLevelIndex() {
        return this.levelIndex;
    }

    public long getParentRegionId() {
        return parentRegionId;
    }

    public String getType() {
        return type;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public boolean isCorner() {
        return corner;
    }

    public void setCorner(boolean corner) {
        this.corner = corner;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLevelIndex(int levelIndex) {
        this.levelIndex = levelIndex;
    }

    public void setParentRegionId(long parentRegionId) {
        this.parentRegionId = parentRegionId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
