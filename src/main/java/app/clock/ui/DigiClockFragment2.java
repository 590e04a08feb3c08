/*
 * Builds a digital clock face: date, battery percentage and memo line in the clock color from
 * BlockerPrefs, with the clock layout styled by ClockStyleApplier as style 2. onAttach stores the
 * host activity that onCreateView needs for the preferences, asset fonts and the style helper. No
 * clock object is started after styling. StatusEvents from the default EventBus set the memo line
 * first and then call refreshColors; registration is added in onCreateView and onResume and
 * dropped in onStop and onDestroyView.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.blocker.prefs.BlockerPrefs;
import app.overlay.StatusEvent;
import com.ralbedex.apps.always.on.display.amoled2k17.R;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses.ClockStyleApplier;

public class DigiClockFragment2 extends Fragment {
    BlockerPrefs settings;
    View rootView;
    FragmentActivity hostActivity;
    ClockStyleApplier clockHelper;
    RelativeLayout colorLayout;
    TextView bottomText;
    TextView dateView;
    LinearLayout clockLayout;
    TextView batteryText;

    public DigiClockFragment2() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Relies on hostActivity from onAttach; the cast there requires a FragmentActivity host.
        settings = new BlockerPrefs(hostActivity);
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.sinkdigi_clockfrag2, container, false);
        clockLayout = rootView.findViewById(R.id.linear_clock);
        batteryText = rootView.findViewById(R.id.txt_battery);
        // Shows the stored level plus "% ", so 42 becomes "42% ".
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getClockColor());
        colorLayout = rootView.findViewById(R.id.rel_digi_col);
        bottomText = rootView.findViewById(R.id.bottomHead);
        bottomText.setTypeface(Typeface.createFromAsset(hostActivity.getAssets(), "bebe_regular.ttf"));
        bottomText.setTextColor(settings.getClockColor());
        // A null memo is shown as an empty line.
        bottomText.setText((settings.getMemoText() != null) ? settings.getMemoText() : "");
        dateView = rootView.findViewById(R.id.tv_date);
        // Date and weekday are written once here and not updated later by this class.
        updateDate();
        clockHelper  = new ClockStyleApplier();
        // Style 2 must match the number in refreshColors, which reapplies it on every event.
        clockHelper.applyClockStyle(2,clockLayout, hostActivity);

        // Last step on purpose: a pending sticky StatusEvent can reach onMessageEvent during
        // registration, and that handler needs bottomText, settings and clockHelper already set.
        EventBus.getDefault().register(this);
        return rootView;
    }

    // Lifecycle callback: stop listening for status events
    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }


    // Lifecycle callback: listen for status events again
    @Override
    public void onResume() {
        // Restores event delivery after onStop; guarded since onCreateView registered just before
        // the first resume and a second register would throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }

    public void refreshColors() {
        clockHelper.applyClockStyle(2,clockLayout, hostActivity);
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getClockColor());
        Drawable background = colorLayout.getBackground();
        // Only ShapeDrawable, GradientDrawable and ColorDrawable backgrounds are recolored, each
        // through its own setter; other types and null are skipped.
        if(background instanceof ShapeDrawable)
        {
            ((ShapeDrawable)background).getPaint().setColor(settings.getClockColor());
        }
        else if(background instanceof GradientDrawable)
        {
            ((GradientDrawable)background).setColor(settings.getClockColor());
        }
        else if(background instanceof ColorDrawable)
        {
            ((ColorDrawable)background).setColor(settings.getClockColor());
        }

    }
    public void updateDate()
    {
        Date currentDate = Calendar.getInstance().getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMMM", Locale.US);
        String stringDate = formatter.format(currentDate);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EE", Locale.US);
        String dayOfTheWeek = simpleDateFormat.format(new Date());
        // Gives for example "Tue,14 June"; Locale.US keeps English names on any device locale.
        dateView.setText(dayOfTheWeek+","+stringDate);
        dateView.setTypeface(Typeface.createFromAsset(hostActivity.getAssets(), "font_date.otf"));
    }

    // Lifecycle callback: stop listening for status events
    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }
    /**
     * Sticky delivery means each re-registration replays the last StatusEvent, so the label and
     * colors catch up after the fragment returns.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent event) {
        bottomText.setTextColor(settings.getClockColor());
        if(event.getLabel() != null)
        {
            bottomText.setText( event.getLabel());
        }
        else {
            bottomText.setText("");
        }
        // Runs after the label is set, restyling the clock and recoloring the battery text and
        // background.
        refreshColors();
    }

}
