/*
 * Builds and drives a lock-screen overlay that shows clocks, the date, battery level, a memo, a
 * month calendar, notification lists, music controls, a torch toggle and a small calculator.
 * onCreateView inflates the layout, styles and shows or hides views from BlockerPrefs, wires every
 * click listener, starts the clock refresh loops, asks SinkGetNotifyService for the active
 * notifications and takes a proximity wake lock. onResume registers the battery and notification
 * broadcast receivers and onPause unregisters them, so the two calls must stay paired. A
 * notification broadcast schedules notificationCheckRunnable, and showNotifications fills the
 * notification lists and music row from a list of ClockInfo entries. The calculator keeps its
 * running state in the accumulator, pendingOperator and lastOperand fields, which persist while
 * the overlay switches between the display and calculator layouts.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Base64;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.ralbedex.apps.always.on.display.amoled2k17.R;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses.ClockFontProvider;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses.ClockStyleApplier;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses.GestureLockListener;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses.SinkAnalogClock;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses.SinkCustDigitalClock;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkServices.SinkGetNotifyService;

import app.ui.adapter.NotificationListAdapter;
import app.clock.ui.ClockInfo;
import app.blocker.prefs.BlockerPrefs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Fragment shown by the lock activity; the static sInstance lets other code reach the fragment
 * whose view was created most recently.
 */
public class SinkOverlayFragment extends Fragment {
    //Calculator Variables
    Button digit0Button;
    Button digit1Button;
    Button digit2Button;
    Button digit3Button;
    Button digit4Button;
    Button digit5Button;
    Button digit6Button;
    Button digit7Button;
    Button digit8Button;
    Button digit9Button;
    TextView inputText;
    Button equalsButton;
    Button multiplyButton;
    Button addButton;
    Button subtractButton;
    Button dotButton;
    Button clearButton;
    Button moduloButton;
    Button negateButton;
    Button divideButton;
    /**
     * Operand most recently applied by applyPendingOperation; both clear paths reset it to NaN.
     */
    double lastOperand;
    /**
     * NaN means no operand has been entered since the last reset, so applyPendingOperation stores
     * the next input instead of combining it.
     */
    double accumulator = Double.NaN;
    /**
     * Operator waiting for its right-hand operand: '\0' before any press, '=' after equals and '@'
     * after negate, which the default or '@' case of applyPendingOperation handles.
     */
    char pendingOperator;
    TextView outputText;
    /**
     * Checked by acquireWakeLock before it creates the wake lock; onDestroy sets it to false.
     */
    Boolean keepScreenOn = true;
    PowerManager.WakeLock wakeLock;
    PowerManager powerManager;
    Handler handler;
    /**
     * Loop condition of the background thread started by startPeriodicRefresh; the thread keeps
     * running while this is true and an activity is attached.
     */
    boolean running = true;
    /**
     * Package of the notification last tapped in notiList; the other lists write only to
     * packageNameText.
     */
    String selectedPackage = null;
    GestureDetector gestureDetector;
    /**
     * Public so other code can reach it; the calculator icon swaps it with calculatorLayout.
     */
    public RelativeLayout displayLayout;
    LinearLayout calculatorLayout;
    LinearLayout shortcutsLayout;
    ImageView calendarLockIcon;
    ImageView homeLockIcon;
    ImageView flashIcon;
    NotificationListAdapter notiAdapter;
    /**
     * Latest list passed to showNotifications; the item-click handlers index into it by position,
     * so it must be the same list the adapter was built from.
     */
    ArrayList<ClockInfo> notifications;
    BlockerPrefs preferences;
    ClockStyleApplier clockStyler;
    ClockFontProvider fontLoader;
    RelativeLayout batteryLayout;
    RelativeLayout digitalColumn;
    TextView memoText;
    TextView selectTitle;
    TextView selectData;
    TextView dateText;
    LinearLayout clockLayout;
    private TextView batteryEmojiText;
    private TextView dateEmojiText;
    TextView pictureBatteryText;
    TextView pictureHourText;
    TextView pictureDateText;
    TextView musicTitleText;
    TextView picMusicTitleText;
    ListView notiList;
    ListView notiCalList;
    ListView notiPicList;
    ListView notiPictureList;
    ListView notiEmojiList;
    LinearLayout musicLayout;
    LinearLayout picMusicLayout;
    /**
     * Inflated in onCreateView; bindViews and every lookup here go through it, so none of them can
     * run before onCreateView.
     */
    View rootView;
    private MaterialCalendarView calendarView;
    RelativeLayout notiLayout;
    TextView packageNameText;
    ImageView selectIcon;
    Button musicForwardButton;
    Button musicPreviousButton;
    Button musicPlayButton;
    Button picForwardButton;
    Button picPreviousButton;
    Button picPlayButton;
    TextView batteryText;
    SinkAnalogClock analogClock;
    private SinkCustDigitalClock liveTimeClock;
    private SinkCustDigitalClock calendarLiveClock;
    private TextView calendarDateText;
    private TextView calendarBatteryText;
    private SinkCustDigitalClock picLiveClock;
    private TextView picBatteryText;
    private TextView picDateText;

    /**
     * Written in onCreateView with the fragment that last created its view; it stays null until
     * the first onCreateView.
     */
    public static SinkOverlayFragment sInstance;

    /**
     * Returns sInstance, which is null if no fragment has created its view yet.
     */
    public static SinkOverlayFragment getInstance() {
        return sInstance;
    }

    // Bind buttons and text views by ID to your fields
    private void bindViews() {

        // Called from setupCalculatorButtons each time the calculator is opened; the lookups
        // repeat on the same rootView, so the fields refer to the same widgets every time.
        digit1Button = rootView.findViewById(R.id.button1);
        digit2Button = rootView.findViewById(R.id.button2);
        digit3Button = rootView.findViewById(R.id.button3);
        digit4Button = rootView.findViewById(R.id.button4);
        digit5Button = rootView.findViewById(R.id.button5);
        digit6Button = rootView.findViewById(R.id.button6);
        digit7Button = rootView.findViewById(R.id.button7);
        digit8Button = rootView.findViewById(R.id.button8);
        digit9Button = rootView.findViewById(R.id.button9);
        digit0Button = rootView.findViewById(R.id.button0);

        equalsButton = rootView.findViewById(R.id.button_equal);
        multiplyButton = rootView.findViewById(R.id.button_multi);
        divideButton = rootView.findViewById(R.id.button_divide);
        addButton = rootView.findViewById(R.id.button_add);
        subtractButton = rootView.findViewById(R.id.button_sub);
        clearButton = rootView.findViewById(R.id.button_clear);
        dotButton = rootView.findViewById(R.id.button_dot);
        moduloButton = rootView.findViewById(R.id.button_para1);
        negateButton = rootView.findViewById(R.id.button_para2);
        inputText = rootView.findViewById(R.id.input);
        outputText = rootView.findViewById(R.id.output);
    }

