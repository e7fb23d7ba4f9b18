/*
 * Static helpers over platform services. Each status method reads a system setting or service on
 * every call. Each switch method either writes the setting itself or, for location and airplane
 * mode, opens the matching system settings screen. Nothing is cached, so a change made outside the
 * app shows up on the next read. The four minute counters are public static state; nothing in this
 * class writes them.
 */
package com.obtatia.fastcharger;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * Reads and switches the device states that the battery estimate, the boost and the quick
 * toggles use.
 */
public class Utils {
    /**
     * Minutes that the discharge estimate subtracts: timedrain and heavyapp at 20% and above,
     * counter and heavyappcounter below that.
     */
    public static int timedrain, heavyapp, counter, heavyappcounter;

    /**
     * Returns 1 for automatic and 0 for anything else. A missing setting falls back to manual
     * through the default argument, so it also gives 0.
     */
    public static int AutoBrightnessCheck(Context context) {
        int mode = Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        return mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC ? 1 : 0;
    }

    public static void setAutoBrightness(Context context) {
        // Writing a Settings.System value needs the app to be allowed to modify system settings.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    public static void setManualBrightness(Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public static NetworkInfo WifiStatus(Context context) {
        // getNetworkInfo can return null on a device that lacks the wifi network type, so callers
        // get either null or the info.
        return connectivity(context).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isMobileDataEnable(Context context) {
        NetworkInfo mobile = connectivity(context).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A null info, meaning the device has no mobile network type, counts as disabled. Only a
        // connected network counts; one that is merely enabled returns false.
        return mobile != null && mobile.isConnected();
    }

    private static ConnectivityManager connectivity(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static void wifiOn(Context context, boolean on) {
        // Uses the application context, so the service is not tied to the calling activity's
        // lifetime.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(on);
    }

    /** The default adapter, or null on a device without bluetooth. */
    public static BluetoothAdapter BluetoothStatus() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public static void bluetoothOff() {
        // Does nothing on a device without an adapter. The adapter turns off asynchronously, so
        // isEnabled can stay true for a moment after this returns.
        BluetoothAdapter adapter = BluetoothStatus();
        if (adapter != null) {
            adapter.disable();
        }
    }

    public static void bluetoothOn() {
        BluetoothAdapter adapter = BluetoothStatus();
        // Same null guard as bluetoothOff. Enabling is also asynchronous.
        if (adapter != null) {
            adapter.enable();
        }
    }

    public static LocationManager GPSStatus(Context context) {
        // Returns the service itself rather than a flag, so the caller picks which provider to
        // check.
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static void gpsIntent(Context context) {
        // The intent has no FLAG_ACTIVITY_NEW_TASK, so the context passed should be an activity.
        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public static boolean AirPlaneModeStatus(Context context) {
        // Any nonzero value means on. A missing setting reads as 0, which is off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static void AirplaneIntent(Context context) {
        context.startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
    }

    public static AudioManager SoundModeStatus(Context context) {
        // Returns the audio service; silent and normal get it again on each call to set the ringer
        // mode.
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static void silent(Context context) {
        SoundModeStatus(context).setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    public static void normal(Context context) {
        SoundModeStatus(context).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    }

    public static boolean syncStatus() {
        // Master sync is one device-wide switch covering every account, not a per-app setting.
        return ContentResolver.getMasterSyncAutomatically();
    }

    public static void syncOnOff(boolean on) {
        ContentResolver.setMasterSyncAutomatically(on);
    }

    /** 1 when the screen turns with the device, else 0. */
    public static int rotationStatus(Context context) {
        // The default of 0 makes a missing setting read as locked rotation.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
    }

    public static void setAutoOrientationEnabled(boolean enabled, Context context) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
    }

    /** Splits a decimal text at its point: "11.67" gives {"11", "67"}. */
    public static String[] splitDecimal(String decimal) {
        // split takes a regular expression, so the point is escaped; an unescaped "." would match
        // every character and leave an empty array. Text with no point gives a one-element array,
        // so index 1 is absent.
        return decimal.split("\\.");
    }
}
