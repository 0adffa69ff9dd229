/*
 * Carries the vehicle a live-tracking screen opens on. It is Serializable, so the whole object can
 * travel as an intent extra, and it has no setters, so its values are fixed when it is built.
 */
package com.taltator.flitrack.vts.models;

import java.io.Serializable;

/**
 * The vehicle a live-tracking screen opens on, passed in the intent extra "openTooltipModel".
 */
public class LiveTrackingItem implements Serializable {

    private int vehicleId;
    private String vehicleNumber;
    private String vehicleType;
    /**
     * Boxed, so a position can be null; unboxing a null into a double throws NullPointerException.
     */
    private Double lat;
    private Double lon;

    public LiveTrackingItem(int vehicleId, String vehicleNumber, String vehicleType, Double lat, Double lon) {
        this.vehicleId = vehicleId;
        this.vehicleNumber = vehicleNumber;
        this.vehicleType = vehicleType;
        this.lat = lat;
        this.lon = lon;
    }

    public int getVehicleId() {
        return vehicleId;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }
}
