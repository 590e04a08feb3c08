/*
 * Picks between the terms screen and SinkFirstMainActivity from a flag in BlockerPrefs. Before
 * that check it sets window flags and starts Mobile Ads initialization, whose callback only logs
 * adapter states. When the terms screen is shown, the privacy text opens a web link if the device
 * is connected, and the accept text stores two acceptance flags and moves on.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkActivities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.blocker.prefs.BlockerPrefs;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.ralbedex.apps.always.on.display.amoled2k17.R;

import java.util.Map;

/**
 * First-run gate. Once the terms are accepted it forwards straight to SinkFirstMainActivity. Otherwise
 * it shows the terms screen.
 */
public class TermsConditionActivity extends AppCompatActivity
{
    TextView privacyPolicyView,acceptButton,headView;
    Typeface semiboldFont;
    ImageView topImage;
    BlockerPrefs settings;


    /**
     * Returns true only when the ConnectivityManager has an active network that is connected; a
     * missing service or no active network gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetwork != null && activeNetwork.isConnected();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        // The flags let the screen show over the lock screen, wake the display and stay on while
        // this activity is in front.
        if (getWindow() != null) {
            int changes =
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
            WindowManager.LayoutParams.FLAG_FULLSCREEN |
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            getWindow().addFlags(changes);
        }

        settings=new BlockerPrefs(this);


        // Initialization runs asynchronously. The callback only writes each adapter's name,
        // description and latency to the debug log, and any exception there is logged instead of
        // crashing.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

                try{
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d("MyAppBid", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }

                }
                catch (Exception e){

                    Log.d("MyAppBid", "Adapter name: %s, Description: %s, Latency: Erorrrrrrr = "+e);
                    e.printStackTrace();
                }

            }
        });

        // finish removes this activity from the back stack, so Back from the main screen does not
        // return here.
        if(settings.isPrivacyView()){

            startActivity(new Intent(TermsConditionActivity.this, SinkFirstMainActivity.class));
            finish();

        }else{

            setContentView(R.layout.sinkterms_conditions);

            // Fonts are read from assets by file name: bold for the privacy text, semibold for the
            // heading and the accept text.
            semiboldFont = Typeface.createFromAsset(getAssets(), "sans_semibold.otf");
            privacyPolicyView = findViewById(R.id.privacyPolicyText);
            acceptButton = findViewById(R.id.acceptTerms);
            topImage = findViewById(R.id.topPrivacy);
            headView= findViewById(R.id.headText);

            Typeface boldFont = Typeface.createFromAsset(getAssets(), "sans_bold.otf");
            privacyPolicyView.setTypeface(boldFont);

            headView.setTypeface(semiboldFont);
            acceptButton.setTypeface(semiboldFont);


            privacyPolicyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    try{

                        // The link opens only when there is a connection; otherwise a short toast
                        // appears. If no app can handle the view intent, the exception is caught
                        // and only printed.
                        if(isNetworkAvailable()){
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_link))));
                        }else{
                            Toast.makeText(getApplicationContext(),getString(R.string.no_internet),Toast.LENGTH_SHORT).show();
                        }



                    }
                    catch (ActivityNotFoundException e){
                        e.printStackTrace();
                    }



                }
            });


            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // isPrivacyView is the flag the next launch checks to skip this screen.
                    settings.setPrivacyView(true);
                    // Also records that the policy was accepted, separately from the flag that
                    // skips this screen.
                    settings.setPolicyAccepted(true);

                    // Same hand-off as the already-accepted path: open the main screen and finish
                    // so this one is not left behind it.
                    startActivity(new Intent(TermsConditionActivity.this, SinkFirstMainActivity.class));
                    finish();
                }
            });





            // Raises the top image above its siblings in drawing order so overlapping views do not
            // cover it.
            topImage.bringToFront();

        }




    }

}
