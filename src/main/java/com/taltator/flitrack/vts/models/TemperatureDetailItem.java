/*
 * Holds one temperature record parsed from JSON, with average, minimum and maximum readings, a
 * distance, and start and end locations. It renders the record as a seven-cell row for a report
 * table. getTableRowData joins the numbers to their unit strings. Companion.getTitleItems returns
 * the headers in the same order, so a change to one list needs the same change to the other. Port
 * name, port id and millis are parsed and have getters but are not cells of the row.
 */
package com.taltator.flitrack.vts.models;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.uffizio.report.overview.interfaces.TableRowData;
import com.uffizio.report.overview.model.TitleItem;
import com.taltator.coryezdemgps.vts.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * With no declared constructor, Gson can use the implicit no-arg one. Keys missing from the JSON
 * then keep the "" or 0 defaults.
 */
public final class TemperatureDetailItem implements Serializable, TableRowData {
    public static final Companion Companion = new Companion();

    @Expose
    @SerializedName("port_name")
    private String portName = "";

    @Expose
    @SerializedName("end_location")
    private String endLocation = "";

    @Expose
    @SerializedName("start_location")
    private String startLocation = "";

    /**
     * temperatureUnit is joined directly after each of the three temperature values with no space.
     * distanceUnit, by contrast, follows a space.
     */
    @Expose
    @SerializedName("temperature_unit")
    private String temperatureUnit = "";

    @Expose
    @SerializedName("distance_unit")
    private String distanceUnit = "";

    @Expose
    @SerializedName("date")
    private String date = "";

    @Expose
    @SerializedName("avg_temp")
    private double avgTemp;
    @Expose
    @SerializedName("distance")
    private double distance;
    @Expose
    @SerializedName("max_temp")
    private double maxTemp;
    @Expose
    @SerializedName("min_temp")
    private double minTemp;
    /**
     * millis is never formatted here. The date cell comes from the date string exactly as
     * received.
     */
    @Expose
    @SerializedName("millis")
    private long millis;
    /**
     * portId and portName are carried for callers through their getters and do not affect the row.
     */
    @Expose
    @SerializedName("port_id")
    private int portId;

    public final double getAvgTemp() {
        return this.avgTemp;
    }

    public final String getDate() {
        return this.date;
    }

    public final double getDistance() {
        return this.distance;
    }

    public final String getDistanceUnit() {
        return this.distanceUnit;
    }

    public final String getEndLocation() {
        return this.endLocation;
    }

    public final double getMaxTemp() {
        return this.maxTemp;
    }

    public final long getMillis() {
        return this.millis;
    }

    public final double getMinTemp() {
        return this.minTemp;
    }

    public final int getPortId() {
        return this.portId;
    }

    public final String getPortName() {
        return this.portName;
    }

    public final String getStartLocation() {
        return this.startLocation;
    }

    /**
     * Returns a new list on each call, with one cell per header from Companion.getTitleItems.
     */
    @Override
    public ArrayList<String> getTableRowData() {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(this.date);
        // Example: distance 18.75 with unit "km" gives "18.75 km". A whole value of 20 prints as
        // "20.0 km".
        arrayList.add(this.distance + " " + this.distanceUnit);
        // Example: avgTemp 4.5 with unit "°C" gives "4.5°C". The min and max cells below use the
        // same form, so all three share one unit field.
        arrayList.add(String.valueOf(this.avgTemp) + this.temperatureUnit);
        arrayList.add(String.valueOf(this.minTemp) + this.temperatureUnit);
        arrayList.add(String.valueOf(this.maxTemp) + this.temperatureUnit);
        // Locations are copied unchanged. The empty-string default shows as an empty cell.
        arrayList.add(this.startLocation);
        arrayList.add(this.endLocation);
        return arrayList;
    }

    public final String getTemperatureUnit() {
        return this.temperatureUnit;
    }

    public final void setAvgTemp(double avgTemp) {
        this.avgTemp = avgTemp;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    public final void setDistance(double distance) {
        this.distance = distance;
    }

    public final void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public final void setEndLocation(String endLocation) {
        this.endLocation = endLocation;
    }

    public final void setMaxTemp(double maxTemp) {
        this.maxTemp = maxTemp;
    }

    public final void setMillis(long millis) {
        this.millis = millis;
    }

    public final void setMinTemp(double minTemp) {
        this.minTemp = minTemp;
    }

    public final void setPortId(int portId) {
        this.portId = portId;
    }

    public final void setPortName(String portName) {
        this.portName = portName;
    }

    public final void setStartLocation(String startLocation) {
        this.startLocation = startLocation;
    }

    public final void setTemperatureUnit(String temperatureUnit) {
        this.temperatureUnit = temperatureUnit;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Headers for the seven columns, one per cell of getTableRowData and in that order. Every
         * column keeps the default gravity. Moving a header without moving
         * its cell puts values under the wrong title.
         */
        public final ArrayList<TitleItem> getTitleItems(Context context) {
            ArrayList<TitleItem> arrayList = new ArrayList<>();
            // The second and fifth arguments change together here: 0 goes with 14, and 200 goes
            // with 12. The 200/12 pair is used for the average temperature and the two location
            // headers.
            arrayList.add(new TitleItem(context.getString(R.string.master_report_date), 0, false, 0, 14, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_distance), 0, false, 0, 14, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_avg_temprature), 200, false, 0, 12, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_min_temprature), 0, false, 0, 14, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_max_temprature), 0, false, 0, 14, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_start_location), 200, false, 0, 12, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_end_location), 200, false, 0, 12, null));
            return arrayList;
        }
    }
}
