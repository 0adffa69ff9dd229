/*
 * Builds a date-and-time dialog. DatePickerBuilder gathers the listener, the initial and latest
 * dates, the 24-hour flag and a button colour, and build copies them into a new DateDialog's
 * package fields; show then adds that dialog through the fragment manager. onCreateDialog sets up
 * both widgets from those fields, reading dates through the user's calendar from AppUtils. The OK
 * button's confirm reads the widgets back through the same kind of calendar to produce the Date it
 * hands to the listener. A null listener is allowed; the choice is then simply dropped.
 */
package com.taltator.flitrack.vts.slideDatePicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.taltator.flitrack.vts.extra.AppUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * A date-and-time picker dialog: a date picker and a time picker with OK and Cancel, reporting
 * the choice to a {@link DateSelectListener}. Made through {@link DatePickerBuilder}.
 */
public class DatePicker {

    /**
     * Fragment tag under which show adds the dialog.
     */
    private static final String TAG = "slideDatePicker";

    private final FragmentManager fragmentManager;
    private final DateDialog dialog;

    /**
     * Private, so a picker can only be made through DatePickerBuilder.build.
     */
    private DatePicker(FragmentManager fragmentManager, DateDialog dialog) {
        this.fragmentManager = fragmentManager;
        this.dialog = dialog;
    }

    public void show() {
        dialog.show(fragmentManager, TAG);
    }

    /**
     * Collects the picker's settings and builds it.
     */
    public static class DatePickerBuilder {

        private final FragmentManager fragmentManager;
        private DateSelectListener listener;
        private Date initialDate;
        private Date maxDate;
        private boolean is24HourTime;
        /**
         * Zero means no colour: onStart then leaves the buttons' default text colour.
         */
        private int indicatorColor;

        public DatePickerBuilder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public DatePickerBuilder setListener(DateSelectListener listener) {
            this.listener = listener;
            return this;
        }

        public DatePickerBuilder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        /**
         * Accepted for the callers' sake; this picker has a single look.
         */
        public DatePickerBuilder setTheme(int theme) {
            return this;
        }

        public DatePickerBuilder setIs24HourTime(boolean is24HourTime) {
            this.is24HourTime = is24HourTime;
            return this;
        }

        public DatePickerBuilder setMaxDate(Date maxDate) {
            this.maxDate = maxDate;
            return this;
        }

        public DatePickerBuilder setIndicatorColor(int indicatorColor) {
            this.indicatorColor = indicatorColor;
            return this;
        }

        /**
         * Each call makes a new dialog from the current settings, so setters called after build do
         * not reach a picker that is already built.
         */
        public DatePicker build() {
            DateDialog dialog = new DateDialog();
            dialog.listener = listener;
            dialog.initialDate = initialDate;
            dialog.maxDate = maxDate;
            dialog.is24HourTime = is24HourTime;
            dialog.indicatorColor = indicatorColor;
            return new DatePicker(fragmentManager, dialog);
        }
    }

    /**
     * The dialog itself: its state is set by the builder before it is shown.
     */
    public static class DateDialog extends DialogFragment {

        /**
         * Package-private so build can set them directly; they must be set before the dialog is
         * shown, because onCreateDialog reads them.
         */
        DateSelectListener listener;
        Date initialDate;
        Date maxDate;
        boolean is24HourTime;
        int indicatorColor;

        private android.widget.DatePicker datePicker;
        private TimePicker timePicker;

        /**
         * Public no-argument constructor, which the fragment framework needs to create the
         * fragment.
         */
        public DateDialog() {
        }

        @Override
        @SuppressWarnings("deprecation")
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Dates are shown and returned in the user's stored zone, as the callers' labels are.
            Calendar calendar = AppUtils.getUserCalendar(getActivity());
            datePicker = new android.widget.DatePicker(getActivity());
            if (maxDate != null) {
                // The widget limits days in the device's zone: the user's last day is given in it.
                calendar.setTime(maxDate);
                // For example, a maxDate falling on 5 March in the user's zone yields 5 March
                // 23:59:59 in the device's zone, so all of that day can still be picked.
                Calendar deviceMax = Calendar.getInstance();
                deviceMax.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
                datePicker.setMaxDate(deviceMax.getTimeInMillis());
            }
            // This reuses the calendar that the maxDate branch changed, so the maximum has to be
            // worked out before this line. A null initialDate opens the dialog at the current
            // time.
            calendar.setTime(initialDate != null ? initialDate : new Date());
            datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            timePicker = new TimePicker(getActivity());
            timePicker.setIs24HourView(is24HourTime);
            // Hour and minute come from the same user-zone calendar, so the time matches the date
            // shown.
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(datePicker);
            layout.addView(timePicker);
            // Wrapped in a ScrollView because the two widgets stacked can be taller than the
            // screen.
            ScrollView scrollView = new ScrollView(getActivity());
            scrollView.addView(layout);

            return new AlertDialog.Builder(getActivity())
                    .setView(scrollView)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            confirm();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        }

        /**
         * The buttons are only available once super.onStart has shown the dialog, which is why
         * they are coloured here and not in onCreateDialog.
         */
        @Override
        public void onStart() {
            super.onStart();
            // The cast holds because onCreateDialog always returns an AlertDialog.
            AlertDialog dialog = (AlertDialog) getDialog();
            if (dialog != null && indicatorColor != 0) {
                Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (ok != null) {
                    ok.setTextColor(indicatorColor);
                }
                if (cancel != null) {
                    cancel.setTextColor(indicatorColor);
                }
            }
        }

        /**
         * Returns null until onCreateDialog has run, as does getTimePicker.
         */
        public android.widget.DatePicker getDatePicker() {
            return datePicker;
        }

        public TimePicker getTimePicker() {
            return timePicker;
        }

        /**
         * What OK does: reports the chosen date and time and closes.
         */
        @SuppressWarnings("deprecation")
        public void confirm() {
            Calendar calendar = AppUtils.getUserCalendar(getActivity());
            // clear zeroes the seconds and milliseconds, so the result is the exact minute chosen.
            // For example, 5 March at 14:30 gives 14:30:00.000 on that day in the user's zone.
            calendar.clear();
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                    timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            if (listener != null) {
                listener.onDateSelected(calendar.getTime());
            }
            // Calls dismiss only while the fragment is attached; otherwise the listener is still
            // told and the dialog is left as it is.
            if (isAdded()) {
                dismiss();
            }
        }
    }
}
