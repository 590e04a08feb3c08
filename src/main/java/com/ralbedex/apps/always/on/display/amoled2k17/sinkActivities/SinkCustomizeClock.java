/*
 * Settings screen with switches for notifications, music control, single tap, double tap, swipe to
 * close and locked, all stored in BlockerPrefs, plus a dialog for choosing the language. onCreate
 * sets up the layout and fonts, creates the settings object and paints every switch from the
 * stored values. Only after that does it attach listeners that write each toggle back. The
 * notification and music control switches depend on notification listener access, read from a
 * secure system setting. Without that access the screen sends the user to the system listener
 * settings, and onResume re-syncs the notification switch when they return. Confirming a language
 * stores it, marks a restart as pending and closes the screen.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.ads.nativetemplates.TemplateView;
import com.kyleduo.switchbutton.SwitchButton;
import com.ralbedex.apps.always.on.display.amoled2k17.R;
import app.blocker.prefs.BlockerPrefs;

/**
 * Holds the views and the BlockerPrefs instance that every handler and refresh reads or writes.
 * settings is null until onCreate assigns it, so nothing that touches it may run before that.
 */
public class SinkCustomizeClock extends AppCompatActivity  {

    /**
     * These are reassigned from the newly inflated dialog view each time the language dialog
     * opens, so they only ever point at the latest dialog's buttons.
     */
    RadioButton englishButton,arabicButton,germanButton,persianButton;
    TextView cancelButton,setLanguageButton,sdlTitleView,sdlSummaryView,mcTitleView,mcSummaryView,flTitleView,flSummaryView,dtTitleView,dtSummaryView,stTitleView;
    TextView stSummaryView,setLanguageTitleView,setLanguageDescriptionView,notiTitleView,notiSummaryView;

    AlertDialog languageDialog;
    /**
     * Holds the pending language name that the set button saves. It starts as "english", but
     * opening the dialog overwrites it from the stored choice, and each radio click overwrites it
     * again.
     */
    String selectedLanguage = "english";
    RelativeLayout languageLayout;
    SwitchButton notiSwitch,singleTapSwitch,doubleTapSwitch,swipeCloseSwitch,musicControlSwitch,lockedSwitch;
    BlockerPrefs settings;
    Toolbar toolbar;
    TemplateView nativeAdView;
    private Typeface regularTypeface,mediumTypeface;

    /**
     * Each becomes true when a system notification-access settings screen is launched, one from
     * the notification dialog and one from the music control switch. Nothing in this class resets
     * them to false.
     */
    boolean notificationSettingsOpened , musicControlSettingsOpened;



