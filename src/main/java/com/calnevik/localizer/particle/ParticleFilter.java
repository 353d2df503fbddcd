/*
 * Tracks a pose (x, y, heading) as a weighted set of particles. predict moves every particle by a
 * noisy odometry step, updateScan reweights the particles against weighted position measurements
 * and may resample on a fixed schedule, and estimate turns the highest-ranked particles into one
 * pose. initialize or reinitialize must run first to fill the particle list and set the ready
 * flag. predict and reinitialize also need a graph with at least one vertex, and map-constrained
 * sampling needs setMap or setMapMatcher. All randomness comes from one Random seeded with 0, and
 * the particle list, estimate and history are mutable state that the public operations update in
 * place.
 */
package com.calnevik.localizer.particle;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import com.calnevik.core.exception.CalnevikCoreExceptionCode;
import com.calnevik.core.graph.Graph;
import com.calnevik.core.pojo.Particle;
import com.calnevik.core.pojo.Pose;
import com.calnevik.endpoint.indooraendpoint.model.PositionEstimate;
import com.calnevik.endpoint.indooraendpoint.model.ScanStatistics;
import com.calnevik.localizer.OccupancyMap;
import com.calnevik.localizer.error.LocalizerErrorCode;
import com.calnevik.localizer.error.LocalizerException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Particle filter tracks an array of likely position estimations.
 */

public class ParticleFilter {
    /**
     * Seeded with 0, so a new filter given the same calls draws the same random sequence;
     * gaussian, both samplers and initialize all consume it.
     */
    private Random random;
    private int iterations;
    private float sigma;
    private int particleCount;
    private int sensorCount;
    private List<Particle> particles;
    /**
     * Gets a copy of the estimate after each non-empty predict and each reinitialize; clone
     * deep-copies it.
     */
    private List<Pose> history;
    /**
     * A single Pose object that estimate() writes into, so a reference from getEstimate sees later
     * updates.
     */
    private Pose estimate;
    /**
     * Measurement points collected by updateScan and reinitialize; a point is added only when
     * contains does not already find it.
     */
    private List<PointF> scanPoints;
    private Bitmap floorMap;
    private OccupancyMap mapMatcher;
    private float mapResolution;
    /**
     * Four motion-noise terms read by predict. Entry 0 is added to each heading with entry 1 as
     * its Gaussian sigma. Entries 2 and 3 scale the travelled distance into an added bias and a
     * Gaussian sigma. The all-zero default makes predict noise-free.
     */
    private float[] motionModel;
    private double sumWeight;
    /**
     * Set only by initialize and reinitialize; setHeading and rotate do nothing while it is false.
     */
    private boolean ready;
    /**
     * Read only by reinitialize, where Enforced and LongWait enable map pruning when
     * constrainToMap is set.
     */
    private ResampleMode mode;

    /**
     * Weight of the scan-start pose when updateScan blends the start and end poses; the end pose
     * gets 1 - scanBlend.
     */
    private float scanBlend;
    /**
     * Fraction of particleCount that resample drops from the front of the sorted list before
     * refilling.
     */
    private float noiseRatio;
    /**
     * Share of a particle's old weight that updateScan keeps; the new measurement likelihood
     * supplies the rest.
     */
    private float weightSmoothing;
    /**
     * updateScan considers resampling on every resampleEvery-th scan; 0 or less disables it.
     */
    private int resampleEvery;
    /**
     * Fraction of the particles, taken from the end of the sorted list, that estimate() averages.
     */
    private float estimateFraction;
    /**
     * Number of particles that resample spawns at each usable measurement.
     */
    private int resampleSize;
    private Graph graph;
    /**
     * When true, scheduled resampling no longer waits for a predict move since the last resample.
     */
    private boolean forceResample;
    private float noiseScale;
    private boolean constrainToMap = false;
    /**
     * Gates the resample call in updateScan; without it the schedule check still runs, but the
     * particle set is not replaced there.
     */
    private boolean adaptiveResample = false;
    /**
     * Counts updateScan calls. moveCount counts non-empty predict moves, and moveCountAtResample
     * holds moveCount at the last scheduled resample.
     */
    private int scanCount;
    private int moveCount;
    private int moveCountAtResample;
    // Precomputed terms of the Gaussian likelihood for the current sigma
    private float likelihoodExp;
    private float likelihoodNorm;
    /**
     * When positive and a map matcher is set, isFree asks the matcher instead of reading the
     * bitmap.
     */
    private long mapMatchDelay;
    public enum ResampleMode{Default, Enforced, LongWait};

