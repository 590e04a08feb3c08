/*
 * Compound view that inflates a clock layout and fills its hour, minute and AM/PM text views from
 * the current time. setDateText and applyTextStyle set the date line and the text look. start()
 * refreshes the time at once and then at each wall-clock second boundary. onDetachedFromWindow
 * removes the pending update and clears tickRunnable so start() can run again.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbedex.apps.always.on.display.amoled2k17.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SinkLukoS8Clock extends RelativeLayout {

    private Context context;
    private Handler handler;
    private Runnable tickRunnable;

    public SinkLukoS8Clock(final Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with a null root and then added, so the layout_ attributes on its
        // root are not applied.
        addView(inflater.inflate(R.layout.sinkcontent_s8clock, null));
    }

    public void setDateText(String dateText)
    {
        TextView txt = findViewById(R.id.txt_digital_date);
        txt.setText(dateText);
    }



    /**
     * The hour is two-digit "HH" (00–23) in 24-hour mode and "hh" (01–12) otherwise. Minutes use
     * "mm" in both modes, and the AM/PM marker is written in both. Example: 14:05 in 12-hour mode
     * gives "02", "05" and the locale's PM text.
     */
    public void updateDigitalTime() {
        String hour = DateFormat.is24HourFormat(context) ?
                new SimpleDateFormat("HH", Locale.getDefault()).format(new Date()) :
                new SimpleDateFormat("hh", Locale.getDefault()).format(new Date());
        String minutes = DateFormat.is24HourFormat(context) ? new SimpleDateFormat("mm", Locale.getDefault()).format(new Date()) :
                new SimpleDateFormat("mm", Locale.getDefault()).format(new Date());
        ((TextView) findViewById(R.id.digital_hour)).setText(hour);
        ((TextView) findViewById(R.id.txt_digital_min)).setText(minutes);
        String amORpm = new SimpleDateFormat("aa", Locale.getDefault()).format(new Date());//returns AM or PM
        ((TextView) findViewById(R.id.txt_digital_day)).setText(amORpm);
    }

    /**
     * Shows the time now and then again at each wall-clock second boundary, until the view is
     * detached. A call while the update is running does nothing.
     */
    public void start() {
        if (tickRunnable != null) {
            return;
        }
        handler = new Handler();
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                updateDigitalTime();
                // Delays to the next whole second. At a wall time ending in 300 ms it waits 700
                // ms, and exactly on a boundary it waits the full 1000.
                handler.postDelayed(this, 1000 - System.currentTimeMillis() % 1000);
            }
        };
        tickRunnable.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the repeating update, so a later start() begins a new one.
        if (tickRunnable != null) {
            handler.removeCallbacks(tickRunnable);
            tickRunnable = null;
        }
    }

    /**
     * The typeface goes to four text views, but the colour only to the hour and minute views.
     */
    public void applyTextStyle(Typeface typeface, float fontSize, int textColor) {

        ((TextView) findViewById(R.id.digital_hour)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_digital_date)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_digital_min)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_digital_day)).setTypeface(typeface);

        Log.i("iamins"," text colotr = "+textColor);
        ((TextView) findViewById(R.id.txt_digital_min)).setTextColor(textColor);
        ((TextView) findViewById(R.id.digital_hour)).setTextColor(textColor);

    }
}
