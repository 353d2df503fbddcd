/*
 * Finds steps in a stream of world-frame acceleration points kept in a fixed ring and turns each
 * step into a heading estimate. addPoint shifts head, peakIndex and troughIndex to the newest,
 * previous and one-before slots. The detect methods then flag zero crossings on the newest point
 * and peaks or troughs on the middle one. estimatePosition reads those flags, so it runs after
 * them once a peak is flagged, and each accepted step updates the trough threshold and the last
 * two estimates.
 */
package com.calnevik.localizer.sensor;

import com.calnevik.endpoint.indooraendpoint.model.SensorTuning;
import com.calnevik.localizer.error.LocalizerException;

public class PeakTracker {
    private int head = 0;
    private int size = 0;
    /**
     * Reset once size is known; the ring needs at least three slots for this index to be valid.
     */
    private int troughIndex = size - 3;
    private int peakIndex = size - 2;
    /**
     * Adaptive trough level, multiplied by scale in detectTrough and updated by each accepted
     * step.
     */
    private float threshold;
    private float minThreshold;
    private float peakRatio;
    public float scale;
    public float gain;
    PeakPoint[] history;
    private long lastTime;
    private long windowTime;
    private long minGap;
    private PositionEstimate lastEstimate;
    private PositionEstimate previousEstimate;
    private float timeFactor;
    private float angleFactor;

    /**
     * The peak and trough detectors stay idle until three points are added, and the crossing
     * detectors until two, because they skip any null slot they read.
     */
    public PeakTracker(SensorTuning config) {
        size = config.getWalkingAverageSpeed();
        threshold = config.getAccelMinInterval10();
        minThreshold = config.getAccelMinMaxIntervalIndex();
        peakRatio= config.getAccelMaxAverage10();
        config.getAccelMinMaxInterval().floatValue();
        scale=config.getMinIntervalThreshold();
        gain=config.getMaxAttenuationThreshold();
        lastTime=config.getStepKeepTime();
        windowTime=config.getStepTime();
        minGap=config.getMinStepTime();
        timeFactor=config.getLowBatteryCoefficient();
        angleFactor=config.getLbic();
        troughIndex = size - 3;
        peakIndex = size - 2;
        history = new PeakPoint[size];
    }
    /**
     * Walks back from the newest point seeking a rising zero, then an older trough, then an older
     * falling zero, then an older peak. A peak met before all three, a null slot, the time limit
     * or a full wrap returns null. An empty ring throws on the first read, and that is wrapped in
     * LocalizerException.
     */
    public PositionEstimate estimatePosition() throws LocalizerException {
        try {
            long now = history[head].time;
            // E.g. windowTime 1000, timeFactor 2, angleFactor 0.2 and now 5000 give limit 3000 and
            // prevLimit 4800.
            long limit = now - (long) (windowTime * timeFactor);
            long prevLimit = now - (long) (windowTime * angleFactor);
            PeakPoint e = null;
            PeakPoint start = null;
            PeakPoint prev = null;
            int next = 1;
            PeakPoint p = history[head];
            // skip the most recent points, aborting if a peak lies among them; a ring that is all
            // recent holds no step. The slot before head is the peak just confirmed, which ends
            // the step, so the walk starts behind it.
            while (p.time > prevLimit) {
                next++;
                if (next >= size) return null;
                p = history[(head + size - next) % size];
                if (p == null) return null;
                if (p.peak) return null;
            }
            while (true) {
                if (p.time <= limit) break;
                if (p.risingZero && start == null) start = p;
                // Older matches overwrite prev and e, so they end as the ones nearest the peak.
                if (p.trough && start != null) prev = p;
                if (p.fallingZero && start != null && prev != null) e = p;
                if (p.peak) {
                    if ((start != null) && (e != null) && (prev != null)) {
                        // start is newer than e, so this rejects a step whose
                        // falling-to-rising-zero gap is minGap or less.
                        if (start.time - e.time <= minGap) return null;
                        p.usedPeak = true;
                        e.usedFallingZero = true;
                        start.usedRisingZero = true;
                        // Crossings are moved to where z reaches zero between them and the sample
                        // before them.
                        e = interpolate(e);
                        start = interpolate(start);
                        // y has its sign flipped before heading = atan2(y, x), so x 1 and y 1 give
                        // pi/4.
                        float x = e.x - start.x;
                        float y = -(e.y - start.y);
                        // Ten parts old threshold to one part trough z: threshold 2 and z -9 give
                        // (20 - 9) / 11 = 1.
                        threshold = (threshold * 10 + prev.z) / 11;
                        if (threshold < minThreshold) {
                            threshold = minThreshold;
                        }
                        PositionEstimate estimate = new PositionEstimate();
                        estimate.y = y;
                        estimate.x = x;
                        estimate.time = history[head].time;

                        estimate.heading = Math.atan2(estimate.y, estimate.x);
                        estimate.sinHeading = (float) Math.sin(estimate.heading) ;
                        estimate.cosHeading = (float) Math.cos(estimate.heading) ;

                        if ( (lastEstimate != null) && (estimate.time - lastEstimate.time < lastTime) ) {

                        }

                        // headingChange is the last heading minus this one; meanHeading is the
                        // direction of this step's and the last step's vectors added.
                        if ((lastEstimate != null)) {
                            estimate.headingChange = (lastEstimate.heading - estimate.heading);
                            estimate.cosHeadingChange = (float) Math.cos(estimate.headingChange);
                            estimate.sinHeadingChange = (float) Math.sin(estimate.headingChange);

                            estimate.meanHeading = Math.atan2(estimate.y + lastEstimate.y, estimate.x + lastEstimate.x);
                            estimate.sinMeanHeading = (float) Math.sin(estimate.meanHeading);
                            estimate.cosMeanHeading = (float) Math.cos(estimate.meanHeading);

                            // The last estimate's meanHeading exists only if an estimate came
                            // before it.
                            if ((previousEstimate != null)) {
                                estimate.meanHeadingChange = (lastEstimate.meanHeading - estimate.meanHeading);
                                estimate.cosMeanHeadingChange = (float) Math.cos(estimate.meanHeadingChange);
                                estimate.sinMeanHeadingChange = (float) Math.sin(estimate.meanHeadingChange);
                            }
                        }
                        previousEstimate = lastEstimate;
                        lastEstimate = estimate;
                        return estimate;
                    }
                    return null;
                }
                next++;
                // The whole ring was walked without a step.
                if (next >= size) return null;
                p = history[(head + size - next) % size];
                if (p == null) return null;
            }
            return null;
        } catch (Exception e) {
            throw new LocalizerException(e);
        }
    }
    /**
     * Advances head before writing, so the old head becomes peakIndex. The point keeps its slot
     * for interpolate, and a full ring overwrites its oldest point.
     */
    public void addPoint(PeakPoint point) throws LocalizerException {
        try {
            troughIndex = peakIndex;
            peakIndex = head;
            head = (head + 1) % size;
            point.index = head;
            history[head] = point;
        } catch (Exception e) {
            throw new LocalizerException(e);
        }
    }

