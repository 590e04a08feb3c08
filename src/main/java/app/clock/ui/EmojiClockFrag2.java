/*
 * Shows a clock face made of a live time view, a battery readout, a headline and a date, all
 * tinted with the color held in BlockerPrefs. onCreateView inflates sinkemojiclock_frag2, fills
 * the views from the prefs, and then registers with the default EventBus. Each StatusEvent sent to
 * onMessageEvent reads the color and battery again and puts the event's label in the headline.
 * Events arrive only between a register call (in onCreateView or onResume) and the next onStop or
 * onDestroyView.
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

public class EmojiClockFrag2 extends Fragment {

    View rootView;
    /**
     * Created again in each onCreateView; it supplies the clock color, battery level and memo
     * text.
     */
    BlockerPrefs settings;
    FragmentActivity activity;
    SinkCustDigitalClock liveClockView;
    TextView bottomHeadView;

    TextView batteryView;
    TextView dateView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so the host is ready for BlockerPrefs and the asset
        // fonts; a host that is not a FragmentActivity makes this cast throw ClassCastException.
        activity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        settings = new BlockerPrefs(activity);
        rootView = inflater.inflate(R.layout.sinkemojiclock_frag2,container,false);
        liveClockView = rootView.findViewById(R.id.liveTime);
        // The int from getClockColor() is used as the text color here and for every other tinted view.
        liveClockView.setTextColor(settings.getClockColor());
        batteryView = rootView.findViewById(R.id.txt_battery);
        // A level of 87 shows as "87% ", trailing space included; onMessageEvent writes the same
        // format.
        batteryView.setText(settings.getBatteryLevel() + "% ");
        batteryView.setTextColor(settings.getClockColor());
        bottomHeadView = rootView.findViewById(R.id.bottomHead);

        // The font is read from the app's assets each time the view is created.
        bottomHeadView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "bebe_regular.ttf"));
        bottomHeadView.setTextColor(settings.getClockColor());
        // A null memo becomes an empty string, so the headline shows nothing instead of null.
        if (settings.getMemoText() != null) {
            bottomHeadView.setText(settings.getMemoText());
        } else {
            bottomHeadView.setText("");
        }
        dateView = rootView.findViewById(R.id.tv_date);
        updateDate();

        // Registration comes after every view field is set, because a StatusEvent already posted
        // as sticky is delivered during register and its handler writes to these views; its label
        // then replaces the memo text set above.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // unregister runs only while isRegistered is true, so a second call here does nothing extra.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // register runs only while isRegistered is false, so coming back here does not repeat it.
        if (!EventBus.getDefault().isRegistered(this)) {
            // onStop unregisters, so on return this registers again and the latest sticky event is
            // redelivered, bringing colors, battery and label up to date.
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }
    /**
     * Empty hook, called by onMessageEvent after colors and battery are refreshed and before the
     * label is set.
     */
    public void onAfterUpdate() {
    }

    /**
     * Builds weekday, comma, day and full month name with no space, e.g. "Tue,05 March"; it runs
     * from onCreateView, and onMessageEvent does not refresh it.
     */
    public void updateDate() {

        final Locale locale;

        final Calendar calendar = Calendar.getInstance();


        final Date date = calendar.getTime();
        // Fixed to US so the weekday and month names stay in English whatever the device locale
        // is.
        locale =  Locale.US;

        final String formattedDate = new SimpleDateFormat("dd MMMM", locale).format(date);


        final String formattedDay = new SimpleDateFormat("EE", locale).format(new Date());

        final String dateText = formattedDay + ","+ formattedDate;









        dateView.setText(dateText);
        // The date font is loaded from assets again on every call.
        dateView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "font_date.otf"));

    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            // Once stopped, the fragment gets no StatusEvent until onResume registers it again.
            EventBus.getDefault().unregister(this);
        }

        super.onStop();
    }

    /**
     * MAIN runs the handler on the UI thread, which view updates need; sticky also hands over the
     * last posted StatusEvent at each registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(StatusEvent event) {

        // The colors and battery are refreshed only when settings exists; the label below is
        // applied in either case.
        if (settings != null) {
            bottomHeadView.setTextColor(settings.getClockColor());
            liveClockView.setTextColor(settings.getClockColor());
            batteryView.setText(settings.getBatteryLevel() + "% ");
            batteryView.setTextColor(settings.getClockColor());
        }
        onAfterUpdate();

        // A null label clears the headline, so after any event the memo text from onCreateView is
        // replaced by what the event carries.
        if (event.getLabel() != null) {
            bottomHeadView.setText(event.getLabel());
        } else {
            bottomHeadView.setText("");
        }
    }



}
