/*
 * On first creation only, fills the layout's two containers with EdgeLightFragment and
 * NotificationSettingsFragment.
 */
package com.ralbedex.apps.always.on.display.amoled2k17.sinkEdgeLight;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralbedex.apps.always.on.display.amoled2k17.R;

/**
 * Edge light screen: the settings above, the app list below.
 */
public class SinkEdgeLightActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sink_edge_light_activity);
        // After a recreation the fragment manager restores both fragments itself.
        if (savedInstanceState == null) {
            // Both adds go in one transaction, so the screen never shows one fragment without the
            // other.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.edge_settings_container, new EdgeLightFragment())
                    .add(R.id.edge_apps_container, new NotificationSettingsFragment())
                    .commit();
        }
    }
}
