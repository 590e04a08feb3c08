/*
 * Runs in the background to show a lock screen activity when the screen turns off, and to draw
 * full-screen edge-light borders on request. When the screen turns off and the feature is enabled,
 * it checks battery, call, lock and charging state, may set an alarm for the configured delay, and
 * may launch SinkLockActivity. Separately, onStartCommand reads the "edgeLight" extra and adds one
 * of two WindowManager overlays: a shimmer border (edgeCorner) or a stroke recoloured at random on
 * a Timer (edgeFlash). A countdown, an edgeStop or serviceOff request, or onDestroy removes the
 * overlay. Both modes share the windowManager, overlayView and countDownTimer fields, so starting
 * one mode first tears down the other, and the flags flashShown and edgeLightShown record which
 * one is up.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkServices;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.ralbedex.apps.always.on.display.amoled2k17.R;
import app.blocker.prefs.BlockerPrefs;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities.SinkLockActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities.TermsConditionActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkEdgeLight.ColorEvent;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkEdgeLight.EdgeLightController;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkEdgeLight.SinkRoundedCorner;

import java.util.Calendar;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * On API 26 and above the service enters the foreground on every start command, and every return
 * from onStartCommand is START_STICKY.
 */
public class SinkServiceOverlay extends Service {

