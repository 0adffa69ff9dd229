package com.taltator.flitrack.vts.slideDatePicker;

import java.util.Date;

/**
 * Receives the date and time chosen in a {@link DatePicker}.
 */
public abstract class DateSelectListener {

    public abstract void onDateSelected(Date date);
}
