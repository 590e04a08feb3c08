/*
 * Text view that shows the current time in format, "hh:mm" by default, and rewrites it at each
 * wall-clock second boundary while attached. A chain of handler reposts drives the updates, and
 * the detached flag makes the runnable return without reposting.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Calendar;

public class SinkCustDigitalClock extends AppCompatTextView {
    /**
     * Passed to DateFormat.format. A change made through setFormat appears on the next tick.
     */
    private String format = "hh:mm";
    private Calendar calendar;
    private Runnable tickRunnable;
    private boolean detached = false;
    private Handler handler;

    public SinkCustDigitalClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCalendar(context);
    }

    private void initCalendar(Context context) {
        if (calendar == null)
            this.calendar = Calendar.getInstance();
    }

    @Override
    protected void onAttachedToWindow() {
        detached = false;
        super.onAttachedToWindow();
        handler = new Handler();
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                if (detached) {
                    return;
                }
                calendar.setTimeInMillis(System.currentTimeMillis());
                setText(DateFormat.format(format, calendar));
                invalidate();

                long now = SystemClock.uptimeMillis();
                // Adds the time left until the next whole wall-clock second to uptime, the clock
                // postAtTime expects. Example: a wall time ending in 250 ms gives next = now +
                // 750.
                long next = now + (1000 - System.currentTimeMillis() % 1000);
                Log.d("DigitalClock", "" + now);
                Log.d("DigitalClock", "" + next);
                Log.d("DigitalClock", "" + calendar.getTimeInMillis());
                handler.postAtTime(tickRunnable, next);
            }
        };
        // Runs once right away, so the text is filled before the first delay.
        tickRunnable.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
