/*
 * Adapts a Flurry interstitial to the VmaxCustomAd contract. loadAd reads the app id and ad space
 * from the server extras, passes optional gender, age and location from the local extras to
 * FlurryAgent, starts a Flurry session and fetches an ad. The Flurry listener callbacks,
 * implemented on this same object, are forwarded to the stored VmaxCustomAdListener. showAd relies
 * on the FlurryAdInterstitial that loadAd creates, and onInvalidate destroys it, ends the session
 * and clears both references.
 */
package com.dorvero.android.ads.mediation.partners;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;

import java.util.Map;

public class FlurryInterstitial extends VmaxCustomAd implements FlurryAdInterstitialListener {
    private VmaxCustomAdListener mInterstitialListener;
    private FrameLayout adLayout;
    private Context mcontext;
    /**
     * Keys looked up in the server extras; only APP_ID is required, and ADSPACE_NAME falls back to
     * DEFAULT_ADSPACE_NAME when absent.
     */
    private static final String APP_ID = "appid";
    private static final String DEFAULT_ADSPACE_NAME = "Interstitial";
    private static final String ADSPACE_NAME = "adspace";
    private String appid, adSpace;
    /**
     * Gates most of the logging here, but the location log in loadAd and the log in onError print
     * regardless of it.
     */
    public boolean LOGS_ENABLED = true;

    @Override
    public void loadAd(Context context, VmaxCustomAdListener customEventListener, Map<String, Object> localExtras,
                       Map<String, Object> serverExtras) {
        try {
            mcontext = context;
            Log.i("vmax", "FlurryInterstitial SDK verison:: " + FlurryAgent.getReleaseVersion());
            mInterstitialListener = customEventListener;
            adLayout = new FrameLayout(mcontext);
            // A null server map or one without an app id is reported as failure code 0 before any
            // Flurry call is made.
            if (serverExtras != null) {
                if (extrasAreValid(serverExtras)) {
                    appid = serverExtras.get(APP_ID).toString();
                    // For example, server extras {"appid": "abc"} with no adspace key give appid
                    // "abc" and adSpace "Interstitial".
                    adSpace = serverExtras.containsKey(ADSPACE_NAME) ? serverExtras.get(ADSPACE_NAME).toString() : DEFAULT_ADSPACE_NAME;
                    if (localExtras != null) {
                        if (localExtras.containsKey("gender")) {
                            if (LOGS_ENABLED) {
                                Log.i("vmax", "Gender : " + localExtras.get("gender").toString());
                            }
                            // Flurry gender codes: 1 = male, 0 = female, -1 = unknown
                            if (localExtras.get("gender").toString().equalsIgnoreCase("male")) {
                                FlurryAgent.setGender((byte) 1);
                            } else if (localExtras.get("gender").toString().equalsIgnoreCase("female")) {
                                FlurryAgent.setGender((byte) 0);
                            } else {
                                FlurryAgent.setGender((byte) -1);
                            }
                        }
                        if (localExtras.containsKey("age")) {
                            if (LOGS_ENABLED) {
                                Log.i("vmax", "Age : " + localExtras.get("age").toString());
                            }
                            // A non-numeric age such as "twenty" makes parseInt throw; the catch
                            // below then reports onAdFailed(0), so a bad age fails the whole load.
                            FlurryAgent.setAge(Integer.parseInt(localExtras.get("age").toString()));
                        }
                        if (localExtras.containsKey("location")) {
                            Log.i("vmax", "location : " + String.valueOf(((Location) localExtras.get("location")).getLatitude()) + String.valueOf(((Location) localExtras.get("location")).getLongitude()));
                            // Latitude and longitude are doubles narrowed to float through their
                            // string form, so 12.9715987 becomes roughly 12.971599. A value that
                            // is not a Location throws ClassCastException and fails the load.
                            FlurryAgent.setLocation(Float.parseFloat(String.valueOf(((Location) localExtras.get("location")).getLatitude())),
                                    Float.parseFloat(String.valueOf(((Location) localExtras.get("location")).getLongitude())));
                        }
                    }
                    // Flurry is initialised and its session started before the interstitial is
                    // built, so the fetch runs inside an open session that onInvalidate later
                    // ends.
                    FlurryAgent.setLogEnabled(true);
                    FlurryAgent.init(mcontext, appid);
                    FlurryAgent.onStartSession(mcontext, appid);
                    mFlurryAdInterstitial = new FlurryAdInterstitial(context, adSpace);
                    // Registering this object routes the fetch result to onFetched or onError,
                    // which report back to the Vmax listener.
                    mFlurryAdInterstitial.setListener(this);
                    mFlurryAdInterstitial.fetchAd();
                } else {
                    mInterstitialListener.onAdFailed(0);
                }
            } else {
                mInterstitialListener.onAdFailed(0);
            }
        } catch (Exception e) {
            // The listener may still be null if the exception came before it was assigned, hence
            // the check.
            if (mInterstitialListener != null)
                mInterstitialListener.onAdFailed(0);
            if (LOGS_ENABLED) {
                Log.i("vmax", "load Flurry Interstitial Exception:: " + e);
            }
            e.printStackTrace();
        }
    }

