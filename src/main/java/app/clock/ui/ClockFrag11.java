/*
 * Inflates the sinkemojiclock_frag11 layout and fills its clock color, battery percentage, header
 * and date from BlockerPrefs. It then listens on the default EventBus for StatusEvent, which
 * refreshes the colors, battery and header. Registration runs from the end of onCreateView to
 * onStop, and again from each onResume. onDestroyView unregisters if registration is still active.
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

public class ClockFrag11 extends Fragment {
    FragmentActivity activity;
    View rootView;
    TextView headText,dateText,batteryText;
    BlockerPrefs settings;
    SinkCustDigitalClock liveTimeClock;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every later use of activity depends on this cast, which fails with ClassCastException
        // for any other kind of Context.
        this.activity=(FragmentActivity)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        settings= new BlockerPrefs(activity);

        this.rootView = inflater.inflate(R.layout.sinkemojiclock_frag11, container, false);
        liveTimeClock= rootView.findViewById(R.id.liveTime);
        // getClockColor supplies the text color for the clock, battery and header views alike.
        liveTimeClock.setTextColor(settings.getClockColor());

        batteryText=rootView.findViewById(R.id.txt_battery);
        // The percentage is read once here and again on each event; a level of 45 shows as "45% ".
        batteryText.setText(settings.getBatteryLevel()+"% ");
        batteryText.setTextColor(settings.getClockColor());
        headText = this.rootView.findViewById(R.id.bottomHead);
        headText.setTypeface(Typeface.createFromAsset(activity.getAssets(), "bebe_regular.ttf"));

        headText.setTextColor(settings.getClockColor());
        // When no memo is stored, the header is set to an empty string.
        if (settings.getMemoText()!=null){
            headText.setText(settings.getMemoText());
        }else {
            headText.setText("");
        }

        dateText = this.rootView.findViewById(R.id.tv_date);
        // The date is written only here, since onMessageEvent never calls updateDate, so it stays
        // as it was when the view was built.
        updateDate();
        // Register must follow the view lookups, because a stored sticky event reaches
        // onMessageEvent during this call.
        EventBus.getDefault().register(this);
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        // Usually onStop has already unregistered, so the check prevents a second unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Re-registering after onStop replays the last sticky StatusEvent. The check avoids the
        // exception EventBus raises when the subscriber registered in onCreateView is registered
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }

    public void updateClock(){
    }

    public void updateDate(){

        // "EE" gives a short day name and "dd MMMM" a two-digit day with the full month, for
        // example "Fri,12 July".
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM", Locale.US);
        String dateString = dateFormat.format(date);
        SimpleDateFormat dayFormat = new SimpleDateFormat("EE", Locale.US);
        String dayOfWeek = dayFormat.format(new Date());
        dateText.setText(dayOfWeek+","+dateString);

        dateText.setTypeface(Typeface.createFromAsset(activity.getAssets(), "font_date.otf"));
    }


    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * Delivery on the main thread lets the handler change views directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent event) {
        headText.setTextColor(settings.getClockColor());
        liveTimeClock.setTextColor(settings.getClockColor());
        batteryText.setText(settings.getBatteryLevel()+"% ");
        batteryText.setTextColor(settings.getClockColor());
        updateClock();

        // A null label empties the header and discards any memo set in onCreateView.
        if (event.getLabel() != null) {
            headText.setText(event.getLabel());
        }
        else
        {
            headText.setText("");
        }

    }
}
