/*
 * Runs as a started service that watches battery-changed broadcasts and, when the rounded level
 * reaches exactly 100 percent, opens AlarmActivity in a new task and stops itself. onStartCommand
 * registers the receiver and onDestroy unregisters it.
 */
package com.obtatia.fastcharger;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.obtatia.fastcharger.receivers.AlarmActivity;

public class ChargeStatus extends Service {
    private int level;
    public BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // This uses the same rounding as the fragment, so level 49 with scale 50 gives 98.
            level = Math.round(intent.getIntExtra("level", 0) * 100f / intent.getIntExtra("scale", 100));
            Log.e("LOG",""+level);
            try {
                if (level == 100) {
                    Log.e("","ChargeStatus onReceive");
                    Intent dialogIntent = new Intent(context, AlarmActivity.class);
                    // The service is not an activity, so starting an activity from it needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(dialogIntent);
                    // Stopping the service leads to onDestroy, which unregisters this receiver so
                    // the alarm is not opened again.
                    stopSelf();
                }

            } catch (Exception e1) {
                Toast.makeText(context, ""+e1.getMessage(), Toast.LENGTH_LONG).show();
            }

        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        registerReceiver(this.batteryInfoReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return super.onStartCommand(intent,flags,startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
    @Override
    public void onDestroy() {
        try {

            unregisterReceiver(this.batteryInfoReceiver);

        } catch (Exception e) {
            Log.e("onDestroy()", ""+e.getMessage());
        }

        super.onDestroy();
    }
}