    // Check if the accumulated value is an integer
    private boolean isAccumulatorInteger() {
        // The cast truncates toward zero, so 5.0 gives true and 2.5 gives false. NaN casts to 0,
        // which is not equal to NaN, and values beyond the int range clamp (3e9 becomes
        // Integer.MAX_VALUE), so both give false and are shown in double form.
        return accumulator == (int) accumulator;
    }

    // Calculate pending Operations
    private void applyPendingOperation() {
        // A NaN accumulator means no operand has been entered yet, so the typed number simply
        // becomes the accumulator. The input must parse as a double; the callers never pass an
        // empty input, and the dot button never leaves a lone "." or a second ".".
        if (!Double.isNaN(accumulator)) {
            double operand = Double.parseDouble(inputText.getText().toString());
            lastOperand = operand;
            // The operator applied is the one pressed before the current input; the caller
            // records the newly pressed one afterwards. For example, pressing 2, +, 3, - leaves 5
            // in the accumulator. '@' (set by the negate button) negates and ignores the operand.
            // '=' and the initial '\0' fall to default: the accumulator stays as it is and the
            // operand is only kept in lastOperand.
            switch (pendingOperator) {
                case '+':
                    accumulator += operand;
                    break;
                case '-':
                    accumulator -= operand;
                    break;
                case '*':
                    accumulator *= operand;
                    break;
                // Double division by zero does not throw: 5 / 0 gives Infinity and 0 / 0 gives
                // NaN. A NaN accumulator is then treated like an empty one, so the next operand
                // simply replaces it.
                case '/':
                    accumulator /= operand;
                    break;
                // Java's % on doubles keeps the sign of the dividend, so -7 % 3 is -1; x % 0 gives
                // NaN.
                case '%':
                    accumulator %= operand;
                    break;
                case '@':
                    accumulator *= -1;
                    break;
                default:
                    break;
            }
        } else {
            // The first operand after a reset becomes the accumulator unchanged, whatever
            // pendingOperator holds.
            accumulator = Double.parseDouble(inputText.getText().toString());
        }
    }

    // Clear the error message from the output
    private void clearError() {
        // The operator buttons write "Error" when pressed on empty input; each digit press wipes
        // that message but leaves any other output, such as "5+", in place.
        String output = outputText.getText().toString();
        if (output.equals("Error"))
            outputText.setText("");
    }

    // Change the font size when input is too long
    private void shrinkInputText() {
        // Runs before the digit is appended, so the check sees the old text: the press that adds
        // the twelfth character is the one that switches to 20sp.
        String input = inputText.getText().toString();
        if (input.length() > 10) {
            inputText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }
    }

    /**
     * Plain factory; the fragment takes no arguments, and all configuration is read from
     * BlockerPrefs in onCreateView.
     */
    public static SinkOverlayFragment newInstance() {
        return new SinkOverlayFragment();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.sink_overlay_fragment, container, false);
        sInstance = this;

        clockStyler = new ClockStyleApplier();
        fontLoader = new ClockFontProvider();
        handler = new Handler();
        // Handed to the GestureDetector built later in this method, which receives every touch on
        // rootView.
        GestureLockListener gestureLockListener = new GestureLockListener(getActivity());
        preferences = new BlockerPrefs(getActivity());
        digitalColumn = rootView.findViewById(R.id.rel_digi_col);

        SinkGetNotifyService sinkGetNotifyService = new SinkGetNotifyService();

        final ImageView emojiPhotoView = rootView.findViewById(R.id.emojiImageViewPic);
        // Picture clock 21 shows the photo ImagePickFragment stored as Base64; with none ("" or
        // "default") the layout's default picture stays.
        if (preferences.getClockStyle() == 21 && !preferences.getPictureCode().isEmpty() && !preferences.getPictureCode().equals("default")) {
            // The Base64 text decodes to raw image bytes. If those bytes are not a decodable
            // image, BitmapFactory returns null and the view is left with no bitmap.
            byte[] storedPhoto = Base64.decode(preferences.getPictureCode(), Base64.DEFAULT);
            emojiPhotoView.setImageBitmap(BitmapFactory.decodeByteArray(storedPhoto, 0, storedPhoto.length));
        }

        // আপনার ভিউ রেফারেন্স
        batteryEmojiText = rootView.findViewById(R.id.txt_batteryEmoji);
        dateEmojiText = rootView.findViewById(R.id.tv_dateEmoji);
        liveTimeClock = rootView.findViewById(R.id.liveTime);

        // লেআউট এবং অন্যান্য ভিউ
        packageNameText = rootView.findViewById(R.id.pkgSet);
        pictureBatteryText = rootView.findViewById(R.id.pictureBattery);
        pictureHourText = rootView.findViewById(R.id.pictureHour);
        pictureDateText = rootView.findViewById(R.id.pictureDate);
        calendarLiveClock     = rootView.findViewById(R.id.liveTimeCal);
        calendarDateText      = rootView.findViewById(R.id.tv_dateCal);
        calendarBatteryText   = rootView.findViewById(R.id.txt_batteryCal);
        picLiveClock          = rootView.findViewById(R.id.liveTimePic);
        picBatteryText        = rootView.findViewById(R.id.txt_batteryPic);
        picDateText           = rootView.findViewById(R.id.tv_datePic);


        // Paging is disabled and the top bar hidden, so the calendar cannot be moved to another
        // month from this screen; selected days are drawn in white.
        calendarView        = rootView.findViewById(R.id.calendarViewCal);
        calendarView.setPagingEnabled(false);
        calendarView.setTopbarVisible(false);
        calendarView.setSelectionColor(getResources().getColor(R.color.white));


        calendarView.setWeekDayTextAppearance(R.style.CustomTextAppearanceCal);
        calendarView.setDateTextAppearance(R.style.CustomTextAppearanceCalDay);
        calendarLockIcon = rootView.findViewById(R.id.on_lock_cal);
        homeLockIcon = rootView.findViewById(R.id.on_lock_home);
        flashIcon = rootView.findViewById(R.id.on_flash_light);
        displayLayout = rootView.findViewById(R.id.display_layout);
        calculatorLayout = rootView.findViewById(R.id.calculator_layout);
        shortcutsLayout = rootView.findViewById(R.id.shortcuts_layout);
        // bringToFront raises each view above its siblings in the same parent, so these icons are
        // drawn over, and receive taps before, the clock and notification layers.
        shortcutsLayout.bringToFront();
        calendarLockIcon.bringToFront();
        homeLockIcon.bringToFront();
        flashIcon.bringToFront();