    @Override
    public void showAd() {
        try {
            if (LOGS_ENABLED) {
                Log.i("vmax", "show Flurry Interstitial:: ");
            }
            // If loadAd never created the ad, this throws NullPointerException, which is caught
            // and reported as failure code 0.
            mFlurryAdInterstitial.displayAd();
        } catch (Exception e) {
            e.printStackTrace();
            mInterstitialListener.onAdFailed(0);
        }
    }

    @Override
    public void onInvalidate() {
        try {
            if (LOGS_ENABLED) {
                Log.i("vmax", "onInvalidate Interstitial:: ");
            }

            // Teardown order is: destroy the ad, clear the global Flurry listener, end the session
            // opened in loadAd with the same context, then drop references.
            if (mFlurryAdInterstitial != null)
                mFlurryAdInterstitial.destroy();
            FlurryAds.setAdListener(null);
            FlurryAgent.onEndSession(mcontext);
            // With the listener nulled, any Flurry callback arriving after invalidation is ignored
            // by the null checks in the callback methods.
            mInterstitialListener = null;
            mFlurryAdInterstitial = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onPause() {

    }

    public void onResume() {

    }

    public void onDestroy() {

    }

    /**
     * Only the presence of the app id key is checked; its value is not checked here.
     */
    private boolean extrasAreValid(Map<String, Object> serverExtras) {
        return serverExtras.containsKey(APP_ID);
    }

    /**
     * Created in loadAd and set to null by onInvalidate.
     */
    private FlurryAdInterstitial mFlurryAdInterstitial = null;

    @Override
    public void onFetched(FlurryAdInterstitial flurryAdInterstitial) {
        if (LOGS_ENABLED) {
            Log.d("vmax", "Flurry interstitial ad onFetched.");
        }
        // A successful fetch is what the Vmax side treats as loaded; showAd is expected only after
        // this.
        if (mInterstitialListener != null)
            mInterstitialListener.onAdLoaded();
    }

    @Override
    public void onRendered(FlurryAdInterstitial flurryAdInterstitial) {
        if (LOGS_ENABLED) {
            Log.d("vmax", "Flurry interstitial onRendered.");
        }
        // Shown is reported on rendering, while onDisplay only logs.
        if (mInterstitialListener != null)
            mInterstitialListener.onAdShown();
    }

    @Override
    public void onDisplay(FlurryAdInterstitial flurryAdInterstitial) {
        if (LOGS_ENABLED) {
            Log.d("vmax", "Flurry interstitial onDisplay.");
        }
    }

    @Override
    public void onClose(FlurryAdInterstitial flurryAdInterstitial) {
        if (LOGS_ENABLED) {
            Log.d("vmax", "Flurry interstitial onClose.");
        }
        if (mInterstitialListener != null)
            mInterstitialListener.onAdDismissed();
    }

    @Override
    public void onAppExit(FlurryAdInterstitial flurryAdInterstitial) {
        if (LOGS_ENABLED) {
            Log.d("vmax", "Flurry interstitial onAppExit.");
        }
        if (mInterstitialListener != null)
            mInterstitialListener.onLeaveApplication();
    }

    @Override
    public void onClicked(FlurryAdInterstitial flurryAdInterstitial) {
        if (LOGS_ENABLED) {
            Log.d("vmax", "Flurry interstitial ad onClicked.");
        }
        if (mInterstitialListener != null)
            mInterstitialListener.onAdClicked();
    }

    @Override
    public void onVideoCompleted(FlurryAdInterstitial flurryAdInterstitial) {
        if (LOGS_ENABLED) {
            Log.d("vmax", "Flurry interstitial onVideoCompleted.");
        }
        // Completion is always reported as true, with zero for both numeric arguments.
        if (mInterstitialListener != null)
            mInterstitialListener.onVideoView(true, 0, 0);
    }

    @Override
    public void onError(FlurryAdInterstitial flurryAdInterstitial, FlurryAdErrorType flurryAdErrorType, int errorCode) {
        Log.d("vmax", "Flurry interstitial spaceDidFailToReceiveAd.");
        // The Flurry error type and code are not passed on; every error reaches the Vmax listener
        // as failure code 0.
        if (mFlurryAdInterstitial != null)
            mFlurryAdInterstitial.destroy();
        if (mInterstitialListener != null)
            mInterstitialListener.onAdFailed(0);
    }

}
