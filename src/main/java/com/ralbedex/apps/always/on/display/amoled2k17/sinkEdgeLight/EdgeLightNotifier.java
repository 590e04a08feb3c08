/*
 * Turns a posted StatusBarNotification into a start of SinkServiceOverlay with edge-light extras.
 * showEdgeLight returns at once when edge light is off or overlays are not allowed. Otherwise a
 * new thread looks up the package's AppSetting, resolves the app label, the notification text and
 * the colours, and starts the service. Apps without a row get no edge light.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkEdgeLight;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import app.blocker.prefs.BlockerPrefs;

import com.ralbedex.apps.always.on.display.amoled2k17.customRoomDatabase.AppSetting;
import com.ralbedex.apps.always.on.display.amoled2k17.customRoomDatabase.SinkAppDatabase;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkServices.SinkServiceOverlay;

/**
 * Lights the screen edge for a posted notification, but only for apps chosen in the edge-light
 * app list (their AppSetting rows; the default SMS app is a row of that list like any other).
 */
public class EdgeLightNotifier {

    /**
     * The chosen app's row is read on a background thread, since Room refuses main-thread
     * queries; the overlay service is started from there. status is passed on as the "status"
     * extra.
     */
    public void showEdgeLight(final Context context, final StatusBarNotification sbn, final BlockerPrefs settings, final int status, String defaultSmsPackage) {
        // Checked on the caller's thread before any thread is started, so a disabled feature
        // starts no work.
        if (!settings.isEdgeLightEnabled()) {
            return;
        }
        // From API 23, drawing over other apps needs the user's grant, and without it no service
        // is started; below API 23 the check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            return;
        }
        final String packageName = sbn.getPackageName();
        // A new thread is started for each notification; the threads share nothing but the
        // database instance.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AppSetting setting = SinkAppDatabase.getDatabase(context).clockDao().getByName(packageName);
                    if (setting == null) {
                        return;
                    }
                    PackageManager pm = context.getPackageManager();
                    String appName = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
                    CharSequence text = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT);
                    // A colour of 0 was never chosen for this app, so the global one is used.
                    int color1 = setting.primaryValue != 0 ? setting.primaryValue : settings.getEdgeCornerColor1();
                    int color2 = setting.secondaryValue != 0 ? setting.secondaryValue : settings.getEdgeCornerColor2();
                    // An edge light type of 1 sends edgeFlash and any other value sends
                    // edgeCorner; a missing EXTRA_TEXT becomes an empty message.
                    Intent intent = new Intent(context, SinkServiceOverlay.class)
                            .putExtra("edgeLight", settings.getEdgeLightType() == 1 ? "edgeFlash" : "edgeCorner")
                            .putExtra("package", packageName)
                            .putExtra("pName", appName)
                            .putExtra("message", text != null ? text.toString() : "")
                            .putExtra("status", status)
                            .putExtra("color1", color1)
                            .putExtra("color2", color2);
                    // From API 26, a service started while the app may be in the background has to
                    // be started as a foreground service.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(intent);
                    } else {
                        context.startService(intent);
                    }
                } catch (Exception e) {
                    // Any failure, such as getApplicationInfo throwing for a package that is no
                    // longer installed, ends only this notification's edge light; nothing is
                    // retried.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
