/*
 * Builds a settings screen where each control reads its current value from BlockerPrefs and writes
 * changes back to it, mostly at the moment of the tap. onCreate inflates the layout, then
 * setupViews creates the shared settings object and finds the views, then setupClickListeners
 * wires the rows. The settings object must exist before any listener or panel builder runs. The
 * collapsible panels (shortcuts tray, battery levels, brightness, charge options) track their open
 * state in boolean fields, and most of them rebuild their checkmarks from prefs each time they
 * open. The schedule dialog, the two time pickers and onTimeSet share isStartTimeSelected to save
 * a start or end time and arm a matching exact alarm, while onDelaySelected stores the value
 * chosen in TimeDelayDialog.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.blocker.prefs.BlockerPrefs;

import com.google.android.ads.nativetemplates.TemplateView;
import com.ralbedex.apps.always.on.display.amoled2k17.R;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkServices.SetScheduleTimeReceiver;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkServices.SetStartScheduleTimeReceiver;

import java.util.Calendar;

/**
 * Implements both picker callbacks. onTimeSet handles a time picked for the schedule, and
 * onDelaySelected handles the value from TimeDelayDialog, which is built with this activity as its
 * listener.
 */
public class Customization extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener, TimeDelayDialog.DelaySelectedListener {

    RelativeLayout delayTimeLayout;
    RelativeLayout scheduleLayout;
    RelativeLayout shortcutsTrayLayout;
    RelativeLayout stopOnBelowChargeLayout;
    RelativeLayout chargingOptionsLayout;
    RelativeLayout onScreenShortcutsLayout;
    SeekBar brightnessSeekBar;
    RelativeLayout brightnessLayout;
    RelativeLayout chargeOptionsLayout;
    RelativeLayout brightnessContentLayout;
    RelativeLayout chargeContentLayout;
    /**
     * Last seek bar progress, from 0 to 100 because the bar's max is set to 100. onProgressChanged
     * updates it on every move, and onStopTrackingTouch applies it to the window and stores it.
     */
    private int brightnessValue;
    Button scheduleToggleButton;
    TextView startTimeText;
    TextView endTimeText;
    TextView setTimeText;
    TextView cancelText;
    TextView startLabelText;
    TextView endLabelText;
    TextView autoBrightnessText;
    /**
     * Most recent schedule dialog. showScheduleDialog replaces it on every call, and onTimeSet and
     * onDestroy dismiss it.
     */
    AlertDialog scheduleDialog;
    private Window window;
    TextView brightnessPercentageText;
    TemplateView templateView;
    /**
     * Prefs wrapper created in setupViews and read by every handler. It is null until setupViews
     * runs.
     */
    BlockerPrefs settings;
    Button showChargeOptionsButton, showShortcutsButton, brightnessButton, chargingOptionButton, pocketControlButton, autoBrightnessButton;
    /**
     * Open state of each collapsible panel. Each starts false, matching panels that begin hidden.
     * The handlers flip the flag together with the panel's visibility and arrow icon, so the next
     * tap takes the other branch.
     */
    boolean brightnessExpanded = false, chargeOptionsExpanded = false, shortcutsExpanded = false, stopChargeExpanded = false;
    /**
     * Which schedule time the open picker edits. It is set true before the start picker and false
     * before the end picker, and onTimeSet reads it to choose which prefs and which alarm to
     * update.
     */
    boolean isStartTimeSelected = true;
    /**
     * Pending charge option: the stored one when the panel is built, then the last tapped row. It
     * is written to prefs only by OK.
     */
    int chargeOption = 1;

