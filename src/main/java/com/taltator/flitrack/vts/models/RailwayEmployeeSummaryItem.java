/*
 * Holds one employee's route summary parsed from snake_case JSON keys and turns it into a 13-cell
 * row for a report table. getTableRowData builds the cells from the fields.
 * Companion.getTitleItems builds the headers in the same order, so the two lists must keep the
 * same length and order. Setters overwrite single fields with no checks. The vehicle id and the
 * two detail times are parsed and exposed through getters but are not cells of the row.
 */
package com.taltator.flitrack.vts.models;

import android.content.Context;
import android.view.Gravity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.uffizio.report.overview.interfaces.TableRowData;
import com.uffizio.report.overview.model.TitleItem;
import com.taltator.coryezdemgps.vts.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No constructor is declared, so Gson can call the implicit no-arg one. The field initializers
 * then run, and any key missing from the JSON leaves a String field at "" and a number at 0.
 */
public final class RailwayEmployeeSummaryItem implements Serializable, TableRowData {
    /**
     * The Companion holds no fields, so this one shared instance serves every row's header lookup.
     */
    public static final Companion Companion = new Companion();

    /**
     * speedUnit appears in the row only as the suffix of the average-speed cell, after a space.
     */
    @Expose
    @SerializedName("speed_unit")
    private String speedUnit = "";
    @Expose
    @SerializedName("device")
    private String device = "";

    /**
     * Rendered with String.valueOf, so a count of 0 shows as "0" rather than an empty cell.
     */
    @Expose
    @SerializedName("stoppage_count")
    private int stoppageCount;
    @Expose
    @SerializedName("non_visited_point")
    private String nonVisitedPoint = "";
    @Expose
    @SerializedName("visited_point")
    private String visitedPoint = "";
    @Expose
    @SerializedName("end_point")
    private String endPoint = "";
    @Expose
    @SerializedName("start_point")
    private String startPoint = "";
    /**
     * avgSpeed and actualTotalKm are printed by Java's double-to-string rules with no fixed
     * decimals. For example, 12 shows as "12.0" and 12345678 shows as "1.2345678E7".
     */
    @Expose
    @SerializedName("avg_speed")
    private double avgSpeed;
    @Expose
    @SerializedName("actual_total_km")
    private double actualTotalKm;
    @Expose
    @SerializedName("actual_end_time")
    private String actualEndTime = "";
    @Expose
    @SerializedName("actual_start_time")
    private String actualStartTime = "";
    /**
     * vehicleId, detailStartTime and detailEndTime are parsed and have getters and setters, but
     * getTableRowData leaves them out.
     */
    @Expose
    @SerializedName("vehicle_id")
    private int vehicleId;
    @Expose
    @SerializedName("status")
    private String status = "";
    @Expose
    @SerializedName("route_name")
    private String routeName = "";
    @Expose
    @SerializedName("employee_name")
    private String employeeName = "";
    @Expose
    @SerializedName("detail_start_time")
    private String detailStartTime = "";
    @Expose
    @SerializedName("detail_end_time")
    private String detailEndTime = "";

    public final String getActualEndTime() {
        return this.actualEndTime;
    }

    public final String getActualStartTime() {
        return this.actualStartTime;
    }

    public final double getActualTotalKm() {
        return this.actualTotalKm;
    }

    public final double getAvgSpeed() {
        return this.avgSpeed;
    }

    public final String getDetailEndTime() {
        return this.detailEndTime;
    }

    public final String getDetailStartTime() {
        return this.detailStartTime;
    }

    public final String getDevice() {
        return this.device;
    }

    public final String getEmployeeName() {
        return this.employeeName;
    }

    public final String getEndPoint() {
        return this.endPoint;
    }

    public final String getNonVisitedPoint() {
        return this.nonVisitedPoint;
    }

    public final String getRouteName() {
        return this.routeName;
    }

    public final String getSpeedUnit() {
        return this.speedUnit;
    }

    public final String getStartPoint() {
        return this.startPoint;
    }

    public final String getStatus() {
        return this.status;
    }

    public final int getStoppageCount() {
        return this.stoppageCount;
    }

