package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * STAND-IN for the Google Maps SDK (not served; a renderer on Play services): a fragment whose view
 * is the stand-in MapView.
 */
public class SupportMapFragment extends Fragment {
    private MapView mapView;

    /**
     * The options are dropped here, so liteMode has no effect, where the SDK's fragment builds its
     * map with them.
     */
    public static SupportMapFragment newInstance(GoogleMapOptions options) {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(inflater.getContext());
        return mapView;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        if (mapView != null) {
            mapView.getMapAsync(callback);
        } else {
            getLifecycle().addObserver(new androidx.lifecycle.LifecycleEventObserver() {
                @Override
                public void onStateChanged(androidx.lifecycle.LifecycleOwner source, androidx.lifecycle.Lifecycle.Event event) {
                    if (mapView != null) {
                        source.getLifecycle().removeObserver(this);
                        mapView.getMapAsync(callback);
                    }
                }
            });
        }
    }
}
