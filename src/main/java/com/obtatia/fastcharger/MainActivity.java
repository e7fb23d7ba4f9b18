/*
 * Hosts a two-page pager, with the charging fragment on page 0 and the battery fragment on page 1.
 * A settings button replaces this screen with Setting using a slide-left animation.
 */
package com.obtatia.fastcharger;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

/**
 * Main screen: pages through the charging screen and the battery screen, and leads to Setting.
 */
public class MainActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when a page has no fragment yet, so each
                // fragment is built here rather than kept in a field.
                return position == 0 ? new ChargingActivity() : new BatteryActivity();
            }

            @Override
            public int getCount() {
                return 2;
            }
        });

        findViewById(R.id.settingsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting's back starts a fresh MainActivity, so this one finishes.
                startActivity(new Intent(MainActivity.this, Setting.class));
                // This must come right after startActivity to apply to that transition.
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                finish();
            }
        });
    }
}
