/*
 * Compound view that inflates a second clock layout and fills its hour and minute text views from
 * the current time. setDateText and applyBatteryStyle set the date line, typefaces, colours and a
 * battery percentage. start() and onDetachedFromWindow keep at most one self-reposting update,
 * which runs at each wall-clock second boundary while the view is attached.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbedex.apps.always.on.display.amoled2k17.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SinkNewClockStyle extends RelativeLayout {

    private Context context;
    private Handler handler;
    private Runnable tickRunnable;

    public SinkNewClockStyle(final Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addView(inflater.inflate(R.layout.sinkcontent_clock_stylenew, null));
    }

    public void setDateText(String dateText)
    {
        TextView txt = findViewById(R.id.txt_digital_date);
        txt.setText(dateText);
    }

    /**
     * In 12-hour mode the hour uses "h" without padding, so 9:05 shows "9" and "05". In 24-hour
     * mode "HH" gives "09". Minutes are "mm" in both modes.
     */
    public void updateDigitalTime() {
        String hour = DateFormat.is24HourFormat(context) ?
                new SimpleDateFormat("HH", Locale.getDefault()).format(new Date()) :
                new SimpleDateFormat("h", Locale.getDefault()).format(new Date());
        String minutes = DateFormat.is24HourFormat(context) ? new SimpleDateFormat("mm", Locale.getDefault()).format(new Date()) :
                new SimpleDateFormat("mm", Locale.getDefault()).format(new Date());
        ((TextView) findViewById(R.id.digital_hour)).setText(hour);
        ((TextView) findViewById(R.id.txt_digital_min)).setText(minutes);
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
                // Waits out the rest of the current second, 1000 minus the milliseconds already
                // into it. For example, 250 ms in gives a 750 ms delay.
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
     * The percentage is written with a trailing sign, so 76 becomes "76%". The typeface goes to
     * the hour, date and minute views, and the colour to the battery and minute views.
     */
    public void applyBatteryStyle(Typeface typeface, int batteryPercent, int textColor) {

        ((TextView) findViewById(R.id.digital_hour)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_digital_date)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_digital_min)).setTypeface(typeface);
        ((TextView) findViewById(R.id.txt_batterys7)).setText(batteryPercent+"%");
        ((TextView) findViewById(R.id.txt_batterys7)).setTextColor(textColor);

        ((TextView) findViewById(R.id.txt_digital_min)).setTextColor(textColor);

    }
}
