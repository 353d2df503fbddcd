package com.calnevik.mapview.data;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.api.client.json.GenericJson;
import com.calnevik.endpoint.indooraendpoint.model.Building;
import com.calnevik.endpoint.indooraendpoint.model.Connection;
import com.calnevik.endpoint.indooraendpoint.model.Facility;
import com.calnevik.endpoint.indooraendpoint.model.Floor;
import com.calnevik.endpoint.indooraendpoint.model.Level;
import com.calnevik.endpoint.indooraendpoint.model.Location;
import com.calnevik.endpoint.indooraendpoint.model.Point2;
import com.calnevik.endpoint.indooraendpoint.model.RegionPoint;
import com.calnevik.endpoint.indooraendpoint.model.Room;
import com.calnevik.mapview.map.MapController;
import com.calnevik.mapview.render.MapHelper;
import com.calnevik.mapview.render.ThemeColors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Index of objects rendered on the map.
 * Responsible for indexing the map objects and lifecycle
 * of the objects which they are currently/previously rendered.
 */
public class MapObjectIndex {
    /**
     * This creates every marker and polygon that the index tracks.
     */
    private final MapController mapRenderer;
    /** Levels mapped to their IDs */
    private final Map<Long, Level> buildingsById;
    /** Floors mapped to their IDs */
    private final Map<Long, Floor> floorsById;
    /** Markers mapped to the IDs of their rooms and facilities */
    private final Map<Long, Marker> markersById;
    /** Rooms of the levels mapped to their IDs */
    private final Map<Long, Room> roomsById;
    /** Room IDs mapped to the room codes */
    private final Map<String, Long> roomIdsByCode;
    /** Rooms of the levels mapped to their level IDs */
    private final Map<Long, List<Long>> roomIdsByLevel;
    /** Markers of the levels mapped to their IDs */
    private final Map<Long, List<Marker>> roomMarkersByLevel;
    /** Polygons of the levels mapped to their IDs */
    private final Map<Long, List<Polygon>> polygonsByLevel;
    /** Map mapping polygons to their levels */
    private final Map<Polygon, Building> levelByPolygon;
    /** Facility markers of the levels mapped to their IDs */
    private final Map<Long, List<Marker>> facilityMarkersByType;
    /** Facilities of the levels mapped to their IDs */
    private final Map<Long, Connection> facilityById;
    /** Overlay markers */
    private final List<Marker> overlayMarkers;
    /** Highlight markers */
    private final ArrayList<Marker> highlightMarkers;
    /** Buildings mapped to their IDs */
    private final Map<Long, Building> levelsById;
    /** Markers of a displayed path */
    private final List<Marker> pathMarkers;

    public MapObjectIndex(MapController mapRenderer) {
        this.mapRenderer = mapRenderer;
        roomMarkersByLevel = new HashMap<>();
        markersById = new HashMap<>();
        roomsById = new HashMap<>();
        roomIdsByCode = new HashMap<>();
        roomIdsByLevel = new HashMap<>();
        polygonsByLevel = new HashMap<>();
        buildingsById = new HashMap<>();
        floorsById = new HashMap<>();
        facilityMarkersByType = new HashMap<>();
        highlightMarkers = new ArrayList<>();
        levelByPolygon = new HashMap<>();
        overlayMarkers = new ArrayList<>();
        levelsById = new HashMap<>();
        pathMarkers = new ArrayList<>();
        facilityById = new HashMap<>();
    }

    public Marker getRoomMarker(Long roomId) {
        return markersById.get(roomId);
    }

    /**
     * Removes the path markers from the map
     */
    public void clearPathMarkers() {
        for (Marker marker : pathMarkers) { marker.remove(); }
        pathMarkers.clear();
    }

    public void addPathMarker(Marker marker) {
        pathMarkers.add(marker);
    }

    public Long findLevelWithResults(Long requestLevelId) {
        List<Marker> ownResults = facilityMarkersByType.get(requestLevelId);
        if (ownResults != null && ownResults.size() > 0) { return requestLevelId; }

        // Otherwise the level nearest by id that has results, or the asked one when none has.
        Long currentFloor = requestLevelId;
        Long distance = -1L;
        for (Map.Entry<Long, List<Marker>> entry : facilityMarkersByType.entrySet()) {
            if (entry.getValue() == null || entry.getValue().isEmpty()) { continue; }
            long newDistance = Math.abs(requestLevelId - entry.getKey());
            if (distance.equals(-1L) || newDistance < distance) {
                currentFloor = entry.getKey();
                distance = Math.abs(requestLevelId - entry.getKey());
            }
        }
        return currentFloor;
    }

