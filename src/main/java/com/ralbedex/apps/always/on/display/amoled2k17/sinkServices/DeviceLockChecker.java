/*
 * Reports whether the device has a secure lock set up, picking the query by platform level: API 23
 * and later ask KeyguardManager.isDeviceSecure, and older releases accept either the lock-pattern
 * setting or KeyguardManager.isKeyguardSecure.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkServices;

import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

public class DeviceLockChecker {

    public static boolean isDeviceLocked(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return isSecureDeviceApi23(context);
        } else {
            // Either signal is enough, and a missing pattern setting yields false, so the keyguard
            // query alone then decides.
            return isLockPatternEnabled(context) || isKeyguardSecure(context);
        }
    }

    private static boolean isSecureDeviceApi23(Context context) {
        final KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isDeviceSecure();
    }

    public static boolean isKeyguardSecure(Context context) {
        return ((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure();
    }

    private static boolean isLockPatternEnabled(Context context) {
        final ContentResolver cr = context.getContentResolver();
        try {
            // Only a stored value of exactly 1 counts as enabled; 0 or any other number gives
            // false.
            return Settings.Secure.getInt(
                    cr,
                    Settings.Secure.LOCK_PATTERN_ENABLED) == 1;
        } catch (Settings.SettingNotFoundException e) {
            Log.i("iaminl", e.getMessage());
            return false;
        }
    }
}
