/*
 * Wraps a DatePicker started at the given date in an AlertDialog and can hide its day wheel. The
 * positive button reports the picker's current year, month and day to the callback, and the
 * negative button only closes the dialog. No date leaves the dialog until the positive button is
 * pressed.
 */
package com.xm.mingservice.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

/**
 * A date dialog with spinner wheels. When isDayVisible is false the day wheel is hidden, so it
 * picks a month. The month given to the listener is 0-based, as in DatePicker.
 */
public class DoubleDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private final DatePicker datePicker;
    private final OnDateSetListener callBack;

    public interface OnDateSetListener {
        void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth);
    }

    public DoubleDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear,
                                  int dayOfMonth, boolean isDayVisible) {
        super(context, theme);
        this.callBack = callBack;
        datePicker = new DatePicker(context, null, 0, android.R.style.Widget_DatePicker);
        datePicker.init(year, monthOfYear, dayOfMonth, null);
        if (!isDayVisible) {
            // The day wheel is found through the platform's own "day" id; when no view matches,
            // the lookup yields null and the day stays visible.
            View day = datePicker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
            if (day != null) {
                day.setVisibility(View.GONE);
            }
        }
        setView(datePicker);
        setButton(BUTTON_POSITIVE, "确定", this);
        setButton(BUTTON_NEGATIVE, "取消", this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE) {
            // Clearing focus commits a value still being typed into a wheel, so the getters below
            // read what is shown.
            datePicker.clearFocus();
            callBack.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
    }
}
