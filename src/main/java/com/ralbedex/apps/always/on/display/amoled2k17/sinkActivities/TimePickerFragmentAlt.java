/*
 * Builds a time picker dialog starting at the current local time and following the device's
 * 24-hour preference.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class TimePickerFragmentAlt extends DialogFragment
{
    @Override
    public Dialog onCreateDialog(Bundle saveInstanceBundle)
    {
        final Calendar calendarObj=Calendar.getInstance();
        int hour=calendarObj.get(Calendar.HOUR_OF_DAY);
        int minute=calendarObj.get(Calendar.MINUTE);

        // Picked times go to the host activity, which must implement OnTimeSetListener or this
        // cast fails.
        return new TimePickerDialog(getActivity(),(TimePickerDialog.OnTimeSetListener)getActivity(),hour,minute, DateFormat.is24HourFormat(getActivity()));

    }

}
