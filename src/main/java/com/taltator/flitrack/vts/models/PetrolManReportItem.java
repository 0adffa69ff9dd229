/*
 * Represents one row of a per-employee route report, decoded by Gson from snake_case keys, and
 * supplies both the row values and the column headers for a table that consumes TableRowData. The
 * static Companion builds sixteen headers from string resources, and getTableRowData turns the
 * fields into sixteen strings in the same order, so a column added or moved in one place must be
 * matched in the other. Numbers become text only when the row is built, and the two speed cells
 * append speedUnit. employeeId is decoded but does not appear in the row.
 */
package com.taltator.flitrack.vts.models;

import android.content.Context;
import android.view.Gravity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.uffizio.report.overview.interfaces.TableRowData;
import com.uffizio.report.overview.model.TitleItem;
import com.taltator.coryezdemgps.vts.R;

import java.util.ArrayList;

public final class PetrolManReportItem implements TableRowData {
    /**
     * A single shared Companion instance, reached as PetrolManReportItem.Companion, holds the
     * header builder, and its private constructor keeps this the only instance.
     */
    public static final Companion Companion = new Companion();

    /**
     * The string fields start as empty strings. When Gson builds the object through the
     * no-argument constructor and a key is absent from the JSON, the row therefore gets an empty
     * string rather than null.
     */
    @Expose
    @SerializedName("actual_end_time")
    private String actualEndTime = "";

    @Expose
    @SerializedName("actual_start_time")
    private String actualStartTime = "";

    /**
     * Numeric fields default to zero when their key is missing, so the row shows 0.0 or 0 rather
     * than a blank cell.
     */
    @Expose
    @SerializedName("actual_total_km")
    private double actualTotalKm;

    @Expose
    @SerializedName("actual_trip")
    private int actualTrip;

    @Expose
    @SerializedName("allocated_end_time")
    private String allocatedEndTime = "";

    @Expose
    @SerializedName("allocated_km")
    private double allocatedKm;

    @Expose
    @SerializedName("allocated_start_time")
    private String allocatedStartTime = "";

    @Expose
    @SerializedName("allocated_trip")
    private int allocatedTrip;

    @Expose
    @SerializedName("avg_speed")
    private double avgSpeed;

    /**
     * Decoded from employee_id but never placed in the row or the headers, so it can only be read
     * through its getter.
     */
    @Expose
    @SerializedName("employee_id")
    private int employeeId;

    @Expose
    @SerializedName("employee_name")
    private String employeeName = "";

    @Expose
    @SerializedName("end_point")
    private String endPoint = "";

    @Expose
    @SerializedName("last_location")
    private String lastLocation = "";

    @Expose
    @SerializedName("max_speed")
    private double maxSpeed;

    @Expose
    @SerializedName("route_name")
    private String routeName = "";

    /**
     * Appended after maxSpeed and avgSpeed in the row. Because it is empty by default, a missing
     * unit leaves a trailing space, so 45.0 becomes 45.0 followed by a space.
     */
    @Expose
    @SerializedName("speed_unit")
    private String speedUnit = "";

    @Expose
    @SerializedName("start_point")
    private String startPoint = "";

    /**
     * Fills the column whose header comes from master_report_stoppage_10min, and is shown as a
     * whole number, so 3 becomes 3.
     */
    @Expose
    @SerializedName("stoppage_greater_then")
    private int stoppageGreaterThen;

    public static final class Companion {
        private Companion() {
        }

