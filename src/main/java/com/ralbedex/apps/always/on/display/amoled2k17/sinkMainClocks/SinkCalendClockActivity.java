package com.ralbedex.apps.always.on.display.amoled2k17.sinkMainClocks;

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

public class SinkCalendClockActivity extends AppCompatActivity implements KeyboardHeightListener {
    Typeface regularTypeface, boldTypeface;
    TextView cancelDigiText,cancelWriteText,applyWriteText, applyDigiButton, wallpaperPreviewText, wallpaperText,colorText;
    GridView colorGrid;
    LinearLayout clockLayout, clockPreviewLayout, showPopupLayout, linearClockLayout;
    ColorListAdapter colorAdapter;
    private EditText writeEditText;
    RelativeLayout writeLayout, colorLayout;
    int userId = -1;
    int pendingValue = 1, navigationState = 0, lastMsgId = 0;
    BlockerPrefs prefs;
    KeyboardHeightPopup keyboardPopup;
    OverlayPermissionDialog overlayDialog;
    private static int OVERLAY_REQUEST_CODE = 549;
    AlertDialog.Builder dialogBuilder = null;
    AlertDialog applyDialog = null;

    /**
     * Builds a non-cancelable dialog from its own layout; the transparent window background leaves
     * only that layout visible.
     */
    private void showApplyDialog() {
        try {
            final LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (layoutInflater != null) {
                @SuppressLint("InflateParams")
                View inflateView = layoutInflater.inflate(R.layout.sinkapply_dialog, null);
                dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setCancelable(false);
                TextView applyButton = inflateView.findViewById(R.id.applyDone);
                try {
                    dialogBuilder.setView(inflateView);
                    applyDialog = dialogBuilder.create();
                    if (applyDialog.getWindow() != null) {
                        applyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    }
                    applyDialog.show();
                    applyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Turns the charge service off before the settings are applied and the
                            // activity closes.
                            prefs.setChargService(false);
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
     * Does nothing for a null view or when the input method manager reports no active input.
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

    private boolean hasReadPhonePermission() {
        return ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onHeightChanged(int keyboardHeight, int orientation) {
        final String tag = "keyboardH";
        Log.i(tag, "onKeyboardHeightChanged in pixels: " + keyboardHeight + " " + (orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape"));
        // Only a positive height lifts the panel; zero or a negative height drops the margin back
        // to 0.
        if (keyboardHeight != 0 && keyboardHeight >= 0) {
            if (keyboardHeight > 0) {
                // Move the write panel above the keyboard
                writeLayout.setVisibility(View.GONE);
                TranslateAnimation tanim = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.sinkmove_animate);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) writeLayout.getLayoutParams();
                // Margin is the keyboard height less a fixed 170 px, e.g. an 800 px keyboard gives
                // a 630 px bottom margin; a keyboard under 170 px gives a negative margin.
                params.bottomMargin = keyboardHeight - 170;
                writeLayout.setLayoutParams(params);

                writeLayout.setVisibility(View.VISIBLE);
                writeLayout.setAnimation(tanim);
            }
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) writeLayout.getLayoutParams();
            params.bottomMargin = 0;
            writeLayout.setLayoutParams(params);
        }
    }

    public void applyAndFinish() {
        // The value 20 is stored as the last message id, and state 1 keeps onPause from
        // overwriting it with the earlier id.
        pendingValue = 20;
        prefs.setLastMsgId(pendingValue);
        navigationState = 1;
        // Assumes the apply dialog exists; this is only reached from that dialog's button.
        applyDialog.dismiss();
        finish();
    }

    public void setupColorGrid() {
        colorAdapter = new ColorListAdapter(this, 14, 1);
        colorGrid = findViewById(R.id.gv_color);
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on the overlay settings result, and only once overlay drawing is granted; any
        // other result is ignored.
        if (requestCode == OVERLAY_REQUEST_CODE && Settings.canDrawOverlays(this)) {
            if (hasReadPhonePermission()) {
                // The apply dialog replaces the permission dialog only if that dialog is still on
                // screen.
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
            // The overlay flag is saved whether or not phone permission is held.
            prefs.setOverlay(true);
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
            prefs.setUserId(userId);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sinkact_calenderclock);
        prefs = new BlockerPrefs(this);
        linearClockLayout = findViewById(R.id.linear_clock);
        keyboardPopup = new KeyboardHeightPopup(this);
        // Showing the popup is deferred until the layout has been attached and laid out.
        linearClockLayout.post(new Runnable() {
            @Override
            public void run() {
                keyboardPopup.showPopup();
            }
        });
        userId = prefs.getUserId();
        View topView = findViewById(R.id.topcA);
        clockLayout = findViewById(R.id.ll_clock);
        LinearLayout themesLayout = findViewById(R.id.ll_clocks);
        showPopupLayout = findViewById(R.id.ll_show_popup);

        prefs = new BlockerPrefs(this);



        writeLayout = findViewById(R.id.rel_write);
        cancelWriteText = findViewById(R.id.cancelWriteText);
        applyWriteText = findViewById(R.id.applyWriteText);
        writeEditText = findViewById(R.id.writeText);
        colorLayout = findViewById(R.id.rel_color);
        LinearLayout frameLayout = findViewById(R.id.viewPager);
        FragmentTransaction  fragmentManager = getSupportFragmentManager().beginTransaction();
        fragmentManager.add(R.id.viewPager, new CalendarClockFragment());
        fragmentManager.commit();
        // Colour panel is raised last, so it sits above the write panel.
        writeLayout.bringToFront();
        colorLayout.bringToFront();

        lastMsgId = prefs.getLastMsgId();
        // Prefills the field with any saved code; an empty saved code leaves the field as laid
        // out.
        if (!prefs.getUserCode().isEmpty()) {
            writeEditText.setText(prefs.getUserCode());
        }
        cancelWriteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (writeLayout.isShown()) {
                    writeLayout.setVisibility(View.INVISIBLE);
                    hideKeyboard(SinkCalendClockActivity.this, linearClockLayout);
                }
            }
        });
        applyWriteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Non-empty input is trimmed before it is saved and posted, so whitespace-only
                // input is stored as an empty string.
                if (writeEditText.getText().length() > 0) {
                    String label = writeEditText.getText().toString().trim();
                    prefs.setUserCode(label);
                    StatusEvent event = new StatusEvent();
                    event.setLabel(label);
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);

                } else if (writeEditText.getText().toString().isEmpty()) {
                    Log.i("empty", "onClick: empty");
                    // An empty field clears the saved code and posts a null label.
                    prefs.setUserCode(null);
                    StatusEvent event = new StatusEvent();
                    event.setLabel(null);
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);

                }
                // The field is cleared and the panel closed after either branch.
                writeEditText.setText("");
                writeLayout.setVisibility(View.INVISIBLE);
                hideKeyboard(SinkCalendClockActivity.this, linearClockLayout);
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
                navigationState = 2;
                // Stores 20 and sets state 2 before opening the preview, so onPause does not
                // restore the old id.
                prefs.setLastMsgId(20);
                startActivity(new Intent(SinkCalendClockActivity.this, SinkLockActivity.class));
            }
        });

        cancelDigiText = findViewById(R.id.cancelDigi);
        applyDigiButton = findViewById(R.id.applyDg);
        cancelDigiText.setTypeface(regularTypeface);
        applyDigiButton.setTypeface(regularTypeface);
        applyDigiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Phone permission is checked first; overlay permission is checked only once phone
                // permission is held.
                if (!hasReadPhonePermission()) {
                    // A new permission dialog is not stacked on top of one already showing.
                    if (overlayDialog == null || !overlayDialog.isShowing()) {
                        overlayDialog = new OverlayPermissionDialog(SinkCalendClockActivity.this);
                        overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        overlayDialog.setCancelable(false);
                        overlayDialog.show();
                    }
                } else {
                    // Below API 23 the overlay check is skipped and the apply dialog opens
                    // directly.
                    if (Build.VERSION.SDK_INT >= 23) {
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

        cancelDigiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes back the user id read in onCreate before closing.
                prefs.setUserId(userId);
                finish();
            }
        });


        wallpaperText = findViewById(R.id.txtW);
        colorText = findViewById(R.id.txtC);
        wallpaperText.setTypeface(boldTypeface);
        colorText.setTypeface(boldTypeface);

        setupColorGrid();
        userId = prefs.getUserId();

        clockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the write panel always hides the colour panel; a second tap closes the
                // write panel.
                colorLayout.setVisibility(View.GONE);

                if (writeLayout.isShown()) {
                    writeLayout.setVisibility(View.INVISIBLE);
                } else {
                    if (!prefs.getUserCode().isEmpty()) {
                        writeEditText.setText(prefs.getUserCode());
                    }
                    writeLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        showPopupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The colour toggle always hides the write panel first.
                writeLayout.setVisibility(View.INVISIBLE);
                if (colorLayout.isShown()) {
                    colorLayout.setVisibility(View.INVISIBLE);
                } else {
                    colorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (keyboardPopup != null)
            keyboardPopup.dismissPopup();
        // The state returns to 0 so a later pause counts as leaving without apply.
        navigationState = 0;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        keyboardPopup.setListener(null);
        super.onPause();
        // Restores the saved message id only when leaving without apply or preview; both of those
        // store 20 first and set a nonzero state so this step leaves it alone.
        if (navigationState == 0) {
            prefs.setLastMsgId(lastMsgId);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 234 with a non-empty result is handled.
        if (requestCode == 234 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Phone permission granted; the apply dialog still needs the overlay permission,
                // checked from API 23 on as the apply button checks it
                if (Build.VERSION.SDK_INT >= 23) {
                    if (!Settings.canDrawOverlays(this)) {

                        // Any permission dialog from before the request is replaced with a
                        // fresh one.
                        if (overlayDialog != null && overlayDialog.isShowing()) overlayDialog.dismiss();
                        overlayDialog = new OverlayPermissionDialog(this);
                        overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        overlayDialog.setCancelable(false);
                        overlayDialog.show();
                    } else {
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
                // Call access is recorded as soon as phone permission is granted, even if overlay
                // permission is still missing.
                prefs.setCallAccess(true);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The listener is set here and cleared in onPause, so height callbacks reach this activity
        // only while it is in the foreground.
        keyboardPopup.setListener(this);
        // Runs on every return, including back from the lock preview, so the id read in onCreate
        // is written again here.
        prefs.setLastMsgId(lastMsgId);
    }


}
