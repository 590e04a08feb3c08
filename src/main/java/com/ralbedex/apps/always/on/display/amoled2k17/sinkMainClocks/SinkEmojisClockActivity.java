/*
 * Lets the user pick an emoji clock page in a ViewPager, set a memo label, and preview or apply
 * the chosen clock style through BlockerPrefs. Applying first checks READ_PHONE_STATE and then, on
 * Android O and later, overlay permission. A missing permission shows OverlayPermissionDialog;
 * once both are held, a confirm dialog leads to applyAndFinish, which maps the pager position to a
 * stored clock id. initialClockId is read on create and written back on every resume, and on pause
 * unless pendingAction marks an apply or preview, so browsing pages never changes the stored
 * style. KeyboardHeightPopup reports the keyboard height to onHeightChanged, which lifts the memo
 * panel above the keyboard.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkMainClocks;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses.OverlayPermissionDialog;

import org.greenrobot.eventbus.EventBus;

import app.ui.adapter.ColorListAdapter;
import app.ui.adapter.FeaturePagerAdapter;
import app.overlay.KeyboardHeightListener;
import app.overlay.KeyboardHeightPopup;
import app.overlay.StatusEvent;
import app.blocker.prefs.BlockerPrefs;

public class SinkEmojisClockActivity extends AppCompatActivity implements KeyboardHeightListener
{
    /**
     * clockLayout toggles the memo panel (writeLayout) and popupLayout toggles the colour panel
     * (colorLayout); each of those handlers hides the other panel, so at most one of the two is
     * left visible.
     */
    LinearLayout linearClock, clockLayout, popupLayout;
    RelativeLayout writeLayout, colorLayout;
    private TextView writeLabel, colorLabel, cancelButton, applyButton;
    private Typeface regularTypeface, boldTypeface;
    FeaturePagerAdapter pagerAdapter;
    ViewPager viewPager;
    ColorListAdapter colorAdapter;
    private GridView colorGrid;
    TextView cancelWriteText, applyWriteText;
    private EditText writeEditText;
    LinearLayout clockPreviewLayout;
    TextView previewText;
    /**
     * Reports soft keyboard height to onHeightChanged, but only while this activity is set as its
     * listener, from onResume until onPause.
     */
    private KeyboardHeightPopup keyboardPopup;
    /**
     * pendingAction is 0 until the user applies (1) or previews (2). While it is 0, onPause writes
     * initialClockId back, so browsing pages leaves the stored id unchanged.
     */
    int savedClockColor = -1, selectedClockId = 1, pendingAction = 0, initialClockId = 0;
    BlockerPrefs prefs;
    AlertDialog.Builder applyDialogBuilder = null;
    /**
     * Held as a field because applyAndFinish dismisses it; it is only assigned in showApplyDialog,
     * so applyAndFinish depends on that dialog having been created first.
     */
    AlertDialog applyDialog = null;

    OverlayPermissionDialog overlayDialog;

    /**
     * Request code matched in onActivityResult to recognise the return from the overlay-permission
     * settings screen.
     */
    private static int OVERLAY_REQUEST_CODE = 549;

    /**
     * Builds a non-cancelable confirm dialog from sinkapply_dialog and shows it; its applyDone
     * button clears the apply-pending flag and calls applyAndFinish. Any exception while inflating
     * or showing is printed and swallowed, so the screen just stays open without a dialog.
     */
    private void showApplyDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View dialogView = inflater.inflate(R.layout.sinkapply_dialog, null);
                applyDialogBuilder = new AlertDialog.Builder(this);
                applyDialogBuilder.setCancelable(false);
                TextView applyDoneButton = dialogView.findViewById(R.id.applyDone);
                try {
                    applyDialogBuilder.setView(dialogView);
                    applyDialog = applyDialogBuilder.create();
                    if (applyDialog.getWindow() != null) {
                        // A colour value of 0 is fully transparent, so only the inflated layout's
                        // own background is drawn.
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns quietly when the view is null, the input method service is unavailable or no input
     * is active; otherwise hides the keyboard for the window owning the view. Callers pass
     * linearClock, which is in the same window as the memo EditText, so any view of this screen
     * serves.
     */
    public static void hideKeyboard(Context context, View view) {
        if (view == null)
            return;

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null)
            return;

        if (!imm.isActive())
            return;

        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }

    /**
     * READ_PHONE_STATE is the first gate of the apply flow; while it is missing the permission
     * dialog is shown instead of the confirm dialog.
     */
    private boolean hasReadPhonePermission() {
        return ContextCompat.checkSelfPermission(SinkEmojisClockActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onHeightChanged(int height, int orientation) {
        // A height of zero or less means the keyboard is closed, so the memo panel drops back to
        // the bottom edge.
        if (height == 0 || height < 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) writeLayout.getLayoutParams();
            params.bottomMargin = 0;
            writeLayout.setLayoutParams(params);
        } else if (height > 0) {
            // The panel is hidden while its margin changes and shown again with sinkmove_animate
            // attached, so it moves into place with that animation.
            writeLayout.setVisibility(View.GONE);
            TranslateAnimation animation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(), R.anim.sinkmove_animate);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) writeLayout.getLayoutParams();
            // Places the panel above the keyboard less a 110-pixel allowance; a 900-pixel keyboard
            // gives a bottom margin of 790.
            params.bottomMargin = height - 110;
            writeLayout.setLayoutParams(params);
            writeLayout.setVisibility(View.VISIBLE);
            writeLayout.setAnimation(animation);
        }
    }

    /**
     * Called only from the confirm dialog's done button. It translates the current page into a
     * clock id, stores it, closes the dialog and finishes the activity.
     */
    public void applyAndFinish() {
        // Map the pager position to the stored clock id
        selectedClockId = viewPager.getCurrentItem();
        // Positions 0 to 4 become ids 46 down to 42, and positions 5 to 13 become 19 down to 11,
        // so position 7 stores 17; any other position is stored unchanged. The preview handler
        // repeats this table, so both copies must change together.
        if (selectedClockId == 0) {
            selectedClockId = 46;
        } else if (selectedClockId == 1) {
            selectedClockId = 45;
        } else if (selectedClockId == 2) {
            selectedClockId = 44;
        } else if (selectedClockId == 3) {
            selectedClockId = 43;
        } else if (selectedClockId == 4) {
            selectedClockId = 42;
        } else if (selectedClockId == 5) {
            selectedClockId = 19;
        } else if (selectedClockId == 6) {
            selectedClockId = 18;
        } else if (selectedClockId == 7) {
            selectedClockId = 17;
        } else if (selectedClockId == 8) {
            selectedClockId = 16;
        } else if (selectedClockId == 9) {
            selectedClockId = 15;
        } else if (selectedClockId == 10) {
            selectedClockId = 14;
        } else if (selectedClockId == 11) {
            selectedClockId = 13;
        } else if (selectedClockId == 12) {
            selectedClockId = 12;
        } else if (selectedClockId == 13) {
            selectedClockId = 11;
        }


        // Set before finish so onPause keeps the new id instead of restoring initialClockId.
        pendingAction = 1;
        prefs.setClockStyle(selectedClockId);
        // applyDialog is non-null on this path because the call comes from the dialog's own
        // button.
        applyDialog.dismiss();
        finish();
    }

    /**
     * Called from onCreate after setContentView, because findViewById needs the inflated layout to
     * find gv_color.
     */
    public void setupColorGrid() {
        colorAdapter = new ColorListAdapter(SinkEmojisClockActivity.this, 14, 1);
        colorGrid = findViewById(R.id.gv_color);
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }


    /**
     * Only acts when overlay permission is now granted. If READ_PHONE_STATE is also held and the
     * permission dialog is still showing, the dialog is closed and the confirm dialog follows. If
     * READ_PHONE_STATE is missing, any open dialog is replaced by a fresh one. A result without
     * overlay permission leaves everything as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OVERLAY_REQUEST_CODE) {
            if (Settings.canDrawOverlays(this)) {
                if (hasReadPhonePermission()) {
                    if (overlayDialog != null && overlayDialog.isShowing()) {
                        overlayDialog.dismiss();
                        showApplyDialog();
                    }
                } else {
                    if (overlayDialog != null && overlayDialog.isShowing()) overlayDialog.dismiss();
                    overlayDialog = new OverlayPermissionDialog(this);
                    overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    overlayDialog.setCancelable(false);
                    overlayDialog.show();
                }
                // Recorded only when overlay permission was found granted.
                prefs.setOverlayPermissionChecked(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the color panel first, then the write panel, and only then restores the
        // colour read on entry and leaves the screen, as cancel does.
        if (colorLayout.isShown()) {
            colorLayout.setVisibility(View.INVISIBLE);
        } else if (writeLayout.isShown()) {
            writeLayout.setVisibility(View.INVISIBLE);
        } else {
            prefs.setClockColor(savedClockColor);
            finish();
        }
    }

    /**
     * The window feature and flags are set before setContentView, which requestWindowFeature
     * requires; the screen runs fullscreen with the keyboard hidden at start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.sinkact_emojisclock);
        prefs = new BlockerPrefs(this);
        keyboardPopup = new KeyboardHeightPopup(this);
        linearClock = findViewById(R.id.linear_clock);
        // showPopup is posted so it runs after linearClock has been attached and laid out, not
        // during onCreate.
        linearClock.post(new Runnable() {
            @Override
            public void run() {
                keyboardPopup.showPopup();
            }
        });
        // Colour on entry; cancel and back write it back, so leaving without applying restores it.
        savedClockColor = prefs.getClockColor();

        clockLayout = findViewById(R.id.ll_clock);

        popupLayout = findViewById(R.id.ll_show_popup);

        prefs = new BlockerPrefs(this);
        writeLayout = findViewById(R.id.rel_write);
        cancelWriteText = findViewById(R.id.cancelWriteText);
        applyWriteText = findViewById(R.id.applyWriteText);
        writeEditText = findViewById(R.id.writeText);
        colorLayout = findViewById(R.id.rel_color);
        // Captured before any preview can overwrite the stored style; onResume, and onPause while
        // pendingAction is 0, write it back.
        initialClockId = prefs.getClockStyle();
        // getMemoText is expected to be non-null here; it is dereferenced directly.
        if (!prefs.getMemoText().isEmpty()) {
            writeEditText.setText(prefs.getMemoText());
        }

        // Closing the memo panel this way does not save what was typed.
        cancelWriteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (writeLayout.isShown()) {
                    writeLayout.setVisibility(View.INVISIBLE);
                    hideKeyboard(
                            SinkEmojisClockActivity.this, linearClock);
                }
            }
        });

        applyWriteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Non-empty text is trimmed before saving, so "  hi " is stored as "hi" and text
                // of only spaces is stored as an empty string. Empty text clears the memo with
                // null. Either way a StatusEvent carrying the same label is posted to the default
                // EventBus.
                if (writeEditText.getText().length() > 0) {
                    String label = writeEditText.getText().toString().trim();
                    prefs.setMemoText(label);
                    StatusEvent event = new StatusEvent();
                    event.setLabel(label);
                    EventBus.getDefault().post(event);
                } else if (writeEditText.getText().toString().isEmpty()) {
                    Log.i("empty", "onClick: " + "empty");
                    prefs.setMemoText(null);
                    StatusEvent event = new StatusEvent();
                    event.setLabel(null);
                    EventBus.getDefault().post(event);
                } else {
                    return;
                }
                // The field is cleared after saving; clockLayout's handler reloads the saved memo
                // when the panel opens again.
                writeEditText.setText("");
                writeLayout.setVisibility(View.INVISIBLE);
                hideKeyboard(SinkEmojisClockActivity.this, linearClock);
            }
        });

        // Both faces are loaded from the app assets; createFromAsset throws if a file is missing,
        // which would stop onCreate.
        regularTypeface = Typeface.createFromAsset(getAssets(),
                "regular_n4.otf");
        boldTypeface = Typeface.createFromAsset(getAssets(),
                "regularn5.otf");


        clockPreviewLayout = findViewById(R.id.ll_clockPreview);
        previewText = findViewById(R.id.txtWPre);
        previewText.setTypeface(boldTypeface);
        clockPreviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preview stores the mapped id, using the same mapping as applyAndFinish, so the
                // lock screen shows this page. pendingAction 2 stops onPause from reverting it.
                // onResume restores initialClockId when the user comes back.
                pendingAction = 2;
                selectedClockId = viewPager.getCurrentItem();
                if (selectedClockId == 0) {
                    selectedClockId = 46;
                } else if (selectedClockId == 1) {
                    selectedClockId = 45;
                } else if (selectedClockId == 2) {
                    selectedClockId = 44;
                } else if (selectedClockId == 3) {
                    selectedClockId = 43;
                } else if (selectedClockId == 4) {
                    selectedClockId = 42;
                } else if (selectedClockId == 5) {
                    selectedClockId = 19;
                } else if (selectedClockId == 6) {
                    selectedClockId = 18;
                } else if (selectedClockId == 7) {
                    selectedClockId = 17;
                } else if (selectedClockId == 8) {
                    selectedClockId = 16;
                } else if (selectedClockId == 9) {
                    selectedClockId = 15;
                } else if (selectedClockId == 10) {
                    selectedClockId = 14;
                } else if (selectedClockId == 11) {
                    selectedClockId = 13;
                } else if (selectedClockId == 12) {
                    selectedClockId = 12;
                } else if (selectedClockId == 13) {
                    selectedClockId = 11;
                }
                prefs.setClockStyle(selectedClockId);
                startActivity(new Intent(SinkEmojisClockActivity.this, SinkLockActivity.class));
            }
        });

        cancelButton = findViewById(R.id.cancelDigi);
        applyButton = findViewById(R.id.applyDg);
        // READ_PHONE_STATE is checked first, then overlay permission on Android O and later only.
        // A missing permission shows OverlayPermissionDialog unless one is already open. Only when
        // both checks pass does the confirm dialog appear; below O the overlay check is skipped.
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hasReadPhonePermission()) {
                    if (overlayDialog == null || !overlayDialog.isShowing()) {
                        overlayDialog = new OverlayPermissionDialog(SinkEmojisClockActivity.this);
                        overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        overlayDialog.setCancelable(false);
                        overlayDialog.show();
                    }

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!Settings.canDrawOverlays(SinkEmojisClockActivity.this)) {
                        if (overlayDialog == null || !overlayDialog.isShowing()) {
                            overlayDialog = new OverlayPermissionDialog(SinkEmojisClockActivity.this);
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
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel restores the clock colour read on entry before leaving.
                prefs.setClockColor(savedClockColor);
                finish();
            }
        });
        cancelButton.setTypeface(regularTypeface);
        applyButton.setTypeface(regularTypeface);

        writeLabel = findViewById(R.id.txtW);
        colorLabel = findViewById(R.id.txtC);
        writeLabel.setTypeface(boldTypeface);
        colorLabel.setTypeface(boldTypeface);

        viewPager = findViewById(R.id.container);

        // The page index of this adapter is what applyAndFinish and the preview handler translate
        // into a clock id.
        pagerAdapter = new FeaturePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        setupColorGrid();
        savedClockColor = prefs.getClockColor();


        // Tapping the clock hides the colour panel and toggles the memo panel, refilling the field
        // with the saved memo when the panel opens.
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
     * Tears down the keyboard-height popup created in onCreate before the activity goes.
     */
    @Override
    protected void onDestroy() {
        pendingAction = 0;
        if (keyboardPopup != null) {
            keyboardPopup.dismissPopup();
        }
        super.onDestroy();
    }

    /**
     * The keyboard listener is removed first so height changes while paused do not move
     * writeLayout. After an apply (1) or preview (2) the newly stored id is kept.
     */
    @Override
    protected void onPause() {
        keyboardPopup.setListener(null);
        super.onPause();
        if (pendingAction == 0) {
            prefs.setClockStyle(initialClockId);
        }
    }

    /**
     * Handles request code 234, the READ_PHONE_STATE prompt. On a grant, Android O and later
     * without overlay permission gets a fresh permission dialog. Otherwise an open permission
     * dialog is closed and the confirm dialog shown. A denial or empty result changes nothing, and
     * the checked flag is set only on a grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 234) {
            // Check if the permission was granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!Settings.canDrawOverlays(this)) {
                        if (overlayDialog != null && overlayDialog.isShowing()) overlayDialog.dismiss();

                        overlayDialog = new OverlayPermissionDialog(SinkEmojisClockActivity.this);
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
                prefs.setPhoneStatePermissionChecked(true);
            }
        }
    }

    /**
     * Reattaches the keyboard listener removed in onPause and rewrites initialClockId each time,
     * including the first start, where it equals the value just read.
     */
    @Override
    protected void onResume() {
        super.onResume();
        keyboardPopup.setListener(this);
        prefs.setClockStyle(initialClockId);
    }
}
