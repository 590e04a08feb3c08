package com.ralbedex.apps.always.on.display.amoled2k17.sinkEdgeLight;

import com.ralbedex.apps.always.on.display.amoled2k17.customRoomDatabase.AppSetting;

/**
 * Callbacks that apply, update or remove a named edge light, and load one app's settings.
 */
public interface EdgeLightCallback {

    void applyEdge(String edge, int color, int opacity);

    void removeEdge(String edge);

    void loadEntry(AppSetting appSetting);

    void updateEdge(String edge, int color, int opacity);

}