    /**
     * Creates the shared BlockerPrefs and caches the views the listeners use. It must run after
     * setContentView and before setupClickListeners, because findViewById needs the inflated
     * layout and every listener and panel builder reads settings.
     */
    private void setupViews() {
        settings = new BlockerPrefs(this);
        showShortcutsButton = findViewById(R.id.show_shortcuts);
        showChargeOptionsButton = findViewById(R.id.btn_show_charge_options);
        shortcutsTrayLayout = findViewById(R.id.rel_show_shortcuts_tray);
        stopOnBelowChargeLayout = findViewById(R.id.rel_to_stop_onbelow_charge);
        chargingOptionsLayout = findViewById(R.id.rel_charging_options);
        onScreenShortcutsLayout = findViewById(R.id.rel_on_screen_shortcuts);
        delayTimeLayout = findViewById(R.id.rel_delay_time);
        scheduleLayout = findViewById(R.id.rel_set_schedule);
        pocketControlButton = findViewById(R.id.pocket_ctrl);
        autoBrightnessButton = findViewById(R.id.auto_brightness_handle);
        chargeOptionsLayout = findViewById(R.id.rel_charg_opt);
        chargeContentLayout = findViewById(R.id.rel_charg_cont);
        brightnessContentLayout = findViewById(R.id.rel_bright_cont);
        brightnessLayout = findViewById(R.id.rel_brightness);
        brightnessButton = findViewById(R.id.btn_brightness);
        chargingOptionButton = findViewById(R.id.btn_charg_opt);
        autoBrightnessText = findViewById(R.id.auto_brighness_text);
        
        // The brightness panel starts collapsed, matching brightnessExpanded being false.
        // setupBrightness runs only when the panel is expanded.
        brightnessLayout.setVisibility(View.GONE);
        // The shortcut checkboxes are wired once, here. The tray is only faded in and out, never
        // rebuilt.
        setupToggles();
    }

