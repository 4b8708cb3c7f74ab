package com.torrenix.keyboard;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Watches the app on top, and hides the soft keyboard while an app whose keyboard is hidden is on
 * top.
 */
public class TopAppWatcher extends AccessibilityService {
    static TopAppWatcher instance;
    static String topPackage;
    static final Set<String> hiddenPackages = Collections.synchronizedSet(new HashSet<>());

    @Override
    public void onServiceConnected() {
        instance = this;
        updateShowMode();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && event.getPackageName() != null) {
            topPackage = event.getPackageName().toString();
            updateShowMode();
        }
    }

    @Override
    public void onInterrupt() {
    }

    public static void showKeyboard(String packageName) {
        hiddenPackages.remove(packageName);
        updateShowMode();
    }

    public static void hideKeyboard(String packageName) {
        hiddenPackages.add(packageName);
        updateShowMode();
    }

    static void updateShowMode() {
        if (instance == null) return;
        instance.getSoftKeyboardController().setShowMode(hiddenPackages.contains(topPackage)
                ? AccessibilityService.SHOW_MODE_HIDDEN : AccessibilityService.SHOW_MODE_AUTO);
    }
}
