/*
 * Robolectric tests of start-up. They cover the splash screen reached through the manifest's
 * launcher intent, when its steps appear and when it hands over, that leaving it early cancels the
 * hand-over, and that the main screen reads the sticky battery broadcast. The main looper is
 * paused, so delayed steps run only when idleFor moves its clock, and timings are checked exactly.
 */
package com.obtatia.fastcharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Starts the app as the launcher does: the manifest's launcher activity, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Builds a battery-changed intent. The raw temperature 312 and voltage 4123 are expected on
     * screen as "31.2" and "4.12V", as the main-screen test asserts.
     */
    static Intent battery(int level, int plugged, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level)
                .putExtra("temperature", 312).putExtra("voltage", 4123)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged).putExtra(BatteryManager.EXTRA_STATUS, status);
    }

    static void idleFor(long millis) {
        // Moves the main looper's clock forward and runs every message due by then, including
        // postDelayed work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void splashRunsItsStepsThenOpensMainActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent, so the test follows whichever activity the
        // manifest marks as the launcher.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        long start = SystemClock.uptimeMillis();
        View battery = splash.findViewById(R.id.batteryImage);
        View boost = splash.findViewById(R.id.boostImage);

        // The battery image must be visible by 200 ms after setup, and the boost image by 1400 ms.
        idleFor(200);
        assertEquals(View.VISIBLE, battery.getVisibility());
        idleFor(1200);
        assertEquals(View.VISIBLE, boost.getVisibility());
        // Before 5900 ms nothing may start, which rules out an early hand-over. The following 200
        // ms must bring MainActivity and finish the splash.
        while (SystemClock.uptimeMillis() - start < 5900) {
            assertNull(shadowOf(splash).getNextStartedActivity());
            idleFor(100);
        }
        idleFor(200);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingTheSplashEarlyOpensNothingLater() {
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
        idleFor(1000);
        // Back, then a full pause, stop and destroy, must cancel the pending step; the 6000 ms
        // that follow pass its due time.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        idleFor(6000);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void mainScreenShowsBothScreensLiveAndLeadsToSetting() {
        // The broadcast is sticky, so registering the page's receiver during setup hands it this
        // intent without a live broadcast.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                battery(3, BatteryManager.BATTERY_PLUGGED_USB, BatteryManager.BATTERY_STATUS_CHARGING));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the delivery that registration posted, so the texts are filled in before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("USB charging", ((TextView) main.findViewById(R.id.ChargingstatusTxt)).getText().toString());
        assertEquals("31.2", ((TextView) main.findViewById(R.id.tempTxt)).getText().toString());
        assertEquals("4.12V", ((TextView) main.findViewById(R.id.voltageTxt)).getText().toString());

        main.findViewById(R.id.settingsBtn).performClick();
        assertEquals(Setting.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
