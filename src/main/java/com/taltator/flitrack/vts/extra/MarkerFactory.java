package com.taltator.flitrack.vts.extra;

import android.content.Context;

import com.taltator.coryezdemgps.vts.R;

/**
 * Picks the drawable for a playback stop marker: start, end, continue or an ordinary stop.
 */
public class MarkerFactory {

    public MarkerFactory(Context context) {
    }

    public int getStoppageMarker(String stopNo, boolean isPlayback) {
        if ("Start".equalsIgnoreCase(stopNo)) {
            return R.drawable.ic_stop_start;
        }
        if ("End".equalsIgnoreCase(stopNo)) {
            return R.drawable.ic_stop_end;
        }
        if ("Continue".equalsIgnoreCase(stopNo)) {
            return R.drawable.ic_stop_continue;
        }
        return R.drawable.ic_stop_point;
    }
}
