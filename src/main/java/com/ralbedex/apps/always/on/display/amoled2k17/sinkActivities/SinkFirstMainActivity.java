/*
 * Drives the home screen. It applies the saved language, then builds the clock cards, side drawer,
 * toolbar, a native ad and an exit dialog that doubles as a four-slot app promotion panel. It
 * gates the overlay service behind the phone-state and draw-over-apps permissions. The power
 * switch reads and writes the enabled flag in BlockerPrefs: it starts the service when both
 * permissions are present, and it stops the service through a confirmation dialog. Permission
 * results either reopen OverlayPermissionDialog or dismiss it and start the service, and onResume
 * restarts the service when the flag is set but it is not running. Promotion names, links and
 * icons are refreshed from a Firestore document on each resume, into views that initAdDialog must
 * already have created.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.ralbedex.apps.always.on.display.amoled2k17.R;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses.GuideDialog;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkClasses.OverlayPermissionDialog;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkEdgeLight.SinkEdgeLightActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkMainClocks.SinkAnalogClockActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkMainClocks.SinkCalendClockActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkMainClocks.SinkDigitalClockActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkMainClocks.SinkEmojisClockActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkMainClocks.SinkPicClockActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkMainClocks.SinkPictureClockActivity;
import com.ralbedex.apps.always.on.display.amoled2k17.sinkServices.SinkServiceOverlay;

import app.overlay.AutoStartHelper;
import app.blocker.prefs.BlockerPrefs;

import java.util.Locale;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * Registered in onCreate as the drawer's item listener; of the Animation.AnimationListener
 * callbacks, only the end callback does anything, and it only logs.
 */
public class SinkFirstMainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, Animation.AnimationListener {
    TextView caClockSubText, caClockText, edClockSubText, edClockText, exitText, cancelText, emClockText, emClockSubText;
    TextView dgClockText, alClockText, dgClockSubText, alClockSubText, ptClockText, ptClockSubText;
    /**
     * Holds whichever maker guide dialog was opened last; each help tap replaces it with a new
     * instance.
     */
    GuideDialog brandDialog;
    /**
     * backDialog is the exit dialog built by initAdDialog; the back button and a drawer item both
     * toggle it, and it stays null only if building it failed.
     */
    AlertDialog redmiDialog, backDialog;
    RelativeLayout adOneLayout, adTwoLayout, adThreeLayout, adFourLayout;
    /**
     * Single reference to the permission prompt; most callers check that it is null or hidden
     * before replacing it, so prompts do not stack on top of each other.
     */
    OverlayPermissionDialog overlayDialog;
    DrawerLayout drawer;
    ActionBarDrawerToggle drawerToggle;
    TextView toolbarHeading;
    /**
     * Views inside backDialog, found in initAdDialog and later filled by fetchAdsFromFirestore;
     * they are null until initAdDialog has run.
     */
    TextView adOneName, adTwoName, adThreeName, adFourName, adOneText, adTwoText, adThreeText, adFourText;
    ImageView adOneIcon, adTwoIcon, adThreeIcon, adFourIcon;
    FirebaseFirestore firestore;
    Toolbar toolbar;
    /**
     * Default promotion links, opened by the four ad slots until a successful Firestore fetch
     * overwrites them.
     */
    private String firstAdLink = "https://play.google.com/store/apps/details?id=com.example.app.one";
    private String secondAdLink = "https://play.google.com/store/apps/details?id=com.example.app.two";
    private String thirdAdLink = "https://play.google.com/store/apps/details?id=com.example.app.three";
    private String fourthAdLink = "https://play.google.com/store/apps/details?id=com.example.app.four";
    CardView cardDigital, cardAnalog, cardEdge, cardCalendar, cardPicture, cardEmoji;
    Typeface regularFont, boldFont;
    /**
     * Set only once a native ad has loaded, so onDestroy knows whether there is an ad to release.
     */
    TemplateView nativeAdView;
    AlertDialog rateUsDialog, secondaryDialog = null;
    ImageView privacyIcon, switchButton, previewImage;
    /**
     * Set when the notification listener settings screen is opened from the access prompt.
     */
    boolean notificationSettingsOpened;
    // Request code of the overlay permission screen
    private static int OVERLAY_REQUEST_CODE = 549;
    ImageView helpButton;
    AlertDialog offAmoledDialog = null, extraDialog = null, privacyDialog = null;
    int clockType;
    /**
     * Persistent flags and counters; created first in onCreate, and onStart, onResume and the
     * switch handlers use it without a null check.
     */
    BlockerPrefs prefs;
    /**
     * Locale code, replaced in onCreate by the one derived from the saved language name.
     */
    String language = "en";

