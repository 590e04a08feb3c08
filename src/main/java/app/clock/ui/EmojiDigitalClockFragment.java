/*
 * Shows a digital clock page with the time, battery percent, a title line and the weekday and
 * date, all colored with the stored clock color. onCreateView builds the views from settings and
 * then registers with the default EventBus. Each sticky StatusEvent afterwards recolors the text,
 * rereads the battery level and sets the title from the event's label. Registration is dropped in
 * onStop and restored in onStart.
 */
package app.clock.ui;

import android.content.Context;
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
import com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses.SinkCustDigitalClock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EmojiDigitalClockFragment extends Fragment {
    /**
     * Assigned in onAttach and needed by onCreateView and updateDate for the settings object and
     * font assets.
     */
    FragmentActivity activity;
    TextView titleView;
    TextView batteryView;
    SinkCustDigitalClock timeView;
    BlockerPrefs settings;
    View rootView;
    TextView dateView;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity=(FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        settings =new BlockerPrefs(activity);

        rootView = inflater.inflate(R.layout.sinkemojiclock_frag9, container, false);




        timeView= rootView.findViewById(R.id.liveTime);
        // This page has no face tint, so the clock color reaches the time only as text color, here
        // and again in onMessageEvent.
        timeView.setTextColor(settings.getClockColor());
        batteryView =  rootView.findViewById(R.id.txt_battery);
        // Reads like "80% " for a level of 80, with a trailing space.
        batteryView.setText(settings.getBatteryLevel()+"% ");
        batteryView.setTextColor(settings.getClockColor());

        titleView =  rootView.findViewById(R.id.bottomHead);
        titleView.setTypeface(Typeface.createFromAsset(activity.getAssets(),"bebe_regular.ttf"));

        titleView.setTextColor(settings.getClockColor());
        // A null memo shows an empty title until a sticky event may supply a label.
        if (settings.getMemoText() != null) {
            titleView.setText(settings.getMemoText() );
        } else {
            titleView.setText("");
        }


        dateView = rootView.findViewById(R.id.tv_date);

        updateDate();


        // Done after all views are assigned, since EventBus delivers the last sticky StatusEvent
        // during register and onMessageEvent writes to titleView, timeView and batteryView.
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
        // Skips registering when already registered, because a second register throws in EventBus;
        // it re-registers only after onStop.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        super.onStart();
    }
    /**
     * Kept only so onMessageEvent can call it the same way the analog pages do; here it changes
     * nothing.
     */
    public void applyColorFilter() {
        // the digital clock has no face to tint
    }




    public void updateDate() {
        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM", Locale.US);
        String dateString = sdf.format(currentTime);
        // The US locale "EE" pattern gives a short weekday name, joined to the date without a
        // space, as in "Mon,05 March".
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

        // Colors and battery are reread from settings on every event; only the title text depends
        // on the event itself.
        titleView.setTextColor(settings.getClockColor());
        timeView.setTextColor(settings.getClockColor());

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
