package com.taltator.flitrack.vts.extra;

import com.taltator.coryezdemgps.vts.R;

/** The tooltip's port icons: on, off, or not available. */
public class PortHelper {

    public int getPortIcon(String port, String state) {
        if ("ON".equalsIgnoreCase(state)) {
            return R.drawable.ic_port_on;
        }
        if ("OFF".equalsIgnoreCase(state)) {
            return R.drawable.ic_port_off;
        }
        return R.drawable.ic_port_na;
    }
}
