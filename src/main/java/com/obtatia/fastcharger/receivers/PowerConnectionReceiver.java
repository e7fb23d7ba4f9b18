/*
 * Turns the two power broadcasts into starting or stopping the ChargeStatus service. Any other
 * action does nothing.
 */
package com.obtatia.fastcharger.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.obtatia.fastcharger.ChargeStatus;

/**
 * Charger plugged in: starts ChargeStatus to wait for full charge and, with Setting's
 * "openAppAtChargeConnect" on, opens the app. Charger pulled out: stops ChargeStatus.
 */
public class PowerConnectionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // One intent serves both branches. stopService matches by component, so a freshly built
        // intent stops the instance the connect branch started.
        Intent service = new Intent(context, ChargeStatus.class);
        if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
            context.startService(service);
            if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("openAppAtChargeConnect", false)) {
                Intent app = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                // A receiver's context has no task of its own, so starting an activity from it
                // needs a new one.
                app.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(app);
            }
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
            context.stopService(service);
        }
    }
}
