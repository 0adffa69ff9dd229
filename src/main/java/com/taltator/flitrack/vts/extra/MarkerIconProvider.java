/*
 * Maps a vehicle status to a marker drawable, ignoring case, and gives a default icon for any
 * other status.
 */
package com.taltator.flitrack.vts.extra;

import android.content.Context;

import com.taltator.coryezdemgps.vts.R;

/**
 * Picks the drawable for a vehicle's map marker from its status.
 */
public class MarkerIconProvider {

    public MarkerIconProvider(Context context) {
    }

    /**
     * For example, "running" gives the running icon; a null or unlisted status such as "moving"
     * fails every check and gets the default.
     */
    public int getMarkerIcon(String vehicleType, String vehicleStatus) {
        if ("RUNNING".equalsIgnoreCase(vehicleStatus)) {
            return R.drawable.ic_marker_running;
        }
        if ("IDLE".equalsIgnoreCase(vehicleStatus)) {
            return R.drawable.ic_marker_idle;
        }
        if ("STOP".equalsIgnoreCase(vehicleStatus)) {
            return R.drawable.ic_marker_stop;
        }
        if ("INACTIVE".equalsIgnoreCase(vehicleStatus)) {
            return R.drawable.ic_marker_inactive;
        }
        return R.drawable.ic_marker_default;
    }
}