    /**
     * Only ids indexed for the position's level are considered. Of those, only transition regions
     * with both coordinates count. The result is null when the level is unknown or nothing
     * qualifies. With equal distances, the first one found wins.
     */
    public Connection getClosestConnection(Location endPosition) {
        Long levelId = endPosition.getLevelId();
        List<Long> roomIds = roomIdsByLevel.get(levelId);
        Connection nearest = null;
        if (roomIds != null)
        {
            double least = Double.MAX_VALUE;
            for (Long id : roomIds) {
                Connection facility = getConnection(id);
                if (facility != null && facility.getPositionX() != null && facility.getPositionY() != null) {
                    Point2 point = new Point2();
                    point.setX(facility.getPositionX());
                    point.setY(facility.getPositionY());
                    double distance = MapHelper.distanceToPoint(endPosition, point);
                    if (distance < least) {
                        nearest = facility;
                        least = distance;
                    }
                }
            }
        }
        return nearest;
    }

    /**
     * This returns null for a level until filterByCategory has run, and again after
     * clearFacilityFilter.
     */
    public List<Marker> getFilteredMarkers(Long floorId) {
        return facilityMarkersByType.get(floorId);
    }

    /**
     * The polygon is the key for getBuildingForPolygon, and the building also becomes retrievable by
     * its id.
     */
    public void addBuildingPolygon(Building building, Polygon polygon) {
        levelsById.put(building.getId(), building);
        levelByPolygon.put(polygon, building);
    }

    public Building getBuilding(Long levelId) {
        return levelsById.get(levelId);
    }

    public Building getBuildingForPolygon(Polygon polygon) {
        return levelByPolygon.get(polygon);
    }

    public Connection getConnection(Long id) { return facilityById.get(id); }

    /**
     * Build an index for the markers which represents interactive POI objects on the map
     * @param floor Level to be indexed
     */
    public void addLevelMarkers(Level floor) {
        // Markers and ids are grouped per Level id. Indexing the same Level again replaces its
        // lists, but markers made by the earlier call stay on the map.
        List<Marker> markers = new ArrayList<>();
        List<Long> roomIds = new ArrayList<>();
        List<Floor> levels = floor.getFloors();
        if (levels != null) {
            for (Floor level : levels) {
                if (level.getRooms() != null) {
                    for (Room room : level.getRooms()) {
                        Point2 point;
                        Marker marker = null;
                        // A room without a region type takes the default branch.
                        switch (room.getRegionType() == null ? "" : room.getRegionType())
                        {
                            case "FACILITY":
                                // Add marker for facility if coordinates are present
                                if (room.getLogoPositionX() != null && room.getLogoPositionY() != null) {
                                    marker = mapRenderer.addRoomMarker(room);
                                }
                                break;
                            default:
                                // Add logo picture marker if avail.
                                if (room.getLogoPositionX() != null && room.getLogoPositionY() != null && room.getLogoUrl() != null) {
                                    point = new Point2();
                                    point.setX(room.getLogoPositionX());
                                    point.setY(room.getLogoPositionY());
                                    marker = mapRenderer.addRemoteMarker(room.getLogoUrl(), point);
                                    marker.setSnippet(room.getId().toString());

                                    markers.add(marker);
                                }

                                // Add text label marker for the short name of the room
                                String labelContent = room.getShortName();
                                if (room.getLabelPositionX() != null && room.getLabelPositionY() != null &&
                                        labelContent != null && !labelContent.isEmpty()) {
                                    point = new Point2();
                                    point.setX(room.getLabelPositionX());
                                    point.setY(room.getLabelPositionY());
                                    marker = mapRenderer.addTextMarker(labelContent, point, ThemeColors.colorGrayDark, ThemeColors.textSizeSmall);
                                }
                                break;
                        }

                        // Only rooms that received a marker are indexed. A room without
                        // coordinates cannot be found by id or by code.
                        if (marker != null) {
                            roomIds.add(room.getId());

                            marker.setSnippet(room.getId().toString());
                            markers.add(marker);
                            markersById.put(room.getId(), marker);
                            roomsById.put(room.getId(), room);
                            // Empty codes are skipped. A later room or region with the same code
                            // overwrites the earlier id.
                            if (room.getCode() != null && !room.getCode().isEmpty()) {
                                roomIdsByCode.put(room.getCode(), room.getId());
                            }
                        }
                    }
                }

                if (level.getTransitionRegions() != null) {
                    for (Connection facility : level.getTransitionRegions()) {
                        if (facility.getPositionX() != null && facility.getPositionY() != null) {
                            // Transition regions share markersById, roomIdsByLevel and
                            // roomIdsByCode with rooms, so an equal id or code overwrites the
                            // earlier entry.
                            Marker marker = mapRenderer.addPlaceMarker(facility);
                            roomIds.add(facility.getId());
                            marker.setSnippet(facility.getId().toString());
                            markers.add(marker);
                            markersById.put(facility.getId(), marker);
                            facilityById.put(facility.getId(), facility);
                            if (facility.getCode() != null && !facility.getCode().isEmpty()) {
                                roomIdsByCode.put(facility.getCode(), facility.getId());
                            }
                        }
                    }
                }

                // Floors are indexed even when they have no rooms or regions.
                floorsById.put(level.getId(), level);
            }
        }

        // An empty list is still stored, so a Level that has been indexed is always a key here.
        roomIdsByLevel.put(floor.getId(), roomIds);
        buildingsById.put(floor.getId(), floor);
        roomMarkersByLevel.put(floor.getId(), markers);
    }