    /**
     * Sets only the counts. sigma, the blend and the resampling settings stay at Java defaults,
     * and motionModel stays all zeros. clone uses this constructor and then copies the rest.
     */
    public ParticleFilter(int particleCount, int sensorCount, int iterations) {
        this.ready = false;
        this.particles = new ArrayList<>();
        this.history = new ArrayList<>();
        this.estimate = new Pose();
        this.scanPoints = new ArrayList<>();
        this.motionModel = new float[]{0.00f, 0.00f, 0.00f, 0.00f};
        this.mode = ResampleMode.Default;
        this.scanCount = 0;
        this.moveCount = 0;
        this.moveCountAtResample = 0;

        this.particleCount = particleCount;
        this.sensorCount = sensorCount;
        this.iterations = iterations;
        this.random = new Random(0);
    }

    /**
     * Takes the tuning values from the statistics object, then derives the Gaussian terms from
     * sigma. parseFloats and parseMode turn two string settings into the motion model and the
     * mode. A malformed number there throws NumberFormatException out of this constructor.
     */
    public ParticleFilter(ScanStatistics scanStatistics) {
        this.ready = false;
        this.particles = new ArrayList<>();
        this.history = new ArrayList<>();
        this.estimate = new Pose();
        this.scanPoints = new ArrayList<>();
        this.motionModel = new float[]{0.00f, 0.00f, 0.00f, 0.00f};
        this.mode = ResampleMode.Default;
        this.scanCount = 0;
        this.moveCount = 0;
        this.moveCountAtResample = 0;
        this.particleCount = 0;
        this.sensorCount = 0;
        this.iterations = 0;
        this.random = new Random(0);

        this.particleCount = scanStatistics.getPhaseFrameSize();
        this.sigma = scanStatistics.getStandardDeviation();
        this.scanBlend = scanStatistics.getResidualProbability();
        this.noiseRatio = scanStatistics.getRowProbability();
        this.weightSmoothing = scanStatistics.getPower();
        this.resampleEvery = scanStatistics.getRetryFactor();
        this.estimateFraction = scanStatistics.getConfidenceCoefficient();
        this.resampleSize = scanStatistics.getNoPatternVoteCount();
        this.forceResample = scanStatistics.getReweighted();
        this.adaptiveResample = scanStatistics.getResolved();

        this.motionModel = parseFloats(scanStatistics.getNearestPeak());
        this.mode = parseMode(scanStatistics.getImageMatch());

        // Bivariate Gaussian terms used by likelihood: with sigma 2, likelihoodExp is -0.125 and
        // likelihoodNorm is 8π.
        this.likelihoodExp = -1 / (2 * sigma * sigma);
        this.likelihoodNorm = ((float)Math.PI) * 2 * sigma * sigma;
    }

    /**
     * Shifts by whole turns into (-π, π], so 7 becomes about 0.717. Both π and -π come back as π,
     * because at the boundary the second loop undoes the first.
     */
    private double wrapAngle(double value) throws LocalizerException {
        while (value >= Math.PI) value -= 2 * Math.PI;
        while (value <= -Math.PI) value += 2 * Math.PI;
        return value;
    }

    /**
     * Returns value plus a zero-mean Gaussian sample with standard deviation noise. predict passes
     * a bias as value, so the result is that bias plus noise.
     */
    private double addNoise(double value, double noise) throws LocalizerException {
        double sample;

        try {
            sample = gaussian(noise);
        } catch (Exception e) {
            throw new LocalizerException(e);
        }

        return value + sample;
    }

