/*
 * Mutable holder for one position result: estimated poses, a label, ids, a navigation graph
 * summary, particle estimates and per-stage timings. Getters return the stored lists themselves,
 * so callers that change a returned list change this object.
 */
package com.calnevik.localizer;

import com.calnevik.core.pojo.Pose;
import com.calnevik.endpoint.indooraendpoint.model.Location;
import com.calnevik.endpoint.indooraendpoint.model.NavigationGraph;
import com.calnevik.endpoint.indooraendpoint.model.PositionEstimate;

import java.util.ArrayList;
import java.util.List;

public class PositionData {
    private List<Location> poses;
    private String label;
    /**
     * Starts empty, and getIds hands out this same list, so callers fill it in place.
     */
    private List<Long> ids = new ArrayList<Long>();
    private NavigationGraph summary;
    private List<PositionEstimate> particles;
    /**
     * Created once here. No setter replaces it.
     */
    private List<Long> timings = new ArrayList<Long>();

    /**
     * Leaves the poses, particles and ids lists empty but non-null, so getters return lists until
     * a setter stores null.
     */
    public PositionData() {
        new Pose();
        poses = new ArrayList<Location>();
        particles = new ArrayList<PositionEstimate>();
        ids = new ArrayList<Long>();
        new Pose();
        particles = new ArrayList<PositionEstimate>();
    }

    public List<PositionEstimate> getParticles() {
        return particles;
    }

    public void setRetryCount(int i) {
    }

    public void setStartTime(long currentTimeMillis) {
    }

    /**
     * Null until it is set.
     */
    public void setSummary(NavigationGraph summary) {
        this.summary = summary;
    }

    public void setLabel2(String s) {
    }

    public void setParticles(List<PositionEstimate> particles) {
        // Keeps the caller's list, not a copy, so later changes the caller makes show through
        // here.
        this.particles = particles;
    }

    public void setActive(boolean b) {
    }

    public List<Location> getPoses() {
        return poses;
    }

    public void setWidth(int i) {
    }

    public void setDurationMs(long l) {
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPoses(List<Location> poses) {
        // Stores the reference as given. Passing null makes getPoses return null.
        this.poses = poses;
    }

    public String getLabel() {
        return label;
    }

    public void setTimeout(long value) {
    }

    public NavigationGraph getSummary() {
        return summary;
    }


    public void setInterval(long value) {

    }

    public List<Long> getIds() {
        return ids;
    }

    public void setLastUpdate(long value) {
    }

    /**
     * The live list is returned, so callers add each stage's duration directly.
     */
    public List<Long> getTimings() {
        return timings;
    }

    public void setPositionValid(boolean b) {
    }

    public void setVenueId(Long venueId) {
    }

    public void setLevelId(long levelId) {
    }

    public void setLevelNumber(int levelNumber) {
    }

    public void setEndTime(Long endTime) {
    }

    public void setUserLabel(String userLabel) {
    }

    public void setMotionCount(int motionCount) {
    }

    public void setTimestamp(long timestamp) {
    }

}
