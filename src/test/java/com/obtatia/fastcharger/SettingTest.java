/*
 * Tests the Setting screen: the two stored toggles and how the next start shows them, the store
 * and mail rows including the toast when no mail app exists, the about dialog, and the back row.
 * Every start builds a fresh activity over the same default preferences, so a second start reads
 * what the first one wrote.
 */
package com.obtatia.fastcharger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private static Setting start() {
        return Robolectric.buildActivity(Setting.class).setup().get();
    }

    private static int background(Setting setting, int id) {
        // Toggle rows show their state only as a plain color background; the cast fails if a row
        // gets any other drawable.
        return ((ColorDrawable) setting.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void togglesAreStoredAndShownOnTheNextStart() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        Setting setting = start();
        // Reading with the opposite defaults proves that starting Setting writes both keys: alarm
        // on and open-at-connect off, the same fallbacks AlarmActivity and PowerConnectionReceiver
        // use.
        assertTrue(pref.getBoolean("alarmCheck", false));
        assertFalse(pref.getBoolean("openAppAtChargeConnect", true));

        // One click on each row flips and stores its key right away, without leaving the screen.
        setting.findViewById(R.id.alarmLay).performClick();
        setting.findViewById(R.id.openappchargeConnectLay).performClick();
        assertFalse(pref.getBoolean("alarmCheck", true));
        assertTrue(pref.getBoolean("openAppAtChargeConnect", false));

        int on = setting.getResources().getColor(R.color.colorPrimary);
        Setting again = start();
        // With alarm off and open-at-connect on, soundOffLay and lounchNotifyOnLay take the
        // primary color and soundOnLay takes the disable color.
        assertEquals(on, background(again, R.id.soundOffLay));
        assertEquals(on, background(again, R.id.lounchNotifyOnLay));
        assertEquals(setting.getResources().getColor(R.color.disable), background(again, R.id.soundOnLay));
    }

    @Test
    public void linksAndFeedbackMail() {
        Setting setting = start();
        setting.findViewById(R.id.RateUslay).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.obtatia.fastcharger",
                shadowOf(setting).getNextStartedActivity().getDataString());
        setting.findViewById(R.id.moreappsLay).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(setting).getNextStartedActivity().getAction());

        // checkActivities makes startActivity throw for an intent nothing resolves, so the
        // feedback row must fall back to a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        setting.findViewById(R.id.feedbackLay).performClick();
        assertEquals("Please Install app for email", ShadowToast.getTextOfLatestToast());

        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "mail.app";
        mail.activityInfo.name = "Compose";
        Intent send = new Intent(Intent.ACTION_SEND).setType("message/rfc822");
        // Once a send target for that mail type resolves, the same click starts the send intent
        // with the recipient filled in.
        shadowOf(setting.getPackageManager()).addResolveInfoForIntent(send, mail);
        setting.findViewById(R.id.feedbackLay).performClick();
        Intent sent = shadowOf(setting).getNextStartedActivity();
        assertEquals("feedback@mail.example", sent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void aboutDialogClosesAndBackReturnsToMainActivity() {
        Setting setting = start();
        setting.findViewById(R.id.aboutuslay).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        // The dialog's own button dismisses it, and the activity stays open.
        about.findViewById(R.id.dialogButton).performClick();
        assertFalse(about.isShowing());

        // Back starts MainActivity and finishes Setting, mirroring MainActivity finishing when it
        // opens Setting.
        setting.findViewById(R.id.backlay).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }
}