    /**
     * Starts the overlay service, as a foreground service on API 26 and up, where the platform
     * expects the service to call startForeground soon after starting. Then it records the overlay
     * as enabled and shows the on image on the switch. It does not check whether the service is
     * already running; the switch handler and onResume do that before calling it.
     */
    @SuppressLint("ObsoleteSdkInt")
    private void startOverlayService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, SinkServiceOverlay.class));
        } else {
            startService(new Intent(this, SinkServiceOverlay.class));
        }
        prefs.setAmoledEnabled(true);
        Glide.with(SinkFirstMainActivity.this)
                .load(R.drawable.sink_alwaysnew_on).into(switchButton);
    }

    /**
     * Requests one native ad with the unit id from string resources. On load it hides the
     * placeholder text, shows the template and keeps it in nativeAdView so onDestroy can release
     * it. A missing string resource is caught, and then no ad is requested.
     */
    private void loadNativeAd() {
        try {
            AdLoader.Builder builder = new AdLoader.Builder(SinkFirstMainActivity.this, getResources().getString(R.string.adMob_native_test_id));
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    @SuppressLint("CutPasteId") TemplateView template = findViewById(R.id.my_template);
                    TextView adLoadText = findViewById(R.id.adPlaceText);
                    adLoadText.setVisibility(View.GONE);
                    nativeAdView = template;
                    template.setVisibility(View.VISIBLE);
                    template.setNativeAd(nativeAd);
                }
            });
            builder.build().loadAd(new AdRequest.Builder().build());
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The View parameter gives this method and Setting the signature that a layout onClick
     * attribute needs; the view itself is ignored.
     */
    public void Customization(View v) {
        Intent intent = new Intent(this, Customization.class);
        startActivity(intent);
    }

    public void Setting(View v) {
        Intent intent = new Intent(this, SinkCustomizeClock.class);
        startActivity(intent);
    }

    /**
     * Shows a custom prompt whose allow button opens the system notification listener settings;
     * the edge light card calls it when this package is not an enabled listener. Inflation or show
     * failures are logged, and then no prompt appears.
     */
    private void showNotificationAccessDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View dialogView = inflater.inflate(R.layout.notification_custom_dialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(SinkFirstMainActivity.this);
                builder.setCancelable(true);
                TextView allow = dialogView.findViewById(R.id.notificationAllow);
                ImageView quit = dialogView.findViewById(R.id.quit);
                try {
                    builder.setView(dialogView);
                    final AlertDialog newDialog = builder.create();
                    if (newDialog.getWindow() != null) {
                        newDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                    newDialog.show();
                    // Set after showing, which overrides the builder's cancelable flag, so only
                    // the quit or allow buttons close the prompt.
                    newDialog.setCancelable(false);
                    quit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            newDialog.dismiss();
                        }
                    });
                    allow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                            // NO_HISTORY keeps the settings screen out of the back stack once the
                            // user leaves it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            startActivity(intent);
                            notificationSettingsOpened = true;
                            newDialog.dismiss();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the privacy dialog at once and fills in its text later. A new thread runs
     * PrivacyPolicyLoader, which appends the asset into privacyTextString and posts
     * PrivacyTextSetter back to the main looper to set privacyTextView. Each call creates a new
     * dialog and stores it in privacyDialog, which onBackPressed and onDestroy dismiss.
     */
    private void showPrivacyPolicyDialog() {
        AlertDialog.Builder privacyBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = null;
        if (inflater != null) {
            try {
                dialogView = inflater.inflate(R.layout.sinkpolicy_dialog, null, false);
                if (dialogView != null) {
                    privacyBuilder.setView(dialogView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (dialogView != null) {
                final TextView privacyTextView = dialogView.findViewById(R.id.privacyData);
                final StringBuilder privacyTextString = new StringBuilder();
                // Started before the dialog is created. The loader holds the view of this dialog,
                // so the text lands here even when the dialog appears before reading ends.
                new Thread(new PrivacyPolicyLoader(this, privacyTextString, privacyTextView)).start();
                try {
                    privacyDialog = privacyBuilder.create();
                    if (privacyDialog.getWindow() != null) {
                        privacyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                TextView okay = dialogView.findViewById(R.id.privacyButton);
                if (privacyDialog != null && privacyDialog.isShowing()) {
                    privacyDialog.dismiss();
                } else if (privacyDialog != null) {
                    privacyDialog.show();
                }
                okay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        privacyDialog.dismiss();
                    }
                });
            }
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private boolean hasPhoneStatePermission() {
        return ContextCompat.checkSelfPermission(SinkFirstMainActivity.this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds a non-cancelable rating dialog. A Lottie animation plays first, and when it ends it
     * gives way to the star bar. The action button is enabled on the first rating change; its
     * label and its target both depend on whether the rating is above 3. Any failure while
     * building is logged, and then nothing is shown.
     */
    private void showRateUsDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View dialogView = inflater.inflate(R.layout.sinkrate_usdialog, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(SinkFirstMainActivity.this);
                builder.setCancelable(false);
                if (dialogView != null) {
                    try {
                        builder.setView(dialogView);
                        rateUsDialog = builder.create();
                        if (rateUsDialog.getWindow() != null) {
                            rateUsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                        ImageView topImage = dialogView.findViewById(R.id.rateTop);
                        ImageView cross = dialogView.findViewById(R.id.topCross);
                        // Moves the header image to the top of its parent's drawing order, so it
                        // is drawn over the dialog body.
                        topImage.bringToFront();
                        TextView allow = dialogView.findViewById(R.id.rateUsAllow);
                        TextView cancel = dialogView.findViewById(R.id.noThanks);
                        final MaterialRatingBar ratingStars = dialogView.findViewById(R.id.rateStars);
                        final LottieAnimationView lottieAnim = dialogView.findViewById(R.id.lottieStars);
                        lottieAnim.addAnimatorListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                lottieAnim.setVisibility(View.GONE);
                                ratingStars.setVisibility(View.VISIBLE);
                            }
                        });
                        cross.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rateUsDialog.dismiss();
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rateUsDialog.dismiss();
                            }
                        });
                        ratingStars.setOnRatingChangeListener(new MaterialRatingBar.OnRatingChangeListener() {
                            @Override
                            public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
                                allow.setBackgroundResource(R.drawable.sink_ratebackbut_on);
                                allow.setEnabled(true);
                                // The rating must be strictly above 3: a rating of 4 reads Rate
                                // Us, and a rating of exactly 3 reads Feedback.
                                if (rating > 3) {
                                    allow.setText("Rate Us");
                                } else {
                                    allow.setText("Feedback");
                                }
                            }
                        });
                        allow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (prefs != null) {
                                    // Recording the click stops the second-launch rating prompt in
                                    // onCreate from ever showing again.
                                    prefs.setRateUsClicked(true);
                                }
                                // Reads the bar again at click time, so the branch matches the
                                // label set by the last rating change.
                                if (ratingStars.getRating() > 3) {
                                    try {
                                        // The store listing for this package, built from
                                        // getPackageName.
                                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        // SENDTO with a mailto URI opens an email composer with
                                        // the subject and body prefilled. If no app can handle it,
                                        // the exception is caught and the dialog still closes.
                                        Uri uri = Uri.parse("mailto:feedback@mail.example" + "?subject=" + "Amoled Display" + "&body=" + "Type here");
                                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                                rateUsDialog.dismiss();
                            }
                        });
                        rateUsDialog.show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Back from the overlay permission screen with the permission granted
        if (requestCode == OVERLAY_REQUEST_CODE && Settings.canDrawOverlays(this)) {
            // With both permissions present, the service starts only while the prompt is still
            // showing. A result that arrives after the prompt was closed changes nothing but the
            // checked flag.
            if (hasPhoneStatePermission()) {
                if (overlayDialog != null && overlayDialog.isShowing()) {
                    overlayDialog.dismiss();
                    startOverlayService();
                    Glide.with(SinkFirstMainActivity.this)
                            .load(R.drawable.sink_alwaysnew_on).into(switchButton);
                }
            } else {
                // Phone state is still missing: the old prompt is replaced with a fresh
                // non-cancelable one, so that permission can be asked for next.
                overlayDialog.dismiss();
                overlayDialog = new OverlayPermissionDialog(SinkFirstMainActivity.this);
                overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                overlayDialog.setCancelable(false);
                overlayDialog.show();
            }
            // Marked as checked whenever overlay drawing is now allowed, whichever branch ran.
            prefs.setOverlayPermissionChecked(true);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        DrawerLayout currentDrawerLayout = findViewById(R.id.drawer_layout);
        if (id == R.id.nav_gallery) {
            try {
                showRateUsDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.nav_slideshow) {
            // Same toggle as onBackPressed: it shows the exit dialog, or hides it if it is open,
            // and finishes directly only when the dialog was never built.
            if (SinkFirstMainActivity.this.backDialog != null) {
                if (!backDialog.isShowing()) {
                    backDialog.show();
                } else {
                    backDialog.dismiss();
                }
            } else {
                this.finish();
            }
        } else if (id == R.id.nav_customization) {
            Intent intent = new Intent(this, Customization.class);
            startActivity(intent);
        } else if (id == R.id.nav_share) {
            try {
                // Shares this package's store listing link as plain text through a chooser.
                String shareBody = "https://play.google.com/store/apps/details?id=" + this.getPackageName();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.nav_send) {
            try {
                Intent browser = new Intent(Intent.ACTION_VIEW);
                // Opens the hosted privacy policy page in a browser; if no browser is installed,
                // the exception is caught.
                browser.setData(Uri.parse("https://apps.example/2022/12/privacypolicy.html"));
                startActivity(browser);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.settings_amoled) {
            Intent intent = new Intent(this, SinkCustomizeClock.class);
            startActivity(intent);
        } else if (id == R.id.faqs_drawer) {
            Intent intent = new Intent(this, SinkFaqsActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_memo) {
            Intent intent = new Intent(this, SinkMemoActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_clocks_list) {
            Intent intent = new Intent(this, SinkClocksListActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_picture_clock) {
            Intent intent = new Intent(this, SinkPictureClockActivity.class);
            startActivity(intent);
        }

        currentDrawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Help dialog for one device maker with two guide buttons. Each button opens a GuideDialog
     * with a different key and flag, and this dialog stays open underneath until quit is tapped.
     */
    private void showRedmiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SinkFirstMainActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.sink_design_redmi_dialog, null);
        builder.setView(dialogView);
        ImageView quit = dialogView.findViewById(R.id.dialog_exit);
        LinearLayout autostart = dialogView.findViewById(R.id.layout_autostart);
        LinearLayout show = dialogView.findViewById(R.id.layout_show);
        redmiDialog = builder.create();

        try {
            if (redmiDialog.getWindow() != null) {
                ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
                // InsetDrawable pads the transparent background by 20 pixels on every side, which
                // keeps the content off the screen edges.
                InsetDrawable inset = new InsetDrawable(back, 20);
                redmiDialog.getWindow().setBackgroundDrawable(inset);
                redmiDialog.setCancelable(false);
                redmiDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redmiDialog.dismiss();
            }
        });

        autostart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                brandDialog = new GuideDialog(SinkFirstMainActivity.this, "redmi", false);
                brandDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                brandDialog.setCancelable(false);
                brandDialog.show();
            }
        });

        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                brandDialog = new GuideDialog(SinkFirstMainActivity.this, "redmiappinfo", true);
                brandDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                brandDialog.setCancelable(false);
                brandDialog.show();
            }
        });
    }

    /**
     * Exact, case-sensitive match on Build.MANUFACTURER, so a maker string in a different case
     * returns false; the check in showOtherVendorDialog ignores case instead.
     */
    public static boolean isOppo() {
        return Build.MANUFACTURER.equals("OPPO");
    }

    public static boolean isXiaomi() {
        return Build.MANUFACTURER.equals("Xiaomi");
    }

    /**
     * Refreshes the four promotion slots of the exit dialog from one Firestore document. It is
     * skipped when offline, so the default or last fetched values stay. It runs on every onResume
     * and needs firestore and the ad views created in onCreate.
     */
    private void fetchAdsFromFirestore() {
        try {
            if (isNetworkConnected()) {
                // The collection and document names are fixed. The callback arrives later on the
                // main thread, possibly after the activity has begun finishing.
                firestore.collection("gpsAdsArea").document("gpsAdsList").get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        // Returns early if the activity is finishing, so no views are touched on a
                        // closing screen.
                        if (isFinishing())
                            return;
                        String status;
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document != null) {
                                if (document.exists()) {
                                    // Field keys must match the stored document exactly, including
                                    // the sec and forth spellings.
                                    firstAdLink = document.getString("firstAdLink");
                                    secondAdLink = document.getString("secAdLink");
                                    thirdAdLink = document.getString("thirdAdLink");
                                    fourthAdLink = document.getString("forthAdLink");
                                    // Each name gets an " (AD)" suffix; for example, a stored name
                                    // Foo shows as Foo (AD).
                                    adOneName.setText(document.getString("firstAdName") + " (AD)");
                                    adTwoName.setText(document.getString("secAdName") + " (AD)");
                                    adThreeName.setText(document.getString("thirdAdName") + " (AD)");
                                    adFourName.setText(document.getString("forthAdName") + " (AD)");
                                    // Checked again before any Glide call, since Glide.with
                                    // rejects a destroyed activity; each placeholder shows until
                                    // its URL loads.
                                    if (!isFinishing()) {
                                        Glide.
                                                with(SinkFirstMainActivity.this).load(document.getString("firstAdIconUrl"))
                                                .placeholder(R.drawable.first_ad_icon)
                                                .into(adOneIcon);
                                        Glide.
                                                with(SinkFirstMainActivity.this).load(document.getString("secAdIconUrl"))
                                                .placeholder(R.drawable.sec_ad_icon)
                                                .into(adTwoIcon);
                                        Glide.
                                                with(SinkFirstMainActivity.this).load(document.getString("thirdAdIconUrl"))
                                                .placeholder(R.drawable.third_ad_icon)
                                                .into(adThreeIcon);
                                        Glide.
                                                with(SinkFirstMainActivity.this).load(document.getString("forthAdIconUrl"))
                                                .placeholder(R.drawable.forth_ad_icon)
                                                .into(adFourIcon);
                                        // Raises the labels again so they stay drawn above the
                                        // icons.
                                        adOneText.bringToFront();
                                        adTwoText.bringToFront();
                                        adThreeText.bringToFront();
                                        adFourText.bringToFront();
                                    }
                                } else {
                                    status = "onComplete: Successful Db NULL = ";
                                    Log.i("firestoreDb", status);
                                }
                            }
                            // Logged after every successful task, including the missing-document
                            // case above.
                            status = "onComplete: Successful Db Outer = ";
                            Log.i("firestoreDb", status);
                        } else {
                            status = "onComplete: Not Successful = ";
                            Log.i("firestoreDb", status);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Exceptions thrown while starting the request are logged here; a failed request
            // itself arrives in the callback as an unsuccessful task.
            Log.i("firestoreDb", "onComplete: Error = " + e);
            e.printStackTrace();
        }
    }

    /**
     * Looks up the six clock card labels and applies the fonts, the first for titles and the
     * second for subtitles; regularFont and boldFont must be loaded before this runs.
     */
    private void initClockViews() {
        dgClockText = findViewById(R.id.dgClock);
        dgClockSubText = findViewById(R.id.dgClockSub);
        dgClockText.setTypeface(regularFont);
        dgClockSubText.setTypeface(boldFont);
        alClockText = findViewById(R.id.alClock);
        alClockSubText = findViewById(R.id.alClockSub);
        alClockText.setTypeface(regularFont);
        alClockSubText.setTypeface(boldFont);
        edClockText = findViewById(R.id.edClock);
        edClockSubText = findViewById(R.id.edClockSub);
        edClockText.setTypeface(regularFont);
        edClockSubText.setTypeface(boldFont);
        caClockText = findViewById(R.id.caClock);
        caClockSubText = findViewById(R.id.caClockSub);
        caClockText.setTypeface(regularFont);
        caClockSubText.setTypeface(boldFont);
        ptClockText = findViewById(R.id.ptClock);
        ptClockSubText = findViewById(R.id.ptClockSub);
        ptClockText.setTypeface(regularFont);
        ptClockSubText.setTypeface(boldFont);
        emClockText = findViewById(R.id.emClock);
        emClockSubText = findViewById(R.id.emClockSub);
        emClockText.setTypeface(regularFont);
        emClockSubText.setTypeface(boldFont);
    }

    /**
     * Help dialog whose allow button hands off to AutoStartHelper.showAutoStartDialog and then
     * closes; quit only closes.
     */
    private void showHuaweiDialog() {
        final Dialog dialog = new Dialog(SinkFirstMainActivity.this, R.style.CustomDialog);
        dialog.setContentView(R.layout.huawei_help_dialog);
        dialog.findViewById(R.id.huaweiallow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoStartHelper.showAutoStartDialog(SinkFirstMainActivity.this);
                dialog.cancel();
            }
        });
        dialog.findViewById(R.id.huaweiallowquit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Fallback help dialog for every other maker; its layout reuses the same button ids as the
     * previous one.
     */
    private void showOtherVendorDialog() {
        final Dialog dialog = new Dialog(SinkFirstMainActivity.this, R.style.CustomDialog);
        dialog.setContentView(R.layout.other_vendor_dialog);
        dialog.findViewById(R.id.huaweiallow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String url;
                    // Compares ignoring case: one maker name gets its own guide page and every
                    // other maker gets the general page. A missing browser is caught, and the
                    // dialog closes either way.
                    if (Build.MANUFACTURER.equalsIgnoreCase("Samsung")) {
                        url = "https://dontkillmyapp.com/samsung";
                    } else {
                        url = "https://dontkillmyapp.com/general";
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException activityNotFoundException) {
                    activityNotFoundException.printStackTrace();
                }
                dialog.cancel();
            }
        });
        dialog.findViewById(R.id.huaweiallowquit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Confirmation shown when the switch is tapped while the overlay is enabled. Allow turns the
     * switch image off and stops the service; cross and cancel only close the dialog.
     */
    private void showAmoledOffDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View dialogView = inflater.inflate(R.layout.sinkoff_amoleddialog, null);
                if (dialogView != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SinkFirstMainActivity.this);
                    builder.setCancelable(false);
                    TextView allow = dialogView.findViewById(R.id.allowOff);
                    TextView cancel = dialogView.findViewById(R.id.dismissOff);
                    ImageView cross = dialogView.findViewById(R.id.topCross);
                    try {
                        builder.setView(dialogView);
                        offAmoledDialog = builder.create();
                        if (offAmoledDialog.getWindow() != null) {
                            offAmoledDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (offAmoledDialog != null) {
                        offAmoledDialog.show();
                    }
                    // Final copy for the listeners, fixed to this dialog even if offAmoledDialog
                    // is reassigned later; it is null if creation failed, which each listener
                    // checks.
                    final AlertDialog shownDialog = offAmoledDialog;
                    cross.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (shownDialog != null) {
                                shownDialog.dismiss();
                            }
                        }
                    });
                    allow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (shownDialog != null) {
                                shownDialog.dismiss();
                            }
                            Glide.with(SinkFirstMainActivity.this)
                                    .load(R.drawable.sink_alwaysnew_off).into(switchButton);
                            stopOverlayService();
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (shownDialog != null) {
                                shownDialog.dismiss();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new BlockerPrefs(this);
        String chosenLanguage = prefs.getChooseLanguage();
        // Maps the saved language name to a locale code, ignoring case: english gives en, german
        // gives de, persian gives fa, and any other name gives ar. For example, German gives de.
        if (chosenLanguage.equalsIgnoreCase("english")) {
            language = "en";
        } else if (chosenLanguage.equalsIgnoreCase("german")) {
            language = "de";
        } else if (chosenLanguage.equalsIgnoreCase("persian")) {
            language = "fa";
        } else {
            language = "ar";
        }
        // The default locale and the base resources configuration are set before setContentView,
        // so the layout is inflated with strings for the chosen language.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.sinkact_firstmain);


        try {
            // Firestore and the exit dialog views must exist before onResume runs
            // fetchAdsFromFirestore.
            firestore = FirebaseFirestore.getInstance();
            loadNativeAd();

            initAdDialog();

            toolbar = findViewById(R.id.firstToolbar);
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            // Both fonts come from assets; initClockViews and the toolbar heading further down
            // need them.
            regularFont = Typeface.createFromAsset(getAssets(), "regular_n4.otf");
            boldFont = Typeface.createFromAsset(getAssets(), "regularn5.otf");

            // The counter stops at 3. Starting from 0, launches read 1, 2 and 3 and then stay at
            // 3, so the value equals 2 on exactly one launch.
            if (prefs.getLaunchCount() < 3) {
                prefs.setLaunchCount(prefs.getLaunchCount() + 1);
            }

            // On that second launch the rating prompt appears only if it was never clicked, phone
            // state is granted, and, from API 26, drawing over other apps is allowed.
            if (prefs.getLaunchCount() == 2) {
                if (!prefs.isRateUsClicked()) {
                    if (hasPhoneStatePermission() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || Settings.canDrawOverlays(this))) {
                        showRateUsDialog();
                    }
                }
            }


            privacyIcon = findViewById(R.id.privacyIco);
            privacyIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPrivacyPolicyDialog();
                }
            });
            cardDigital = findViewById(R.id.cardDg);
            cardAnalog = findViewById(R.id.cardAI);
            cardEdge = findViewById(R.id.cardEd);
            cardCalendar = findViewById(R.id.cardCl);
            cardPicture = findViewById(R.id.cardPt);
            cardEmoji = findViewById(R.id.cardEj);


            // Clock cards open their screens directly, and start failures are only logged.
            cardDigital.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(SinkFirstMainActivity.this, SinkDigitalClockActivity.class);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            cardAnalog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(SinkFirstMainActivity.this, SinkAnalogClockActivity.class);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Edge light needs three things, checked in this order: phone state, overlay drawing
            // from API 26, and notification listener access. The first one missing shows its
            // prompt and stops the click.
            cardEdge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasPhoneStatePermission()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (!Settings.canDrawOverlays(SinkFirstMainActivity.this)) {
                                if (overlayDialog == null || !overlayDialog.isShowing()) {
                                    overlayDialog = new OverlayPermissionDialog(SinkFirstMainActivity.this);
                                    overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    overlayDialog.setCancelable(false);
                                    overlayDialog.show();
                                }
                                return;
                            }
                        }
                        if (!isNotificationListenerEnabled()) {
                            showNotificationAccessDialog();
                            return;
                        }
                        try {
                            Intent intent = new Intent(SinkFirstMainActivity.this, SinkEdgeLightActivity.class);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Without phone state, the same OverlayPermissionDialog is shown, unless
                        // one is already on screen.
                        if (overlayDialog == null || !overlayDialog.isShowing()) {
                            overlayDialog = new OverlayPermissionDialog(SinkFirstMainActivity.this);
                            overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            overlayDialog.setCancelable(false);
                            overlayDialog.show();
                        }
                    }
                }
            });
            cardCalendar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(SinkFirstMainActivity.this, SinkCalendClockActivity.class);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            cardPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(SinkFirstMainActivity.this, SinkPicClockActivity.class);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            cardEmoji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        clockType = 5;
                        Intent intent = new Intent(SinkFirstMainActivity.this, SinkEmojisClockActivity.class);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            switchButton = findViewById(R.id.switch_button);
            helpButton = findViewById(R.id.help);
            previewImage = findViewById(R.id.preview);

            previewImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openLockScreen();
                }
            });

            switchButton.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("ObsoleteSdkInt")
                @Override
                public void onClick(View view) {
                    // The saved flag decides the action. When enabled, the tap opens the turn-off
                    // confirmation. When disabled, it runs the same permission checks as the edge
                    // card, without the listener check, and then turns the overlay on.
                    if (prefs.isAmoledEnabled()) {
                        showAmoledOffDialog();
                    } else {
                        if (hasPhoneStatePermission()) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                if (!Settings.canDrawOverlays(SinkFirstMainActivity.this)) {
                                    if (overlayDialog == null || !overlayDialog.isShowing()) {
                                        overlayDialog = new OverlayPermissionDialog(SinkFirstMainActivity.this);
                                        overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        overlayDialog.setCancelable(false);
                                        overlayDialog.show();
                                    }
                                    return;
                                }
                            }

                            // The on image shows at once, and the service starts only if it is not
                            // already running, because startOverlayService does not check.
                            Glide.with(SinkFirstMainActivity.this)
                                    .load(R.drawable.sink_alwaysnew_on).into(switchButton);
                            if (!isServiceRunning(SinkServiceOverlay.class)) {
                                startOverlayService();
                            }

                        } else {
                            if (overlayDialog == null || !overlayDialog.isShowing()) {
                                overlayDialog = new OverlayPermissionDialog(SinkFirstMainActivity.this);
                                overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                overlayDialog.setCancelable(false);
                                overlayDialog.show();
                            }
                        }
                    }
                }
            });

            initClockViews();

            toolbarHeading = findViewById(R.id.toolbar_heading);
            toolbarHeading.setTypeface(regularFont);

            drawer = findViewById(R.id.drawer_layout);
            drawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
            drawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.white));
            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            navigationView.setItemIconTintList(null);

            helpButton.setVisibility(View.VISIBLE);
            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first maker match wins: the first three checks each open their own
                    // guide, and any other maker gets the general dialog.
                    if (isXiaomi()) {
                        showRedmiDialog();
                    } else if (isInfinix()) {
                        brandDialog = new GuideDialog(SinkFirstMainActivity.this, "infinix", false);
                        brandDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        brandDialog.setCancelable(false);
                        brandDialog.show();
                    } else if (isOppo()) {
                        brandDialog = new GuideDialog(SinkFirstMainActivity.this, "oppo", false);
                        brandDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        brandDialog.setCancelable(false);
                        brandDialog.show();
                    } else if (isHuawei()) {
                        showHuaweiDialog();
                    } else {
                        showOtherVendorDialog();
                    }
                }
            });

            // Startup permission prompt: it shows when phone state is missing, or when phone state
            // is granted but overlay drawing is not allowed on API 26 and up.
            if (hasPhoneStatePermission()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!Settings.canDrawOverlays(this)) {
                        overlayDialog = new OverlayPermissionDialog(this);
                        overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        overlayDialog.setCancelable(false);
                        overlayDialog.show();
                        return;
                    }
                }
            } else {
                overlayDialog = new OverlayPermissionDialog(this);
                overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                overlayDialog.setCancelable(false);
                overlayDialog.show();
            }
        } catch (Exception e) {
            Log.i("SinkFirstMainActivity", "onCreate: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * True only when an active network exists and reports itself connected; the Firestore fetch is
     * skipped otherwise.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static boolean isHuawei() {
        return Build.MANUFACTURER.equals("HUAWEI");
    }

    /**
     * Matches the full manufacturer string exactly, case included.
     */
    public static boolean isInfinix() {
        return Build.MANUFACTURER.equals("INFINIX MOBILITY LIMITED");
    }


    @Override
    public void onAnimationEnd(Animation animation) {
        Log.i("SinkFirstMainActivity", "onAnimationEnd: Ended");
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * Opens the lock screen preview; the preview image's click listener calls it.
     */
    public void openLockScreen() {
        Intent intent = new Intent(this, SinkLockActivity.class);
        startActivity(intent);
    }

    /**
     * The secure setting holds the enabled listener components as one string. Any occurrence of
     * this package name in it counts as enabled, and a null setting counts as not enabled.
     */
    private boolean isNotificationListenerEnabled() {
        String enabledListeners = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        return enabledListeners != null && enabledListeners.contains(getPackageName());
    }

    /**
     * Turns the overlay off by sending the service a start intent with the serviceOff extra rather
     * than stopping it directly. The enabled flag is cleared at once, before the service has
     * handled the intent.
     */
    public void stopOverlayService() {
        Intent intent = new Intent(this, SinkServiceOverlay.class).putExtra("serviceOff", "serviceOff");
        startService(intent);
        prefs.setAmoledEnabled(false);
    }

    @Override
    protected void onResume() {
        // Each resume syncs the switch image with the saved flag, refreshes the promotions, and
        // restarts the service if the flag is on but the service is not running.
        if (prefs.isAmoledEnabled()) {
            Glide.with(SinkFirstMainActivity.this)
                    .load(R.drawable.sink_alwaysnew_on).into(switchButton);
        } else {
            Glide.with(SinkFirstMainActivity.this)
                    .load(R.drawable.sink_alwaysnew_off).into(switchButton);
        }
        fetchAdsFromFirestore();
        if (prefs.isAmoledEnabled()) {
            if (!isServiceRunning(SinkServiceOverlay.class)) {
                startOverlayService();
            }
        }
        super.onResume();
    }

    /**
     * Scans the running services and compares class names; Integer.MAX_VALUE asks for the whole
     * list. Returns false when the manager is unavailable. From API 26 the platform lists only the
     * caller's own services, which covers this app's overlay service.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        } else if (backDialog != null) {
            if (!backDialog.isShowing()) {
                backDialog.show();
            } else {
                backDialog.dismiss();
            }
        } else {
            finish();
        }
    }

    /**
     * Builds the cancelable exit dialog once, from onCreate. Cancel closes it, exit closes it and
     * finishes the activity, and each of the four slots opens its current link field. Failures are
     * logged and leave backDialog null.
     */
    public void initAdDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View dialogView = inflater.inflate(R.layout.back_dialog_layout, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(SinkFirstMainActivity.this);
                builder.setCancelable(true);
                if (dialogView != null) {
                    try {
                        builder.setView(dialogView);
                        backDialog = builder.create();
                        if (backDialog.getWindow() != null) {
                            backDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                        adOneName = dialogView.findViewById(R.id.firstAdName);
                        adTwoName = dialogView.findViewById(R.id.secAdName);
                        adThreeName = dialogView.findViewById(R.id.thirdAdName);
                        adFourName = dialogView.findViewById(R.id.forthAdName);
                        adOneName.setSelected(true);
                        adTwoName.setSelected(true);
                        adThreeName.setSelected(true);
                        adFourName.setSelected(true);
                        adOneIcon = dialogView.findViewById(R.id.adOneIcon);
                        adTwoIcon = dialogView.findViewById(R.id.adTwoIcon);
                        adThreeIcon = dialogView.findViewById(R.id.adThirdIcon);
                        adFourIcon = dialogView.findViewById(R.id.adForthIcon);
                        adOneText = dialogView.findViewById(R.id.firstAdText);
                        adTwoText = dialogView.findViewById(R.id.secAdText);
                        adThreeText = dialogView.findViewById(R.id.thirdAdText);
                        adFourText = dialogView.findViewById(R.id.forthAdText);
                        cancelText = dialogView.findViewById(R.id.cancelTextView);
                        exitText = dialogView.findViewById(R.id.exitTextView);

                        adOneLayout = dialogView.findViewById(R.id.adOneRel);
                        adTwoLayout = dialogView.findViewById(R.id.adTwoRel);
                        adThreeLayout = dialogView.findViewById(R.id.adThreeRel);
                        adFourLayout = dialogView.findViewById(R.id.adForthRel);
                        // Moves each label to the top of its parent's drawing order so it draws
                        // above its siblings.
                        adOneText.bringToFront();
                        adTwoText.bringToFront();
                        adThreeText.bringToFront();
                        adFourText.bringToFront();


                        cancelText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                backDialog.dismiss();
                            }
                        });
                        exitText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                backDialog.dismiss();
                                finish();
                            }
                        });
                        adOneLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Reads the field at click time, so a link fetched after the
                                    // dialog was built is the one used; a link that cannot be
                                    // opened is caught and logged.
                                    Uri uri = Uri.parse(firstAdLink);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        adTwoLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Uri uri = Uri.parse(secondAdLink);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        adThreeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Uri uri = Uri.parse(thirdAdLink);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        adFourLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Uri uri = Uri.parse(fourthAdLink);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (nativeAdView != null)
            nativeAdView.destroyNativeAd();
        if (backDialog != null && backDialog.isShowing()) {
            backDialog.dismiss();
        }
        if (extraDialog != null && extraDialog.isShowing()) {
            extraDialog.dismiss();
        }
        if (rateUsDialog != null && rateUsDialog.isShowing()) {
            rateUsDialog.dismiss();
        }
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }
        if (secondaryDialog != null && secondaryDialog.isShowing()) {
            secondaryDialog.dismiss();
        }
        if (offAmoledDialog != null && offAmoledDialog.isShowing()) {
            offAmoledDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // syncState after restore makes the drawer toggle icon match whether the drawer is open.
        super.onPostCreate(savedInstanceState);
        try {
            if (drawerToggle != null) {
                drawerToggle.syncState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("ObsoleteSdkInt")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 234) {
            return;
        }
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (!Settings.canDrawOverlays(this)) {
                    overlayDialog.dismiss();
                    overlayDialog = new OverlayPermissionDialog(this);
                    overlayDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    overlayDialog.setCancelable(false);
                    overlayDialog.show();
                } else {
                    if (overlayDialog != null && overlayDialog.isShowing()) {
                        overlayDialog.dismiss();
                        startOverlayService();
                        Glide.with(SinkFirstMainActivity.this)
                                .load(R.drawable.sink_alwaysnew_on).into(switchButton);
                    }
                }
            } else {
                if (overlayDialog != null && overlayDialog.isShowing()) {
                    overlayDialog.dismiss();
                    startOverlayService();
                    Glide.with(SinkFirstMainActivity.this)
                            .load(R.drawable.sink_alwaysnew_on).into(switchButton);
                }
            }
            // Recorded only on a grant; a denial leaves the flag untouched.
            prefs.setPhoneStatePermissionChecked(true);
        }
    }

    @Override
    protected void onStart() {
        // When a restart is pending, this instance finishes and a fresh one is launched, which
        // reruns onCreate and so reapplies the saved language. The flag is cleared so the new
        // instance does not restart again.
        if (prefs.isRestartPending()) {
            this.finish();
            Intent intent = new Intent(SinkFirstMainActivity.this, SinkFirstMainActivity.class);
            startActivity(intent);
            prefs.setRestartPending(false);
        }
        super.onStart();
    }
}