    /**
     * Builds a fresh list on each call, so a caller can change the result without touching this
     * item. The cells come in this order: name, route, status, start time, end time, start point,
     * end point, km, speed, stoppages, visited, non-visited, device.
     */
    @Override
    public ArrayList<String> getTableRowData() {
        ArrayList<String> arrayList = new ArrayList<>();
        // String fields are added as they are. A field set to null through a setter becomes a null
        // cell, not an empty one.
        arrayList.add(this.employeeName);
        arrayList.add(this.routeName);
        arrayList.add(this.status);
        arrayList.add(this.actualStartTime);
        arrayList.add(this.actualEndTime);
        arrayList.add(this.startPoint);
        arrayList.add(this.endPoint);
        // Example: actualTotalKm 58.3 gives "58.3". No unit is added to this cell, unlike the
        // speed cell below.
        arrayList.add(String.valueOf(this.actualTotalKm));
        // Example: avgSpeed 42.5 with speedUnit "km/h" gives "42.5 km/h". A null unit would give
        // "42.5 null", because string concatenation prints null as text.
        arrayList.add(this.avgSpeed + " " + this.speedUnit);
        arrayList.add(String.valueOf(this.stoppageCount));
        // visitedPoint and nonVisitedPoint go in as the raw strings received, with no counting or
        // formatting here.
        arrayList.add(this.visitedPoint);
        arrayList.add(this.nonVisitedPoint);
        arrayList.add(this.device);
        return arrayList;
    }

    public final int getVehicleId() {
        return this.vehicleId;
    }

    public final String getVisitedPoint() {
        return this.visitedPoint;
    }

    public final void setActualEndTime(String actualEndTime) {
        this.actualEndTime = actualEndTime;
    }

    public final void setActualStartTime(String actualStartTime) {
        this.actualStartTime = actualStartTime;
    }

    public final void setActualTotalKm(double actualTotalKm) {
        this.actualTotalKm = actualTotalKm;
    }

    public final void setAvgSpeed(double avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public final void setDetailEndTime(String detailEndTime) {
        this.detailEndTime = detailEndTime;
    }

    public final void setDetailStartTime(String detailStartTime) {
        this.detailStartTime = detailStartTime;
    }

    public final void setDevice(String device) {
        this.device = device;
    }

    public final void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public final void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public final void setNonVisitedPoint(String nonVisitedPoint) {
        this.nonVisitedPoint = nonVisitedPoint;
    }

    public final void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public final void setSpeedUnit(String speedUnit) {
        this.speedUnit = speedUnit;
    }

    public final void setStartPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final void setStoppageCount(int stoppageCount) {
        this.stoppageCount = stoppageCount;
    }

    public final void setVehicleId(int vehicleId) {
        this.vehicleId = vehicleId;
    }

    public final void setVisitedPoint(String visitedPoint) {
        this.visitedPoint = visitedPoint;
    }


    /**
     * Static nested holder for building headers. The constructor is private, and the shown code
     * creates only the instance held in the Companion field.
     */
    public static final class Companion {
        private Companion() {
        }

        /**
         * Headers for the 13 columns, in the order getTableRowData fills them. Text columns are
         * aligned to START. The km, speed and stoppage columns are aligned to END. The two time
         * columns and the two visited-point columns keep the default gravity. Labels
         * are read from the context on each call, so they follow its current locale.
         */
        public final ArrayList<TitleItem> getTitleItems(Context context) {
            ArrayList<TitleItem> arrayList = new ArrayList<>();
            // Every header passes 0 and false as its second and third arguments. The gravity
            // argument and the fifth argument change together: START or END goes with 6, and the
            // default gravity 0 goes with 14.
            arrayList.add(new TitleItem(context.getString(R.string.master_report_employee_name), 0, false, Gravity.START, 6, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_route_names), 0, false, Gravity.START, 6, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_status), 0, false, Gravity.START, 6, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_actual_start_time), 0, false, 0, 14, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_actual_end_time), 0, false, 0, 14, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_start_point), 0, false, Gravity.START, 6, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_end_point), 0, false, Gravity.START, 6, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_actual_total_km), 0, false, Gravity.END, 6, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_avg_speed), 0, false, Gravity.END, 6, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_stopage_count), 0, false, Gravity.END, 6, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_visited_point), 0, false, 0, 14, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_non_visited_point), 0, false, 0, 14, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_device), 0, false, Gravity.START, 6, null));
            return arrayList;
        }
    }
}