    private static final String TAG = SinkServiceOverlay.class.getSimpleName();
    /**
     * Raw EXTRA_LEVEL from the last battery broadcast, not divided by EXTRA_SCALE;
     * showOverlayIfNeeded compares it with the stop level, and it is 0 until batteryReceiver has
     * run.
     */
    public int batteryLevel;
    /**
     * Holds the delayed lock-timeout check; unregisterReceivers clears its pending posts.
     */
    Handler lockHandler;
    Notification notification;
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    /**
     * Main-thread handler created in startEdgeCorner or startEdgeFlash; the flashing Timer thread
     * posts colour changes through it because views can only be changed on the UI thread.
     */
    Handler uiHandler;
    /**
     * Root of the flash layout; its LayerDrawable background holds edgeDrawable.
     */
    private LinearLayout mainLayout;
    /**
     * Registered at runtime in registerScreenReceiver; it keeps screenOn current, and a pending
     * lock-timeout check reads that flag.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen on and off events are handled only while isAmoledEnabled is set.
            String action = intent.getAction();
            // An intent with no action is ignored. Exceptions thrown while reading preferences are
            // caught below, and the broadcast is dropped.
            if (action != null) {
                try {
                    if (prefs.isAmoledEnabled()) {


                        // The off path also needs getBatteryPercent above the stop level and no
                        // call in progress. When user battery mode is off, getBatteryPercent
                        // returns 50, so a stop level of 20 passes and a stop level of 60 blocks
                        // every screen-off.
                        if (action.equals(Intent.ACTION_SCREEN_OFF) && getBatteryPercent() > prefs.getStopBatteryLevel() && !prefs.isInCall()) {

                            // Cleared before any waiting starts, so a later screen-on can set it
                            // again and make the delayed check skip the overlay.
                            screenOn = false;

                            int delayTiming = prefs.getDelayTime();

                            Calendar now = Calendar.getInstance();
                            int hour = now.get(Calendar.HOUR_OF_DAY);
                            int minute = now.get(Calendar.MINUTE);
                            // The delay is treated as seconds and turned into whole minutes by
                            // integer division. For example, 300 adds 5, and at 10:58 the minute
                            // becomes 63, which the lenient Calendar rolls to 11:03. Delays under
                            // 60 add nothing.
                            minute += prefs.getDelayTime() / 60;
                            // A delay of 0 means no alarm is set.
                            if (delayTiming != 0) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.HOUR_OF_DAY, hour);
                                calendar.set(Calendar.MINUTE, minute);
                                // Seconds are zeroed so the alarm fires at the start of the target
                                // minute.
                                calendar.set(Calendar.SECOND, 0);
                                scheduleAlarm(calendar);
                            }
                            // On a locked device the path depends on the isLocked preference and
                            // the keyguard state. Otherwise the overlay is shown at once if the
                            // screen is still off.
                            if (DeviceLockChecker.isDeviceLocked(context)) {
                                // With the isLocked preference off, nothing is shown on a locked
                                // device.
                                if (!prefs.isLocked()) {
                                    return;
                                }
                                KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                                boolean isLocked = false;
                                if (keyguardManager != null) {
                                    // If the KeyguardManager is unavailable, isLocked stays false
                                    // and control goes to the delayed branch.
                                    isLocked = keyguardManager.inKeyguardRestrictedInputMode();
                                }

                                Log.i("iaminl", " locked or not = " + isLocked);

                                long lockTime;
                                // 500 ms survives only if reading the setting throws. A missing
                                // setting reads as 0, which posts the check with no delay.
                                lockTime = 500;

                                try {
                                    // Used directly as the postDelayed delay in milliseconds. For
                                    // example, a value of 5000 runs the check 5 s after
                                    // screen-off.
                                    lockTime = Settings.Secure.getInt(context.getContentResolver(), "lock_screen_lock_after_timeout", 0);
                                    Log.i("lockTimeOut", "lock time = " + lockTime);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The keyguard is not engaged yet, so the check waits for the
                                // system lock timeout before deciding.
                                if (!isLocked) {
                                    // not locked yet: wait for the system lock timeout before showing
                                    Log.i("iaminl", "locked else");
                                    lockHandler = new Handler();
                                    lockHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.i("iaminl", "handler run");
                                            // Read when the runnable runs, not when it was posted,
                                            // so turning the screen back on during the wait
                                            // cancels the overlay.
                                            if (!screenOn) {
                                                Log.i("iaminl", "handler andr");
                                                showOverlayIfNeeded(context);
                                            } else {
                                                Log.i("iaminl", "handler bahrr");
                                            }
                                        }
                                    }, lockTime);
                                } else {
                                    Log.i("iaminl", "locked if");
                                    if (screenOn)
                                        return;
                                    showOverlayIfNeeded(context);
                                }
                            } else {
                                if (screenOn)
                                    return;
                                showOverlayIfNeeded(context);
                            }

                        } else if (action != null && action.equals(Intent.ACTION_SCREEN_ON)) {

                            Log.i("iamind", "[onReceive]else   battery level = " + getBatteryPercent());
                            // Setting the flag is enough to stop any pending delayed check from
                            // showing the overlay.
                            screenOn = true;
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    };
    /**
     * appName, message and targetPackage come from the request extras. A missing string extra
     * makes them null.
     */
    String appName = "";
    View overlayView;
    /**
     * Set from the "status" extra. startEdgeCorner keeps the previous value when the extra is
     * missing, while startEdgeFlash uses 1. It is reset to 0 when the corner overlay ends or is
     * stopped.
     */
    int overlayStatus;
    /**
     * Non-null while an overlay has been added. Every teardown path nulls it after
     * removeViewImmediate, and later teardowns use that to skip a second removal.
     */
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    /**
     * The last runnable posted by the flashing timer, kept so teardown can remove it from
     * uiHandler before the view goes away.
     */
    Runnable colorUpdater;
    /**
     * Stroke layer of the flash layout; each timer tick recolours it.
     */
    GradientDrawable edgeDrawable;
    /**
     * Taken from the "color1" and "color2" extras, keeping earlier values when the extras are
     * missing.
     */
    int color1 = 0, color2 = 0;
    /**
     * Registered for power connect and disconnect in onCreate and unregistered in onDestroy.
     */
    private final SinkChargingReceiver chargingReceiver = new SinkChargingReceiver();
    /**
     * Registered in onCreate for ACTION_BATTERY_CHANGED and ACTION_POWER_CONNECTED; it keeps
     * batteryLevel and the stored charging status current.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (prefs.isAmoledEnabled()) {

                // A missing level extra reads as 0.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

                Log.i("checkBat", "onReceive: " + level);
                batteryLevel = 0;
                batteryLevel = level;

                // A missing plug extra reads as -1, which counts as not charging.
                int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

                boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;

                boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

                // Only USB and AC count as charging; any other plug value, wireless included,
                // takes the not-charging branch.
                if (usbCharge || acCharge) {

                    prefs.setChargingStatus(true);

                } else if (!usbCharge && !acCharge) {

                    prefs.setChargingStatus(false);
                    // Charge option 2 shows the lock only while charging, so unplugging closes
                    // a lock this service opened; the lock-showing flag is set in showLockOverlay.
                    if (prefs.getChargOptions() == 2 && prefs.getLockShowing()) {

                        // The instance is null when no lock activity is alive, and then there is
                        // nothing to close.
                        if (SinkLockActivity.getInstance() != null) {
                            SinkLockActivity.getInstance().closeLock();
                        }
                    }

                }
            }
        }
    };
    /**
     * Shared by screenReceiver and the lockHandler runnable, both on the main thread.
     */
    boolean screenOn = false;
    BlockerPrefs cornerSettings;
    /**
     * Flash corner radius, read in setupFlashView before startFlashing so every tick can apply it.
     */
    float cornerRadius;
    BlockerPrefs flashSettings;
    /**
     * Border layer of the edge_galaxy layout; applyShimmer sets it and onMessageEvent restyles it.
     */
    GradientDrawable strokeDrawable;
    SinkRoundedCorner cornerView;
    /**
     * Assigned in setupCornerView; onMessageEvent depends on it being set already.
     */
    ShimmerFrameLayout shimmerLayout;
    /**
     * True while the corner overlay is up. onStartCommand uses it to ignore repeat edgeCorner
     * requests and to choose what to tear down.
     */
    boolean edgeLightShown = false;
    /**
     * Same role as edgeLightShown, for the flash overlay.
     */
    boolean flashShown = false;
    Shimmer.ColorHighlightBuilder shimmerBuilder;
    String message = "";
    String targetPackage = "";
    Random random;
    Resources resources;
    /**
     * A cancelled Timer cannot be reused, so startEdgeFlash creates a fresh one for each flash.
     */
    Timer timer;
    /**
     * Main-thread handler for the delayed lock activity launch; unregisterReceivers clears it.
     */
    Handler overlayHandler;
    /**
     * Written on the Timer thread each tick and read by the runnable posted to the UI thread.
     */
    int overlayRed, overlayGreen, overlayBlue;
    /**
     * Shared by both modes: starting either mode replaces the reference, and switching modes
     * cancels it first so the old onFinish cannot remove the new overlay.
     */
    CountDownTimer countDownTimer;
    /**
     * Read from the "callTrue" extra, default 2. The auto-hide countdown starts only for 2; any
     * other value leaves the overlay up until a stop request or onDestroy.
     */
    int callMode = 2;
    /**
     * Created in onCreate before either receiver is registered, because both receivers read it.
     */
    BlockerPrefs prefs;

