package com.ralbedex.apps.always.on.display.amoled2k17.sinkEdgeLight;

import com.ralbedex.apps.always.on.display.amoled2k17.customRoomDatabase.AppSetting;

/**
 * Callbacks that set either edge colour of an app, remove an app, and add one app's settings.
 */
public interface EdgeLightCallback {

    void updatePrimaryColor(String packageName, int color, int opacity);

    void removeApp(String packageName);

    void addApp(AppSetting appSetting);

    void updateSecondaryColor(String packageName, int color, int opacity);

}
