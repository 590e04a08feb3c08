/*
 * A dialog that asks for two permissions: reading phone state, and, on Android O and later,
 * drawing overlays. When it is created, it greys out the button of each permission already granted
 * and records that grant in BlockerPrefs. Taps start the system request flows. Their results go to
 * the owning activity rather than to this dialog, so the dialog does not refresh itself
 * afterwards.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ralbedex.apps.always.on.display.amoled2k17.R;
import app.blocker.prefs.BlockerPrefs;

public class OverlayPermissionDialog extends Dialog implements
        View.OnClickListener {
    public Activity activity;
    LinearLayout overlayLayout;
    TextView overlayButton, readPhoneButton;
    /**
     * The activity's onActivityResult must match this code to recognise a return from the overlay
     * settings screen.
     */
    private static int OVERLAY_REQUEST_CODE = 549;
    BlockerPrefs prefs;

    public OverlayPermissionDialog(Activity activity) {

        super(activity);
        this.activity = activity;
    }


    /**
     * Opens the system overlay settings page for this package, which is identified by the
     * "package:" URI. Below Android M it does nothing.
     */
    private void requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, OVERLAY_REQUEST_CODE);
        }

    }

    private void setupViews() {
        readPhoneButton = findViewById(R.id.allowReadPhone);
        overlayButton = findViewById(R.id.allow_overlay);
        ImageView crossImage = findViewById(R.id.topCross);
        overlayLayout = findViewById(R.id.overlayperlayout);
        // A grant only ever sets the pref flags to true here. A permission that has not been
        // granted leaves the stored flag as it was.
        if (hasReadPhonePermission()) {
            readPhoneButton.setClickable(false);
            readPhoneButton.setBackground(activity.getResources().getDrawable(R.drawable.disableallow));
            prefs.setPhoneStatePermissionChecked(true);
        }

        // The overlay row is used only on O and later; on older versions the whole row is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (Settings.canDrawOverlays(activity)) {
                overlayButton.setClickable(false);
                overlayButton.setBackground(activity.getResources().getDrawable(R.drawable.disableallow));
                prefs.setOverlayPermissionChecked(true);
            }
        } else {
            // The overlay button is still found and wired below, but its handler checks for O and
            // later, so it never acts on older versions.
            overlayLayout.setVisibility(View.GONE);

        }
        // If wiring a listener throws, the exception is printed and the dialog stays open with
        // only the listeners set so far.
        try {
            overlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        // The handler checks the permission again, so a tap after it has been
                        // granted does nothing.
                        if (!Settings.canDrawOverlays(activity)) {
                            requestOverlayPermission();
                        }
                    }
                }
            });
            readPhoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!hasReadPhonePermission()) {
                        // The result arrives in the activity's onRequestPermissionsResult under
                        // request code 234.
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 234);
                    }
                }
            });
            crossImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private boolean hasReadPhonePermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_multi_dialog);
        // prefs has to exist before setupViews runs, because setupViews writes the grant flags
        // through it.
        prefs = new BlockerPrefs(activity);
        setupViews();

    }

    @Override
    public void onClick(View v) {
    }


}
