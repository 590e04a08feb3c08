/*
 * Shows a digital clock face with a date line, a battery percentage and a memo line, colored from
 * the values stored in BlockerPrefs. onAttach keeps the host activity, which onCreateView uses to
 * build the preferences, load asset fonts and pass to ClockStyleApplier for style 1 before
 * starting the clock it exposes through getS8Clock(). The fragment joins the default EventBus
 * last, and each StatusEvent then replaces the memo line with the event label and reapplies colors
 * through refreshColors. Registration follows the lifecycle: added in onCreateView and onResume,
 * removed in onStop and onDestroyView.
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

public class DigiClockFragment1 extends Fragment {
    BlockerPrefs settings;
    View rootView;
    FragmentActivity hostActivity;
    ClockStyleApplier clockHelper;
    RelativeLayout colorLayout;
    TextView bottomText;
    TextView dateView;
    LinearLayout clockLayout;
    TextView batteryText;

    public DigiClockFragment1() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assumes a FragmentActivity host; any other Context fails this cast. onAttach runs before
        // onCreateView, so hostActivity is set by the time it is used there.
        hostActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.sinkdigi_clockfrag1, container, false);
        settings = new BlockerPrefs(hostActivity);
        clockLayout = rootView.findViewById(R.id.linear_clock);

        batteryText = rootView.findViewById(R.id.txt_battery);
        // A stored level of 80 shows as "80% ", trailing space included; the number changes on
        // screen only when refreshColors runs.
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getClockColor());
        colorLayout = rootView.findViewById(R.id.rel_digi_col);
        bottomText = rootView.findViewById(R.id.bottomHead);
        bottomText.setTypeface(Typeface.createFromAsset(hostActivity.getAssets(), "bebe_regular.ttf"));
        bottomText.setTextColor(settings.getClockColor());
        bottomText.setText((settings.getMemoText() != null) ? settings.getMemoText() : "");
        dateView = rootView.findViewById(R.id.tv_date);
        // Runs after dateView is found, since updateDate writes to it; this class calls it nowhere
        // else, so the date stays as first drawn.
        updateDate();
        clockHelper = new ClockStyleApplier();
        clockHelper.applyClockStyle(1,clockLayout, hostActivity);
        // Started only here; refreshColors and onMessageEvent reapply style 1 but never call start
        // again.
        clockHelper.getS8Clock().start();
        // Registered after every field is set, because EventBus can hand a sticky StatusEvent to
        // the handler as soon as it registers, and that handler touches these views and
        // clockHelper.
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
        // The check skips the first resume, when onCreateView has already registered; EventBus
        // throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }

    public void refreshColors() {
        clockHelper.applyClockStyle(1,clockLayout, hostActivity);
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getClockColor());
        Drawable background = colorLayout.getBackground();
        // Tints the background in place by drawable type; a null background or any other drawable
        // type keeps its color.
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
        // For a Monday, 5 March this yields "Mon,05 March": US short day name, two-digit day and
        // full month name, joined by a comma with no space.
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
     * Sticky, so the latest StatusEvent is delivered again on each re-registration in onResume;
     * MAIN keeps these view updates on the UI thread. A null label clears the memo line.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent event) {
        bottomText.setTextColor(settings.getClockColor());
        refreshColors();
        if(event.getLabel() != null)
        {
            bottomText.setText( event.getLabel());
        }
        else {
            bottomText.setText("");
        }
    }

}
