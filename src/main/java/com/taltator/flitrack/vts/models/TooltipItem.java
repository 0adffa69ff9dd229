/*
 * Holds one vehicle's live tooltip values as Gson fills them from the JSON keys. Screens read them
 * through getters or, for the public fields, directly. The derived values are getPosition, which
 * builds a LatLng from LAT and LON, isSpeed, and getAllPortCheck, which turns the seven port
 * states into a View visibility. The class and both of its nested classes implement Serializable,
 * and getPosition's LatLng is made on each call and never stored in a field.
 */
package com.taltator.flitrack.vts.models;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.List;

/**
 * One vehicle's live tooltip as the server sends it. Field names are the JSON keys. Values are
 * kept as received; a key the server leaves out stays null. The fields read directly by the
 * tracking screen are public.
 */
public class TooltipItem implements Serializable {

    /**
     * A missing VEHICLE_ID key leaves 0, not null, because the field is a primitive int.
     */
    private int VEHICLE_ID;
    /**
     * Primitive doubles: a missing key leaves 0.0, so an absent position reads as 0,0 rather than
     * null.
     */
    public double LAT;
    public double LON;
    private String ANGLE;
    private String SPEED;
    private String SPEEDUNIT;
    private String IMEINO;
    private String ISIMMOBILIZE;
    private String ISSECURITY;
    private String VEHICLETYPE;
    private String VEHICLESTATUS;
    private String VEHICLE_NUMBER;
    public String LOCATION;
    /**
     * Epoch milliseconds.
     */
    private Long DATA_RECEIVED_TIME;
    public String ODOMETER;
    public String TRAVELDURATION;
    public String TRAVELDISTANCE;
    public String STOPDURATION;
    private String AVG_SPEED;
    private String MAX_SPEED;
    public String ALERT;
    private String FUEL;
    public String LASTRUNNINGDURATION;
    public String LASTPARKDURATION;
    public String LASTRUNNINGDISTANCE;
    private String VEHICLE_LICENCE_EXPIRE;
    private String INTERNALBATTERYPERCENTAGE;
    private String INTERNALBATTERYVOLTAGE;
    private String BATTERYPERCENT;
    private String DEVICEMODEL;
    private String IGNITIONPORT;
    private String ACPORT;
    private String GPSPORT;
    private String DOORPORT;
    public String FUELPORT;
    private String POWERPORT;
    private String SEATPORT;
    private List<TemperatureData> TEMPERATURE_DATA;
    private List<DriverInfo> DRIVER_INFO;

    public int getVEHICLE_ID() {
        return VEHICLE_ID;
    }

    public double getLAT() {
        return LAT;
    }

    public double getLON() {
        return LON;
    }

    /**
     * Builds a new LatLng on each call from the current LAT and LON, giving 0,0 when the server
     * sent no position.
     */
    public LatLng getPosition() {
        return new LatLng(LAT, LON);
    }

    public String getANGLE() {
        return ANGLE;
    }

    public void setANGLE(String ANGLE) {
        this.ANGLE = ANGLE;
    }

    public String getSPEED() {
        return SPEED;
    }

    /**
     * True when the server sent a speed.
     */
    public boolean isSpeed() {
        // Only null counts as not sent, so an empty SPEED still gives true.
        return SPEED != null;
    }

    public String getSPEEDUNIT() {
        return SPEEDUNIT;
    }

    public String getIMEINO() {
        return IMEINO;
    }

    public String getISIMMOBILIZE() {
        return ISIMMOBILIZE;
    }

    public String getISSECURITY() {
        return ISSECURITY;
    }

    public String getVEHICLETYPE() {
        return VEHICLETYPE;
    }

    public String getVEHICLESTATUS() {
        return VEHICLESTATUS;
    }

    public String getVEHICLE_NUMBER() {
        return VEHICLE_NUMBER;
    }

    public String getLOCATION() {
        return LOCATION;
    }

    /**
     * Boxed Long: null when the key is missing, and unboxing that null to a long throws
     * NullPointerException.
     */
    public Long getDATA_RECEIVED_TIME() {
        return DATA_RECEIVED_TIME;
    }

