/*
 * Builds a fixed 320x80 dp in-feed container for the native ad held by an ad view and reports the
 * result to a listener. setNativeAd creates the container and hands it to attachNativeAd, which
 * branches on the native ad type. App-install, content and correctly sized express ads are
 * registered on the container directly, the carousel type is rejected, and any other type is drawn
 * from an inflated layout. For that last case, registerAndShowNewsFeed copies the title,
 * description, call-to-action, icon, rating and ad-choice image into the layout, and registerClick
 * registers the layout with its call-to-action button.
 */
package com.dorvero.android.ads.nativeHelper.Infeed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.nativeads.NativeAd;
import com.dorvero.android.ads.nativeads.NativeViewListener;
import com.dorvero.android.ads.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class VmaxNativeInfeed {

    /**
     * Set by attachNativeAd and read later by registerAndShowNewsFeed and by the delayed success
     * callbacks.
     */
    private ViewGroup containerView;
    private Context context;
    /**
     * Assigned only in the inflated-layout branch and used there when the inflated view is added
     * to the container.
     */
    private ViewGroup.LayoutParams containerlayoutParams;
    private NativeAd nativeAd;
    private NativeViewListener nativeViewListener;
    private VmaxAdView vmaxAdView;
    /**
     * These start empty and are overwritten from the ad only in the inflated-layout branch.
     */
    private String title = "", cta = "", description ="",adType;
    /**
     * Stays null when the ad has no rating, which hides the rating bar.
     */
    private String rating = null;
    private String nativeAdPartner;
    private TextView titleTextView;
    /**
     * vmax_iv_icon and vmax_adchoice are views in the inflated layout. mIcon_val and
     * mAdchoiceValue are the ad's own image views, whose drawables are copied into them.
     */
    private ImageView vmax_iv_icon, vmax_adchoice , mIcon_val, mAdchoiceValue;

    private RatingBar ratingBar;
    private Button vmax_cta;
    private View nativeView;

    public void setNativeViewListener(NativeViewListener nativeViewListener) {
        this.nativeViewListener = nativeViewListener;
    }
    /**
     * The ad view must already hold a native ad, because its partner name is read here.
     */
    public VmaxNativeInfeed(VmaxAdView vmaxAdView){
        this.nativeAd = vmaxAdView.getNativeAd();
        this.context = vmaxAdView.getContext();
        this.nativeAdPartner = nativeAd.getNativeAdPartner();
        this.vmaxAdView = vmaxAdView;
        if(vmaxAdView != null)
            adType = vmaxAdView.getAdType();
    }
    public void setNativeAd(){
        try {
                // 320x80 dp converted to pixels; this matches the only express-ad size that
                // attachNativeAd accepts.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(Utility.convertDpToPixel(320),Utility.convertDpToPixel(80));
                RelativeLayout relativeLayout = new RelativeLayout(context);
                relativeLayout.setLayoutParams(layoutParams);
                attachNativeAd(relativeLayout);
        }catch (Exception e){
            e.printStackTrace();
            // Any error while building the container cancels rendering and reports the exception
            // message as a failure.
            if(nativeAd != null) {
                nativeAd.cancelRenderingNativeAd(vmaxAdView);
            }
            if(nativeViewListener != null)
                nativeViewListener.onAttachFailed(e.getMessage());
        }
    }

    private void attachNativeAd(ViewGroup t_containerView){
        try {
            containerView  = t_containerView;
            Log.i("vmax", "Inside attachNativeAd");
            // Clearing existing children keeps a repeated attach from stacking views in the same
            // container.
            if(containerView.getChildCount()> 0){
                containerView.removeAllViews();
            }
            String nativeAdType = null;
            if(nativeAd != null) {
                if (nativeAd.getNativeAdType() != null)
                    nativeAdType = nativeAd.getNativeAdType();
            }
            // The container is passed in both view positions with no click list. The express
            // branch below passes null for the second view position instead.
            if((nativeAdType != null) && ((nativeAdType.equals("APP_INSTALL_AD") || (nativeAdType.equals("CONTENT_AD")))) ){
                containerView.setTag("Infeed");
                nativeAd.registerViewForInteraction(vmaxAdView,containerView,containerView,null);
                // new Handler() binds to the calling thread's Looper, so setNativeAd must be
                // called on a thread that has one; success is reported after 1000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(nativeViewListener != null) {
                            nativeViewListener.onAttachSuccess(containerView);
                        }
                    }
                },1000);
            }else if((nativeAdType != null) && (nativeAdType.equals("EXPRESS_AD"))){
                    if(vmaxAdView != null){
                        // Express ads are shown only when the ad view's configured native size is
                        // exactly 320x80. Any other size cancels rendering and reports a failure.
                        if(vmaxAdView.nativeAdWidth == 320 && vmaxAdView.nativeAdHeight == 80 ){
                            containerView.setTag("Express");
                            nativeAd.registerViewForInteraction(vmaxAdView,containerView,null,null);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(nativeViewListener != null) {
                                        nativeViewListener.onAttachSuccess(containerView);
                                    }
                                }
                            },1000);
                        }else{
                            Log.e("vmax","Cannot Display Infeed 320x80. Check your native Ad size settings.");
                            if(nativeAd != null) {
                                nativeAd.cancelRenderingNativeAd(vmaxAdView);
                            }
                            if(nativeViewListener != null)
                                nativeViewListener.onAttachFailed("Cannot Display Infeed 320x80. Check your native Ad size settings.");
                        }
                    }
            }else if((nativeAdType != null) && (nativeAdType.equals("Inmobi Carousel")) ){
                // Carousel ads are rejected, but the failure is reported after the same 1000 ms
                // delay that the success paths use.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (nativeAd != null) {
                            nativeAd.cancelRenderingNativeAd(vmaxAdView);
                        }
                        if (nativeViewListener != null)
                            nativeViewListener.onAttachFailed("Cannot Render Inmobi carousel Ads in Vmax Infeed Container(320x80)");
                    }
                },1000);
            }else{
                    // The inflated layout is added with wrap_content in both directions inside the
                    // fixed-size container.
                    containerlayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    LayoutInflater mInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    title = nativeAd.getTitle();
                    cta = nativeAd.getCtaText();
                    // The icon and ad-choice image are copied only when the ad supplies an image
                    // view. Otherwise these fields keep their earlier values, which are null on
                    // first use.
                    if (nativeAd.getIcon() != null && nativeAd.getIcon().getImageView() != null) {
                        mIcon_val = nativeAd.getIcon().getImageView();
                    }
                    if (nativeAd.getImageAdChoice() != null && nativeAd.getImageAdChoice().getImageView() != null) {
                        mAdchoiceValue = nativeAd.getImageAdChoice().getImageView();
                    }
                    if (nativeAd.getRating() != null) {
                        rating = nativeAd.getRating();
                    }
                    description = nativeAd.getDesc();
                    // The layout is looked up by name at run time. If the app has no layout with
                    // that name, getIdentifier returns 0, inflate throws, and the catch below
                    // reports a failure.
                    View nativeView = mInflator.inflate(context.getResources().getIdentifier("vmax_in_feed", "layout", context.getPackageName()), null, false);
                    registerAndShowNewsFeed(nativeView);
            }
        }catch(Exception e) {
            Log.i("vmax","Inside attachNativeAd Exception: "+e);
            e.printStackTrace();
            if(nativeAd != null) {
                nativeAd.cancelRenderingNativeAd(vmaxAdView);
            }
            if(nativeViewListener != null)
                nativeViewListener.onAttachFailed(e.getMessage());
        }
    }
    /**
     * Views are found by resource names resolved at run time. A missing id gives null, and the
     * first call on it throws into this method's catch.
     */
    private void registerAndShowNewsFeed(View nativeView) {
        try {
            Log.i("vmax", "Inside registerAndShowNewsFeed");
            this.nativeView = nativeView;
            TextView vmax_tv_desc = (TextView) nativeView.findViewById(context.getResources().getIdentifier("vmax_tv_desc", "id", context.getPackageName()));
            titleTextView = (TextView) nativeView.findViewById(context.getResources().getIdentifier("vmax_tv_title", "id", context.getPackageName()));
            vmax_iv_icon = (ImageView) nativeView.findViewById(context.getResources().getIdentifier("vmax_iv_icon", "id", context.getPackageName()));
            vmax_adchoice = (ImageView) nativeView.findViewById(context.getResources().getIdentifier("vmax_adchoice", "id", context.getPackageName()));
            ratingBar = (RatingBar) nativeView.findViewById(context.getResources().getIdentifier("vmax_rating_bar", "id", context.getPackageName()));
            // For a rating of "4.5", the bar shows 4.5 stars. Null or empty hides the bar, and a
            // non-numeric string throws NumberFormatException, which is reported as a failure.
            if (rating != null && !rating.equals("")) {
                ratingBar.setRating(Float.parseFloat(rating));
                ratingBar.setVisibility(View.VISIBLE);
            } else {
                ratingBar.setVisibility(View.GONE);
            }
            // Tapping the ad-choice icon opens the ad's ad-choice URL with an ACTION_VIEW intent
            // started from the stored context.
            vmax_adchoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String adChoiceActionUrl = nativeAd.getAdChoiceUrl();
                    Uri uri = Uri.parse(adChoiceActionUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
            });
            vmax_cta = (Button) nativeView.findViewById(context.getResources().getIdentifier("vmax_cta", "id", context.getPackageName()));
            titleTextView.setText(title);
            vmax_tv_desc.setText(description);
            vmax_cta.setText(cta);
            if(mIcon_val != null) {
                // Only the drawable is copied, so the ad's own image view is never added to this
                // layout.
                vmax_iv_icon.setImageDrawable(mIcon_val.getDrawable());
            }
            // Only the "facebook" partner shows the ad-choice image. For other partners the title
            // is resized to 223x24 dp, and post runs that change after the current layout pass.
            if (nativeAdPartner.equals("facebook")) {
                if (vmax_adchoice != null && mAdchoiceValue != null) {
                    vmax_adchoice.setImageDrawable(mAdchoiceValue.getDrawable());
                    vmax_adchoice.setVisibility(View.VISIBLE);
                }
            }else{
                titleTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utility.convertDpToPixel(223),Utility.convertDpToPixel(24));
                        titleTextView.setLayoutParams(params);
                    }
                });

            }


            // The view is added, then registered, then success is reported at once, with none of
            // the 1000 ms delay used in the other branches.
            containerView.addView(nativeView, containerlayoutParams);
            registerClick();
            if(nativeViewListener != null)
                nativeViewListener.onAttachSuccess(containerView);

        } catch (Exception e) {
            Log.i("vmax","Inside registerAndShowNewsFeed Exception: "+e);
            e.printStackTrace();
            if(nativeAd != null) {
                nativeAd.cancelRenderingNativeAd(vmaxAdView);
            }
            if(nativeViewListener != null)
                nativeViewListener.onAttachFailed(e.getMessage());
        }

    }

    /**
     * Registers the inflated view with the call-to-action button as its clickable list when that
     * button was found. Errors here are only printed, so the caller still reports success.
     */
    private void registerClick() {
        try {


            List<View> listOfView = new ArrayList<View>();
            if (vmax_cta != null)
                listOfView.add(vmax_cta);

            if (nativeAd != null) {
                // The inflated root is cast to ViewGroup, so a layout whose root is not a
                // ViewGroup throws ClassCastException, and the catch below only prints it.
                nativeAd.registerViewForInteraction(vmaxAdView,(ViewGroup) nativeView,nativeView, listOfView);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
