/*
 * Draws an analog clock from a dial and three hand drawables, each centred on the view and rotated
 * about its centre. updateTime computes fractional hours and minutes for the hour and minute
 * hands. While the view is attached, a broadcast receiver refreshes them on the system minute tick
 * and on time or zone changes. The second hand follows a separate CountDownTimer that sets its
 * angle each second and restarts itself when it runs out. The boundsDirty and secondChanged flags
 * tell onDraw when to recompute bounds, and onMeasure fits a fixed design size into the space
 * offered.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.ralbedex.apps.always.on.display.amoled2k17.R;

import java.util.TimeZone;

/**
 * Analog clock view with hour, minute and second hands.
 */
@RemoteViews.RemoteView
public class SinkAnalogClock extends View {
    public Drawable face;
    Context context;
    private Drawable minuteHand;
    private Drawable hourHand;
    private Drawable secondHand;
    private Time time;
    /**
     * Minutes with seconds folded in, e.g. 20 min 30 s gives 20.5. onDraw uses it for the minute
     * angle.
     */
    private float fractionalMinute;
    /**
     * Hours 0 to 23 with minutes folded in. Because onDraw divides by 12, 15.5 turns 465°, which
     * lands where 3.5 does.
     */
    private float fractionalHour;
    /**
     * Set by updateTime and onSizeChanged, and cleared by onDraw once it recalculates the dial,
     * hour and minute bounds.
     */
    private boolean boundsDirty;
    private boolean receiverRegistered;
    /**
     * Receiver callbacks run on this handler's thread, the one that created the view.
     */
    private final Handler timeHandler = new Handler();
    private int designWidth;
    private int designHeight;
    /**
     * Runs for 10 s with a tick every 1000 ms. onFinish restarts it, so the second hand keeps
     * moving.
     */
    SecondTicker tickTimer = new SecondTicker(10000, 1000);

    boolean secondChanged = false;
    float secondAngle = 0.0F;

