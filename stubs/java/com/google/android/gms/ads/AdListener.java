/*
 * Stand-in for the ad service's com.google.android.gms.ads.AdListener: no ad network here.
 */
package com.google.android.gms.ads;

/**
 * Only onAdClosed exists here; the real class has more callbacks.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