    /**
     * Places the zero of z on the line from the previous slot to this one: previous z -1 and this
     * z 3 give s = 1/4, a quarter of the way in x, y and time. Crossing points have nonzero z, so
     * the divisor is positive.
     */
    public PeakPoint interpolate(PeakPoint peakPoint) throws LocalizerException {
        try {
            int index = peakPoint.index;
            int prevIndex = (index + size - 1) % size;
            float s = (Math.abs(history[prevIndex].z)) / (Math.abs(history[index].z) + Math.abs(history[prevIndex].z));
            return new PeakPoint(
                    history[prevIndex].x + s * (history[index].x - history[prevIndex].x),
                    history[prevIndex].y + s * (history[index].y - history[prevIndex].y),
                    0,
                    (long) (history[prevIndex].time + s * (history[index].time - history[prevIndex].time)));

        } catch (Exception e) {
            throw new LocalizerException(e);
        }
    }

    /**
     * Flags the newest point when z drops below zero from zero or above.
     */
    public boolean detectFallingZero() throws LocalizerException {
        try {
            if (history[head] != null && history[peakIndex] != null) {
                if (history[head].z < 0 && (history[peakIndex].z >= 0)) {
                    history[head].fallingZero = true;
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            throw new LocalizerException(e);
        }
    }
    /**
     * Marks the middle point aboveThreshold when it exceeds gain times peakRatio, and marks it a
     * peak only if it is strictly above both neighbours.
     */
    public boolean detectPeak() throws LocalizerException {
        try {
            if (history[troughIndex] != null && history[peakIndex] != null && history[head] != null) {
                if (history[peakIndex].z > gain * (peakRatio)) {
                    history[peakIndex].aboveThreshold = true;
                    {
                        if ((history[troughIndex].z < history[peakIndex].z) && (history[peakIndex].z > history[head].z))

                        {
                            history[peakIndex].peak = true;
                            return true;
                        }
                    }
                }
            }
            return false;
        } catch (Exception e) {
            throw new LocalizerException(e);
        }
    }
    /**
     * Mirror of detectPeak below scale times threshold; a trough must also be negative.
     */
    public boolean detectTrough() throws LocalizerException {
        try {
            if (history[troughIndex] != null && history[peakIndex] != null && history[head] != null) {
                if (history[peakIndex].z < scale * (threshold)) {
                    history[peakIndex].belowThreshold = true;
                    {
                        if ((history[troughIndex].z > history[peakIndex].z) && (history[peakIndex].z < history[head].z) && (history[peakIndex].z < 0))

                        {
                            history[peakIndex].trough = true;
                            return true;
                        }
                    }
                }
            }
            return false;
        } catch (Exception e) {
            throw new LocalizerException(e);
        }
    }
    /**
     * z exactly 0 on the newest point flags neither crossing.
     */
    public boolean detectRisingZero() throws LocalizerException {
        try {
            if (history[head] != null && history[peakIndex] != null) {
                if (history[head].z > 0 && (history[peakIndex].z <= 0)) {
                    history[head].risingZero = true;
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            throw new LocalizerException(e);
        }
    }
}
