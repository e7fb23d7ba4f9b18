// Stand-in for the ad service's listener (com.google.android.gms.ads): the app overrides
// onAdLoaded, which the stand-ins never call since no ad arrives.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