    public String getODOMETER() {
        return ODOMETER;
    }

    public String getTRAVELDURATION() {
        return TRAVELDURATION;
    }

    public String getTRAVELDISTANCE() {
        return TRAVELDISTANCE;
    }

    public String getSTOPDURATION() {
        return STOPDURATION;
    }

    public String getAVG_SPEED() {
        return AVG_SPEED;
    }

    public String getMAX_SPEED() {
        return MAX_SPEED;
    }

    public String getALERT() {
        return ALERT;
    }

    public String getFUEL() {
        return FUEL;
    }

    public String getLASTRUNNINGDURATION() {
        return LASTRUNNINGDURATION;
    }

    public String getLASTPARKDURATION() {
        return LASTPARKDURATION;
    }

    public String getLASTRUNNINGDISTANCE() {
        return LASTRUNNINGDISTANCE;
    }

    public String getVEHICLE_LICENCE_EXPIRE() {
        return VEHICLE_LICENCE_EXPIRE;
    }

    public String getINTERNALBATTERYPERCENTAGE() {
        return INTERNALBATTERYPERCENTAGE;
    }

    public String getINTERNALBATTERYVOLTAGE() {
        return INTERNALBATTERYVOLTAGE;
    }

    public String getBATTERYPERCENT() {
        return BATTERYPERCENT;
    }

    public String getDEVICEMODEL() {
        return DEVICEMODEL;
    }

    public String getIGNITIONPORT() {
        return IGNITIONPORT;
    }

    public String getACPORT() {
        return ACPORT;
    }

    public String getGPSPORT() {
        return GPSPORT;
    }

    public String getDOORPORT() {
        return DOORPORT;
    }

    public String getFUELPORT() {
        return FUELPORT;
    }

    public String getPOWERPORT() {
        return POWERPORT;
    }

    public String getSEATPORT() {
        return SEATPORT;
    }

    /**
     * VISIBLE when at least one of the seven ports has a value other than "NA", else GONE.
     */
    public int getAllPortCheck() {
        // The ports are checked in this order, stopping at the first one that is present and not
        // NA in any case. With IGNITIONPORT "NA", ACPORT null and GPSPORT "ON", the loop returns
        // VISIBLE at GPSPORT; if every port is null or "na", the result is GONE.
        String[] ports = {IGNITIONPORT, ACPORT, GPSPORT, DOORPORT, FUELPORT, POWERPORT, SEATPORT};
        for (String port : ports) {
            if (port != null && !port.equalsIgnoreCase("NA")) {
                return View.VISIBLE;
            }
        }
        return View.GONE;
    }

    /**
     * null when the key is missing, so callers must check before iterating.
     */
    public List<TemperatureData> getTEMPERATURE_DATA() {
        return TEMPERATURE_DATA;
    }

    /**
     * null when the key is missing, so callers must check before iterating.
     */
    public List<DriverInfo> getDRIVER_INFO() {
        return DRIVER_INFO;
    }

    /**
     * One temperature sensor reading.
     */
    public static class TemperatureData implements Serializable {
        /**
         * Public and read directly; each value is kept as received, like the outer fields.
         */
        public String TEMPERATURE;
        public String TEMPERATURE_PORT;
        public String UNIT;
    }

    /**
     * One driver assigned to the vehicle.
     */
    public static class DriverInfo implements Serializable {
        /**
         * Filled by Gson from the JSON keys; there are no setters, so only parsing sets these
         * fields.
         */
        private String DRIVER_NAME;
        private String DRIVER_NO;
        private String DRIVER_NO2;
        private String DRIVERIMG;

        public String getDRIVER_NAME() {
            return DRIVER_NAME;
        }

        public String getDRIVER_NO() {
            return DRIVER_NO;
        }

        public String getDRIVER_NO2() {
            return DRIVER_NO2;
        }

        public String getDRIVERIMG() {
            return DRIVERIMG;
        }
    }
}
