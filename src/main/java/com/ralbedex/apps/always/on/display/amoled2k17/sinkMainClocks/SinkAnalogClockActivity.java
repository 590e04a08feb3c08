/*
 * Lets the user pick an analog clock style from a ViewPager, preview it and apply it, with side
 * panels for a memo text and a colour grid. Preview and apply map the pager position to a style id
 * and store it in prefs. onResume, and onPause while pendingAction is 0, write back the id read at
 * creation. Applying needs READ_PHONE_STATE and, on Android O and later, overlay permission; a
 * permission dialog is shown until both are granted, then a confirmation dialog whose button calls
 * applyAndFinish. A KeyboardHeightPopup reports the keyboard height so the memo panel can be
 * lifted above the keyboard.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkMainClocks;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses.SinkAnalogClock;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses.OverlayPermissionDialog;

import app.blocker.prefs.BlockerPrefs;
import app.overlay.KeyboardHeightListener;
import app.overlay.KeyboardHeightPopup;
import app.overlay.StatusEvent;
import app.ui.adapter.ColorListAdapter;
import app.ui.adapter.StepsPagerAdapter;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implements KeyboardHeightListener so keyboardPopup can report keyboard height; the listener is
 * attached in onResume and detached in onPause, so callbacks arrive only while the activity is in
 * the foreground.
 */
public class SinkAnalogClockActivity extends AppCompatActivity implements KeyboardHeightListener {
  /**
   * onActivityResult ignores any result whose request code differs from this value.
   */
  private static int OVERLAY_REQUEST_CODE = 549;
  ColorListAdapter colorAdapter;
  LinearLayout linearClock;
  LinearLayout clockLayout;
  LinearLayout popupLayout;
  RelativeLayout colorLayout;
  RelativeLayout defaultClockLayout;
  RelativeLayout redClockLayout;
  RelativeLayout customClockLayout;
  RelativeLayout flatClockLayout;

  RelativeLayout writeLayout;
  LinearLayout clockPreviewLayout;
  BlockerPrefs prefs;

  /**
   * Starts at 6, but applyAndFinish and the preview click overwrite it from the pager position
   * before storing it.
   */
  int selectedClockId = 6;
  /**
   * Holds -1 until onCreate reads the stored colour; the cancel button, AncClockCancel and
   * onBackPressed write this value back.
   */
  int savedClockColor = -1;
  /**
   * 0 means nothing was chosen, so onPause restores initialClockId; applyAndFinish sets 1 and the
   * preview click sets 2; onDestroy resets it to 0.
   */
  int pendingAction = 0;
  OverlayPermissionDialog overlayDialog;
  TextView previewText;
  SinkAnalogClock analogClockDefault, analogClockRed, analogClockCustom, analogClockFlat;
  TextView dateText;
  TextView cancelWriteText;
  TextView applyWriteText;
  /**
   * Style id read from prefs in onCreate and written back by onResume every time, and by onPause
   * while pendingAction is 0.
   */
  int initialClockId = 0;
  AlertDialog.Builder applyDialogBuilder = null;
  /**
   * Created and shown by showApplyDialog; applyAndFinish dismisses it, so it must exist before
   * applyAndFinish runs.
   */
  AlertDialog applyDialog = null;
  private GridView colorGrid;

  private TextView cancelButton;
  private TextView applyButton;
  private TextView writeLabel;
  private TextView colorLabel;
  private ViewPager viewPager;
  private StepsPagerAdapter pagerAdapter;
  private Typeface regularTypeface;
  private Typeface boldTypeface;
  private EditText writeEditText;
  private KeyboardHeightPopup keyboardPopup;

