package com.taltator.flitrack.vts.widgets.map;

import com.google.maps.android.clustering.ClusterItem;

/**
 * Anything drawn as a marker on the tracking maps: a clusterable item that also carries the
 * vehicle (or object) it stands for.
 */
public interface MapItem extends ClusterItem {

    int getAngle();

    int getType();

    int getVehicleId();

    String getVehicleNumber();

    String getVehicleType();

    String getVehicleStatus();
}
