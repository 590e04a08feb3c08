package com.ralbedex.apps.always.on.display.amoled2k17.sinkMainClocks;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.ralbedex.apps.always.on.display.amoled2k17.R;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities.SinkLockActivity;
import app.ui.adapter.ColorListAdapter;
import app.ui.adapter.ThemePagerAdapter;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses.OverlayPermissionDialog;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses.SinkCustDigitalClock;
import app.blocker.prefs.BlockerPrefs;
import app.overlay.KeyboardHeightListener;
import app.overlay.KeyboardHeightPopup;
import app.overlay.StatusEvent;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SinkDigitalClockActivity extends AppCompatActivity implements KeyboardHeightListener {
    private static int overlayRequestCode = 549;
    LinearLayout clockLayout, popupLayout, linearClock;
    private GridView colorGrid;
    ColorListAdapter colorAdapter;
    BlockerPrefs clockSettings;
    RelativeLayout colorLayout, s7Layout, s8Layout, digiBlueLayout, digiLayout, batteryLayout, writeLayout;
    TextView dateText;
    LinearLayout clockPreviewLayout;
    TextView wallpaperPreviewText;
    private TextView wallpaperText;
    private TextView colorText;
    OverlayPermissionDialog overlayDialog;
    int savedClock = -1;
    int selectedIndex = 1;
    ViewPager viewPager;
    ThemePagerAdapter pagerAdapter;
    int pendingAction = 0;
    private Typeface regularTypeface;
    private Typeface boldTypeface;
    TextView applyWriteView, cancelWriteView;
    private EditText writeEditText;
    int initialIndex = 0;
    private TextView applyDigiView, cancelDigiView;
    AlertDialog.Builder applyDialogBuilder = null;


    AlertDialog applyDialog = null;


    /**
     * Builds and shows the final confirmation. It cannot be cancelled, so the only way out is the
     * done button, which applies and finishes.
     */
    private void showApplyDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                // Inflated with a null root because the dialog supplies the parent when setView
                // attaches it.
                View sinkLayout = inflater.inflate(R.layout.sinkapply_dialog, null);

                applyDialogBuilder = new AlertDialog.Builder(SinkDigitalClockActivity.this);
                applyDialogBuilder.setCancelable(false);

                View applyDialogView = sinkLayout;
                TextView applyDone = applyDialogView.findViewById(R.id.applyDone);

                try {


                    applyDialogBuilder.setView(applyDialogView);

                    applyDialog = applyDialogBuilder.create();

                    // A transparent window background lets the layout's own background define the
                    // dialog's shape.
                    if (applyDialog.getWindow() != null) {
                        applyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    }
                    applyDialog.show();
                    applyDone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clockSettings.setChargService(Boolean.FALSE);
                            applyAndFinish();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without a view or when the input method is not active; otherwise hides the
     * keyboard using the view's window token.
     */
    public static void hideKeyboard(Context context, View view) {
        if (view == null)
            return;

        InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && !imm.isActive())
            return;

        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private KeyboardHeightPopup presenter;

    private boolean hasPhoneStatePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onHeightChanged(int keyboardHeight, int orientation) {
        String kbH = "landscape";
        if (orientation == Configuration.ORIENTATION_PORTRAIT) kbH = "portrait";
        Log.i("keyboardH", "onKeyboardHeightChanged in pixels: " + keyboardHeight + " " + kbH);
        if (keyboardHeight != 0 && keyboardHeight >= 0) {
            if (keyboardHeight > 0) {

                // The panel is hidden while its margin changes, then shown with the animation
                // attached so it slides in at the new position.
                writeLayout.setVisibility(View.GONE);
                TranslateAnimation anim = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.sinkmove_animate);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) writeLayout.getLayoutParams();
                // The panel sits 110 px lower than the keyboard top. For example, an 800 px
                // keyboard gives a bottom margin of 690.
                params.bottomMargin = keyboardHeight - 110;
                writeLayout.setLayoutParams(params);
                writeLayout.setVisibility(View.VISIBLE);
                writeLayout.setAnimation(anim);
            }
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) writeLayout.getLayoutParams();
            params.bottomMargin = 0;
            writeLayout.setLayoutParams(params);
        }

    }

    /**
     * Turns the current pager page into a stored id. Pages 0–8 follow the table below; any later
     * page keeps its own index. For example, page 4 is stored as 88.
     */
    public void applyAndFinish() {
        int currentItem = viewPager.getCurrentItem();
        selectedIndex = currentItem;
        if (currentItem == 0) {
            selectedIndex = 41;
        } else if (currentItem == 1) {
            selectedIndex = 40;
        } else if (currentItem == 2) {
            selectedIndex = 39;
        } else if (currentItem == 3) {
            selectedIndex = 38;
        } else if (currentItem == 4) {
            selectedIndex = 88;
        } else if (currentItem == 5) {
            selectedIndex = 3;
        } else if (currentItem == 6) {
            selectedIndex = 0;
        } else if (currentItem == 7) {
            selectedIndex = 2;
        } else if (currentItem == 8) {
            selectedIndex = 1;
        }
        // Tells onPause not to restore initialIndex, so the id saved here survives finish().
        pendingAction = 1;
        clockSettings.setLastMsgId(selectedIndex);
        applyDialog.dismiss();
        finish();
    }

    public void updateBatteryVisibility() {
        // A stored id of 0 hides battery and date; any other id shows both.
        if (clockSettings.getLastMsgId() == 0) {
            batteryLayout.setVisibility(View.GONE);
            dateText.setVisibility(View.GONE);
        } else {
            batteryLayout.setVisibility(View.VISIBLE);
            dateText.setVisibility(View.VISIBLE);
        }
        ((TextView) findViewById(R.id.txt_battery)).setText(clockSettings.getBatteryLevel() + "%");
    }

    public void setupColorGrid() {
        colorAdapter = new ColorListAdapter(this, 14, 1);
        colorGrid = (GridView) findViewById(R.id.gv_color);
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
            }
        });
    }


    public void clearSelectionBackgrounds() {
        s7Layout.setBackgroundResource(R.drawable.sink_shadownew);
        s8Layout.setBackgroundResource(R.drawable.sink_shadownew);
        digiBlueLayout.setBackgroundResource(R.drawable.sink_shadownew);
        digiLayout.setBackgroundResource(R.drawable.sink_shadownew);
    }

    public void updateDateText() {
        Date currentDate = Calendar.getInstance()
                .getTime();
        String dateUnformo = new java.text.SimpleDateFormat("dd MMMM",
                Locale.US).format(currentDate);
        String day = new java.text.SimpleDateFormat("EE",
                Locale.US).format(new java.util.Date());

        dateText.setText(day + "," + dateUnformo);
        dateText.setTypeface(Typeface.createFromAsset(getAssets(),
                "font_date.otf"));
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i == overlayRequestCode && Settings.canDrawOverlays(this)) {
            if (!hasPhoneStatePermission()) {
                if (overlayDialog != null && overlayDialog.isShowing()) overlayDialog.dismiss();
                overlayDialog = new OverlayPermissionDialog(this);
                overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                overlayDialog.setCancelable(false);
                overlayDialog.show();
            } else {
                if (overlayDialog != null && overlayDialog.isShowing()) {
                    overlayDialog.dismiss();
                    showApplyDialog();
                }
            }
            // Recorded whenever overlay drawing is allowed on return, whether or not phone-state
            // access was granted.
            clockSettings.setOverlay(true);
        }
    }

    @Override
    public void onBackPressed() {


        // Back closes the colour panel first, then the write panel, and only then restores the
        // saved user id and leaves.
        if (colorLayout.isShown()) {
            colorLayout.setVisibility(View.INVISIBLE);
        } else if (writeLayout.isShown()) {
            writeLayout.setVisibility(View.INVISIBLE);
        } else {

            clockSettings.setUserId(savedClock);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        // Window features must be requested before setContentView, which is why these three calls
        // come first.
        requestWindowFeature(1);
        getWindow().setSoftInputMode(3);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.sinkact_digitalclocks);
        presenter = new KeyboardHeightPopup(this);
        digiBlueLayout = findViewById(R.id.rel_digi_blue);
        digiLayout = findViewById(R.id.rel_digi);
        RelativeLayout digiColorLayout = findViewById(R.id.rel_digi_col);

        s7Layout = findViewById(R.id.rel_s7);
        s8Layout = findViewById(R.id.rel_s8);


        RelativeLayout digiIconLayout = findViewById(R.id.rel_digi_ic);

        colorLayout = findViewById(R.id.rel_color);
        linearClock = findViewById(R.id.linear_clock);
        // The popup is posted so it opens only after linearClock is attached and laid out, not
        // during onCreate.
        linearClock.post(new Runnable() {
            @Override
            public void run() {
                presenter.showPopup();
            }
        });


        SinkCustDigitalClock digitalClock = (SinkCustDigitalClock) findViewById(R.id.DigitalClock0); // Digital clock
        batteryLayout = (RelativeLayout) findViewById(R.id.rel_battery);
        dateText = (TextView) findViewById(R.id.tv_date);

        ImageView leftArrow = findViewById(R.id.iv_arrow_left);
        ImageView rightArrow = findViewById(R.id.iv_arrow_right);
        clockLayout = findViewById(R.id.ll_clock);
        LinearLayout colorMainLayout = findViewById(R.id.ll_clocks);
        popupLayout = findViewById(R.id.ll_show_popup);
        clockSettings = new BlockerPrefs(this);
        writeLayout = findViewById(R.id.rel_write);
        cancelWriteView = findViewById(R.id.cancelWriteText);
        applyWriteView = findViewById(R.id.applyWriteText);
        writeEditText = findViewById(R.id.writeText);
        // Stored id captured on entry; onResume and onPause write it back unless an apply or
        // preview changed it.
        initialIndex = clockSettings.getLastMsgId();
        RelativeLayout backLayout = findViewById(R.id.topcA);
        // Pre-fills the write panel with the saved text; an empty saved value leaves the hint
        // visible.
        if (!clockSettings.getUserCode().isEmpty()) {
            writeEditText.setText(clockSettings.getUserCode());
        }
        cancelWriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (writeLayout.isShown()) {
                    writeLayout.setVisibility(View.GONE);

                    hideKeyboard(SinkDigitalClockActivity.this, linearClock);

                }
            }
        });
        applyWriteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String str;
                // Non-empty input is trimmed, saved and posted as the StatusEvent label.
                // Whitespace-only input is saved as an empty string.
                if (writeEditText.getText().length() > 0) {

                    String trim = writeEditText.getText().toString().trim();
                    str = trim;
                    clockSettings.setUserCode(trim);
                    StatusEvent statusEvent = new StatusEvent();
                    String str2 = str;

                    statusEvent.setLabel(str2);
                    EventBus.getDefault().post(statusEvent);
                } else if (!writeEditText.getText().toString().isEmpty()) {
                    return;
                } else {
                    // An empty field clears the saved code to null and posts a null label, so
                    // subscribers must accept a null label.
                    str = null;
                    Log.i("empty", "onClick: empty");
                    clockSettings.setUserCode(str);
                    StatusEvent statusEvent = new StatusEvent();
                    String str2 = str;

                    statusEvent.setLabel(str2);
                    EventBus.getDefault().post(statusEvent);
                }
                // The field is cleared after either branch; it is re-filled from settings the next
                // time the panel opens.
                writeEditText.setText("");

                writeLayout.setVisibility(View.INVISIBLE);
                hideKeyboard(SinkDigitalClockActivity.this, linearClock);

            }
        });
        regularTypeface = Typeface.createFromAsset(getAssets(), "regular_n4.otf");
        boldTypeface = Typeface.createFromAsset(getAssets(), "regularn5.otf");
        clockPreviewLayout = findViewById(R.id.ll_clockPreview);

        wallpaperPreviewText = findViewById(R.id.txtWPre);
        wallpaperPreviewText.setTypeface(boldTypeface);

        clockPreviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks a preview so onPause keeps the id written below while SinkLockActivity is
                // shown. The return through onResume restores initialIndex.
                pendingAction = 2;
                selectedIndex = viewPager.getCurrentItem();
                // Same page-to-id table as applyAndFinish; the two must stay identical or preview
                // and apply will differ.
                if (selectedIndex == 0) {
                    selectedIndex = 41;
                } else if (selectedIndex == 1) {
                    selectedIndex = 40;
                } else if (selectedIndex == 2) {
                    selectedIndex = 39;
                } else if (selectedIndex == 3) {
                    selectedIndex = 38;
                } else if (selectedIndex == 4) {
                    selectedIndex = 88;
                } else if (selectedIndex == 5) {
                    selectedIndex = 3;
                } else if (selectedIndex == 6) {
                    selectedIndex = 0;
                } else if (selectedIndex == 7) {
                    selectedIndex = 2;
                } else if (selectedIndex == 8) {
                    selectedIndex = 1;
                }
                clockSettings.setLastMsgId(selectedIndex);
                startActivity(new Intent(SinkDigitalClockActivity.this, SinkLockActivity.class));

            }
        });
        cancelDigiView = findViewById(R.id.cancelDigi);
        applyDigiView = findViewById(R.id.applyDg);
        cancelDigiView.setTypeface(regularTypeface);
        applyDigiView.setTypeface(regularTypeface);
        applyDigiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in a fixed order: phone-state permission first, then overlay
                // permission on API 26+, and only then the apply dialog.
                if (!hasPhoneStatePermission()) {
                    // An already showing dialog is reused so repeated taps do not stack dialogs.
                    if (overlayDialog == null || !overlayDialog.isShowing()) {
                        overlayDialog = new OverlayPermissionDialog(SinkDigitalClockActivity.this);
                        overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        overlayDialog.setCancelable(false);
                        overlayDialog.show();
                    }
                } else if (Build.VERSION.SDK_INT >= 26 && !Settings.canDrawOverlays(SinkDigitalClockActivity.this)) {
                    if (overlayDialog == null || !overlayDialog.isShowing()) {
                        overlayDialog = new OverlayPermissionDialog(SinkDigitalClockActivity.this);
                        overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        overlayDialog.setCancelable(false);
                        overlayDialog.show();
                    }
                } else {
                    showApplyDialog();
                }

            }
        });
        cancelDigiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                clockSettings.setUserId(savedClock);
                finish();
            }
        });

        wallpaperText = findViewById(R.id.txtW);
        colorText = findViewById(R.id.txtC);
        wallpaperText.setTypeface(boldTypeface);
        colorText.setTypeface(boldTypeface);
        // Set up the ViewPager
        viewPager = findViewById(R.id.container);
        pagerAdapter = new ThemePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        TextView digitalMinS8Text = findViewById(R.id.txt_digital_min_s8);
        TextView digitalHourS8Text = findViewById(R.id.digital_hour_s8);
        TextView digitalMinS7Text = findViewById(R.id.txt_digital_mins7);

        setupColorGrid();
        updateDateText();


        // Kept so back and cancel can restore the user id stored before this screen was opened.
        int savedClockId = clockSettings.getUserId();
        savedClock = savedClockId;

        updateBatteryVisibility();

        // Toggles the write panel and always hides the colour panel so only one panel is open.
        clockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorLayout.setVisibility(View.GONE);
                if (writeLayout.isShown()) {
                    writeLayout.setVisibility(View.INVISIBLE);
                } else {
                    if (!clockSettings.getUserCode().isEmpty()) {
                        writeEditText.setText(clockSettings.getUserCode());
                    }
                    writeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        popupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                writeLayout.setVisibility(View.INVISIBLE);

                if (colorLayout.isShown()) {
                    colorLayout.setVisibility(View.INVISIBLE);
                } else {

                    colorLayout.setVisibility(View.VISIBLE);


                }

            }
        });
        digiBlueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only one tile shows the selected shadow at a time; the others are reset first.
                clearSelectionBackgrounds();
                digiBlueLayout.setBackgroundResource(R.drawable.sink_shadow_newsel);
                selectedIndex = 3;
                batteryLayout.setVisibility(View.VISIBLE);
                dateText.setVisibility(View.VISIBLE);

            }
        });
        digiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                clearSelectionBackgrounds();
                digiLayout.setBackgroundResource(R.drawable.sink_shadow_newsel);

                selectedIndex = 2;
                batteryLayout.setVisibility(View.VISIBLE);
                dateText.setVisibility(View.VISIBLE);

            }
        });


        s7Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSelectionBackgrounds();
                s7Layout.setBackgroundResource(R.drawable.sink_shadow_newsel);
                selectedIndex = 0;
                // Only style 0 hides battery and date, matching updateBatteryVisibility for a
                // stored id of 0.
                batteryLayout.setVisibility(View.GONE);
                dateText.setVisibility(View.GONE);

            }
        });
        s8Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSelectionBackgrounds();
                s8Layout.setBackgroundResource(R.drawable.sink_shadow_newsel);
                selectedIndex = 1;
                batteryLayout.setVisibility(View.VISIBLE);
                dateText.setVisibility(View.VISIBLE);


            }
        });

    }

    @Override
    protected void onDestroy() {
        // Detaching the adapter releases the grid's reference to it before the activity goes away.
        if (colorGrid != null) {
            colorGrid.setAdapter(null);
        }
        // A dialog still showing at destroy would leak its window, so it is dismissed here.
        if (applyDialog != null && applyDialog.isShowing()) {
            applyDialog.dismiss();
        }
        pendingAction = 0;
        if (presenter != null) {
            presenter.dismissPopup();
        }
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        // The listener is removed before pausing and added back in onResume, so height callbacks
        // arrive only while the activity is in the foreground.
        presenter.setListener(null);
        super.onPause();
        // With no apply or preview pending, any id written while browsing is rolled back to the
        // value from onCreate.
        if (pendingAction == 0) {
            clockSettings.setLastMsgId(initialIndex);
        }
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        // Runs only when the first requested permission was granted (0 is PERMISSION_GRANTED).
        if (i == 234 && iArr.length > 0 && iArr[0] == 0) {
            // On API 26+ overlay access is still required before applying, so the permission
            // dialog is shown again if it is missing.
            if (Build.VERSION.SDK_INT >= 26) {
                if (!Settings.canDrawOverlays(this)) {
                    if (overlayDialog != null && overlayDialog.isShowing()) overlayDialog.dismiss();
                    overlayDialog = new OverlayPermissionDialog(this);
                    overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    overlayDialog.setCancelable(false);
                    overlayDialog.show();
                } else if (overlayDialog != null && overlayDialog.isShowing()) {
                    overlayDialog.dismiss();
                    showApplyDialog();
                }
            } else if (overlayDialog != null && overlayDialog.isShowing()) {
                overlayDialog.dismiss();
                showApplyDialog();
            }
            clockSettings.setCallAccess(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.setListener(this);
        // Resets the stored id on every resume, including the return from a preview started with
        // pendingAction 2.
        clockSettings.setLastMsgId(initialIndex);
    }
}
