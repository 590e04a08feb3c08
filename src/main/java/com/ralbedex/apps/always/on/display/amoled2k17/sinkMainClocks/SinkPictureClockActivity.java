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

public class SinkPictureClockActivity extends AppCompatActivity implements KeyboardHeightListener {
    BlockerPrefs prefs;
    int applySource = 0;
    int applyValue = 1;
    int savedMode = 0;
    int savedClock = -1;

    TextView cancelDigitalButton;
    TextView applyDigitalButton;
    TextView previewText;
    RelativeLayout topLayout;

    LinearLayout clockPreview;
    RelativeLayout colorPanel;
    RelativeLayout writePanel;

    TextView writeLabel;
    TextView colorLabel;
    Typeface boldFont;
    Typeface regularFont;
    ColorListAdapter colorAdapter;
    GridView colorGrid;
    TextView applyWriteText;
    TextView cancelWriteText;
    private EditText writeInput;
    LinearLayout clockTab;
    LinearLayout popupLayout;
    LinearLayout clockLayout;
    ProgressDialog loadingDialog;
    private KeyboardHeightPopup keyboardPopup;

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

    public void PictureClockApply(View view) {
        prefs.setChargService(false);
        applyPictureClock();
    }

    public void PictureClockCancel(View view) {

        prefs.setUserId(savedClock);
        finish();

    }

    public void applyPictureClock() {
        applyValue = 21;
        applySource = 1;
        StatusEvent statusEvent = new StatusEvent();
        statusEvent.setMessage("apply");
        org.greenrobot.eventbus.EventBus.getDefault().post(statusEvent);
        prefs.setLastMsgId(applyValue);
        makeToast(topLayout);
        finish();
    }

