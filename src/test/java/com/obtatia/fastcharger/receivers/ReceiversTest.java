/*
 * Robolectric tests send the system charger and battery broadcasts, then read the application's
 * shadow to see which service or activity was started or stopped. ChargeStatus and AlarmActivity
 * are driven directly through Robolectric controllers. Each broadcast is followed by idling the
 * main looper, since delivery happens there and nothing shows in the shadow queues until it runs.
 * Preferences are written before the broadcast or activity that reads them.
 */
package com.obtatia.fastcharger.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.obtatia.fastcharger.ChargeStatus;
import com.obtatia.fastcharger.R;
import com.obtatia.fastcharger.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Charger connect and disconnect, the full-charge watch and the alarm. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Expects a charger connect to always start ChargeStatus but to open Splash only once
     * openAppAtChargeConnect is true, and a disconnect to stop the service.
     */
    @Test
    public void chargerConnectStartsChargeStatusAndOpensTheAppOnlyWhenSet() {
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ChargeStatus.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // With the preference unset, no activity may open, so the setting counts as off by
        // default.
        assertNull(shadowOf(app).getNextStartedActivity());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("openAppAtChargeConnect", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Splash.class.getName(), opened.getComponent().getClassName());
        // A receiver's context has no task of its own, so Splash must be started with
        // FLAG_ACTIVITY_NEW_TASK; the mask checks that flag among any others.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        // No stop request came earlier in this test, so the next stopped service must come from
        // the disconnect.
        assertEquals(ChargeStatus.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * Expects the running service to open AlarmActivity and stop itself at level 100, and to do
     * neither at level 80.
     */
    @Test
    public void chargeStatusOpensTheAlarmAtFullChargeOnly() {
        // create runs first, as the system would, then startCommand with no flags and start id 1.
        ServiceController<ChargeStatus> service = Robolectric.buildService(ChargeStatus.class).create().startCommand(0, 1);
        // Sticky, so the intent also reaches a receiver registered after it was sent; only the
        // level extra is set.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(shadowOf(service.get()).isStoppedBySelf());

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AlarmActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void alarmSoundsUntilDismissedAndOnlyWithTheSoundSettingOn() {
        // ShadowMediaPlayer cannot play a source it has no info for, so the default alarm URI is
        // registered as a 1000 ms clip with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // setup runs create, start, resume and the later lifecycle steps, so the player field
        // holds whatever those steps set.
        ActivityController<AlarmActivity> alarm = Robolectric.buildActivity(AlarmActivity.class).setup();
        MediaPlayer player = alarm.get().player;
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        alarm.get().findViewById(R.id.dismissBtn).performClick();
        // isFinishing only shows that finish was called; the destroy is driven by hand next.
        assertTrue(alarm.get().isFinishing());
        alarm.destroy();
        // END means the player was released when the activity was destroyed.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("alarmCheck", false).commit();
        // A new activity is built because the first one is destroyed; with alarmCheck false, setup
        // must leave player null.
        assertNull(Robolectric.buildActivity(AlarmActivity.class).setup().get().player);
    }
}