    /**
     * Builds the language dialog, preselects the stored language and wires its buttons. Nested try
     * blocks print any exception, so a failure while building (for example a view missing from the
     * layout) leaves the screen without a dialog instead of crashing.
     */
    private void showLanguageDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View dialogView = inflater.inflate(R.layout.choose_language_dialoge,null);
                AlertDialog.Builder builder = new AlertDialog.Builder(SinkCustomizeClock.this);
                // A non-cancelable dialog ignores back presses and outside taps, so only the set
                // and cancel buttons can close it.
                builder.setCancelable(false);
                if (dialogView != null) {
                    try {
                        builder.setView(dialogView);
                        languageDialog = builder.create();
                        if (languageDialog.getWindow() != null) {
                            // With a transparent window background, only the inflated layout is
                            // drawn and the default dialog background is not.
                            languageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        }
                        ImageView alarmImage = dialogView.findViewById(R.id.alarm);
                        // bringToFront raises the image above its siblings in the parent's drawing
                        // order.
                        alarmImage.bringToFront();
                        englishButton = dialogView.findViewById(R.id.english);
                        germanButton = dialogView.findViewById(R.id.german);
                        persianButton = dialogView.findViewById(R.id.persian);
                        arabicButton = dialogView.findViewById(R.id.arabic);
                        cancelButton = dialogView.findViewById(R.id.cancel);
                        setLanguageButton = dialogView.findViewById(R.id.setlang);
                        // Matching is case-insensitive, so "GERMAN" selects german. Any other
                        // stored value falls through to arabic: a stored "French" checks the
                        // arabic button and sets the app-wide code to "ar". Opening the dialog
                        // therefore also rewrites SinkApplication.language from the stored choice.
                        String chooseLanguage = settings.getChooseLanguage();
                        if (chooseLanguage.equalsIgnoreCase("english")){
                            englishButton.setChecked(true);
                            SinkApplication.language = "en";
                            selectedLanguage = "english" ;
                        }else if (chooseLanguage.equalsIgnoreCase("german")){
                            germanButton.setChecked(true);
                            SinkApplication.language = "de";
                            selectedLanguage = "german" ;
                        }else if (chooseLanguage.equalsIgnoreCase("persian")){
                            persianButton.setChecked(true);
                            SinkApplication.language = "fa";
                            selectedLanguage = "persian" ;
                        }else {
                            arabicButton.setChecked(true);
                            SinkApplication.language = "ar";
                            selectedLanguage = "arabic" ;
                        }

                        // Each radio click writes its language to settings at once, not only on
                        // set. Closing with cancel therefore keeps the last clicked language
                        // stored, and only the set button marks a restart as pending.
                        persianButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                persianButton.setChecked(true);
                                SinkApplication.language = "fa";
                                selectedLanguage = "persian" ;

                                settings.setChooseLanguage("persian");
                            }
                        });


                        germanButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                germanButton.setChecked(true);
                                SinkApplication.language = "de";
                                selectedLanguage = "german" ;


                                settings.setChooseLanguage("german");
                            }
                        });


                        englishButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                englishButton.setChecked(true);
                                SinkApplication.language = "en";

                                selectedLanguage = "english" ;

                                settings.setChooseLanguage("english");
                            }
                        });
                        arabicButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                arabicButton.setChecked(true);
                                SinkApplication.language = "ar";
                                selectedLanguage = "arabic" ;
                                settings.setChooseLanguage("arabic");
                            }
                        });

                        // Stores the selected language again and flags a restart as pending for
                        // whatever code reads that flag. It then dismisses the dialog and finishes
                        // the activity, so the user leaves this screen.
                        setLanguageButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                settings.setChooseLanguage(selectedLanguage);
                                settings.setRestartPending(Boolean.TRUE);

                                languageDialog.dismiss();

                                finish();
                            }
                        });

                        // Cancel only closes the dialog. The activity stays open, and any language
                        // a radio click already stored is kept.
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Log.d("cancelling", "i am cancelling");
                                languageDialog.dismiss();
                            }
                        });
                        languageDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The secure setting lists the enabled notification listener components as one string, or is
     * null when none are enabled. Access counts as granted when the package name appears anywhere
     * in it. For example, listener "a.b/.Listener" with package "a.b" gives true, and null gives
     * false.
     */
    private boolean isNotificationListenerEnabled() {
        String enabledListeners = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        String packageName = getPackageName();
        return enabledListeners != null && enabledListeners.contains(packageName);
    }


    /**
     * Shows a non-cancelable prompt: the allow text opens the system notification listener
     * settings and the cross only closes the prompt. The notification switch listener calls it
     * when access is missing and the user turned the switch on.
     */
    private void showNotificationDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View dialogView = inflater.inflate(R.layout.sinknotification_custdialog,null);
                AlertDialog.Builder builder = new AlertDialog.Builder(SinkCustomizeClock.this);
                builder.setCancelable(false);
                TextView allowText = dialogView.findViewById(R.id.notificationAllow);
                ImageView crossView = dialogView.findViewById(R.id.topCross);
                try {
                    builder.setView(dialogView);
                    final AlertDialog dialog = builder.create();
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }

                    // The dialog is shown before its click listeners are attached. This method
                    // finishes on the main thread before any click can be dispatched, so no tap is
                    // missed.
                    dialog.show();

                    crossView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();

                        }
                    });
                    allowText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                            // FLAG_ACTIVITY_NO_HISTORY keeps the settings screen out of the
                            // history stack, so it is finished as soon as the user leaves it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            SinkCustomizeClock.this.startActivity(intent);
                            // The flag only records that settings were opened. The switch itself
                            // is redrawn by onResume when the user comes back.
                            notificationSettingsOpened = true ;
                            dialog.dismiss();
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
     * Needs setContentView and both typefaces first, because findViewById returns null before a
     * layout is set. Across the seven title and summary pairs, titles get the regular face and
     * summaries the medium face.
     */
    private void bindTextViews () {
        sdlTitleView = findViewById ( R.id.sdlM );
        sdlTitleView.setTypeface( regularTypeface );
        sdlSummaryView = findViewById ( R.id.sdlS );
        sdlSummaryView.setTypeface( mediumTypeface );

        mcTitleView = findViewById ( R.id.mcM );
        mcTitleView.setTypeface( regularTypeface );
        mcSummaryView = findViewById ( R.id.mcS );
        mcSummaryView.setTypeface( mediumTypeface );

        flTitleView = findViewById ( R.id.flM );
        flTitleView.setTypeface( regularTypeface );
        flSummaryView = findViewById ( R.id.flS );
        flSummaryView.setTypeface( mediumTypeface );


        dtTitleView = findViewById ( R.id.dtM );
        dtTitleView.setTypeface( regularTypeface );
        dtSummaryView = findViewById ( R.id.dtS );
        dtSummaryView.setTypeface( mediumTypeface );


        stTitleView = findViewById ( R.id.stM );
        stTitleView.setTypeface( regularTypeface );
        stSummaryView = findViewById ( R.id.stS );
        stSummaryView.setTypeface( mediumTypeface );


        setLanguageTitleView = findViewById ( R.id.setlangtext );
        setLanguageTitleView.setTypeface( regularTypeface );
        setLanguageDescriptionView = findViewById ( R.id.setlangdescrip );
        setLanguageDescriptionView.setTypeface( mediumTypeface );

        notiTitleView = findViewById ( R.id.notiM );
        notiTitleView.setTypeface( regularTypeface );
        notiSummaryView = findViewById ( R.id.notiS );
        notiSummaryView.setTypeface( mediumTypeface );
    }

    /**
     * Paints each switch from stored settings without animation. Checked switches get the
     * orange_border track and unchecked ones the indicator_2 track, with white thumbs. The
     * notification and music control values are honored only while listener access is granted.
     */
    public void refreshSwitchStates() {
        if (isNotificationListenerEnabled()) {
            if (settings.getShowNotifications()) {
                notiSwitch.setCheckedImmediately(true);
                notiSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.orange_border)));
                notiSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
            } else {
                notiSwitch.setCheckedImmediately(false);
                notiSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.indicator_2)));
                notiSwitch.setThumbColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            }

            if (settings.getMusicControl()){
                musicControlSwitch.setCheckedImmediately(true);
                musicControlSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.orange_border)));

            }else {
                musicControlSwitch.setCheckedImmediately(false);
                musicControlSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.indicator_2)));

            }


            musicControlSwitch.setThumbColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));

        } else  {

            // Without listener access the stored music control flag is cleared to false, so
            // revoking access turns music control off the next time this runs. The stored
            // show-notifications flag is left as it is; only its switch is drawn off.
            settings.setMusicControl(Boolean.FALSE);
            musicControlSwitch.setCheckedImmediately(false);
            musicControlSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.indicator_2)));
            musicControlSwitch.setThumbColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            notiSwitch.setCheckedImmediately(false);
            notiSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.indicator_2)));
            notiSwitch.setThumbColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));

        }

        // Each remaining switch maps to one stored flag as named: single tap to isSingleTapToClose, double
        // tap to getDoubleTapToClose, swipe close to getSwipeToClose, locked to isLocked.
        if (settings.isSingleTapToClose()){
            singleTapSwitch.setCheckedImmediately(true);
            singleTapSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.orange_border)));

        }else {
            singleTapSwitch.setCheckedImmediately(false);
            singleTapSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.indicator_2)));

        }

        singleTapSwitch.setThumbColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));


        if (settings.getDoubleTapToClose()){
            doubleTapSwitch.setCheckedImmediately(true);
            doubleTapSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.orange_border)));

        }else {
            doubleTapSwitch.setCheckedImmediately(false);
            doubleTapSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.indicator_2)));

        }

        doubleTapSwitch.setThumbColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));


        if (settings.getSwipeToClose()){
            swipeCloseSwitch.setCheckedImmediately(true);
            swipeCloseSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.orange_border)));

        }else {
            swipeCloseSwitch.setCheckedImmediately(false);
            swipeCloseSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.indicator_2)));

        }

        swipeCloseSwitch.setThumbColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));

        if (settings.isLocked()){
            lockedSwitch.setCheckedImmediately(true);
            lockedSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.orange_border)));

        }else {
            lockedSwitch.setCheckedImmediately(false);
            lockedSwitch.setBackColor(ColorStateList.valueOf(getResources().getColor(R.color.indicator_2)));

        }

        lockedSwitch.setThumbColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));

    }

    /**
     * Attaches writers to the four plain toggles and to music control. Each checked change stores
     * the new value, colors the track with the checked or unchecked color and keeps the thumb
     * white. onCreate calls this after refreshSwitchStates, so the initial painting doesn't pass
     * through these writers.
     */
    public void setSwitchListeners() {
        singleTapSwitch.setOnCheckedChangeListener((CompoundButton button, boolean isChecked) -> {
            if (isChecked) {
                settings.setSingleTapToClose(true);
                singleTapSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#2c7af7")));

            } else {
                settings.setSingleTapToClose(false);

                singleTapSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#d7d7d7")));
            }
            singleTapSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));

        });

        doubleTapSwitch.setOnCheckedChangeListener((CompoundButton button, boolean isChecked) -> {
            if (isChecked) {
                settings.setDoubleTapToClose(Boolean.TRUE);
                doubleTapSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#2c7af7")));

            } else {
                settings.setDoubleTapToClose(Boolean.FALSE);

                doubleTapSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#d7d7d7")));
            }
            doubleTapSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));

        });

        swipeCloseSwitch.setOnCheckedChangeListener((CompoundButton button, boolean isChecked) -> {
            if (isChecked) {
                settings.setSwipeToClose(true);
                swipeCloseSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#2c7af7")));

            } else {
                settings.setSwipeToClose(false);

                swipeCloseSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#d7d7d7")));
            }
            swipeCloseSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));

        });

        lockedSwitch.setOnCheckedChangeListener((CompoundButton button, boolean isChecked) -> {
            if (isChecked) {
                settings.setLocked(true);
                lockedSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#2c7af7")));

            } else {
                settings.setLocked(false);

                lockedSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#d7d7d7")));
            }
            lockedSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));

        });

        // First checks listener access. With access it stores true; without it, it opens the
        // system listener settings and sets musicControlSettingsOpened. In either case the
        // isChecked branch below stores the final value. So turning the switch off without access
        // still opens settings and ends with false stored.
        musicControlSwitch.setOnCheckedChangeListener((CompoundButton button, boolean isChecked) -> {

            if (isNotificationListenerEnabled()) {
                settings.setMusicControl(Boolean.TRUE);
            } else {

                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                SinkCustomizeClock.this.startActivity(intent);
                musicControlSettingsOpened = true ;
           }

            if (isChecked) {
                settings.setMusicControl(Boolean.TRUE);
                musicControlSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#2c7af7")));

            } else {
                settings.setMusicControl(Boolean.FALSE);

                musicControlSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#d7d7d7")));
            }
            musicControlSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));

        });

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because the platform throws once
        // content has been added. The fullscreen flag hides the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView ( R.layout.sinkact_customizeclocks );

        toolbar = findViewById(R.id.settingsToolbar);
        // With an empty title the toolbar shows only the up arrow, whose click below finishes the
        // activity.
        toolbar.setTitle("");

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        // Fonts must be loaded before bindTextViews applies them. createFromAsset throws if an
        // asset is missing, which would end onCreate with a crash.
        regularTypeface = Typeface.createFromAsset(getAssets(), "regular_n4.otf");
        mediumTypeface = Typeface.createFromAsset(getAssets(), "regularn5.otf");
        bindTextViews();

        languageLayout = findViewById(R.id.rel_set_lang);

        notiSwitch = findViewById(R.id.btn_noti);
        singleTapSwitch = findViewById(R.id.btn_single_tap);
        doubleTapSwitch = findViewById(R.id.btn_double_tap);
        swipeCloseSwitch = findViewById(R.id.btn_filing);
        musicControlSwitch = findViewById(R.id.btn_music_controll);
        lockedSwitch = findViewById(R.id.btn_locked);

        // Must exist before refreshSwitchStates and before any listener or the language dialog can
        // run, since all of them read or write it.
        settings = new BlockerPrefs(this);

        // Painting the states before any listener is attached means the initial
        // setCheckedImmediately calls reach no listener. They store nothing and open no dialog.
        refreshSwitchStates();

        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguageDialog();
            }
        });

        // With listener access, this stores the new show-notifications value. For example, turning
        // the switch on stores true and colors the track with the checked color.
        notiSwitch.setOnCheckedChangeListener((switchButton, isChecked) -> {
            if (isNotificationListenerEnabled()) {
                if (isChecked) {
                    settings.setShowNotifications(Boolean.TRUE);
                    notiSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#2c7af7")));

                } else {
                    settings.setShowNotifications(Boolean.FALSE);

                    notiSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#d7d7d7")));
                }
                notiSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
            } else {
                // no notification access yet: reset the switch and ask for it. The reset re-enters
                // this listener unchecked, so only the turning-on call asks.
                notiSwitch.setChecked(false);


                notiSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#d7d7d7")));
                notiSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
                if (isChecked) showNotificationDialog();

            }


        });

        setSwitchListeners();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 120:
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                }
            default:
                return;
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, including after the settings screen opened from the
        // notification dialog, and re-syncs only the notification switch. With access it shows the
        // stored show-notifications flag, which granting access doesn't change, so after granting
        // the user still has to turn the switch on. Without access it is shown off.
        super.onResume();
        if (isNotificationListenerEnabled()) {
            if (settings.getShowNotifications()) {
                notiSwitch.setCheckedImmediately(true);
                notiSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#2c7af7")));
            } else {
                notiSwitch.setCheckedImmediately(false);
                notiSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#d7d7d7")));
            }

            notiSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));

        } else  {
            if (isNotificationListenerEnabled()) return;
            notiSwitch.setCheckedImmediately(false);
            notiSwitch.setBackColor(ColorStateList.valueOf(Color.parseColor("#d7d7d7")));

            notiSwitch.setThumbColor(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));

        }
    }

    @Override
    protected void onDestroy() {
        // Releases the native ad view if one is set, before the activity's own teardown in
        // super.onDestroy.
        if (nativeAdView != null)
            nativeAdView.destroyNativeAd();
        super.onDestroy();
    }


}
