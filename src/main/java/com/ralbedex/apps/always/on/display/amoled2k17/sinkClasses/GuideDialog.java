/*
 * Shows a dialog of captioned guide pictures that slide by themselves, plus a button that leaves
 * the app for a settings or helper screen. The manufacturer string that is passed in picks both
 * the picture set and where that button goes. onCreate sets the layout before initViews wires the
 * two clickable views and calls setupGuides, which fills the list, binds the pager and indicator
 * and starts the timed advance. The timed runnable and the page listener share pageIndex, so a
 * manual swipe moves the next automatic step along from the page the user chose.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.ralbedex.apps.always.on.display.amoled2k17.R;
import app.ui.adapter.SlidePagerAdapter;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class GuideDialog extends Dialog implements View.OnClickListener {

    public Activity activity;
    String manufacturer;
    ViewPager pager;
    boolean settingsOnSecondPage;
    /**
     * Zero-based page shown by the pager. The auto-advance runnable increments it and
     * onPageSelected overwrites it, so both paths share one position.
     */
    final int[] pageIndex = {0};
    Button openSettingsButton;
    ArrayList<GuideItem> guideItems = new ArrayList<>();
    /**
     * manufacturer must not be null, since setupGuides and openSecuritySettings call
     * equalsIgnoreCase on it. settingsOnSecondPage reveals the button on the second page and,
     * outside the first manufacturer case, selects this app's system details screen.
     */
    public GuideDialog(Activity activity, String manufacturer,boolean settingsOnSecondPage) {
        super(activity);
        this.activity = activity;
        this.manufacturer = manufacturer;
        this.settingsOnSecondPage = settingsOnSecondPage;
    }
    /**
     * Must run after setContentView, because every findViewById here and in setupGuides searches
     * the dialog's content. The exit image is forced visible and raised so it stays clickable
     * above the pager.
     */
    private void initViews() {
        openSettingsButton = findViewById(R.id.btnOpenSettings);
        ImageView imgExit = findViewById(R.id.imgExit);
        imgExit.setVisibility(View.VISIBLE);
        imgExit.bringToFront();
        openSettingsButton.setOnClickListener(this);
        imgExit.setOnClickListener(this);
        setupGuides();
    }

    /**
     * getPackageInfo throws NameNotFoundException when no such package exists, and that becomes
     * false.
     */
    private boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * There are three outcomes. In the first manufacturer case the helper app is launched only if
     * it is installed, otherwise nothing happens. Elsewhere, if the other helper package is
     * installed and settingsOnSecondPage is set, this app's system details screen opens. In every
     * remaining case a launch of that package is tried without a check. Any exception from a start
     * is logged, and onClick still closes the dialog.
     */
    private void openSecuritySettings() {
        PackageManager packageManager = activity.getPackageManager();
        if (manufacturer.equalsIgnoreCase("infinix")){
            if (isPackageInstalled("com.transsion.phonemaster", packageManager)){
                Log.d("infinixTesting", "isInstalled");
                try {
                    Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.transsion.phonemaster");
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("infinixTesting","Error : "+e.getMessage());
                }
            }
        } else {
            if (isPackageInstalled("com.miui.securitycenter", packageManager) && settingsOnSecondPage) {
                Log.d("infinixTesting", "isInstalled");
                try {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // Builds a package-scheme URI for this app's own package, the data form
                    // ACTION_APPLICATION_DETAILS_SETTINGS expects.
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("infinixTesting", "Error : " + e.getMessage());
                }
            } else{
            try {
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.miui.securitycenter");
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("infinixTesting", "Error : " + e.getMessage());
            }
            }
        }

    }

    /**
     * Picks one of four caption sets by case-insensitive match. There are four pages for the first
     * case and for the fallback, two for the second, and three with empty titles for the third.
     * The list must be complete before it is handed to the adapter below.
     */
    private void setupGuides() {
        if (manufacturer.equalsIgnoreCase("infinix")) {
            guideItems.add(new GuideItem(R.drawable.guide_img1, "Click on \n Me",
                    "Select 'Me' to open settings of Phone Master Cleaner App"));
            guideItems.add(new GuideItem(R.drawable.guide_img2, "Select \n Settings", "Select settings to open protected apps."));
            guideItems.add(new GuideItem(R.drawable.guide_img3, "Select \n Protected Apps", "Select Protected apps to enable Always on display App"));
            guideItems.add(new GuideItem(R.drawable.guide_img4, "Allow \n Always on Display", "Allow Always on Display for protected apps."));
        } else
        if (manufacturer.equalsIgnoreCase("redmiappinfo")) {
            guideItems.add(new GuideItem(R.drawable.red_info1, "Click on \n Setting Icon",
                    "Select other permission to enable permissions"));
            guideItems.add(new GuideItem(R.drawable.red_info2, "Select \n Boost speed", "enable denied permissions here to work this app properly"));
        }
        else{
           if (manufacturer.equalsIgnoreCase("oppo")){
               guideItems.add(new GuideItem(R.drawable.oppo_1, "",
                       "Go to Recents and drag your app from bottom to top"));
               guideItems.add(new GuideItem(R.drawable.oppo_2, "", "when you drag three options will appear in recents"));
               guideItems.add(new GuideItem(R.drawable.oppo_3, "", "click on lock icon your app will get pin and will work perfect"));
           }else {
                guideItems.add(new GuideItem(R.drawable.red_guid1, "Click on \n Setting Icon",
                        "Select icon in the top right cornor"));
                guideItems.add(new GuideItem(R.drawable.red_guid2, "Select \n Boost speed", "Select Boost speed to open Lock apps."));
                guideItems.add(new GuideItem(R.drawable.red_guid3, "Select \n Lock Apps", "Select Lock apps to enable Always on Display App"));
                guideItems.add(new GuideItem(R.drawable.red_guid4, "Enable \n Always on Display", "Allow Always on Display for Lock apps."));
           }
        }

        SlidePagerAdapter adapter = new SlidePagerAdapter(activity, guideItems);
        pager = findViewById(R.id.pager);
        pager.setAdapter(adapter);
        CircleIndicator indicator = findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        // Advances one page every 3000 ms, from the last page back to the first. Once the
        // dialog is gone the pager is detached and the repost never runs.
        final Runnable autoAdvance = new Runnable() {
            @Override
            public void run() {
                // Wraps after the last page. With four items, index 3 becomes 4, which equals the
                // size, so it resets to 0 and the pager returns to the first page.
                if (++pageIndex[0] == guideItems.size()) {
                    pageIndex[0] = 0;
                }
                pager.setCurrentItem(pageIndex[0], true);
                pager.postDelayed(this, 3000);
            }
        };

        // The first step is queued on a new Handler bound to this thread's looper, and later steps
        // are reposted through the pager's own queue.
        new Handler().postDelayed(autoAdvance, 3000);
        // Positions are zero-based, so position+1 == 2 is the second page and position+1 == 4 is
        // the fourth. This callback only reveals the button, and hiding is left to onPageScrolled.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageIndex[0] = position;
                if (position+1 == 2 && settingsOnSecondPage) {
                    openSettingsButton.setVisibility(View.VISIBLE);
                }
                if (position+1 == 4) {
                    openSettingsButton.setVisibility(View.VISIBLE);
                }
            }

            // Called repeatedly during a scroll with the leftmost visible page. Example: mid-swipe
            // from the second page to the third reports position 1, so the button stays until the
            // third page takes over.
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                Log.d("viewPagerTesting","IndicatorScrolled :"+position+"1");
                if (position+1 == 4) {
                    openSettingsButton.setVisibility(View.VISIBLE);

                } else if (position+1 == 2 && settingsOnSecondPage)
                {
                    openSettingsButton.setVisibility(View.VISIBLE);
                } else {
                    openSettingsButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * The dialog closes after any click. For the settings button, the outside screen is started
     * first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOpenSettings:
                openSecuritySettings();
                break;
            case R.id.imgExit:
                dismiss();
                break;
        }
        dismiss();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.guide_dialoge);
        initViews();
    }
}