    /**
     * Wires the fixed rows. The pocket-mode icon is first set from the stored value. Each
     * expandable row and its arrow button run the same toggle logic, so tapping either gives the
     * same result and keeps one shared flag in step.
     */
    private void setupClickListeners() {
        if (settings.isPocketMode()) {
            pocketControlButton.setBackgroundResource(R.drawable.toggle_on);
        } else {
            pocketControlButton.setBackgroundResource(R.drawable.toggle_off);
        }

        // Takes its branch from the stored value, not from the icon, so the icon and the pref stay
        // matched even if the pref was changed elsewhere.
        pocketControlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settings.isPocketMode()) {
                    pocketControlButton.setBackgroundResource(R.drawable.toggle_off);
                    settings.setPocketMode(false);
                } else {
                    pocketControlButton.setBackgroundResource(R.drawable.toggle_on);
                    settings.setPocketMode(true);
                }
            }
        });

        // Fades the shortcuts tray over 500 ms. When hiding, GONE is set only after the fade ends
        // so the fade can be seen. When showing, VISIBLE is set at the start, because a GONE view
        // would fade in without being seen.
        onScreenShortcutsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shortcutsExpanded) {
                    showShortcutsButton.setBackgroundResource(R.drawable.down);
                    shortcutsExpanded = false;
                    // The flag has already flipped before the fade starts, so a second tap during
                    // the fade takes the show branch.
                    shortcutsTrayLayout.animate()
                            .alpha(0f)
                            .setDuration(500)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    shortcutsTrayLayout.setVisibility(View.GONE);

                                }
                            });
                } else {
                    // setListener replaces the listener on the view's property animator. Giving
                    // the show animation its own listener stops an earlier hide listener from
                    // setting GONE when this fade ends.
                    shortcutsTrayLayout.animate()
                            .alpha(1f)
                            .setDuration(500)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    shortcutsTrayLayout.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                    shortcutsTrayLayout.setVisibility(View.VISIBLE);
                                }
                            });
                    showShortcutsButton.setBackgroundResource(R.drawable.up);
                    shortcutsExpanded = true;

                }
            }
        });
        // Same handler as the shortcuts row, for taps on the arrow button itself.
        showShortcutsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shortcutsExpanded) {
                    showShortcutsButton.setBackgroundResource(R.drawable.down);
                    shortcutsExpanded = false;
                    shortcutsTrayLayout.animate()
                            .alpha(0f)
                            .setDuration(500)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    shortcutsTrayLayout.setVisibility(View.GONE);

                                }
                            });
                } else {
                    shortcutsTrayLayout.animate()
                            .alpha(1f)
                            .setDuration(500)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    shortcutsTrayLayout.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                    shortcutsTrayLayout.setVisibility(View.VISIBLE);
                                }
                            });
                    showShortcutsButton.setBackgroundResource(R.drawable.up);
                    shortcutsExpanded = true;

                }
            }
        });

        // The battery-level panel shows and hides at once, with no animation. setupBatteryButtons
        // runs on every open so the checks reflect the stored level.
        stopOnBelowChargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stopChargeExpanded) {
                    chargingOptionsLayout.setVisibility(View.GONE);
                    showChargeOptionsButton.setBackgroundResource(R.drawable.down);
                    stopChargeExpanded = false;
                } else {
                    chargingOptionsLayout.setVisibility(View.VISIBLE);
                    showChargeOptionsButton.setBackgroundResource(R.drawable.up);
                    setupBatteryButtons();
                    stopChargeExpanded = true;

                }
            }
        });
        // Same handler as the battery-level row, for the arrow button.
        showChargeOptionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stopChargeExpanded) {
                    chargingOptionsLayout.setVisibility(View.GONE);
                    showChargeOptionsButton.setBackgroundResource(R.drawable.down);
                    stopChargeExpanded = false;
                } else {
                    chargingOptionsLayout.setVisibility(View.VISIBLE);
                    showChargeOptionsButton.setBackgroundResource(R.drawable.up);
                    setupBatteryButtons();
                    stopChargeExpanded = true;

                }
            }
        });
        // TimeDelayDialog is given this activity, and the chosen value comes back through
        // onDelaySelected.
        delayTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimeDelayDialog(Customization.this).show(getSupportFragmentManager(), "exampleBottomSheet");

            }
        });
        scheduleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScheduleDialog();

            }
        });
        // The brightness and charge-options rows hand off to shared toggle methods, so a row tap
        // and its arrow button behave the same.
        brightnessContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBrightness();

            }
        });
        chargeContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleChargeOptions();
            }
        });
        chargingOptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleChargeOptions();

            }
        });

    }
    /**
     * Builds a new schedule dialog on each call and reassigns the dialog and its view fields. Any
     * code that touches startTimeText or endTimeText after this call works on the new dialog.
     * Because it is not cancelable, back presses and outside taps do not close it. Any exception
     * while building it is caught and printed, and in that case no dialog is shown.
     */
    private void showScheduleDialog(){
        try{
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View layout = inflater.inflate(R.layout.set_schedule_dialoge, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                if (layout != null) {
                    try {
                        builder.setView(layout);

                        scheduleDialog = builder.create();
                        if (scheduleDialog.getWindow() != null) {
                            // Clears the dialog window's default background so only the inflated
                            // layout is drawn.
                            scheduleDialog.getWindow().setBackgroundDrawable(
                                    new ColorDrawable(Color.TRANSPARENT));
                        }
                        startTimeText = layout.findViewById(R.id.starttime);
                        startLabelText = layout.findViewById(R.id.start_text);
                        endTimeText = layout.findViewById(R.id.endtime);
                        endLabelText = layout.findViewById(R.id.end_text);
                        setTimeText = layout.findViewById(R.id.settime);
                        scheduleToggleButton = layout.findViewById(R.id.on_scheduling_time);
                        cancelText = layout.findViewById(R.id.cancel);

                        int startHour = settings.getStartHour();
                        int startMins = settings.getStartMins();
                        int endHour = settings.getEndHour();
                        int endMins = settings.getEndMins();

                        // The time is joined without zero padding, so hour 7 and minute 5 show as
                        // 7:5, and 14:30 shows as 14:30.
                        startTimeText.setText(startHour + ":" + startMins);
                        endTimeText.setText(endHour + ":" + endMins);

                        // When scheduling is on, the times and Set are fully opaque and enabled.
                        // When it is off, they are disabled and dimmed to 0.4 (labels to 0.5), so
                        // no picker can be opened from the dialog.
                        if(settings.isSchedule()){

                            scheduleToggleButton.setBackgroundResource(R.drawable.toggle_on);
                            startTimeText.setEnabled(true);
                            endTimeText.setEnabled(true);
                            startTimeText.setAlpha(1f);
                            endTimeText.setAlpha(1f);
                            startLabelText.setAlpha(1f);
                            endLabelText.setAlpha(1f);
                            setTimeText.setAlpha(1f);
                            setTimeText.setEnabled(true);

                        }else{
                            scheduleToggleButton.setBackgroundResource(R.drawable.toggle_off);
                            startTimeText.setEnabled(false);
                            endTimeText.setEnabled(false);
                            startTimeText.setAlpha(0.4f);
                            endTimeText.setAlpha(0.4f);
                            startLabelText.setAlpha(0.5f);
                            endLabelText.setAlpha(0.5f);
                            setTimeText.setAlpha(0.4f);
                            setTimeText.setEnabled(false);
                        }
                        // Writes the schedule flag as soon as it is tapped, not on Set. It takes
                        // its branch from the stored flag and then enables or dims the time fields
                        // to match.
                        scheduleToggleButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                boolean set;
                                if(settings.isSchedule()){
                                    scheduleToggleButton.setBackgroundResource(R.drawable.toggle_off);
                                    settings.setSchedule(false);
                                    set = false;
                                    startTimeText.setEnabled(false);
                                    endTimeText.setEnabled(false);
                                    startTimeText.setAlpha(0.4f);
                                    endTimeText.setAlpha(0.4f);
                                    startLabelText.setAlpha(0.5f);
                                    endLabelText.setAlpha(0.5f);

                                }else{
                                    scheduleToggleButton.setBackgroundResource(R.drawable.toggle_on);
                                    settings.setSchedule(true);
                                    set = true;
                                    startTimeText.setEnabled(true);
                                    endTimeText.setEnabled(true);
                                    startTimeText.setAlpha(1f);
                                    endTimeText.setAlpha(1f);
                                    startLabelText.setAlpha(1f);
                                    endLabelText.setAlpha(1f);
                                }
                                // set holds the new state, so Set's enabled state and alpha (1 or
                                // 0.4) follow one rule for both branches.
                                setTimeText.setEnabled(set);
                                setTimeText.setAlpha(set?1f:0.4f);
                            }
                        });
                        // Marks the start time as the one being edited before showing the picker,
                        // so onTimeSet sends the result to the start prefs and the start alarm.
                        startTimeText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isStartTimeSelected = true;
                                new TimePickerFragmentAlt().show(getSupportFragmentManager(), "starttime");

                            }
                        });
                        // The end time uses a different picker class, TimePickerFragment. The
                        // false flag sends onTimeSet's result to the end prefs and the end alarm.
                        endTimeText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isStartTimeSelected = false;
                                new TimePickerFragment().show(getSupportFragmentManager(), "endtime");
                            }
                        });

                        // Set only dismisses the dialog. Picked times are saved in onTimeSet as
                        // they are chosen, and the toggle saves itself.
                        setTimeText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                scheduleDialog.dismiss();
                            }
                        });
                        // Cancel also only dismisses the dialog. Nothing picked or toggled earlier
                        // is rolled back.
                        cancelText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.d("cancelling", "i am cancelling");
                                scheduleDialog.dismiss();
                            }
                        });

                        scheduleDialog.show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Arms a one-shot exact wake-up alarm that broadcasts to SetScheduleTimeReceiver at the end
     * time. A PendingIntent's identity includes the target receiver class, so request code 1 is
     * shared with scheduleStartAlarm and the two alarms still stay separate. Scheduling a new end
     * time replaces the earlier end alarm. The passed calendar may be changed in place.
     */
    private void scheduleEndAlarm(Calendar calendar) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, SetScheduleTimeReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_IMMUTABLE);
        // A time that has already passed today fires tomorrow
        if (calendar.before(Calendar.getInstance())) {
            // For example, at 22:00 an end time of 7:30 is already past, so it moves to 7:30
            // tomorrow, while 23:15 stays today.
            calendar.add(Calendar.DATE, 1);
        }
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }


    /**
     * Same steps as scheduleEndAlarm, but the broadcast goes to SetStartScheduleTimeReceiver for
     * the start time. A new start time replaces the earlier start alarm and leaves the end alarm
     * alone.
     */
    private void scheduleStartAlarm(Calendar calendar) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, SetStartScheduleTimeReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_IMMUTABLE);
        // A time that has already passed today fires tomorrow
        if (calendar.before(Calendar.getInstance())) {
            // For example, a start of 6:45 picked at 20:00 is in the past and fires at 6:45 the
            // next day.
            calendar.add(Calendar.DATE, 1);
        }
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }
    /**
     * Shows or hides the brightness panel without animation. setupBrightness runs on every open,
     * re-reading prefs and rebinding its listeners, so the seek bar always opens at the stored
     * value.
     */
    public void toggleBrightness() {
        if (brightnessExpanded) {
            brightnessLayout.setVisibility(View.GONE);
            brightnessButton.setBackgroundResource(R.drawable.down);
            brightnessExpanded = false;

        }else {
            brightnessLayout.setVisibility(View.VISIBLE);
            brightnessButton.setBackgroundResource(R.drawable.up);
            brightnessExpanded = true;
            setupBrightness();


        }
    }
    /**
     * Builds the charge-options panel from the stored option. It loads that option into
     * chargeOption, marks the matching row with a check and line-colored text, and sets row
     * handlers that change only the pending value. Row 3's layout is hidden on every build, so
     * only rows 1 and 2 can be tapped, yet a stored value of 3 still checks the third button.
     * toggleChargeOptions calls this on both open and close, so all listeners are replaced each
     * time.
     */
    public void showChargeOptions() {
        Button chargeOption1 = findViewById(R.id.btn_charge1);
        Button chargeOption2 = findViewById(R.id.btn_charge2);
        Button chargeOption3 = findViewById(R.id.btn_charge3);
        Button cancelButton = findViewById(R.id.btn_charg_cancel);
        Button okButton = findViewById(R.id.btn_charg_ok);
        TextView chargeOptionText1 = findViewById(R.id.txt_charg1);
        TextView chargeOptionText2 = findViewById(R.id.txt_charg2);
        TextView chargeOptionText3 = findViewById(R.id.txt_charg3);
        RelativeLayout chargeOptionLayout1 = findViewById(R.id.rel_charge1);
        RelativeLayout chargeOptionLayout2 = findViewById(R.id.rel_charge2);
        RelativeLayout chargeOptionLayout3 = findViewById(R.id.rel_charge3);
        chargeOptionLayout3.setVisibility(View.GONE);
        chargeOption = settings.getChargOptions();
        // A stored value outside 1 to 3 leaves every button and text as the layout defines them,
        // and chargeOption keeps that value until a row is tapped.
        if (settings.getChargOptions() == 1) {
            chargeOption1.setBackgroundResource(R.drawable.cb_on);
            chargeOption2.setBackgroundResource(R.drawable.cb_off);
            chargeOption3.setBackgroundResource(R.drawable.cb_off);
            chargeOptionText1.setTextColor(getResources().getColor(R.color.linecolor));
            chargeOptionText2.setTextColor(getResources().getColor(R.color.txtblack));
            chargeOptionText3.setTextColor(getResources().getColor(R.color.txtblack));
        } else if (settings.getChargOptions() == 2) {
            chargeOption1.setBackgroundResource(R.drawable.cb_off);
            chargeOptionText1.setTextColor(getResources().getColor(R.color.txtblack));
            chargeOptionText2.setTextColor(getResources().getColor(R.color.linecolor));
            chargeOptionText3.setTextColor(getResources().getColor(R.color.txtblack));
            chargeOption2.setBackgroundResource(R.drawable.cb_on);
            chargeOption3.setBackgroundResource(R.drawable.cb_off);
        } else if (settings.getChargOptions() == 3) {
            chargeOption1.setBackgroundResource(R.drawable.cb_off);
            chargeOption2.setBackgroundResource(R.drawable.cb_off);
            chargeOption3.setBackgroundResource(R.drawable.cb_on);
            chargeOptionText1.setTextColor(getResources().getColor(R.color.txtblack));
            chargeOptionText2.setTextColor(getResources().getColor(R.color.txtblack));
            chargeOptionText3.setTextColor(getResources().getColor(R.color.linecolor));
        }

        // Row taps change only the pending value and the row's look. Nothing is saved until OK.
        chargeOptionLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeOption = 1;
                chargeOption1.setBackgroundResource(R.drawable.cb_on);
                chargeOption2.setBackgroundResource(R.drawable.cb_off);
                chargeOption3.setBackgroundResource(R.drawable.cb_off);
                chargeOptionText1.setTextColor(getResources().getColor(R.color.linecolor));
                chargeOptionText2.setTextColor(getResources().getColor(R.color.txtblack));
                chargeOptionText3.setTextColor(getResources().getColor(R.color.txtblack));

            }
        });
        chargeOptionLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeOption = 2;
                chargeOption1.setBackgroundResource(R.drawable.cb_off);
                chargeOption2.setBackgroundResource(R.drawable.cb_on);
                chargeOption3.setBackgroundResource(R.drawable.cb_off);
                chargeOptionText1.setTextColor(getResources().getColor(R.color.txtblack));
                chargeOptionText2.setTextColor(getResources().getColor(R.color.linecolor));
                chargeOptionText3.setTextColor(getResources().getColor(R.color.txtblack));
            }
        });
        chargeOptionLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeOption = 3;
                chargeOption1.setBackgroundResource(R.drawable.cb_off);
                chargeOption2.setBackgroundResource(R.drawable.cb_off);
                chargeOption3.setBackgroundResource(R.drawable.cb_on);
                chargeOptionText1.setTextColor(getResources().getColor(R.color.txtblack));
                chargeOptionText2.setTextColor(getResources().getColor(R.color.txtblack));
                chargeOptionText3.setTextColor(getResources().getColor(R.color.linecolor));
            }
        });

        // OK is the only path that writes chargeOption to prefs. It then collapses the panel and
        // clears the flag so the next toggle opens it again.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settings.setChargOptions(chargeOption);
                chargeOptionsLayout.setVisibility(View.GONE);
                chargingOptionButton.setBackgroundResource(R.drawable.down);
                chargeOptionsExpanded = false;

            }
        });
        // Cancel collapses the panel without saving. The pending choice is dropped because the
        // next build reloads chargeOption from prefs.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeOptionsLayout.setVisibility(View.GONE);
                chargingOptionButton.setBackgroundResource(R.drawable.down);
                chargeOptionsExpanded = false;
            }
        });

    }

    /**
     * Flips the charge-options panel. The flag is read first, and the branch uses that snapshot.
     * The panel is rebuilt from prefs before either branch, so closing it with the arrow discards
     * an unsaved choice just as Cancel does.
     */
    public void toggleChargeOptions() {
        boolean wasExpanded = chargeOptionsExpanded;
        showChargeOptions();
        if (wasExpanded) {
            chargingOptionButton.setBackgroundResource(R.drawable.down);
            chargeOptionsLayout.setVisibility(View.GONE);
            chargeOptionsExpanded = false;
        } else {
            chargingOptionButton.setBackgroundResource(R.drawable.up);
            chargeOptionsExpanded = true;
            chargeOptionsLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Finds the brightness views, matches the auto toggle and seek bar to the stored auto flag,
     * and loads the stored percentage into the bar. It runs on each expand. The window brightness
     * itself changes only when a drag ends, not when the panel opens.
     */
    public void setupBrightness() {
        brightnessSeekBar = findViewById(R.id.seekBar);
        brightnessPercentageText = findViewById(R.id.txtPercentage);
        TextView seekBarText = findViewById(R.id.txt_bright_seekbar);


        // With auto on, the seek bar is disabled and dimmed to 0.4 so the manual value can't be
        // changed.
        if (settings.isAutoBrightness()){
            autoBrightnessButton.setBackgroundResource(R.drawable.toggle_on);
            autoBrightnessText.setAlpha(1f);
            brightnessSeekBar.setEnabled(false);
            brightnessPercentageText.setAlpha(0.4f);
            brightnessSeekBar.setAlpha(0.4f);
            seekBarText.setAlpha(0.4f);

        }else{
            autoBrightnessButton.setBackgroundResource(R.drawable.toggle_off);
            autoBrightnessText.setAlpha(0.4f);
            seekBarText.setAlpha(1f);
            brightnessSeekBar.setEnabled(true);
            brightnessPercentageText.setAlpha(1f);
            brightnessSeekBar.setAlpha(1f);
        }

        // Each tap writes the auto and manual prefs as opposites, so this button never leaves both
        // true or both false.
        autoBrightnessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(settings.isAutoBrightness()){
                    autoBrightnessButton.setBackgroundResource(R.drawable.toggle_off);
                    settings.setAutoBrightness(false);
                    settings.setManualBrightness(true);
                    autoBrightnessText.setAlpha(0.4f);
                    brightnessSeekBar.setEnabled(true);
                    brightnessPercentageText.setAlpha(1f);
                    brightnessSeekBar.setAlpha(1f);
                    seekBarText.setAlpha(1f);

                }else{
                    settings.setAutoBrightness(true);
                    settings.setManualBrightness(false);
                    autoBrightnessButton.setBackgroundResource(R.drawable.toggle_on);
                    autoBrightnessText.setAlpha(1f);
                    brightnessSeekBar.setEnabled(false);
                    seekBarText.setAlpha(0.4f);
                    brightnessPercentageText.setAlpha(0.4f);
                    brightnessSeekBar.setAlpha(0.4f);
                }
            }
        });


        window = getWindow();
        // Range 0 to 100 with key steps of 1, matching the percentage stored in prefs and shown as
        // text.
        brightnessSeekBar.setMax(100);
        brightnessSeekBar.setKeyProgressIncrement(1);

        // The stored brightness percentage is read through getBrightness and written back
        // through setBrightness below.
        brightnessValue = settings.getBrightness();

        // Seeds the bar and label from the stored value, so reopening the panel shows the last
        // saved percentage rather than the last dragged one.
        brightnessSeekBar.setProgress(brightnessValue);
        brightnessPercentageText.setText(brightnessValue + " %");

        // The label follows every change, but the value is applied and saved only when a touch
        // drag stops, so moving the thumb does not write prefs at each step.
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
                brightnessValue = progress;
                brightnessPercentageText.setText(brightnessValue + " %");
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Converts the percentage to the window's 0 to 1 scale: 65 gives 0.65 and 0 gives
                // 0.0. This affects only this activity's window.
                layoutParams.screenBrightness = brightnessValue / 100f;
                window.setAttributes(layoutParams);
                settings.setBrightness(brightnessValue);

            }
        });


    }

    /**
     * Sets the four battery-level checkboxes (15, 30, 40, 50) from the stored stop level, and
     * makes each tap save its level at once. A stored level outside those four leaves all four
     * with the layout's default look. The listeners are rebound on each open, replacing the
     * earlier ones.
     */
    public void setupBatteryButtons() {

        Button thirtyPercentage = findViewById(R.id.thirty_per);
        Button fortyPercentage = findViewById(R.id.forty_per);
        Button fiftyPercentage = findViewById(R.id.fifty_per);
        Button fifteenPercentage = findViewById(R.id.fifteen_per);

        if (settings.getStopBatteryLevel() == 15) {
            thirtyPercentage.setBackgroundResource(R.drawable.cb_off);
            fortyPercentage.setBackgroundResource(R.drawable.cb_off);
            fiftyPercentage.setBackgroundResource(R.drawable.cb_off);
            fifteenPercentage.setBackgroundResource(R.drawable.cb_on);
        }
        if (settings.getStopBatteryLevel() == 30) {
            thirtyPercentage.setBackgroundResource(R.drawable.cb_on);
            fortyPercentage.setBackgroundResource(R.drawable.cb_off);
            fiftyPercentage.setBackgroundResource(R.drawable.cb_off);
            fifteenPercentage.setBackgroundResource(R.drawable.cb_off);
        }
        if (settings.getStopBatteryLevel() == 40) {
            fortyPercentage.setBackgroundResource(R.drawable.cb_on);
            thirtyPercentage.setBackgroundResource(R.drawable.cb_off);
            fiftyPercentage.setBackgroundResource(R.drawable.cb_off);
            fifteenPercentage.setBackgroundResource(R.drawable.cb_off);
        }
        if (settings.getStopBatteryLevel() == 50) {
            fiftyPercentage.setBackgroundResource(R.drawable.cb_on);
            thirtyPercentage.setBackgroundResource(R.drawable.cb_off);
            fortyPercentage.setBackgroundResource(R.drawable.cb_off);
            fifteenPercentage.setBackgroundResource(R.drawable.cb_off);
        }

        // Each handler clears the other three checks before marking itself, so a tap leaves
        // exactly one level checked.
        fifteenPercentage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                thirtyPercentage.setBackgroundResource(R.drawable.cb_off);
                fortyPercentage.setBackgroundResource(R.drawable.cb_off);
                fiftyPercentage.setBackgroundResource(R.drawable.cb_off);
                fifteenPercentage.setBackgroundResource(R.drawable.cb_on);
                settings.setStopBatteryLevel(15);


            }
        });
        thirtyPercentage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                thirtyPercentage.setBackgroundResource(R.drawable.cb_on);
                fortyPercentage.setBackgroundResource(R.drawable.cb_off);
                fiftyPercentage.setBackgroundResource(R.drawable.cb_off);
                fifteenPercentage.setBackgroundResource(R.drawable.cb_off);
                settings.setStopBatteryLevel(30);


            }
        });
        fortyPercentage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fortyPercentage.setBackgroundResource(R.drawable.cb_on);
                thirtyPercentage.setBackgroundResource(R.drawable.cb_off);
                fiftyPercentage.setBackgroundResource(R.drawable.cb_off);
                fifteenPercentage.setBackgroundResource(R.drawable.cb_off);
                settings.setStopBatteryLevel(40);


            }
        });
        fiftyPercentage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                fiftyPercentage.setBackgroundResource(R.drawable.cb_on);
                thirtyPercentage.setBackgroundResource(R.drawable.cb_off);
                fortyPercentage.setBackgroundResource(R.drawable.cb_off);
                fifteenPercentage.setBackgroundResource(R.drawable.cb_off);
                settings.setStopBatteryLevel(50);


            }
        });


    }

    /**
     * Sets the flashlight, calculator and home-icon checkboxes from prefs. Each tap reads the
     * stored flag, flips it, updates the icon and saves at once.
     */
    public void setupToggles() {
        Button flashLightButton = findViewById(R.id.flash_light);
       Button calculatorButton = findViewById(R.id.calculator);
        Button showHomeButton = findViewById(R.id.home_icon);
        if (settings.getFlashLight()) {
            flashLightButton.setBackgroundResource(R.drawable.cb_on);
        } else {
            flashLightButton.setBackgroundResource(R.drawable.cb_off);
        }
        if (settings.getCalculator()) {
            calculatorButton.setBackgroundResource(R.drawable.cb_on);
        } else {
            calculatorButton.setBackgroundResource(R.drawable.cb_off);
        }
        if (settings.getShowHomeIcon()) {
            showHomeButton.setBackgroundResource(R.drawable.cb_on);
        } else {
            showHomeButton.setBackgroundResource(R.drawable.cb_off);
        }
        flashLightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (settings.getFlashLight()) {
                    flashLightButton.setBackgroundResource(R.drawable.cb_off);
                    settings.setFlashLight(false);

                } else {
                    flashLightButton.setBackgroundResource(R.drawable.cb_on);
                    settings.setFlashLight(true);
                }

            }
        });
        showHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settings.getShowHomeIcon()) {
                    showHomeButton.setBackgroundResource(R.drawable.cb_off);
                    settings.setShowHomeIcon(false);

                } else {
                    showHomeButton.setBackgroundResource(R.drawable.cb_on);
                    settings.setShowHomeIcon(true);
                }
            }
        });
        calculatorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settings.getCalculator()) {
                    calculatorButton.setBackgroundResource(R.drawable.cb_off);
                    settings.setCalculator(false);

                } else {
                    calculatorButton.setBackgroundResource(R.drawable.cb_on);
                    settings.setCalculator(true);
                }
            }
        });

    }
    /**
     * The order matters: the content view first, so that findViewById finds the views, then
     * setupViews to create settings, then the listeners that depend on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customization);
        setupViews();
        setupClickListeners();
    }

    @Override
    protected void onDestroy() {
        // The native ad view is released only when one is set.
        if (templateView != null) {
            templateView.destroyNativeAd();
        }
        // Dismisses the schedule dialog so its window is not left attached after the activity is
        // gone.
        if(scheduleDialog != null) {
            scheduleDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Receives a picked time and ignores it when scheduling is off. Otherwise it replaces the
     * dialog with a fresh one, writes the new time into the matching label and prefs, and arms the
     * matching alarm for today or tomorrow.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (settings.isSchedule()) {
            if(scheduleDialog != null){
                scheduleDialog.dismiss();
            }
            // This must run before the text is set. It reassigns startTimeText and endTimeText to
            // the new dialog's views and fills them with the old stored times. Only the picked
            // field's text is then overwritten, and the other keeps its stored value.
            showScheduleDialog();
            if (isStartTimeSelected) {
                Log.d("startTime", "yes setting start time");
                startTimeText.setText(hourOfDay + ":" + minute);
                settings.setStartHour(hourOfDay);
                settings.setStartMins(minute);
                // Uses today's date at the picked hour and minute, with seconds cleared. For
                // example, 6:45 picked at 20:00 gives today at 6:45:00, which scheduleStartAlarm
                // then moves to tomorrow.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                scheduleStartAlarm(calendar);
            } else {
                Log.d("startTime", "no this not start time setting start time");
                endTimeText.setText(hourOfDay + ":" + minute);
                settings.setEndHour(hourOfDay);
                settings.setEndMins(minute);
                // Same calendar setup for the end time. For example, 23:30 picked at 20:00 stays
                // today and is passed unchanged to scheduleEndAlarm.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                calendar.set(Calendar.SECOND, 0);
                scheduleEndAlarm(calendar);
            }

        }

    }

    /**
     * Stores the delay reported by TimeDelayDialog exactly as given. No range check is made here.
     */
    @Override
    public void onDelaySelected(int delay) {
        Log.d("radiovalue", "Here is radio value " + delay);
        settings.setDelayTime(delay);

    }

}