    /**
     * Hide and show the markers and polygons based on the parameters.
     * Markers and polygons of the other levels are hidden.
     * @param levelNumber ID of the displayed level
     * @param filterIcons Show the logo and icon markers
     * @param filterLabels Show the text label markers
     * @param filterPolygon Show the polygons of the level
     */
    public void showLevel(Long levelNumber, boolean filterIcons, boolean filterLabels, boolean filterPolygon) {
        // Markers of other levels are always hidden, whatever the filters say. Every title must be
        // a MarkerType name, or valueOf throws. PERSON markers keep their current visibility.
        for (Map.Entry<Long, List<Marker>> entry : roomMarkersByLevel.entrySet()) {
            boolean isCurrent = entry.getKey().equals(levelNumber);
            for (Marker marker : entry.getValue()) {
                if (!isCurrent) {
                    marker.setVisible(false);
                    continue;
                }

                switch (MarkerType.valueOf(marker.getTitle())) {
                    case COMPANY_TEXT:
                        marker.setVisible(filterLabels);
                        break;
                    case COMPANY_LOGO:
                    case ICON:
                        marker.setVisible(filterIcons);
                        break;
                    default:
                        break;
                }
            }
        }

        for (Map.Entry<Long, List<Polygon>> entry : polygonsByLevel.entrySet()) {
            boolean isCurrent = entry.getKey().equals(levelNumber);
            for (Polygon polygon : entry.getValue()) {
                // A polygon is shown only on the displayed level, and only when filterPolygon is
                // set.
                polygon.setVisible(isCurrent && filterPolygon);
            }
        }
    }

    /**
     * Sets the visibility of the level polygons and the overlay markers.
     * @param persistent Set visible or not
     */
    public void setBuildingsVisible(boolean persistent) {
        // Only level polygons and overlay markers change here. Room markers, room polygons and
        // path markers are left as they are.
        for (Map.Entry<Polygon, Building> entry : levelByPolygon.entrySet()) {
            entry.getKey().setVisible(persistent);
        }

        for (Marker marker : overlayMarkers) {
            marker.setVisible(persistent);
        }
    }

    /**
     * Collects the markers of the rooms and facilities of the given facility type for each level
     * @param familyCode Facility type
     */
    public void filterByCategory(String familyCode) {
        // The list for each level is rebuilt from scratch. && binds tighter than ?:, so a room's
        // trimmed facilityType is used whenever it is present, and the region's type is used
        // otherwise. For example, " LIFT " matches "LIFT".
        for (Map.Entry<Long, List<Long>> entry : roomIdsByLevel.entrySet()) {
            List<Long> roomIds = entry.getValue();
            Long levelIndex = entry.getKey();
            List<Marker> markers = new ArrayList<>();
            for (Long roomId : roomIds) {
                GenericJson room = getRoom(roomId);
                Connection facility = getConnection(roomId);
                if (room != null && room.get("facilityType") != null
                        ? room.get("facilityType").toString().trim().equals(familyCode)
                        : facility != null && facility.getFacilityType().equals(familyCode)) {
                    // Every id in roomIdsByLevel was stored together with a marker, so this lookup
                    // finds an entry.
                    markers.add(getRoomMarker(roomId));
                }
            }
            facilityMarkersByType.put(levelIndex, markers);
        }
    }

