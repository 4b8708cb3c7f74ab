package com.torrenix.keyboard;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.torrenix.ServiceController;

public class AppUtils {
    private static final String USER_DATA = "user_data";

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getSerial() {
        return Build.SERIAL;
    }

    public static String getUserData(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putUserData(Context context, String key, String value) {
        context.getSharedPreferences(USER_DATA, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void restartServices(Context context) {
        try {
            ServiceController.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ensureServiceRunning(context);
    }

    /**
     * Puts TopAppWatcher among the enabled accessibility services when it is missing.
     */
    public static void ensureServiceRunning(Context context) {
        ContentResolver resolver = context.getContentResolver();
        String service = new ComponentName(context, TopAppWatcher.class).flattenToString();
        String enabled = Settings.Secure.getString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled != null && enabled.contains(service)) return;
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                TextUtils.isEmpty(enabled) ? service : enabled + ":" + service);
        Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
    }
}
