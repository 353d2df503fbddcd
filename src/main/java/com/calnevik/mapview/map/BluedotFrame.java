/*
 * Immutable pair of asset name and frame delay. A sequence of these frames makes up the animation.
 */
package com.calnevik.mapview.map;

/**
 * One frame of the blue dot's animation: the asset image and how long it shows, in ms.
 */
public class BluedotFrame {
    private final String assetName;
    private final int delay;

    public BluedotFrame(String assetName, int delay) {
        this.assetName = assetName;
        this.delay = delay;
    }

    public String getAssetName() {
        return assetName;
    }

    public int getDelay() {
        return delay;
    }
}
