/*
 * Binds the edge-light controls to the values stored in BlockerPrefs and writes user changes back.
 * onCreateView inflates the layout and creates the prefs object. It then calls bindViews, which
 * restores switches, radios, seek bars and color previews and then attaches their listeners, and
 * after that updateOverlayPermissionUi, which sets up the permission cards. Seek bars keep their
 * latest value in a listener field and save it when the touch ends; the opacity and radius bars
 * also post a ColorEvent on EventBus at each step. Saved changes restart SinkServiceOverlay with
 * an "edgeLight" extra of "edgeCorner" or "edgeFlash", using startForegroundService from API 26
 * and startService below. The enable switch opens the system overlay-permission screen with
 * request code 1001, and onActivityResult reacts to that code.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkEdgeLight;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.blocker.prefs.BlockerPrefs;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.kyleduo.switchbutton.SwitchButton;
import com.ralbedex.apps.always.on.display.amoled2k17.R;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkServices.SinkServiceOverlay;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;

import java.util.Objects;

/**
 * This is the settings screen for the edge light. It reads and writes the edge options in
 * BlockerPrefs and restarts SinkServiceOverlay after changes, but only when isAmoledEnabled() is
 * true.
 */
public class EdgeLightFragment extends Fragment {
    /**
     * Inflated layout, kept so onActivityResult can change card visibility after it returns from
     * the permission screen.
     */
    View rootView;
    /**
     * Switch that opens the overlay-permission settings when checked. Its listener is attached in
     * updateOverlayPermissionUi, not in bindViews.
     */
    private SwitchButton enableSwitch;
    /**
     * Created in onCreateView before bindViews runs. Every listener reads and writes the edge
     * options through this one instance.
     */
    BlockerPrefs edgeLightSettings;
    private SwitchButton gradientSwitch;
    /**
     * Round previews tinted with the saved first and second edge colors. Tapping either one opens
     * its color picker.
     */
    CircleImageView colorImage;
    CircleImageView colorImage2;
    /**
     * Master edge-light switch. Its checked state is restored from isEdgeLightEnabled and written
     * back to it by its listener.
     */
    private SwitchButton edgeSwitch;
    /**
     * Set in onAttach and read in onActivityResult for the overlay-permission check.
     */
    FragmentActivity hostActivity;
    /**
     * Style radios. galaxyRadio selects type 2 ("edgeCorner") and flashingRadio selects type 1
     * ("edgeFlash").
     */
    RadioButton galaxyRadio;
    RadioButton flashingRadio;
    /**
     * The five seek bars are loaded from BlockerPrefs in setupSeekBars. Each saves its value only
     * from its own listener.
     */
    private IndicatorSeekBar opacitySeekBar;
    private IndicatorSeekBar roundSeekBar;
    private IndicatorSeekBar durationSeekBar;
    private IndicatorSeekBar speedSeekBar;
    private IndicatorSeekBar thicknessSeekBar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostActivity = (FragmentActivity) context;
    }

    /**
     * Converts whole seconds from the duration bar into milliseconds for storage, e.g. a progress
     * of 7 gives 7000.
     */
    private long toMillis(int seconds) {
        return seconds * 1000;
    }

    /**
     * Each bar first gets its saved value and then a listener, so loading a value cannot trigger a
     * save. Each listener keeps the latest seek value in its own field, which stays at its default
     * of zero until the first onSeeking call.
     */
    private void setupSeekBars(View view) {
        this.opacitySeekBar.setProgress(this.edgeLightSettings.getEdgeCornerOpacity());
        this.opacitySeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            // Latest integer opacity progress from onSeeking, saved when the touch ends.
            float value;

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                // The service restarts when the drag starts, using values already saved. The new
                // opacity is saved only at touch stop, and no restart follows that save.
                EdgeLightFragment.this.restartOverlayService();
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                // Stores the value from the last onSeeking call. A release without any seek step
                // stores the field's initial 0.
                EdgeLightFragment.this.edgeLightSettings.setEdgeCornerOpacity(this.value);
            }

            @Override
            public void onSeeking(SeekParams indicatorSeekParams) {
                Log.i("12321311", "   ddddddd  " + indicatorSeekParams.progress);
                // A new event is posted at each seek step with both the integer and float
                // progress, so subscribers get the value before it is saved.
                ColorEvent colorEvent = new ColorEvent();
                colorEvent.setOpacityFloat(indicatorSeekParams.progressFloat);
                colorEvent.setOpacity(indicatorSeekParams.progress);
                EventBus.getDefault().post(colorEvent);
                // The integer progress, not progressFloat, is what gets saved for opacity.
                this.value = indicatorSeekParams.progress;
            }
        });
        // Duration is stored in milliseconds but shown in seconds. Long division truncates, so
        // 5000 shows as 5 and 2500 as 2.
        this.durationSeekBar.setProgress(this.edgeLightSettings.getEdgeCornerTime() / 1000L);
        this.durationSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            long millis;

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                EdgeLightFragment.this.restartOverlayService();
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                // Saves the converted value, e.g. a bar at 4 seconds stores 4000 ms.
                EdgeLightFragment.this.edgeLightSettings.setEdgeCornerTime(this.millis);
            }

            @Override
            public void onSeeking(SeekParams indicatorSeekParams) {
                // Converts on every seek step, so the value saved at touch stop matches the last
                // position seen.
                this.millis = EdgeLightFragment.this.toMillis(indicatorSeekParams.progress);
            }
        });
        // The saved radius is loaded straight into the bar, with no unit conversion.
        this.roundSeekBar.setProgress(this.edgeLightSettings.getEdgeCornerRadius());
        this.roundSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            float value;

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                // The restart happens when the drag begins, as with the opacity and duration bars.
                EdgeLightFragment.this.restartOverlayService();
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                // The stored radius is the bar position, as previewed by the ColorEvent posted
                // while seeking and as the bar shows it on load.
                EdgeLightFragment.this.edgeLightSettings.setEdgeCornerRadius(this.value);
            }

            @Override
            public void onSeeking(SeekParams indicatorSeekParams) {
                ColorEvent colorEvent = new ColorEvent();
                colorEvent.setRadius(indicatorSeekParams.progress);
                colorEvent.setRadiusFloat(indicatorSeekParams.progressFloat);
                EventBus.getDefault().post(colorEvent);
                // The radius listener keeps progressFloat, while the opacity listener keeps the
                // integer progress.
                this.value = indicatorSeekParams.progressFloat;
            }
        });
        // Map the stored animation duration to the matching tick position of the speed bar
        float speedProgress = 0.0f;
        // The four known durations map to the four ticks: 3000 gives 33, 2000 gives 67 and 1000
        // gives 100. 5000, and any value not listed, leaves the bar at 0, the Slow end.
        if (this.edgeLightSettings.getEdgeCornerSpeed() != 5000L) {
            if (this.edgeLightSettings.getEdgeCornerSpeed() == 3000L) {
                speedProgress = 33.0f;
            } else if (this.edgeLightSettings.getEdgeCornerSpeed() == 2000L) {
                speedProgress = 67.0f;
            } else if (this.edgeLightSettings.getEdgeCornerSpeed() == 1000L) {
                speedProgress = 100.0f;
            }
        }
        this.speedSeekBar.setProgress(speedProgress);
        this.speedSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            long millis;

            // No restart at drag start for speed. The restart comes after the new value is saved
            // at touch stop.
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                // The value is saved before restartOverlayService runs, so the restart happens
                // with the new speed already in BlockerPrefs.
                EdgeLightFragment.this.edgeLightSettings.setEdgeCornerSpeed(this.millis);
                EdgeLightFragment.this.restartOverlayService();
            }

            @Override
            public void onSeeking(SeekParams indicatorSeekParams) {
                Log.d("SeelBarrr", "onSeeking:      " + indicatorSeekParams.progress);
                // The tick label selects the animation duration in milliseconds
                switch (indicatorSeekParams.tickText) {
                    // Faster labels give shorter durations: Slow 5000, Normal 3000, Medium 2000,
                    // Fast 1000 ms.
                    case "Medium":
                        this.millis = 2000;
                        return;
                    case "Normal":
                        this.millis = 3000;
                        return;
                    case "Fast":
                        this.millis = 1000;
                        return;
                    case "Slow":
                        this.millis = 5000;
                        return;
                    // An unrecognised label leaves millis at its previous value, which is 0 if no
                    // known label has been seen yet.
                    default:
                        return;
                }
            }
        });
        // Thickness is loaded as stored. The clamping below applies only when a new value is
        // saved.
        this.thicknessSeekBar.setProgress(this.edgeLightSettings.getEdgeCornerWidth());
        this.thicknessSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            int width;

            // No restart at drag start for thickness. The restart follows the save at touch stop.
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {
                Log.d("onStopTrackingTouch", "onStopTrackingTouch: " + this.width);
                // Out-of-range widths are replaced before saving. 75 becomes 63 and 30 becomes 40,
                // while anything from 38 to 70 is kept, e.g. 50 stays 50.
                int current = this.width;
                if (current > 70) {
                    this.width = 63;
                } else if (current < 38) {
                    this.width = 40;
                }
                Log.d("onStopTrackingTouch", "onStopTrackingTouch: " + this.width);
                // The save comes before the restart so the service is restarted after the new
                // width is stored.
                EdgeLightFragment.this.edgeLightSettings.setEdgeCornerWidth(this.width);
                EdgeLightFragment.this.restartOverlayService();
            }

            @Override
            public void onSeeking(SeekParams indicatorSeekParams) {
                // Only the integer progress is kept for thickness.
                this.width = indicatorSeekParams.progress;
                Log.d("Wdiidith", "onSeeking:       " + this.width);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 is the request code the enable switch uses when it opens the overlay-permission
        // screen. Other codes pass straight to super.
        if (requestCode == 1001) {
            // The result code is ignored. The current permission state decides what the screen
            // shows.
            if (!Settings.canDrawOverlays(hostActivity)) {
                // Without permission the three settings cards are hidden and the enable switch is
                // turned back off. cardTop is left as it was.
                rootView.findViewById(R.id.card_main).setVisibility(View.GONE);
                rootView.findViewById(R.id.cardColor).setVisibility(View.GONE);
                rootView.findViewById(R.id.card_settings).setVisibility(View.GONE);
                enableSwitch.setChecked(false);
            } else {
                // With permission the prompt card is hidden and the settings cards appear.
                rootView.findViewById(R.id.cardTop).setVisibility(View.GONE);
                rootView.findViewById(R.id.card_main).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.cardColor).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.card_settings).setVisibility(View.VISIBLE);
                try {
                    // Starts the service with "edgeCorner" whatever type is saved, and only when
                    // isAmoledEnabled() is true.
                    if (edgeLightSettings != null && edgeLightSettings.isAmoledEnabled()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Objects.requireNonNull(getActivity()).startForegroundService(new Intent(getActivity(), SinkServiceOverlay.class).putExtra("edgeLight", "edgeCorner"));
                        } else {
                            Objects.requireNonNull(getActivity()).startService(new Intent(getActivity(), SinkServiceOverlay.class).putExtra("edgeLight", "edgeCorner"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Only delegates. All view and prefs setup happens in onCreateView.
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.fragment_edge__light_setting_fragment, viewGroup, false);
        edgeLightSettings = new BlockerPrefs(getActivity());
        bindViews(rootView);
        updateOverlayPermissionUi(rootView);
        return rootView;
    }

    /**
     * From API 23 it shows either the prompt card or the settings cards, depending on
     * canDrawOverlays; below that the inflated visibility stays. It then attaches the enable
     * switch listener.
     */
    public void updateOverlayPermissionUi(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getActivity())) {
                view.findViewById(R.id.card_main).setVisibility(View.GONE);
                view.findViewById(R.id.cardColor).setVisibility(View.GONE);
                view.findViewById(R.id.card_settings).setVisibility(View.GONE);
                view.findViewById(R.id.cardTop).setVisibility(View.VISIBLE);
                // The switch is reset before its listener is attached below, so loading the screen
                // without permission does not open the settings screen.
                enableSwitch.setChecked(false);
            } else {
                view.findViewById(R.id.cardTop).setVisibility(View.GONE);
                view.findViewById(R.id.card_main).setVisibility(View.VISIBLE);
                view.findViewById(R.id.cardColor).setVisibility(View.VISIBLE);
                view.findViewById(R.id.card_settings).setVisibility(View.VISIBLE);
            }
        }
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                Intent intent = null;
                // Checking opens this package's overlay-permission page on API 23+, and the result
                // returns to onActivityResult with code 1001. The early return keeps the unchecked
                // colors from being applied.
                if (isChecked) {
                    enableSwitch.setBackColor(ColorStateList.valueOf(EdgeLightFragment.this.getResources().getColor(R.color.colorPrimary)));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + EdgeLightFragment.this.getActivity().getPackageName()));
                        EdgeLightFragment.this.startActivityForResult(intent, 1001);
                    }
                    return;
                }
                // Unchecking only changes the switch colors. Nothing is saved and the service is
                // not touched.
                enableSwitch.setBackColor(ColorStateList.valueOf(EdgeLightFragment.this.getResources().getColor(R.color.circleIndicator)));
                enableSwitch.setThumbColor(ColorStateList.valueOf(EdgeLightFragment.this.getResources().getColor(R.color.white)));
            }
        });
    }

    /**
     * Shows the picker for the first edge color, starting from R.color.purple. Confirming saves
     * color 1, tints the preview and restarts the service with "edgeCorner" when isAmoledEnabled()
     * is true. Cancel and the other callback change nothing.
     */
    public void showPrimaryColorPicker(View view) {
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(getActivity());
        builder.setTitle("Choose color");
        builder.initialColor(getActivity().getResources().getColor(R.color.purple));
        builder.wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE);
        builder.density(12);
        builder.setOnColorSelectedListener(new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
            }
        });
        builder.setPositiveButton("ok", new ColorPickerClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int color, Integer[] allColors) {
                // The color is saved before the preview is tinted and the service restarted.
                edgeLightSettings.setEdgeCornerColor1(color);
                colorImage.setColorFilter(color);
                if (edgeLightSettings != null && edgeLightSettings.isAmoledEnabled()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Objects.requireNonNull(getActivity()).startForegroundService(new Intent(getActivity(), SinkServiceOverlay.class).putExtra("edgeLight", "edgeCorner"));
                    } else {
                        Objects.requireNonNull(getActivity()).startService(new Intent(getActivity(), SinkServiceOverlay.class).putExtra("edgeLight", "edgeCorner"));
                    }
                }
            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
            }
        });
        builder.build().show();
    }

    /**
     * Same flow as showPrimaryColorPicker, but for the second color, starting from R.color.green.
     * Only Resources.NotFoundException is caught; other exceptions propagate.
     */
    public void showSecondaryColorPicker(View view) {
        try {
            ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(Objects.requireNonNull(getActivity()));
            builder.setTitle("Choose color");
            builder.initialColor(getActivity().getResources().getColor(R.color.green));
            builder.wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE);
            builder.density(12);
            builder.setOnColorSelectedListener(new OnColorSelectedListener() {
                @Override
                public void onColorSelected(int color) {
                }
            });
            builder.setPositiveButton("ok", new ColorPickerClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int color, Integer[] allColors) {
                    // Color 2 is saved whether or not the gradient is on. The gradient switch only
                    // controls whether its preview is shown.
                    edgeLightSettings.setEdgeCornerColor2(color);
                    colorImage2.setColorFilter(color);
                    if (edgeLightSettings != null && edgeLightSettings.isAmoledEnabled()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Objects.requireNonNull(getActivity()).startForegroundService(new Intent(getActivity(), SinkServiceOverlay.class).putExtra("edgeLight", "edgeCorner"));
                        } else {
                            Objects.requireNonNull(getActivity()).startService(new Intent(getActivity(), SinkServiceOverlay.class).putExtra("edgeLight", "edgeCorner"));
                        }
                    }
                }
            });
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                }
            });
            builder.build().show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the views, restores saved state, and then attaches listeners. Listeners that must not
     * fire on restore are attached after it, while the radio listeners are attached before the
     * type is restored so they can refresh dependent views.
     */
    public void bindViews(View view) {
        enableSwitch = view.findViewById(R.id.check_button_settings_enable);
        edgeSwitch = view.findViewById(R.id.switch_enable_edge);
        gradientSwitch = view.findViewById(R.id.switch_button_gradient);
        colorImage = view.findViewById(R.id.img_color);
        colorImage2 = view.findViewById(R.id.img_color2);
        galaxyRadio = view.findViewById(R.id.galaxy_radio);
        flashingRadio = view.findViewById(R.id.flashing_radio);
        opacitySeekBar = view.findViewById(R.id.seekbar_oapcity);
        roundSeekBar = view.findViewById(R.id.seekbar_round);
        durationSeekBar = view.findViewById(R.id.seek_custom_duration);
        speedSeekBar = view.findViewById(R.id.seek_custom_speed);
        thicknessSeekBar = view.findViewById(R.id.seek_custom_thickness);
        // The setCheckedImmediately calls in both branches run before edgeSwitch gets its
        // OnCheckedChangeListener below. Restoring the saved state therefore does not write
        // isEdgeLightEnabled back or rebuild the hint listeners. When isAmoledEnabled() is true but
        // the flag is off, neither branch runs and the views keep their inflated state.
        if (edgeLightSettings.isAmoledEnabled() && edgeLightSettings.isEdgeLightEnabled()) {
            // With both flags on, binding restarts the service for the saved type each time the
            // screen is built.
            edgeSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            restartOverlayService();
            edgeSwitch.setCheckedImmediately(true);
            galaxyRadio.setEnabled(true);
            flashingRadio.setEnabled(true);
            opacitySeekBar.setEnabled(true);
            roundSeekBar.setEnabled(true);
            speedSeekBar.setEnabled(true);
            thicknessSeekBar.setEnabled(true);
            durationSeekBar.setEnabled(true);
            colorImage.setEnabled(true);
            colorImage2.setEnabled(true);
            view.findViewById(R.id.img_pick1).setEnabled(true);
            view.findViewById(R.id.img_pick2).setEnabled(true);
            gradientSwitch.setEnabled(true);
            // Clearing the row click listeners removes any "enable first" hints a previous off
            // state installed.
            view.findViewById(R.id.rel_edge_style).setOnClickListener(null);
            view.findViewById(R.id.rel_edge_opacity).setOnClickListener(null);
            view.findViewById(R.id.rel_edge_radius).setOnClickListener(null);
            view.findViewById(R.id.cardColor).setOnClickListener(null);
            view.findViewById(R.id.card_settings).setOnClickListener(null);
        } else if (!edgeLightSettings.isAmoledEnabled()) {
            // With isAmoledEnabled() false, every control is disabled and the rows get hint toasts
            // instead.
            edgeSwitch.setCheckedImmediately(false);
            galaxyRadio.setEnabled(false);
            flashingRadio.setEnabled(false);
            opacitySeekBar.setEnabled(false);
            roundSeekBar.setEnabled(false);
            speedSeekBar.setEnabled(false);
            thicknessSeekBar.setEnabled(false);
            durationSeekBar.setEnabled(false);
            colorImage.setEnabled(false);
            colorImage2.setEnabled(false);
            gradientSwitch.setEnabled(false);
            view.findViewById(R.id.img_pick1).setEnabled(false);
            view.findViewById(R.id.img_pick2).setEnabled(false);
            galaxyRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(getActivity(), "Enable edge lightning first", Toast.LENGTH_SHORT).show();
                }
            });
            view.findViewById(R.id.rel_edge_style).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(getActivity(), "Enable edge light feature first", Toast.LENGTH_SHORT).show();
                }
            });
            view.findViewById(R.id.rel_edge_opacity).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(getActivity(), "Enable edge light feature first", Toast.LENGTH_SHORT).show();
                }
            });
            view.findViewById(R.id.rel_edge_radius).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(getActivity(), "Enable edge light feature first", Toast.LENGTH_SHORT).show();
                }
            });
            view.findViewById(R.id.cardColor).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(getActivity(), "Enable edge light feature first", Toast.LENGTH_SHORT).show();
                }
            });
            view.findViewById(R.id.card_settings).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(getActivity(), "Enable edge light feature first", Toast.LENGTH_SHORT).show();
                }
            });
            edgeSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.circleIndicator)));
            edgeSwitch.setThumbColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
        }
        // The saved type is read now and applied only after the radio listeners are attached
        // further down.
        int edgeLightType = edgeLightSettings.getEdgeLightType();
        // The gradient switch is restored before its listener exists, so no flag is written and
        // the service is not started during restore.
        if (edgeLightSettings.isGradEnabled()) {
            gradientSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            gradientSwitch.setThumbColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            gradientSwitch.setCheckedImmediately(true);
        } else {
            gradientSwitch.setCheckedImmediately(false);
            gradientSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.circleIndicator)));
            gradientSwitch.setThumbColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
        }
        // Previews show the saved colors even when the controls are disabled.
        colorImage.setColorFilter(edgeLightSettings.getEdgeCornerColor1());
        colorImage2.setColorFilter(edgeLightSettings.getEdgeCornerColor2());
        setupSeekBars(view);
        // When isAmoledEnabled() is false, a tap forces the switch back off and resets its colors.
        // The checked listener below also reacts to the same change.
        edgeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!edgeLightSettings.isAmoledEnabled()) {
                    Toast.makeText(
                            Objects.requireNonNull(getActivity()).getApplicationContext(),
                            "Enable Amoled first",
                            Toast.LENGTH_SHORT
                    ).show();

                    edgeSwitch.setCheckedImmediately(false);

                    edgeSwitch.setBackColor(
                            ColorStateList.valueOf(getResources().getColor(R.color.circleIndicator))
                    );
                    edgeSwitch.setThumbColor(
                            ColorStateList.valueOf(getResources().getColor(R.color.white))
                    );
                }
            }
        });

        edgeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The isAmoledEnabled() gate is checked before isChecked. While it is false, the
                // switch is forced off and the enabled flag is not written.
                if (!edgeLightSettings.isAmoledEnabled()) {
                    FragmentActivity activity = Objects.requireNonNull(getActivity());
                    Toast.makeText(activity.getApplicationContext(), "Enable Amoled first", Toast.LENGTH_SHORT).show();
                    edgeSwitch.setCheckedImmediately(false);
                } else if (isChecked) {
                    edgeSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                    restartOverlayService();
                    galaxyRadio.setEnabled(true);
                    flashingRadio.setEnabled(true);
                    opacitySeekBar.setEnabled(true);
                    roundSeekBar.setEnabled(true);
                    speedSeekBar.setEnabled(true);
                    thicknessSeekBar.setEnabled(true);
                    durationSeekBar.setEnabled(true);
                    colorImage.setEnabled(true);
                    colorImage2.setEnabled(true);
                    view.findViewById(R.id.img_pick1).setEnabled(true);
                    view.findViewById(R.id.img_pick2).setEnabled(true);
                    gradientSwitch.setEnabled(true);
                    edgeLightSettings.setEdgeLightEnabled(true);
                    view.findViewById(R.id.rel_edge_style).setOnClickListener(null);
                    view.findViewById(R.id.rel_edge_opacity).setOnClickListener(null);
                    view.findViewById(R.id.rel_edge_radius).setOnClickListener(null);
                    view.findViewById(R.id.cardColor).setOnClickListener(null);
                    view.findViewById(R.id.card_settings).setOnClickListener(null);
                } else {
                    galaxyRadio.setEnabled(false);
                    flashingRadio.setEnabled(false);
                    opacitySeekBar.setEnabled(false);
                    roundSeekBar.setEnabled(false);
                    speedSeekBar.setEnabled(false);
                    thicknessSeekBar.setEnabled(false);
                    durationSeekBar.setEnabled(false);
                    colorImage.setEnabled(false);
                    colorImage2.setEnabled(false);
                    gradientSwitch.setEnabled(false);
                    view.findViewById(R.id.img_pick1).setEnabled(false);
                    view.findViewById(R.id.img_pick2).setEnabled(false);
                    galaxyRadio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(getActivity(), "Enable edge lightning first", Toast.LENGTH_SHORT).show();
                        }
                    });
                    view.findViewById(R.id.rel_edge_style).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(getActivity(), "Enable edge light feature first", Toast.LENGTH_SHORT).show();
                        }
                    });
                    view.findViewById(R.id.rel_edge_opacity).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(getActivity(), "Enable edge light feature first", Toast.LENGTH_SHORT).show();
                        }
                    });
                    view.findViewById(R.id.rel_edge_radius).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(getActivity(), "Enable edge light feature first", Toast.LENGTH_SHORT).show();
                        }
                    });
                    view.findViewById(R.id.cardColor).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(getActivity(), "Enable edge light feature first", Toast.LENGTH_SHORT).show();
                        }
                    });
                    view.findViewById(R.id.card_settings).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(getActivity(), "Enable edge light feature first", Toast.LENGTH_SHORT).show();
                        }
                    });
                    edgeLightSettings.setEdgeLightEnabled(false);
                    edgeSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.circleIndicator)));
                    edgeSwitch.setThumbColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                }
            }
        });
        galaxyRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only the newly checked radio acts; the unchecked event from the other radio is
                // ignored. Galaxy saves type 2, shows the color card and opacity row, and starts
                // the service with "edgeCorner".
                if (isChecked) {
                    edgeLightSettings.setEdgeLightType(2);
                    view.findViewById(R.id.cardColor).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.rel_edge_opacity).setVisibility(View.VISIBLE);
                    if (edgeLightSettings != null && edgeLightSettings.isAmoledEnabled()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Objects.requireNonNull(getActivity()).startForegroundService(new Intent(getActivity(), SinkServiceOverlay.class).putExtra("edgeLight", "edgeCorner"));
                        } else {
                            Objects.requireNonNull(getActivity()).startService(new Intent(getActivity(), SinkServiceOverlay.class).putExtra("edgeLight", "edgeCorner"));
                        }
                    }
                }
            }
        });
        flashingRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // Flashing saves type 1 and hides the color card and opacity row. It starts
                    // the service with "edgeFlash" only when isAmoledEnabled() is true.
                    edgeLightSettings.setEdgeLightType(1);
                    view.findViewById(R.id.cardColor).setVisibility(View.GONE);
                    view.findViewById(R.id.rel_edge_opacity).setVisibility(View.GONE);
                    if (edgeLightSettings == null || !edgeLightSettings.isAmoledEnabled()) {
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Objects.requireNonNull(getActivity()).startForegroundService(new Intent(getActivity(), SinkServiceOverlay.class).putExtra("edgeLight", "edgeFlash"));
                    } else {
                        Objects.requireNonNull(getActivity()).startService(new Intent(getActivity(), SinkServiceOverlay.class).putExtra("edgeLight", "edgeFlash"));
                    }
                }
            }
        });
        // The radio listeners above are already registered, so restoring the saved type here fires
        // them. The type is written back, the color card and opacity row are shown or hidden to
        // match, and the overlay service is started when isAmoledEnabled() is true. Moving this
        // block above the listener setup would leave those two views as inflated.
        if (edgeLightType == 2) {
            galaxyRadio.setChecked(true);
        } else if (edgeLightType == 1) {
            flashingRadio.setChecked(true);
        }
        // Both the preview circle and its pick icon open the picker for the same color: img_color
        // and img_pick1 for color 1, img_color2 and img_pick2 for color 2.
        view.findViewById(R.id.img_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                showPrimaryColorPicker(view);
            }
        });
        view.findViewById(R.id.img_color2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                showSecondaryColorPicker(view);
            }
        });
        view.findViewById(R.id.img_pick1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                showPrimaryColorPicker(view);
            }
        });
        view.findViewById(R.id.img_pick2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                showSecondaryColorPicker(view);
            }
        });
        // img_color2 follows the saved gradient flag when the views are bound, and the switch
        // below when it is toggled.
        if (edgeLightSettings.isGradEnabled()) {
            view.findViewById(R.id.img_color2).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.img_color2).setVisibility(View.GONE);
        }
        // Toggling saves the gradient flag, restarts the service with "edgeCorner" when
        // isAmoledEnabled() is true, and shows or hides color_rel_4.
        gradientSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The checked path recolors only the track. The unchecked path below also resets
                // the thumb color.
                if (isChecked) {
                    gradientSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                    edgeLightSettings.setGradEnabled(true);
                    if (edgeLightSettings != null && edgeLightSettings.isAmoledEnabled()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Objects.requireNonNull(getActivity()).startForegroundService(new Intent(getActivity(), SinkServiceOverlay.class).putExtra("edgeLight", "edgeCorner"));
                        } else {
                            Objects.requireNonNull(getActivity()).startService(new Intent(getActivity(), SinkServiceOverlay.class).putExtra("edgeLight", "edgeCorner"));
                        }
                    }
                    view.findViewById(R.id.color_rel_4).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.img_color2).setVisibility(View.VISIBLE);
                    return;
                }
                // The flag is saved before the restart, so the service is restarted after the new
                // gradient state is stored.
                edgeLightSettings.setGradEnabled(false);
                if (edgeLightSettings != null && edgeLightSettings.isAmoledEnabled()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Objects.requireNonNull(getActivity()).startForegroundService(new Intent(getActivity(), SinkServiceOverlay.class).putExtra("edgeLight", "edgeCorner"));
                    } else {
                        Objects.requireNonNull(getActivity()).startService(new Intent(getActivity(), SinkServiceOverlay.class).putExtra("edgeLight", "edgeCorner"));
                    }
                }
                view.findViewById(R.id.color_rel_4).setVisibility(View.GONE);
                view.findViewById(R.id.img_color2).setVisibility(View.GONE);
                gradientSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.circleIndicator)));
                gradientSwitch.setThumbColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            }
        });
    }

    /**
     * Restarts the overlay service in the mode of the saved type: 1 sends "edgeFlash" and 2 sends
     * "edgeCorner". Any other type does nothing. Below API 23 no overlay check is made. From API
     * 23 the method returns silently without the permission. In every case it requires
     * isAmoledEnabled() to be true.
     */
    public void restartOverlayService() {
        // The type is read from BlockerPrefs at call time, so a type saved just before the call is
        // the one used.
        if (edgeLightSettings.getEdgeLightType() == 1) {
            String flashExtra = "edgeFlash";
            // Below API 23 canDrawOverlays does not exist, so the service is started directly.
            // startService is used because startForegroundService needs API 26.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (edgeLightSettings != null && edgeLightSettings.isAmoledEnabled()) {
                    Objects.requireNonNull(getActivity()).startService(new Intent(getActivity(), SinkServiceOverlay.class).putExtra("edgeLight", flashExtra));
                    return;
                }
                return;
            } else if (!Settings.canDrawOverlays(getActivity())) {
                return;
            } else {
                if (edgeLightSettings != null && edgeLightSettings.isAmoledEnabled()) {
                    // From API 26 the service is started through startForegroundService. Between
                    // API 23 and 25 plain startService is used.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Objects.requireNonNull(getActivity()).startForegroundService(new Intent(getActivity(), SinkServiceOverlay.class).putExtra("edgeLight", flashExtra));
                    } else {
                        Objects.requireNonNull(getActivity()).startService(new Intent(getActivity(), SinkServiceOverlay.class).putExtra("edgeLight", flashExtra));
                    }
                } else {
                    return;
                }
            }
        } else if (edgeLightSettings.getEdgeLightType() == 2) {
            String cornerExtra = "edgeCorner";
            // Same API checks as the flashing branch, with the "edgeCorner" extra.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (edgeLightSettings != null && edgeLightSettings.isAmoledEnabled()) {
                    Objects.requireNonNull(getActivity()).startService(new Intent(getActivity(), SinkServiceOverlay.class).putExtra("edgeLight", cornerExtra));
                } else {
                    return;
                }
            } else if (!Settings.canDrawOverlays(getActivity())) {
                return;
            } else {
                // Starts the corner mode only when permission was granted and isAmoledEnabled() is
                // true.
                if (edgeLightSettings != null && edgeLightSettings.isAmoledEnabled()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Objects.requireNonNull(getActivity()).startForegroundService(new Intent(getActivity(), SinkServiceOverlay.class).putExtra("edgeLight", cornerExtra));
                    } else {
                        Objects.requireNonNull(getActivity()).startService(new Intent(getActivity(), SinkServiceOverlay.class).putExtra("edgeLight", cornerExtra));
                    }
                } else {
                    return;
                }
            }
        }
    }
}
