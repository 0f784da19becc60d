/*
 * Wraps the platform DatePickerDialog for an activity that is also its listener.
 * showDatePickerDialog opens the dialog; a chosen date is stored and then positiveListener is
 * called, and a cancel calls negativeListener. The listener reads the date back through the
 * getters, which hold 0 until a date is first set.
 */
package com.belribex.mingyiyunban.DealCenter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

/** A date picker for an activity that implements TimePickerDialogInterface; months count from 1. */
public class TimePickerDialog {

    public interface TimePickerDialogInterface {
        void positiveListener();

        void negativeListener();
    }

    private final Activity activity;
    private final TimePickerDialogInterface listener;
    private int year;
    private int month;
    private int day;

    public TimePickerDialog(Activity activity) {
        this.activity = activity;
        // The activity must implement TimePickerDialogInterface, or this cast throws as soon as
        // the object is built.
        this.listener = (TimePickerDialogInterface) activity;
    }

    public void showDatePickerDialog(int year, int month, int day) {
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                TimePickerDialog.this.year = y;
                // DatePicker counts months from 0. Adding 1 here, and subtracting 1 when the
                // dialog opens, keeps months 1 to 12 for callers, so a picked index of 2 reads
                // back as 3.
                TimePickerDialog.this.month = m + 1;
                TimePickerDialog.this.day = d;
                // The fields are set before the callback so the listener can read them through the
                // getters.
                listener.positiveListener();
            }
        }, year, month - 1, day);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                listener.negativeListener();
            }
        });
        dialog.show();
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
