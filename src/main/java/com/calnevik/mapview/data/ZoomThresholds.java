package com.calnevik.mapview.data;

import com.calnevik.mapview.render.MapHelper;
import com.calnevik.mapview.render.ThemeColors;

/**
 * Class which stores and computes the zoom levels which map the zoom behavior
 */
public class ZoomThresholds {
    /** Room labels are visible at the current zoom level */
    private boolean roomLabels;
    /** Building labels are visible at the current zoom level */
    private boolean buildingLabels;
    /** Room icons are visible at the current zoom level */
    private boolean icons;
    /** True if zoom level is below the zoom threshold which shows details on the map */
    private boolean detailsHidden;
    private boolean polygons;
    private boolean farLabels;

    public ZoomThresholds() {
        roomLabels = false;
        buildingLabels = false;
        icons = false;
        detailsHidden = false;
        polygons = false;
        farLabels = false;
    }

    /**
     * Each threshold is zoomOffset plus a theme value. If zoomOffset were 15 and borderWidth 2,
     * icons and polygons would appear from zoom 17, and details would be hidden below it. So
     * detailsHidden is always the inverse of icons and of polygons.
     */
    private void computeFlags(double zoom) {
        icons = zoom >= (MapHelper.zoomOffset + ThemeColors.borderWidth);
        buildingLabels = zoom >= (MapHelper.zoomOffset + ThemeColors.strokeWidth);
        roomLabels = zoom >= (MapHelper.zoomOffset + ThemeColors.strokeWidthThin);
        detailsHidden = zoom < (MapHelper.zoomOffset + ThemeColors.borderWidth);
        polygons = zoom >= (MapHelper.zoomOffset + ThemeColors.borderWidth);
        // Far labels use a fixed step of 3 above the offset.
        farLabels = zoom >= (MapHelper.zoomOffset + 3.0F);
    }

    /**
     * Sets zoom thresholds directly
     * @param roomLabels Room labels visible
     * @param buildingLabels Building labels visible
     * @param icons Facility and POI icons visible
     * @param detailsHidden Details are hidden
     * @param polygons Polygons are visible at this zoom level or not
     * @param farLabels Place names are visible or not
     */
    public void setFlags(boolean roomLabels, boolean buildingLabels, boolean icons, boolean detailsHidden, boolean polygons, boolean farLabels) {
        // These values bypass computeFlags. The next updateZoom compares against them and
        // recomputes all flags if any of them disagree with the zoom.
        this.roomLabels = roomLabels;
        this.buildingLabels = buildingLabels;
        this.icons = icons;
        this.detailsHidden = detailsHidden;
        this.polygons = polygons;
        this.farLabels = farLabels;
    }

    /**
     * Update current zoom level and re-evaluate the thresholds
     * @param zoom New zoom level
     * @return True means threshold flag values have changed, false means no need to invalidate current map contents
     */
    public boolean updateZoom(double zoom) {
        // After construction the first call always returns true. A low zoom flips detailsHidden,
        // and any other zoom flips icons. When any flag differs, all of them are recomputed
        // together.
        boolean changed = buildingLabels != zoom >= (MapHelper.zoomOffset + ThemeColors.strokeWidth) ||
                roomLabels != zoom >= (MapHelper.zoomOffset + ThemeColors.strokeWidthThin) ||
                icons != zoom >= (MapHelper.zoomOffset + ThemeColors.borderWidth) ||
                detailsHidden != zoom < (MapHelper.zoomOffset + ThemeColors.borderWidth) ||
                polygons != zoom >= (MapHelper.zoomOffset + ThemeColors.borderWidth) ||
                farLabels != zoom >= (MapHelper.zoomOffset + 3.0F);

        if (changed) { computeFlags(zoom); }
        return changed;
    }

    /**
     * Returns whether details are hidden at the current zoom level
     * @return True if hidden, false if shown
     */
    public boolean isDetailsHidden() { return detailsHidden; }

    /**
     * Returns true if the zoom level can support the room icons
     */
    public boolean isIconsShown() { return icons; }

    /**
     * Returns true if the zoom level can support the building names
     */
    public boolean isBuildingLabelsShown() { return buildingLabels; }

    /**
     * Returns true if the zoom level can support the room names
     */
    public boolean isRoomLabelsShown() { return roomLabels; }

    /**
     * Returns true if the zoom level can support the far-zoom labels
     */
    public boolean isFarLabelsShown() { return farLabels; }

    /** Returns true if the zoom level can support the level polygons */
    public boolean isPolygonsShown() { return polygons; }
}
