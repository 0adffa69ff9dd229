package com.taltator.flitrack.vts.extra;

/** The map library a screen draws on. */
public enum MapProvider {
    MAP_PROVIDER_GOOGLE,
    MAP_PROVIDER_OSM
}
