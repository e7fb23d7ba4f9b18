/*
 * Tests the battery page as MainActivity hosts it: the gauge moving to each broadcast level, the
 * charge and discharge time texts, and the usage panel. Each test sends a sticky battery
 * broadcast, before setup or afterwards, and idles the main looper so the page's receiver has run
 * before anything is checked.
 */
package com.obtatia.fastcharger;

import static com.obtatia.fastcharger.AppStartTest.battery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Locale;

/** The battery screen as MainActivity shows it, fed by battery broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class BatteryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity start(int level, int plugged, int status) {
        // Sending before setup means the page starts from this level, not from an earlier test's
        // broadcast.
        app.sendStickyBroadcast(battery(level, plugged, status));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private void broadcast(int level, int plugged, int status) {
        // A new sticky broadcast reaches the receiver that is already registered, and idling
        // delivers it.
        app.sendStickyBroadcast(battery(level, plugged, status));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void arcWalksUpAndDownToTheBroadcastLevel() throws InterruptedException {
        MainActivity main = start(3, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        ArcProgress arc = (ArcProgress) main.findViewById(R.id.batteryPercentage);
        awaitProgress(arc, 3);
        // The level moves down as well as up: from 3, the gauge must step back to 1.
        broadcast(1, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        awaitProgress(arc, 1);
    }

    private static void awaitProgress(ArcProgress arc, int level) throws InterruptedException {
        // Polls for up to 60 × 50 ms, three seconds of real time, because the gauge reaches its
        // level over time. Each idle after a sleep runs whatever the page posted in the meantime.
        for (int i = 0; i < 60 && arc.getProgress() != level; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(level, arc.getProgress());
    }

    @Test
    public void chargingEstimateCountsOneAndAHalfMinutesAPercent() {
        MainActivity main = start(75, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        // Charging at 75%: (100 - 75) × 1.5 = 37.5 minutes, expected rounded to 38.
        assertEquals("38 Min", text(main, R.id.remainingTimeValue));
        broadcast(20, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        // (100 - 20) × 1.5 = 120 minutes, exactly two hours, expected with no minutes part.
        assertEquals("2Hour", text(main, R.id.remainingTimeValue));
        broadcast(100, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_FULL);
        // The arithmetic would give 0 minutes here; the full status must show Full instead.
        assertEquals("Full", text(main, R.id.remainingTimeValue));
    }

    @Test
    public void dischargeEstimateFollowsLevelAndDeviceState() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Inputs for the discharge estimate: wifi connected, no mobile network, bluetooth on, GPS
        // off, and the ringer left at its default.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        BluetoothAdapter.getDefaultAdapter().enable();
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);

        // 50 * 14 - 50 (wifi) - 30 (bluetooth) - 37 (ringer) = 583 min = 9.72 h = 9 h 43 min.
        MainActivity main = start(50, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals("Time Left : ", text(main, R.id.time));
        assertEquals("9 Hour 43 Min", text(main, R.id.remainingTimeValue));
        // 10 * 8 - 3.5 - 2.5 - 2 = 72 min = 1.20 h.
        broadcast(10, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals("1 Hour 12 Min", text(main, R.id.remainingTimeValue));
        // A locale whose decimal mark is a comma gives the same time.
        Locale locale = Locale.getDefault();
        try {
            // The finally block restores the default locale, so a failed assertion cannot leak the
            // comma locale into later tests.
            Locale.setDefault(Locale.GERMANY);
            broadcast(50, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
            assertEquals("9 Hour 43 Min", text(main, R.id.remainingTimeValue));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void usagePanelOpensPowerUsageOnlyWhereItResolves() {
        MainActivity main = start(50, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
        main.findViewById(R.id.batteryUsageLayout).performClick();
        // With no activity for the power-usage action, the click starts nothing rather than
        // throwing.
        assertNull(shadowOf(main).getNextStartedActivity());

        ResolveInfo usage = new ResolveInfo();
        usage.activityInfo = new ActivityInfo();
        usage.activityInfo.packageName = "com.android.settings";
        usage.activityInfo.name = "PowerUsageSummary";
        // Registering a target makes the action resolve, and the same click now starts it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY), usage);
        main.findViewById(R.id.batteryUsageLayout).performClick();
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, shadowOf(main).getNextStartedActivity().getAction());
    }
}
