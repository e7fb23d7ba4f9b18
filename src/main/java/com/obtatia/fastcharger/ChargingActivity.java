/*
 * Fragment screen offering a charging boost button and six device-setting toggles. A
 * battery-change receiver sets checkChargingStatus, and this value decides whether a tap on the
 * wheel does anything. Starting the boost records whether Wi-Fi and Bluetooth were on and switches
 * them off. It then runs a 361-step progress loop in which boostRunnable and updateUI re-post each
 * other on one Handler. A second tap, or onStop, ends the mode and turns back on only the radios
 * this class switched off. The toggle rows keep their state in int flags that onResume rebuilds
 * from the live device settings before any click reads them.
 */
package com.obtatia.fastcharger;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ChargingActivity extends Fragment implements View.OnClickListener {


    private ImageView chargingstatusImg, gpsImg, sync_img, rotate_img, sound_img, brightn_img, airplane_img, rippleBar;
    public ProgressWheel progressWheel;
    /**
     * Static, so these values are shared by every instance and outlive a recreated fragment.
     * checkChargingStatus is 1 when plugged into USB or AC and 3 otherwise. wi and blu are 0 when
     * Wi-Fi was connected or Bluetooth enabled at boost start. iswifi and isblu become 1 once this
     * class has switched that radio off. fastChargingMode is 1 while the boost is active.
     */
    public static int checkChargingStatus = 0, wi = 0, iswifi, blu, isblu = 0, fastChargingMode = 0;
    public TextView chargingStatusTxt, StartTxt, tapText;
    /**
     * wheelRunning is true from the first boostRunnable tick until the loop passes step 361.
     */
    private boolean wheelRunning, dataStatus;
    private BluetoothAdapter bluetoothStatus;
    private LocationManager locationManager;
    private InterstitialAd interstitialAd;
    private Animation pulse;
    private int percentage, checkBack;
    private RelativeLayout gps_lay, sync_lay, rotate_lay, sound_lay, brightn_lay, airplane_lay;
    private AdView adview;
    /**
     * Each flag is 0 when its setting is on and 1 when off, except brig, where 1 means automatic
     * brightness; onResume sets them and onClick flips them, so a click always applies the
     * opposite of the state last read.
     */
    public int gps, syn, sond, brig, rotat = 0, air, pluged;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.charging_activity, container, false);

        progressWheel = (ProgressWheel) v.findViewById(R.id.progress_bar_two);
        chargingstatusImg = (ImageView) v.findViewById(R.id.statusImg);
        gpsImg = (ImageView) v.findViewById(R.id.gps_img);
        sync_img = (ImageView) v.findViewById(R.id.sync_img);
        rotate_img = (ImageView) v.findViewById(R.id.rotate_img);
        sound_img = (ImageView) v.findViewById(R.id.sound_img);
        brightn_img = (ImageView) v.findViewById(R.id.bright_img);
        airplane_img = (ImageView) v.findViewById(R.id.airplane_img);

        rippleBar = (ImageView) v.findViewById(R.id.rippleBar);


        gps_lay = (RelativeLayout) v.findViewById(R.id.gpslay);
        sync_lay = (RelativeLayout) v.findViewById(R.id.sync_lay);
        rotate_lay = (RelativeLayout) v.findViewById(R.id.rotate_lay);
        sound_lay = (RelativeLayout) v.findViewById(R.id.sound_lay);
        brightn_lay = (RelativeLayout) v.findViewById(R.id.bright_lay);
        airplane_lay = (RelativeLayout) v.findViewById(R.id.airplane_lay);

        gps_lay.setOnClickListener(this);
        sync_lay.setOnClickListener(this);
        rotate_lay.setOnClickListener(this);
        sound_lay.setOnClickListener(this);
        brightn_lay.setOnClickListener(this);
        airplane_lay.setOnClickListener(this);

        StartTxt = (TextView) v.findViewById(R.id.startTxt);
        tapText = (TextView) v.findViewById(R.id.tapText);
        chargingStatusTxt = (TextView) v.findViewById(R.id.ChargingstatusTxt);

        StartTxt.setTypeface(App.RobotoRegular);
        tapText.setTypeface(App.RobotoLight);
        chargingStatusTxt.setTypeface(App.RobotoLight);

        startAnimation();


        adview = (AdView) v.findViewById(R.id.Ads);
        // The banner is made visible only after an ad has actually loaded.
        adview.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adview.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
        adview.loadAd(new AdRequest.Builder().build());
        progressWheel.setClickable(true);

        // Paired with the unregister in onDestroy; the battery broadcast is sticky, so its last
        // value reaches the receiver soon after registering and the plug state is known before the
        // first tap.
        getActivity().registerReceiver(batteryInfoReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));


        progressWheel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                stopAnimation();

                // Only a USB or AC plug, as reported by batteryInfoReceiver, lets the boost start;
                // anything else shows a toast asking to plug in first.
                if (checkChargingStatus == 1) {
                    if (fastChargingMode == 0) {
                        // A tap while the wheel is still turning skips the reset and radio changes
                        // but still sets the mode to 1.
                        if (!wheelRunning) {
                            // Taps stay blocked until updateUI reaches 100 percent or
                            // boostRunnable ends the loop.
                            progressWheel.setClickable(false);
                            wheelProgress = 0;
                            progressWheel.resetCount();
                            prog.post(boostRunnable);
                            bluetoothStatus = Utils.BluetoothStatus();
                            if (bluetoothStatus == null) {
                                Toast.makeText(getActivity(), "Bluetooth is not exist", Toast.LENGTH_LONG).show();

                            } else if (bluetoothStatus.isEnabled()) {
                                blu = 0;
                            } else {
                                blu = 1;
                            }

                            NetworkInfo wifi = Utils.WifiStatus(getActivity());
                            if (wifi.isConnected()) {
                                wi = 0;
                            } else {
                                wi = 1;
                            }

                            // A radio is switched off only when found on, and iswifi/isblu mark
                            // that this class did it, so the stop branch and onStop restore only
                            // what was on before.
                            if (wi == 0) {
                                Utils.wifiOn(getActivity(), false);
                                iswifi = 1;
                            }

                            if (blu == 0) {
                                Utils.bluetoothOff();
                                isblu = 1;
                            }

                        }
                        fastChargingMode = 1;
                    } else {
                        // Stopping restores the idle look, with ripple, start text and a zeroed
                        // wheel, then turns each radio back on only if it had been on and this
                        // class switched it off.
                        startAnimation();
                        StartTxt.setText(getString(R.string.start));
                        fastChargingMode = 0;
                        progressWheel.setRimColor(getActivity().getResources().getColor(R.color.transperentwhite));
                        progressWheel.setBarColor(getActivity().getResources().getColor(R.color.transperentwhite));
                        progressWheel.setProgress(0);
                        if (wi == 0 && iswifi == 1) {
                            Utils.wifiOn(getActivity(), true);
                        }
                        if (blu == 0 && isblu == 1) {
                            Utils.bluetoothOn();
                        }
                    }

                } else {
                    Toast.makeText(getActivity(), getString(R.string.firstpluginCharge), Toast.LENGTH_LONG).show();

                }
            }
        });

        return v;
    }

    /**
     * Requires pulse to be loaded already; startAnimation runs in onCreateView before any click
     * can arrive.
     */
    private void stopAnimation() {
        pulse.cancel();
        tapText.setVisibility(View.GONE);
        rippleBar.clearAnimation();
        rippleBar.setVisibility(View.GONE);

    }

    private void startAnimation() {
        tapText.setVisibility(View.VISIBLE);
        pulse = AnimationUtils.loadAnimation(getActivity(), R.anim.pulse);
        // The ripple starts 50 ms after the call, through a Handler on the calling main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rippleBar.startAnimation(pulse);
                rippleBar.setVisibility(View.VISIBLE);
            }
        }, 50);

    }


    /**
     * One loop step: advances the wheel by one unit and hands off to updateUI, or, past step 361,
     * ends the loop and re-enables clicks.
     */
    Runnable boostRunnable = new Runnable() {
        @Override
        public void run() {
            wheelRunning = true;
            if (wheelProgress < 361) {
                wheelProgress++;
                // wheelProgress runs 1 to 361, so percentage is round(wheelProgress / 3.6): 90
                // gives 25, 180 gives 50, 360 gives 100, and 361 also rounds to 100.
                percentage = (int) Math.round(wheelProgress / 3.6);

                prog.post(updateUI);

            } else {
                wheelRunning = false;
                progressWheel.setClickable(true);
            }
        }
    };


    /**
     * Labels change only on exact percentages. Because rounding maps several steps to one value,
     * such as 89, 90 and 91 all giving 25, a label may be set more than once. "searching" shows
     * only at step 1, since step 2 already rounds to 1.
     */
    Runnable updateUI = new Runnable() {
        @Override
        public void run() {
            progressWheel.setProgress(wheelProgress);

            if (percentage == 0) {
                StartTxt.setText(getString(R.string.searching));
            }
            if (percentage == 25) {
                StartTxt.setText(getString(R.string.scanning));
            }
            if (percentage == 50) {
                StartTxt.setText(getString(R.string.boosting));
            }
            if (percentage == 100) {
                StartTxt.setText(getString(R.string.stop));
                progressWheel.setClickable(true);
                StartTxt.setAnimation(null);
            }
            // Posting boostRunnable back keeps the loop going one step per message, with no delay,
            // until boostRunnable stops at 361.
            prog.post(boostRunnable);
        }
    };


    /**
     * Shared by both runnables, which both run on the main thread through prog, so they never
     * touch it at the same time.
     */
    int wheelProgress = 0;
    Handler prog = new Handler();

    /**
     * Leaving the screen during the boost ends it. Both callbacks must be removed because each
     * re-posts the other, so a pending one left behind would restart the loop.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (fastChargingMode == 1) {
            Toast.makeText(getActivity(), getString(R.string.fastchargingmodedeactivated), Toast.LENGTH_LONG).show();
            StartTxt.setText(getResources().getString(R.string.start));
            prog.removeCallbacks(boostRunnable);
            prog.removeCallbacks(updateUI);
            wheelProgress = 0;
            progressWheel.setProgress(wheelProgress);
            fastChargingMode = 0;
            wheelRunning = false;
            if (blu == 0 && isblu == 1) {
                Utils.bluetoothOn();
            }
            if (wi == 0 && iswifi == 1) {
                Utils.wifiOn(getActivity(), true);
            }
        }
    }



    public BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // registerReceiver with a null receiver registers nothing and returns the last sticky
            // battery intent; the plug type is read from that intent, not from the one passed in.
            Intent batteryStatus = context.registerReceiver(null, ifilter);
            // The value is -1 when the extra is absent. That case, and any plug type other than
            // USB or AC, such as wireless, counts as not charging with status 3.
            int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            boolean usbCharging = plugged == BatteryManager.BATTERY_PLUGGED_USB;
            boolean acCharging = plugged == BatteryManager.BATTERY_PLUGGED_AC;


            if (usbCharging) {
                checkChargingStatus = 1;
                chargingStatusTxt.setText(getString(R.string.usbcharging));
                chargingstatusImg.setBackgroundResource(R.drawable.usb_charge);
            } else if (acCharging) {
                checkChargingStatus = 1;
                chargingStatusTxt.setText(getString(R.string.currentcharging));
                chargingstatusImg.setBackgroundResource(R.drawable.voltage_white);
            } else {
                checkChargingStatus = 3;
                chargingStatusTxt.setText(getString(R.string.notcharging));
                chargingstatusImg.setBackgroundResource(R.drawable.cuurent_charge);
            }

        }
    };

    @Override
    public void onClick(View view) {
        // The gps and airplane rows only hand off to Utils and flip no flag; onResume refreshes
        // their icons.
        switch (view.getId()) {
            case R.id.gpslay:
                Utils.gpsIntent(getActivity());

                break;

            case R.id.sync_lay:
                // syn 0 means sync was on, so the click turns it off and updates icon and flag
                // together; the else branch reverses all three.
                if (syn == 0) {
                    sync_img.setBackgroundResource(R.drawable.sync_off);
                    Utils.syncOnOff(false);
                    syn = 1;
                } else {
                    sync_img.setBackgroundResource(R.drawable.sync_on);
                    Utils.syncOnOff(true);
                    syn = 0;
                }

                break;

            case R.id.rotate_lay:
                if (rotat == 0) {
                    Utils.setAutoOrientationEnabled(false, getActivity());
                    rotate_img.setBackgroundResource(R.drawable.screen_rotation_off);
                    rotat = 1;
                } else {
                    Utils.setAutoOrientationEnabled(true, getActivity());
                    rotate_img.setBackgroundResource(R.drawable.screen_rotation_on);
                    rotat = 0;
                }

                break;

            case R.id.sound_lay:
                // sond 0 means the ringer was normal, so the click silences it and sets sond to 1.
                if (sond == 0) {
                    sound_img.setBackgroundResource(R.drawable.volume_off);
                    Utils.silent(getActivity());
                    sond = 1;
                } else {
                    sound_img.setBackgroundResource(R.drawable.volume_on);
                    Utils.normal(getActivity());
                    sond = 0;
                }

                break;
            case R.id.bright_lay:

                // brig is inverted compared with the other flags: 0 means manual, so this branch
                // switches to automatic brightness.
                if ((brig == 0)) {
                    brightn_img.setBackgroundResource(R.drawable.brightness_auto);
                    Utils.setAutoBrightness(getActivity());
                    brig = 1;
                } else {
                    brightn_img.setBackgroundResource(R.drawable.brightness_low);
                    Utils.setManualBrightness(getActivity());
                    brig = 0;
                }

                break;
            case R.id.airplane_lay:
                Utils.AirplaneIntent(getActivity());


                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds every icon and flag from the live device settings each time the fragment
        // resumes, so changes made outside this screen show before the next click.
        locationManager = Utils.GPSStatus(getActivity());
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            gpsImg.setBackgroundResource(R.drawable.gps_on);
            gps = 0;
        } else {

            gpsImg.setBackgroundResource(R.drawable.gps_off);
            gps = 1;
        }


        boolean syncValue = Utils.syncStatus();
        if (syncValue == true) {
            sync_img.setBackgroundResource(R.drawable.sync_on);
            syn = 0;
        } else {

            sync_img.setBackgroundResource(R.drawable.sync_off);
            syn = 1;
        }
        int rotationStatus = Utils.rotationStatus(getActivity());
        if (rotationStatus == 1) {
            rotate_img.setBackgroundResource(R.drawable.screen_rotation_on);
            rotat = 0;
        } else {
            rotate_img.setBackgroundResource(R.drawable.screen_rotation_off);
            rotat = 1;
        }


        AudioManager audioManager = Utils.SoundModeStatus(getActivity());
        // A vibrate-only ringer mode matches neither branch, so the sound icon and sond keep their
        // previous values.
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            sound_img.setBackgroundResource(R.drawable.volume_off);
            sond = 1;
        } else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            sound_img.setBackgroundResource(R.drawable.volume_on);
            sond = 0;
        }

        int autoStatus = Utils.AutoBrightnessCheck(getActivity());
        // AutoBrightnessCheck returning 1 is treated as automatic mode, matching brig = 1 used by
        // the click handler.
        if (autoStatus == 1) {
            brightn_img.setBackgroundResource(R.drawable.brightness_auto);
            brig = 1;
        } else {
            brightn_img.setBackgroundResource(R.drawable.brightness_low);
            brig = 0;
        }

        boolean planstatus = Utils.AirPlaneModeStatus(getActivity());
        if (planstatus == true) {
            airplane_img.setBackgroundResource(R.drawable.airplanemode_on);
            air = 0;
        } else {
            airplane_img.setBackgroundResource(R.drawable.airplanemode_off);
            air = 1;
        }


    }


    @Override
    public void onDestroy() {
        // Undoes the registration made in onCreateView so the Activity stops delivering battery
        // broadcasts to this fragment once it is destroyed.
        getActivity().unregisterReceiver(batteryInfoReceiver);
        super.onDestroy();
    }
}
