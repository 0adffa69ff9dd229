package com.taltator.flitrack.vts.models;

/**
 * One point of a playback route: position, speed as sent, and time.
 */
public class PlayPathItem {

    private double lat;
    private double lng;
    private String spd;
    private String time;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getSpd() {
        return spd;
    }

    public String getTime() {
        return time;
    }
}
