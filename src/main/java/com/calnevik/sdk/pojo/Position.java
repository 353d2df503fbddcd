/*
 * Mutable holder of a position report. The ids, insideVenue and orientation are boxed and stay
 * null until set. x and y are primitive ints, so an unset position reads as 0, 0 and looks the
 * same as the origin.
 */
package com.calnevik.sdk.pojo;

/**
 * The device's position: venue, building, floor and level ids, x and y in blueprint pixels, and the
 * heading in radians.
 */
public class Position {
    private Long venueId;
    private Long buildingId;
    private Long floorId;
    private Long levelId;
    /**
     * A Boolean, so null means it was never set, distinct from false.
     */
    private Boolean insideVenue;
    private Float orientation;
    /**
     * Whole pixels: any fraction is dropped before setX or setY is called.
     */
    private int x;
    private int y;

    public Long getVenueId() {
        return venueId;
    }

    public void setVenueId(Long venueId) {
        this.venueId = venueId;
    }

    public Long getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(Long buildingId) {
        this.buildingId = buildingId;
    }

    public Long getFloorId() {
        return floorId;
    }

    public void setFloorId(Long floorId) {
        this.floorId = floorId;
    }

    public Long getLevelId() {
        return levelId;
    }

    public void setLevelId(Long levelId) {
        this.levelId = levelId;
    }

    public Boolean getInsideVenue() {
        return insideVenue;
    }

    public void setInsideVenue(Boolean insideVenue) {
        this.insideVenue = insideVenue;
    }

    public Float getOrientation() {
        return orientation;
    }

    public void setOrientation(Float orientation) {
        this.orientation = orientation;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
