package com.taltator.flitrack.vts.extra;

import android.app.Application;

/**
 * The application; holds the map provider (OSM until AppUtils.loadMapProvider picks one from the
 * map types the login stores).
 */
public class VTSApplication extends Application {

    public static VTSApplication instance;

    private MapProvider mapProvider = MapProvider.MAP_PROVIDER_OSM;

    public static VTSApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public MapProvider getMapProvider() {
        return mapProvider;
    }

    public void setMapProvider(MapProvider mapProvider) {
        this.mapProvider = mapProvider;
    }
}
