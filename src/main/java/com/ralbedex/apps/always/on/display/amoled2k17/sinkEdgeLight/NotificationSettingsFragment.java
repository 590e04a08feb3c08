/*
 * Lists installed apps that lack the system flag, plus the default SMS app and, for two stock
 * messaging packages, a "Phone Calls" entry, marking those that already have a stored AppSetting.
 * Creating the view observes the view model's settings; the first emission starts an AppLoadTask,
 * which builds appList through loadApps on a worker thread and then attaches an AppAdapter through
 * setupAdapter on the main thread. The adapter calls back through the EdgeLightCallback methods,
 * which write changes to the view model. loadCount lets only one emission per view trigger a load,
 * and the lifecycle methods cancel the task and take the overlay views out of windowManager.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkEdgeLight;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralbedex.apps.always.on.display.amoled2k17.R;
import com.ralbedex.apps.always.on.display.amoled2k17.customRoomDatabase.AppSetting;
import com.ralbedex.apps.always.on.display.amoled2k17.customRoomDatabase.ClockViewModel;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkEdgeLight.sink_achievement.SinkSinkAchievementView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NotificationSettingsFragment extends Fragment implements EdgeLightCallback {
    private RecyclerView recyclerView;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment;
     * onStop uses it only to drop hideRunnable.
     */
    Handler handler = new Handler();
    View overlayView;
    SinkSinkAchievementView achievementView;
    Runnable hideRunnable;
    WindowManager windowManager;
    private ArrayList<AppItem> appList;
    AppLoadTask loadTask;
    /**
     * Counts settings emissions since the current view was created; only the first one loads the
     * list.
     */
    int loadCount = 0;
    ClockViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_notification_settings_, container, false);
        // recyclerView must be bound before observeApps, because the load it starts ends in
        // setupAdapter, which uses recyclerView.
        bindViews(v);
        try {
            observeApps();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }


    @Override
    public void onDestroy() {
        if (loadTask != null) {


            // cancel(true) may interrupt the worker thread, and a cancelled AsyncTask skips
            // onPostExecute, so setupAdapter does not run on a finished fragment.
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Resetting lets the next view's first emission load the list again; LiveData hands a new
        // observer its current value, so that emission comes without any database change.
        loadCount = 0;
        if (loadTask != null) {

            loadTask.cancel(true);
        }
        super.onDestroyView();
    }


    @Override
    public void onPause() {

        try {
            if (overlayView != null) {
                if (overlayView.isShown()) {
                    overlayView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (overlayView != null){
                // removeViewImmediate throws if the view is not attached to the window, which the
                // catch absorbs.
                windowManager.removeViewImmediate(overlayView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();

    }

    private void loadApps(List<AppSetting> apps) {
        List<PackageInfo> packages;
        // A one-element array that holds the package being examined in each loop pass.
        final PackageInfo[] packageInfo = new PackageInfo[1];
        ApplicationInfo applicationInfo;
        try {
            // requireNonNull throws a NullPointerException once the fragment is detached, which
            // the outer catch absorbs.
            packages = Objects.requireNonNull(getActivity()).getPackageManager().getInstalledPackages(0);
            appList = new ArrayList<>();
            appList.clear();
            String defaultPackage = Telephony.Sms.getDefaultSmsPackage(getActivity());
            AppItem smsItem;
            for (int i = 0; i < packages.size(); i++) {
                packageInfo[0] = packages.get(i);
                applicationInfo = packageInfo[0].applicationInfo;
                // Only apps without FLAG_SYSTEM come through here, except the default SMS app,
                // which the separate block below adds instead.
                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !packageInfo[0].packageName.equals(defaultPackage)) {
                    try {
                        final AppItem item = new AppItem();
                        item.setName(applicationInfo.loadLabel(getActivity().getPackageManager()).toString());
                        item.setPackageName(packageInfo[0].packageName);
                        item.setIcon(packageInfo[0].applicationInfo.loadIcon(getActivity().getPackageManager()));
                        item.setSelected(0);
                        // Every stored setting is compared, so if two share a package name the
                        // later one's values win: primary 5 then 7 leaves the item with 7.
                        if (apps.size() > 0) {
                            for (AppSetting e : apps) {
                                if (e.packageName.equals(packageInfo[0].packageName)) {
                                    item.setSelected(1);
                                    item.setPrimaryValue(e.primaryValue);
                                    item.setSecondaryValue(e.secondaryValue);
                                }
                            }
                        }

                        appList.add(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


            // The default SMS app is listed separately, with a phone call entry next to the stock messaging apps
            final ApplicationInfo smsAppInfo = getActivity().getPackageManager().getApplicationInfo(defaultPackage, 0);
            smsItem = new AppItem();
            AppItem phoneCallItem = new AppItem();
            smsItem.setName(getActivity().getPackageManager().getApplicationLabel(smsAppInfo).toString());
            smsItem.setPackageName(defaultPackage);
            smsItem.setIcon(getActivity().getPackageManager().getApplicationIcon(smsAppInfo));
            smsItem.setSelected(0);
            if (apps.size() > 0) {
                for (AppSetting e : apps) {
                    if (e.packageName.equals(defaultPackage)) {
                        smsItem.setSelected(1);
                        smsItem.setPrimaryValue(e.primaryValue);
                        smsItem.setSecondaryValue(e.secondaryValue);
                    }
                }
            }
            phoneCallItem.setName("Phone Calls");
            phoneCallItem.setPackageName(AppAdapter.PHONE_CALLS);
            phoneCallItem.setIcon(getActivity().getResources().getDrawable(R.drawable.ic_phoneico));

            // Inserting at positions 1 and 2 turns [A, B, C] into [A, sms, phone, B, C]; it needs
            // at least one app already in the list, since add(1, ...) on an empty list throws an
            // IndexOutOfBoundsException, which this catch does not take.
            if (smsItem.getPackageName().equals("com.android.mms") || smsItem.getPackageName().equals("com.google.android.apps.messaging")) {
                appList.add(1, smsItem);
                appList.add(2, phoneCallItem);
            } else {
                // For any other default SMS app, only the SMS entry is added, at the end, and no
                // phone call entry.
                appList.add(smsItem);
                Log.d("facebbok", "ohters");
            }
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            // A NullPointerException comes from getActivity() once the screen is left mid-load.
            e.printStackTrace();
        }


    }

    private void setupAdapter() {
        try {
            // Runs on the main thread from onPostExecute; registering this fragment as the
            // callback routes the adapter's edits to the methods below.
            AppAdapter adapter = new AppAdapter(getActivity(), appList);
            // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
            // relayout of itself.
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
            adapter.setCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void observeApps() {
        // Scoped to this fragment, so the view model outlives view recreation while the fragment
        // lives.
        viewModel = new ViewModelProvider(this).get(ClockViewModel.class);
        if (getActivity() != null) {
            // Tied to the view lifecycle, the observer is removed when the view is destroyed,
            // matching the loadCount reset in onDestroyView.
            viewModel.getSettings().observe(getViewLifecycleOwner(), new Observer<List<AppSetting>>() {
                @Override
                public void onChanged(List<AppSetting> settings) {
                    loadCount++;
                    // Later emissions only raise the count, so the list built for this view is not
                    // rebuilt.
                    if (loadCount == 1) {
                        loadTask = new AppLoadTask(NotificationSettingsFragment.this, settings);
                        loadTask.execute();
                    }
                }
            });

        }


    }


    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);


    }

    @Override
    public void updateSecondaryColor(String packageName, int color, int opacity) {
        try {
            // getApplicationInfo throws for a package that is not installed, so the view model is
            // updated only for installed packages. addApp and updatePrimaryColor follow the same
            // rule.
            getActivity().getPackageManager().getApplicationInfo(packageName, 0);
            viewModel.updateSecondaryValue(packageName, color);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onStop() {

        try {
            if (handler != null) {
                // Drops any pending hideRunnable so it cannot act after the fragment stops.
                handler.removeCallbacks(hideRunnable);

            }
            // If overlayView is null this throws, and the catch skips achievementView as well.
            if (overlayView.getVisibility() == View.VISIBLE) {
                overlayView.setVisibility(View.GONE);
            }
            if (achievementView.getVisibility() == View.VISIBLE) {
                achievementView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            Log.d("onStop", "onStop: " + e.getMessage());
            e.printStackTrace();
        }
        try {
            // If removing overlayView throws, achievementView is not removed either.
            windowManager.removeViewImmediate(overlayView);
            windowManager.removeViewImmediate(achievementView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onStop();
    }

    @Override
    public void removeApp(String packageName) {
        try {
            // Unlike addApp and the color updates, the delete is not gated on the package being
            // installed.
            viewModel.deleteByName(packageName);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addApp(AppSetting setting) {
        try {
            getActivity().getPackageManager().getApplicationInfo(setting.packageName, 0);
            viewModel.insert(setting);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updatePrimaryColor(String packageName, int color, int opacity) {

        try {
            getActivity().getPackageManager().getApplicationInfo(packageName, 0);
            viewModel.updatePrimaryValue(packageName, color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Being static with a WeakReference, the task holds no strong reference to the fragment while
     * it runs.
     */
    private static class AppLoadTask extends AsyncTask<Void, Void, Void> {
        private final WeakReference<NotificationSettingsFragment> fragmentRef;
        List<AppSetting> apps;

        AppLoadTask(NotificationSettingsFragment fragment, List<AppSetting> settings) {
            fragmentRef = new WeakReference<>(fragment);
            apps = settings;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Runs on a worker thread, so loadApps fills appList off the main thread.
            fragmentRef.get().loadApps(apps);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after doInBackground, so the adapter is attached only once
            // appList is built.
            fragmentRef.get().setupAdapter();
        }
    }


}
