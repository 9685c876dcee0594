// Stand-in for Flurry's ads entry point: there is no ad service to listen to.
package com.flurry.android;

public class FlurryAds {
    public static void setAdListener(Object listener) {
    }
}
