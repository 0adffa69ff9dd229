/*
 * Holds one point of interest read by Gson from uppercase JSON keys and presents it as a MapItem.
 * The vehicle accessors reuse POI fields: the name serves as the number, ADDRESSBOOKID as the
 * type, and IMAGEID parsed to an int as the id. The angle is always 0, and title, snippet and
 * status are always null.
 */
package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.SerializedName;

import com.google.android.gms.maps.model.LatLng;
import com.taltator.flitrack.vts.extra.IntentKeys;
import com.taltator.flitrack.vts.widgets.map.MapItem;

public class PoiBean implements MapItem {


    @SerializedName("ADDRESSBOOKID")
    private String addressbookid;

    @SerializedName("IMAGEID")
    private String imageid;

    /**
     * Stored as a boxed Double, so a missing key leaves null rather than 0.0.
     */
    @SerializedName("LAT")
    private Double lat;

    @SerializedName("LON")
    private Double lon;

    @SerializedName("NAME")
    private String poiName;

    public String getAddressbookid() {
        return addressbookid;
    }

    public void setAddressbookid(String addressbookid) {
        this.addressbookid = addressbookid;
    }

    public String getImageid() {
        return imageid;
    }

    public void setImageid(String imageid) {
        this.imageid = imageid;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    @Override
    public int getAngle() {
        return 0;
    }

    private int type = IntentKeys.TYPE_POI;

    /**
     * Both lat and lon must be set before this runs, because unboxing a null Double throws
     * NullPointerException.
     */
    @Override
    public LatLng getPosition() {
        return new LatLng(lat, lon);
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    @Override
    public int getType() {
        return type;
    }

    /**
     * imageid must hold decimal integer text: 42 gives 42, while null or text such as 4a throws
     * NumberFormatException.
     */
    @Override
    public int getVehicleId() {
        return Integer.parseInt(imageid);
    }

    @Override
    public String getVehicleNumber() {
        return poiName;
    }

    @Override
    public String getVehicleType() {
        return addressbookid;
    }

    @Override
    public String getVehicleStatus() {
        return null;
    }
}