  /**
   * Builds a non-cancelable confirmation dialog from sinkapply_dialog with a transparent window
   * background, so only the inflated layout shows. Its done button clears the apply-pending flag
   * and calls applyAndFinish. If no inflater service is returned, nothing is shown. Exceptions are
   * printed and swallowed, so the caller gets no signal when the dialog fails to appear.
   */
  private void showApplyDialog() {
    try {
      LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      if (inflater == null) {
        return;
      }
      View dialogView = inflater.inflate(R.layout.sinkapply_dialog, null);
      applyDialogBuilder = new AlertDialog.Builder(SinkAnalogClockActivity.this);
      applyDialogBuilder.setCancelable(false);
      TextView applyDoneButton = dialogView.findViewById(R.id.applyDone);
      try {
        applyDialogBuilder.setView(dialogView);
        applyDialog = applyDialogBuilder.create();
        if (applyDialog.getWindow() != null) {
          applyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        applyDialog.show();
        // The listener is attached after show(), which still works because the button belongs to
        // dialogView and its clicks arrive only once the dialog is on screen.
        applyDoneButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            prefs.setApplyPending(false);
            applyAndFinish();
          }
        });

      } catch (Exception e) {
        e.printStackTrace();
      }
    } catch (Exception e) {
      e.printStackTrace();

    }
  }

  /**
   * Hides the soft keyboard through the window token of the given view, so any attached view in
   * the same window works. It returns early on a null view or when the input method manager
   * reports no active input.
   */
  public static void hideKeyboard(Context context, View view) {
    if (view == null) {
      return;
    }
    final InputMethodManager imm = (InputMethodManager) context
      .getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null && !imm.isActive()) {
      return;
    }
    if (imm != null) {
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  /**
   * Checks only READ_PHONE_STATE; overlay permission is checked separately with
   * Settings.canDrawOverlays.
   */
  private boolean hasReadPhonePermission() {
    return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Public with a View parameter so it can serve as a layout onClick handler; it stores the
   * pager's style and closes the activity.
   */
  public void AnaClockApply(View view) {
    prefs.setApplyPending(false);
    applyAndFinish();
    finish();
  }

  /**
   * Cancels by restoring the colour saved in onCreate, then finishes; the style id is restored by
   * onPause because pendingAction is still 0.
   */
  public void AncClockCancel(View view) {
    prefs.setClockColor(savedClockColor);
    finish();
  }

  @Override
  public void onHeightChanged(int height, int orientation) {
    if (height == 0 || height < 0) {
      // The cast requires writeLayout's parent to be a RelativeLayout.
      RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) writeLayout.getLayoutParams();
      relativeParams.bottomMargin = 0;
      writeLayout.setLayoutParams(relativeParams);
      return;
    } else if (height > 0) {
      // Hiding the panel, moving it and showing it again with sinkmove_animate makes it slide into
      // its new place instead of jumping.
      writeLayout.setVisibility(View.GONE);
      TranslateAnimation animation;
      animation = (TranslateAnimation) AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.sinkmove_animate);
      RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) writeLayout.getLayoutParams();
      // The panel is raised by the keyboard height minus 110 pixels; for example a 900-pixel
      // keyboard gives a bottom margin of 790.
      relativeParams.bottomMargin = height - 110;
      writeLayout.setLayoutParams(relativeParams);
      writeLayout.setVisibility(View.VISIBLE);
      writeLayout.setAnimation(animation);
    }
  }

  /**
   * Stores the style shown on the current pager page and closes the activity. Each shown position
   * gets an id: 0 gives 7, 1 gives 5, 2 gives 6, 3 gives 4 and 4 gives 8; any other position is
   * stored as its own index. For example, page 3 stores id 4.
   */
  public void applyAndFinish() {
    // Map the pager position to the stored clock style id
    selectedClockId = viewPager.getCurrentItem();
    if (selectedClockId == 0) {
      selectedClockId = 7;
    } else if (selectedClockId == 1) {
      selectedClockId = 5;
    } else if (selectedClockId == 2) {
      selectedClockId = 6;
    } else if (selectedClockId == 3) {
      selectedClockId = 4;
    } else if (selectedClockId == 4) {
      selectedClockId = 8;
    }
    // Set before finish() so onPause sees a non-zero state and keeps the new id instead of writing
    // initialClockId back.
    pendingAction = 1;
    prefs.setClockStyle(selectedClockId);
    applyDialog.dismiss();
    finish();
  }

  /**
   * Binds a ColorListAdapter to the gv_color grid inside the colour panel; the grid is kept in a
   * field so onDestroy can detach the adapter.
   */
  public void setupColorGrid() {
    colorAdapter = new ColorListAdapter(this, 14, 1);
    colorGrid = findViewById(R.id.gv_color);
    colorGrid.setAdapter(colorAdapter);
    colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

      }
    });
  }

  /**
   * Resets all four style tiles to the unselected shadow so that, after a tile's click handler
   * highlights itself, exactly one tile looks selected.
   */
  public void clearSelectionBackgrounds() {
    customClockLayout.setBackgroundResource(R.drawable.sink_shadownew);
    flatClockLayout.setBackgroundResource(R.drawable.sink_shadownew);
    defaultClockLayout.setBackgroundResource(R.drawable.sink_shadownew);
    redClockLayout.setBackgroundResource(R.drawable.sink_shadownew);
  }

  /**
   * Builds the date label from a short weekday and a day-and-month part joined by a comma with no
   * space, for example "Mon,05 March". Locale.US keeps the weekday and month names in English
   * whatever the device locale is. The typeface is loaded from assets on every call.
   */
  public void updateDate() {
    Date currentTime = Calendar.getInstance().getTime();
    SimpleDateFormat dayMonthFormat = new SimpleDateFormat("dd MMMM", Locale.US);
    String dayAndMonth = dayMonthFormat.format(currentTime);
    SimpleDateFormat weekdayFormat = new SimpleDateFormat("EE", Locale.US);
    dateText.setText(weekdayFormat.format(new Date()) + "," + dayAndMonth);
    Typeface dateTypeface = Typeface.createFromAsset(getAssets(), "font_date.otf");
    dateText.setTypeface(dateTypeface);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only overlay-permission results are handled, and only when the permission is now granted; a
    // refusal changes nothing and leaves any permission dialog on screen.
    if (requestCode == OVERLAY_REQUEST_CODE) {
      if (Settings.canDrawOverlays(this)) {
        // With both permissions granted, the apply dialog opens only if the permission dialog was
        // still showing, so a result that arrives after that dialog was closed opens nothing.
        if (hasReadPhonePermission()) {
          if (overlayDialog != null && overlayDialog.isShowing()) {
            overlayDialog.dismiss();
            showApplyDialog();
          }
        } else {
          // Phone-state permission is still missing, so any open permission dialog is replaced by
          // a fresh one.
          if (overlayDialog != null && overlayDialog.isShowing()) overlayDialog.dismiss();
          overlayDialog = new OverlayPermissionDialog(SinkAnalogClockActivity.this);
          overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
          overlayDialog.setCancelable(false);
          overlayDialog.show();
        }
        // Recorded only when overlay permission is granted.
        prefs.setOverlayPermissionChecked(true);

      }
    }
  }

  @Override
  public void onBackPressed() {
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
    // requestWindowFeature must run before setContentView, which is why the window is set up
    // first.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
      WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.sinkact_analogclock);
    viewPager = findViewById(R.id.container);
    pagerAdapter = new StepsPagerAdapter(getSupportFragmentManager());
    viewPager.setAdapter(pagerAdapter);
    // Created before any listener uses it; onResume attaches this activity as its height listener.
    keyboardPopup = new KeyboardHeightPopup(this);
    regularTypeface = Typeface.createFromAsset(getAssets(), "regular_n4.otf");
    boldTypeface = Typeface.createFromAsset(getAssets(), "regularn5.otf");
    clockPreviewLayout = findViewById(R.id.ll_clockPreview);
    previewText = findViewById(R.id.txtWPre);
    previewText.setTypeface(boldTypeface);
    // Tapping the preview stores the current page's style and opens SinkLockActivity to show it.
    clockPreviewLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // State 2 keeps onPause from restoring initialClockId while SinkLockActivity shows the
        // previewed style.
        pendingAction = 2;
        // Same position-to-id mapping as applyAndFinish; both must change together or preview
        // and apply will store different ids.
        selectedClockId = viewPager.getCurrentItem();
        if (selectedClockId == 0) {
          selectedClockId = 7;
        } else if (selectedClockId == 1) {
          selectedClockId = 5;
        } else if (selectedClockId == 2) {
          selectedClockId = 6;
        } else if (selectedClockId == 3) {
          selectedClockId = 4;
        } else if (selectedClockId == 4) {
          selectedClockId = 8;
        }
        prefs.setClockStyle(selectedClockId);
        startActivity(new Intent(SinkAnalogClockActivity.this, SinkLockActivity.class));
      }
    });

    cancelButton = findViewById(R.id.cancelDigi);
    applyButton = findViewById(R.id.applyDg);
    cancelButton.setTypeface(regularTypeface);
    applyButton.setTypeface(regularTypeface);
    writeLabel = findViewById(R.id.txtW);
    colorLabel = findViewById(R.id.txtC);
    writeLabel.setTypeface(boldTypeface);
    colorLabel.setTypeface(boldTypeface);

    // Cancel restores the colour saved at start; the stored style is put back by onPause, since
    // pendingAction stays 0.
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        prefs.setClockColor(savedClockColor);
        finish();
      }
    });

    // Apply goes through the permissions in order: phone state first, then overlay permission on
    // Android O and later, and only then the confirmation dialog. A permission dialog is created
    // only when none is showing, so repeated taps do not stack dialogs.
    applyButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        if (!hasReadPhonePermission()) {
          if (overlayDialog == null || !overlayDialog.isShowing()) {
            overlayDialog = new OverlayPermissionDialog(SinkAnalogClockActivity.this);
            overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            overlayDialog.setCancelable(false);
            overlayDialog.show();
          }
        } else {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!Settings.canDrawOverlays(SinkAnalogClockActivity.this)) {
              if (overlayDialog == null || !overlayDialog.isShowing()) {
                overlayDialog = new OverlayPermissionDialog(SinkAnalogClockActivity.this);
                overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
    defaultClockLayout = findViewById(R.id.rel_digi_blue);
    redClockLayout = findViewById(R.id.rel_digi);
    customClockLayout = findViewById(R.id.rel_s7);
    flatClockLayout = findViewById(R.id.rel_s8);

    linearClock = findViewById(R.id.linear_clock);
    // The popup is shown from a posted Runnable so it runs after the layout pass, once the view is
    // attached to a window that can host it.
    linearClock.post(new Runnable() {
      @Override
      public void run() {
        keyboardPopup.showPopup();
      }
    });

    colorLayout = findViewById(R.id.rel_color);
    dateText = findViewById(R.id.tv_date);
    clockLayout = findViewById(R.id.ll_clock);
    popupLayout = findViewById(R.id.ll_show_popup);
    // Created here, after the click listeners that use prefs, which is fine because those
    // listeners only run on later clicks.
    prefs = new BlockerPrefs(SinkAnalogClockActivity.this);
    analogClockDefault = findViewById(R.id.clock);
    analogClockRed = findViewById(R.id.clock5);
    analogClockCustom = findViewById(R.id.clock6);
    analogClockFlat = findViewById(R.id.clock7);
    // Read before any preview or apply writes a new id, so it holds the style in effect when the
    // screen opened.
    initialClockId = prefs.getClockStyle();
    // Each of the four clock views gets its own set of four drawables, so every style can be shown
    // as a live preview.
    analogClockDefault.loadDrawables(R.drawable.sink_flatana_simpclock, R.drawable.sink_flatana_simphour, R.drawable.sink_flatana_simpminute,
      R.drawable.sink_flatana_simpsec);
    analogClockRed.loadDrawables(R.drawable.sink_flatface_red, R.drawable.sink_flatredhour_hand, R.drawable.sink_flatredmin_hand, R.drawable.sink_flatred_sechand);
    analogClockCustom.loadDrawables(R.drawable.sink_cust_clock, R.drawable.sink_custhour, R.drawable.sink_custminute, R.drawable.sink_flatana_simpsec);
    analogClockFlat.loadDrawables(R.drawable.sink_flatface, R.drawable.sink_flathour_hand, R.drawable.sink_flatminute_hand, R.drawable.sink_secneedle);
    // The clock colour at start; every cancel path writes it back before finishing.
    savedClockColor = prefs.getClockColor();
    writeLayout = findViewById(R.id.rel_write);
    cancelWriteText = findViewById(R.id.cancelWriteText);
    applyWriteText = findViewById(R.id.applyWriteText);
    writeEditText = findViewById(R.id.writeText);
    // Prefills the memo field with any saved memo so it can be edited rather than retyped.
    if (!prefs.getMemoText().isEmpty()) {
      writeEditText.setText(prefs.getMemoText());
    }
    cancelWriteText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Closing the memo panel also hides the keyboard; linearClock is passed only to supply a
        // window token.
        if (writeLayout.isShown()) {
          writeLayout.setVisibility(View.INVISIBLE);
          hideKeyboard(SinkAnalogClockActivity.this, linearClock);
        }
      }
    });
    applyWriteText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Saves the memo and posts a StatusEvent carrying it on the default EventBus. Non-empty
        // text is trimmed before saving, so "  hi " becomes "hi" and spaces alone become an empty
        // string. An empty field stores null and posts a null label. The field is then cleared and
        // the panel and keyboard hidden.
        String label = null;
        StatusEvent event;
        if (writeEditText.getText().length() > 0) {
          label = writeEditText.getText().toString().trim();
          prefs.setMemoText(label);
          event = new StatusEvent();
        } else if (writeEditText.getText().toString().isEmpty()) {
          Log.i("empty", "onClick: empty");
          prefs.setMemoText(null);
          event = new StatusEvent();
        } else {
          return;
        }
        event.setLabel(label);
        EventBus.getDefault().post(event);
        writeEditText.setText("");
        writeLayout.setVisibility(View.INVISIBLE);
        hideKeyboard(SinkAnalogClockActivity.this, linearClock);
      }
    });
    setupColorGrid();
    updateDate();
    clockLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Opening the memo panel always hides the colour panel, so at most one panel shows at a
        // time; a second tap closes the memo panel.
        colorLayout.setVisibility(View.GONE);
        if (writeLayout.isShown()) {
          writeLayout.setVisibility(View.INVISIBLE);
        } else {
          // The field is refilled from prefs because a successful save clears it.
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
        // Toggles the colour panel and always closes the memo panel first, keeping the two panels
        // exclusive.
        writeLayout.setVisibility(View.INVISIBLE);
        if (colorLayout.isShown()) {
          colorLayout.setVisibility(View.INVISIBLE);
        } else {
          colorLayout.setVisibility(View.VISIBLE);
        }
      }
    });

    defaultClockLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // applyAndFinish and the preview click recompute selectedClockId from the pager, so the
        // id set by a tile here is not what gets stored.
        clearSelectionBackgrounds();
        defaultClockLayout.setBackgroundResource(R.drawable.sink_shadow_newsel);
        selectedClockId = 4;
        analogClockCustom.setVisibility(View.GONE);
        analogClockRed.setVisibility(View.GONE);
        analogClockFlat.setVisibility(View.GONE);
        analogClockDefault.setVisibility(View.VISIBLE);
      }
    });

    // Highlights this tile and shows only the red clock, hiding the other three.
    redClockLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        clearSelectionBackgrounds();
        redClockLayout.setBackgroundResource(R.drawable.sink_shadow_newsel);
        selectedClockId = 5;
        analogClockDefault.setVisibility(View.GONE);
        analogClockCustom.setVisibility(View.GONE);
        analogClockFlat.setVisibility(View.GONE);
        analogClockRed.setVisibility(View.VISIBLE);
      }
    });

    // Highlights this tile and shows only the custom clock, hiding the other three.
    customClockLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        clearSelectionBackgrounds();
        customClockLayout.setBackgroundResource(R.drawable.sink_shadow_newsel);
        selectedClockId = 6;
        analogClockDefault.setVisibility(View.GONE);
        analogClockRed.setVisibility(View.GONE);
        analogClockFlat.setVisibility(View.GONE);
        analogClockCustom.setVisibility(View.VISIBLE);
      }
    });

    // Highlights this tile and shows only the flat clock, hiding the other three.
    flatClockLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        clearSelectionBackgrounds();
        flatClockLayout.setBackgroundResource(R.drawable.sink_shadow_newsel);
        selectedClockId = 7;
        analogClockDefault.setVisibility(View.GONE);
        analogClockRed.setVisibility(View.GONE);
        analogClockCustom.setVisibility(View.GONE);
        analogClockFlat.setVisibility(View.VISIBLE);
      }
    });
  }

  @Override
  protected void onDestroy() {
      // Detaches the grid adapter and dismisses the keyboard popup before the activity is
      // destroyed; both are null-checked for the case where onCreate did not get far enough to
      // create them.
      if(colorGrid != null){
          colorGrid.setAdapter(null);
      }
    pendingAction = 0;
      if(keyboardPopup != null){
          keyboardPopup.dismissPopup();
      }
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    // The listener is removed before the activity pauses so keyboard height changes do not move
    // the memo panel while the activity is in the background.
    keyboardPopup.setListener(null);
    super.onPause();
    // With no preview or apply chosen, leaving the screen puts back the style read at creation.
    if (pendingAction == 0) {

      prefs.setClockStyle(initialClockId);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only request code 234 with a granted first result is handled; any other code or a refusal is
    // ignored.
    if (requestCode == 234) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        // On Android O and later overlay permission is still needed, so a missing one replaces the
        // dialog with a fresh permission dialog; otherwise the apply dialog opens, but only if the
        // permission dialog was still showing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          if (!Settings.canDrawOverlays(SinkAnalogClockActivity.this)) {
            if (overlayDialog != null && overlayDialog.isShowing()) overlayDialog.dismiss();
            overlayDialog = new OverlayPermissionDialog(SinkAnalogClockActivity.this);
            overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
        // Recorded only when the first requested permission is granted.
        prefs.setPhoneStatePermissionChecked(true);

      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Re-attaches the height listener that onPause removed.
    keyboardPopup.setListener(this);
    // Runs on every return, including after a preview, so the previewed id written at launch is
    // replaced with initialClockId again.
    prefs.setClockStyle(initialClockId);
  }
}
