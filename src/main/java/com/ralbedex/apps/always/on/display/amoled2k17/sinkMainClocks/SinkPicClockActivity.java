/*
 * Shows seven clock pictures in a two-column RecyclerView and opens SinkPicSetActivity for the one
 * the user picks. PictureRecyclerAdapter is rebuilt on every resume with the current hour and
 * minute, and it reports the chosen picture through onValue. onValue stores the picture number and
 * checks READ_PHONE_STATE, then overlay permission on Android O and later, showing
 * OverlayPermissionDialog when either is missing. onActivityResult and onRequestPermissionsResult
 * may later open SinkPicSetActivity with the stored number once access is granted.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkMainClocks;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.DateFormat;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralbedex.apps.always.on.display.amoled2k17.R;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses.OverlayPermissionDialog;

import app.ui.adapter.PictureRecyclerAdapter;
import app.clock.ui.ValueCallback;
import app.blocker.prefs.BlockerPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SinkPicClockActivity extends AppCompatActivity implements ValueCallback {
    private PictureRecyclerAdapter pictureAdapter;
    BlockerPrefs prefs;
    RecyclerView recyclerView;
    OverlayPermissionDialog overlayDialog;

    /**
     * Matched in onActivityResult to recognise the return from the overlay-permission settings
     * screen.
     */
    private static int OVERLAY_REQUEST_CODE = 549;
    /**
     * Drawable resource ids in display order, filled by loadPictureIds and handed to each new
     * adapter.
     */
    private ArrayList<Integer> pictureIds = new ArrayList<>();
    /**
     * Last picture chosen through onValue. It is kept so the permission callbacks can open
     * SinkPicSetActivity for that picture after access is granted.
     */
    public int pictureNumber = 0;

    /**
     * Clears the list first so a repeat call does not duplicate entries; the list then holds seven
     * ids, sink_pic1 to sink_pic7.
     */
    private void loadPictureIds() {
        pictureIds.clear();
        pictureIds.add(R.drawable.sink_pic1);
        pictureIds.add(R.drawable.sink_pic2);
        pictureIds.add(R.drawable.sink_pic3);
        pictureIds.add(R.drawable.sink_pic4);
        pictureIds.add(R.drawable.sink_pic5);
        pictureIds.add(R.drawable.sink_pic6);
        pictureIds.add(R.drawable.sink_pic7);

    }

    private boolean hasReadPhonePermission() {
        return ContextCompat.checkSelfPermission(SinkPicClockActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stores the number before any check, so a later permission callback opens the same picture.
     * Without READ_PHONE_STATE, or without overlay permission on O and later, the permission
     * dialog is shown unless one is already open; otherwise SinkPicSetActivity opens at once.
     */
    @Override
    public void onValue(int value) {
        pictureNumber = value;
        if (!hasReadPhonePermission()) {
            if (overlayDialog == null || !overlayDialog.isShowing()) {
                overlayDialog = new OverlayPermissionDialog(SinkPicClockActivity.this);
                overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                overlayDialog.setCancelable(false);
                overlayDialog.show();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!Settings.canDrawOverlays(SinkPicClockActivity.this)) {
                if (overlayDialog == null || !overlayDialog.isShowing()) {
                    overlayDialog = new OverlayPermissionDialog(SinkPicClockActivity.this);
                    overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    overlayDialog.setCancelable(false);
                    overlayDialog.show();
                }
            } else {
                // The apply counter moves only when its remainder by 3 is not zero: a count of 4
                // becomes 5, then 6, and then stays at 6. Both branches open SinkPicSetActivity
                // with the same pictureNumber extra.
                int applyClickRemainder = prefs.getPicsApplyClicked() % 3;
                pictureNumber = value;
                Intent intent;
                if (applyClickRemainder == 0) {
                    intent = new Intent(SinkPicClockActivity.this, SinkPicSetActivity.class);
                    startActivity(intent.putExtra("pictureNumber", pictureNumber));
                } else {
                    prefs.setPicsApplyClicked(prefs.getPicsApplyClicked() + 1);
                    intent = new Intent(SinkPicClockActivity.this, SinkPicSetActivity.class);
                    startActivity(intent.putExtra("pictureNumber", pictureNumber));
                }
            }
        } else {
            // Below Android O no overlay check is made; the counter step and launch are the same
            // as above.
            int applyClickRemainder = prefs.getPicsApplyClicked() % 3;
            pictureNumber = value;
            Intent intent;
            if (applyClickRemainder == 0) {
                intent = new Intent(SinkPicClockActivity.this, SinkPicSetActivity.class);
                startActivity(intent.putExtra("pictureNumber", pictureNumber));
            } else {
                prefs.setPicsApplyClicked(prefs.getPicsApplyClicked() + 1);
                intent = new Intent(SinkPicClockActivity.this, SinkPicSetActivity.class);
                startActivity(intent.putExtra("pictureNumber", pictureNumber));
            }
        }
    }

    /**
     * Only acts when overlay permission is now granted. With READ_PHONE_STATE held and the
     * permission dialog still open, it closes the dialog and opens the stored picture. Without
     * READ_PHONE_STATE, it replaces any open dialog with a fresh one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OVERLAY_REQUEST_CODE) {
            if (Settings.canDrawOverlays(this)) {
                if (hasReadPhonePermission()) {
                    if (overlayDialog != null && overlayDialog.isShowing()) {
                        overlayDialog.dismiss();
                        startActivity(new Intent(SinkPicClockActivity.this, SinkPicSetActivity.class).putExtra("pictureNumber", pictureNumber));
                    }
                } else {
                    if (overlayDialog != null && overlayDialog.isShowing()) overlayDialog.dismiss();
                    overlayDialog = new OverlayPermissionDialog(this);
                    overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    overlayDialog.setCancelable(false);
                    overlayDialog.show();
                }
                prefs.setOverlayPermissionChecked(true);
            }
        }
    }

    /**
     * pictureAdapter has not been assigned yet when it is set here. onResume, which follows
     * onCreate, builds and attaches the adapter after loadPictureIds has filled the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sinkact_pictureclock_new);
        prefs = new BlockerPrefs(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(pictureAdapter);

        recyclerView.setNestedScrollingEnabled(false);
        loadPictureIds();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles request code 234, the READ_PHONE_STATE prompt. On a grant, O and later without
     * overlay permission gets a fresh permission dialog. Otherwise an open dialog is closed and
     * the stored picture opened. A denial or empty result changes nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 234) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!Settings.canDrawOverlays(SinkPicClockActivity.this)) {
                        if (overlayDialog != null && overlayDialog.isShowing()) overlayDialog.dismiss();
                        overlayDialog = new OverlayPermissionDialog(SinkPicClockActivity.this);
                        overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        overlayDialog.setCancelable(false);
                        overlayDialog.show();
                    } else {
                        if (overlayDialog != null && overlayDialog.isShowing()) {
                            overlayDialog.dismiss();
                            intent = new Intent(SinkPicClockActivity.this, SinkPicSetActivity.class);
                            startActivity(intent.putExtra("pictureNumber", pictureNumber));
                        }
                    }
                } else {
                    if (overlayDialog != null && overlayDialog.isShowing()) {
                        overlayDialog.dismiss();
                        intent = new Intent(SinkPicClockActivity.this, SinkPicSetActivity.class);
                        startActivity(intent.putExtra("pictureNumber", pictureNumber));
                    }
                }
                prefs.setPhoneStatePermissionChecked(true);
            }
        }
    }

    /**
     * A fresh adapter on each resume keeps the time shown on the pictures current. In 12-hour mode
     * 14:05 gives hour "02" and minute "05"; in 24-hour mode the hour is "14".
     */
    @Override
    protected void onResume() {
        super.onResume();
        String hour;
        if (DateFormat.is24HourFormat(this)) {
            hour = new SimpleDateFormat("HH", Locale.getDefault()).format(new Date());
        } else {
            hour = new SimpleDateFormat("hh", Locale.getDefault()).format(new Date());
        }
        String minute = new SimpleDateFormat("mm", Locale.getDefault()).format(new Date());

        pictureAdapter = new PictureRecyclerAdapter(this, pictureIds, hour, minute);
        recyclerView.setAdapter(pictureAdapter);
        // The listener is set on every new adapter so that picks from it reach onValue.
        pictureAdapter.setListener(this);
    }
}
