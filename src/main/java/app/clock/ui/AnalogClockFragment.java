/*
 * Builds an analog clock page whose battery text, label and four clock faces all take one colour
 * from BlockerPrefs. onCreateView reads the battery level, colour, memo label and a first-run
 * flag, loads drawables into four SinkAnalogClock views, leaves only plainClock visible, tints the
 * faces and writes the date. It then registers on the default EventBus, and the lifecycle methods
 * keep that registration in step, each step guarded by isRegistered. Each StatusEvent rereads
 * colour and battery from the preferences and takes only the label from the event.
 */
package app.clock.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.blocker.prefs.BlockerPrefs;
import app.overlay.StatusEvent;

import com.ralbedex.apps.always.on.display.amoled2k17.R;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses.SinkAnalogClock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Analog clock page showing battery level, date and a label. Text and clock faces take the colour
 * from getClockColor, and a StatusEvent refreshes them.
 */
public class AnalogClockFragment extends Fragment {
    View rootView;
    /**
     * Host activity, set in onAttach. The preferences and font assets are read through it, so it
     * must be set before onCreateView runs.
     */
    FragmentActivity activity;
    BlockerPrefs preferences;
    TextView batteryText;
    TextView tv_date;
    TextView bottomHead;
    SinkAnalogClock flatClock;
    SinkAnalogClock redClock;
    SinkAnalogClock customClock;
    SinkAnalogClock plainClock;
    ImageView swipeTextImageView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to anything that is not a
        // FragmentActivity.
        this.activity = (FragmentActivity)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.preferences = new BlockerPrefs(this.activity);
        this.rootView = inflater.inflate(R.layout.sinkana_clockfrag1, container, false);

        this.batteryText = this.rootView.findViewById(R.id.txt_battery);
        // A stored level of 85 shows as "85% ", with a trailing space.
        this.batteryText.setText(this.preferences.getBatteryLevel() + "% ");
        this.batteryText.setTextColor(this.preferences.getClockColor());
        this.bottomHead = this.rootView.findViewById(R.id.bottomHead);
        this.bottomHead.setTypeface(Typeface.createFromAsset(this.activity.getAssets(), "bebe_regular.ttf"));
        this.bottomHead.setTextColor(this.preferences.getClockColor());
        this.swipeTextImageView = this.rootView.findViewById(R.id.swipeThumb);
        // The swipe hint is shown only the first time
        if (this.preferences.getFirstTimeAna().isEmpty()) {
            this.swipeTextImageView.setVisibility(View.VISIBLE);
            // Only emptiness is checked above, so any non-empty value hides the hint on later
            // views.
            this.preferences.setFirstTimeAna("secondTime");
        } else {
            this.swipeTextImageView.setVisibility(View.INVISIBLE);
        }

        // A null memo leaves the label blank. After that, label changes come only from
        // StatusEvent.
        if (this.preferences.getMemoText() != null) {
            this.bottomHead.setText(this.preferences.getMemoText());
        } else {
            this.bottomHead.setText("");
        }

        this.flatClock = this.rootView.findViewById(R.id.clock);
        this.redClock = this.rootView.findViewById(R.id.clock5);
        this.customClock = this.rootView.findViewById(R.id.clock6);
        this.plainClock = this.rootView.findViewById(R.id.clock7);
        // Each view gets its own set of four drawables. customClock reuses the last drawable of
        // flatClock's set.
        this.flatClock.loadDrawables(R.drawable.sink_flatana_simpclock, R.drawable.sink_flatana_simphour, R.drawable.sink_flatana_simpminute, R.drawable.sink_flatana_simpsec);
        this.redClock.loadDrawables(R.drawable.sink_flatface_red, R.drawable.sink_flatredhour_hand, R.drawable.sink_flatredmin_hand, R.drawable.sink_flatred_sechand);
        this.customClock.loadDrawables(R.drawable.sink_cust_clock, R.drawable.sink_custhour, R.drawable.sink_custminute, R.drawable.sink_flatana_simpsec);
        this.plainClock.loadDrawables(R.drawable.sink_flatface, R.drawable.sink_flathour_hand, R.drawable.sink_flatminute_hand, R.drawable.sink_secneedle);
        // GONE views take no layout space. tintClocks still filters all four faces, so a clock
        // made visible later already has the current colour.
        this.flatClock.setVisibility(View.GONE);
        this.redClock.setVisibility(View.GONE);
        this.customClock.setVisibility(View.GONE);
        this.plainClock.setVisibility(View.VISIBLE);
        this.tintClocks();
        this.tv_date = this.rootView.findViewById(R.id.tv_date);
        this.updateDate();
        // Registering comes last because a sticky StatusEvent is delivered at once on the main
        // thread, and onMessageEvent dereferences bottomHead, batteryText and every clock.
        EventBus.getDefault().register(this);
        return this.rootView;
    }

    public void tintClocks() {
        // All four faces share one filter. MULTIPLY scales each channel by the colour, so with
        // 0xFFFF0000 white pixels turn red and black ones stay black.
        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(this.preferences.getClockColor(), PorterDuff.Mode.MULTIPLY);
        this.flatClock.face.setColorFilter(porterDuffColorFilter);
        this.redClock.face.setColorFilter(porterDuffColorFilter);
        this.customClock.face.setColorFilter(porterDuffColorFilter);
        this.plainClock.face.setColorFilter(porterDuffColorFilter);
    }

    public void updateDate() {
        // Locale.US keeps English names whatever the device language. The text is the abbreviated
        // weekday, a comma with no space, then a two-digit day and the full month name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM", Locale.US);
        String dateString = dateFormat.format(Calendar.getInstance().getTime());
        SimpleDateFormat weekFormatter = new SimpleDateFormat("EE", Locale.US);
        String weekString = weekFormatter.format(new Date());
        this.tv_date.setText(weekString + "," + dateString);
        this.tv_date.setTypeface(Typeface.createFromAsset(this.activity.getAssets(), "font_date.otf"));
    }

    @Override
    public void onDestroyView() {
        // onStop may already have unregistered, so the check avoids a second unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // After onCreateView the fragment is already registered, so this acts only on resumes that
        // follow onStop. EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        super.onResume();
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onStop();
    }

    /**
     * Because it is sticky, the latest StatusEvent is delivered again on every register, so
     * re-registering in onResume restores the current colours and label. It runs on the main thread
     * because it touches views.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN,
            sticky = true
    )
    public void onMessageEvent(StatusEvent event) {
        // Colour and battery are read from the preferences, not from the event. The event only
        // triggers the reread, so values not yet saved there are not shown.
        this.bottomHead.setTextColor(this.preferences.getClockColor());
        this.batteryText.setText(this.preferences.getBatteryLevel() + "% ");
        this.batteryText.setTextColor(this.preferences.getClockColor());
        this.tintClocks();
        // A null label clears the text. It does not fall back to getMemoText as onCreateView does.
        if (event.getLabel() != null) {
            this.bottomHead.setText(event.getLabel());
        } else {
            this.bottomHead.setText("");
        }

    }
}
