/*
 * Lets the user try out and apply the picture clock style (id 21), edit the memo label shown with
 * it, and open a colour panel. The style, colour and memo are kept in BlockerPrefs, and changes
 * are announced by posting StatusEvent objects on the default EventBus. The clock style stored on
 * entry is kept in initialClockId. It is written back on every resume, and on pause unless
 * pendingAction records an apply or a preview, so just visiting leaves the setting as it was. A
 * KeyboardHeightPopup reports keyboard height so the write panel can sit above the keyboard.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkMainClocks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.ralbedex.apps.always.on.display.amoled2k17.R;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities.SinkLockActivity;

import app.ui.adapter.ColorListAdapter;
import app.clock.ui.ImagePickFragment;
import app.blocker.prefs.BlockerPrefs;
import app.overlay.KeyboardHeightListener;
import app.overlay.KeyboardHeightPopup;
import app.overlay.StatusEvent;

import org.greenrobot.eventbus.EventBus;

public class SinkPictureClockActivity extends AppCompatActivity implements KeyboardHeightListener {
    BlockerPrefs prefs;
    /**
     * 0 means nothing chosen yet, 1 is set by applyPictureClock and 2 by the preview tap. onPause
     * restores the entry style only while it is 0, and onDestroy resets it to 0.
     */
    int pendingAction = 0;
    /**
     * The clock style written to prefs on apply or preview. Both paths set it to 21 before use.
     */
    int selectedClockId = 1;
    /**
     * Style read from prefs in onCreate before anything here changes it. onPause and onResume
     * write it back.
     */
    int initialClockId = 0;
    /**
     * Colour read in onCreate. Cancel and back write it back to prefs, undoing any colour stored
     * while the screen was open.
     */
    int savedClockColor = -1;

    TextView cancelButton;
    TextView applyButton;
    TextView previewText;
    RelativeLayout topLayout;

    LinearLayout clockPreviewLayout;
    RelativeLayout colorLayout;
    RelativeLayout writeLayout;

    TextView writeLabel;
    TextView colorLabel;
    Typeface boldTypeface;
    Typeface regularTypeface;
    ColorListAdapter colorAdapter;
    GridView colorGrid;
    TextView applyWriteText;
    TextView cancelWriteText;
    private EditText writeEditText;
    LinearLayout clockLayout;
    LinearLayout popupLayout;
    LinearLayout linearClock;
    ProgressDialog loadingDialog;
    private KeyboardHeightPopup keyboardPopup;

    /**
     * Hides the soft keyboard using the given view's window token. It returns early for a null
     * view or when the input method manager reports no active input, and it skips the call if the
     * service lookup gives null.
     */
    public static void hideKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm!=null && !imm.isActive()) return;
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Clears the apply-pending flag in prefs and then applies. The View argument is not used.
     */
    public void PictureClockApply(View view) {
        prefs.setApplyPending(false);
        applyPictureClock();
    }

    /**
     * Leaves without applying. It puts back the colour read on entry and finishes, and while
     * pendingAction is 0, onPause then restores the entry clock style.
     */
    public void PictureClockCancel(View view) {

        prefs.setClockColor(savedClockColor);
        finish();

    }

    /**
     * pendingAction becomes 1 before finish, so onPause keeps style 21 instead of writing
     * initialClockId back. The "apply" event is posted before the style is stored, and the toast
     * is anchored under topLayout.
     */
    public void applyPictureClock() {
        selectedClockId = 21;
        pendingAction = 1;
        StatusEvent statusEvent = new StatusEvent();
        statusEvent.setMessage("apply");
        EventBus.getDefault().post(statusEvent);
        prefs.setClockStyle(selectedClockId);
        makeToast(topLayout);
        finish();
    }

    /**
     * Called by KeyboardHeightPopup with the keyboard height in pixels, where a positive height
     * means the keyboard is up. The write panel's bottom margin becomes height minus 170; for
     * example, a 900-pixel keyboard gives a 730-pixel margin. The panel is then made visible with
     * the slide animation, even if it was closed before. A height of 0 drops the margin back to 0
     * without changing visibility.
     */
    @Override
    public void onHeightChanged(int height, int orientation) {
        Log.i("keyboardH", "onKeyboardHeightChanged in pixels: " + height + " " + (orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape"));

        if (height > 0) {
            // show keyboard
            writeLayout.setVisibility(View.GONE);
            TranslateAnimation animation = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.sinkmove_animate);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) writeLayout.getLayoutParams();
            params.bottomMargin = height - 170;
            writeLayout.setLayoutParams(params);
            writeLayout.setVisibility(View.VISIBLE);
            writeLayout.setAnimation(animation);
        } else {
            // hide keyboard
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) writeLayout.getLayoutParams();
            params.bottomMargin = 0;
            writeLayout.setLayoutParams(params);
        }
    }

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
     * Shows a short "Applied" toast centred horizontally and pushed down to the bottom edge of the
     * given view. The x offset is its left and the y offset is its top plus its height; for
     * example, top 40 and height 120 give 160 pixels from the top.
     */
    public void makeToast(View view) {
        int xOffset = view.getLeft();
        int yOffset = view.getTop() + view.getHeight();
        Toast toast = Toast.makeText(getApplicationContext(), "Applied", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, xOffset, yOffset);

        toast.show();


    }

    /**
     * Back first closes an open panel, checking the colour panel before the write panel. It leaves
     * the screen only when neither panel is shown, and a closed panel is made INVISIBLE rather
     * than GONE.
     */
    @Override
    public void onBackPressed() {
        RelativeLayout visiblePanel = null;
        if (colorLayout.isShown()) {
            visiblePanel = colorLayout;
        } else if (writeLayout.isShown()) {
            visiblePanel = writeLayout;
        } else {
            // Restores the colour read on entry, as cancel does.
            prefs.setClockColor(savedClockColor);
            finish();
        }
        if (visiblePanel != null) {
            visiblePanel.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because the framework throws when
        // a feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the soft keyboard closed when the screen opens, even though the layout holds an
        // EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sinkact_pictureclock_old);

        prefs = new BlockerPrefs(this);

        linearClock = findViewById(R.id.linear_clock);
        // Listener for keyboard visibility.
        keyboardPopup = new KeyboardHeightPopup(this);

        // showPopup is posted to the clock view's queue, so it runs after the content view has
        // been attached and laid out rather than inside onCreate.
        linearClock.post(new Runnable() {
            @Override
            public void run() {
                keyboardPopup.showPopup();
            }
        });

        savedClockColor = prefs.getClockColor();


        writeLayout = findViewById(R.id.rel_write);
        colorLayout = findViewById(R.id.rel_color);
        cancelWriteText = findViewById(R.id.cancelWriteText);
        applyWriteText = findViewById(R.id.applyWriteText);
        writeEditText = findViewById(R.id.writeText);

        clockLayout = findViewById(R.id.ll_clock);
        popupLayout = findViewById(R.id.ll_show_popup);
        topLayout = findViewById(R.id.topcA);
        regularTypeface = Typeface.createFromAsset(getAssets(), "regular_n4.otf");
        boldTypeface = Typeface.createFromAsset(getAssets(), "regularn5.otf");

        // Prefills the memo editor with the stored memo text when that text is not empty.
        if (!prefs.getMemoText().isEmpty()) {
            writeEditText.setText(prefs.getMemoText());
        }

        // Captured before either click handler writes style 21, so it is the style to fall back
        // to.
        initialClockId = prefs.getClockStyle();
        clockPreviewLayout = findViewById(R.id.ll_clockPreview);
        previewText = findViewById(R.id.txtWPre);
        previewText.setTypeface(boldTypeface);

        // The preview tap stores style 21 and sets pendingAction to 2, so onPause does not undo it
        // while SinkLockActivity is in front. onResume writes initialClockId back when the user
        // returns, so a preview alone does not keep the style.
        clockPreviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction = 2;
                selectedClockId = 21;
                StatusEvent statusEvent = new StatusEvent();
                statusEvent.setMessage("apply");
                // The page shows the event's label, so it carries the stored one along.
                statusEvent.setLabel(prefs.getMemoText());
                EventBus.getDefault().post(statusEvent);
                prefs.setClockStyle(selectedClockId);

                startActivity(new Intent(SinkPictureClockActivity.this, SinkLockActivity.class));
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
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.viewPager, new ImagePickFragment());
        transaction.commit();

        setupColorGrid();

        savedClockColor = prefs.getClockColor();

        // Tapping the clock area toggles the write panel and always removes the colour panel with
        // GONE. When the panel opens and a stored memo exists, that memo replaces whatever is in
        // the editor.
        clockLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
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

        // Tapping the popup area toggles the colour panel and always hides the write panel, so
        // these taps show at most one panel at a time.
        popupLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                writeLayout.setVisibility(View.INVISIBLE);
                if (colorLayout.isShown()) {
                    colorLayout.setVisibility(View.INVISIBLE);
                } else {
                    colorLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Once shown, this dialog cannot be dismissed by back or by touching outside it.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage("Loading...");

        // Closing the write panel also hides the keyboard, using linearClock's window token, which
        // every view in this window shares.
        cancelWriteText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (writeLayout.isShown()) {
                    writeLayout.setVisibility(View.INVISIBLE);
                    hideKeyboard(SinkPictureClockActivity.this, linearClock);
                }
            }
        });

        // Saves the typed text as the memo and posts it as the event label. Non-empty input is
        // trimmed first, so "  Hi " is saved as "Hi" and input of only spaces is saved as an empty
        // string. An empty field stores and posts null instead. Afterwards the editor is cleared,
        // the panel hidden and the keyboard closed.
        applyWriteText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String label;
                if (writeEditText.getText().length() > 0) {
                    label = writeEditText.getText().toString().trim();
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

                } else {
                    return;
                }
                writeEditText.setText("");
                writeLayout.setVisibility(View.INVISIBLE);
                hideKeyboard(SinkPictureClockActivity.this, linearClock);
            }
        });


    }

    @Override
    protected void onDestroy() {
        // Dismisses the popup shown from onCreate before the activity's window goes away.
        if (keyboardPopup != null) keyboardPopup.dismissPopup();
        pendingAction = 0;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Detaches this activity as listener while paused, paired with the re-attach in onResume,
        // so onHeightChanged only runs while the screen is resumed.
        keyboardPopup.setListener(null);
        super.onPause();
        // Unless apply (1) or preview (2) was chosen, this writes back the style read on entry.
        if (pendingAction == 0) {
            prefs.setClockStyle(initialClockId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Writes the entry style back on every resume, for example after returning from the
        // SinkLockActivity preview. Style 21 is therefore kept only by pressing apply, which
        // finishes without another resume.
        keyboardPopup.setListener(this);
        prefs.setClockStyle(initialClockId);


    }
}
