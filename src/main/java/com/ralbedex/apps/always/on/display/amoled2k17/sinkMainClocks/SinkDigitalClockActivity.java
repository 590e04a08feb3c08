/*
 * A full-screen activity for choosing a clock style from a pager, editing a memo line and opening
 * a colour grid, with preview and apply paths. The pager page is turned into a stored clock id in
 * two places: the preview click and applyAndFinish. pendingAction tells onPause whether to write
 * back the id read at creation, and onResume always writes it back. Apply first checks the
 * phone-state permission and, on Android O and later, overlay permission, showing an
 * OverlayPermissionDialog until the permission results arrive and then the apply dialog. Keyboard
 * height callbacks lift the memo panel above the soft keyboard, and cancel or the last back press
 * write back the clock colour saved in onCreate.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkMainClocks;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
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
    /**
     * Request code matched in onActivityResult; results carrying any other code are ignored there.
     */
    private static int OVERLAY_REQUEST_CODE = 549;
    LinearLayout clockLayout, popupLayout, linearClock;
    private GridView colorGrid;
    ColorListAdapter colorAdapter;
    BlockerPrefs prefs;
    RelativeLayout colorLayout, s7Layout, s8Layout, digiBlueLayout, digiLayout, batteryLayout, writeLayout;
    TextView dateText;
    LinearLayout clockPreviewLayout;
    TextView previewText;
    private TextView writeLabel;
    private TextView colorLabel;
    OverlayPermissionDialog overlayDialog;
    /**
     * Clock colour read from prefs in onCreate; it stays -1 only until then. Cancel and the last
     * back press write it back.
     */
    int savedClockColor = -1;
    /**
     * Working clock id; apply and preview overwrite it from the pager page, so the tile clicks
     * below do not decide what gets stored.
     */
    int selectedClockId = 1;
    ViewPager viewPager;
    ThemePagerAdapter pagerAdapter;
    /**
     * 0 lets onPause write initialClockId back. applyAndFinish sets 1 and the preview sets 2, so
     * the id they just stored is kept when the activity pauses. onDestroy resets it to 0.
     */
    int pendingAction = 0;
    private Typeface regularTypeface;
    private Typeface boldTypeface;
    TextView applyWriteText, cancelWriteText;
    private EditText writeEditText;
    /**
     * Clock style stored when the screen opened. onResume always writes it back, and onPause does
     * too while pendingAction is 0, so browsing pages does not change the stored style.
     */
    int initialClockId = 0;
    private TextView applyButton, cancelButton;
    /**
     * Rebuilt on every showApplyDialog call, together with applyDialog below, which applyAndFinish
     * dismisses.
     */
    AlertDialog.Builder applyDialogBuilder = null;


    AlertDialog applyDialog = null;


    /**
     * Inflates the apply layout into a non-cancelable dialog with a transparent window background.
     * Its done button clears the apply-pending flag and calls applyAndFinish. Any exception is
     * printed, and no dialog appears.
     */
    private void showApplyDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View applyDialogView = inflater.inflate(R.layout.sinkapply_dialog, null);

                applyDialogBuilder = new AlertDialog.Builder(SinkDigitalClockActivity.this);
                applyDialogBuilder.setCancelable(false);

                TextView applyDoneButton = applyDialogView.findViewById(R.id.applyDone);

                try {


                    applyDialogBuilder.setView(applyDialogView);

                    applyDialog = applyDialogBuilder.create();

                    if (applyDialog.getWindow() != null) {
                        applyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    applyDialog.show();
                    // The listener is attached after show(), which still works because clicks can
                    // only come from a later tap.
                    applyDoneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            prefs.setApplyPending(false);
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
     * Hides the soft keyboard through the view's window token. It returns early for a null view,
     * or when the input method manager reports that no view is active in the input method.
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

    private KeyboardHeightPopup keyboardPopup;

    /**
     * True only when READ_PHONE_STATE is granted; the apply button and onActivityResult test it
     * before overlay permission.
     */
    private boolean hasReadPhonePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onHeightChanged(int keyboardHeight, int orientation) {
        String orientationName = "landscape";
        if (orientation == Configuration.ORIENTATION_PORTRAIT) orientationName = "portrait";
        Log.i("keyboardH", "onKeyboardHeightChanged in pixels: " + keyboardHeight + " " + orientationName);
        // Only positive heights reach the inner branch; zero or negative heights reset the margin
        // in the else branch.
        if (keyboardHeight != 0 && keyboardHeight >= 0) {
            if (keyboardHeight > 0) {

                // The panel is hidden while its margin changes and is shown again with the move
                // animation attached.
                writeLayout.setVisibility(View.GONE);
                TranslateAnimation animation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.sinkmove_animate);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) writeLayout.getLayoutParams();
                // Worked example: a keyboard height of 800 gives a bottomMargin of 690, so the
                // panel's bottom sits 110 px below the keyboard's top.
                params.bottomMargin = keyboardHeight - 110;
                writeLayout.setLayoutParams(params);
                writeLayout.setVisibility(View.VISIBLE);
                writeLayout.setAnimation(animation);
            }
        } else {
            // With the keyboard closed, the panel drops back to the bottom edge.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) writeLayout.getLayoutParams();
            params.bottomMargin = 0;
            writeLayout.setLayoutParams(params);
        }

    }

    /**
     * Turns the current pager page into a clock id, stores it, dismisses the apply dialog and
     * finishes. In this file it is called only from the apply dialog's done button, so applyDialog
     * has already been created.
     */
    public void applyAndFinish() {
        int currentItem = viewPager.getCurrentItem();
        selectedClockId = currentItem;
        // Pages 0 to 4 map to 41, 40, 39, 38 and 88, and pages 5 to 8 map to 3, 0, 2 and 1. Any
        // other page number is stored unchanged. The preview click uses the same table, so both
        // must change together.
        if (currentItem == 0) {
            selectedClockId = 41;
        } else if (currentItem == 1) {
            selectedClockId = 40;
        } else if (currentItem == 2) {
            selectedClockId = 39;
        } else if (currentItem == 3) {
            selectedClockId = 38;
        } else if (currentItem == 4) {
            selectedClockId = 88;
        } else if (currentItem == 5) {
            selectedClockId = 3;
        } else if (currentItem == 6) {
            selectedClockId = 0;
        } else if (currentItem == 7) {
            selectedClockId = 2;
        } else if (currentItem == 8) {
            selectedClockId = 1;
        }
        // Tells onPause not to restore initialClockId, so the id saved here survives finish().
        pendingAction = 1;
        prefs.setClockStyle(selectedClockId);
        // Dismissed before finish so the dialog does not outlive the activity's window.
        applyDialog.dismiss();
        finish();
    }

    /**
     * Style 0 hides battery and date, matching the s7 tile; any other style shows them. The
     * battery text is the stored level plus "%", for example 57 becomes "57%".
     */
    public void updateBatteryVisibility() {
        if (prefs.getClockStyle() == 0) {
            batteryLayout.setVisibility(View.GONE);
            dateText.setVisibility(View.GONE);
        } else {
            batteryLayout.setVisibility(View.VISIBLE);
            dateText.setVisibility(View.VISIBLE);
        }
        ((TextView) findViewById(R.id.txt_battery)).setText(prefs.getBatteryLevel() + "%");
    }

    public void setupColorGrid() {
        // The click listener set below is empty, so tapping a grid item does nothing in this
        // class.
        colorAdapter = new ColorListAdapter(this, 14, 1);
        colorGrid = findViewById(R.id.gv_color);
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            }
        });
    }


    /**
     * Resets all four tiles to the unselected shadow before a click highlights one of them.
     */
    public void clearSelectionBackgrounds() {
        s7Layout.setBackgroundResource(R.drawable.sink_shadownew);
        s8Layout.setBackgroundResource(R.drawable.sink_shadownew);
        digiBlueLayout.setBackgroundResource(R.drawable.sink_shadownew);
        digiLayout.setBackgroundResource(R.drawable.sink_shadownew);
    }

    /**
     * Builds text such as "Mon,05 June": the short day name, a comma with no space, then the day
     * and full month name, in US English whatever the device locale. The typeface is loaded from
     * assets again on each call.
     */
    public void updateDate() {
        Date currentDate = Calendar.getInstance()
                .getTime();
        String dayAndMonth = new SimpleDateFormat("dd MMMM",
                Locale.US).format(currentDate);
        String day = new SimpleDateFormat("EE",
                Locale.US).format(new Date());

        dateText.setText(day + "," + dayAndMonth);
        dateText.setTypeface(Typeface.createFromAsset(getAssets(),
                "font_date.otf"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only code 549 once overlay permission is granted. A missing phone-state
        // permission shows a fresh overlay dialog, closing any open one. Otherwise an open overlay
        // dialog is swapped for the apply dialog, and if none is open nothing is shown.
        if (requestCode == OVERLAY_REQUEST_CODE && Settings.canDrawOverlays(this)) {
            if (!hasReadPhonePermission()) {
                if (overlayDialog != null && overlayDialog.isShowing()) overlayDialog.dismiss();
                overlayDialog = new OverlayPermissionDialog(this);
                overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                overlayDialog.setCancelable(false);
                overlayDialog.show();
            } else {
                if (overlayDialog != null && overlayDialog.isShowing()) {
                    overlayDialog.dismiss();
                    showApplyDialog();
                }
            }
            // Recorded in both branches, but only when the code matches and overlay permission is
            // now granted.
            prefs.setOverlayPermissionChecked(true);
        }
    }

    @Override
    public void onBackPressed() {


        // Back closes the colour panel first, then the write panel, and only then restores the
        // saved clock colour and leaves.
        if (colorLayout.isShown()) {
            colorLayout.setVisibility(View.INVISIBLE);
        } else if (writeLayout.isShown()) {
            writeLayout.setVisibility(View.INVISIBLE);
        } else {

            prefs.setClockColor(savedClockColor);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must come before setContentView, since the framework rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the keyboard closed on entry even though the layout holds the memo EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sinkact_digitalclocks);
        // Created before the post below so the runnable has a popup to show.
        keyboardPopup = new KeyboardHeightPopup(this);
        digiBlueLayout = findViewById(R.id.rel_digi_blue);
        digiLayout = findViewById(R.id.rel_digi);

        s7Layout = findViewById(R.id.rel_s7);
        s8Layout = findViewById(R.id.rel_s8);



        colorLayout = findViewById(R.id.rel_color);
        linearClock = findViewById(R.id.linear_clock);
        // Deferred with post so showPopup runs after onCreate returns, once linearClock is
        // attached to the window.
        linearClock.post(new Runnable() {
            @Override
            public void run() {
                keyboardPopup.showPopup();
            }
        });


        batteryLayout = findViewById(R.id.rel_battery);
        dateText = findViewById(R.id.tv_date);

        clockLayout = findViewById(R.id.ll_clock);
        popupLayout = findViewById(R.id.ll_show_popup);
        // prefs must exist before the style and memo reads just below.
        prefs = new BlockerPrefs(this);
        writeLayout = findViewById(R.id.rel_write);
        cancelWriteText = findViewById(R.id.cancelWriteText);
        applyWriteText = findViewById(R.id.applyWriteText);
        writeEditText = findViewById(R.id.writeText);
        // Captured before any click can store a different style.
        initialClockId = prefs.getClockStyle();
        if (!prefs.getMemoText().isEmpty()) {
            writeEditText.setText(prefs.getMemoText());
        }
        cancelWriteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the panel without saving; the typed text stays in the field.
                if (writeLayout.isShown()) {
                    writeLayout.setVisibility(View.GONE);

                    hideKeyboard(SinkDigitalClockActivity.this, linearClock);

                }
            }
        });
        applyWriteText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String label;
                // Non-empty input is trimmed, stored and posted as a StatusEvent label. An empty
                // field stores and posts null instead. Input of only spaces trims to "" and is
                // stored as that.
                if (writeEditText.getText().length() > 0) {

                    label = writeEditText.getText().toString().trim();
                    prefs.setMemoText(label);
                    StatusEvent statusEvent = new StatusEvent();

                    statusEvent.setLabel(label);
                    EventBus.getDefault().post(statusEvent);
                } else if (!writeEditText.getText().toString().isEmpty()) {
                    return;
                } else {
                    label = null;
                    Log.i("empty", "onClick: empty");
                    prefs.setMemoText(label);
                    StatusEvent statusEvent = new StatusEvent();

                    statusEvent.setLabel(label);
                    EventBus.getDefault().post(statusEvent);
                }
                // In both cases the field is cleared and the panel hidden, so reopening refills it
                // from prefs instead.
                writeEditText.setText("");

                writeLayout.setVisibility(View.INVISIBLE);
                hideKeyboard(SinkDigitalClockActivity.this, linearClock);

            }
        });
        // Both typefaces are loaded once and shared by the labels and buttons below.
        regularTypeface = Typeface.createFromAsset(getAssets(), "regular_n4.otf");
        boldTypeface = Typeface.createFromAsset(getAssets(), "regularn5.otf");
        clockPreviewLayout = findViewById(R.id.ll_clockPreview);

        previewText = findViewById(R.id.txtWPre);
        previewText.setTypeface(boldTypeface);

        clockPreviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks a preview so onPause keeps the id written below while SinkLockActivity is
                // shown. The return through onResume restores initialClockId.
                pendingAction = 2;
                // Same page-to-id table as applyAndFinish; for example page 6 is stored as 0.
                selectedClockId = viewPager.getCurrentItem();
                if (selectedClockId == 0) {
                    selectedClockId = 41;
                } else if (selectedClockId == 1) {
                    selectedClockId = 40;
                } else if (selectedClockId == 2) {
                    selectedClockId = 39;
                } else if (selectedClockId == 3) {
                    selectedClockId = 38;
                } else if (selectedClockId == 4) {
                    selectedClockId = 88;
                } else if (selectedClockId == 5) {
                    selectedClockId = 3;
                } else if (selectedClockId == 6) {
                    selectedClockId = 0;
                } else if (selectedClockId == 7) {
                    selectedClockId = 2;
                } else if (selectedClockId == 8) {
                    selectedClockId = 1;
                }
                prefs.setClockStyle(selectedClockId);
                // The id is written before the start, so it is already in prefs when
                // SinkLockActivity opens.
                startActivity(new Intent(SinkDigitalClockActivity.this, SinkLockActivity.class));

            }
        });
        cancelButton = findViewById(R.id.cancelDigi);
        applyButton = findViewById(R.id.applyDg);
        cancelButton.setTypeface(regularTypeface);
        applyButton.setTypeface(regularTypeface);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Phone-state permission is checked first, then overlay permission on O and later.
                // A new overlay dialog is built only when none is showing, so repeated taps do not
                // stack dialogs.
                if (!hasReadPhonePermission()) {
                    if (overlayDialog == null || !overlayDialog.isShowing()) {
                        overlayDialog = new OverlayPermissionDialog(SinkDigitalClockActivity.this);
                        overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        overlayDialog.setCancelable(false);
                        overlayDialog.show();
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !Settings.canDrawOverlays(SinkDigitalClockActivity.this)) {
                    if (overlayDialog == null || !overlayDialog.isShowing()) {
                        overlayDialog = new OverlayPermissionDialog(SinkDigitalClockActivity.this);
                        overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        overlayDialog.setCancelable(false);
                        overlayDialog.show();
                    }
                } else {
                    showApplyDialog();
                }

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the colour is restored here; the stored style was already reset to
                // initialClockId by onResume.
                prefs.setClockColor(savedClockColor);
                finish();
            }
        });

        writeLabel = findViewById(R.id.txtW);
        colorLabel = findViewById(R.id.txtC);
        writeLabel.setTypeface(boldTypeface);
        colorLabel.setTypeface(boldTypeface);
        // Set up the ViewPager
        viewPager = findViewById(R.id.container);
        // The pager's current item is the page index that apply and preview turn into a clock id.
        pagerAdapter = new ThemePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        setupColorGrid();
        updateDate();


        // Kept so back and cancel can restore the clock colour stored before this screen was opened.
        savedClockColor = prefs.getClockColor();

        // Shows or hides battery and date from the style stored at this point, before any tile is
        // tapped.
        updateBatteryVisibility();

        // Tapping the clock always hides the colour panel and toggles the memo panel. Opening it
        // refills the saved memo when one exists.
        clockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorLayout.setVisibility(View.GONE);
                if (writeLayout.isShown()) {
                    writeLayout.setVisibility(View.INVISIBLE);
                } else {
                    if (!prefs.getMemoText().isEmpty()) {
                        writeEditText.setText(prefs.getMemoText());
                    }
                    writeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // The colour button hides the memo panel and toggles the colour panel, so at most one
        // panel stays visible after a tap.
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
        // Tile clicks only change the highlight, selectedClockId and battery/date visibility;
        // nothing is written to prefs here.
        digiBlueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                clearSelectionBackgrounds();
                digiBlueLayout.setBackgroundResource(R.drawable.sink_shadow_newsel);
                selectedClockId = 3;
                batteryLayout.setVisibility(View.VISIBLE);
                dateText.setVisibility(View.VISIBLE);

            }
        });
        digiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                clearSelectionBackgrounds();
                digiLayout.setBackgroundResource(R.drawable.sink_shadow_newsel);

                selectedClockId = 2;
                batteryLayout.setVisibility(View.VISIBLE);
                dateText.setVisibility(View.VISIBLE);

            }
        });


        // Id 0 hides battery and date, as updateBatteryVisibility does for a stored style of 0.
        s7Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSelectionBackgrounds();
                s7Layout.setBackgroundResource(R.drawable.sink_shadow_newsel);
                selectedClockId = 0;
                batteryLayout.setVisibility(View.GONE);
                dateText.setVisibility(View.GONE);

            }
        });
        s8Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSelectionBackgrounds();
                s8Layout.setBackgroundResource(R.drawable.sink_shadow_newsel);
                selectedClockId = 1;
                batteryLayout.setVisibility(View.VISIBLE);
                dateText.setVisibility(View.VISIBLE);


            }
        });

    }

    @Override
    protected void onDestroy() {
        // The adapter is detached and the dialog and popup dismissed before super.onDestroy, so
        // none of them outlive the activity's window.
        if (colorGrid != null) {
            colorGrid.setAdapter(null);
        }
        if (applyDialog != null && applyDialog.isShowing()) {
            applyDialog.dismiss();
        }
        pendingAction = 0;
        if (keyboardPopup != null) {
            keyboardPopup.dismissPopup();
        }
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        // The listener is detached before pausing and onResume attaches it again, so height
        // callbacks only arrive while the activity is resumed.
        keyboardPopup.setListener(null);
        super.onPause();
        // 0 means neither apply nor preview ran, so the style stored at creation is put back.
        if (pendingAction == 0) {
            prefs.setClockStyle(initialClockId);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs only when the first requested permission was granted.
        if (requestCode == 234 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // On O and later, if overlay permission is still missing, the overlay dialog is shown
            // again. Otherwise, or below O, an open overlay dialog is replaced by the apply
            // dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!Settings.canDrawOverlays(this)) {
                    if (overlayDialog != null && overlayDialog.isShowing()) overlayDialog.dismiss();
                    overlayDialog = new OverlayPermissionDialog(this);
                    overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
            // Recorded only for code 234 with the first permission granted.
            prefs.setPhoneStatePermissionChecked(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        keyboardPopup.setListener(this);
        // Writes initialClockId back on every resume, which undoes a style stored for preview when
        // returning from SinkLockActivity.
        prefs.setClockStyle(initialClockId);
    }
}
