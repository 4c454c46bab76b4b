package com.bramevo.android.statistics.grpc;

import android.os.Build;

public class DeviceUtils {
    /**
     * Maker and model, e.g. "Google Pixel 7"; the model alone when it already starts with the maker.
     */
    public static String getDeviceName() {
        String manufacturer = Utils.safeString(Build.MANUFACTURER);
        String model = Utils.safeString(Build.MODEL);
        return model.toLowerCase().startsWith(manufacturer.toLowerCase()) ? model : manufacturer + " " + model;
    }
}
