/*
 * Lets the user set up the calendar clock face, its colour and a short memo, then apply it or
 * preview it on the lock screen. onCreate reads the stored clock style and colour into fields,
 * wires the panels and buttons, and hosts CalendarClockFragment in the viewPager container. The
 * memo panel saves text to BlockerPrefs and posts it as a StatusEvent on the default EventBus.
 * Apply runs through a chain of permission checks: phone state first, then drawing overlays from
 * API 23 on. Only after both does it show a confirmation dialog whose button stores style 20 and
 * finishes. The lifecycle methods and pendingAction together decide whether the style read on
 * entry is written back.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkMainClocks;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import androidx.fragment.app.FragmentTransaction;

import com.ralbedex.apps.always.on.display.amoled2k17.R;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities.SinkLockActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses.OverlayPermissionDialog;

import app.ui.adapter.ColorListAdapter;
import app.clock.ui.CalendarClockFragment;
import app.blocker.prefs.BlockerPrefs;
import app.overlay.KeyboardHeightListener;
import app.overlay.KeyboardHeightPopup;
import app.overlay.StatusEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Also receives keyboard height changes from KeyboardHeightPopup, but only between onResume and
 * onPause, because the listener is set and cleared there.
 */
public class SinkCalendClockActivity extends AppCompatActivity implements KeyboardHeightListener {
    Typeface regularTypeface, boldTypeface;
    TextView cancelButton,cancelWriteText,applyWriteText, applyButton, previewText, writeLabel,colorLabel;
    GridView colorGrid;
    LinearLayout clockLayout, clockPreviewLayout, popupLayout, linearClock;
    ColorListAdapter colorAdapter;
    private EditText writeEditText;
    RelativeLayout writeLayout, colorLayout;
    /**
     * Clock colour read from prefs on entry; cancel and back write it back so unsaved colour
     * changes are dropped.
     */
    int savedClockColor = -1;
    /**
     * pendingAction is 0 while nothing is committed, 1 after apply and 2 after preview;
     * initialClockId is the style stored before this screen changed it.
     */
    int selectedClockId = 1, pendingAction = 0, initialClockId = 0;
    BlockerPrefs prefs;
    KeyboardHeightPopup keyboardPopup;
    OverlayPermissionDialog overlayDialog;
    /**
     * Request code passed back to onActivityResult for the overlay settings screen; it must match
     * the code used wherever that screen is launched.
     */
    private static int OVERLAY_REQUEST_CODE = 549;
    /**
     * Builder and dialog are kept in fields because applyAndFinish dismisses applyDialog; it must
     * run only after showApplyDialog has created it.
     */
    AlertDialog.Builder applyDialogBuilder = null;
    AlertDialog applyDialog = null;

