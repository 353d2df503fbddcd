/*
 * Provides shared error codes as public static String fields, grouped by area: general, geometry
 * and graph, map, particle filter, and device. A code carries meaning only through its text, so
 * two codes are the same when their strings are equal.
 */
package com.calnevik.core.exception;

/**
 * Error codes are plain strings equal to their field names. Subclasses add the codes of their
 * modules; the codes below are shared by core, the localizer and the map.
 */
public class CalnevikCoreExceptionCode
{
    /**
     * General codes, not tied to one area.
     */
    public static String Unknown = "Unknown";
    public static String NullException = "NullException";
    public static String InvalidArgument = "InvalidArgument";
    // geometry and graph
    public static String Point1IsNull = "Point1IsNull";
    /**
     * The numbered codes say which of two points or vertices was null.
     */
    public static String Point2IsNull = "Point2IsNull";
    public static String PointIsNull = "PointIsNull";
    public static String VertexIsNull = "VertexIsNull";
    public static String Vertex1IsNull = "Vertex1IsNull";
    public static String Vertex2IsNull = "Vertex2IsNull";
    public static String GraphIsNull = "GraphIsNull";
    public static String GraphEdgeSetIsNull = "GraphEdgeSetIsNull";
    public static String GraphVertexSetIsNull = "GraphVertexSetIsNull";
    public static String GraphVerticesIsNull = "GraphVerticesIsNull";
    public static String NavigationGraphIsNull = "NavigationGraphIsNull";
    public static String NgVerticesIsNull = "NgVerticesIsNull";
    public static String NgEdgesIsNull = "NgEdgesIsNull";
    public static String BlueprintIsNull = "BlueprintIsNull";
    // map
    public static String LocationIsNull = "LocationIsNull";
    public static String RoomIsNull = "RoomIsNull";
    // particle filter
    public static String ParticlesEmpty = "ParticlesEmpty";
    public static String ParticleCountChanged = "ParticleCountChanged";
    public static String ParticleFilterNotReady = "ParticleFilterNotReady";
    public static String ParticleFilterNull = "ParticleFilterNull";
    public static String ScanPointsIsNull = "ScanPointsIsNull";
    public static String EstimateIsNull = "EstimateIsNull";
    public static String HistoryIsNull = "HistoryIsNull";
    public static String MapIsNull = "MapIsNull";
    // device
    public static String BLE_NOT_SUPPORTED = "BLE_NOT_SUPPORTED";
    public static String BLUETOOTH_UNAVAILABLE = "BLUETOOTH_UNAVAILABLE";
    public static String SENSOR_SERVICE_ERROR = "SENSOR_SERVICE_ERROR";
}
