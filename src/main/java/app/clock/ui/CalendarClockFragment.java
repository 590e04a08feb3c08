/*
 * Shows a month calendar, a digital clock, the date with year, a battery percentage and a memo
 * caption, coloured from BlockerPrefs. onCreateView sets the MaterialCalendarView up as a fixed
 * grid without a title bar and adds two decorators that colour Sundays red and today blue. After
 * the views are filled, it registers with the default EventBus. Each sticky StatusEvent then
 * reapplies the clock colour to the caption, clock and battery text, refreshes the battery value
 * and swaps the caption for the event label. Registration is re-added in onResume and removed in
 * onStop and onDestroyView.
 */
package app.clock.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.ralbedex.apps.always.on.display.amoled2k17.R;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses.SinkCustDigitalClock;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.blocker.prefs.BlockerPrefs;
import app.overlay.StatusEvent;

public class CalendarClockFragment extends Fragment {
    View rootView;
    RelativeLayout clockLayout;
    TextView dateText, bottomHeadText,batteryText;
    SinkCustDigitalClock liveClock;
    /**
     * Host set in onAttach. onCreateView needs it for prefs and font assets, so onAttach must run
     * first.
     */
    FragmentActivity activity;
    BlockerPrefs prefs;

    MaterialCalendarView calendarView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a FragmentActivity.
        activity = (FragmentActivity) context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prefs = new BlockerPrefs(activity);
        rootView = inflater.inflate(R.layout.sinkcalender_clockfrag, container, false);
        clockLayout = rootView.findViewById(R.id.linearLayout_clock);

        calendarView = rootView.findViewById(R.id.calendarView);
        // With paging off and the top bar hidden, the view stays on the month it opens on, with no
        // title or arrows to change it.
        calendarView.setPagingEnabled(false);
        calendarView.setTopbarVisible(false);
        calendarView.setSelectionColor(getResources().getColor(R.color.white));
        calendarView.setWeekDayTextAppearance(R.style.CustomTextAppearanceCal);
        calendarView.setDateTextAppearance(R.style.CustomTextAppearanceCalDay);
        liveClock = rootView.findViewById(R.id.liveTime);
        // The digital clock text shares the stored clock colour with the battery and caption
        // texts.
        liveClock.setTextColor(prefs.getClockColor());
        batteryText=rootView.findViewById(R.id.txt_battery);
        // The level gets a percent sign and a trailing space, so 80 is shown as "80% ".
        batteryText.setText(prefs.getBatteryLevel()+"% ");
        batteryText.setTextColor(prefs.getClockColor());

        bottomHeadText = rootView.findViewById(R.id.bottomHead);
        bottomHeadText.setTypeface(Typeface.createFromAsset(activity.getAssets(), "bebe_regular.ttf"));
        bottomHeadText.setTextColor(prefs.getClockColor());


        // Sundays in red
        calendarView.addDecorator(new DayViewDecorator() {
            // Puts a red foreground span on every day that the predicate below accepts.
            @Override
            public void decorate(DayViewFacade dayViewFacade) {
                dayViewFacade.addSpan(new ForegroundColorSpan(Color.RED));
            }

            // Called once per shown day. The test compares that day's DAY_OF_WEEK with
            // Calendar.SUNDAY, so it follows the weekday itself and not its column in the grid.
            @Override
            public boolean shouldDecorate(CalendarDay day) {

                //Return true if you want your decorator to decorate this day!
                return day.getCalendar().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
            }
        });
        // today highlighted in blue
        calendarView.addDecorator(new DayViewDecorator() {
            @Override
            public void decorate(DayViewFacade view) {
                view.addSpan(new ForegroundColorSpan(Color.parseColor("#2c7af7")));
            }

            @Override
            public boolean shouldDecorate(CalendarDay day) {
                // Today is taken fresh on each call, so every check compares against the date at
                // the moment the decorator runs.
                CalendarDay today = CalendarDay.today();
                // With no current day available, nothing is marked.
                if (today == null)
                    return false;
                else
                    return today.equals(day);

            }
        });
        // A missing memo clears the caption instead of leaving the layout's text.
        if (prefs.getMemoText()!=null){
            bottomHeadText.setText(prefs.getMemoText());
        }else {
            bottomHeadText.setText("");
        }

        dateText = rootView.findViewById(R.id.tv_date);
        updateDateWithYear();

        // Asks the clock container to redraw after its children were set up.
        clockLayout.invalidate();


        // Registered last, because a sticky StatusEvent already posted is delivered during
        // register and its handler uses bottomHeadText, liveClock and batteryText.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The check avoids unregistering twice after onStop has already done it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroyView();

    }


    @Override
    public void onResume() {
        // The check prevents the exception EventBus throws when the same subscriber registers
        // twice, as on the first resume right after onCreateView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();

    }





    /**
     * Builds the date line as the short English day name, a comma, the two-digit day and full
     * month, then a space and the four-digit year. Locale.US fixes the names to English. The font
     * is reloaded on each call.
     */
    public void updateDateWithYear() {
        Date currentTime = Calendar.getInstance().getTime();
        String month_date = new SimpleDateFormat("dd MMMM",Locale.US).format(currentTime);
        String day_name = new SimpleDateFormat("EE",Locale.US).format(new Date());
        String year = new SimpleDateFormat("yyyy",Locale.US).format(currentTime);
        dateText.setText(day_name + "," + month_date + " " + year);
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
     * Runs on the UI thread, and the last posted event is replayed on every register.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent event) {

        bottomHeadText.setTextColor(prefs.getClockColor());
        // A null label clears the caption, replacing the memo text shown at creation.
        if (event.getLabel() != null) {
            bottomHeadText.setText(event.getLabel());
        }else {

            bottomHeadText.setText("");
        }
        bottomHeadText.setTextColor(prefs.getClockColor());
        liveClock.setTextColor(prefs.getClockColor());
        batteryText.setText(prefs.getBatteryLevel()+"% ");
        batteryText.setTextColor(prefs.getClockColor());



    }
}
