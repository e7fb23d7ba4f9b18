/*
 * Plays a fixed, timed intro on a full-screen screen with no title bar, then hands over to
 * MainActivity. onCreate posts every step to one Handler, with delays counted from that moment:
 * the battery slides up at 200 ms, the boost image slides in at 1400 ms, the battery frame
 * animation starts at 2400 ms, the boost image switches to blinking at 2700 ms, and at 6000 ms
 * MainActivity opens and the splash finishes. Because one handler holds all the steps, onDestroy
 * can drop any that are still waiting.
 */
package com.obtatia.fastcharger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import thirdparty.sdk.core.init.entry.Initializer;

public class Splash extends Activity {

    private TextView splashHeading, splashDes;
    private ImageView boostImage, batteryImage;
    private Animation leftToRightAnim, bottomToTopAnim, blinkAnim;
    /**
     * Created while the activity is constructed on the main thread, so every posted step runs on
     * the UI thread.
     */
    private Handler handler = new Handler();
    private AnimationDrawable loadAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why the title and
        // fullscreen setup come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        boostImage = (ImageView) findViewById(R.id.boostImage);
        batteryImage = (ImageView) findViewById(R.id.batteryImage);
        // The battery image's background in the layout must be an AnimationDrawable for this cast
        // to work; it is only started later, at 2400 ms.
        loadAnimation = (AnimationDrawable) batteryImage.getBackground();

        splashHeading = (TextView) findViewById(R.id.splashHeading);
        splashDes = (TextView) findViewById(R.id.splashDes);
        splashHeading.setTypeface(App.RobotoRegular);
        splashDes.setTypeface(App.RobotoRegular);
        bottomToTopAnim = AnimationUtils.loadAnimation(this, R.anim.bottomtotop);
        leftToRightAnim = AnimationUtils.loadAnimation(this, R.anim.lefttoright);
        blinkAnim = AnimationUtils.loadAnimation(this, R.anim.blink);

        handler.postDelayed(new Runnable() {
            // Using handler with postDelayed called runnable run method
            @Override
            public void run() {
                batteryImage.startAnimation(bottomToTopAnim);
                // The image is made visible together with its slide-up, so it first appears at 200
                // ms.
                batteryImage.setVisibility(View.VISIBLE);
            }
        }, 200);

        handler.postDelayed(new Runnable() {
            // Using handler with postDelayed called runnable run method
            @Override
            public void run() {
                boostImage.startAnimation(leftToRightAnim);
                boostImage.setVisibility(View.VISIBLE);
            }
        }, 1400);

        handler.postDelayed(new Runnable() {
            // Using handler with postDelayed called runnable run method
            @Override
            public void run() {
                // Starts the battery's frame animation at 2400 ms, after both images have slid
                // into place.
                loadAnimation.start();
            }
        }, 2400);

        handler.postDelayed(new Runnable() {
            // Using handler with postDelayed called runnable run method
            @Override
            public void run() {
                // Stops the slide-in animation before starting the blink, at 2700 ms.
                boostImage.clearAnimation();
                boostImage.startAnimation(blinkAnim);
            }
        }, 2700);

        handler.postDelayed(new Runnable() {
            // Using handler with postDelayed called runnable run method
            @Override
            public void run() {
                // This last step, at 6000 ms, opens MainActivity with a left push transition and
                // finishes the splash, so pressing back later does not come back here.
                startActivity(new Intent(Splash.this, MainActivity.class));
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
            }
        }, 6000);
        // Called right after the steps are posted, so it runs at once while they are still
        // waiting.
        Initializer.init(Splash.this);
    }

    @Override
    protected void onDestroy() {
        // Leaving before the steps have run drops them, so MainActivity does not open afterwards.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_splash, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is reported as handled; all other items get the default handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
