/*
 * Holds one parking object that Gson decodes from snake_case JSON keys, and lets it be handled as
 * a MapItem. The MapItem accessors reuse the object's own fields: getVehicleId returns objectId,
 * getVehicleNumber returns objectNumber, getVehicleType returns objectType and getVehicleStatus
 * returns objectStatus. getPosition builds a LatLng from lat and lon. Title and snippet are always
 * null, and the type tag starts as IntentKeys.TYPE_PARKING_OBJECT and has no setter.
 */
package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.google.android.gms.maps.model.LatLng;
import com.taltator.flitrack.vts.extra.IntentKeys;
import com.taltator.flitrack.vts.widgets.map.MapItem;

/**
 * [ParkingObjectBean] is used to represent one instance of parking object data in easy
 * representaional form.
 */

public final class ParkingObjectBean implements MapItem {

    @Expose
    @SerializedName("object_id")
    private int objectId;

    @Expose
    @SerializedName("object_number")
    private String objectNumber;

    @Expose
    @SerializedName("object_type")
    private String objectType;

    @Expose
    @SerializedName("imei_no")
    private String imeiNo;

    @Expose
    @SerializedName("object_status")
    private String objectStatus;

    @Expose
    @SerializedName("lat")
    private double lat;

    @Expose
    @SerializedName("lon")
    private double lon;

    @Expose
    @SerializedName("angle")
    private float angle;

    @Expose
    @SerializedName("location")
    private String location;

    private int type = IntentKeys.TYPE_PARKING_OBJECT;


    public final int getObjectId() {
        return objectId;
    }

    public final String getObjectNumber() {
        return objectNumber;
    }

    public final String getObjectType() {
        return objectType;
    }

    public final String getImeiNo() {
        return imeiNo;
    }

    public final String getObjectStatus() {
        return objectStatus;
    }

    public final double getLat() {
        return lat;
    }

    public final double getLon() {
        return lon;
    }

    /**
     * Narrows the stored float heading to an int by truncating toward zero, so 359.7 becomes 359
     * and -0.5 becomes 0. The stored float itself is left unchanged.
     */
    @Override
    public int getAngle() {
        return (int) angle;
    }

    public final String getLocation() {
        return location;
    }

    @Override
    public LatLng getPosition() {
        // Each call builds a new LatLng from the current lat and lon, so later setLat or setLon
        // calls show up in the next call but not in positions already returned. LatLng clamps
        // latitude to the range -90 to 90, so a stored 95 is placed at 90.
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

    @Override
    public int getVehicleId() {
        return objectId;
    }

    @Override
    public String getVehicleNumber() {
        return objectNumber;
    }

    @Override
    public String getVehicleType() {
        return objectType;
    }

    @Override
    public String getVehicleStatus() {
        return objectStatus;
    }

    public final void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public final void setObjectNumber(String objectNumber) {
        this.objectNumber = objectNumber;
    }

    public final void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    public final void setImeiNo(String imeiNo) {
        this.imeiNo = imeiNo;
    }

    public final void setObjectStatus(String objectStatus) {
        this.objectStatus = objectStatus;
    }

    public final void setLat(double lat) {
        this.lat = lat;
    }

    public final void setLon(double lon) {
        this.lon = lon;
    }

    public final void setAngle(float angle) {
        this.angle = angle;
    }

    public final void setLocation(String location) {
        this.location = location;
    }
}
