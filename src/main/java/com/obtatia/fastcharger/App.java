/*
 * Creates the three sans-serif typefaces once, when the process starts, and keeps them in static
 * fields so every screen shares them instead of building its own. They stay null until onCreate
 * has run.
 */
package com.obtatia.fastcharger;

import android.app.Application;
import android.graphics.Typeface;

/**
 * Application that loads, once, the typefaces every screen sets: the platform's Roboto.
 */
public class App extends Application {
    public static Typeface RobotoRegular, RobotoBold, RobotoLight;

    @Override
    public void onCreate() {
        super.onCreate();
        RobotoRegular = Typeface.create("sans-serif", Typeface.NORMAL);
        RobotoBold = Typeface.create("sans-serif", Typeface.BOLD);
        RobotoLight = Typeface.create("sans-serif-light", Typeface.NORMAL);
    }
}
