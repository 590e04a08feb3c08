/*
 * Builds a digital clock page in which a SinkCustDigitalClock, the battery text and a memo label
 * are all coloured from BlockerPrefs, with a date line below. It keeps the analog page's EventBus
 * pattern. The page registers in onCreateView and onResume and unregisters in onStop and
 * onDestroyView, each step guarded by isRegistered. A sticky StatusEvent rereads colour and
 * battery from the preferences and replaces the label with the event's.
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

public class DigitalClockFragment7 extends Fragment {
    View rootView;
    FragmentActivity activity;
    BlockerPrefs preferences;
    TextView batteryText;
    TextView tv_date;
    TextView bottomHead;
    SinkCustDigitalClock  liveTime;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is a FragmentActivity, and
        // preferences and assets depend on this field.
        this.activity = (FragmentActivity)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.preferences = new BlockerPrefs(this.activity);
        this.rootView = inflater.inflate(R.layout.sinkemojiclock_frag7, container, false);
        this.liveTime = this.rootView.findViewById(R.id.liveTime);
        // liveTime takes the clock colour as its text colour. There are no faces to tint on this
        // page.
        this.liveTime.setTextColor(this.preferences.getClockColor());
        this.batteryText = this.rootView.findViewById(R.id.txt_battery);
        // A stored level of 85 shows as "85% ", with a trailing space.
        this.batteryText.setText(this.preferences.getBatteryLevel() + "% ");
        this.batteryText.setTextColor(this.preferences.getClockColor());
        this.bottomHead = this.rootView.findViewById(R.id.bottomHead);
        this.bottomHead.setTypeface(Typeface.createFromAsset(this.activity.getAssets(), "bebe_regular.ttf"));
        this.bottomHead.setTextColor(this.preferences.getClockColor());
        // A null memo leaves the label blank until a StatusEvent supplies one.
        if (this.preferences.getMemoText() != null) {
            this.bottomHead.setText(this.preferences.getMemoText());
        } else {
            this.bottomHead.setText("");
        }

        this.tv_date = this.rootView.findViewById(R.id.tv_date);
        this.updateDate();
        // Registered last because the sticky event is delivered immediately and onMessageEvent
        // touches liveTime, batteryText and bottomHead.
        EventBus.getDefault().register(this);
        return this.rootView;
    }

    /**
     * It has no body, so the call from onMessageEvent changes nothing on this page.
     */
    public void tintClocks() {
    }

    public void updateDate() {
        // Locale.US gives English names, e.g. an abbreviated weekday, a comma without a space, a
        // two-digit day and the full month name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM", Locale.US);
        String dateString = dateFormat.format(Calendar.getInstance().getTime());
        SimpleDateFormat weekFormatter = new SimpleDateFormat("EE", Locale.US);
        String weekString = weekFormatter.format(new Date());
        this.tv_date.setText(weekString + "," + dateString);
        this.tv_date.setTypeface(Typeface.createFromAsset(this.activity.getAssets(), "font_date.otf"));
    }

    @Override
    public void onDestroyView() {
        // Skipped if onStop has already unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Already registered after onCreateView, so this only re-registers after onStop. A second
        // register would throw.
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

    @Subscribe(
            threadMode = ThreadMode.MAIN,
            sticky = true
    )
    public void onMessageEvent(StatusEvent event) {
        this.bottomHead.setTextColor(this.preferences.getClockColor());
        // liveTime is recoloured here directly because tintClocks does nothing.
        this.liveTime.setTextColor(this.preferences.getClockColor());
        this.batteryText.setText(this.preferences.getBatteryLevel() + "% ");
        this.batteryText.setTextColor(this.preferences.getClockColor());
        this.tintClocks();
        // A null label empties the bottom text rather than restoring getMemoText.
        if (event.getLabel() != null) {
            this.bottomHead.setText(event.getLabel());
        } else {
            this.bottomHead.setText("");
        }

    }
}