        /**
         * Builds the sixteen column headers. Their order must match getTableRowData one for one,
         * or values land under the wrong header. The three time columns before actual end time get
         * a width of 160; every other column keeps the default width.
         */
        public final ArrayList<TitleItem> getTitleItems(Context context) {
            // A new list is built on every call, so one caller's changes to the result do not
            // affect another. The context must be able to resolve the report string resources,
            // since every label is looked up at call time.
            ArrayList arrayList = new ArrayList();
            arrayList.add(new TitleItem(context.getString(R.string.master_report_employee_name), 0, false, Gravity.START, 6, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_route_names), 0, false, Gravity.START, 6, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_allocated_start_time), 160, false, 0, 12, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_actual_start_time), 160, false, 0, 12, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_allocated_end_time), 160, false, 0, 12, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_actual_end_time), 0, false, 0, 14, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_start_point), 0, false, Gravity.START, 6, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_end_point), 0, false, Gravity.START, 6, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_allocated_km), 0, false, 0, 14, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_actual_km), 0, false, 0, 14, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_allocated_trip), 0, false, 0, 14, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_actual_trip), 0, false, 0, 14, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_max_speed), 0, false, Gravity.END, 6, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_avg_speed), 0, false, Gravity.END, 6, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_stoppage_10min), 0, false, 0, 14, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_last_location), 0, false, Gravity.START, 6, null));
            return arrayList;
        }
    }

    public final String getActualEndTime() {
        return this.actualEndTime;
    }

    public final String getActualStartTime() {
        return this.actualStartTime;
    }

    public final double getActualTotalKm() {
        return this.actualTotalKm;
    }

    public final int getActualTrip() {
        return this.actualTrip;
    }

    public final String getAllocatedEndTime() {
        return this.allocatedEndTime;
    }

    public final double getAllocatedKm() {
        return this.allocatedKm;
    }

    public final String getAllocatedStartTime() {
        return this.allocatedStartTime;
    }

    public final int getAllocatedTrip() {
        return this.allocatedTrip;
    }

    public final double getAvgSpeed() {
        return this.avgSpeed;
    }

    public final int getEmployeeId() {
        return this.employeeId;
    }

    public final String getEmployeeName() {
        return this.employeeName;
    }

    public final String getEndPoint() {
        return this.endPoint;
    }

    public final String getLastLocation() {
        return this.lastLocation;
    }

    public final double getMaxSpeed() {
        return this.maxSpeed;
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

    public final int getStoppageGreaterThen() {
        return this.stoppageGreaterThen;
    }

    /**
     * Builds the sixteen cells in header order: employee and route names, the four times, the
     * start and end points, distances and trip counts, the two speeds, the stoppage count and the
     * last location. Doubles go through String.valueOf, so an allocated distance of 12 appears as
     * 12.0.
     */
    @Override
    public ArrayList<String> getTableRowData() {
        ArrayList arrayList = new ArrayList();
        arrayList.add(this.employeeName);
        arrayList.add(this.routeName);
        arrayList.add(this.allocatedStartTime);
        arrayList.add(this.actualStartTime);
        arrayList.add(this.allocatedEndTime);
        arrayList.add(this.actualEndTime);
        arrayList.add(this.startPoint);
        arrayList.add(this.endPoint);
        arrayList.add(String.valueOf(this.allocatedKm));
        arrayList.add(String.valueOf(this.actualTotalKm));
        arrayList.add(String.valueOf(this.allocatedTrip));
        arrayList.add(String.valueOf(this.actualTrip));
        // String concatenation formats the double the same way as String.valueOf, so a maxSpeed of
        // 60.5 with a speedUnit of km/h gives 60.5 km/h. A null speedUnit would print the word
        // null.
        arrayList.add(this.maxSpeed + " " + this.speedUnit);
        arrayList.add(this.avgSpeed + " " + this.speedUnit);
        arrayList.add(String.valueOf(this.stoppageGreaterThen));
        arrayList.add(this.lastLocation);
        return arrayList;
    }

    /**
     * Setters replace fields without checks. Passing null removes the empty-string default, and
     * the row then holds null for that cell.
     */
    public final void setActualEndTime(String actualEndTime) {
        this.actualEndTime = actualEndTime;
    }

    public final void setActualStartTime(String actualStartTime) {
        this.actualStartTime = actualStartTime;
    }

    public final void setActualTotalKm(double actualTotalKm) {
        this.actualTotalKm = actualTotalKm;
    }

    public final void setActualTrip(int actualTrip) {
        this.actualTrip = actualTrip;
    }

    public final void setAllocatedEndTime(String allocatedEndTime) {
        this.allocatedEndTime = allocatedEndTime;
    }

    public final void setAllocatedKm(double allocatedKm) {
        this.allocatedKm = allocatedKm;
    }

    public final void setAllocatedStartTime(String allocatedStartTime) {
        this.allocatedStartTime = allocatedStartTime;
    }

    public final void setAllocatedTrip(int allocatedTrip) {
        this.allocatedTrip = allocatedTrip;
    }

    public final void setAvgSpeed(double avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public final void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public final void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public final void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public final void setLastLocation(String lastLocation) {
        this.lastLocation = lastLocation;
    }

    public final void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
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

    public final void setStoppageGreaterThen(int stoppageGreaterThen) {
        this.stoppageGreaterThen = stoppageGreaterThen;
    }
}