    /**
     * Order matters: cornerSettings must be assigned before setupCornerView, which reads it and may
     * call applyShimmer.
     */
    private void startEdgeCorner(Intent intent) {
        random = new Random();
        resources = getResources();
        uiHandler = new Handler();
        cornerSettings = new BlockerPrefs(this);
        setupCornerView();
        // Extras are applied only when present. Values already held in int fields carry over when
        // extras are missing, and the shown flag is set here only for requests that carry extras.
        if (intent != null) {
            if (intent.getExtras() != null) {
                color1 = intent.getIntExtra("color1", color1);
                color2 = intent.getIntExtra("color2", color2);
                appName = intent.getStringExtra("pName");
                message = intent.getStringExtra("message");
                targetPackage = intent.getStringExtra("package");
                overlayStatus = intent.getIntExtra("status", overlayStatus);
                callMode = intent.getIntExtra("callTrue", 2);
                edgeLightShown = true;

            }
        }
        try {


            Drawable drawable = getPackageManager().getApplicationIcon(targetPackage);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        try {
            if (overlayStatus == 1) {
                if (!cornerSettings.isEdgeLightWithout()) {
                    Log.i("checkInsideDone", "startEdgeCorner: inside " + appName + "\n" + message + "\n" + targetPackage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("calLFlFASG", "counter_timer: " + callMode);
        // Auto-hide runs getEdgeCornerTime() + 2000 ms, ticking every second. For example, a
        // stored time of 5000 gives a 7000 ms countdown with ticks at 1 s intervals.
        if (callMode == 2) {
            Log.i("checkInside", "startEdgeCorner: outsideeeee 11111 ");
            countDownTimer = new CountDownTimer(cornerSettings.getEdgeCornerTime() + 2000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick sets the flag again, keeping the overlay marked as showing until
                    // onFinish.
                    edgeLightShown = true;
                    Log.i("checkInsideDone", "startEdgeCorner: outsideeeee 22222 ");
                }

                @Override
                public void onFinish() {
                    try {
                        Log.i("checkInsideDone", "startEdgeCorner: outsideeeee 33333 ");


                        // EdgeLightController is told the overlay finished only when notifications
                        // are enabled in settings.
                        if (cornerSettings.isNotificationEnabled()) {
                            EdgeLightController.onOverlayFinished();
                        }
                        // The view is hidden first, then detached. Nulling windowManager makes
                        // later teardown paths skip a second removal.
                        if (overlayView != null) {
                            overlayView.setVisibility(View.GONE);
                        }
                        if (windowManager != null && overlayView != null) {
                            windowManager.removeViewImmediate(overlayView);
                            windowManager = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reset outside the try, so a failed removal still lets the next edgeCorner
                    // request start a new overlay.
                    edgeLightShown = false;
                    overlayStatus = 0;
                }
            }.start();
        }
    }

    /**
     * Needs timer, random, uiHandler and flashSettings already set; startEdgeFlash assigns them
     * before setupFlashView calls this.
     */
    private void startFlashing() {
        // The stored speed sets both timing values. For example, 5000 gives a first run after 500
        // ms (speed / 10) and then one every 50 ms (speed / 100). Speeds of 100 or below use a
        // 1000 ms period; 80, for instance, starts after 8 ms.
        long speed = flashSettings.getEdgeCornerSpeed();

        long period = 0;
        if (speed > 100) {
            period = speed / 100;
        } else {
            period = 1000;
        }


        // repaint the edge stroke with a random color at a fixed rate
        timer.scheduleAtFixedRate(new TimerTask() {
                                      @Override
                                      public void run() {
                                          // Each channel is drawn from 0 to 255 inclusive, giving
                                          // a fully opaque random colour.
                                          overlayRed = random.nextInt(256);
                                          overlayGreen = random.nextInt(256);
                                          overlayBlue = random.nextInt(256);


                                          // colorUpdater is replaced on each tick, so it always
                                          // holds the most recently posted runnable, and that is
                                          // the one teardown removes.
                                          postToUiHandler(colorUpdater = new Runnable() {
                                              @Override
                                              public void run() {
                                                  int width = flashSettings.getEdgeCornerWidth();
                                                  // The stroke is the stored width minus 28 px; a
                                                  // width of 40 draws a 12 px stroke.
                                                  edgeDrawable.setStroke(width - 28, Color.argb(255, overlayRed, overlayGreen, overlayBlue));
                                                  edgeDrawable.setCornerRadius(cornerRadius);

                                              }
                                          });
                                      }
                                  }, speed / 10,
                period);


        // Same auto-hide rule as the corner mode: callMode 2 gives a countdown of
        // getEdgeCornerTime() + 2000 ms.
        if (callMode == 2) {
            countDownTimer = new CountDownTimer(flashSettings.getEdgeCornerTime() + 2000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    flashShown = true;
                }

                @Override
                public void onFinish() {
                    try {


                        if (flashSettings.isNotificationEnabled()) {
                            EdgeLightController.onOverlayFinished();
                        }
                        // The pending colour update is removed and the timer cancelled before the
                        // view is removed, so no later tick touches a detached drawable.
                        if (uiHandler != null) {
                            uiHandler.removeCallbacks(colorUpdater);
                        }
                        if (timer != null) {
                            timer.cancel();
                        }
                        if (overlayView != null) {
                            overlayView.setVisibility(View.GONE);
                        }
                        if (windowManager != null) {
                            windowManager.removeViewImmediate(overlayView);
                            windowManager = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Set outside the try, so a failed removal still lets a new flash start.
                    flashShown = false;
                }
            }.start();
        }

    }

    /**
     * Before API 26: posts a plain notification with id 1289 and does not call startForeground.
     */
    private void showNotification() {
        try {
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
            notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            // Tapping the notification opens TermsConditionActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, TermsConditionActivity.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder
                    .setOngoing(false)
                    .setSmallIcon(R.drawable.applogo)
                    .setContentTitle("Always On Display")
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setOnlyAlertOnce(true)
                    .build();

            notification = notificationBuilder.build();
            notificationManager.notify(1289, notificationBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * API 26 and above: creates a low-importance channel with no badge, then moves the service
     * into the foreground under id 1289. Calling createNotificationChannel again with the same id
     * on later start commands does not create a second channel.
     */
    private void showChannelNotification() {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "CHANNEL_ID");
                notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, TermsConditionActivity.class), PendingIntent.FLAG_IMMUTABLE);
                NotificationChannel channel = new NotificationChannel("CHANNEL_ID", "Notification", NotificationManager.IMPORTANCE_NONE);
                channel.setShowBadge(false);
                notificationManager.createNotificationChannel(channel);


                notificationBuilder
                        .setOngoing(false)
                        .setSmallIcon(R.drawable.applogo)
                        .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                        .setContentTitle("Always On Display")
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setOnlyAlertOnce(true)
                        .build();

                notification = notificationBuilder.build();

                // Runs on every onStartCommand, before any request extras are handled.
                startForeground(1289, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Order matters: flashSettings, timer, random, uiHandler and this request's callTrue must be
     * set before setupFlashView, because it may start the flashing timer and its countdown.
     */
    private void startEdgeFlash(Intent intent) {
        // A failure anywhere in setup, including setupFlashView, is logged, and the rest of the
        // method still runs.
        try {
            random = new Random();
            uiHandler = new Handler();
            flashSettings = new BlockerPrefs(this);
            timer = new Timer();
            resources = getResources();
            // For a null intent the previous extras, status and callMode stay in place, and
            // flashShown is not set here.
            if (intent != null) {
                color1 = intent.getIntExtra("color1", color1);
                color2 = intent.getIntExtra("color2", color2);
                appName = intent.getStringExtra("pName");
                message = intent.getStringExtra("message");
                targetPackage = intent.getStringExtra("package");
                // Unlike startEdgeCorner, a missing "status" extra here means 1.
                overlayStatus = intent.getIntExtra("status", 1);
                callMode = intent.getIntExtra("callTrue", 2);
                flashShown = true;
            }
            setupFlashView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Drawable drawable = getPackageManager().getApplicationIcon(targetPackage);
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (overlayStatus == 1) {
            try {
                if (!flashSettings.isEdgeLightWithout()) {
                    Log.i("checkInsideDone", "startEdgeFlash: inside 2" + appName + "\n" + message + "\n" + targetPackage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Screen on and off broadcasts reach only receivers registered at runtime, which is why this
     * is not declared elsewhere. The extra custom action matches neither branch in screenReceiver
     * and so does nothing.
     */
    private void registerScreenReceiver() {
        try {
            IntentFilter screenIntentFilter = new IntentFilter();
            screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
            screenIntentFilter.addAction("devuser.lockoverlay.action.DEBUG");
            screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenReceiver, screenIntentFilter);
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Returns the platform's navigation_bar_height dimension in pixels, or 0 when the resource id
     * cannot be found. It relies on resources having been set by a start method.
     */
    private int getNavigationBarHeight() {
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        return 0;
    }

    /**
     * Needs uiHandler to be non-null; both start methods create it before the timer runs.
     */
    private void postToUiHandler(Runnable runnable) {
        uiHandler.post(runnable);
    }

    /**
     * Styles the corner overlay from stored settings. It needs overlayView, strokeDrawable and
     * shimmerLayout, which setupCornerView sets before calling it.
     */
    private void applyShimmer() {
        int primaryColor = cornerSettings.getEdgeCornerColor1();
        int secondaryColor;
        long shimmerSpeed = cornerSettings.getEdgeCornerSpeed();
        float cornerRadius = cornerSettings.getEdgeCornerRadius();
        int strokeWidth = cornerSettings.getEdgeCornerWidth();
        // The stored width is reduced by 25 px; 30 becomes 5.
        strokeWidth -= 25;
        float alpha = cornerSettings.getEdgeCornerOpacity();
        // Opacity is stored as a percentage; 80 becomes 0.8.
        alpha = alpha * 1.0f / 100.0f;

        // With the gradient off, the highlight is transparent, so the shimmer sweeps only the
        // primary colour.
        if (!cornerSettings.isGradEnabled()) {
            secondaryColor = getResources().getColor(R.color.transparent);
        } else {
            secondaryColor = cornerSettings.getEdgeCornerColor2();
        }


        shimmerBuilder = new Shimmer.ColorHighlightBuilder();
        shimmerBuilder.setBaseColor(primaryColor);
        shimmerBuilder.setHighlightColor(secondaryColor);


        shimmerBuilder.setBaseAlpha(alpha);
        shimmerBuilder.setHighlightAlpha(alpha);

        shimmerBuilder.setDuration(shimmerSpeed);


        shimmerLayout.setShimmer(shimmerBuilder.build());

        strokeDrawable.setCornerRadius(cornerRadius);
        // Draws a solid primary-colour border under the shimmer.
        strokeDrawable.setStroke(strokeWidth, primaryColor);

        // The inner rounded mask is black at opacity 250, using the same radius as the border.
        SinkRoundedCorner cornerLayout = overlayView.findViewById(R.id.corner_layout);
        cornerLayout.setColor(getResources().getColor(R.color.black));
        cornerLayout.setCornerRadius(cornerRadius);
        cornerLayout.setOpacity(250);
    }

    /**
     * Inflates edge_galaxy, styles it, and adds it as a full-screen window. If the inflater is
     * unavailable, overlayView stays as it was, and a null view makes the lookups throw into the
     * catch.
     */
    private void setupCornerView() {
        try {
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                overlayView = inflater.inflate(R.layout.edge_galaxy, null);
            }

            View mainLayout = overlayView.findViewById(R.id.relMainGalaxy);

            LayerDrawable drawable = (LayerDrawable) mainLayout.getBackground();
            strokeDrawable = (GradientDrawable) drawable.findDrawableByLayerId(R.id.gradientDrawble2);

            shimmerLayout = overlayView.findViewById(R.id.shimmer_view_container);


            // With edge light off, the shimmer is hidden and applyShimmer is skipped, so the
            // border keeps the layout's own drawable settings.
            if (cornerSettings.isEdgeLightEnabled()) {
                shimmerLayout.setVisibility(View.VISIBLE);
                applyShimmer();
            } else {
                shimmerLayout.setVisibility(View.GONE);
            }


            // full screen, not focusable or touchable, shown over the lock screen
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // API 26 and above require TYPE_APPLICATION_OVERLAY for app overlays; TYPE_PHONE
                // is used only below that. This mode also keeps the screen on and turns it on.
                layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
                        PixelFormat.TRANSLUCENT);
            } else {
                layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                        PixelFormat.TRANSLUCENT);
            }
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            // Without both hardware back and home keys, the height grows by the navigation bar so
            // the border reaches the bottom edge. For example, a 2000 px display height and a 130
            // px bar give 2130.
            if (hasSoftKeys()) {
                layoutParams.height = windowManager.getDefaultDisplay().getHeight() + getNavigationBarHeight();

            } else {
                layoutParams.height = windowManager.getDefaultDisplay().getHeight();

            }
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParams.x = 0;
            layoutParams.y = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even if the setup above threw. If addView fails, the error is only logged and the
        // view is not attached.
        try {
            windowManager.addView(overlayView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates main_screen_light, starts the flashing when edge light is enabled, and adds the
     * result as a full-screen window.
     */
    private void setupFlashView() {


        // Read first because the timer's colour runnable applies it on every tick.
        cornerRadius = flashSettings.getEdgeCornerRadius();
        try {
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                overlayView = inflater.inflate(R.layout.main_screen_light, null);
            }

            mainLayout = overlayView.findViewById(R.id.rel_main);

            LayerDrawable drawable = (LayerDrawable) mainLayout.getBackground();
            edgeDrawable = (GradientDrawable) drawable.findDrawableByLayerId(R.id.drawable_edge);

            // Has its own try, so a missing or failing mask view does not stop the rest of the
            // setup.
            try {
                cornerView = overlayView.findViewById(R.id.corner_layout2);
                cornerView.setOpacity(250);
                cornerView.setColor(getResources().getColor(R.color.black));
                cornerView.setCornerRadius(cornerRadius);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // startFlashing runs only when edge light is enabled, and that is also the only place
            // the flash countdown starts.
            if (flashSettings.isEdgeLightEnabled()) {
                mainLayout.setVisibility(View.VISIBLE);
                startFlashing();
            } else {
                mainLayout.setVisibility(View.GONE);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Compared with the corner mode, this window does not keep the screen on or turn
                // it on, and below API 26 it also lacks the lock-screen flags.
                layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                        PixelFormat.TRANSLUCENT);
            } else {
                layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                | WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        PixelFormat.TRANSLUCENT);
            }
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            if (hasSoftKeys()) {
                layoutParams.height = windowManager.getDefaultDisplay().getHeight() + getNavigationBarHeight();

            } else {
                layoutParams.height = windowManager.getDefaultDisplay().getHeight();

            }
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParams.x = 0;
            layoutParams.y = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            windowManager.addView(overlayView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only started, never bound; null means binding is refused.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("checkOnCreate", "onCreate: entered 111122222333 ");
        // Must come before registration, because receivers read prefs as soon as broadcasts
        // arrive.
        prefs = new BlockerPrefs(this);
        registerScreenReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        // If a sticky ColorEvent is already posted, it is delivered to onMessageEvent during this
        // call.
        EventBus.getDefault().register(this);
        // ACTION_BATTERY_CHANGED is sticky, so this registration delivers the current battery
        // state at once and sets batteryLevel and the charging status.
        registerReceiver(this.batteryReceiver, intentFilter);
        IntentFilter chargingFilter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        chargingFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        registerReceiver(chargingReceiver, chargingFilter);
    }

    /**
     * Stops everything the service started: receivers, handlers, timers, the overlay window and
     * the EventBus subscription, in that order.
     */
    @Override
    public void onDestroy() {
        flashShown = false;
        edgeLightShown = false;

        // Clears the handlers' pending posts, the delayed lock launch included, before the screen
        // receiver is unregistered.
        unregisterReceivers();
        if (batteryReceiver != null) {
            unregisterReceiver(this.batteryReceiver);
        }
        unregisterReceiver(chargingReceiver);
        // Cancelled before the view is removed, so neither onFinish nor a timer tick runs against
        // a detached overlay.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        try {
            if (windowManager != null && overlayView != null) {
                windowManager.removeViewImmediate(overlayView);
                windowManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Guarded because unregistering a subscriber that is not registered throws.
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Sticky and delivered on the main thread, so the shimmer views can be updated directly here.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ColorEvent event) {

        try {
            BlockerPrefs settings = new BlockerPrefs(this);
            if (event != null) {

                // Stored settings are the base; each non-zero event field overrides one of them,
                // and a zero value keeps the setting.
                int primaryColor = settings.getEdgeCornerColor1();
                int secondaryColor = settings.getEdgeCornerColor2();
                long shimmerSpeed = settings.getEdgeCornerSpeed();
                float alpha = settings.getEdgeCornerOpacity();
                alpha = alpha * 1.0f / 100.0f;

                if (event.getOpacity() != 0) {
                    // Event opacity is a percentage as well; 60 becomes 0.6.
                    alpha = event.getOpacity() * 1.0f / 100.0f;
                }

                if (event.getPrimaryColor() != 0) {
                    primaryColor = event.getPrimaryColor();
                }
                // With the gradient off, the highlight is transparent whatever colour the event
                // carries.
                if (!settings.isGradEnabled()) {
                    secondaryColor = getResources().getColor(R.color.transparent);
                } else if (event.getSecondaryColor() != 0) {
                    secondaryColor = event.getSecondaryColor();
                }


                shimmerBuilder = new Shimmer.ColorHighlightBuilder();
                shimmerBuilder.setBaseColor(primaryColor);
                shimmerBuilder.setHighlightColor(secondaryColor);

                // An alpha of 0 leaves the shimmer builder's default alpha in place.
                if (alpha != 0.0f) {
                    shimmerBuilder.setBaseAlpha(alpha);
                    shimmerBuilder.setHighlightAlpha(alpha);
                }
                shimmerBuilder.setDuration(shimmerSpeed);

                // Uses shimmerLayout from setupCornerView; this method catches only
                // Resources.NotFoundException.
                shimmerLayout.setShimmer(shimmerBuilder.build());


                // The radius is applied only when the event carries one.
                if (event.getRadius() != 0) {
                    strokeDrawable.setCornerRadius(event.getCornerRadius());
                }


            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each request goes through the notification first, then the first matching extra: serviceOff
     * stops the service, edgeCorner or edgeFlash starts that mode, and edgeStop removes whatever
     * overlay is up. After a sticky restart the intent is null; the extras check then throws
     * inside the try, and the call just returns START_STICKY.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {

            Log.i("checkIfRun", "onStartCommand: 000 ");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                showChannelNotification();
            } else {
                showNotification();
            }
            if (intent.getExtras() != null) {

                // Removes whichever overlay is showing and then stops the whole service.
                if (intent.getStringExtra("serviceOff") != null) {
                    switch (Objects.requireNonNull(intent.getStringExtra("serviceOff"))) {
                        case "serviceOff":

                            // Flash is checked first; if both flags were set, only the flash
                            // teardown runs here.
                            if (flashShown) {

                                try {
                                    if (uiHandler != null) {
                                        uiHandler.removeCallbacks(colorUpdater);
                                    }
                                    if (timer != null) {
                                        timer.cancel();
                                    }
                                    if (overlayView != null) {
                                        overlayView.setVisibility(View.GONE);
                                    }
                                    if (windowManager != null) {
                                        windowManager.removeViewImmediate(overlayView);
                                        windowManager = null;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                flashShown = false;
                            } else if (edgeLightShown) {
                                try {
                                    if (overlayView != null) {
                                        overlayView.setVisibility(View.GONE);
                                    }
                                    if (windowManager != null && overlayView != null) {
                                        windowManager.removeViewImmediate(overlayView);
                                        windowManager = null;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                edgeLightShown = false;
                                overlayStatus = 0;
                            }
                            stopSelf();
                            return START_STICKY;

                    }
                }


                // The three "edgeLight" blocks each match one value and return; edgeStop instead
                // falls through to the final return.
                if (intent.getStringExtra("edgeLight") != null) {
                    switch (Objects.requireNonNull(intent.getStringExtra("edgeLight"))) {
                        case "edgeCorner":

                            Log.i("checkIfRun", "onStartCommand: 111 ");
                            // The flash countdown is cancelled before teardown; otherwise its
                            // onFinish would later remove the corner overlay that now holds the
                            // shared fields.
                            if (flashShown) {
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                }
                                flashShown = false;

                                try {
                                    if (uiHandler != null) {
                                        uiHandler.removeCallbacks(colorUpdater);
                                    }
                                    if (timer != null) {
                                        timer.cancel();
                                    }
                                    if (overlayView != null) {
                                        overlayView.setVisibility(View.GONE);
                                    }
                                    if (windowManager != null) {
                                        windowManager.removeViewImmediate(overlayView);
                                        windowManager = null;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // A corner overlay already showing makes the request a no-op: its
                            // extras are not applied and the running countdown continues.
                            if (edgeLightShown) {
                                Log.i("checkIfRun", "onStartCommand: runnnnnnnnnnnnn ");
                            } else {
                                Log.i("checkIfRun", "onStartCommand: not runnnnn ");
                                startEdgeCorner(intent);
                            }
                            Log.i("checkIfRun", "onStartCommand: 222 ");

                            return START_STICKY;


                    }
                }


                if (intent.getStringExtra("edgeLight") != null) {
                    switch (Objects.requireNonNull(intent.getStringExtra("edgeLight"))) {
                        case "edgeFlash":
                            Log.i("checkIfRun", "onStartCommand: 333 ");
                            // Same as the corner request in reverse: cancel the corner countdown
                            // and remove that overlay before starting the flash.
                            if (edgeLightShown) {
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                }
                                edgeLightShown = false;
                                overlayStatus = 0;
                                try {
                                    if (overlayView != null) {
                                        overlayView.setVisibility(View.GONE);
                                    }
                                    if (windowManager != null && overlayView != null) {
                                        windowManager.removeViewImmediate(overlayView);
                                        windowManager = null;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // A flash already running ignores the new request and its extras.
                            if (flashShown) {
                                Log.i("checkIfRun", "onStartCommand: runnnn flash ");
                            } else {
                                Log.i("checkIfRun", "onStartCommand: not runnnnn flash");
                                startEdgeFlash(intent);
                            }
                            Log.i("checkIfRun", "onStartCommand: 333 ");
                            return START_STICKY;


                    }

                }


                if (intent.getStringExtra("edgeLight") != null) {
                    switch (Objects.requireNonNull(intent.getStringExtra("edgeLight"))) {
                        case "edgeStop":
                            // Cancelled before any view is removed. The service keeps running
                            // afterwards, unlike serviceOff.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            if (flashShown) {
                                try {
                                    if (uiHandler != null) {
                                        uiHandler.removeCallbacks(colorUpdater);
                                    }
                                    if (timer != null) {
                                        timer.cancel();
                                    }
                                    if (overlayView != null) {
                                        overlayView.setVisibility(View.GONE);
                                    }
                                    if (windowManager != null) {
                                        windowManager.removeViewImmediate(overlayView);
                                        windowManager = null;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                flashShown = false;
                            } else if (edgeLightShown) {
                                try {
                                    if (overlayView != null) {
                                        overlayView.setVisibility(View.GONE);
                                    }
                                    if (windowManager != null && overlayView != null) {
                                        windowManager.removeViewImmediate(overlayView);
                                        windowManager = null;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                edgeLightShown = false;
                                overlayStatus = 0;
                            }


                    }

                }
            }
        } catch (Exception e) {
            Log.i("checkIfRun", "onStartCommand: 333 " + e);
            e.printStackTrace();
        }

        return START_STICKY;
    }

    /**
     * Empties the queues of all three handlers, so no pending colour update, lock check or lock
     * launch runs afterwards, then unregisters the screen receiver. Errors, such as a receiver
     * that is not registered, are only logged.
     */
    private void unregisterReceivers() {

        try {
            if (screenReceiver != null) {

                if (uiHandler != null) {
                    uiHandler.removeCallbacksAndMessages(null);
                }

                if (overlayHandler != null) {
                    overlayHandler.removeCallbacksAndMessages(null);
                }

                if (lockHandler != null) {
                    lockHandler.removeCallbacksAndMessages(null);
                }

                unregisterReceiver(this.screenReceiver);
            }
        } catch (Exception e) {
            Log.i(TAG, "unregisterReceivers: error" + e.toString());
        }


    }

    /**
     * Posts the lock activity launch 500 ms later on a new main-thread handler, which
     * unregisterReceivers can clear.
     */
    private void showLockOverlay(Context context) {
        overlayHandler = new Handler();
        try {
            overlayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Set before the launch so batteryReceiver can close this lock on unplug when
                    // charge option 2 is selected.
                    prefs.setLockShowing(true);

                    Intent intent = new Intent(context, SinkLockActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // A service context has no task of its own, so starting an activity from it
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent);
                }
            }, 500);
        } catch (Exception e) {
            Log.i("showOverlay", "showLockOverlay: error" + e.toString());
            e.printStackTrace();
        }
    }



    /**
     * Sets an exact wakeup alarm that broadcasts to TimeDelayReceiver. The intent and request code
     * 1 are the same each time, so the PendingIntent matches and each call replaces the previous
     * alarm.
     */
    private void scheduleAlarm(Calendar calendarTime) {
        Log.d("hour", "alarm called");
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, TimeDelayReceiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_IMMUTABLE);
        // A time already past is moved to the same time on the next day.
        if (calendarTime.before(Calendar.getInstance())) {
            calendarTime.add(Calendar.DATE, 1);
        }
        alarmMgr.setExact(AlarmManager.RTC_WAKEUP, calendarTime.getTimeInMillis(), alarmIntent);
    }

    /**
     * Reads the sticky battery intent without registering a receiver and returns level / scale *
     * 100 as a float. For example, level 45 and scale 100 give 45.0. It returns 50 when user
     * battery mode is off or either extra is missing.
     */
    public float getBatteryPercent() {
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        float batteryLevel = 0;
        float batteryMax = 0;
        if (batteryIntent != null) {
            batteryLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            batteryMax = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }

        float percentLevel = 50;
        if (batteryLevel != -1 && batteryMax != -1 && prefs.isUserBattMode()) {
            percentLevel = (batteryLevel / batteryMax) * 100;
        }

        return percentLevel;
    }

    /**
     * Returns false only when the device reports both hardware back and home keys; any other
     * combination counts as soft keys.
     */
    public boolean hasSoftKeys() {
        boolean hasSoftwareKeys = true;
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);

        if (hasBackKey && hasHomeKey) {
            hasSoftwareKeys = false;
        } else {
            hasSoftwareKeys = true;
        }

        return hasSoftwareKeys;
    }

    /**
     * Decides whether to launch the lock. With user battery mode on, batteryLevel must first
     * exceed the stop level. Charge option 1 always shows the lock, option 2 shows it only while
     * charging, and any other value shows it only when not charging. For example, option 3 while
     * plugged in shows nothing.
     */
    public void showOverlayIfNeeded(Context context) {

        if (prefs.isUserBattMode()) {
            Log.i("helloIts", "[onReceive]Action OFF  battery Level = " + getBatteryPercent());
            // Compares the raw batteryLevel field, not getBatteryPercent; with a scale of 100 the
            // two agree.
            if (batteryLevel > prefs.getStopBatteryLevel()) {

                if (prefs.getChargOptions() == 1) {
                    showLockOverlay(context);
                } else if (prefs.getChargOptions() == 2) {

                    if (prefs.getChargingStatus()) {
                        showLockOverlay(context);

                    }
                } else {
                    if (!prefs.getChargingStatus()) {
                        showLockOverlay(context);

                    }

                }
            }
        } else {
            // Without battery mode there is no battery check, and only the charge option and
            // charging status decide.
            Log.i("helloIts", "[onReceive]Action OFF  battery Level = " + getBatteryPercent());
            if (prefs.getChargOptions() == 1) {
                showLockOverlay(context);
            } else if (prefs.getChargOptions() == 2) {

                if (prefs.getChargingStatus()) {
                    showLockOverlay(context);

                }
            } else {
                if (!prefs.getChargingStatus()) {
                    showLockOverlay(context);

                }

            }
        }

    }
}
