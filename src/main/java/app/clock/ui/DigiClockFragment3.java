/*
 * Shows a clock-only face: ClockStyleApplier styles the clock layout as style 0 and its
 * getNewClockStyle() result is started, while the battery row and date view are hidden. The memo
 * line and the colorLayout background follow the clock color from BlockerPrefs. Each StatusEvent
 * from the default EventBus reapplies style 0, starts that clock again, sets the memo text from
 * the event label and then recolors through refreshColors. EventBus registration is added in
 * onCreateView and onResume and dropped in onStop and onDestroyView.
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.blocker.prefs.BlockerPrefs;
import app.overlay.StatusEvent;
import com.ralbedex.apps.always.on.display.amoled2k17.R;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses.ClockStyleApplier;

public class DigiClockFragment3 extends Fragment {
    BlockerPrefs settings;
    View rootView;
    FragmentActivity hostActivity;
    ClockStyleApplier clockHelper;
    RelativeLayout batteryLayout;
    TextView bottomText;
    RelativeLayout colorLayout;
    TextView dateView;
    LinearLayout clockLayout;
    TextView batteryText;

    public DigiClockFragment3() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Must be a FragmentActivity; it supplies the preferences, the asset font and the context
        // for ClockStyleApplier.
        hostActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        settings = new BlockerPrefs(hostActivity);
        rootView = inflater.inflate(R.layout.sinkdigi_clockfrag3, container, false);
        clockLayout = rootView.findViewById(R.id.linear_clock);
        colorLayout = rootView.findViewById(R.id.rel_digi_col);
        batteryText = rootView.findViewById(R.id.txt_battery);
        // Battery text is written here and again in refreshColors; rel_battery is set to GONE
        // later in this method.
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getClockColor());

        bottomText = rootView.findViewById(R.id.bottomHead);
        bottomText.setTypeface(Typeface.createFromAsset(hostActivity.getAssets(), "bebe_regular.ttf"));
        bottomText.setTextColor(settings.getClockColor());
        bottomText.setText((settings.getMemoText() != null) ? settings.getMemoText() : "");
        // Found but never filled: this face has no updateDate, and the view is hidden below.
        dateView = rootView.findViewById(R.id.tv_date);
        batteryLayout = rootView.findViewById(R.id.rel_battery);
        clockHelper = new ClockStyleApplier();
        clockHelper.applyClockStyle(0,clockLayout, hostActivity);
        // Started after the style is applied; onMessageEvent repeats both steps each time an event
        // arrives.
        clockHelper.getNewClockStyle().start();
        batteryLayout.setVisibility(View.GONE);
        dateView.setVisibility(View.GONE);

        // Registering last matters: a stored sticky StatusEvent can be delivered at once, and its
        // handler calls clockHelper and the views set above.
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

        // Guarded because the first resume follows the register call in onCreateView, and EventBus
        // throws on a duplicate registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }

    public void refreshColors() {
        // Restyles with 0 but does not start the clock; onMessageEvent calls
        // getNewClockStyle().start() itself before reaching this.
        clockHelper.applyClockStyle(0,clockLayout, hostActivity);
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getClockColor());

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

    // Lifecycle callback: stop listening for status events
    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusEvent event) {
        bottomText.setTextColor(settings.getClockColor());
        // Per event, style 0 is applied and the clock started here, then refreshColors applies
        // style 0 once more without starting it.
        clockHelper.applyClockStyle(0,clockLayout, hostActivity);
        clockHelper.getNewClockStyle().start();
        if(event.getLabel() != null)
        {
            bottomText.setText( event.getLabel());
        }
        else {
            bottomText.setText("");
        }
        refreshColors();
    }

}
