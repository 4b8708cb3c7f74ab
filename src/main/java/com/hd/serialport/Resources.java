package com.hd.serialport;

/**
 * The library's resource ids.
 */
public final class Resources {
    public static final class StringRes {
        public static final int measure_target_device_error = R.string.measure_target_device_error;
    }
}
