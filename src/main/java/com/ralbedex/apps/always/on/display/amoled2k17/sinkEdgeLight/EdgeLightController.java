package com.ralbedex.apps.always.on.display.amoled2k17.sinkEdgeLight;

/**
 * Called by SinkServiceOverlay when a notification's edge light has played out.
 */
public class EdgeLightController {

    /**
     * Nothing is left to reset here: EdgeLightNotifier keeps no state between notifications, and
     * the service clears its own shown flags and removes the overlay itself. The service is not
     * stopped: edge light only runs while the display is on, and that same service keeps the display.
     */
    public static void onOverlayFinished() {
    }
}