    /**
     * Clear the collected facility markers
     */
    public void clearFacilityFilter() {
        // Each list is emptied before the map is cleared, so lists handed out earlier by
        // getFilteredMarkers become empty too.
        for (Map.Entry<Long, List<Marker>> entry : facilityMarkersByType.entrySet()) {
            entry.getValue().clear();
        }
        facilityMarkersByType.clear();
    }

    /**
     * Build the index for the levels and their floors which represent interactive objects on the map
     * @param floors List of levels to be indexed
     */
    public void addMarkersForLevels(List<Level> floors) {
        for (Level floor : floors) {
            addLevelMarkers(floor);
        }
    }

    /**
     * Renders and indexes the polygons of a level
     * @param floor Level to be indexed
     */
    public void addConnectionMarkers(Level floor) {
        // Polygons are rendered only once per Level id. Later calls for that id do nothing, even
        // if its data changed.
        if (polygonsByLevel.containsKey(floor.getId())) { return; }
        List<Floor> levels = floor.getFloors();
        List<Polygon> polygons = new ArrayList<>();
        if (levels != null) {
            for (Floor level : levels) {
                if (level.getRooms() != null) {
                    for (Room room : level.getRooms()) {
                        List<RegionPoint> coordinates = room.getPoints();
                        // Rooms with a null region type or the type "FACILITY" get no polygon
                        // here.
                        if (room.getRegionType() != null && !room.getRegionType().equals("FACILITY")) {
                            polygons.add(mapRenderer.addPolygon(coordinates, ThemeColors.colorOrange, ThemeColors.colorCream, 3, 3));
                        }
                    }
                }

                if (level.getFacilities() != null) {
                    for (Facility facility : level.getFacilities()) {
                        List<RegionPoint> coordinates = facility.getPoints();
                        polygons.add(mapRenderer.addPolygon(coordinates, ThemeColors.colorTextDark, ThemeColors.colorBlack, 3, 3));
                    }
                }

                if (level.getTransitionRegions() != null) {
                    for (Connection portal : level.getTransitionRegions()) {
                        List<RegionPoint> coordinates = portal.getPoints();
                        polygons.add(mapRenderer.addPolygon(coordinates, ThemeColors.colorCharcoalDark, ThemeColors.colorCharcoal, 3, 3));
                    }
                }
            }
        }
        polygonsByLevel.put(floor.getId(), polygons);
    }

    /**
     * Build the index for the polygons which represents interactive objects on the map
     * @param floors List of levels to be indexed
     */
    public void addConnectionMarkersForLevels(List<Level> floors) {
        for (Level floor : floors) {
            addConnectionMarkers(floor);
        }
    }

    /**
     * Stores a highlight marker
     * @param c Highlight marker
     */
    public void addHighlightMarker(Marker c) {
        highlightMarkers.add(c);
    }

    public void clearHighlightMarkers() {
        for (Marker highlight : highlightMarkers) {
            highlight.remove();
        }
        highlightMarkers.clear();
    }

    /**
     * This is a linear search over all levels. It returns null when the id was indexed nowhere.
     */
    public Long getRoomLevelId(Long roomId) {
        for (Map.Entry<Long,List<Long>> entry : roomIdsByLevel.entrySet()) {
            if (entry.getValue().contains(roomId)) {
                return entry.getKey();
            }
        }
        return null;
    }

    public Room getRoom(Long roomId) {
        return roomsById.get(roomId);
    }

    /**
     * Returns the ID of the room by its code
     * @param roomCode Code of the room
     * @return ID of the room
     */
    public Long getRegionIdByCode(String roomCode) {
        return roomIdsByCode.get(roomCode);
    }

    public Floor getFloor(Long momId) {
        return floorsById.get(momId);
    }

    public void addBuildingLabel(Marker marker) {
        overlayMarkers.add(marker);
    }

    public Level getLevel(Long buildingId) {
        return buildingsById.get(buildingId);
    }
}