    /**
     * Inflates the confirmation layout, shows it as a non-cancelable dialog and wires its done
     * button; any exception is printed and the dialog is simply not shown.
     */
    private void showApplyDialog() {
        try {
            final LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                @SuppressLint("InflateParams")
                View dialogView = inflater.inflate(R.layout.sinkapply_dialog, null);
                applyDialogBuilder = new AlertDialog.Builder(this);
                // Not cancelable, so the only way out is the done button, which always applies and
                // finishes.
                applyDialogBuilder.setCancelable(false);
                TextView applyDoneButton = dialogView.findViewById(R.id.applyDone);
                try {
                    applyDialogBuilder.setView(dialogView);
                    applyDialog = applyDialogBuilder.create();
                    if (applyDialog.getWindow() != null) {
                        // A transparent window background lets the inflated layout supply its own
                        // shape.
                        applyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    }
                    applyDialog.show();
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Static helper; it returns early for a null view or an input method manager that reports
     * inactive, otherwise hides the soft keyboard using the view's window token.
     */
    public static void hideKeyboard(Context context, View view) {
        if (view == null)
            return;
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            if (!inputMethodManager.isActive()) {
                return;
            }
        }
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Checked by the apply button and by onActivityResult before the overlay step; a missing grant
     * shows the permission dialog instead of applying.
     */
    private boolean hasReadPhonePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Any positive height lifts the write panel; zero or negative resets its bottom margin.
     */
    @Override
    public void onHeightChanged(int keyboardHeight, int orientation) {
        Log.i("keyboardH", "onKeyboardHeightChanged in pixels: " + keyboardHeight + " " + (orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape"));
        if (keyboardHeight != 0 && keyboardHeight >= 0) {
            if (keyboardHeight > 0) {
                // Move the write panel above the keyboard
                writeLayout.setVisibility(View.GONE);
                TranslateAnimation animation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.sinkmove_animate);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) writeLayout.getLayoutParams();
                // The margin is the keyboard height less 170 pixels, so an 800 px keyboard gives a
                // 630 px margin; heights under 170 give a negative margin.
                params.bottomMargin = keyboardHeight - 170;
                writeLayout.setLayoutParams(params);

                // The panel is hidden, moved, then shown again with the slide animation so the
                // move is animated, not a jump.
                writeLayout.setVisibility(View.VISIBLE);
                writeLayout.setAnimation(animation);
            }
        } else {
            // Reached when the keyboard closes, so the panel drops back to the bottom.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) writeLayout.getLayoutParams();
            params.bottomMargin = 0;
            writeLayout.setLayoutParams(params);
        }
    }

    /**
     * Called only from the done button of the apply dialog.
     */
    public void applyAndFinish() {
        // The value 20 is stored as the clock style, and state 1 keeps onPause from
        // overwriting it with the earlier id.
        selectedClockId = 20;
        prefs.setClockStyle(selectedClockId);
        pendingAction = 1;
        // Dismissing before finish keeps the dialog window from outliving the activity.
        applyDialog.dismiss();
        finish();
    }

    /**
     * Builds the colour grid adapter and attaches it to gv_color; the item click listener is
     * empty.
     */
    public void setupColorGrid() {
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
     * Acts only for the overlay request code and only when overlay drawing is now allowed;
     * otherwise the result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OVERLAY_REQUEST_CODE && Settings.canDrawOverlays(this)) {
            if (hasReadPhonePermission()) {
                // The apply dialog opens only if the permission dialog is still up, so a dismissed
                // flow does not restart by itself.
                if (overlayDialog != null && overlayDialog.isShowing()) {
                    overlayDialog.dismiss();
                    showApplyDialog();
                }
            } else {
                // Without phone permission the permission dialog is rebuilt and shown again;
                // overlayDialog is null here when the activity was recreated meanwhile.
                if (overlayDialog != null && overlayDialog.isShowing()) overlayDialog.dismiss();
                overlayDialog = new OverlayPermissionDialog(this);
                overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                overlayDialog.setCancelable(false);
                overlayDialog.show();
            }
            // Recorded in both branches once overlay permission is seen as granted.
            prefs.setOverlayPermissionChecked(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the colour panel first, then the write panel, and only then restores the
        // colour read on entry and closes the activity, as cancel does.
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
        // Must come before setContentView, because window features can't be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the keyboard closed when the screen opens; it appears only when the memo field is
        // focused.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sinkact_calenderclock);
        prefs = new BlockerPrefs(this);
        linearClock = findViewById(R.id.linear_clock);
        keyboardPopup = new KeyboardHeightPopup(this);
        // Posting waits until the view has been attached and laid out, so the height popup has a
        // window to attach to.
        linearClock.post(new Runnable() {
            @Override
            public void run() {
                keyboardPopup.showPopup();
            }
        });
        // Read again further down after the colour grid is built; both reads come from the same
        // prefs.
        savedClockColor = prefs.getClockColor();
        clockLayout = findViewById(R.id.ll_clock);
        popupLayout = findViewById(R.id.ll_show_popup);

        prefs = new BlockerPrefs(this);



        writeLayout = findViewById(R.id.rel_write);
        cancelWriteText = findViewById(R.id.cancelWriteText);
        applyWriteText = findViewById(R.id.applyWriteText);
        writeEditText = findViewById(R.id.writeText);
        colorLayout = findViewById(R.id.rel_color);
        // The clock preview lives in a fragment added to the viewPager container, not in this
        // layout.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.viewPager, new CalendarClockFragment());
        transaction.commit();
        // Raising both panels after the fragment is added keeps them drawn above the clock.
        writeLayout.bringToFront();
        colorLayout.bringToFront();

        // Captured once, before preview or apply can store 20, so onPause and onResume can put it
        // back.
        initialClockId = prefs.getClockStyle();
        if (!prefs.getMemoText().isEmpty()) {
            writeEditText.setText(prefs.getMemoText());
        }
        // Closes the write panel without saving; the typed text stays in the field.
        cancelWriteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (writeLayout.isShown()) {
                    writeLayout.setVisibility(View.INVISIBLE);
                    hideKeyboard(SinkCalendClockActivity.this, linearClock);
                }
            }
        });
        applyWriteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Non-empty text is trimmed before saving, so "  hi " is stored as "hi", while
                // whitespace-only input is stored as an empty string rather than null.
                if (writeEditText.getText().length() > 0) {
                    String label = writeEditText.getText().toString().trim();
                    prefs.setMemoText(label);
                    StatusEvent event = new StatusEvent();
                    event.setLabel(label);
                    EventBus.getDefault().post(event);

                } else if (writeEditText.getText().toString().isEmpty()) {
                    Log.i("empty", "onClick: empty");
                    prefs.setMemoText(null);
                    StatusEvent event = new StatusEvent();
                    event.setLabel(null);
                    EventBus.getDefault().post(event);

                }
                // The field is cleared after saving; reopening the panel through clockLayout
                // refills it from prefs.
                writeEditText.setText("");
                writeLayout.setVisibility(View.INVISIBLE);
                hideKeyboard(SinkCalendClockActivity.this, linearClock);
            }
        });

        // Both faces load from assets at every creation; the bold one styles the labels, the
        // regular one the buttons.
        regularTypeface = Typeface.createFromAsset(getAssets(), "regular_n4.otf");
        boldTypeface = Typeface.createFromAsset(getAssets(), "regularn5.otf");


        clockPreviewLayout = findViewById(R.id.ll_clockPreview);
        previewText = findViewById(R.id.txtWPre);
        previewText.setTypeface(boldTypeface);
        clockPreviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting state 2 keeps onPause from reverting the style while SinkLockActivity
                // shows style 20.
                pendingAction = 2;
                prefs.setClockStyle(20);
                startActivity(new Intent(SinkCalendClockActivity.this, SinkLockActivity.class));
            }
        });

        cancelButton = findViewById(R.id.cancelDigi);
        applyButton = findViewById(R.id.applyDg);
        cancelButton.setTypeface(regularTypeface);
        applyButton.setTypeface(regularTypeface);
        // A missing phone permission shows the permission dialog; with it granted, API 23 and up
        // also require overlay permission before the confirmation dialog, and older versions go
        // straight to it.
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hasReadPhonePermission()) {
                    // A new permission dialog is built only if none is already showing, so
                    // repeated taps don't stack dialogs.
                    if (overlayDialog == null || !overlayDialog.isShowing()) {
                        overlayDialog = new OverlayPermissionDialog(SinkCalendClockActivity.this);
                        overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        overlayDialog.setCancelable(false);
                        overlayDialog.show();
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.canDrawOverlays(SinkCalendClockActivity.this)) {
                            if (overlayDialog == null || !overlayDialog.isShowing()) {
                                overlayDialog = new OverlayPermissionDialog(SinkCalendClockActivity.this);
                                overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                                overlayDialog.setCancelable(false);
                                overlayDialog.show();
                            }
                        } else {
                            showApplyDialog();
                        }
                    } else {
                        showApplyDialog();
                    }
                }
            }
        });

        // Leaves the clock style to onPause, which restores it because pendingAction is still 0.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes back the clock colour read in onCreate before closing.
                prefs.setClockColor(savedClockColor);
                finish();
            }
        });


        writeLabel = findViewById(R.id.txtW);
        colorLabel = findViewById(R.id.txtC);
        writeLabel.setTypeface(boldTypeface);
        colorLabel.setTypeface(boldTypeface);

        setupColorGrid();
        // Re-reads the colour after the grid is set up; the field holds whatever prefs returns at
        // this point.
        savedClockColor = prefs.getClockColor();

        // Opening the write panel always hides the colour panel; a second tap closes the write
        // panel again.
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
        // Mirrors the clock tap: the write panel is always hidden and the colour panel toggles.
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
    }

    /**
     * Resetting pendingAction here has no effect on onPause, which has already run by the time
     * onDestroy is called.
     */
    @Override
    protected void onDestroy() {
        if (keyboardPopup != null)
            keyboardPopup.dismissPopup();
        pendingAction = 0;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Cleared here and set again in onResume, so height changes are handled only while in the
        // foreground.
        keyboardPopup.setListener(null);
        super.onPause();
        // Restores the saved clock style only when leaving without apply or preview; both of those
        // store 20 first and set a nonzero state so this step leaves it alone.
        if (pendingAction == 0) {
            prefs.setClockStyle(initialClockId);
        }
    }

    /**
     * Handles the phone permission result for request code 234; a denial or an empty result array
     * changes nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 234 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Phone permission granted; the apply dialog still needs the overlay permission,
                // checked from API 23 on as the apply button checks it
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(this)) {

                        // Any permission dialog from before the request is replaced with a
                        // fresh one.
                        if (overlayDialog != null && overlayDialog.isShowing()) overlayDialog.dismiss();
                        overlayDialog = new OverlayPermissionDialog(this);
                        overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        overlayDialog.setCancelable(false);
                        overlayDialog.show();
                    } else {
                        // As in onActivityResult, the apply dialog follows only if the permission
                        // dialog is still showing.
                        if (overlayDialog != null && overlayDialog.isShowing()) {
                            overlayDialog.dismiss();
                            showApplyDialog();
                        }
                    }
                } else {
                    if (overlayDialog != null && overlayDialog.isShowing()) {
                        overlayDialog.dismiss();
                        showApplyDialog();
                    }
                }
                // Set only on a grant, after the overlay branch has run.
                prefs.setPhoneStatePermissionChecked(true);
            }
        }
    }


    /**
     * Every resume, including the return from preview, writes back the style read on entry.
     * pendingAction stays 2 after a preview, so the next onPause skips its own restore.
     */
    @Override
    protected void onResume() {
        super.onResume();
        keyboardPopup.setListener(this);
        prefs.setClockStyle(initialClockId);
    }


}
