/*
 * Represents one weighted pose hypothesis: a current pose, the previous pose, a scan pose, and
 * per-id snapshots of the pose taken at scan starts and ends. The add methods snapshot the current
 * pose, so calling them before the pose moves on keeps the earlier position. compareTo orders
 * particles ascending by weight.
 */
package com.calnevik.core.pojo;

import java.util.HashMap;
import java.util.Map.Entry;

public class Particle implements Comparable<Particle> {

	private Pose pose; // World Coordinate
	private Pose posePrev; // Last Position
	private Pose poseScan; // Posistion when the last scan is started
	/**
	 * Keyed by scan id. A repeated id replaces the earlier snapshot, and a lookup of an unknown id
	 * returns null.
	 */
	private HashMap<Long, Pose> poseScanStarts; // Particles position when a scan started
	private HashMap<Long, Pose> poseScanEnds; // Particles position when a scan ended

	private double weight;
	private int selCount;
	private boolean newFlag;

	public Particle() {
		pose = new Pose();
		posePrev = new Pose();
		poseScan = new Pose();
		poseScanStarts = new HashMap<Long, Pose>();
		poseScanEnds = new HashMap<Long, Pose>();
	}

	/**
	 * Each pose field and each map entry is a new Pose object, and both maps are new. Moving the
	 * copy, or adding to or removing from its maps, therefore leaves the source's objects and maps
	 * alone.
	 */
	public Particle(Particle particle) {
		this.weight = particle.getWeight();

		pose = new Pose();
		pose.setPose(particle.getPose());

		posePrev = new Pose();
		posePrev.setPose(particle.getPosePrev());

		poseScan = new Pose();
		poseScan.setPose(particle.getPoseScan());

		this.setNew(particle.isNew());
		this.setSelCount(particle.getSelCount());

		poseScanStarts = new HashMap<Long, Pose>();
		for (Entry<Long, Pose> entry : particle.poseScanStarts.entrySet()) {
			Pose p = new Pose(entry.getValue());
			poseScanStarts.put(entry.getKey(), p);
		}

		poseScanEnds = new HashMap<Long, Pose>();
		for (Entry<Long, Pose> entry : particle.poseScanEnds.entrySet()) {
			Pose p = new Pose(entry.getValue());
			poseScanEnds.put(entry.getKey(), p);
		}
	}

	public void addPoseScanEnd(long id) {
		final Pose pose = new Pose(getPose());
		poseScanEnds.put(id, pose);
	}

	public void addPoseScanStart(long id) {
		final Pose pose = new Pose(getPose());
		poseScanStarts.put(id, pose);
	}

	@Override
	public int compareTo(Particle particle) {
		// A NaN weight is neither less nor greater, so it compares equal to every weight.
		if (getWeight() < particle.getWeight()) {
			return -1;
		} else if (getWeight() > particle.getWeight()) {
			return 1;
		}

		return 0;
	}

	public Pose getPose() {
		return pose;
	}

	public Pose getPosePrev() {
		return posePrev;
	}

	public Pose getPoseScan() {
		return poseScan;
	}

	public Pose getPoseScanEnd(long id) {
		return poseScanEnds.get(id);
	}

	public Pose getPoseScanStart(long id) {
		return poseScanStarts.get(id);
	}

	public int getSelCount() {
		return selCount;
	}

	public double getWeight() {
		return weight;
	}

	public boolean isNew() {
		return newFlag;
	}

	/**
	 * Adds the argument to the pose as a componentwise offset, with no wrapping of theta. Example:
	 * pose (1, 2, 0.5) moved by (0.5, -1, 0.1) becomes (1.5, 1, 0.6).
	 */
	public void move(Pose pose) {
		this.pose.setX(this.pose.getX() + pose.getX());
		this.pose.setY(this.pose.getY() + pose.getY());
		this.pose.setTheta(this.pose.getTheta() + pose.getTheta());
	}

	public void removePoseScanEnd(long id) {
		poseScanEnds.remove(id);
	}

	public void removePoseScanStart(long id) {
		poseScanStarts.remove(id);
	}

	public void setNew(boolean newFlag) {
		this.newFlag = newFlag;
	}

	public void setPose(Pose pose) {
		this.pose.setPose(pose);
	}

	public void setPosePrev(Pose pose) {
		posePrev.setPose(pose);
	}

	/**
	 * Stores the given object itself, so later changes to it show here. setPose and setPosePrev
	 * instead pass their argument to the existing Pose's setPose.
	 */
	public void setPoseScan(Pose p) {
		poseScan = p;
	}

	public void setSelCount(int selCount) {
		this.selCount = selCount;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}
}
