/*
 * Shows an analog clock face with a date line, a battery percentage and a memo caption, all tinted
 * with the clock colour from BlockerPrefs. onCreateView inflates the layout, loads drawables into
 * five SinkAnalogClock views, hides all but the dial one, fills the texts and then registers with
 * the default EventBus. Each sticky StatusEvent after that re-reads the colour and battery level
 * from prefs and replaces the caption with the event label. Registration is added again in
 * onResume and dropped in onStop and onDestroyView, so events only arrive while the views exist.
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

import com.ralbedex.apps.always.on.display.amoled2k17.R;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses.SinkAnalogClock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.blocker.prefs.BlockerPrefs;
import app.overlay.StatusEvent;

public class AnalogClockFragment2 extends Fragment {
    View rootView;
    SinkAnalogClock flatClock, redClock, customClock, plainClock, dialClock;
    TextView dateText, bottomHeadText,batteryText;
    /**
     * Host set in onAttach and used for prefs and font assets, so onCreateView relies on onAttach
     * having run first.
     */
    FragmentActivity activity;
    BlockerPrefs prefs;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a FragmentActivity.
        activity = (FragmentActivity) context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prefs = new BlockerPrefs(activity);
        rootView = inflater.inflate(R.layout.sinkana_clockfrag5, container, false);


        batteryText=rootView.findViewById(R.id.txt_battery);
        // The level gets a percent sign and a trailing space, so 80 is shown as "80% ".
        batteryText.setText(prefs.getBatteryLevel()+"% ");
        batteryText.setTextColor(prefs.getClockColor());
        bottomHeadText = rootView.findViewById(R.id.bottomHead);
        bottomHeadText.setTypeface(Typeface.createFromAsset(activity.getAssets(), "bebe_regular.ttf"));

        bottomHeadText.setTextColor(prefs.getClockColor());
        // A missing memo clears the caption instead of leaving whatever text the layout holds.
        if (prefs.getMemoText()!=null){
            bottomHeadText.setText(prefs.getMemoText());
        }else {
            bottomHeadText.setText("");
        }

        flatClock = rootView.findViewById(R.id.clock);
        redClock = rootView.findViewById(R.id.clock5);
        customClock = rootView.findViewById(R.id.clock6);
        plainClock = rootView.findViewById(R.id.clock7);
        dialClock = rootView.findViewById(R.id.clock8);


        // Each clock gets four drawable ids. The dial clock below reuses the flat clock's hand
        // drawables, and the custom clock reuses its second-hand drawable.
        flatClock.loadDrawables(R.drawable.sink_flatana_simpclock,
                R.drawable.sink_flatana_simphour, R.drawable.sink_flatana_simpminute,
                R.drawable.sink_flatana_simpsec);

        redClock.loadDrawables(R.drawable.sink_flatface_red, R.drawable.sink_flatredhour_hand,
                R.drawable.sink_flatredmin_hand, R.drawable.sink_flatred_sechand);

        customClock.loadDrawables(R.drawable.sink_cust_clock, R.drawable.sink_custhour,
                R.drawable.sink_custminute, R.drawable.sink_flatana_simpsec);



        plainClock.loadDrawables(R.drawable.sink_flatface, R.drawable.sink_flathour_hand,
                R.drawable.sink_flatminute_hand, R.drawable.sink_secneedle);

        dialClock.loadDrawables(R.drawable.sink_dialana5, R.drawable.sink_flatana_simphour,
                R.drawable.sink_flatana_simpminute, R.drawable.sink_flatana_simpsec);

        // only the dial clock is shown in this layout
        customClock.setVisibility(View.GONE);
        redClock.setVisibility(View.GONE);
        plainClock.setVisibility(View.GONE);
        flatClock.setVisibility(View.GONE);
        dialClock.setVisibility(View.VISIBLE);
        // Tints all five clocks, including the hidden ones, so any face made visible later already
        // matches the colour.
        applyClockColors();

dateText=rootView.findViewById(R.id.tv_date);
updateDate();

        // Registered last, after every view field is set, because a sticky StatusEvent already
        // posted is delivered during register and its handler touches the texts and clocks.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The isRegistered check avoids unregistering twice, since onStop may already have done
        // it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroyView();

    }


    @Override
    public void onResume() {
        // Re-registers after onStop. The check matters on the first resume right after
        // onCreateView, because EventBus throws when the same subscriber registers twice.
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
     * MAIN mode runs the handler on the UI thread so it can touch views. Sticky means the last
     * posted event is replayed on every register.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent event) {

        bottomHeadText.setTextColor(prefs.getClockColor());
        batteryText.setText(prefs.getBatteryLevel()+"% ");
        batteryText.setTextColor(prefs.getClockColor());
        applyClockColors();
        // A null label clears the caption, so any event without a label also removes the memo text
        // set at creation.
        if (event.getLabel() != null) {
            bottomHeadText.setText(event.getLabel());
        }else {

            bottomHeadText.setText("");
        }

    }

    /**
     * Builds one MULTIPLY filter from the clock colour: each face pixel is multiplied by it, so
     * white areas take the colour and black stays black. For example, colour 0xFFFF0000 turns a
     * white face red.
     */
    public void applyClockColors() {


        PorterDuffColorFilter colorFilter =
                new PorterDuffColorFilter(prefs.getClockColor(), PorterDuff.Mode.MULTIPLY);
        flatClock.face.setColorFilter(colorFilter);
        redClock.face.setColorFilter(colorFilter);
        customClock.face.setColorFilter(colorFilter);
        plainClock.face.setColorFilter(colorFilter);
        dialClock.face.setColorFilter(colorFilter);

    }


    /**
     * Builds the short English day name, a comma with no space, then the two-digit day and full
     * month name. Locale.US keeps the names in English whatever the device language is. The date
     * font is loaded from assets on every call.
     */
    public void updateDate() {
        Date currentTime = Calendar.getInstance().getTime();
        String month_date = new SimpleDateFormat("dd MMMM",Locale.US).format(currentTime);
        String day_name = new SimpleDateFormat("EE",Locale.US).format(new Date());
        dateText.setText(day_name + "," + month_date + "");
        dateText.setTypeface(Typeface.createFromAsset(activity.getAssets(), "font_date.otf"));

    }

}
