/*
 * Builds an emoji clock face whose live time, battery and header views take the saved clock
 * colour, and keeps them updated from StatusEvent messages on the default EventBus. onCreateView
 * reads BlockerPrefs, sets the date once and registers for events last. onStop and onDestroy
 * unregister, and onStart registers again. Unlike the other faces, onMessageEvent recolours the
 * views and rewrites the battery text itself.
 */
package app.clock.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

/**
 * Emoji clock face with no ClockStyleApplier and no column background. The live time, header and
 * battery text take the colour from settings.getClockColor().
 */
public class EmojiClockFragment10 extends Fragment {
    TextView headerView, batteryView, dateView;
    LinearLayout linearLayout;
    FragmentActivity hostActivity;
    BlockerPrefs settings;
    View rootView;
    /**
     * Recoloured in onCreateView and again on every StatusEvent.
     */
    SinkCustDigitalClock liveTimeClock;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a FragmentActivity makes this cast throw ClassCastException.
        hostActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        settings = new BlockerPrefs(hostActivity);

        // With attachToRoot false the fragment manager attaches the view to the container.
        rootView = inflater.inflate(R.layout.sinkemojiclock_frag10, container, false);
        linearLayout = rootView.findViewById(R.id.linear_clock);

        liveTimeClock = rootView.findViewById(R.id.liveTime);
        liveTimeClock.setTextColor(settings.getClockColor());


        batteryView = rootView.findViewById(R.id.txt_battery);
        // Shows level 42 as "42% ", with a trailing space.
        batteryView.setText(settings.getBatteryLevel() + "% ");
        batteryView.setTextColor(settings.getClockColor());

        headerView = rootView.findViewById(R.id.bottomHead);

        headerView.setTypeface(Typeface.createFromAsset(hostActivity.getAssets(), "bebe_regular.ttf"));
        headerView.setTextColor(settings.getClockColor());

        // An absent memo leaves the header empty; a sticky event at registration may set it
        // immediately.
        if (settings.getMemoText() != null) {
            headerView.setText(settings.getMemoText());
        } else
            headerView.setText("");

        dateView = rootView.findViewById(R.id.tv_date);
        updateDate(); // Set initial date

        // Comes after all view assignments because a pending sticky StatusEvent is delivered
        // inside register() and the handler uses liveTimeClock, batteryView and headerView.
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
        // onCreateView has already registered before the first start, and EventBus throws on a
        // repeated register of the same object.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
    }

    /**
     * Has an empty body; onMessageEvent does the battery and colour updates itself before calling
     * it.
     */
    public void refreshBattery(){
    }
    /**
     * Run once from onCreateView, producing text like "Sat,07 " plus the full English month name.
     * There is no space after the comma.
     */
    public void updateDate() {
        // Get the current date
        Date currentDate = Calendar.getInstance().getTime();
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
        // Event delivery stops while the fragment is stopped; sticky delivery on restart catches
        // up.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * sticky replays the last StatusEvent on each registration; MAIN keeps the view setters on the
     * UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent event) {
        headerView.setTextColor(settings.getClockColor());
        liveTimeClock.setTextColor(settings.getClockColor());
        batteryView.setText(settings.getBatteryLevel() + "% ");
        batteryView.setTextColor(settings.getClockColor());
        refreshBattery();
        // The label is applied after the colours; a null label clears the header instead of
        // restoring the memo.
        if (event.getLabel() != null)
            headerView.setText(event.getLabel());
        else
            headerView.setText("");
    }
}
