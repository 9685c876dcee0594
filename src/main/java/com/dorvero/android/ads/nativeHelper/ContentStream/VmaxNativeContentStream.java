/*
 * Builds a native ad view for a VmaxAdView's native ad inside a 300x250 dp container and reports
 * the outcome through a NativeViewListener. The constructor caches the ad, its partner and its
 * type, and probes for the optional MediaView class. setNativeAd then creates the container and
 * passes it to attachNativeAd, which branches on the ad's native type. The carousel,
 * app-install/content and express types are registered directly on the container. Every other type
 * has its text, images and media view read into fields and inflated into the vmax_content_stream
 * layout by registerAndShowContentStream, which then registers the CTA button through
 * registerClick. Every failure path cancels rendering and calls onAttachFailed, so set the
 * listener before calling setNativeAd.
 */
package com.dorvero.android.ads.nativeHelper.ContentStream;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.nativeads.NativeAd;
import com.dorvero.android.ads.nativeads.NativeViewListener;
import com.dorvero.android.ads.nativeads.VmaxNativeMediaView;
import com.dorvero.android.ads.util.Utility;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class VmaxNativeContentStream {
    private VmaxAdView vmaxAdView;
    private Context context;
    private NativeAd nativeAd;
    private NativeViewListener nativeViewListener;
    private String nativeAdPartner;
    private View nativeView;
    private String adType;
    /**
     * True only when the constructor could both load the MediaView class and build an instance of
     * it; attachNativeAd asks the ad for a media view on this path only when it is set.
     */
    private boolean fbMediaClassFound;

    private RelativeLayout adMediaLayout;
    /**
     * These start empty, but attachNativeAd overwrites them with whatever the ad returns, which
     * may be null.
     */
    private String title = "", cta = "", description = "";
    /**
     * ImageViews taken from the ad's image assets; only their drawables are copied into the
     * inflated layout's own ImageViews.
     */
    private ImageView mLargeImg_val, mIcon_val, mAdchoiceValue;
    private TextView titleTextView;
    private Button vmax_cta_cs;
    private ImageView vmax_iv_icon_cs, vmax_iv_largeimg_cs, vmax_adchoice;

    /**
     * Set only in the inflating branch of attachNativeAd, and used when
     * registerAndShowContentStream adds the inflated view to the container.
     */
    private ViewGroup.LayoutParams containerlayoutParams;
    private ViewGroup containerView;
    /**
     * The probe instance only proves the constructor works; the class is kept for the reflective
     * setAutoplay lookup, while fbMediaViewAd holds the ad's own media view.
     */
    private Object fbMediaViewObject = null;
    private Class fbMediaViewClass = null;
    private Object fbMediaViewAd = null;
    private VmaxNativeMediaView vmaxNativeMediaView = null;


    public VmaxNativeContentStream(VmaxAdView vmaxAdView) {
        nativeAd = vmaxAdView.getNativeAd();
        context = vmaxAdView.getContext();
        nativeAdPartner = nativeAd.getNativeAdPartner();
        this.vmaxAdView = vmaxAdView;
        if (vmaxAdView != null) {
            adType = vmaxAdView.getAdType();
        }
        // Facebook MediaView is optional; detect it via reflection
        try {
            // The catch resets all three probe fields, so a class that loads but cannot be
            // constructed counts as absent.
            fbMediaViewClass = Class.forName("com.facebook.ads.MediaView");
            Constructor<?> fbMediaViewConstructor;
            fbMediaViewConstructor = fbMediaViewClass.getConstructor(new Class[]{Context.class});
            fbMediaViewObject = fbMediaViewConstructor.newInstance(context);
            fbMediaClassFound = true;
        } catch (Exception e1) {
            Log.i("vmax", "VmaxNativeContentStream check mediaview class exception: " + e1.getMessage());
            fbMediaClassFound = false;
            fbMediaViewClass = null;
            fbMediaViewObject = null;
        }

    }

    /**
     * The callbacks below check this for null and skip silently, so it must be set before
     * setNativeAd to receive success or failure.
     */
    public void setNativeViewListener(NativeViewListener nativeViewListener) {
        this.nativeViewListener = nativeViewListener;
    }

    // api method
    public void setNativeAd() {
        try {
            // Utility.convertDpToPixel turns the 300 by 250 dp size into pixels for the screen
            // density; the carousel branch later replaces these params with wrap-content.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(Utility.convertDpToPixel(300),
                    Utility.convertDpToPixel(250));
            RelativeLayout relativeLayout = new RelativeLayout(context);
            relativeLayout.setLayoutParams(layoutParams);
            attachNativeAd(relativeLayout);
        } catch (Exception e) {
            e.printStackTrace();
            if (nativeAd != null) {
                nativeAd.cancelRenderingNativeAd(vmaxAdView);
            }
            if (nativeViewListener != null) {
                nativeViewListener.onAttachFailed(e.getMessage());
            }
        }
    }

    private void attachNativeAd(ViewGroup t_containerView) {

        try {
            containerView = t_containerView;
            Log.i("vmax", "Inside attachNativeAd");
            // Clearing first keeps a repeated attach from stacking old children under the new ad.
            if (containerView.getChildCount() > 0) {
                containerView.removeAllViews();
            }

            // The type stays null when the ad or its type is missing, which sends control to the
            // final inflating branch.
            String nativeAdType = null;
            if (nativeAd != null && nativeAd.getNativeAdType() != null) {
                nativeAdType = nativeAd.getNativeAdType();
            }
            if (nativeAdType != null && nativeAdType.equals("Inmobi Carousel")) {
                Log.i("vmax", "Attach Inmobi Carousel");
                // For a carousel the container shrinks to wrap its content and serves as both the
                // registered layout and the clickable view; success is reported at once.
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                containerView.setLayoutParams(layoutParams);
                nativeAd.registerViewForInteraction(vmaxAdView, containerView, containerView, null);
                if (nativeViewListener != null) {
                    nativeViewListener.onAttachSuccess(containerView);
                }
            } else if (nativeAdType != null && (nativeAdType.equals("APP_INSTALL_AD") || nativeAdType.equals("CONTENT_AD"))) {
               // Handler() binds to the calling thread's Looper and throws on a thread without
               // one, which the outer catch reports as an attach failure; success comes 1000 ms
               // after registration.
               containerView.setTag("ContentStream");
                nativeAd.registerViewForInteraction(vmaxAdView, containerView, containerView, null);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (nativeViewListener != null) {
                            nativeViewListener.onAttachSuccess(containerView);
                        }
                    }
                }, 1000);
            } else if (nativeAdType != null && nativeAdType.equals("EXPRESS_AD")) {
                if (vmaxAdView != null) {
                    // Express ads are accepted only when the configured size is exactly 300 by
                    // 250, matching the container; a 320 by 50 setting, for example, takes the
                    // failure path.
                    if(vmaxAdView.nativeAdWidth==300 && vmaxAdView.nativeAdHeight==250) {
                        containerView.setTag("Express");
                        // Unlike the content branch, no clickable view is passed here.
                        nativeAd.registerViewForInteraction(vmaxAdView, containerView, null, null);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (nativeViewListener != null) {
                                    nativeViewListener.onAttachSuccess(containerView);
                                }
                            }
                        }, 1000);
                    }else{
                        Log.e("vmax", "Cannot Display Content Stream 300x250. Check your native Ad size settings.");
                        if (nativeAd != null) {
                            nativeAd.cancelRenderingNativeAd(vmaxAdView);
                        }
                        if (nativeViewListener != null) {
                            nativeViewListener.onAttachFailed("Cannot Display Content Stream 300x250. Check your native Ad size settings.");
                        }
                    }
                }
            } else {
                containerlayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LayoutInflater mInflator = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                title = nativeAd.getTitle();
                cta = nativeAd.getCtaText();
                if (nativeAd.getImageAdChoice() != null) {
                    mAdchoiceValue = nativeAd.getImageAdChoice().getImageView();
                }
                if (nativeAd.getIcon() != null) {
                    mIcon_val = nativeAd.getIcon().getImageView();
                }
                if (nativeAd.getImageMain() != null) {
                    mLargeImg_val = nativeAd.getImageMain().getImageView();
                }
                description = nativeAd.getDesc();
                // Falls back to the second description when the first is null or empty.
                if (description == null || (description != null && description.equals(""))) {
                    Log.i("vmax", "get second desc");
                    description = nativeAd.getDesc2();
                }

                if (fbMediaClassFound) {

                    // A failure from getMediaView leaves the media view null, so the layout falls
                    // back to the large image.
                    try {
                        fbMediaViewAd = nativeAd.getMediaView();
                    } catch (Exception e) {
                        fbMediaViewAd = null;
                    }

                } else {
                    fbMediaViewAd = null;
                }

                // For the "Vmax" partner the same media view is cast to VmaxNativeMediaView; any
                // other type throws ClassCastException, which the outer catch reports as an attach
                // failure.
                if (nativeAdPartner != null && nativeAdPartner.equals("Vmax") && nativeAd.getMediaView() != null) {
                    vmaxNativeMediaView = (VmaxNativeMediaView) nativeAd.getMediaView();
                }

                if (fbMediaViewAd != null) {
                    Log.i("vmax", "get fb media image");
                } else {
                    // The medium image is used only when no media view was obtained on the probe
                    // path and the ad has no main image.
                    if (mLargeImg_val == null && nativeAd.getImageMedium() != null && nativeAd.getImageMedium().getImageView() != null) {
                        Log.i("vmax", "get medium image");
                        mLargeImg_val = nativeAd.getImageMedium().getImageView();
                    }

                }


                // The layout is resolved by name at runtime against the host package; a missing
                // layout resolves to id 0, and inflate then throws into the catch below.
                nativeView = mInflator.inflate(context.getResources().getIdentifier("vmax_content_stream", "layout", context.getPackageName()), null);
                registerAndShowContentStream(nativeView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (nativeAd != null) {
                nativeAd.cancelRenderingNativeAd(vmaxAdView);
            }
            if (nativeViewListener != null) {
                nativeViewListener.onAttachFailed(e.getMessage());
            }
        }

    }

    private void registerAndShowContentStream(View nativeView) {
        try {
            this.nativeView = nativeView;
            // Each id is resolved by name; findViewById returns null for an id the layout lacks,
            // and using that view throws into the catch below.
            this.titleTextView = (TextView) nativeView.findViewById(context.getResources().getIdentifier("vmax_tv_title_cs", "id", context.getPackageName()));
            vmax_iv_icon_cs = nativeView.findViewById(context.getResources().getIdentifier("vmax_iv_icon_cs", "id", context.getPackageName()));
            vmax_cta_cs = (Button) nativeView.findViewById(context.getResources().getIdentifier("vmax_cta_cs", "id", context.getPackageName()));
            vmax_iv_largeimg_cs = nativeView.findViewById(context.getResources().getIdentifier("vmax_iv_largeimg_cs", "id", context.getPackageName()));
            vmax_adchoice = nativeView.findViewById(context.getResources().getIdentifier("vmax_adchoice", "id", context.getPackageName()));
            vmax_adchoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the ad's choice URL with ACTION_VIEW in whichever activity handles it.
                    String adChoiceActionUrl = nativeAd.getAdChoiceUrl();
                    Uri uri = Uri.parse(adChoiceActionUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
            });

            //fb media view code
            adMediaLayout = (RelativeLayout) nativeView.findViewById(context.getResources().getIdentifier("fb_media_view", "id", context.getPackageName()));

            TextView vmax_tv_desc_cs = (TextView) nativeView.findViewById(context.getResources().getIdentifier("vmax_tv_desc_cs", "id", context.getPackageName()));

            this.titleTextView.setText(title);
            vmax_cta_cs.setText(cta);
            vmax_tv_desc_cs.setText(description);

            // Only the drawable is copied; the ad's own ImageView never joins this hierarchy.
            if (mIcon_val != null) {
                vmax_iv_icon_cs.setImageDrawable(mIcon_val.getDrawable());
            }

            // Media is chosen in this order: the MediaView for partner "facebook", then the Vmax
            // media view, then the large image.
            if (fbMediaViewAd != null && adMediaLayout != null && nativeAdPartner != null && nativeAdPartner.equals("facebook")) {
                Log.i("vmax", "add fb media view to layout");
                try {

                    View view = (View) fbMediaViewAd;
                    Log.i("vmax", "add fb media view to layout");
                    // A View may have only one parent, and addView throws IllegalStateException
                    // otherwise, so it is detached first.
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    adMediaLayout.removeAllViews();

                    // Errors in this block are only printed, so the layout can end up with neither
                    // media nor the large image shown.
                    adMediaLayout.addView((RelativeLayout) fbMediaViewAd);

                    Class[] params = new Class[1];
                    // getDeclaredMethod finds only methods declared on the MediaView class itself,
                    // here one taking a primitive boolean.
                    params[0] = Boolean.TYPE;
                    // setAutoplay is called on fbMediaViewAd, the view that was just added.
                    Method method = fbMediaViewClass.getDeclaredMethod("setAutoplay", params);
                    method.invoke(fbMediaViewAd, true);
                    adMediaLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (vmaxNativeMediaView != null && adMediaLayout != null && nativeAdPartner != null && nativeAdPartner.equals("Vmax")) {
                Log.i("vmax", "add vmax media view to layout");
                try {
                    View view = vmaxNativeMediaView;
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    adMediaLayout.removeAllViews();

                    adMediaLayout.addView(vmaxNativeMediaView);
                    adMediaLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                // Fallback path that shows the main or medium image chosen in attachNativeAd.
                vmax_iv_largeimg_cs.setImageDrawable(mLargeImg_val.getDrawable());
                vmax_iv_largeimg_cs.setVisibility(View.VISIBLE);
            }

            // The AdChoices icon is copied only for partner "facebook"; for other partners the
            // title width is adjusted instead.
            if("facebook".equals(nativeAdPartner)){
                if (vmax_adchoice != null && mAdchoiceValue != null) {
                    vmax_adchoice.setImageDrawable(mAdchoiceValue.getDrawable());
                    vmax_adchoice.setVisibility(View.VISIBLE);
                }
            }else{
                // Posting defers the change until the title view's message queue runs, and fixes
                // its width at 233 dp with wrap-content height.
                titleTextView.post(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utility.convertDpToPixel(233),
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        titleTextView.setLayoutParams(layoutParams);

                    }
                });
            }
            // The inflated view joins the container only after every field is filled, and
            // registerClick must follow because it registers this same nativeView.
            containerView.addView(nativeView, containerlayoutParams);
            registerClick();
            // Unlike the delayed branches, success is reported synchronously here.
            if (nativeViewListener != null) {
                nativeViewListener.onAttachSuccess(containerView);
            }
        } catch (Exception e) {
            // Nothing is printed here, so a failure shows up only through onAttachFailed.
            if (nativeAd != null) {
                nativeAd.cancelRenderingNativeAd(vmaxAdView);
            }
            if (nativeViewListener != null) {
                nativeViewListener.onAttachFailed(e.getMessage());
            }
        }

    }

    private void registerClick() {
        try {
            // Only the CTA button goes into the clickable list, while nativeView is passed as both
            // the layout and the view argument; errors are only printed, so a registration failure
            // does not undo the success already reported.
            List<View> listOfView = new ArrayList<View>();
            if (vmax_cta_cs != null) {
                listOfView.add(vmax_cta_cs);
            }
            if (nativeAd != null) {
                nativeAd.registerViewForInteraction(vmaxAdView, (ViewGroup) this.nativeView, this.nativeView, listOfView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