        // Keeps torchOn and the stored flash flag in step with the system torch state, including
        // changes made outside this screen. It is registered only when the torch is switched on
        // through CameraManager and unregistered in onDestroy.
        torchCallback = new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                super.onTorchModeChanged(cameraId, enabled);
                torchOn = enabled;
                preferences.setFlashLightFromSys(enabled);
            }
        };

        // Only manual mode overrides this window's brightness; otherwise the system brightness
        // applies.
        if (preferences.isManualBrightness()) {
            applyScreenBrightness();
        }

        // INVISIBLE rather than GONE keeps the icon's space, so the neighbouring icons do not
        // shift when it is turned off.
        if (preferences.getCalculator()) {
            calendarLockIcon.setVisibility(View.VISIBLE);
        } else {
            calendarLockIcon.setVisibility(View.INVISIBLE);
        }
        // Toggles between the clock display and the calculator and swaps the icon to match.
        // setupCalculatorButtons runs on each opening, but the calculator fields are not reset, so
        // a half-finished calculation is still there when the calculator is reopened.
        calendarLockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (calculatorShown) {
                    displayLayout.setVisibility(View.VISIBLE);
                    calculatorLayout.setVisibility(View.GONE);
                    calendarLockIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.calculator));
                    calculatorShown = false;
                } else {
                    displayLayout.setVisibility(View.GONE);
                    calculatorLayout.setVisibility(View.VISIBLE);
                    calendarLockIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.on_calculator));
                    setupCalculatorButtons();
                    calculatorShown = true;
                }

            }
        });
        if (preferences.getShowHomeIcon()) {
            homeLockIcon.setVisibility(View.VISIBLE);
        } else {
            homeLockIcon.setVisibility(View.INVISIBLE);
        }
        // The icon image follows the stored flag written by torchCallback, while the torchOn field
        // that decides the next tap starts out false.
        if (preferences.getFlashLight()) {
            flashIcon.setVisibility(View.VISIBLE);
            if (preferences.getFlashLightFromSys()){
                flashIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.on_torch));
            }else{
                flashIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_torch));
            }
        } else {
            flashIcon.setVisibility(View.INVISIBLE);
        }
        // torchOn decides the direction. From Android M the torch of the first camera ID is set
        // through CameraManager. Below M a legacy Camera is opened in torch flash mode with its
        // preview running, and that Camera is kept in the camera field until the torch is switched
        // off.
        flashIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("flash", "on");
                //Condition for Phone Having flash and not
                if (hasFlash()) {
                    if (torchOn) {
                        flashIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_torch));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            try {
                                cameraManager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
                                if (cameraManager != null) {
                                    // Uses whichever camera is listed first; only
                                    // CameraAccessException is caught here.
                                    String cameraId = cameraManager.getCameraIdList()[0];
                                    cameraManager.setTorchMode(cameraId, false);
                                }
                            } catch (CameraAccessException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Below M the legacy Camera opened by the press that turned the torch
                            // on is switched off and released, so the next press can open it.
                            cameraParams = camera.getParameters();
                            cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            camera.setParameters(cameraParams);
                            camera.stopPreview();
                            camera.release();
                            camera = null;
                        }
                        torchOn = false;
                    } else {
                        flashIcon.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.on_torch));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            try {
                                cameraManager = (CameraManager) getActivity().getSystemService(Context.CAMERA_SERVICE);
                                if (cameraManager != null) {
                                    String cameraId = cameraManager.getCameraIdList()[0];
                                    cameraManager.setTorchMode(cameraId, true);
                                }
                                // A null handler delivers the callbacks on the calling thread's
                                // looper, here the main thread.
                                cameraManager.registerTorchCallback(torchCallback, null);
                            } catch (CameraAccessException e) {
                                Log.e("SinkOverlayFragment", e.toString());
                            }
                        } else {
                            // The Camera stays open, with its preview running, until the next tap
                            // or onDestroy releases it; the torch needs that preview to stay lit.
                            camera = Camera.open();
                            cameraParams = camera.getParameters();
                            cameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            camera.setParameters(cameraParams);
                            camera.startPreview();
                        }

                        torchOn = true;
                    }

                } else {
                    Toast.makeText(getActivity(), "Sorry Your Phone Does not have Flash Light :(", Toast.LENGTH_SHORT).show();
                }
            }
        });
        homeLockIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The home icon only hands off to the lock activity's closeLock; nothing in this
                // fragment changes.
                SinkLockActivity.getInstance().closeLock();
                Log.d("home", "open calculator");
            }
        });
        // Two decorators are added. The calendar applies every decorator whose shouldDecorate
        // returns true for a day, so a Sunday that is also today receives both colour spans.
        calendarView.addDecorator(
                new DayViewDecorator() {
                    @Override
                    public void decorate(DayViewFacade holder) {
                        holder.addSpan(new ForegroundColorSpan(-65536));
                    }

                    @Override
                    public boolean shouldDecorate(CalendarDay day) {
                        Calendar calendar = day.getCalendar();
                        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);

                        // Highlight Sundays
                        return weekDay == Calendar.SUNDAY;
                    }
                }
        );
        calendarView.addDecorator(
                new DayViewDecorator() {
                    @Override
                    public void decorate(DayViewFacade holder) {
                        holder.addSpan(new ForegroundColorSpan(Color.parseColor("#2c7af7")));
                    }

                    @Override
                    public boolean shouldDecorate(CalendarDay day) {
                        // CalendarDay equality compares the date, so only the current day's cell
                        // is coloured.
                        CalendarDay today = CalendarDay.today();

                        if (today != null) {
                            return today.equals(day);
                        } else {
                            return false;
                        }
                    }
                }
        );

        // If any step in this block throws, the exception is printed and onCreateView carries on
        // after the block, so the fields assigned after the failing step keep their previous
        // values.
        try {
            if (getActivity() != null) {
                pictureBatteryText.setTextColor(preferences.getClockColor());
                pictureHourText.setTextColor(preferences.getClockColor());
                pictureDateText.setTextColor(preferences.getClockColor());
            }
            // The picture-hour ticker runs only for getClockStyle() 37. onDestroy stops it under
            // the same check, so both places must change together.
            if (preferences.getClockStyle() == 37) {
                // The ticker repeats itself once a second from here until onDestroy stops it.
                startClockTicker();
            }
            gestureDetector = new GestureDetector(getActivity(), gestureLockListener);
            clockLayout = rootView.findViewById(R.id.linear_clock);
            batteryLayout = rootView.findViewById(R.id.rel_batteryo);
            selectIcon = rootView.findViewById(R.id.img_select_icon);
            selectTitle = rootView.findViewById(R.id.txt_select_title);
            selectData = rootView.findViewById(R.id.txt_select_data);
            dateText = rootView.findViewById(R.id.tv_date);
            notiLayout = rootView.findViewById(R.id.relative_notidata);
            notiList = rootView.findViewById(R.id.grv_noti);

            notiCalList = rootView.findViewById(R.id.grv_notiCal);
            notiPicList = rootView.findViewById(R.id.grv_notiPic);
            notiPictureList = rootView.findViewById(R.id.grv_notiPicture);
            notiEmojiList = rootView.findViewById(R.id.grv_notiEmoji);
            batteryText = rootView.findViewById(R.id.txt_battery);
            // The clock layout is restyled from the numeric style preference; the same number also
            // decides, elsewhere in this class, which refresh loops run and which views are
            // hidden.
            clockStyler.applyClockStyle(preferences.getClockStyle(), clockLayout, getActivity());
            memoText = rootView.findViewById(R.id.txt_memo);
            memoText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "bebe_regular.ttf"));
            musicForwardButton = rootView.findViewById(R.id.btn_farward);
            musicPreviousButton = rootView.findViewById(R.id.btn_previous);
            musicPlayButton = rootView.findViewById(R.id.btn_play);
            picPreviousButton = rootView.findViewById(R.id.btn_previousPic);
            picForwardButton = rootView.findViewById(R.id.btn_farwardPic);
            picPlayButton = rootView.findViewById(R.id.btn_playPic);
            musicTitleText = rootView.findViewById(R.id.tv_music);
            picMusicTitleText = rootView.findViewById(R.id.tv_musicPic);
            musicLayout = rootView.findViewById(R.id.ll_music);
            picMusicLayout = rootView.findViewById(R.id.ll_musicPic);
        } catch (final Exception e) {
            e.printStackTrace();
        }

        // analogClock must be bound before applyClockTint, which dereferences its face.
        analogClock = rootView.findViewById(R.id.clock);
        applyClockTint();

        // কালারটি পান
        Drawable background = digitalColumn.getBackground();

        if (background instanceof ShapeDrawable) {
            // ShapeDrawable এ কালার সেট করুন
            ((ShapeDrawable) background).getPaint().setColor(preferences.getClockColor());
        } else if (background instanceof GradientDrawable) {
            // GradientDrawable এ কালার সেট করুন
            ((GradientDrawable) background).setColor(preferences.getClockColor());
        } else if (background instanceof ColorDrawable) {
            // ColorDrawable এ কালার সেট করুন
            ((ColorDrawable) background).setColor(preferences.getClockColor());
        }

        //MusicLogic
        musicForwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextTrack();
            }
        });
        musicPreviousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousTrack();
            }
        });
        musicPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        });

        // New Design MusicLogic
        picForwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextTrack();
            }
        });

        picPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        });

        picPreviousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previousTrack();
            }
        });


        // Only the battery text takes the user's clock font; memoText keeps the asset font set
        // above.
        batteryText.setTypeface(fontLoader.loadTypeface(getActivity(), preferences.getClockFont()));
        memoText.setTextColor(preferences.getClockColor());
        batteryText.setTextColor(preferences.getClockColor());
        batteryEmojiText.setTextColor(preferences.getClockColor());
        liveTimeClock.setTextColor(preferences.getClockColor());

        calendarBatteryText.setTextColor(preferences.getClockColor());
        calendarLiveClock.setTextColor(preferences.getClockColor());
        picLiveClock.setTextColor(preferences.getClockColor());
        picBatteryText.setTextColor(preferences.getClockColor());


        // Starts the ten-second refresh thread only for clock styles 0 and 1.
        startRefreshLoop();

        updateMemoText();


        // A failure while formatting the date or reading the audio state is logged, and view
        // creation continues.
        try {
            updateDateText();
            updatePlayButtonIcon();
        } catch (Exception e) {
            Log.i("iamind", " play_music exception = r = " + e);
        }

        // Every touch goes to the gesture detector. Returning true claims the gesture, so the
        // later move and up events also reach the detector.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        try {
            // Active notifications are requested right away only when listener access has been
            // granted, at least one of the notification and music preferences is on, and the
            // service instance exists; otherwise the first update has to come through
            // notificationReceiver.
            if (isNotificationListenerEnabled(rootView.getContext())) {
                if (!preferences.getShowNotifications() && !preferences.getMusicControl()) {
                    Log.i("yehy", "onCreateView: get noti or music not ");
                } else {
                    try {
                        if (SinkGetNotifyService.instance != null) {
                            new SinkGetNotifyService.ActiveNotificationsTask().execute();
                        }
                    } catch (Exception e) {
                        Log.i("music", "onCreateView: music check" + e.toString());
                        e.printStackTrace();
                    }

                }
            } else {
                Log.i("iaminu", "SinkOverlayFragment Notification Not Activated");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs last, after preferences is set; the wake lock is taken only in pocket mode.
        acquireWakeLock();
        return rootView;
    }

    /**
     * Check if user has granted notification access for our app
     */
    private boolean isNotificationListenerEnabled(Context context) {
        // The secure setting lists the enabled listener components. A null value (no listeners)
        // gives false; otherwise any substring match on this app's package name counts as enabled.
        String enabledListeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        String packageName = context.getPackageName();

        return enabledListeners != null && enabledListeners.contains(packageName);
    }

    /**
     * Legacy camera used for the torch below Android M; it is null whenever no torch is held this
     * way.
     */
    private Camera camera;
    private Camera.Parameters cameraParams;
    private CameraManager cameraManager;
    CameraManager.TorchCallback torchCallback;
    /**
     * This screen's view of the torch state: flipped by each tap on flashIcon and overwritten by
     * torchCallback.
     */
    boolean torchOn = false;
    /**
     * True while the calculator layout replaces the clock display.
     */
    boolean calculatorShown = false;
    /**
     * Asks the package manager whether the device reports a camera flash; it needs an attached
     * activity.
     */
    public boolean hasFlash() {
        return getActivity().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    @Override
    public void onDestroy() {
        // The wake lock is released only under the same pocket-mode and Lollipop conditions that
        // created it, and only if it is held, so release is not called on a lock that was never
        // acquired.
        keepScreenOn = false;
        if (preferences.isPocketMode())
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                if (wakeLock != null && wakeLock.isHeld())
                    wakeLock.release();
        if (preferences.getClockStyle() == 19)
            running = false;
        // removeCallbacks drops a tick that is already queued, and clockStopped makes a tick that
        // is already running return without posting the next one.
        if (preferences.getClockStyle() == 37) {
            if (clockHandler != null) {
                clockHandler.removeCallbacks(clockTicker);
            }
            clockStopped = true;
        }
        // Drops a notification check still waiting out its one-second delay, so it cannot run
        // after the fragment is destroyed.
        if (handler != null) {
            handler.removeCallbacks(notificationCheckRunnable);
        }
        // The torch callback registered on turning the torch on, and a legacy camera still held
        // for it below M, are let go with the screen.
        if (cameraManager != null) {
            cameraManager.unregisterTorchCallback(torchCallback);
        }
        if (camera != null) {
            camera.release();
        }
        super.onDestroy();
    }
    /**
     * Listens for the custom notification action registered in onResume. Each broadcast posts the
     * check one second later, and postDelayed does not merge posts, so several broadcasts within a
     * second lead to several checks.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handle the received broadcast here
            Log.i("iaminq", "SinkOverlayFragment onBroadcast getParceableLIst");
            try {
                handler.postDelayed(notificationCheckRunnable,1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // Requests the active notifications once the listener service is connected
    private Runnable notificationCheckRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The request goes out only when the service instance exists and reports itself
                // connected; otherwise nothing happens and no retry is scheduled, so the next
                // broadcast is the next chance.
                if (SinkGetNotifyService.instance != null && SinkGetNotifyService.listenerConnected) {
                    new SinkGetNotifyService.ActiveNotificationsTask().execute();
                }
            } catch (Exception e) {
                Log.i("iamine", "SinkOverlayFragment onBroadcast getNotificationreceiver error = " + e);
                e.printStackTrace();
            }
        }
    };


    /**
     * Must mirror onResume: unregistering a receiver that is not registered throws
     * IllegalArgumentException, so the two methods must register and unregister the same
     * receivers.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            getActivity().unregisterReceiver(notificationReceiver);
            getActivity().unregisterReceiver(batteryReceiver);
        }
    }
    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering in onResume delivers the
     * current level at once and later changes as they happen.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The level is shown as it arrives, with 0 when the extra is missing. A level of 57
            // becomes "57% " in four views and "57%" in the picture layout, and the level is also
            // saved to preferences.
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            batteryText.setText(String.valueOf(level) + "% ");
            batteryEmojiText.setText(String.valueOf(level) + "% ");
            calendarBatteryText.setText(String.valueOf(level) + "% ");
            picBatteryText.setText(String.valueOf(level) + "% ");
            pictureBatteryText.setText(level + "%");
            preferences.setBatteryLevel(level);
            // With the user battery mode on, any update below the getStopBatteryLevel() threshold
            // finishes the activity. A level equal to the threshold keeps it open.
            if (preferences.isUserBattMode()) {

                if (level < preferences.getStopBatteryLevel()) {

                        closeActivity();

                }

            }


        }
    };
    /**
     * Paired with onPause. Both receivers use the activity context, so they live from resume to
     * pause.
     */
    @Override
    public void onResume() {
        super.onResume();

        getActivity().registerReceiver(notificationReceiver, new IntentFilter("com.noti.NOTIFICATION_LISTENER_SERVICE"));
        getActivity().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));



    }


    /**
     * Handler and runnable of the picture-hour ticker; both are created by startClockTicker and
     * cleared from the queue in onDestroy.
     */
    private Handler clockHandler;
    private Runnable clockTicker;

    /**
     * Reused by each tick and reset to the current time, so no new Calendar is allocated every
     * second.
     */
    private Calendar calendar;

    /**
     * "hh" is the two-digit, 12-hour hour, so 14:05 is shown with the hour 02.
     */
    private String hourFormat = "hh";

    private String minuteFormat = "mm";

    /**
     * Set to false when the ticker starts and to true by onDestroy; each tick checks it before
     * doing any work.
     */
    private boolean clockStopped = false;

    // ---------------- Clock Logic ----------------

    public void startClockTicker() {
        // The Handler binds to the calling thread's looper, so this must be called on the main
        // thread for the ticks to be able to update views.
        try {
            calendar = Calendar.getInstance();

            clockStopped = false;

                clockHandler = new Handler();

                clockTicker = new Runnable() {
                    @Override
                    public void run() {
                        if (clockStopped) return;

                        calendar.setTimeInMillis(System.currentTimeMillis());

                        // Hours and minutes are stacked on two lines; 14:05 becomes "02" above
                        // "05".
                        pictureHourText.setText(
                                DateFormat.format(hourFormat, calendar) + "\n" +
                                        DateFormat.format(minuteFormat, calendar)
                        );

                        // postAtTime uses the uptime clock, so the delay to the next wall-clock
                        // second is added to uptimeMillis. With currentTimeMillis ending in 250
                        // ms, the next tick is 750 ms away; when the remainder is 0, the full 1000
                        // ms is used.
                        long now = SystemClock.uptimeMillis();
                        long next = now + (1000 - (System.currentTimeMillis() % 1000));

                        clockHandler.postAtTime(clockTicker, next);
                    }
                };

                // The first tick runs at once, so the text is filled without waiting a second, and
                // each tick then schedules the next.
                clockTicker.run();

        } catch (Exception e) {
            // Error handling
            e.printStackTrace();
        }
    }

    // Start periodic refresh of the clock styles
    public void startPeriodicRefresh() {
        // A background thread sleeps ten seconds between refreshes and posts each refresh to the
        // UI thread, because the clock views may only be touched there. Style 0 refreshes the
        // new-style clock and every other style refreshes the S8 clock. The thread ends when
        // running turns false, when no activity is attached, or on any exception, including an
        // interrupt during the sleep.
        new Thread(new Runnable() {
            public void run() {
                try {
                    while (running) {
                        // Checked again on each pass, so the thread stops on its own once the
                        // fragment is detached.
                        if (getActivity() == null) return;
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        if (preferences != null) {
                                            if (preferences.getClockStyle() == 0) {
                                                clockStyler.getNewClockStyle().updateDigitalTime();
                                            } else {
                                                clockStyler.getS8Clock().updateDigitalTime();
                                            }

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            Thread.sleep(10 * 1000L);
                        }
                    }

                } catch (Exception exception) {
                    Log.i("timeoutexception", "run: " + exception.toString());
                    exception.printStackTrace();
                    return;
                }


            }

        }).start();
    }

    /**
     * Sets only the classic layout's play button: a pause image while any audio is playing, a play
     * image otherwise.
     */
    public void updatePlayButtonIcon() {
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            if (audioManager.isMusicActive()) {
                musicPlayButton.setBackgroundResource(R.drawable.sink_pause);
            } else {
                musicPlayButton.setBackgroundResource(R.drawable.sink_play);
            }
        }
    }

    /**
     * Locale.US keeps English weekday and month names on any device. Most views get the short
     * weekday, a comma with no space, then the two-digit day and full month name; the calendar
     * text also appends the four-digit year.
     */
    public void updateDateText() {
        Date date = Calendar.getInstance().getTime();
        String dayMonth = new SimpleDateFormat("dd MMMM", Locale.US).format(date);
        String day = new SimpleDateFormat("EE", Locale.US).format(new Date());
        dateText.setText(day + "," + dayMonth);
        dateEmojiText.setText(day+","+dayMonth);
        calendarDateText.setText(day + "," + dayMonth+ " " + new SimpleDateFormat("yyyy", Locale.US).format(date));
        picDateText.setText(day + "," + dayMonth);
        pictureDateText.setText(day + "," + dayMonth);
        Typeface font;
        // The date font is loaded from assets on each call, and only dateText uses it.
        font = Typeface.createFromAsset(getActivity().getAssets(), "font_date.otf");
        dateText.setTypeface(font);
        // Called here so the battery and date rows follow the style preference each time the date
        // is refreshed.
        updateBatteryVisibility();
    }

    /**
     * Style 0 hides the battery row and the date; every other style shows both.
     */
    public void updateBatteryVisibility() {
        if (preferences.getClockStyle() == 0) {
            batteryLayout.setVisibility(View.GONE);
            dateText.setVisibility(View.GONE);
        } else {
            batteryLayout.setVisibility(View.VISIBLE);
            dateText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Disabled memo leaves an empty text. The size is capped at 70sp, so a stored size of 90 shows
     * at 70 and a size of 40 shows at 40.
     */
    public void updateMemoText() {
        if (!preferences.isMemoEnabled())
            memoText.setText("");
        else {
            memoText.setText(preferences.getMemoText());
            if (preferences.getMemoSize() >= 70)
                memoText.setTextSize(70f);
            else
                memoText.setTextSize(preferences.getMemoSize());
        }
    }

    /**
     * MULTIPLY multiplies each face pixel by the clock colour, so white parts take the clock
     * colour and black parts stay black.
     */
    public void applyClockTint() {
        PorterDuffColorFilter colorFilter
                = new PorterDuffColorFilter(preferences.getClockColor(), PorterDuff.Mode.MULTIPLY);
        analogClock.face.setColorFilter(colorFilter);
    }

    /**
     * The preference is a percentage mapped to the window's 0 to 1 brightness. The float cast
     * comes before the division, so 40 gives 0.4f, whereas integer division would give 0.
     */
    private void applyScreenBrightness() {
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.screenBrightness = (float) preferences.getBrightness() / 100;
        window.setAttributes(layoutParams);
    }

    /**
     * Despite the name, it returns true only when the given package owns an activity that resolves
     * a VIEW intent for audio content. Music notifications are detected through this check, and
     * every candidate package is logged.
     */
    public Boolean isAppInstalled(String packageName) {
        Log.i("iamind", " get music");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(new File("content://media/internal/audio/media"));
        intent.setDataAndType(uri, "audio/*");

        List<ResolveInfo> list = getActivity().getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : list) {

            String installedPackage = resolveInfo.activityInfo.applicationInfo.packageName;



            Log.i("iamind", " installed app list =  " + installedPackage);
            if (packageName.equals(installedPackage)) {
                return true;
            }
        }
        return false;
    }

    /**
     * For music, each entry whose caption package passes isAppInstalled writes its label into both
     * music rows; the loop does not stop, so the last matching entry's label is shown. For
     * notifications, all five lists are made visible and share one new adapter over the same
     * entries.
     */
    public void showNotifications(ArrayList<ClockInfo> entries) {
        if (preferences.getMusicControl()){
            notifications = entries;
            if (notifications != null) {
                for (int i = 0; i < notifications.size(); i++) {
                    if (isAppInstalled(notifications.get(i).getCaption())) {
                        musicTitleText.setText(notifications.get(i).getLabel());
                        picMusicTitleText.setText(notifications.get(i).getLabel());
                        musicLayout.setVisibility(View.VISIBLE);
                        picMusicLayout.setVisibility(View.VISIBLE);
                        picMusicLayout.bringToFront();
                    }
                }
            }
        }
        if (preferences.getShowNotifications()){
            Log.i("listSize", "detect_notification: size====" + entries.size());
            notiList.setVisibility(View.VISIBLE);
            notiCalList.setVisibility(View.VISIBLE);
            notiPicList.setVisibility(View.VISIBLE);
            notiPictureList.setVisibility(View.VISIBLE);
            notiEmojiList.setVisibility(View.VISIBLE);
            notiLayout.setVisibility(View.VISIBLE);
            notiLayout.bringToFront();
            notifications = entries;

            if (notifications != null) {

                Log.i("listSize","detect_notification: size===="+entries.size());
                notiAdapter = new NotificationListAdapter(notifications,getActivity());

                notiList.setAdapter(notiAdapter);
                notiCalList.setAdapter(notiAdapter);
                notiPicList.setAdapter(notiAdapter);
                notiPictureList.setAdapter(notiAdapter);
                notiEmojiList.setAdapter(notiAdapter);

                // Launches the package last written to packageNameText by an item tap, then closes
                // the lock. Any exception from the launch is printed, and closeLock is then
                // skipped, so the lock stays open.
                notiLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (packageNameText != null && packageNameText.getText() != null) {
                            try {
                                Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(packageNameText.getText().toString());
                                startActivity(launchIntent);
                                SinkLockActivity.getInstance().closeLock();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }


                });
                // Position indexes the same list the adapter shows, so the tapped row and the
                // entry match. For this app's own package the name is still recorded, but the
                // icon, title and text of the previous selection are kept.
                notiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
                    {
                        try{
                            selectedPackage = notifications.get(position).getCaption();
                            packageNameText.setText(selectedPackage);
                            if (!selectedPackage.equals("com.ralbedex.apps.always.on.display.amoled2k17")) {
                                // Glide.with(fragment) ties the image load to this fragment's
                                // lifecycle, so a load still running when the fragment goes away
                                // is cancelled.
                                Glide
                                        .with(SinkOverlayFragment.this)
                                        .asBitmap()
                                        .load(notifications.get(position).getImage())
                                        .into(selectIcon);
                                selectTitle.setText(notifications.get(position).getFooter());
                                selectData.setText(notifications.get(position).getLabel());
                            }

                        }catch (Exception e){
                            Log.i("iamino", "main broadReceiver model list = null error = " + e);
                            e.printStackTrace();
                        }
                    }

                });

                // Same handling as notiList, except that selectedPackage is not updated; only
                // packageNameText records the tap.
                notiCalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                        try{
                            String clickedPackage = notifications.get(position).getCaption();
                            packageNameText.setText(clickedPackage);
                            if (!clickedPackage.equals("com.ralbedex.apps.always.on.display.amoled2k17")) {
                                Glide
                                        .with(SinkOverlayFragment.this)
                                        .asBitmap()
                                        .load(notifications.get(position).getImage())
                                        .into(selectIcon);
                                selectTitle.setText(notifications.get(position).getFooter());
                                selectData.setText(notifications.get(position).getLabel());
                            }
                        }catch (Exception e){
                            Log.i("iamino", "main broadReceiver model list = null error = " + e);
                            e.printStackTrace();
                        }


                    }

                });
                notiPicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                        try{
                            String clickedPackage = notifications.get(position).getCaption();
                            packageNameText.setText(clickedPackage);
                            if (!clickedPackage.equals("com.ralbedex.apps.always.on.display.amoled2k17")) {
                                Glide
                                        .with(SinkOverlayFragment.this)
                                        .asBitmap()
                                        .load(notifications.get(position).getImage())
                                        .into(selectIcon);
                                selectTitle.setText(notifications.get(position).getFooter());
                                selectData.setText(notifications.get(position).getLabel());
                            }
                        }catch (Exception e){
                            Log.i("iamino", "main broadReceiver model list = null error = " + e);
                            e.printStackTrace();
                        }


                    }

                });
                notiPictureList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                        try{
                            String clickedPackage = notifications.get(position).getCaption();
                            packageNameText.setText(clickedPackage);
                            if (!clickedPackage.equals("com.ralbedex.apps.always.on.display.amoled2k17")) {
                                Glide
                                        .with(SinkOverlayFragment.this)
                                        .asBitmap()
                                        .load(notifications.get(position).getImage())
                                        .into(selectIcon);
                                selectTitle.setText(notifications.get(position).getFooter());
                                selectData.setText(notifications.get(position).getLabel());
                            }
                        }catch (Exception e){
                            Log.i("iamino", "main broadReceiver model list = null error = " + e);
                            e.printStackTrace();
                        }

                    }

                });

                notiEmojiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                        try{
                            String clickedPackage = notifications.get(position).getCaption();
                            packageNameText.setText(clickedPackage);
                            if (!clickedPackage.equals("com.ralbedex.apps.always.on.display.amoled2k17")) {
                                Glide
                                        .with(SinkOverlayFragment.this)
                                        .asBitmap()
                                        .load(notifications.get(position).getImage())
                                        .into(selectIcon);
                                selectTitle.setText(notifications.get(position).getFooter());
                                selectData.setText(notifications.get(position).getLabel());
                            }
                        }catch (Exception e){
                            Log.i("iamino", "main broadReceiver model list = null error = " + e);
                            e.printStackTrace();
                        }


                    }

                });


            } else {
                Log.i("iaminu", "main broadReceiver model list = null");
            }

        }else {
            Log.i("iaminu", "main broadReceiver Notification Off");
        }

    }

    /**
     * The proximity wake lock is created only in pocket mode while keepScreenOn is true on
     * Lollipop or later, and acquired only if the device supports that level. It is taken without
     * a timeout and held until onDestroy releases it.
     */
    private void acquireWakeLock() {
        powerManager = (PowerManager) getActivity().getApplicationContext()
                .getSystemService(Context.POWER_SERVICE);
        if (preferences.isPocketMode())
            if (keepScreenOn) {
                // Proximity wake lock turns the screen off while the sensor is covered
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    wakeLock = powerManager.newWakeLock(
                            PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
                            "tag:aaaaaa");
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    if (powerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
                        wakeLock.acquire();
                    }
            }
    }

    /**
     * Acts only while audio is playing. Below API 20 it sends the legacy music-service command;
     * from API 20 it sends a next media key through sendMediaKey.
     */
    public void nextTrack() {
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null && audioManager.isMusicActive()) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                Intent intent = new Intent("com.android.music.musicservicecommand");
                intent.putExtra("command", "next");
                getActivity().sendBroadcast(intent);
            } else {
                sendMediaKey(getActivity(), KeyEvent.KEYCODE_MEDIA_NEXT);
            }
        }
    }

    /**
     * Sends a key-down then a key-up as two ordered MEDIA_BUTTON broadcasts, so receivers see one
     * complete press.
     */
    private static void sendMediaKey(Activity activity, int keyCode) {
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, event);
        activity.sendOrderedBroadcast(intent, null);

        event = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
        intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, event);
        activity.sendOrderedBroadcast(intent, null);
    }

    /**
     * Picks pause or play from whether audio is active right now. After pausing, both play buttons
     * show the play image; after playing, only the picture layout's button is switched to the
     * pause image.
     */
    public void togglePlayPause() {
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            if (audioManager.isMusicActive()) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                    Intent intent = new Intent("com.android.music.musicservicecommand");
                    intent.putExtra("command", "pause");
                    getActivity().sendBroadcast(intent);
                } else {
                    sendMediaKey(getActivity(), KeyEvent.KEYCODE_MEDIA_PAUSE);
                }
                musicPlayButton.setBackgroundResource(R.drawable.sink_play);
                picPlayButton.setBackgroundResource(R.drawable.sink_play);
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                    Intent intent = new Intent("com.android.music.musicservicecommand");
                    intent.putExtra("command", "play");
                    getActivity().sendBroadcast(intent);
                } else {
                    sendMediaKey(getActivity(), KeyEvent.KEYCODE_MEDIA_PLAY);
                }
                picPlayButton.setBackgroundResource(R.drawable.sink_pause);

            }
        }
    }

    /**
     * Mirrors nextTrack with the previous command; nothing is sent while no audio is active.
     */
    public void previousTrack() {
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null && audioManager.isMusicActive()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                Intent intent = new Intent("com.android.music.musicservicecommand");
                intent.putExtra("command", "previous");
                getActivity().sendBroadcast(intent);
            } else {
                sendMediaKey(getActivity(), KeyEvent.KEYCODE_MEDIA_PREVIOUS);
            }
        }
    }
    /**
     * The lock-showing flag is cleared before finish, so preferences stop reporting the lock as
     * visible once the activity closes.
     */
    public void closeActivity() {
        preferences.setLockShowing(false);
        getActivity().finish();
    }

    /**
     * Only styles 0 and 1 get the ten-second digital-clock refresh, and any error while starting
     * the thread is printed.
     */
    public void startRefreshLoop() {
        if (preferences.getClockStyle() == 1 || preferences.getClockStyle() == 0) {
            try {
                startPeriodicRefresh();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //setting up calculator
    public void setupCalculatorButtons() {
        // setOnClickListener replaces any earlier listener, so calling this on every opening of
        // the calculator does not stack duplicate handlers.
        bindViews();
        digit1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Digits are appended as typed, so leading zeros such as "007" are kept in the
                // text and parse as 7.
                clearError();
                shrinkInputText();
                inputText.setText(inputText.getText().toString() + "1");
            }
        });

        digit2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearError();
                shrinkInputText();
                inputText.setText(inputText.getText().toString() + "2");
            }
        });

        digit3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearError();
                shrinkInputText();
                inputText.setText(inputText.getText().toString() + "3");
            }
        });

        digit4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearError();
                shrinkInputText();
                inputText.setText(inputText.getText().toString() + "4");
            }
        });

        digit5Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearError();
                shrinkInputText();
                inputText.setText(inputText.getText().toString() + "5");
            }
        });

        digit6Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearError();
                shrinkInputText();
                inputText.setText(inputText.getText().toString() + "6");
            }
        });


        digit7Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearError();
                shrinkInputText();
                inputText.setText(inputText.getText().toString() + "7");
            }
        });

        digit8Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearError();
                shrinkInputText();
                inputText.setText(inputText.getText().toString() + "8");
            }
        });

        digit9Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearError();
                shrinkInputText();
                inputText.setText(inputText.getText().toString() + "9");
            }
        });
        digit0Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearError();
                shrinkInputText();
                inputText.setText(inputText.getText().toString() + "0");
            }
        });
        dotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shrinkInputText();
                // A lone dot becomes "0." and a second dot is not added, so the input always
                // parses as a number.
                String typed = inputText.getText().toString();
                if (!typed.contains("."))
                    inputText.setText((typed.isEmpty() ? "0" : typed) + ".");
            }
        });

        moduloButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inputText.getText().length() > 0) {
                    // This button performs modulo rather than a parenthesis: 7, this button, 3,
                    // = leaves 1. With no accumulator yet, the input is simply stored.
                    applyPendingOperation();
                    pendingOperator = '%';
                    if (!isAccumulatorInteger())
                        outputText.setText(String.valueOf(accumulator) + '%');
                    else
                        outputText.setText(String.valueOf((int) accumulator) + '%');
                    inputText.setText(null);
                } else {
                    outputText.setText("Error");
                }
            }
        });

        // Folds the input into the accumulator, then records '+' for the next operand. Whole
        // values drop the ".0": 5.0 shows as "5+" and 2.5 as "2.5+". Setting null text empties the
        // input for the next operand.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inputText.getText().length() > 0) {
                    applyPendingOperation();
                    pendingOperator = '+';
                    if (!isAccumulatorInteger())
                        outputText.setText(String.valueOf(accumulator) + '+');
                    else
                        outputText.setText(String.valueOf((int) accumulator) + '+');
                    inputText.setText(null);
                } else {
                    outputText.setText("Error");
                }
            }
        });

        subtractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (inputText.getText().length() > 0) {
                    applyPendingOperation();
                    pendingOperator = '-';
                    // The input is cleared only after this check, so the check always sees the
                    // same non-empty text as the outer one.
                    if (inputText.getText().length() > 0) {
                        if (!isAccumulatorInteger())
                            outputText.setText(String.valueOf(accumulator) + '-');
                        else
                            outputText.setText(String.valueOf((int) accumulator) + '-');
                    }
                    inputText.setText(null);
                } else {
                    outputText.setText("Error");
                }
            }
        });

        // The output shows the multiplication sign, but '*' is what applyPendingOperation matches.
        multiplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inputText.getText().length() > 0) {
                    applyPendingOperation();
                    pendingOperator = '*';


                    if (!isAccumulatorInteger())
                        outputText.setText(String.valueOf(accumulator) + '\u00D7');
                    else
                        outputText.setText(String.valueOf((int) accumulator) + '\u00D7');
                    inputText.setText(null);
                } else {
                    outputText.setText("Error");
                }
            }

        });


        divideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inputText.getText().length() > 0) {
                    applyPendingOperation();
                    pendingOperator = '/';
                    // The test is the reverse of the other buttons, but the branches are swapped
                    // too, so the display follows the same rule.
                    if (isAccumulatorInteger())
                        outputText.setText(String.valueOf((int) accumulator) + '/');
                    else
                        outputText.setText(String.valueOf(accumulator) + '/');
                    inputText.setText(null);
                } else {
                    outputText.setText("Error");
                }
            }
        });


        // Negates the current input
        negateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like the operator buttons, it reports an error when nothing is typed; any typed
                // input is taken as the value to negate.
                if (inputText.getText().toString().isEmpty()) {
                    outputText.setText("Error");
                } else {
                    // Negate stores the input as the accumulator and writes "-" plus the input to
                    // the output. The sign takes effect when the next operator or = applies the
                    // pending '@', which ignores the number typed in between, as = does.
                    accumulator = Double.parseDouble(inputText.getText().toString());
                    pendingOperator = '@';
                    outputText.setText("-" + inputText.getText().toString());
                    inputText.setText("");

                }
            }
        });

        // Setting '=' afterwards lets a chain continue. After 2, +, 3, = the output shows 5;
        // typing 4 and then + hits the default case, so 5 is kept, 4 is discarded, and the output
        // shows "5+".
        equalsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inputText.getText().length() > 0) {

                    applyPendingOperation();
                    pendingOperator = '=';

                    if (!isAccumulatorInteger())
                        outputText.setText(String.valueOf(accumulator));
                    else
                        outputText.setText(String.valueOf((int) accumulator));
                    inputText.setText(null);
                } else {
                    outputText.setText("Error");
                }

            }
        });

        // A short press deletes the last typed character. On empty input it resets the accumulator
        // and both texts, but pendingOperator is left as it is, because a NaN accumulator makes
        // the next operand be stored instead of combined.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inputText.getText().length() > 0) {
                    String temp = inputText.getText().toString();
                    inputText.setText(temp.subSequence(0, temp.length() - 1));
                } else {
                    accumulator = Double.NaN;
                    lastOperand = Double.NaN;
                    inputText.setText("");
                    outputText.setText("");
                }
            }
        });

        // A long press always does the full reset. Returning true consumes the press, so the
        // short-click handler does not also run.
        clearButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                accumulator = Double.NaN;
                lastOperand = Double.NaN;
                inputText.setText("");
                outputText.setText("");
                return true;
            }
        });
    }
}
