package com.google.android.gms.maps.model;

/**
 * STAND-IN for the Google Maps SDK: what every object added to a map shares. The map keeps its
 * objects until they are removed or the map is cleared, so a run can see what was drawn.
 */
public abstract class MapObject {
    private boolean visible = true;
    private boolean removed;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Only sets a flag here; the Maps SDK takes the object off the map.
     */
    public void remove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }
}
