/*
 * Points the user at a device maker's background or autostart settings screen. configure picks one
 * of two AutoStartIntents lists by SDK level, with P and above taking newerIntents. At the first
 * intent that resolves to an activity, it calls showAutoStartDialog and returns true.
 * showAutoStartDialog walks the same list again and builds a dialog for the first resolvable
 * intent. The dialog's settings button launches that intent, or a fixed Huawei screen on Huawei
 * from O upward. When no intent resolves, it shows a toast instead of a dialog.
 */
package app.overlay;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbedex.apps.always.on.display.amoled2k17.R;

import java.util.Iterator;

import app.core.aod.always.on.display.common.startup.StartupConfigurer;

public class AutoStartHelper implements StartupConfigurer {
    /**
     * MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, the ones an implicit
     * startActivity can reach. A size above zero means at least one such activity exists.
     */
    private static boolean isIntentResolvable(Context context, Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * Offers the autostart dialog when one of the listed screens resolves on this device, and
     * returns whether it did. Nothing is shown otherwise.
     */
    @Override
    public boolean configure(Activity activity) {
        // SDK_INT is fixed for the device, so this picks the same list that showAutoStartDialog
        // walks.
        for (Intent intent : Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? AutoStartIntents.newerIntents : AutoStartIntents.legacyIntents) {
            if (isIntentResolvable(activity, intent)) {
                showAutoStartDialog(activity);
                // Returns at the first match, so at most one dialog is offered per call.
                return true;
            }
        }
        return false;
    }

    /**
     * Public and static, so it can be called without configure. The two branches differ only in
     * the list walked and the Huawei component started.
     */
    public static void showAutoStartDialog(Context context) {
        boolean resolved = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            for (Iterator<Intent> iterator = AutoStartIntents.newerIntents.iterator(); iterator.hasNext(); ) {
                final Intent intent = iterator.next();
                if (isIntentResolvable(context, intent)) {
                    // The context must be able to host a window, such as an Activity. Showing a
                    // Dialog from an application context fails.
                    final Dialog dialog = new Dialog(context, R.style.CustomDialog);
                    dialog.setContentView(R.layout.sinkprotect_appsdialog);
                    TextView descriptionText = dialog.findViewById(R.id.desProtect);
                    TextView titleText = dialog.findViewById(R.id.titleProtect);
                    descriptionText.setText("If this app not working properly, simply go to settings and allow this app to run in background.");
                    // Uses the raw manufacturer string, so a value of X gives the title "X
                    // Protected Apps".
                    titleText.setText(Build.MANUFACTURER + " Protected Apps");
                    // The listener captures the final intent found resolvable above, so the button
                    // launches exactly that one.
                    dialog.findViewById(R.id.settingsProtect).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Huawei on Android 8+ uses its own startup manager screen
                                if (!"huawei".equalsIgnoreCase(Build.MANUFACTURER) || Build.VERSION.SDK_INT < Build.VERSION_CODES.O ) {
                                    // This path runs for every non-Huawei device and for Huawei
                                    // below O.
                                    context.startActivity(intent);
                                } else {
                                    context.startActivity(new Intent()
                                            .setComponent(new ComponentName("com.huawei.systemmanager",
                                                    "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity")));
                                }
                            } catch (Exception e) {
                                // startActivity can throw ActivityNotFoundException or
                                // SecurityException. Catching Exception keeps the click from
                                // crashing, and the dialog still closes below.
                                e.printStackTrace();
                            }

                            // Closes the dialog whether or not the launch worked.
                            dialog.cancel();
                        }
                    });
                    dialog.findViewById(R.id.cancelProtect).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                    resolved = true;
                    // Ends the walk at the first resolvable intent, so only one dialog appears.
                    break;
                }
            }

            // When called from configure, an intent has just resolved, so this toast serves direct
            // calls where nothing matches.
            if (!resolved) {
                Toast.makeText(context, "This is not needed in " + Build.MANUFACTURER + " devices", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Below P, the same flow runs over legacyIntents.
            for (Iterator<Intent> iterator = AutoStartIntents.legacyIntents.iterator(); iterator.hasNext(); ) {
                final Intent intent = iterator.next();
                if (isIntentResolvable(context, intent)) {
                    final Dialog dialog = new Dialog(context, R.style.CustomDialog);
                    dialog.setContentView(R.layout.sinkprotect_appsdialog);
                    TextView descriptionText = dialog.findViewById(R.id.desProtect);
                    TextView titleText = dialog.findViewById(R.id.titleProtect);
                    descriptionText.setText("If this app not working properly, simply go to settings and allow this app to run in background.");
                    titleText.setText(Build.MANUFACTURER + " Protected Apps");
                    dialog.findViewById(R.id.settingsProtect).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // SDK is below P in this branch, so only Huawei on O or O_MR1 gets
                                // the fixed component, and older Huawei devices use the list
                                // intent.
                                if (!"huawei".equalsIgnoreCase(Build.MANUFACTURER) || Build.VERSION.SDK_INT < Build.VERSION_CODES.O ) {
                                    context.startActivity(intent);
                                } else {
                                    context.startActivity(new Intent()
                                            .setComponent(new ComponentName("com.huawei.systemmanager",
                                                    "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity")));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            dialog.cancel();
                        }
                    });
                    dialog.findViewById(R.id.cancelProtect).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                    resolved = true;
                    break;
                }
            }

            if (!resolved) {
                Toast.makeText(context, "This is not needed in " + Build.MANUFACTURER + " devices", Toast.LENGTH_SHORT).show();
            }
        }

    }
}
