/*
 * Holds one timed temperature reading parsed from JSON, with AC and ignition status, speed and
 * location, and renders it as a six-cell report row. getTableRowData reads the time through
 * getTime. getTime formats the stored long with AppUtils.formatTimestamp and an HH:mm:ss pattern,
 * so the row shows only the time of day. Companion.getTitleItems returns the six headers in the
 * same order as the cells.
 */
package com.taltator.flitrack.vts.models;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.uffizio.report.overview.interfaces.TableRowData;
import com.uffizio.report.overview.model.TitleItem;
import com.taltator.coryezdemgps.vts.R;
import com.taltator.flitrack.vts.extra.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

public final class TemperatureDetailSummaryItem implements Serializable, TableRowData {
    public static final Companion Companion = new Companion();

    @Expose
    @SerializedName("location")
    private String location = "";

    @Expose
    @SerializedName("ignition_status")
    private String ignitionStatus = "";

    @Expose
    @SerializedName("ac_status")
    private String acStatus = "";

    @Expose
    @SerializedName("temperature_unit")
    private String temperatureUnit = "";

    @Expose
    @SerializedName("speed")
    private double speed;
    @Expose
    @SerializedName("temperature_value")
    private double temperatureValue;
    /**
     * time is stored raw and set through setTime. No method returns it as a number; getTime
     * returns only the formatted text.
     */
    @Expose
    @SerializedName("time")
    private long time;

    public final String getAcStatus() {
        return this.acStatus;
    }

    public final String getIgnitionStatus() {
        return this.ignitionStatus;
    }

    public final String getLocation() {
        return this.location;
    }

    public final double getSpeed() {
        return this.speed;
    }

    /**
     * Returns a new list on each call. The speed cell gets no unit, unlike the temperature cell.
     */
    @Override
    public ArrayList<String> getTableRowData() {
        ArrayList<String> arrayList = new ArrayList<>();
        // Reads through getTime rather than the field, so this cell is HH:mm:ss text and not the
        // raw long.
        arrayList.add(getTime());
        // Example: 3.2 with unit "°C" gives "3.2°C", with no space between them.
        arrayList.add(String.valueOf(this.temperatureValue) + this.temperatureUnit);
        arrayList.add(this.acStatus);
        arrayList.add(this.ignitionStatus);
        arrayList.add(String.valueOf(this.speed));
        arrayList.add(this.location);
        return arrayList;
    }

    public final String getTemperatureUnit() {
        return this.temperatureUnit;
    }

    public final double getTemperatureValue() {
        return this.temperatureValue;
    }

    /**
     * Formats again on every call, with no caching. Any date part of the timestamp is dropped
     * because the pattern holds only hours, minutes and seconds.
     */
    public final String getTime() {
        return AppUtils.formatTimestamp("HH:mm:ss", this.time);
    }

    public final void setAcStatus(String acStatus) {
        this.acStatus = acStatus;
    }

    public final void setIgnitionStatus(String ignitionStatus) {
        this.ignitionStatus = ignitionStatus;
    }

    public final void setLocation(String location) {
        this.location = location;
    }

    public final void setSpeed(double speed) {
        this.speed = speed;
    }

    public final void setTemperatureUnit(String temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    public final void setTemperatureValue(double temperatureValue) {
        this.temperatureValue = temperatureValue;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Headers for the six cells of getTableRowData, in the same order. The labels are read
         * from the context on each call, so they follow its current resources. The second and
         * fifth arguments change together: 0 goes with 14, and 160 or 200 goes with 12.
         */
        public final ArrayList<TitleItem> getTitleItems(Context context) {
            ArrayList<TitleItem> arrayList = new ArrayList<>();
            arrayList.add(new TitleItem(context.getString(R.string.master_report_temprature_time), 0, false, 0, 14, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_temprature_value), 160, false, 0, 12, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_temprature_ac_status), 200, false, 0, 12, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_temprature_ignition_status), 0, false, 0, 14, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_temprature_speed), 0, false, 0, 14, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_temprature_location), 200, false, 0, 12, null));
            return arrayList;
        }
    }
}
