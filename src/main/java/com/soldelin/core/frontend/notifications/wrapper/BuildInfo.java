package com.soldelin.core.frontend.notifications.wrapper;

import android.os.Build;

/**
 * Wraps the device's build information.
 */
public class BuildInfo {

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }
}
