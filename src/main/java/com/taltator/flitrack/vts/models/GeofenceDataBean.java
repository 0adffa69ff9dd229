package com.taltator.flitrack.vts.models;

import java.util.ArrayList;

/**
 * One geofence as the server sends it. A "CIRCLE" has one point, its centre, and a radius in
 * metres in region; a "POLYGON" has its corners in order.
 */
public class GeofenceDataBean {

    private String geoname;
    private String geotype;
    private double region;
    private ArrayList<GeoPoint> geopoint;

    public String getGeoname() {
        return geoname;
    }

    public String getGeotype() {
        return geotype;
    }

    public double getRegion() {
        return region;
    }

    public ArrayList<GeoPoint> getGeopoint() {
        return geopoint;
    }

    public static class GeoPoint {
        private double lat;
        private double lon;

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }
    }
}
