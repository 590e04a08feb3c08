/*
 * A notification listener that drives the edge-light effect and handles notification commands
 * broadcast inside the app. While the overlay is enabled, each posted notification starts a
 * PackageNotifyTask. That task rebuilds the list of user-installed packages plus the default SMS
 * app off the main thread, then back on it shows the edge light if the posting package is in the
 * list. CommandReceiver, registered in onCreate and unregistered in onDestroy, cancels one or all
 * notifications on request. ActiveNotificationsTask collects one active notification per package
 * through the static instance and hands the list to SinkOverlayFragment.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkServices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Telephony;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities.SinkOverlayFragment;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkEdgeLight.EdgeLightNotifier;

import app.blocker.prefs.BlockerPrefs;
import app.clock.ui.ClockInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public class SinkGetNotifyService extends NotificationListenerService {


    /// for edge light
    BlockerPrefs settings;
    EdgeLightNotifier edgeLight = new EdgeLightNotifier();
    /**
     * Emptied on the main thread before each new task and replaced as a whole by loadPackageNames.
     */
    ArrayList<String> packageNames;
    /**
     * Read once in onCreate and passed to showEdgeLight with every edge-light call.
     */
    static String defaultSmsPackage;
    private CommandReceiver commandReceiver;
    private Context appContext;
    private SharedPreferences prefs;
    PackageNotifyTask packageNotifyTask;
    /**
     * Replaced by a new list on each ActiveNotificationsTask run, filled on its worker thread and
     * read in its onPostExecute.
     */
    public static ArrayList<ClockInfo> activeNotifications;
    /**
     * False while an ActiveNotificationsTask runs: onPreExecute clears it and onPostExecute sets
     * it again. It starts as true.
     */
    public static boolean notificationsReady = true;
    /**
     * Set in onCreate. ActiveNotificationsTask reads active notifications through it.
     */
    public static SinkGetNotifyService instance;
    /**
     * True between onListenerConnected and onListenerDisconnected, that is, while the system has
     * the listener bound.
     */
    public static boolean listenerConnected;

    /**
     * Runs on the background thread. It lists installed packages, keeps those without FLAG_SYSTEM,
     * and puts the default SMS package first whether or not it is a system app, so a preinstalled
     * messaging app can still trigger the edge light.
     */
    private void loadPackageNames() {
        List<PackageInfo> packList = appContext.getPackageManager().getInstalledPackages(0);
        // Filled apart and put in place whole, so the main thread's clear never meets these adds.
        ArrayList<String> names = new ArrayList<>();

        names.add(Telephony.Sms.getDefaultSmsPackage(appContext));

        for (int i = 0; i < packList.size(); i++) {
            PackageInfo packInfo = packList.get(i);
            if ((packInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                names.add(packInfo.packageName);

            }
        }
        packageNames = names;
    }


    /**
     * Records under ENABLE_NOTI in the GLANCE_PLUS preferences whether this service is alive.
     * apply writes asynchronously, and any failure is only printed.
     */
    private void setNotifyEnabled(boolean enabled) {
        try {
            prefs = this.getSharedPreferences("GLANCE_PLUS", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = prefs.edit();

            editor.putBoolean("ENABLE_NOTI", enabled);

            editor.apply();
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        settings = new BlockerPrefs(this);
        // Marks the listener as running in BlockerPrefs; onDestroy clears the flag.
        settings.setNLServiceRunning(true);

        appContext = this.getApplicationContext();
        commandReceiver = new CommandReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.noti.NOTIFICATION_LISTENER_SERVICE");
        instance = this;
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so it only receives
        // broadcasts from this app. Older releases lack that flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(commandReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(commandReceiver, filter);
        }
        setNotifyEnabled(true);
        // Starts empty so onNotificationPosted can clear it before any task has filled it.
        packageNames = new ArrayList<>();
        defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(this);

    }

    @Override
    public void onDestroy() {

        if (settings != null) {
            settings.setNLServiceRunning(false);
        }

        // Matches the registration in onCreate, because unregistering a receiver that is not
        // registered throws.
        this.unregisterReceiver(commandReceiver);
        setNotifyEnabled(false);

        super.onDestroy();
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        listenerConnected = true;
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        listenerConnected = false;
    }

    /**
     * Each post first broadcasts the "list" command to CommandReceiver. With the overlay enabled,
     * the package list is emptied and any earlier PackageNotifyTask is cancelled before a new one
     * starts. A cancelled AsyncTask never reaches onPostExecute, so when posts arrive close
     * together only the newest is checked for the edge light.
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);

        try {
            Intent intent = new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE");
            intent.putExtra("command", "list");
            SinkGetNotifyService.this.sendBroadcast(intent);


            if (settings != null && settings.isAmoledEnabled()) {


                if (packageNames != null) {
                    packageNames.clear();
                }

                if (packageNotifyTask != null) {
                    packageNotifyTask.cancel(true);
                    packageNotifyTask = null;
                }

                packageNotifyTask = new PackageNotifyTask(this, sbn);
                packageNotifyTask.execute();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * A removal only broadcasts the "list" command and leaves the package list and edge light
     * alone.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
        Intent intent = new Intent("com.noti.NOTIFICATION_LISTENER_SERVICE");
        intent.putExtra("command", "list");
        SinkGetNotifyService.this.sendBroadcast(intent);
    }

    @Override
    public void onNotificationRankingUpdate(RankingMap rankingMap) {
        super.onNotificationRankingUpdate(rankingMap);
    }


    /**
     * A static nested class that holds the service through a WeakReference, so a pending task does
     * not keep a destroyed service reachable.
     */
    private static class PackageNotifyTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<SinkGetNotifyService> serviceRef;
        StatusBarNotification statusBarNotification;

        PackageNotifyTask(SinkGetNotifyService service, StatusBarNotification notification) {
            serviceRef = new WeakReference<>(service);
            statusBarNotification = notification;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        /**
         * Runs loadPackageNames off the main thread, since it queries every installed package.
         */
        @Override
        protected Void doInBackground(Void... voids) {

            SinkGetNotifyService service = serviceRef.get();
            service.loadPackageNames();
            return null;
        }

        /**
         * Back on the main thread, compares the posting package with each collected name. On a
         * match, when edge light or notifications are enabled and the package is not this app, it
         * calls showEdgeLight with 0 and the default SMS package. Errors are printed.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            SinkGetNotifyService service = serviceRef.get();
            try {
                ArrayList<String> packagesNotify = service.packageNames;

                for (String pkg : packagesNotify) {
                    if (statusBarNotification.getPackageName().equals(pkg)) {


                        try {

                            if (service.settings.isEdgeLightEnabled() || service.settings.isNotificationEnabled()) {
                                if (!pkg.equals(service.getPackageName())) {
                                    service.edgeLight.showEdgeLight(service, statusBarNotification, service.settings, 0, defaultSmsPackage);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Handles the app-internal "command" extra without regard to case. "clearnoti" cancels one
     * notification, "clearallnoti" cancels all active ones, and "list" is only logged. A missing
     * command is logged and ignored.
     */
    class CommandReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                if (intent.getStringExtra("command") == null) {
                    Log.i("iaminq", "New Notification Service command = null ");

                } else {

                    String command = intent.getStringExtra("command");

                    Objects.requireNonNull(command);
                    if (command.equalsIgnoreCase("clearnoti")) {
                        //cancel notification
                        String packName = intent.getStringExtra("packagerNoti");

                        // From Lollipop, idNotyRemove is used as the notification key. Earlier
                        // releases parse it as an integer id and cancel by package with no tag,
                        // and a non-numeric id lands in the catch below.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            SinkGetNotifyService.this.cancelNotification(intent.getStringExtra("idNotyRemove"));
                        } else {

                            String notificationId = intent.getStringExtra("idNotyRemove");
                            Objects.requireNonNull(notificationId);

                            SinkGetNotifyService.this.cancelNotification(packName, null, Integer.parseInt(notificationId));


                        }

                    } else {
                        if (command.equalsIgnoreCase("list")) {
                            Log.i("iaminn", "New Notification Service packNoty = GetObjectNotiAsyn()");

                        } else {

                            if (command.equalsIgnoreCase("clearallnoti")) {

                                SinkGetNotifyService.this.cancelAllNotifications();

                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.i("iaminq", "New Notification Service packNoty = ERRORRRR" + e.toString());

            }

        }

    }


    /**
     * Reads notifications through the static instance, so it depends on onCreate having run. A
     * null instance throws inside the try and is only logged.
     */
    public static class ActiveNotificationsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            if (!isCancelled()) {

                NotificationCollector collector = new NotificationCollector();

                activeNotifications = new ArrayList<>();
                HashSet<String> seenPackages = new HashSet<>();
                try {
                    for (StatusBarNotification notification : instance.getActiveNotifications()) {

                        // HashSet.add returns false for a package already seen, so only the first
                        // notification per package is collected. For example, two chats from one
                        // app and one mail give two entries.
                        if (seenPackages.add(notification.getPackageName())) {

                            collector.collectNotification(instance, notification, activeNotifications);
                        }

                    }


                } catch (Exception e) {
                    Log.i("GetNotifyService", "doInBackground: error" + e.toString());
                    e.printStackTrace();
                }

            }
            return null;
        }

        /**
         * Runs on the main thread. It marks the list ready and, if a SinkOverlayFragment instance
         * exists, passes it the collected notifications.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            notificationsReady = true;
            if (SinkOverlayFragment.getInstance() != null) {
                try {

                    SinkOverlayFragment.getInstance().showNotifications(activeNotifications);


                } catch (Exception e) {
                    Log.i("GetNotifyService", "doInBackground: error" + e.toString());
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            notificationsReady = false;
            super.onPreExecute();
            Log.i("iaminnp", "notiiiiiii onPreExecute()");

        }
    }


}
