/*
 * Builds a digital clock face from layout sinkdigi_clockfrag8 that follows StatusEvent messages on
 * the default EventBus. onAttach keeps the host activity. onCreateView reads battery level, clock
 * colour and memo text from BlockerPrefs into the views, shows the date once, passes style 40 to
 * ClockStyleApplier and registers last. Each event sets the header text and then calls
 * refreshBattery to restyle the clock, rewrite the battery percentage and recolour the column
 * background. The fragment is unregistered in onStop and onDestroy and registered again in
 * onStart.
 */
package app.clock.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.blocker.prefs.BlockerPrefs;
import app.overlay.StatusEvent;
import com.ralbedex.apps.always.on.display.amoled2k17.R;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses.ClockStyleApplier;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Digital clock face whose header, battery text and column background take the colour from
 * settings.getClockColor() and are refreshed on every StatusEvent.
 */
public class DigitalClockFragment82 extends Fragment {
    /**
     * Available from onAttach onward; onCreateView and the refresh methods rely on it for Context
     * and assets.
     */
    FragmentActivity hostActivity;
    /**
     * Every colour and battery value is read from this store when it is used, so nothing stale is
     * kept in fields.
     */
    BlockerPrefs settings;
    TextView headerView, batteryView, dateView;
    RelativeLayout columnLayout;
    View rootView;
    LinearLayout clockLayout;
    /**
     * Reused by refreshBattery with the same style number 40 as in onCreateView.
     */
    ClockStyleApplier clockStyler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails with ClassCastException unless the host context is a FragmentActivity.
        hostActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        settings = new BlockerPrefs(hostActivity);

        // The container only provides layout parameters here; the fragment manager attaches the
        // returned view.
        rootView = inflater.inflate(R.layout.sinkdigi_clockfrag8, container, false);
        clockLayout = rootView.findViewById(R.id.linear_clock);

        batteryView = rootView.findViewById(R.id.txt_battery);
        // Builds, for example, "100% " from level 100, ending in a space.
        batteryView.setText(settings.getBatteryLevel() + "% ");
        batteryView.setTextColor(settings.getClockColor());

        columnLayout = rootView.findViewById(R.id.rel_digi_col);

        headerView = rootView.findViewById(R.id.bottomHead);

        headerView.setTypeface(Typeface.createFromAsset(hostActivity.getAssets(), "bebe_regular.ttf"));
        headerView.setTextColor(settings.getClockColor());

        // When no memo is saved the header is left empty; a sticky event arriving at registration
        // can set it to the event label.
        if (settings.getMemoText() != null) {
            headerView.setText(settings.getMemoText());
        } else
            headerView.setText("");

        dateView = rootView.findViewById(R.id.tv_date);
        updateDate(); // Set initial date

        // Apply the clock style
        clockStyler = new ClockStyleApplier();
        // refreshBattery repeats this number, 40, so a change must be made in both places.
        clockStyler.applyClockStyle(40, clockLayout, hostActivity);


        // Last on purpose: with a sticky StatusEvent pending, register() runs onMessageEvent at
        // once, and every view and clockStyler must already be assigned.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // Avoids the exception EventBus throws when the same subscriber registers twice, because
        // onCreateView has already registered before the first start.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
    }

    /**
     * The column background is coloured in place only for ShapeDrawable (through its Paint),
     * GradientDrawable or ColorDrawable; null or other types stay as they are.
     */
    public void refreshBattery(){
        //Clock
        clockStyler.applyClockStyle(40, clockLayout, hostActivity);
        //Battery Level
        batteryView.setText(settings.getBatteryLevel() + "% ");
        batteryView.setTextColor(settings.getClockColor());
        //Columns
        Drawable backgroundDrawableCol = columnLayout.getBackground();
        if (backgroundDrawableCol instanceof ShapeDrawable) {
            ((ShapeDrawable) backgroundDrawableCol).getPaint().setColor(settings.getClockColor());
        } else if (backgroundDrawableCol instanceof GradientDrawable) {
            ((GradientDrawable) backgroundDrawableCol).setColor(settings.getClockColor());
        } else if (backgroundDrawableCol instanceof ColorDrawable) {
            ((ColorDrawable) backgroundDrawableCol).setColor(settings.getClockColor());
        }
    }
    /**
     * The weekday ("EE", such as "Tue") and the "dd MMMM" text are joined by a bare comma, so day
     * 3 shows as "Tue,03 " plus the month name.
     */
    public void updateDate() {
        // Get the current date
        Date currentDate = Calendar.getInstance().getTime();
        // Locale.US means the month name is English regardless of device settings.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM", Locale.US);
        String dateString = dateFormat.format(currentDate);
        SimpleDateFormat dayFormat = new SimpleDateFormat("EE", Locale.US);
        String dayOfWeek = dayFormat.format(new Date());
        dateView.setText(dayOfWeek + "," + dateString);
        // Set the typeface
        dateView.setTypeface(Typeface.createFromAsset(hostActivity.getAssets(), "font_date.otf"));
    }

    @Override
    public void onStop() {
        // Guards against unregistering a subscriber that is not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * Sticky events reach the handler right after each register(); ThreadMode.MAIN puts the view
     * changes on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent event) {
        headerView.setTextColor(settings.getClockColor());
        // No label means an empty header; the memo text is not restored.
        if (event.getLabel() != null)
            headerView.setText(event.getLabel());
        else
            headerView.setText("");

        refreshBattery();
    }
}
