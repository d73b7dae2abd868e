/*
 * Stand-in for the ad service's com.google.android.gms.ads.AdRequest: no ad network here.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
