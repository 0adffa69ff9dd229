/*
 * Represents one stop in an employee's railway stop report, decoded by Gson from snake_case keys,
 * and supplies its cells to a table that consumes TableRowData. The shared Companion builds the
 * five headers from string resources, and getTableRowData emits the matching five cells, so both
 * must change together. employeeId is decoded but not shown in the row.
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

/**
 * [RailwayEmployeeDetailItem] implements [TableRowData] and is used to parse employee railway detail report data.
 */

public final class RailwayEmployeeDetailItem implements TableRowData {
    /**
     * A single shared instance, called as
     * RailwayEmployeeDetailItem.Companion.getTitleItems(context). The private constructor keeps
     * any other instance from being created.
     */
    public static final Companion Companion = new Companion();

    @Expose
    @SerializedName("employee_id")
    private int employeeId;

    /**
     * Strings start empty, so a key missing from the JSON gives a blank cell instead of null.
     * stopNo and employeeId default to 0.
     */
    @Expose
    @SerializedName("end_time")
    private String endTime = "";

    @Expose
    @SerializedName("location")
    private String location = "";

    @Expose
    @SerializedName("start_time")
    private String startTime = "";

    @Expose
    @SerializedName("stop_duration")
    private String stopDuration = "";

    @Expose
    @SerializedName("stop_no")
    private int stopNo;

    public static final class Companion {
        private Companion() {
        }

        /**
         * Builds the five column headers. Their order must match getTableRowData. Stop number is
         * given a width of 80 and location a width of 200, while the three time columns keep the
         * default width.
         */
        public final ArrayList<TitleItem> getTitleItems(Context context) {
            // A new list is built on each call. Header labels come from the context's string
            // resources, so the context must be able to resolve them.
            ArrayList arrayList = new ArrayList();
            arrayList.add(new TitleItem(context.getString(R.string.master_report_stop_no), 80, false, Gravity.CENTER, 4, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_start_time), 0, false, 0, 14, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_stop_duration), 0, false, 0, 14, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_end_time), 0, false, 0, 14, null));
            arrayList.add(new TitleItem(context.getString(R.string.master_report_location), 200, false, Gravity.START, 4, null));
            return arrayList;
        }
    }

    public final int getEmployeeId() {
        return this.employeeId;
    }

    public final String getEndTime() {
        return this.endTime;
    }

    public final String getLocation() {
        return this.location;
    }

    public final String getStartTime() {
        return this.startTime;
    }

    public final String getStopDuration() {
        return this.stopDuration;
    }

    public final int getStopNo() {
        return this.stopNo;
    }

    @Override
    public ArrayList<String> getTableRowData() {
        // Cells follow the header order: stop number, start time, duration, end time and location.
        // Only stopNo needs converting, so stop 3 becomes 3, while the time and duration strings
        // pass through exactly as the server sent them.
        ArrayList arrayList = new ArrayList();
        arrayList.add(String.valueOf(this.stopNo));
        arrayList.add(this.startTime);
        arrayList.add(this.stopDuration);
        arrayList.add(this.endTime);
        arrayList.add(this.location);
        return arrayList;
    }

    /**
     * Setters store values as given, so a null passed to a string setter reaches the row as a null
     * cell.
     */
    public final void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public final void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public final void setLocation(String location) {
        this.location = location;
    }

    public final void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public final void setStopDuration(String stopDuration) {
        this.stopDuration = stopDuration;
    }

    public final void setStopNo(int stopNo) {
        this.stopNo = stopNo;
    }
}