    public SinkAnalogClock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public SinkAnalogClock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // context has to be assigned before this call, because loadDrawables reads it.
        loadDrawables(
                R.drawable.sink_flatana_simpclock, R.drawable.sink_flatana_simphour, R.drawable.sink_flatana_simpminute,
                R.drawable.sink_flatana_simpsec);
        time = new Time();
        // onMeasure scales from this 550x550 size. onDraw centres on the measured size and scales
        // the drawables down to fit it.
        designWidth = 550;
        designHeight = 550;
    }

    /**
     * Example: at 3:20:30, fractionalMinute = 20 + 30/60 = 20.5 and fractionalHour = 3 + 20.5/60 ≈
     * 3.342. Setting boundsDirty makes the next onDraw redo the bounds.
     */
    private void updateTime() {
        try {
            time.setToNow();

            fractionalMinute = time.minute + time.second / 60.0f;
            fractionalHour = time.hour + fractionalMinute / 60.0f;
            boundsDirty = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A zone-change broadcast carries the new zone ID. A Time built for that zone replaces the
     * current one before the fields are recomputed and a redraw is requested.
     */
    private final BroadcastReceiver timeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                String tz;
                if ((intent.getAction() != null) &&
                        (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) &&
                        ((tz = intent.getStringExtra("time-zone")) != null)) {
                    // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise.
                    time = new Time(TimeZone.getTimeZone(tz).getID());

                }

                updateTime();
                invalidate();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    };

    /**
     * Loads the dial and hand drawables.
     */
    public void loadDrawables(int faceId, int hourId, int minuteId, int secondId) {
        face = ContextCompat.getDrawable(context, faceId);
        hourHand = ContextCompat.getDrawable(context, hourId);
        minuteHand = ContextCompat.getDrawable(context, minuteId);
        secondHand = ContextCompat.getDrawable(context, secondId);
    }

    /**
     * The flag keeps the receiver from being registered twice. Time is rebuilt in the default zone
     * on every attach, then the fields are refreshed and the ticker is started.
     */
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            getContext().registerReceiver(timeChangeReceiver, filter, null, timeHandler);
        }

        time = new Time();
        updateTime();
        tickTimer.start();
    }

    /**
     * Cancel and unregister both sit behind the flag, so a detach with no registration does
     * nothing.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (receiverRegistered) {
            tickTimer.cancel();
            getContext().unregisterReceiver(timeChangeReceiver);
            receiverRegistered = false;
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each flag is read and cleared up front, so a change raised during this draw is kept for
        // the next one.
        boolean changed = this.boundsDirty;
        if (changed) {
            this.boundsDirty = false;
        }
        boolean secondDirty = this.secondChanged;
        if (secondDirty) {
            this.secondChanged = false;
        }

        Drawable dial = this.face;

        int availableWidth = getWidth();
        int availableHeight = getHeight();
        int x = availableWidth / 2;
        int y = availableHeight / 2;

        int w = dial.getIntrinsicWidth();
        int h = dial.getIntrinsicHeight();

        boolean scaled = false;

        // Dials larger than the view are scaled down around the centre. Example: a 1000x800 dial
        // in a 500x500 view gives min(0.5, 0.625) = 0.5. This save is matched by the restore
        // guarded by `scaled` at the end.
        if (availableWidth < w || availableHeight < h) {
            scaled = true;
            float scale = Math.min((float) availableWidth / w, (float) availableHeight / h);
            canvas.save();
            canvas.scale(scale, scale, x, y);
        }

        if (changed) {
            // Bounds are centred on (x,y) with integer halves. A width of 101 around 250 gives
            // left 200 and right 300, which is 100 px.
            int left = x - w / 2;
            int top = y - h / 2;
            dial.setBounds(left, top, x + w / 2, y + h / 2);
        }

        dial.draw(canvas);

        canvas.save();

        // Twelve hours make a full turn, so fractionalHour 3.5 gives 3.5/12*360 = 105°. The
        // save/restore pair keeps this rotation from adding to the next hand's.
        float hoursRotation = this.fractionalHour / 12.0F * 360.0F;
        canvas.rotate(hoursRotation, x, y);

        Drawable hourHand = this.hourHand;
        if (changed) {
            w = hourHand.getIntrinsicWidth();
            h = hourHand.getIntrinsicHeight();

            int left = x - w / 2;
            int top = y - h / 2;
            hourHand.setBounds(left, top, x + w / 2, y + h / 2);
        }

        hourHand.draw(canvas);
        canvas.restore();

        canvas.save();

        // Sixty minutes make a full turn, so 20.5 gives 123°.
        float minutesRotation = this.fractionalMinute / 60.0F * 360.0F;

        canvas.rotate(minutesRotation, x, y);

        Drawable minuteHand = this.minuteHand;
        if (changed) {
            w = minuteHand.getIntrinsicWidth();
            h = minuteHand.getIntrinsicHeight();

            int left = x - w / 2;
            int top = y - h / 2;
            minuteHand.setBounds(left, top, x + w / 2, y + h / 2);
        }

        minuteHand.draw(canvas);
        canvas.restore();

        canvas.save();

        canvas.rotate(this.secondAngle, x, y);

        // The ticker sets secondChanged every second, so this hand's bounds are recalculated on
        // each tick's redraw, separately from boundsDirty.
        if (secondDirty) {
            w = this.secondHand.getIntrinsicWidth();
            h = this.secondHand.getIntrinsicHeight();

            this.secondHand.setBounds(x - w / 2, y - h / 2, x + w / 2, y + h / 2);
        }

        this.secondHand.draw(canvas);
        canvas.restore();

        // Pops the extra scale save taken when the dial exceeded the view.
        if (scaled) {
            canvas.restore();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Scale the design size down to fit any constrained dimension
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        float widthSpan = 1;
        float heightSpan = 1;
        // Example: an AT_MOST width of 275 with UNSPECIFIED height gives widthSpan 0.5 and
        // heightSpan 1. The span is 0.5, so the view asks for 275x275 before resolveSize clamps
        // each side to its spec.
        if (widthMode != MeasureSpec.UNSPECIFIED && widthSize < designWidth) {
            widthSpan = ((float) widthSize) / designWidth;
        }
        if (heightMode != MeasureSpec.UNSPECIFIED && heightSize < designHeight) {
            heightSpan = ((float) heightSize) / designHeight;
        }
        float span = Math.min(widthSpan, heightSpan);
        widthSize = (int) (span * designWidth);
        heightSize = (int) (span * designHeight);
        widthSize = resolveSize(widthSize, widthMeasureSpec);
        heightSize = resolveSize(heightSize, heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);
        // A new size moves the centre, so the next draw must recalculate the bounds.
        boundsDirty = true;
    }

    public class SecondTicker extends CountDownTimer {
        public SecondTicker(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tickTimer.start();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            time.setToNow();
            // Six degrees per second, so 45 s points the hand to 270°.
            secondAngle = time.second * 6;
            secondChanged = true;
            invalidate();
        }
    }
}