    @Override
    public void onHeightChanged(int height, int orientation) {
        Log.i("keyboardH", "onKeyboardHeightChanged in pixels: " + height + " " + (orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait" : "landscape"));

        if (height > 0) {
            // show keyboard
            writePanel.setVisibility(View.GONE);
            TranslateAnimation animate = (TranslateAnimation) AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.sinkmove_animate);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) writePanel.getLayoutParams();
            params.bottomMargin = height - 170;
            writePanel.setLayoutParams(params);
            writePanel.setVisibility(View.VISIBLE);
            writePanel.setAnimation(animate);
        } else {
            // hide keyboard
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) writePanel.getLayoutParams();
            params.bottomMargin = 0;
            writePanel.setLayoutParams(params);
        }
    }

    public void setupColorGrid() {
        colorAdapter = new ColorListAdapter(this, 14, 1);
        colorGrid = (GridView) findViewById(R.id.gv_color);
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    public void makeToast(View view) {
        int l = view.getLeft();
        int t = view.getTop() + 1 * view.getHeight();
        Toast toast = Toast.makeText(getApplicationContext(), "Applied", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, l, t);

        toast.show();


    }

    @Override
    public void onBackPressed() {
        RelativeLayout visiblePanel = null;
        if (colorPanel.isShown()) {
            visiblePanel = colorPanel;
        } else if (writePanel.isShown()) {
            visiblePanel = writePanel;
        } else {
            // Restores the colour read on entry, as cancel does.
            prefs.setUserId(savedClock);
            finish();
        }
        if (visiblePanel != null) {
            visiblePanel.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(2 | 1);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sinkact_pictureclock_old);

        prefs = new BlockerPrefs(this);

        clockLayout = findViewById(R.id.linear_clock);
        // Listener for keyboard visibility.
        keyboardPopup = new KeyboardHeightPopup(this);

        clockLayout.post(new Runnable() {
            @Override
            public void run() {
                keyboardPopup.showPopup();
            }
        });

        savedClock = prefs.getUserId();
        TextView view = findViewById(R.id.tv_date);


        LinearLayout fragmentView = findViewById(R.id.viewPager);
        writePanel = findViewById(R.id.rel_write);
        colorPanel = findViewById(R.id.rel_color);
        cancelWriteText = findViewById(R.id.cancelWriteText);
        applyWriteText = findViewById(R.id.applyWriteText);
        writeInput = findViewById(R.id.writeText);

        clockTab = findViewById(R.id.ll_clock);
        LinearLayout colorTab = findViewById(R.id.ll_clocks);
        popupLayout = findViewById(R.id.ll_show_popup);
        topLayout = findViewById(R.id.topcA);
        regularFont = Typeface.createFromAsset(getAssets(), "regular_n4.otf");
        boldFont = Typeface.createFromAsset(getAssets(), "regularn5.otf");

        if (!prefs.getUserCode().isEmpty()) {
            writeInput.setText(prefs.getUserCode());
        }

        savedMode = prefs.getLastMsgId();
        clockPreview = findViewById(R.id.ll_clockPreview);
        previewText = findViewById(R.id.txtWPre);
        previewText.setTypeface(boldFont);

        clockPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applySource = 2;
                applyValue = 21;
                StatusEvent statusEvent = new StatusEvent();
                statusEvent.setMessage("apply");
                // The page shows the event's label, so it carries the stored one along.
                statusEvent.setLabel(prefs.getUserCode());
                org.greenrobot.eventbus.EventBus.getDefault().post(statusEvent);
                prefs.setLastMsgId(applyValue);

                Intent intent = new Intent(SinkPictureClockActivity.this, SinkLockActivity.class);
                startActivity(intent);
            }
        });

        cancelDigitalButton = findViewById(R.id.cancelDigi);
        applyDigitalButton = findViewById(R.id.applyDg);
        cancelDigitalButton.setTypeface(regularFont);
        applyDigitalButton.setTypeface(regularFont);

        writeLabel = findViewById(R.id.txtW);
        colorLabel = findViewById(R.id.txtC);
        writeLabel.setTypeface(boldFont);
        colorLabel.setTypeface(boldFont);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.viewPager, new ImagePickFragment());
        transaction.commit();

        setupColorGrid();

        savedClock = prefs.getUserId();

        clockTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                colorPanel.setVisibility(View.GONE);
                if (writePanel.isShown()) {
                    writePanel.setVisibility(View.INVISIBLE);
                } else {

                    if (!prefs.getUserCode().isEmpty()) {
                        writeInput.setText(prefs.getUserCode());
                    }

                    writePanel.setVisibility(View.VISIBLE);
                }
            }
        });

        popupLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                writePanel.setVisibility(View.INVISIBLE);
                if (colorPanel.isShown()) {
                    colorPanel.setVisibility(View.INVISIBLE);
                } else {
                    colorPanel.setVisibility(View.VISIBLE);
                }
            }
        });

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.setMessage("Loading...");

        cancelWriteText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (writePanel.isShown()) {
                    writePanel.setVisibility(View.INVISIBLE);
                    hideKeyboard(SinkPictureClockActivity.this, clockLayout);
                }
            }
        });

        applyWriteText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String getText;
                if (writeInput.getText().length() > 0) {
                    getText = writeInput.getText().toString().trim();
                    prefs.setUserCode(getText);

                    StatusEvent event = new StatusEvent();
                    event.setLabel(getText);
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                } else if (writeInput.getText().toString().isEmpty()) {
                    Log.i("empty", "onClick: empty");
                    prefs.setUserCode(null);

                    StatusEvent event = new StatusEvent();
                    event.setLabel(null);
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);

                } else {
                    return;
                }
                writeInput.setText("");
                writePanel.setVisibility(View.INVISIBLE);
                hideKeyboard(SinkPictureClockActivity.this, clockLayout);
            }
        });


    }

    @Override
    protected void onDestroy() {
        if (keyboardPopup != null) keyboardPopup.dismissPopup();
        applySource = 0;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        keyboardPopup.setListener(null);
        super.onPause();
        if (applySource == 0) {
            prefs.setLastMsgId(savedMode);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        keyboardPopup.setListener(this);
        prefs.setLastMsgId(savedMode);


    }
}
