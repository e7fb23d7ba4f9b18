/*
 * Shows live battery state in a fragment. A receiver for battery-changed broadcasts turns the raw
 * level into a percentage, steps an arc progress view toward it one point at a time, shows
 * temperature and voltage, and writes a charge or discharge time estimate. The receiver is built
 * in an instance initializer, so it exists before onCreateView registers it with the host
 * activity, and onDestroy unregisters it. A timer thread only posts the shared runner to the
 * main-thread handler, which changes the view. Banner and interstitial ads load when the view is
 * created. Tapping the usage panel opens the system power usage screen when one resolves.
 */
package com.obtatia.fastcharger;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class BatteryActivity extends Fragment {
    private RelativeLayout batteryUsageLayout;

    private ArcProgress batteryProgress;
    private Animation blinkAnimation;
    private TextView remainingTimeValue, batteryUsage,textView8,tempTxt, voltageTxt, unitText, time, textView9;
    /**
     * Target percentage for the arc animation, set by each battery broadcast before the stepping
     * starts.
     */
    public int batteryPercentage;
    private int progress = 0;
    /**
     * A Handler built with no looper argument binds to the looper of the thread that constructs
     * the fragment, which is where the runners' view updates run.
     */
    Handler handler = new Handler();
    /**
     * Only one timer is kept: batteryProgressAnimation cancels the previous one before it
     * schedules a new one.
     */
    private Timer timer;
    public BroadcastReceiver batteryInfoReceiver;
    private AdView adview;
    private InterstitialAd interstitialAd;
    /**
     * Holds whichever stepping runnable matches the direction from the current arc value to the
     * target.
     */
    private Runnable runner;
    private int level;
    private int totalMinutes, leftoverMinutes;
    private String calculateTime;
    String Hour;
    String Min;
    double minutesLeft;
    double minutesPerHour;
    double hoursLeft;
    double minutesPerPercent;
    double missingPercent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.battery_activity, container, false);
        batteryUsageLayout = (RelativeLayout) v.findViewById(R.id.batteryUsageLayout);
        batteryProgress = (ArcProgress) v.findViewById(R.id.batteryPercentage);
        blinkAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.blink);
        remainingTimeValue = (TextView) v.findViewById(R.id.remainingTimeValue);
        batteryUsage = (TextView) v.findViewById(R.id.batteryUsage);
        tempTxt = (TextView) v.findViewById(R.id.tempTxt);
        voltageTxt = (TextView) v.findViewById(R.id.voltageTxt);
        time = (TextView) v.findViewById(R.id.time);
        unitText = (TextView) v.findViewById(R.id.textView7);
        textView8=(TextView)v.findViewById(R.id.textView8);
        textView9=(TextView)v.findViewById(R.id.textView9);
        tempTxt.setTypeface(App.RobotoBold);
        voltageTxt.setTypeface(App.RobotoBold);
        unitText.setTypeface(App.RobotoBold);
        remainingTimeValue.setTypeface(App.RobotoLight);
        batteryUsage.setTypeface(App.RobotoLight);
        time.setTypeface(App.RobotoLight);
        textView8.setTypeface(App.RobotoRegular);
        textView9.setTypeface(App.RobotoRegular);


        adview = (AdView) v.findViewById(R.id.Ads);
        adview.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                adview.setVisibility(View.VISIBLE);

                super.onAdLoaded();
            }
        });

        adview.loadAd(new AdRequest.Builder().build());

        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.interserial_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // The listener is set after loadAd, and it shows the interstitial as soon as it reports
        // loaded.
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (interstitialAd != null && interstitialAd.isLoaded()){
                    interstitialAd.show();
                }
            }
        });

        // The panel starts blinking after 500 ms, and the next post clears it at 10500 ms, so it
        // blinks for about ten seconds unless a tap clears it sooner.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                batteryUsageLayout.setAnimation(blinkAnimation);
            }
        },500);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                batteryUsageLayout.setAnimation(null);
            }
        }, 10500);

        batteryUsageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                batteryUsageLayout.setAnimation(null);
                if (interstitialAd != null&& interstitialAd.isLoaded()){
                    interstitialAd.show();
                }
                final Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
                // Starting the intent only when an activity resolves avoids an
                // ActivityNotFoundException on devices that have no power usage screen.
                ResolveInfo resolveInfo = getActivity().getPackageManager().resolveActivity(intent, 0);
                if (resolveInfo != null)
                    startActivity(intent);
            }
        });
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state at
        // once and fills the display without waiting for a change.
        getActivity().registerReceiver(this.batteryInfoReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        return v;
    }
        {
        batteryInfoReceiver = new BroadcastReceiver() {
            private float voltage;

            @Override
            public void onReceive(Context context, Intent intent) {
                // The level is scaled to a percentage and rounded, for example level 45 with scale
                // 50 gives 90. Missing extras give 0.
                level = Math.round(intent.getIntExtra("level", 0) * 100f / intent.getIntExtra("scale", 100));
                Log.e("LOG",level+"%");
                batteryPercentage=level;

                batteryProgressAnimation();

                // The temperature extra is in tenths of a degree Celsius, so 312 is shown as 31.2.
                float t = intent.getIntExtra("temperature", 0) / 10f;
                tempTxt.setText("" + t);
                voltage = intent.getIntExtra("voltage", 0);
                // The voltage extra is in millivolts. Because voltage is a float, 3850 divides to
                // 3.85 and is shown as "3.85V".
                float finalVol = voltage / 1000;
                String volts = new DecimalFormat("##.##").format(finalVol);
                voltageTxt.setText(volts + "V");

                getEstimatedTime(context,intent);
            }

        };

    }

     /**
      * Each tick lowers the arc by one and cancels the timer once the next value would fall below
      * the target: from 80 toward 78 it shows 79, then 78, then cancels.
      */
     final Runnable downBatteryPercentage = new Runnable() {
        @Override
        public void run() {
            progress = batteryProgress.getProgress() - 1;
            if (progress>=batteryPercentage) {
                batteryProgress.setProgress(progress);
            }else {
                timer.cancel();
            }
        }
    };

        /**
         * This mirrors the downward runner: from 50 toward 52 it shows 51, then 52, and the next
         * tick cancels the timer.
         */
        final Runnable upBatteryPercentage = new Runnable() {
            @Override
            public void run() {
                    progress = batteryProgress.getProgress() + 1;
                    if (progress<=batteryPercentage) {
                        batteryProgress.setProgress(progress);
                    }else {
                        timer.cancel();
                    }

            }
        };


    /**
     * When the target equals the current value the downward runner is chosen, and its first tick
     * cancels the timer without changing the arc.
     */
    void batteryProgressAnimation() {
        if (batteryPercentage>batteryProgress.getProgress()) {
            runner = upBatteryPercentage;
        }else {
            runner = downBatteryPercentage;
        }

        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();

        // The first tick comes after 100 ms and then one every 100 ms. Each tick posts to the
        // handler so that the arc changes on the handler's thread and not on the timer thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(runner);
            }
        }, 100, 100);
    }

    public long available() {

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // The available bytes are divided by 1048576 and truncated to whole megabytes, so 1.5 GiB
        // gives 1536.
        long availableMegs = mi.availMem / 1048576L;

        return availableMegs;
    }

    @Override
    public void onStop() {
        super.onStop();
        // This stops only the stepping. The receiver stays registered until onDestroy, so a
        // broadcast arriving after onStop schedules a new timer.
        timer.cancel();
    }

    private void getEstimatedTime(Context context,Intent intent) {

        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        try {
            // A full battery counts as charging, so the charging branch shows "Full" at level 100.
            boolean bCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL;
            if (bCharging) {
                time.setText("Time: ");
                if (level <= 99) {
                    // Charging assumes 1.5 minutes per missing percent. Level 75 gives 37.5, which
                    // "%.0f" rounds to "38 Min". Level 10 gives 135, shown as "2Hour 15 Min".
                    minutesPerPercent = 1.5;
                    missingPercent = 100 -level;
                     double tremainTime = (minutesPerPercent * missingPercent);
                    String remainTime = String.format("%.0f",tremainTime);
                    int rTime = Integer.parseInt(remainTime);
                    if (rTime >= 60) {
                        int hr = rTime / 60;
                        calculateTime = ""+hr+"Hour";
                        int minutes = rTime % 60;
                        if (minutes > 0) {
                            calculateTime = calculateTime + " " +minutes+" Min";
                        }

                    } else {
                        calculateTime = remainTime + " " + "Min";
                    }
                } else {
                    calculateTime = "Full";
                }
                remainingTimeValue.setText("" + calculateTime);

            } else if (!bCharging){
                time.setText("Time Left : ");
                minutesPerHour = 60.0;
                // Rough estimate of remaining minutes, adjusted by the device's active features
                minutesLeft = (level*14);
                if (level<=20){
                    minutesLeft = (level*8);
                }
                if (Utils.AutoBrightnessCheck(context) == 1) {
                    if (level<=10) {
                        minutesLeft = minutesLeft + 2.5;
                    }else {minutesLeft = minutesLeft + 90;}
                }
                if (Utils.WifiStatus(context).isConnected()) {
                    if (level<=10){
                        minutesLeft = minutesLeft - 3.5;
                    }else {minutesLeft = minutesLeft - 50;}

                }
                if (Utils.BluetoothStatus().isEnabled()) {
                    if (level<=10) {
                        minutesLeft = minutesLeft - 2.5;
                    }else {minutesLeft = minutesLeft - 30;}

                }
                if (Utils.GPSStatus(context).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    if (level<=10) {
                        minutesLeft = minutesLeft - 3.5;
                    }else {minutesLeft = minutesLeft - 107;}

                }

                boolean state = Utils.isMobileDataEnable(context);
                if (state){
                    if (level<=10) {
                        minutesLeft = minutesLeft - 2.5;
                    }else {minutesLeft = minutesLeft - 90;}

                }
                if (Utils.AirPlaneModeStatus (context)){
                    if (level<=10) {
                        minutesLeft = minutesLeft -2.5;
                    }else {minutesLeft = minutesLeft + 150;}

                }

                if (Utils.SoundModeStatus(context).getRingerMode()== AudioManager.RINGER_MODE_NORMAL){
                    if (level<=10) {
                        minutesLeft = minutesLeft - 2;
                    }else {minutesLeft = minutesLeft - 37;}

                }
                // The Utils drain values are taken once at 20 percent and above, twice between 10
                // and 19, and once below 10.
                if (level >= 20) {
                    minutesLeft = minutesLeft - Utils.timedrain;
                    minutesLeft = minutesLeft - Utils.heavyapp;
                }
                if (level >= 10 && level < 20) {
                    minutesLeft = minutesLeft - 2 * Utils.counter;
                    minutesLeft = minutesLeft - 2 * Utils.heavyappcounter;
                }
                if (level < 10) {
                    minutesLeft = minutesLeft - Utils.counter;
                    minutesLeft = minutesLeft - Utils.heavyappcounter;
                }

                 // For example, at level 50 with auto brightness on and Wi-Fi connected, and
                 // before the Utils drain values, the result is 700 + 90 - 50 = 740 minutes, which
                 // gives 12.33 hours.
                 hoursLeft = minutesLeft / minutesPerHour;
                // Locale.US keeps a dot as the decimal separator, so the text splits the same way
                // on devices whose locale uses a comma.
                String hoursText = String.format(Locale.US, "%.2f",hoursLeft);

                String[] hoursParts = Utils.splitDecimal(hoursText);

                try {
                    // The first part is read as hours and the second as hundredths of an hour,
                    // turned into minutes: "11.67" gives 11 hours and 40 minutes. With only one
                    // part, minutes are "00".
                    if (hoursParts.length > 1){
                        Hour = hoursParts[0];
                        // Hundredths become minutes by integer arithmetic: "33" gives 33 * 60 /
                        // 100 = 19, so 12.33 hours shows as "12 Hour 19 Min".
                        totalMinutes = Integer.parseInt(hoursParts[1]) * 60 / 100;
                        Min = String.format(Locale.US, "%02d", totalMinutes);

                    }else  {
                        Hour = hoursParts[0];
                        Min="00";
                    }

                } catch (NumberFormatException n) {
                    n.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int h =  Integer.parseInt(Hour);
                try {
                    // A minute part of 60 or more carries into the hours.
                    if (totalMinutes>=60 && totalMinutes !=0) {
                        int carriedHours = totalMinutes / 60;
                        leftoverMinutes = totalMinutes % 60;
                        h = h + carriedHours;
                        calculateTime = ""+h+"Hour";
                        if (leftoverMinutes > 0) {
                            calculateTime = calculateTime + " " + leftoverMinutes + " Min";
                        }
                    }else  {
                        // A minute part of "00" is left out, so whole hours show as "3 Hour"
                        // alone.
                        calculateTime = Hour + " Hour";
                        if (!Min.equalsIgnoreCase("00")) {
                            calculateTime = calculateTime + " " + Min + " Min";
                        }
                    }

                    }catch (Exception e){
                    e.printStackTrace();
                }
            }
              // This one call writes the result of both the charging branch and the discharging
              // branch.
              remainingTimeValue.setText(""+calculateTime);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
    try {

        // Unregistering is wrapped in a try, and a failure is only logged so that super.onDestroy
        // still runs.
        getActivity().unregisterReceiver(this.batteryInfoReceiver);

        } catch (Exception e) {
            Log.e("onDestroy()", ""+e.getMessage());
        }

        super.onDestroy();
    }
}
