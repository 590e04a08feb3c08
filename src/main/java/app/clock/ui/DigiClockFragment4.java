/*
 * Shows a digital clock face styled by ClockStyleApplier as style 3, with date, battery percentage
 * and a memo line in the clock color from BlockerPrefs. onCreateView fills the views and then
 * leaves the styling and background tint to refreshColors, so one method covers both first draw
 * and later updates; no clock object is started. Each StatusEvent from the default EventBus
 * rewrites the battery text, sets the memo line from the event label and calls refreshColors.
 * Registration is added in onCreateView and onResume and removed in onStop and onDestroyView.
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

public class DigiClockFragment4 extends Fragment {
    BlockerPrefs settings;
    View rootView;
    FragmentActivity hostActivity;
    ClockStyleApplier clockHelper;
    RelativeLayout colorLayout;
    TextView bottomText;
    TextView dateView;
    LinearLayout clockLayout;
    TextView batteryText;

    public DigiClockFragment4() {
        // Required empty public constructor
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for onCreateView, which needs it for BlockerPrefs, the asset fonts and
        // ClockStyleApplier; the cast requires a FragmentActivity host.
        hostActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        settings = new BlockerPrefs(hostActivity);
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.sinkdigi_clockfrag4, container, false);
        clockLayout = rootView.findViewById(R.id.linear_clock);
        colorLayout = rootView.findViewById(R.id.rel_digi_col);
        batteryText = rootView.findViewById(R.id.txt_battery);
        // refreshColors at the end of this method writes the same text again.
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getClockColor());
        bottomText = rootView.findViewById(R.id.bottomHead);
        bottomText.setTypeface(Typeface.createFromAsset(hostActivity.getAssets(), "bebe_regular.ttf"));
        bottomText.setTextColor(settings.getClockColor());
        bottomText.setText((settings.getMemoText() != null) ? settings.getMemoText() : "");
        dateView = rootView.findViewById(R.id.tv_date);
        // The date is set once here and not updated again by this class.
        updateDate();
        clockHelper  = new ClockStyleApplier();
        // Must follow the clockHelper assignment above, since refreshColors calls it first; it
        // applies style 3 and tints colorLayout.
        refreshColors();


        // Last, because a sticky StatusEvent can be delivered during this call and the handler
        // uses every field set above.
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
        // The check avoids a second register right after onCreateView's, which EventBus would
        // reject with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }

    public void refreshColors() {
        clockHelper.applyClockStyle(3,clockLayout, hostActivity);
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getClockColor());

        // Recolored in place by drawable type: a ShapeDrawable through its paint, the other two
        // through setColor, anything else left as is.
        Drawable background = colorLayout.getBackground();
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
        // A Friday, 1 August gives "Fri,01 August", in English whatever the device locale.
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
     * Sticky, so re-registering in onResume replays the latest event; MAIN keeps the view writes
     * on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent event) {
        bottomText.setTextColor(settings.getClockColor());
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getClockColor());
        if(event.getLabel() != null)
        {
            bottomText.setText( event.getLabel());
        }
        else {
            bottomText.setText("");
        }
        // Applies style 3 and tints the background after the label is set; it also writes the
        // battery text once more.
        refreshColors();
    }

}
