/*
 * Starts a looping alarm tone in onCreate and frees the player in onDestroy. The dismiss button
 * only finishes the activity, and finishing leads to that release.
 */
package com.obtatia.fastcharger.receivers;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.obtatia.fastcharger.R;

/**
 * Opened by ChargeStatus at full charge. While the "alarmCheck" setting is on it sounds the
 * device's alarm tone until the user dismisses the screen.
 */
public class AlarmActivity extends Activity {
    MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_activity);

        // The setting defaults to true, so the tone plays unless the user has turned it off in
        // Setting.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("alarmCheck", true)) {
            // create answers null where the device has no alarm tone to play.
            player = MediaPlayer.create(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            if (player != null) {
                // Looping keeps the tone sounding until release; without it, the tone would stop
                // after one play.
                player.setLooping(true);
                player.start();
            }
        }
        findViewById(R.id.dismissBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // player is null when the setting is off or create failed, so the release is guarded.
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }
}
