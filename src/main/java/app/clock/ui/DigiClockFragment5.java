/*
 * Shows a clock-only face styled by ClockStyleApplier as style 88, with the battery row and date
 * view hidden and the clock from getNewClockStyle() started. The memo line and colorLayout
 * background take the clock color from BlockerPrefs. Each StatusEvent from the default EventBus
 * sets the memo line from its label, reapplies style 88, starts the clock again and then calls
 * refreshColors. EventBus registration is added in onCreateView and onResume and removed in onStop
 * and onDestroyView.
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

public class DigiClockFragment5 extends Fragment {
    BlockerPrefs settings;
    View rootView;
    FragmentActivity hostActivity;
    ClockStyleApplier clockHelper;
    RelativeLayout colorLayout;
    TextView bottomText;
    TextView dateView;
    RelativeLayout batteryLayout;
    LinearLayout clockLayout;
    TextView batteryText;

    public DigiClockFragment5() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cast needs a FragmentActivity; onCreateView uses this for preferences, the font asset
        // and the style helper.
        hostActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        settings = new BlockerPrefs(hostActivity);
        rootView = inflater.inflate(R.layout.sinkdigi_clockfrag5, container, false);
        clockLayout  = rootView.findViewById(R.id.linear_clock);
        colorLayout = rootView.findViewById(R.id.rel_digi_col);
        batteryText = rootView.findViewById(R.id.txt_battery);
        // Shows "65% " for a stored 65; rel_battery is hidden below, but refreshColors keeps
        // rewriting this text.
        batteryText.setText(settings.getBatteryLevel() + "% ");
        batteryText.setTextColor(settings.getClockColor());
        bottomText = rootView.findViewById(R.id.bottomHead);
        bottomText.setTypeface(Typeface.createFromAsset(hostActivity.getAssets(), "bebe_regular.ttf"));
        bottomText.setTextColor(settings.getClockColor());
        // A null memo leaves the line empty.
        bottomText.setText((settings.getMemoText() != null) ? settings.getMemoText() : "");
        // Looked up only to be hidden; this face writes no date.
        dateView = rootView.findViewById(R.id.tv_date);
        batteryLayout = rootView.findViewById(R.id.rel_battery);
        clockHelper = new ClockStyleApplier();
        // 88 is passed as is to ClockStyleApplier; refreshColors and onMessageEvent must use the
        // same value.
        clockHelper.applyClockStyle(88,clockLayout, hostActivity);
        clockHelper.getNewClockStyle().start();
        batteryLayout.setVisibility(View.GONE);
        dateView.setVisibility(View.GONE);


        // Registered after all fields exist, since a pending sticky StatusEvent can reach
        // onMessageEvent during this call.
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
        // Skipped on the first resume, which follows the register in onCreateView; EventBus throws
        // on a repeated registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
    }

    public void refreshColors() {
        // Restyles without starting the clock; only onCreateView and onMessageEvent call start.
        clockHelper.applyClockStyle(88,clockLayout, hostActivity);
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
        if (event.getLabel() != null) {
            bottomText.setText(event.getLabel());
        } else {
            bottomText.setText("");
        }
        // Each event applies style 88 and starts the clock, and refreshColors then applies style
        // 88 again and tints the background.
        clockHelper.applyClockStyle(88,clockLayout, hostActivity);
        clockHelper.getNewClockStyle().start();
        refreshColors();

    }
}
