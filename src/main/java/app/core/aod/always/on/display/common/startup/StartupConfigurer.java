package app.core.aod.always.on.display.common.startup;

import android.app.Activity;

/**
 * Offers the device's own startup setting (for example a vendor's autostart screen).
 */
public interface StartupConfigurer {
    /**
     * Returns true when something was offered to the user, false when the device has nothing to
     * offer.
     */
    boolean configure(Activity activity);
}
