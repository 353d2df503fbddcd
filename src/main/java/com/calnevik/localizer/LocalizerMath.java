/*
 * Stateless helpers for the localizer. They normalise angles and measure the distance between
 * them, round values to a grid step, copy a particle filter's particles into PositionEstimate
 * objects, and check network connectivity.
 */
package com.calnevik.localizer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calnevik.core.pojo.Particle;
import com.calnevik.endpoint.indooraendpoint.model.PositionEstimate;
import com.calnevik.localizer.particle.ParticleFilter;

import java.util.ArrayList;
import java.util.List;

public class LocalizerMath {
    /**
     * Adds 2π until the value is non-negative, then reduces it modulo 2π, giving a result in [0,
     * 2π). For example, -π/2 becomes 3π/2. The number of loop passes grows with the size of a
     * negative input.
     */
    public static double normalizeRadians(double boundedRadians) {
        while (boundedRadians < 0) {
            boundedRadians += 2 * Math.PI;
        }
        boundedRadians = boundedRadians % (2 * Math.PI);
        return boundedRadians;
    }

    /**
     * Maps any angle into [0, 360). For example, -30 becomes 330 and 720 becomes 0.
     */
    public static double normalizeDegrees(double degrees) {
        while (degrees < 0) {
            degrees = degrees + 360;
        }
        degrees = degrees % 360;
        return degrees;
    }

    /**
     * Smallest angle between two headings, in [0, 180]. For example, 350 and 10 differ by 340,
     * which folds to 20.
     */
    public static double angularDistance(double degrees1, double degrees2) {
        degrees1 = normalizeDegrees(degrees1);
        degrees2 = normalizeDegrees(degrees2);
        double diff = degrees1 - degrees2;
        diff = Math.abs(diff);
        if (diff > 180) {
            diff = Math.abs(360 - diff);
        }
        return diff;
    }

    /**
     * Rounds to the nearest multiple of step. For example, 7.3 with step 0.5 gives round(14.6) =
     * 15, which becomes 7.5. Math.round on a float returns an int.
     */
    public static float roundToStep(float f, float step) {
        return Math.round(f / step) * step;
    }

    /**
     * Double version in which Math.round returns a long. For example, 12.34 with step 0.1 gives
     * 123, which becomes about 12.3.
     */
    public static double quantize(double val, double step) {
        return Math.round(val / step) * step;
    }

    /**
     * Copies each particle's pose x, y and its weight, narrowed to float, into a new list. Any
     * exception, such as from a null filter, returns null rather than a partial list.
     */
    public static List<PositionEstimate> toParticleList(ParticleFilter pf) {
        try {
            List<PositionEstimate> particles = new ArrayList<PositionEstimate>();
            for (Particle particle : pf.getParticles()) {
                PositionEstimate particleEst = new PositionEstimate();
                particleEst.setX(particle.getPose().getX());
                particleEst.setY(particle.getPose().getY());
                particleEst.setProb((float) particle.getWeight());
                particles.add(particleEst);
            }
            return particles;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * True only when there is an active network that is connecting or connected, available, and
     * connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();

        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting() &&
                connectivity.getActiveNetworkInfo().isAvailable() &&
                connectivity.getActiveNetworkInfo().isConnected();
        return isConnected;
    }
}
