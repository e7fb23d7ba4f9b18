/*
 * Shows the settings screen, sends taps on its rows to one click handler, and keeps two on/off
 * choices in the default shared preferences: the alarm sound under "alarmCheck" and opening the
 * app on charger connection under "openAppAtChargeConnect". Each choice appears as a pair of
 * on/off rows. soundOn/soundOff and launchNotifyOn/launchNotifyOff both recolor their pair and
 * write the flag in one call, so the screen and storage change together. onCreate finds the views,
 * sets typefaces and requests ads before it restores both pairs from storage, because those
 * helpers paint the views. Leaving goes through back(), which may show a loaded interstitial ad
 * and then returns to MainActivity.
 */
package com.obtatia.fastcharger;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Setting extends ActionBarActivity  implements View.OnClickListener{
    public static int count = 1;
    private  RelativeLayout backLay,alarmLay,rateLay, aboutLay, morelay, feedbacklay,soundOnLay,soundOffLay,okbtn,lounchNotifyOffLay,lounchNotifyOnLay,openAppAtChargeConnectLay;
    private TextView title, aboutText, rateText, moreAppText, feedbackTxt,soundOnText,soundOffText,soundTxt,lounchNotifyOffTxt,lounchNotifyOnTxt,openappchargeConnectTxt;
    SharedPreferences pref;
    /**
     * Taken once in onCreate and shared by all four toggle helpers; each helper commits
     * synchronously, so the flag is on disk before the click returns.
     */
    SharedPreferences.Editor editor;
    Context context;
    private String release;
    private String model;
    private int tempUnit;
    private AdView adview;
    private InterstitialAd interstitialAd;
    private boolean alarmCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // pref and editor must be set here, before the toggle helpers at the end of onCreate run,
        // since those write through editor.
        context = this;
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = pref.edit();

        backLay = (RelativeLayout) findViewById(R.id.backlay);

        rateLay = (RelativeLayout) findViewById(R.id.RateUslay);
        aboutLay = (RelativeLayout) findViewById(R.id.aboutuslay);
        morelay = (RelativeLayout) findViewById(R.id.moreappsLay);
        feedbacklay = (RelativeLayout) findViewById(R.id.feedbackLay);
        soundOnLay=(RelativeLayout)findViewById(R.id.soundOnLay);
        soundOnText=(TextView) findViewById(R.id.soundOnTxt);
        soundOffLay=(RelativeLayout)findViewById(R.id.soundOffLay);
        soundOffText=(TextView) findViewById(R.id.soundOffTxt);
        alarmLay=(RelativeLayout)findViewById(R.id.alarmLay);

        //launch notify
        lounchNotifyOffLay= (RelativeLayout)findViewById(R.id.lounchNotifyOffLay);
        lounchNotifyOffTxt= (TextView) findViewById(R.id.lounchNotifyOffTxt);
        lounchNotifyOnLay= (RelativeLayout)findViewById(R.id.lounchNotifyOnLay);
        lounchNotifyOnTxt= (TextView) findViewById(R.id.lounchNotifyOnTxt);
        openAppAtChargeConnectLay=(RelativeLayout)findViewById(R.id.openappchargeConnectLay);

        // Only these rows get listeners here; the separate on and off rows of each pair are not
        // given one, so flipping a choice goes through alarmLay or openAppAtChargeConnectLay.
        backLay.setOnClickListener(this);
        rateLay.setOnClickListener(this);
        aboutLay.setOnClickListener(this);
        morelay.setOnClickListener(this);
        feedbacklay.setOnClickListener(this);
        alarmLay.setOnClickListener(this);
        openAppAtChargeConnectLay.setOnClickListener(this);

        aboutText = (TextView) findViewById(R.id.textView10);
        rateText = (TextView) findViewById(R.id.textView11);
        moreAppText = (TextView) findViewById(R.id.moreappTxt);
        feedbackTxt = (TextView) findViewById(R.id.feedbackTxt);
        soundTxt=(TextView)findViewById(R.id.soundTxt);
        openappchargeConnectTxt=(TextView)findViewById(R.id.openappchargeConnectTxt);
        title = (TextView) findViewById(R.id.textView8);
        title.setTypeface(App.RobotoRegular);
        soundOnText.setTypeface(App.RobotoLight);
        soundOffText.setTypeface(App.RobotoLight);
        lounchNotifyOnTxt.setTypeface(App.RobotoLight);
        lounchNotifyOffTxt.setTypeface(App.RobotoLight);

        aboutText.setTypeface(App.RobotoLight);
        rateText.setTypeface(App.RobotoLight);
        moreAppText.setTypeface(App.RobotoLight);
        feedbackTxt.setTypeface(App.RobotoLight);
        soundTxt.setTypeface(App.RobotoLight);
        openappchargeConnectTxt.setTypeface(App.RobotoLight);

        adview=(AdView)findViewById(R.id.banner_ad);
        // The banner is made visible only once an ad has loaded, so a request that never loads
        // leaves it as the layout sets it.
        adview.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                adview.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
        adview.loadAd(new AdRequest.Builder().build());
        // Requested when the screen opens so it has time to load; back() shows it only if loading
        // has finished by the time the user leaves.
        interstitialAd = new InterstitialAd(Setting.this);
        interstitialAd.setAdUnitId(getString(R.string.interserial_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // A missing alarm key counts as on here. Calling soundOn or soundOff then writes the key
        // at once, so after onCreate the key always exists.
        alarmCheck = pref.getBoolean("alarmCheck", true);
        if(alarmCheck){
            soundOn();
        }
        else{
            soundOff();
        }

        //launch Notify
        boolean  notifyCheck = pref.getBoolean("openAppAtChargeConnect",false);
        if(notifyCheck){
            launchNotifyOn();
        }
        else{
            launchNotifyOff();
        }
    }

    /**
     * Shows the interstitial only if it is already loaded, then opens MainActivity with a right
     * push transition and finishes this activity so settings is not left behind it.
     */
    private void back() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        startActivity(new Intent(context, MainActivity.class));
        overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by the tapped view's id; any id not listed falls through and does nothing.
        switch (v.getId()) {
            case R.id.backlay:
                back();
                break;
            case R.id.aboutuslay:
                dialog();
                break;
            case R.id.RateUslay:
                Intent rateUs = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://play.google.com/store/apps/details?id=com.obtatia.fastcharger"));
                startActivity(rateUs);
                break;
            case R.id.moreappsLay:
                Intent moreApps = new Intent(Intent.ACTION_VIEW, Uri
                        .parse("https://play.google.com/store/apps/developer?id=Applications+Precinct&hl=en_GB"));
                startActivity(moreApps);
                break;

            case R.id.feedbackLay:
                // The subject ends with the device model and Android release, e.g. model X1 on
                // release 9 gives " [X1-9]". If starting the send intent throws, a toast asks the
                // user to install an email app instead.
                try {
                    release = Build.VERSION.RELEASE;
                    model = Build.MODEL;
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("message/rfc822");
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                    i.putExtra(Intent.EXTRA_SUBJECT, "Feedback - Fast Battery Charging 1.0.9" + " [" + model + "-" + release + "]");
                    i.putExtra(Intent.EXTRA_TEXT, "");
                    startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(context, "Please Install app for email", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.alarmLay:
                // Flips the stored flag. The false default does not come into play, because
                // onCreate has already written this key.
                boolean soundCheck = pref.getBoolean("alarmCheck",false);
                if(soundCheck) {
                    soundOff();
                }
                else{
                    soundOn();
                }
                break;

            case R.id.openappchargeConnectLay:
                // Same flip as the alarm row, for the launch choice; onCreate has already stored
                // this key as well.
                boolean notifyCheck = pref.getBoolean("openAppAtChargeConnect",false);
                if(notifyCheck){
                    launchNotifyOff();
                }
                else{
                    launchNotifyOn();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes the activity first, and back() then still opens
        // MainActivity and may show the interstitial.
        super.onBackPressed();
        back();
    }

    /**
     * Builds a new title-less dialog from the about layout on each call; its OK row cancels that
     * dialog, and okbtn is overwritten with the newest dialog's button.
     */
    public void dialog() {
        final Dialog dialog = new Dialog(context);
        // remove the Titlebar From Screen
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set the xml layout
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.alert_aboutus, null);

        TextView content = (TextView) promptsView.findViewById(R.id.textView2);
        TextView dialogTitle = (TextView) promptsView.findViewById(R.id.textView4);
        TextView okTxt = (TextView) promptsView.findViewById(R.id.okTxt);
        okbtn = (RelativeLayout) promptsView.findViewById(R.id.dialogButton);
        content.setTypeface(App.RobotoRegular);
        dialogTitle.setTypeface(App.RobotoRegular);
        okTxt.setTypeface(App.RobotoRegular);
        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }
        });

        dialog.setContentView(promptsView);
        dialog.show();
    }

    /**
     * Highlights the on row in the primary color with white text, greys the off row with black
     * text, then commits alarmCheck as true; soundOff is the mirror image, so one row of the pair
     * is highlighted after either call.
     */
    public void soundOn(){
        soundOnLay.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        soundOnText.setTextColor(getResources().getColor(R.color.white));
        soundOffLay.setBackgroundColor(getResources().getColor(R.color.disable));
        soundOffText.setTextColor(getResources().getColor(R.color.blackcolor));
        editor.putBoolean("alarmCheck",true);
        editor.commit();
    }

    /**
     * Mirror of soundOn: the off row is highlighted and alarmCheck is committed as false.
     */
    public void soundOff(){
        soundOffLay.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        soundOffText.setTextColor(getResources().getColor(R.color.white));
        soundOnLay.setBackgroundColor(getResources().getColor(R.color.disable));
        soundOnText.setTextColor(getResources().getColor(R.color.blackcolor));
        editor.putBoolean("alarmCheck",false);
        editor.commit();
    }

    /**
     * Same two-row highlighting as soundOn, applied to the launch pair, and commits
     * openAppAtChargeConnect as true.
     */
    public void launchNotifyOn(){
        lounchNotifyOnLay.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        lounchNotifyOnTxt.setTextColor(getResources().getColor(R.color.white));
        lounchNotifyOffLay.setBackgroundColor(getResources().getColor(R.color.disable));
        lounchNotifyOffTxt.setTextColor(getResources().getColor(R.color.blackcolor));
        editor.putBoolean("openAppAtChargeConnect",true);
        editor.commit();
    }

    /**
     * Mirror of launchNotifyOn: the off row is highlighted and openAppAtChargeConnect is committed
     * as false.
     */
    public void launchNotifyOff(){
        lounchNotifyOffLay.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        lounchNotifyOffTxt.setTextColor(getResources().getColor(R.color.white));
        lounchNotifyOnLay.setBackgroundColor(getResources().getColor(R.color.disable));
        lounchNotifyOnTxt.setTextColor(getResources().getColor(R.color.blackcolor));
        editor.putBoolean("openAppAtChargeConnect",false);
        editor.commit();
    }

}
