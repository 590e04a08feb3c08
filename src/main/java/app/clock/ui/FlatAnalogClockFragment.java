/*
 * Shows a clock page with battery percent, a title line, the weekday and date, and four analog
 * clocks of which only the flat simple-faced one is visible. onCreateView fills every view from
 * stored settings and ends by registering with the default EventBus. Every sticky StatusEvent
 * after that recolors the text and faces, rereads the battery level and sets the title from the
 * event. onStop unregisters and onStart registers again, so coming back to the page replays the
 * latest sticky event.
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

public class FlatAnalogClockFragment extends Fragment {
    /**
     * Assigned in onAttach; the settings object and the font assets depend on it, so onCreateView
     * and updateDate need attachment first.
     */
    FragmentActivity activity;
    TextView titleView;
    TextView batteryView;
    SinkAnalogClock flatClock;
    SinkAnalogClock redClock;
    SinkAnalogClock customClock;
    SinkAnalogClock plainClock;
    BlockerPrefs settings;
    View rootView;

    TextView dateView;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        settings = new BlockerPrefs(activity);

        rootView = inflater.inflate(R.layout.sinkana_clockfrag4, container, false);

        batteryView =  rootView.findViewById(R.id.txt_battery);
        // A level of 80 gives "80% ", with a trailing space.
        batteryView.setText(settings.getBatteryLevel()+"% ");
        // getClockColor() serves as a color int, both for text here and for the face tint.
        batteryView.setTextColor(settings.getClockColor());

        titleView =  rootView.findViewById(R.id.bottomHead);
        titleView.setTypeface(Typeface.createFromAsset(activity.getAssets(),"bebe_regular.ttf"));

        titleView.setTextColor(settings.getClockColor());
        // With no memo the title is empty; a sticky event delivered at registration can then
        // overwrite the title with its label.
        if (settings.getMemoText() != null) {
            titleView.setText(settings.getMemoText() );
        } else {
            titleView.setText("");
        }



        // All four ids must exist in this layout, since each clock is loaded and tinted even while
        // hidden, and a missing one ends in a NullPointerException.
        flatClock= rootView.findViewById(R.id.clock);
        redClock= rootView.findViewById(R.id.clock5);
        customClock= rootView.findViewById(R.id.clock6);
        plainClock= rootView.findViewById(R.id.clock7);


        flatClock.loadDrawables(R.drawable.sink_flatana_simpclock, R.drawable.sink_flatana_simphour,
                R.drawable.sink_flatana_simpminute, R.drawable.sink_flatana_simpsec);

        redClock.loadDrawables(R.drawable.sink_flatface_red,
                R.drawable.sink_flatredhour_hand, R.drawable.sink_flatredmin_hand,
                R.drawable.sink_flatred_sechand);

        customClock.loadDrawables(R.drawable.sink_cust_clock, R.drawable.sink_custhour,
                R.drawable.sink_custminute, R.drawable.sink_flatana_simpsec);

        plainClock.loadDrawables(R.drawable.sink_flatface, R.drawable.sink_flathour_hand,
                R.drawable.sink_flatminute_hand, R.drawable.sink_secneedle);

        // Only flatClock stays on screen; the three GONE clocks take no layout space.
        customClock.setVisibility(View.GONE);
        redClock.setVisibility(View.GONE);
        plainClock.setVisibility(View.GONE);
        flatClock.setVisibility(View.VISIBLE);

        // Must follow the four clock assignments, because it touches each clock's face.
        applyColorFilter();


        dateView = rootView.findViewById(R.id.tv_date);
        updateDate();


        // Kept last because registering delivers the newest sticky StatusEvent right away, and
        // onMessageEvent needs titleView, batteryView and the clocks set.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // EventBus rejects a second registration with an exception; this branch registers again
        // only after onStop has removed it.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        super.onStart();
    }
    public void applyColorFilter() {
        // A single MULTIPLY filter tints all four faces, the hidden ones included; each face pixel
        // is multiplied per channel by the clock color, so white becomes that color and black
        // stays black.
        PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(settings.getClockColor(),
                PorterDuff.Mode.MULTIPLY);
        flatClock.face.setColorFilter(porterDuffColorFilter);
        redClock.face.setColorFilter(porterDuffColorFilter);
        customClock.face.setColorFilter(porterDuffColorFilter);
        plainClock.face.setColorFilter(porterDuffColorFilter);
    }




    public void updateDate() {
        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM", Locale.US);
        String dateString = sdf.format(currentTime);
        // With the US locale, "EE" yields a short weekday, and the comma has no space after it,
        // giving text such as "Mon,05 March".
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("EE", Locale.US);
        String dayOfTheWeek = simpleDateformat.format(new Date());
        dateView.setText(dayOfTheWeek + "," + dateString);
        dateView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "font_date.otf"));
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent event) {

        // Color and battery level are taken fresh from settings; the event contributes only its
        // label, and a null label empties the title.
        titleView.setTextColor(settings.getClockColor());
        batteryView.setText(settings.getBatteryLevel()+"% ");
        batteryView.setTextColor(settings.getClockColor());
        applyColorFilter();

        if (event.getLabel() != null) {
            titleView.setText(event.getLabel());
        } else {
            titleView.setText("");
        }
    }
}
