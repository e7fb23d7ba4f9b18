/*
 * Tests the charging page as MainActivity hosts it. It covers the charger icon and text from
 * battery broadcasts, the boost button that turns the radios off and back on, what leaving in the
 * middle of a boost restores, the refusal when unplugged, and the quick toggles with their icons.
 * Every test starts with wifi connected and enabled, bluetooth on and the static fastChargingMode
 * reset, so no test inherits boost state from another.
 */
package com.obtatia.fastcharger;

import static com.obtatia.fastcharger.AppStartTest.battery;
import static com.obtatia.fastcharger.BatteryActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The charging screen as MainActivity shows it: plug status, boost and quick toggles. */
@RunWith(RobolectricTestRunner.class)
public class ChargingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = app.getSystemService(WifiManager.class);
    private final BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();

    @Before
    public void radiosOn() {
        // The field is static, so it outlives activities and would otherwise carry a previous
        // test's value into this one.
        ChargingActivity.fastChargingMode = 0;
        // Connectivity info and the WifiManager flag are separate state, so both are set to make
        // wifi read as on.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        wifi.setWifiEnabled(true);
        bluetooth.enable();
    }

    private ActivityController<MainActivity> start(int plugged) {
        // Always level 50 with charging status; only the plug type varies between tests.
        app.sendStickyBroadcast(battery(50, plugged, BatteryManager.BATTERY_STATUS_CHARGING));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static int icon(MainActivity main, int id) {
        // Reads which drawable resource the background was inflated from, so icon checks compare
        // resource ids.
        return shadowOf(((ImageView) main.findViewById(id)).getBackground()).getCreatedFromResId();
    }

    private static void tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Idling after the click runs anything the handler posted before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void statusShowsTheChargerFromTheStickyBroadcast() {
        MainActivity main = start(BatteryManager.BATTERY_PLUGGED_USB).get();
        // The USB plug type selects usb_charge. The AC broadcast that follows must switch both
        // text and icon, and a broadcast with no plug type must show Not charging.
        assertEquals(R.drawable.usb_charge, icon(main, R.id.statusImg));
        app.sendStickyBroadcast(battery(50, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("AC charging", text(main, R.id.ChargingstatusTxt));
        assertEquals(R.drawable.voltage_white, icon(main, R.id.statusImg));
        app.sendStickyBroadcast(battery(50, 0, BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Not charging", text(main, R.id.ChargingstatusTxt));
        assertEquals(R.drawable.cuurent_charge, icon(main, R.id.statusImg));
    }

    @Test
    public void boostSwitchesRadiosOffAndTheSecondTapTurnsThemBackOn() {
        MainActivity main = start(BatteryManager.BATTERY_PLUGGED_AC).get();
        // The first tap starts a boost: the label becomes Stop and wifi and bluetooth go off. The
        // second tap ends it and turns both back on.
        tap(main, R.id.progress_bar_two);
        assertEquals("Stop", text(main, R.id.startTxt));
        assertFalse(wifi.isWifiEnabled());
        assertFalse(bluetooth.isEnabled());

        tap(main, R.id.progress_bar_two);
        assertEquals("Start", text(main, R.id.startTxt));
        assertTrue(wifi.isWifiEnabled());
        assertTrue(bluetooth.isEnabled());
    }

    @Test
    public void leavingTheScreenWhileBoostingTurnsTheRadiosBackOn() {
        ActivityController<MainActivity> controller = start(BatteryManager.BATTERY_PLUGGED_USB);
        tap(controller.get(), R.id.progress_bar_two);
        assertFalse(wifi.isWifiEnabled());
        // Pausing and stopping in the middle of a boost must end it with a toast and turn the
        // radios back on.
        controller.pause().stop();
        assertEquals("Fast charging mode deactivated", ShadowToast.getTextOfLatestToast());
        assertTrue(wifi.isWifiEnabled());
        assertTrue(bluetooth.isEnabled());
    }

    @Test
    public void leavingTheScreenLeavesOffARadioThatWasOffWhenThisBoostStarted() {
        ActivityController<MainActivity> controller = start(BatteryManager.BATTERY_PLUGGED_USB);
        // Two taps run and end a first boost. The radios are then switched off from outside, in
        // both the connectivity info and the flags, before a second boost starts. Stopping must
        // leave them off, so the restore follows the state seen when the latest boost began.
        tap(controller.get(), R.id.progress_bar_two);
        tap(controller.get(), R.id.progress_bar_two);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.DISCONNECTED));
        wifi.setWifiEnabled(false);
        bluetooth.disable();

        tap(controller.get(), R.id.progress_bar_two);
        controller.pause().stop();
        assertFalse(wifi.isWifiEnabled());
        assertFalse(bluetooth.isEnabled());
    }

    @Test
    public void boostTapUnpluggedOnlyAsksToPlugIn() {
        // Plug type 0 is unplugged: the tap only shows a toast, and neither the label nor wifi
        // changes.
        MainActivity main = start(0).get();
        tap(main, R.id.progress_bar_two);
        assertEquals("Plug in the charger first", ShadowToast.getTextOfLatestToast());
        assertEquals("Start", text(main, R.id.startTxt));
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void quickTogglesFlipTheSystemSettingsAndTheirIcons() {
        ContentResolver resolver = app.getContentResolver();
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Sync, rotation and ringer are set to known states before setup, so the page reads them
        // when it starts.
        ContentResolver.setMasterSyncAutomatically(true);
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        ActivityController<MainActivity> controller = start(BatteryManager.BATTERY_PLUGGED_USB);
        MainActivity main = controller.get();

        // Sync must toggle both ways, with the icon following the system value after each tap.
        tap(main, R.id.sync_lay);
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertEquals(R.drawable.sync_off, icon(main, R.id.sync_img));
        tap(main, R.id.sync_lay);
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        assertEquals(R.drawable.sync_on, icon(main, R.id.sync_img));

        tap(main, R.id.rotate_lay);
        // Reading with a default of -1 would expose a setting that was never written, instead of
        // passing as 0.
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION, -1));
        assertEquals(R.drawable.screen_rotation_off, icon(main, R.id.rotate_img));

        tap(main, R.id.sound_lay);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(R.drawable.volume_off, icon(main, R.id.sound_img));

        // The brightness mode is not preset, and one tap must leave it automatic with the matching
        // icon.
        tap(main, R.id.bright_lay);
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertEquals(R.drawable.brightness_auto, icon(main, R.id.bright_img));

        // Like Utils.gpsIntent and Utils.AirplaneIntent, these tiles only open system screens, so
        // only the started actions are checked.
        tap(main, R.id.gpslay);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        tap(main, R.id.airplane_lay);
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // Changed outside the app, then read again on resume.
        Settings.Global.putInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 1);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // The earlier tap left the ringer silent, so volume_on shows that resume read the ringer
        // again rather than keeping the page's own last write.
        controller.pause().resume();
        assertEquals(R.drawable.airplanemode_on, icon(main, R.id.airplane_img));
        assertEquals(R.drawable.volume_on, icon(main, R.id.sound_img));
    }
}