    /**
     * Isotropic Gaussian density of the distance between two points, using the precomputed terms.
     * With sigma 1 and points (0,0) and (1,1), the squared distance 2 gives exp(-1)/(2π), about
     * 0.0586. The result is symmetric in the two points.
     */
    private double likelihood(double x1, double y1, double x2, double y2) throws LocalizerException {
        try {
            double diff = Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2);
            diff = likelihoodExp * diff;
            double prob = Math.pow(Math.E, diff);
            prob = prob / likelihoodNorm;
            return prob;
        } catch (Exception e) {
            throw new LocalizerException(e);
        }
    }

    /**
     * Scores a pose against the measurements as a mixture: each measurement's Gaussian density at
     * the pose, times its probability, summed. An empty list yields 0. updateScan uses it for
     * reweighting and spawnAtMeasurements for new particles.
     */
    private double measurementLikelihood(Pose p, List<PositionEstimate> dps) throws LocalizerException {
        try {
            if (p == null) {
                throw new LocalizerException(CalnevikCoreExceptionCode.InvalidArgument, "p=null");
            }

            if (dps == null) {
                throw new LocalizerException(CalnevikCoreExceptionCode.InvalidArgument, "dps=null");
            }

            double sum = 0;

            for (PositionEstimate dp : dps) {
                double x2 = dp.getX();
                double y2 = dp.getY();
                double weight = dp.getProb();
                double prob = this.likelihood(x2, y2, p.getX(), p.getY());
                prob = prob * weight;
                sum = sum + prob;
            }
            return sum;
        } catch (Exception e) {
            throw new LocalizerException(e);
        }
    }

    /**
     * Draws count particles by systematic sampling on the measurement probabilities, then jitters
     * each by sigma in x and y. The heading is theta when given, otherwise uniform and wrapped.
     * The weight is the measurement probability times the Gaussian density of the jitter, so
     * larger jitter gets less weight.
     */
    private List<Particle> sampleFromMeasurements(int count, List<PositionEstimate> dps, Float theta) throws LocalizerException {
        try {
            if (dps == null) {
                throw new LocalizerException(CalnevikCoreExceptionCode.InvalidArgument, "dps=null");
            }

            List<Particle> particles = new ArrayList<>();

            if (dps.size() == 0) return particles;
            double sum = 0;

            for (PositionEstimate dp : dps) {
                sum += dp.getProb();
            }

            // One random start inside the first step of width sum/count, then fixed steps. With
            // probabilities 0.5, 0.3 and 0.2, count 4 and start 0.1, the points are 0.1, 0.35, 0.6
            // and 0.85, which pick measurement 0 twice, then 1, then 2.
            double r = (sum / count) * random.nextDouble();
            int idx = 0;
            double c = dps.get(0).getProb();

            for (int m = 0; m < count; m++) {
                // The idx bound keeps the last measurement as the pick when rounding leaves r
                // above the final cumulative sum.
                while (r > c && idx < dps.size() - 1) {
                    idx++;
                    c += dps.get(idx).getProb();
                }
                r += sum / count;
                PositionEstimate dp = dps.get(idx);
                double x1 = dp.getX();
                double y1 = dp.getY();
                double weight = dp.getProb();
                double x2 = x1 + gaussian(sigma);
                double y2 = y1 + gaussian(sigma);
                double th = theta != null ? theta : wrapAngle(random.nextFloat() * 2 * Math.PI);
                double wi = weight * likelihood(x1, y1, x2, y2);
                Particle particle = new Particle();
                particle.setPose(new Pose((float) x2, (float) y2, (float) th));
                particle.setWeight(wi);
                particles.add(particle);
            }

            return particles;
        } catch (Exception e) {
            throw new LocalizerException(e);
        }
    }

    /**
     * Places count particles exactly on each measurement whose probability exceeds 0.0001, all
     * with the current estimate's heading; two usable measurements and count 5 give 10 particles.
     * Each particle is flagged new and weighted by the full mixture likelihood at its point.
     */
    private List<Particle> spawnAtMeasurements(List<PositionEstimate> measurements, int count) throws LocalizerException {
        try {
            if (this.particles == null) {
                throw new LocalizerException(LocalizerErrorCode.ParticlesEmpty);
            }

            List<Particle> particles = new ArrayList<>();
            double th = this.estimate.getTheta();

            for (PositionEstimate dp : measurements) {
                if (dp.getProb() > 0.0001) {
                    for (int m = 0; m < count; m++) {
                        Particle p = new Particle();
                        p.setNew(true);
                        p.setSelCount(2);
                        Pose pose = new Pose(dp.getX(), dp.getY(), (float) th);
                        p.setPose(pose);
                        p.setWeight(this.measurementLikelihood(pose, measurements));
                        particles.add(p);
                    }
                }
            }
            return particles;
        } catch (Exception e){
            throw new LocalizerException(e);
        }
    }

    /**
     * Replaces the particle set. It drops the lowest-sorted noiseRatio share, spawns particles at
     * the measurements, and fills the remaining slots with weighted copies of the survivors. The
     * survivors are copied before the list is cleared, since resampleWeighted returns new Particle
     * objects.
     */
    private void resample(List<PositionEstimate> measurements) throws LocalizerException {
        try {
            if (this.particles == null || this.particles.isEmpty()) throw new LocalizerException(LocalizerErrorCode.ParticlesEmpty);
            // With particleCount 200 and noiseRatio 0.05 this removes 10; dropLowest truncates the
            // product to an int.
            this.dropLowest(this.particleCount * this.noiseRatio);
            int spawn = this.resampleSize;
            // A single measurement above 0.99 probability switches the spawn size to 40% of
            // particleCount instead of resampleSize, so 200 particles give 80.
            boolean displaced_detected = measurements.size() == 1 && measurements.get(0).getProb() > 0.99;
            if (displaced_detected) spawn = (int)(this.particleCount * 0.4);
            List<Particle> injected = this.spawnAtMeasurements(measurements, spawn);
            for (Particle p : injected) {
                // Scales each injected weight by 1 - weightSmoothing, the same share that
                // updateScan gives a new likelihood.
                p.setWeight((0 * this.weightSmoothing) + (p.getWeight() * (1 - this.weightSmoothing)));
            }
            // When the injected particles already reach particleCount, count is zero or negative
            // and nothing is picked.
            List<Particle> picked = this.resampleWeighted(this.particles, this.particleCount - injected.size());
            this.particles.clear();
            this.particles.addAll(injected);
            this.particles.addAll(picked);
            if (this.particles == null || this.particles.isEmpty()) throw new LocalizerException(LocalizerErrorCode.ParticlesEmpty);
        } catch (Exception e) {
            throw new LocalizerException(e);
        }
    }

    /**
     * Splits on commas, so "0.1,0.02,0.05,0.01" gives four floats. Null or empty input gives null.
     */
    private float[] parseFloats(String str) {
        if (str == null || str.isEmpty()) return null;
        String[] arr = str.split(",");
        float[] floats = new float[arr.length];
        for (int m = 0; m < arr.length; m++) {
            floats[m] = Float.parseFloat(arr[m]);
        }
        return floats;
    }

    /**
     * Matching ignores case, and any unrecognised text falls back to Default.
     */
    private ResampleMode parseMode(String str) {
        ResampleMode mode = ResampleMode.Default;
        if (str == null || str.isEmpty()) return mode;
        str = str.toUpperCase();
        if (str.equals("ENFORCED")) mode = ResampleMode.Enforced;
        else if (str.equals("LONGWAIT")) mode = ResampleMode.LongWait;
        else if (str.equals("DEFAULT")) mode = ResampleMode.Default;
        return mode;
    }

    /**
     * Same roulette-wheel draw as resampleWeighted, plus Gaussian jitter in x and y with sigma
     * noiseScale/2. While noiseScale is 0 the copies land exactly on their source. predict uses it
     * to refill after map pruning.
     */
    private List<Particle> resampleWithNoise(List<Particle> particles, int count) throws LocalizerException{
        try {
            if (particles == null || particles.isEmpty()) throw new LocalizerException(LocalizerErrorCode.ParticlesEmpty);

            List<Particle> pickedParticles = new ArrayList<>();

            List<Double> cumSum = new ArrayList<>();

            double sumWeight = 0;

            for (Particle p : particles) {
                sumWeight += p.getWeight();
                cumSum.add(sumWeight);
            }

            for (int i = 0; i < count; i++) {

                // The scan below takes the first index whose running sum reaches select, and stops
                // at the last particle if floating-point sums fall short.
                double select = random.nextDouble() * sumWeight;

                int index = 0;

                while (cumSum.get(index) < select && index < particles.size() - 1) index++;

                Particle particle = new Particle(particles.get(index));
                particle.setNew(true);
                particle.setSelCount(0);
                // The source's selCount records how often it was copied; the copy starts at 0.
                particles.get(index).setSelCount(particles.get(index).getSelCount() + 1);
                double noise = this.noiseScale * 0.5f;
                particle.getPose().setX((float) (particle.getPose().getX() + gaussian(noise)));
                particle.getPose().setY((float) (particle.getPose().getY() + gaussian(noise)));

                pickedParticles.add(particle);
            }

            return pickedParticles;
        } catch (Exception e){
            throw new LocalizerException(e);
        }
    }

    /**
     * Sorts the live list by Particle's natural order and removes from the front, stopping early
     * if the list empties. count is truncated, so 9.9 removes 9.
     */
    private void dropLowest(double count) throws LocalizerException {
        try {
            if (this.particles == null) throw new LocalizerException(LocalizerErrorCode.ParticlesEmpty);

            int c = (int) count;

            Collections.sort(this.particles);

            int removed = 0;

            while (removed < c && !particles.isEmpty()) {
                removed++;
                particles.remove(0);
            }
        } catch (Exception e){
            throw new LocalizerException(e);
        }
    }

    /**
     * With a map matcher and a positive delay, returns the matcher's isOccupied answer for that
     * delay. Otherwise the pose is turned into a pixel by dividing by mapResolution (x 2.5 at 0.05
     * gives column 50), and only in-bounds pixels equal to Color.WHITE count as free. Without a
     * bitmap on that path it throws MapIsNull.
     */
    private boolean isFree(Pose pose) throws LocalizerException {
        try {
            if (this.mapMatcher != null && this.mapMatchDelay > 0)
                return this.mapMatcher.isOccupied(pose, this.mapMatchDelay);
            if (this.floorMap == null) throw new LocalizerException(LocalizerErrorCode.MapIsNull);
            int x = (int) (pose.getX() / this.mapResolution);
            int y = (int) (pose.getY() / this.mapResolution);
            return x >= 0 && y >= 0 && x < floorMap.getWidth() && y < floorMap.getHeight() &&
                    floorMap.getPixel(x, y) == Color.WHITE;
        } catch (Exception e) {
            throw new LocalizerException(e);
        }
    }

    /**
     * Zero-mean normal sample from the shared seeded Random, scaled by sigma; sigma 0 yields 0.
     */
    private double gaussian(double sigma) throws LocalizerException {
        double sample;
        try {
            sample = random.nextGaussian();
        } catch (Exception e){
            throw new LocalizerException(e);
        }
        return sample * sigma;
    }

    /**
     * Roulette-wheel selection with replacement. Weights 0.2, 0.3 and 0.5 give running sums 0.2,
     * 0.5 and 1.0, so select 0.6 picks index 2. Each pick is a new Particle copied from its
     * source. When all weights are 0, select is 0 and every pick is index 0.
     */
    private List<Particle> resampleWeighted(List<Particle> particles, int count) throws LocalizerException{
        try {
            if (particles == null || particles.isEmpty()) throw new LocalizerException(LocalizerErrorCode.ParticlesEmpty);

            List<Particle> pickedparticles = new ArrayList<>();

            List<Double> cumsum = new ArrayList<>();

            double sumweight = 0;

            for (Particle p : particles) {
                sumweight += p.getWeight();
                cumsum.add(sumweight);
            }

            for (int i = 0; i < count; i++) {

                double select = random.nextDouble() * sumweight;

                int index = 0;

                while (cumsum.get(index) < select && index < particles.size() - 1)
                    index++;

                Particle particle = new Particle(particles.get(index));
                particle.setNew(true);
                particle.setSelCount(0);
                particles.get(index).setSelCount(particles.get(index).getSelCount() + 1);

                pickedparticles.add(particle);
            }

            return pickedparticles;
        } catch (Exception e) {
            throw new LocalizerException(e);
        }
    }

    /**
     * Sorts the particles, then averages the last top = (int)(size × estimateFraction) entries.
     * Position is weighted by each weight over their total. Heading is the unweighted circular
     * mean, from atan2 of summed sines and cosines. With 100 particles and fraction 0.1 it uses
     * indices 99 down to 90.
     */
    public void estimate() throws LocalizerException {
        try {
            if (this.particles == null) throw new LocalizerException(LocalizerErrorCode.ParticlesEmpty);
            if (this.estimate == null) throw new LocalizerException(LocalizerErrorCode.EstimateIsNull);
            if (this.history == null) throw new LocalizerException(LocalizerErrorCode.HistoryIsNull);

            Pose p = new Pose(0, 0, 0);
            int len = this.particles.size();
            // If top is 0, no loop runs and the estimate becomes (0, 0) with heading atan2(0, 0) =
            // 0.
            int top = (int) (len * estimateFraction);
            Collections.sort(this.particles);
            double wsum = 0, sinsum = 0, cossum = 0;

            for (int i = len - 1; i >= len - top; i--) wsum += this.particles.get(i).getWeight();

            for (int i = len - 1; i >= len - top; i--) {
                Particle q = this.particles.get(i);
                double normalW = q.getWeight() / wsum;
                Pose pose = q.getPose();
                p.setX(p.getX() + (float) (normalW * pose.getX()));
                p.setY(p.getY() + (float) (normalW * pose.getY()));
            }

            for (int i = len - 1; i >= len - top; i--) {
                Particle q = this.particles.get(i);
                Pose pose = q.getPose();
                double normalW = q.getWeight();
                sinsum += Math.sin(pose.getTheta());
                cossum += Math.cos(pose.getTheta());
            }

            // Summing unit vectors keeps headings near ±π together: π-0.1 and -π+0.1 average to π,
            // not 0.
            p.setTheta((float) Math.atan2(sinsum, cossum));
            // Writes into the shared estimate object; predict and reinitialize push copies of it
            // onto history.
            this.estimate.setPose(p);
        } catch (Exception e) {
            throw new LocalizerException(e);
        }
    }

    /**
     * Gives every particle the same absolute heading and recomputes the estimate. Does nothing
     * until initialize or reinitialize has set ready.
     */
    public void setHeading(float theta) throws LocalizerException{
        try {
            if (!this.isReady()) return;

            for (Particle particle : this.particles) {
                Pose pose = particle.getPose();
                pose.setTheta(theta);
                particle.setPose(pose);
            }

            this.estimate();
        } catch (Exception e) {
            throw new LocalizerException(e);
        }
    }

    /**
     * Seeds particleCount particles around (x, y) with a Gaussian spread of 0.4 sigma, each
     * weighted 1/particleCount. The heading is theta, or random when theta is null. With
     * constrainToMap on, poses that isFree rejects are redrawn, so the loop runs until enough free
     * poses are found. It sets ready after computing the first estimate.
     */
    public void initialize(float x, float y, Float theta) throws LocalizerException {
        try {
            if (this.particles == null) throw new IllegalArgumentException("tamsin=null");
            this.particles.clear();

            while (this.particleCount - this.particles.size() > 0) {
                double x1 = x + gaussian(sigma * 0.4);
                double y1 = y + gaussian(sigma * 0.4);
                double th1 = wrapAngle(theta != null ? theta : random.nextFloat() * 2 * Math.PI);
                Pose pose = new Pose((float) x1, (float) y1, (float) th1);

                if (this.constrainToMap && !this.isFree(pose)) {
                    continue;
                }

                Particle particle = new Particle();
                particle.setPose(pose);
                particle.setPosePrev(pose);
                particle.setWeight(1f / this.particleCount);
                this.particles.add(particle);
            }

            this.estimate();
            this.ready = true;
        } catch (Exception e) {
            throw new LocalizerException(e);
        }
    }

    /**
     * Stores the occupancy bitmap and the pose-units-per-pixel factor that isFree divides by; a
     * null bitmap is rejected.
     */
    public void setMap(Bitmap floorMap, float mapResolution) throws LocalizerException {
        try {
            if (floorMap == null) {
                throw new LocalizerException(CalnevikCoreExceptionCode.InvalidArgument, "Oc=null");
            }
            this.floorMap = floorMap;
            this.mapResolution = mapResolution;
        } catch (Exception e) {
            throw new LocalizerException(e);
        }
    }

    public void setGraph(Graph graph) {
        this.graph = graph;
    }

    /**
     * Applies one odometry step to every particle. The step length is |delta| plus a bias of
     * motionModel[2]×length and noise with sigma motionModel[3]×length; the heading gains
     * motionModel[0] plus noise with sigma motionModel[1]. Each particle then moves that length
     * along its own new heading. Delta (3, 4) gives length 5, and with entries 0.1 and 0.05 that
     * becomes 5.5 plus noise with sigma 0.25.
     */
    public void predict(Pose delta) throws LocalizerException {
        try {
            if (delta == null) {
                throw new LocalizerException(CalnevikCoreExceptionCode.InvalidArgument, "edric=null");
            }
            if (this.particles == null || this.particles.isEmpty()) {
                throw new LocalizerException(LocalizerErrorCode.ParticlesEmpty);
            }
            // A graph with at least one vertex is required before any motion is applied.
            if (this.graph == null || this.graph.vertexSet().isEmpty()) {
                throw new LocalizerException(CalnevikCoreExceptionCode.GraphIsNull);
            }

            // An empty delta leaves the particles, counters, estimate and history untouched; apart
            // from isEmpty, only delta's x and y are read.
            if (!delta.isEmpty()) {
                this.moveCount ++;
                for (Particle particle : this.particles) {
                    particle.setNew(false);
                    particle.setSelCount(0);
                    particle.setPosePrev(particle.getPose());
                    Pose p = particle.getPose();
                    double x2 = p.getX();
                    double y2 = p.getY();
                    double th2 = p.getTheta();
                    double dist = Math.sqrt(delta.getX() * delta.getX() + delta.getY() * delta.getY());
                    double[] noise = new double[] {
                            this.motionModel[2] * dist,
                            this.motionModel[3] * dist
                    };
                    dist = dist + addNoise(noise[0], noise[1]);
                    double th = th2 + addNoise(this.motionModel[0], this.motionModel[1]);
                    double x = x2 + dist * Math.cos(th);
                    double y = y2 + dist * Math.sin(th);
                    p.setX((float) x);
                    p.setY((float) y);
                    p.setTheta((float) th);
                    particle.setPose(p);
                }
                // Keeps the particles that isFree accepts, then refills with resampleWithNoise
                // copies of them, keeping only free copies, until particleCount is reached. If
                // none survived, resampleWithNoise throws ParticlesEmpty, which ends the loop.
                if (this.constrainToMap) {
                    List<Particle> pdash = new ArrayList<>();
                    for (Particle p : this.particles) {
                        if (this.isFree(p.getPose())) pdash.add(p);
                    }
                    boolean done = false;
                    while (!done) {
                        int missing = this.particleCount - pdash.size();
                        if (missing > 0) {
                            List<Particle> droplets = this.resampleWithNoise(pdash, missing);
                            for (Particle p : droplets) {
                                if (this.isFree(p.getPose())) pdash.add(p);
                            }
                        } else done = true;
                    }
                    this.particles.clear();
                    this.particles.addAll(pdash);
                    if (this.particles == null || this.particles.isEmpty()) throw new LocalizerException(LocalizerErrorCode.ParticlesEmpty);
                }
                this.estimate();
                this.history.add(new Pose(estimate));
            }
        } catch (Exception e) {
            throw new LocalizerException(e);
        }
    }

    /**
     * With a positive delay, isFree uses this matcher instead of the bitmap; a delay of 0 or less
     * keeps the bitmap path.
     */
    public void setMapMatcher(OccupancyMap mapMatcher, long delay) {
        this.mapMatcher = mapMatcher;
        this.mapMatchDelay = delay;
    }

    /**
     * Reweights every particle against one scan's measurements, may resample, and always
     * recomputes the estimate. Each particle's scan pose is blended from the poses it stored for
     * the scan's start and end times. Once both are found, those stored poses are removed.
     */
    public void updateScan(List<PositionEstimate> dps, long startTimestamp, long endTimestamp, boolean useCompass) throws LocalizerException {
        try {
            if (dps == null) {
                throw new LocalizerException(CalnevikCoreExceptionCode.InvalidArgument, "dps=null");
            }
            if (this.scanPoints == null) {
                throw new LocalizerException(LocalizerErrorCode.ScanPointsIsNull);
            }
            if (this.particles == null || this.particles.isEmpty()) {
                throw new LocalizerException(LocalizerErrorCode.ParticlesEmpty);
            }

            // Incremented before the schedule check, so the first chance to resample comes on the
            // scan whose count equals resampleEvery.
            this.scanCount ++;

            for (PositionEstimate dp : dps) {
                PointF pointF = new PointF();
                pointF.x = dp.getX();
                pointF.y = dp.getY();
                if (!scanPoints.contains(pointF)) this.scanPoints.add(pointF);
            }

            for (Particle particle : this.particles) {
                particle.setNew(false);
                particle.setSelCount(0);
                Pose prevPose = particle.getPoseScanStart(startTimestamp);
                Pose nextPose = particle.getPoseScanEnd(endTimestamp);
                // When either stored pose is missing, both fall back to the current pose and
                // nothing is removed.
                if (prevPose == null || nextPose == null) {
                    prevPose = particle.getPose();
                    nextPose = particle.getPose();
                } else {
                    particle.removePoseScanStart(startTimestamp);
                    particle.removePoseScanEnd(endTimestamp);
                }
                // scanBlend 0.25, start x 0 and end x 4 give 0×0.25 + 4×0.75 = 3.
                float x = (prevPose.getX() * scanBlend) + (nextPose.getX() * (1 - scanBlend));
                float y = (prevPose.getY() * scanBlend) + (nextPose.getY() * (1 - scanBlend));
                // Heading is blended as unit vectors and turned back with atan2, so poses on
                // either side of ±π do not average to 0.
                double cos = (Math.cos(prevPose.getTheta()) * scanBlend) + (Math.cos(nextPose.getTheta()) * (1 - scanBlend));
                double sin = (Math.sin(prevPose.getTheta()) * scanBlend) + (Math.sin(nextPose.getTheta()) * (1 - scanBlend));
                float theta = (float) Math.atan2(sin, cos);

                particle.setPoseScan(new Pose(x, y, theta));
                double likelihood = this.measurementLikelihood(particle.getPoseScan(), dps);
                // Exponential smoothing: weightSmoothing 0.7, old weight 0.2 and likelihood 0.05
                // give 0.14 + 0.015 = 0.155.
                particle.setWeight((particle.getWeight() * this.weightSmoothing) + (likelihood * (1 - this.weightSmoothing)));
            }

            boolean doResample = false;
            // With resampleEvery 3 this passes on scans 3, 6, 9 and so on. Unless forceResample is
            // set, it also needs a predict move since the last scheduled resample.
            if ((this.forceResample || this.moveCount > this.moveCountAtResample) && this.resampleEvery > 0 && this.scanCount % this.resampleEvery == 0){
                this.moveCountAtResample = this.moveCount;
                doResample = true;
            }
            if (this.adaptiveResample && doResample){
                int before = this.countParticles();
                this.resample(dps);
                int after = this.countParticles();
                // Throws ParticleCountChanged only when the count changed and did not start at
                // particleCount.
                if (before != after && before != this.particleCount) throw new LocalizerException(LocalizerErrorCode.ParticleCountChanged);
            }

            this.estimate();
        } catch (Exception e) {
            throw new LocalizerException(e);
        }
    }

    /**
     * Discards the current particles and draws particleCount new ones from the measurements,
     * recording their points in scanPoints. With constrainToMap and mode Enforced or LongWait,
     * particles off the free map are removed and replaced by fresh draws. It ends by computing the
     * estimate, adding it to history and setting ready.
     */
    public void reinitialize(List<PositionEstimate> dps, Float theta) throws LocalizerException {
        try {
            if (this.scanPoints == null) throw new LocalizerException(LocalizerErrorCode.ScanPointsIsNull);
            if (this.graph == null || this.graph.vertexSet().isEmpty()) throw new LocalizerException(CalnevikCoreExceptionCode.GraphIsNull);

            for (PositionEstimate dp : dps) {
                PointF pointF = new PointF();
                pointF.x = dp.getX();
                pointF.y = dp.getY();

                if(!this.scanPoints.contains(pointF)) this.scanPoints.add(pointF);
            }

            // Replaces the list object itself, so a list obtained earlier from getParticles keeps
            // the old particles.
            this.particles = this.sampleFromMeasurements(this.particleCount, dps, theta);
            if (this.particles == null || this.particles.isEmpty()) throw new LocalizerException(LocalizerErrorCode.ParticlesEmpty);
            if (this.constrainToMap && (this.mode.equals(ResampleMode.Enforced) || this.mode.equals(ResampleMode.LongWait))) {
                List<Particle> pruned = new ArrayList<>();
                for (Particle p : this.particles) if (this.isFree(p.getPose())) pruned.add(p);
                boolean done = false;

                while (!done) {
                    int missing = this.particleCount - pruned.size();
                    if (missing > 0) {
                        List<Particle> droplets = this.sampleFromMeasurements(missing, dps, theta);
                        for (Particle p : droplets) {
                            if (this.isFree(p.getPose())) pruned.add(p);
                        }
                        // Still none free after a refill: the measurements lie off the free map,
                        // and ParticlesEmpty below says so.
                        if (pruned.isEmpty()) done = true;
                    } else done = true;
                }

                this.particles.clear();
                this.particles.addAll(pruned);
            }

            if (this.particles == null || this.particles.isEmpty()) throw new LocalizerException(LocalizerErrorCode.ParticlesEmpty);
            this.estimate();
            this.history.add(new Pose(this.estimate));

            this.ready = true;
        } catch (Exception e) {
            throw new LocalizerException(e);
        }
    }

    /**
     * Read by initialize, predict and reinitialize to decide whether poses must pass isFree.
     */
    public void setConstrainToMap(boolean constrainToMap) {
        this.constrainToMap = constrainToMap;
    }

    /**
     * Returns the live estimate object, which later estimate() calls overwrite.
     */
    public Pose getEstimate() {
        return this.estimate;
    }

    /**
     * Adds theta to every particle's heading without wrapping and recomputes the estimate. Ignored
     * until ready.
     */
    public void rotate(float theta) throws LocalizerException {
        try {
            if (!this.isReady()) return;

            for (Particle particle : this.particles) {
                Pose pose = particle.getPose();
                pose.setTheta(pose.getTheta() + theta);
                particle.setPose(pose);
            }

            this.estimate();
        } catch (Exception e) {
            throw new LocalizerException(e);
        }
    }

    public int countParticles() throws LocalizerException {
        try {
            return this.particles.size();
        } catch (Exception e) {
            throw new LocalizerException(e);
        }
    }

    /**
     * Stores the scale for resampleWithNoise jitter, multiplies sigma by it and recomputes the
     * likelihood terms. The scaling compounds: two calls with 2 leave sigma four times its earlier
     * value.
     */
    public void setNoiseScale(float noiseScale) throws LocalizerException {
        try {
            this.noiseScale = noiseScale;
            this.sigma *= noiseScale;
            this.likelihoodExp = -1 / (2 * sigma * sigma);
            this.likelihoodNorm = ((float)Math.PI) * 2 * sigma * sigma;
        } catch (Exception e) {
            throw new LocalizerException(e);
        }
    }

    /**
     * Returns the internal list, so changes to it change the filter.
     */
    public List<Particle> getParticles() {
        return this.particles;
    }

    public boolean isReady() {
        return this.ready;
    }

    /**
     * Deep-copies particles and history, shares the bitmap, map matcher, graph and scan point
     * objects, and copies the settings and likelihood terms. The copy starts its own Random(0)
     * sequence.
     */
    @Override
    public ParticleFilter clone(){
        // Starts from the counts-only constructor, which leaves empty lists and Default mode, then
        // copies the remaining state field by field.
        ParticleFilter pFilterNew = new ParticleFilter(particleCount, sensorCount, iterations);
        if (this.particles != null) {
            for (Particle dada : particles) {
                pFilterNew.particles.add(new Particle(dada));
            }
        }
        if (this.history != null) {
            for (Pose dada : history) {
                pFilterNew.history.add(new Pose(dada));
            }
        }
        pFilterNew.scanPoints.addAll(this.scanPoints);
        pFilterNew.floorMap = this.floorMap;
        pFilterNew.mapResolution = this.mapResolution;
        pFilterNew.motionModel = this.motionModel == null ? null : this.motionModel.clone();
        pFilterNew.mode = this.mode;
        pFilterNew.ready = this.ready;
        pFilterNew.constrainToMap = this.constrainToMap;
        pFilterNew.estimate.setPose(this.estimate);
        pFilterNew.sumWeight = this.sumWeight;
        pFilterNew.sigma = this.sigma;
        pFilterNew.graph = this.graph;
        pFilterNew.scanCount = this.scanCount;
        pFilterNew.moveCount = this.moveCount;
        pFilterNew.moveCountAtResample = this.moveCountAtResample;
        pFilterNew.likelihoodExp = this.likelihoodExp;
        pFilterNew.likelihoodNorm = this.likelihoodNorm;
        pFilterNew.scanBlend = this.scanBlend;
        pFilterNew.noiseRatio = this.noiseRatio;
        pFilterNew.weightSmoothing = this.weightSmoothing;
        pFilterNew.resampleEvery = this.resampleEvery;
        pFilterNew.estimateFraction = this.estimateFraction;
        pFilterNew.resampleSize = this.resampleSize;
        pFilterNew.forceResample = this.forceResample;
        pFilterNew.adaptiveResample = this.adaptiveResample;
        pFilterNew.noiseScale = this.noiseScale;
        pFilterNew.mapMatcher = this.mapMatcher;
        pFilterNew.mapMatchDelay = this.mapMatchDelay;
        return pFilterNew;
    }
}
