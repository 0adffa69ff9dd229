/*
 * Holds one stop of a playback trip as Gson reads it from uppercase JSON keys, plus a camel-case
 * speed unit and a millis value. Most values, including distance, speed, duration and alert count,
 * stay as the server's text, so no parsing or unit conversion happens here; only LAT and LON are
 * read as doubles. Every getter returns its field and every setter overwrites it.
 */
package com.taltator.flitrack.vts.models;

import com.google.gson.annotations.SerializedName;

public class PlayStopItem {


    @SerializedName("ARRIVAL")
    private String ARRIVAL;

    @SerializedName("AVGSPEED")
    private String AVGSPEED;

    @SerializedName("DEPARTURE")
    private String DEPARTURE;

    @SerializedName("DISTANCE")
    private String DISTANCE;

    @SerializedName("DURATION")
    private String DURATION;

    /**
     * Stored as a primitive double, so a stop with no LAT or LON key keeps 0.0 rather than null.
     */
    @SerializedName("LAT")
    private double LAT;

    @SerializedName("LOCATION")
    private String LOCATION;

    @SerializedName("LON")
    private double LON;

    @SerializedName("NOOFALERT")
    private String NOOFALERT;

    @SerializedName("PARKING")
    private String PARKING;

    @SerializedName("STOPNO")
    private String STOPNO;


    /**
     * These two come straight from the TOTALDISTANCE and TOTALDURATION keys. Nothing in this class
     * computes them from the per-stop DISTANCE and DURATION values.
     */
    @SerializedName("TOTALDISTANCE")
    private String TOTALDISTANCE;

    @SerializedName("TOTALDURATION")
    private String TOTALDURATION;


    @SerializedName("spdUnit")
    private String spdUnit;

    public String getSpdUnit() {
        return spdUnit;
    }

    /**
     * millis is stored as text, so callers that need a number must parse it themselves.
     */
    @SerializedName("millis")
    private String millis;

    public String getMillis() {
        return millis;
    }


    public String getARRIVAL() {
        return ARRIVAL;
    }

    public String getAVGSPEED() {
        return AVGSPEED;
    }

    public String getDEPARTURE() {
        return DEPARTURE;
    }

    public String getDISTANCE() {
        return DISTANCE;
    }

    public String getDURATION() {
        return DURATION;
    }

    public double getLAT() {
        return LAT;
    }

    public String getLOCATION() {
        return LOCATION;
    }

    public double getLON() {
        return LON;
    }

    public String getNOOFALERT() {
        return NOOFALERT;
    }

    public String getPARKING() {
        return PARKING;
    }

    public String getSTOPNO() {
        return STOPNO;
    }

    public String getTOTALDISTANCE() {
        return TOTALDISTANCE;
    }

    public String getTOTALDURATION() {
        return TOTALDURATION;
    }

    public void setARRIVAL(String ARRIVAL) {
        this.ARRIVAL = ARRIVAL;
    }

    public void setAVGSPEED(String AVGSPEED) {
        this.AVGSPEED = AVGSPEED;
    }

    public void setDEPARTURE(String DEPARTURE) {
        this.DEPARTURE = DEPARTURE;
    }

    public void setDISTANCE(String DISTANCE) {
        this.DISTANCE = DISTANCE;
    }

    public void setDURATION(String DURATION) {
        this.DURATION = DURATION;
    }

    public void setLAT(double LAT) {
        this.LAT = LAT;
    }

    public void setLOCATION(String LOCATION) {
        this.LOCATION = LOCATION;
    }

    public void setLON(double LON) {
        this.LON = LON;
    }

    public void setMillis(String millis) {
        this.millis = millis;
    }

    public void setNOOFALERT(String NOOFALERT) {
        this.NOOFALERT = NOOFALERT;
    }

    public void setPARKING(String PARKING) {
        this.PARKING = PARKING;
    }

    public void setSTOPNO(String STOPNO) {
        this.STOPNO = STOPNO;
    }

    public void setSpdUnit(String spdUnit) {
        this.spdUnit = spdUnit;
    }

    public void setTOTALDISTANCE(String TOTALDISTANCE) {
        this.TOTALDISTANCE = TOTALDISTANCE;
    }

    public void setTOTALDURATION(String TOTALDURATION) {
        this.TOTALDURATION = TOTALDURATION;
    }
}
