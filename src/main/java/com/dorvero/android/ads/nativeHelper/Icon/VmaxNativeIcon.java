/*
 * Shows a native ad as an expandable icon. A chosen ad image is placed in a small container and
 * handed to a NativeViewListener, and tapping it opens a full-screen, focusable PopupWindow built
 * from a portrait and a landscape layout inflated by screen size. setNativeAd drives the normal
 * path, while setUnityNativeAd and setCocos2dNativeAd go through loadAdContent and expand later
 * through showUnityNativeIconAd or showCocos2dNativeIconAd. Both paths fill the same fields, and
 * then setupViews binds text, images, clicks and the listener report. The orientation methods
 * dismiss and reshow the popup, moving media views between the two layouts.
 */
package com.dorvero.android.ads.nativeHelper.Icon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.nativeads.NativeAd;
import com.dorvero.android.ads.nativeads.NativeViewListener;
import com.dorvero.android.ads.nativeads.VmaxNativeMediaView;
import com.dorvero.android.ads.util.Utility;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Each instance is bound to one VmaxAdView and its NativeAd at construction. The class keeps no
 * static state of its own; it reads the static flags VmaxAdView.isUnityPresent and
 * isCocos2dPresent to choose between the inline icon and the flag path.
 */
public class VmaxNativeIcon {

    /**
     * Host ad view. It supplies the context for resource lookups and inflation, anchors the popup,
     * and receives the expand, collapse and showAd calls.
     */
    VmaxAdView adView;
    private ImageView iconImageView;
    private NativeViewListener listener;
    /**
     * Read once in the constructor. Every image, text, media view and ad type comes from it, and
     * each failure path calls cancelRenderingNativeAd on it.
     */
    NativeAd nativeAd;
    /**
     * Partner name from the ad. It is compared to "facebook", "admob" and "Vmax" to choose media
     * handling, root tags, adchoice display and click registration; a null value takes the generic
     * branches.
     */
    private String nativeAdPartner;
    private ImageView mainImageView;
    private ImageView adChoiceImageView;
    /**
     * Size for the inline icon, set by setNativeAd from imageElementType. It stays null on the
     * loadAdContent path, where no inline icon is added.
     */
    private ViewGroup.LayoutParams imageLayoutParams;
    /**
     * Container handed to the listener on success. It is set only by setNativeAd, so on the
     * loadAdContent path setupViews reports success with null.
     */
    private ViewGroup imageContainer;
    /**
     * Text for both layouts. These stay empty until a load method copies the ad's title, CTA and
     * description, which happens before setupViews writes them into the views.
     */
    private String titleText = "";
    private String ctaText = "";
    private String descText = "";

    /**
     * True only when the constructor could load and instantiate the MediaView class by reflection.
     * When false, both media view fields are forced to null, so a partner "facebook" ad falls back
     * to a static image.
     */
    private boolean hasMediaViewClass;

    /**
     * Kept so that setAutoplay can be looked up on it later; null whenever hasMediaViewClass is
     * false.
     */
    private Class mediaViewClass = null;
    private Object mediaViewInstance = null;
    /**
     * Media view for each orientation's container, both read from getMediaView. Each move first
     * detaches the view from its current parent, because an Android view can belong to only one
     * parent.
     */
    private Object portraitMediaView = null;
    private Object landscapeMediaView = null;

    /**
     * Created once in the constructor and reused. Its content view is switched between
     * portraitLayout and landscapeLayout rather than rebuilt.
     */
    private PopupWindow popupWindow;
    /**
     * iconStyleName starts at the default style name, while customStyleName stays null until
     * setIconStyleName runs; loadAdContent tells the two cases apart by that null.
     */
    private String iconStyleName = "vmax_iconPopup";
    private String customStyleName = null;

    private ImageView iconView;
    /**
     * Image for the inline icon, taken from the element named by imageElementType. iconImageView,
     * chosen by pickIconImage, fills the icon slots inside the popup layouts instead.
     */
    private ImageView selectedImageView;
    private ImageView portraitImageView;
    private ImageView landscapeImageView;
    private ImageView portraitIconView;
    private ImageView landscapeIconView;
    private TextView portraitDescView;
    private TextView landscapeDescView;
    private Button landscapeCtaButton;
    private Button portraitCtaButton;
    private TextView landscapeTitleView;
    private ImageView closeImageView;
    private ImageView portraitAdChoiceView;
    private ImageView landscapeAdChoiceView;
    /**
     * Non-null only for a partner "Vmax" ad that has a media view. The dismiss listener and the
     * Vmax branches of the layout methods check these before touching video.
     */
    VmaxNativeMediaView portraitVmaxMediaView = null;
    VmaxNativeMediaView landscapeVmaxMediaView = null;
    private RelativeLayout portraitMediaContainer;
    private RelativeLayout landscapeMediaContainer;
    /**
     * Root views inflated for each orientation. The popup shows one at a time, and keeping both
     * means a rotation only swaps the content view.
     */
    private FrameLayout portraitLayout;
    private FrameLayout landscapeLayout;
    private View landscapeView;
    private View portraitView;
    /**
     * Display size in pixels, measured once in the constructor and not remeasured on rotation.
     * Layout choice therefore uses the orientation the object was built in.
     */
    private int deviceWidth, deviceHeight;
    /**
     * Names the element shown inline. The load methods accept imageIcon, imageMain, imageMedium,
     * imageBanner and imageTile; any other value fails with an insufficient-elements error.
     */
    private String imageElementType = "imageIcon";
    private Context context;
    /**
     * Guards registerViewsForInteraction so that it runs once per instance, on the first expand
     * from any path.
     */
    boolean isClickRegistered;
    /**
     * Set just before an orientation-driven dismiss. The dismiss listener then skips the collapse
     * callback once and clears the flag.
     */
    private boolean isConfigChanging;
    /**
     * Record which size of layout was inflated. setupViews uses them to pick the close button
     * margin and the landscape title width.
     */
    private boolean isLargePortrait, isLargeLandscape;

    /**
     * Copies of the device size, used only to choose the landscape layout.
     */
    private int popupWidth, popupHeight;

    /**
     * The ad view must return a non-null NativeAd. Its context must be an Activity, or a
     * MutableContextWrapper around one, because the display metrics are read through the
     * Activity's window manager; any other context makes the cast throw out of the constructor.
     */
    public VmaxNativeIcon(VmaxAdView vmaxAdView) {
        nativeAd = vmaxAdView.getNativeAd();
        nativeAdPartner = nativeAd.getNativeAdPartner();
        Log.i("vmax", "nativeAdPartner: " + nativeAdPartner);
        adView = vmaxAdView;
        context = adView.getContext();
        if (adView != null) {
            adView.getAdType();
        }
        // Loading the class and building an instance with the ad view's context checks both that
        // the class exists and that its Context constructor works. Any failure, including a
        // missing class, leaves the flag false and the reflective fields null.
        try {
            mediaViewClass = Class.forName("com.facebook.ads.MediaView");
            mediaViewInstance = mediaViewClass.getConstructor(Context.class).newInstance(adView.getContext());
            hasMediaViewClass = true;
        } catch (Exception e) {
            Log.i("vmax", "VmaxNativeInfeed check mediaview class exception: " + e.getMessage());
            hasMediaViewClass = false;
            mediaViewClass = null;
            mediaViewInstance = null;
        }

        // Full screen and focusable. The focusable flag lets the content view receive the back key
        // handled in setBackKeyListenerToPopup.
        popupWindow = new PopupWindow(adView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(adView.getContext().getResources().getIdentifier("vmax_iconPopup", "style", adView.getContext().getPackageName())));

        // Runs on every dismissal, including those issued by the orientation methods. The
        // isConfigChanging check keeps those from reporting a collapse, so the host sees a
        // collapse only for dismissals that are not flagged.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Log.i("vmax", "popup dismissed");
                if (isConfigChanging) {
                    isConfigChanging = false;
                } else {
                    if (adView != null) {
                        adView.onAdCollapsedVmax();
                    }
                }
                // For Vmax video, only the player in the current orientation is paused.
                // All four media references must be set, which happens
                // only after a Vmax ad with a media view has been loaded.
                if (nativeAdPartner != null && nativeAdPartner.equals("Vmax") && portraitVmaxMediaView != null && portraitMediaContainer != null && landscapeMediaContainer != null && landscapeVmaxMediaView != null) {
                    if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        landscapeVmaxMediaView.handlePauseVideo();
                    } else {
                        portraitVmaxMediaView.handlePauseVideo();
                    }
                }

            }
        });

        // For setting width and height of popup window to maximum display
        // screen -
        DisplayMetrics displaymetrics = new DisplayMetrics();

        // Unwraps a MutableContextWrapper to reach the Activity, since the wrapper itself cannot
        // be cast to Activity.
        Context acontext;
        if (adView.getContext() instanceof MutableContextWrapper) {
            MutableContextWrapper wrapper = (MutableContextWrapper) adView.getContext();
            acontext = wrapper.getBaseContext();
        } else {
            acontext = adView.getContext();
        }

        ((Activity) acontext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        deviceWidth = displaymetrics.widthPixels;
        Log.i("vmax", "Icon device width: "+deviceWidth);
        deviceHeight = displaymetrics.heightPixels;
        Log.i("vmax", "Icon device height: "+deviceHeight);
        // Example: a 720x1280 device held in portrait gives popupWidth 720 and popupHeight 1280.
        popupHeight = deviceHeight;
        popupWidth = deviceWidth;
    }

    /**
     * Records the style for both paths, and when the popup exists resets its background at once,
     * using the default style name for a null or empty argument. An empty argument still sets
     * customStyleName to empty, and that makes loadAdContent keep the background set here.
     */
    public void setIconStyleName(String iconStyleName) {
        this.iconStyleName = iconStyleName;
        this.customStyleName = iconStyleName;
        if (popupWindow != null) {
            if (this.iconStyleName != null && !this.iconStyleName.equals("")) {
                Log.i("vmax", "Set custom icon style");
                popupWindow.setBackgroundDrawable(new ColorDrawable(adView.getContext().getResources().getIdentifier(this.iconStyleName, "style", adView.getContext().getPackageName())));
            } else {
                popupWindow.setBackgroundDrawable(new ColorDrawable(adView.getContext().getResources().getIdentifier("vmax_iconPopup", "style", adView.getContext().getPackageName())));
            }
        }

    }

    /**
     * Fills iconImageView with the first available image, in the order icon, main, medium, banner,
     * tile. Each caller runs it only after its chosen element passed the same check, so the chain
     * finds an image no later than that element; if nothing matches, the previous value stays.
     */
    private void pickIconImage() {
        if (nativeAd.getIcon() != null && nativeAd.getIcon().getImageView() != null) {
            iconImageView = nativeAd.getIcon().getImageView();
        } else if (nativeAd.getImageMain() != null && nativeAd.getImageMain().getImageView() != null) {
            iconImageView = nativeAd.getImageMain().getImageView();
        } else if (nativeAd.getImageMedium() != null && nativeAd.getImageMedium().getImageView() != null) {
            iconImageView = nativeAd.getImageMedium().getImageView();
        } else if (nativeAd.getImageBanner() != null && nativeAd.getImageBanner().getImageView() != null) {
            iconImageView = nativeAd.getImageBanner().getImageView();
        } else if (nativeAd.getImageTile() != null && nativeAd.getImageTile().getImageView() != null) {
            iconImageView = nativeAd.getImageTile().getImageView();
        }
    }

    /**
     * Binds the two inflated layouts. It looks up children by resource name, wires the close and
     * adchoice clicks, copies text and images, resizes parts for generic partners and finally
     * reports to the listener. A missing close or adchoice view throws, and the catch turns that
     * into cancelRenderingNativeAd and onAttachFailed.
     */
    private void setupViews(View portraitViewLayout, View landscapeViewLayout) {
        try {
            portraitView = portraitViewLayout;
            landscapeView = landscapeViewLayout;

            // Tags both roots with "Icon" for a partner "admob" ad; no code in this class reads
            // the tag back.
            if(nativeAdPartner!= null && nativeAdPartner.equals("admob")){
                portraitView.setTag("Icon");
                landscapeView.setTag("Icon");
            }
            TextView titleView = (TextView) portraitViewLayout.findViewById(adView.getContext().getResources().getIdentifier("vmax_title", "id", adView.getContext().getPackageName()));
            portraitIconView = (ImageView) portraitViewLayout.findViewById(adView.getContext().getResources().getIdentifier("vmax_icon", "id", adView.getContext().getPackageName()));
            portraitCtaButton = (Button) portraitViewLayout.findViewById(adView.getContext().getResources().getIdentifier("vmax_cta", "id", adView.getContext().getPackageName()));
            portraitImageView = (ImageView) portraitViewLayout.findViewById(adView.getContext().getResources().getIdentifier("vmax_image", "id", adView.getContext().getPackageName()));

            portraitAdChoiceView = (ImageView) portraitViewLayout.findViewById(context.getResources().getIdentifier("vmax_adchoice", "id", context.getPackageName()));
            // Opens the ad's adchoice URL with an ACTION_VIEW intent. The URL is read on each
            // click, not when the view is bound.
            portraitAdChoiceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri adChoiceUrl = Uri.parse(nativeAd.getAdChoiceUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, adChoiceUrl);
                    context.startActivity(intent);
                }
            });

            // Only the portrait close view is kept in a field, because the margin change below
            // applies to it. The landscape close view is local and only gets a click handler.
            closeImageView = (ImageView) portraitViewLayout.findViewById(adView.getContext().getResources().getIdentifier("vmax_close_iconAd", "id", adView.getContext().getPackageName()));
            closeImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissExpandView();
                }
            });
            portraitMediaContainer = (RelativeLayout) portraitViewLayout.findViewById(adView.getContext().getResources().getIdentifier("fb_media_view", "id", adView.getContext().getPackageName()));
            portraitDescView = (TextView) portraitViewLayout.findViewById(adView.getContext().getResources().getIdentifier("vmax_desc", "id", adView.getContext().getPackageName()));

            landscapeTitleView = (TextView) landscapeViewLayout.findViewById(adView.getContext().getResources().getIdentifier("vmax_title", "id", adView.getContext().getPackageName()));
            landscapeIconView = (ImageView) landscapeViewLayout.findViewById(adView.getContext().getResources().getIdentifier("vmax_icon", "id", adView.getContext().getPackageName()));
            landscapeCtaButton = (Button) landscapeViewLayout.findViewById(adView.getContext().getResources().getIdentifier("vmax_cta", "id", adView.getContext().getPackageName()));
            landscapeImageView = (ImageView) landscapeViewLayout.findViewById(adView.getContext().getResources().getIdentifier("vmax_image", "id", adView.getContext().getPackageName()));
            ImageView landscapeCloseImageView = (ImageView) landscapeViewLayout.findViewById(adView.getContext().getResources().getIdentifier("vmax_close_iconAd", "id", adView.getContext().getPackageName()));
            landscapeCloseImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissExpandView();
                }
            });

            landscapeAdChoiceView = (ImageView) landscapeViewLayout.findViewById(context.getResources().getIdentifier("vmax_adchoice", "id", context.getPackageName()));
            landscapeAdChoiceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri adChoiceUrl = Uri.parse(nativeAd.getAdChoiceUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, adChoiceUrl);
                    context.startActivity(intent);
                }
            });

            landscapeMediaContainer = (RelativeLayout) landscapeViewLayout.findViewById(adView.getContext().getResources().getIdentifier("fb_media_view", "id", adView.getContext().getPackageName()));
            landscapeDescView = (TextView) landscapeViewLayout.findViewById(adView.getContext().getResources().getIdentifier("vmax_desc", "id", adView.getContext().getPackageName()));

            // Both layouts get the same text, so switching orientation needs no text rebinding.
            titleView.setText(titleText);
            portraitCtaButton.setText(ctaText);
            portraitDescView.setText(descText);

            landscapeTitleView.setText(titleText);
            landscapeCtaButton.setText(ctaText);
            landscapeDescView.setText(descText);

            // Both load methods set selectedImageView before calling, so on the shown paths this
            // block runs. A null value would skip image binding and the listener report.
            if (selectedImageView != null) {
                if(!VmaxAdView.isUnityPresent && !VmaxAdView.isCocos2dPresent){
                    // The inline icon is built only outside the flag path. It copies the drawable
                    // into a new ImageView instead of reusing selectedImageView itself.
                    iconView = new ImageView(context);
                    iconView.setImageDrawable(selectedImageView.getDrawable());
                    iconView.setLayoutParams(imageLayoutParams);

                    // A tap reports the expansion to the host and opens the popup. On the first
                    // tap only, it also registers the popup views for clicks.
                    iconView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Log.d("vmax", "On click on icon");
                            if (nativeAd != null && !VmaxAdView.isUnityPresent  && !VmaxAdView.isCocos2dPresent) {
                                if(adView != null){
                                    adView.onAdExpandVmax();
                                }
                                Log.d("vmax", "calling showPopup");
                                showPopUp();
                                Log.d("vmax", "isClickRegistered+++"+isClickRegistered);
                                if(!isClickRegistered){
                                    isClickRegistered = true;
                                    registerViewsForInteraction();
                                }
                            }
                        }

                    });
                }

                // Icon slots in both layouts show iconImageView, which can differ from the inline
                // image. Example: with imageElementType imageMain and an icon present, the inline
                // view shows the main image while the popup shows the icon.
                if(portraitIconView != null){
                    portraitIconView.setImageDrawable(iconImageView.getDrawable());
                }
                if(landscapeIconView != null){
                    landscapeIconView.setImageDrawable(iconImageView.getDrawable());
                }
                // A partner "facebook" ad shows its adchoice image in the portrait layout. A null
                // or "admob" partner leaves the close button untouched, and any other partner gets
                // a fixed close button size.
                if(nativeAdPartner!= null && nativeAdPartner.equals("facebook")){
                    if(portraitAdChoiceView != null && adChoiceImageView != null){
                        portraitAdChoiceView.setImageDrawable(adChoiceImageView.getDrawable());
                        portraitAdChoiceView.setVisibility(View.VISIBLE);
                    }
                }else if (nativeAdPartner != null && !nativeAdPartner.equals("admob")) {
                    //for partners other than admob and facebook
                    if(!isLargePortrait){
                        // Posted to the close view's queue instead of applied directly. In the
                        // small portrait layout, the 30dp square close button gets a 194dp right
                        // margin.
                        closeImageView.post(new Runnable() {
                            @Override
                            public void run() {
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utility.convertDpToPixel(30), Utility.convertDpToPixel(30));
                                params.rightMargin = Utility.convertDpToPixel(194);
                                closeImageView.setLayoutParams(params);

                            }
                        });

                    }else{
                        // The large portrait layout uses a 275dp right margin instead of 194dp.
                        closeImageView.post(new Runnable() {
                            @Override
                            public void run() {
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utility.convertDpToPixel(30), Utility.convertDpToPixel(30));
                                params.rightMargin = Utility.convertDpToPixel(275);
                                closeImageView.setLayoutParams(params);

                            }
                        });

                    }
                }

                // Same partner test for the landscape layout. Here, other partners get a fixed
                // title width instead of a close button margin.
                if(nativeAdPartner!= null && nativeAdPartner.equals("facebook")){
                    if(landscapeAdChoiceView != null && adChoiceImageView != null){
                        landscapeAdChoiceView.setImageDrawable(adChoiceImageView.getDrawable());
                        landscapeAdChoiceView.setVisibility(View.VISIBLE);
                    }
                }else if (nativeAdPartner != null && !nativeAdPartner.equals("admob")) {
                    //for partners other than admob and facebook

                    if(!isLargeLandscape){
                        // In the small landscape layout, the title is 275dp wide and 30dp tall.
                        landscapeTitleView.post(new Runnable() {
                            @Override
                            public void run() {
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utility.convertDpToPixel(275), Utility.convertDpToPixel(30));
                                landscapeTitleView.setLayoutParams(params);
                            }
                        });

                    }else{
                        // In the large landscape layout, the title is 435dp wide.
                        landscapeTitleView.post(new Runnable() {
                            @Override
                            public void run() {
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utility.convertDpToPixel(435), Utility.convertDpToPixel(30));
                                landscapeTitleView.setLayoutParams(params);
                            }
                        });

                    }
                }

                // Success path: the icon joins the container, and the host is told to show the ad
                // before the listener receives the container. With no listener set, showAd is not
                // called from this method at all.
                if (imageContainer != null && !VmaxAdView.isUnityPresent && !VmaxAdView.isCocos2dPresent) {
                    imageContainer.addView(iconView, imageLayoutParams);
                    if (listener != null) {
                        if(adView != null){
                            adView.isVMAXICON = true;
                            adView.showAd();
                        }
                        listener.onAttachSuccess(imageContainer);
                    }
                } else {
                    // Flag path, or no container: the listener is told of success with null, since
                    // nothing inline was built.
                    if (listener != null) {
                        if(adView != null){
                            adView.isVMAXICON = true;
                            adView.showAd();
                        }
                        listener.onAttachSuccess(null);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while binding cancels rendering and forwards the message. Listener
            // calls already made before the failure are not undone.
            e.printStackTrace();
            if (nativeAd != null) {
                nativeAd.cancelRenderingNativeAd(adView);
            }
            if (listener != null) {
                listener.onAttachFailed(e.getMessage());
            }
        }
    }

    /**
     * Must run after setContentView, because the key listener is attached to the current content
     * view; each show path calls it after swapping the content. Back on key-down dismisses and
     * consumes the event, while key-up and other keys pass through.
     */
    private void setBackKeyListenerToPopup(){
        Log.i("vmax", "native icon ad setBackKeyListnrToPopup");
        if(popupWindow != null){
            popupWindow.setFocusable(true);
            popupWindow.getContentView().setFocusableInTouchMode(true);
            popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        dismissExpandView();
                        return true;
                    }
                    Log.i("vmax", "dismiss");
                    return false;
                }
            });
        }
    }

    /**
     * Flag-path counterpart of setNativeAd. It fills the same fields and calls setupViews, but
     * builds no inline icon or container, so the ad appears only when showUnityNativeIconAd or
     * showCocos2dNativeIconAd runs.
     */
    private void loadAdContent() {
        if (nativeAd.getNativeAdType()!=null && nativeAd.getNativeAdType().equalsIgnoreCase("EXPRESS_AD")) {
            // Unsupported types are reported one second later through a Handler bound to the
            // calling thread's Looper, so this must run on a thread that has one. Nothing else is
            // built for these types.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (nativeAd != null) {
                        nativeAd.cancelRenderingNativeAd(adView);
                    }
                    if (listener != null) {
                        listener.onAttachFailed("Cannot Render Admob Native Express Ads in Vmax Icon format");
                    }
                }
            }, 1000);

        } else if (nativeAd.getNativeAdType()!=null && nativeAd.getNativeAdType().equalsIgnoreCase("Inmobi Carousel")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (nativeAd != null) {
                        nativeAd.cancelRenderingNativeAd(adView);
                    }
                    if (listener != null) {
                        listener.onAttachFailed("Cannot Render Inmobi carousel Ads in Vmax Icon format");
                    }
                }
            }, 1000);

        } else {
            // The background depends on setIconStyleName. If it was never called, an empty
            // ColorDrawable is set; a non-empty name looks up that style; an empty name keeps the
            // background already set.
            if (popupWindow != null) {
                if (customStyleName == null) {
                    popupWindow.setBackgroundDrawable(new ColorDrawable());
                } else if (customStyleName != null && !customStyleName.equals("")) {
                    Log.i("vmax", "Set custom Unity icon style");
                    popupWindow.setBackgroundDrawable(new ColorDrawable(adView.getContext().getResources().getIdentifier(customStyleName, "style", adView.getContext().getPackageName())));
                }
            }

            // One element is chosen by imageElementType, and only if the ad has it. Example:
            // imageBanner with no banner image cancels rendering, reports "Cannot display
            // imageBanner ,Insufficient native elements." and returns early.
            try {
                if (imageElementType.equals("imageIcon") && nativeAd.getIcon() != null && nativeAd.getIcon().getImageView() != null) {
                    selectedImageView = nativeAd.getIcon().getImageView();
                    pickIconImage();
                } else if (imageElementType.equals("imageMain") && nativeAd.getImageMain() != null && nativeAd.getImageMain().getImageView() != null) {
                    selectedImageView = nativeAd.getImageMain().getImageView();
                    pickIconImage();
                } else if (imageElementType.equals("imageMedium") && nativeAd.getImageMedium() != null && nativeAd.getImageMedium().getImageView() != null) {
                    selectedImageView = nativeAd.getImageMedium().getImageView();
                    pickIconImage();
                } else if (imageElementType.equals("imageBanner") && nativeAd.getImageBanner() != null && nativeAd.getImageBanner().getImageView() != null) {
                    selectedImageView = nativeAd.getImageBanner().getImageView();
                    pickIconImage();
                } else if (imageElementType.equals("imageTile") && nativeAd.getImageTile() != null && nativeAd.getImageTile().getImageView() != null) {
                    selectedImageView = nativeAd.getImageTile().getImageView();
                    pickIconImage();
                } else {
                    if (nativeAd != null) {
                        nativeAd.cancelRenderingNativeAd(adView);
                    }
                    if (listener != null) {
                        listener.onAttachFailed("Cannot display " + imageElementType + " ,Insufficient native elements.");
                    }
                    return;
                }
                // mainImageView feeds the static image fallback in setMediaLayout and in the
                // orientation methods.
                if (nativeAd.getImageMain() != null) {
                    mainImageView = nativeAd.getImageMain().getImageView();
                }
                // Media views are read only when the reflective class loaded. Otherwise, or if
                // getMediaView throws, both stay null and later code takes the image branch.
                try {
                    if (hasMediaViewClass) {
                        portraitMediaView = nativeAd.getMediaView();
                        landscapeMediaView = nativeAd.getMediaView();
                    } else {
                        portraitMediaView = null;
                        landscapeMediaView = null;
                    }
                } catch (Exception e) {
                    portraitMediaView = null;
                    landscapeMediaView = null;
                }

                // For a partner "Vmax" ad, the media view is cast to VmaxNativeMediaView; a view
                // of another type throws, and the outer catch reports the failure.
                if (nativeAdPartner != null && nativeAdPartner.equals("Vmax") && nativeAd.getMediaView() != null) {
                    portraitVmaxMediaView = (VmaxNativeMediaView) nativeAd.getMediaView();
                    landscapeVmaxMediaView = (VmaxNativeMediaView) nativeAd.getMediaView();

                    // onVideoMinimized opens the popup the same way a tap on the inline icon does,
                    // using the flag's show method when a flag is set. onVideoMaximised closes the
                    // popup and resumes play.
                    portraitVmaxMediaView.setVmaxNativeVideoViewListener(new VmaxNativeMediaView.VmaxNativeVideoViewListener() {

                        @Override
                        public void onVideoMinimized() {
                            Log.i("vmax", "onVideoMinimized");
                            if (VmaxAdView.isUnityPresent) {
                                showUnityNativeIconAd();
                            } else if(VmaxAdView.isCocos2dPresent) {
                                showCocos2dNativeIconAd();
                            } else {
                                if (nativeAd != null && !VmaxAdView.isUnityPresent  && !VmaxAdView.isCocos2dPresent) {
                                    if(adView != null){
                                        adView.onAdExpandVmax();
                                    }
                                    Log.d("vmax", "calling showPopup");
                                    showPopUp();
                                    Log.d("vmax", "isClickRegistered+++"+isClickRegistered);
                                    if(!isClickRegistered){
                                        isClickRegistered = true;
                                        registerViewsForInteraction();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onVideoMaximised() {
                            // Dismiss comes first because the dismiss listener can pause the video
                            // for the current orientation; the resume after it restarts play.
                            dismissExpandView();
                            portraitVmaxMediaView.handleResumeVideo();
                        }

                        @Override
                        public void didVideoInteracted() {
                            Log.i("vmax", "didVideoInteracted");
                        }
                    });
                    // Same handlers for the landscape reference, resuming that view after the
                    // dismiss.
                    landscapeVmaxMediaView.setVmaxNativeVideoViewListener(new VmaxNativeMediaView.VmaxNativeVideoViewListener() {

                        @Override
                        public void onVideoMinimized() {
                            Log.i("vmax", "onVideoMinimized");
                            if (VmaxAdView.isUnityPresent) {
                                showUnityNativeIconAd();
                            } else if(VmaxAdView.isCocos2dPresent) {
                                showCocos2dNativeIconAd();
                            } else {
                                if (nativeAd != null && !VmaxAdView.isUnityPresent  && !VmaxAdView.isCocos2dPresent) {
                                    if(adView != null){
                                        adView.onAdExpandVmax();
                                    }
                                    Log.d("vmax", "calling showPopup");
                                    showPopUp();
                                    Log.d("vmax", "isClickRegistered+++"+isClickRegistered);
                                    if(!isClickRegistered){
                                        isClickRegistered = true;
                                        registerViewsForInteraction();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onVideoMaximised() {
                            dismissExpandView();
                            landscapeVmaxMediaView.handleResumeVideo();
                        }

                        @Override
                        public void didVideoInteracted() {
                            Log.i("vmax", "didVideoInteracted");
                        }
                    });
                }


                // With both media views present, the main image is left as it is. Otherwise a
                // missing main image is replaced by the medium one, so the image fallback has
                // something to draw.
                if (portraitMediaView != null && landscapeMediaView != null) {
                    Log.i("vmax", "get fb media image");
                } else {
                    if (mainImageView == null && nativeAd.getImageMedium() != null) {
                        Log.i("vmax", "get other image");
                        mainImageView = nativeAd.getImageMedium().getImageView();
                    }
                }
                // Copied into fields here so that setupViews, which runs next, can write them into
                // both layouts.
                titleText = nativeAd.getTitle();
                ctaText = nativeAd.getCtaText();
                if (nativeAd.getImageAdChoice() != null) {
                    adChoiceImageView = nativeAd.getImageAdChoice().getImageView();
                }
                descText = nativeAd.getDesc();

                LayoutInflater inflater = (LayoutInflater) adView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // The portrait layout is small only when both sides are at most 480 pixels.
                // Example: a 480x800 device has deviceHeight 800, so the large layout is used.
                if (deviceWidth <= 480 && deviceHeight <= 480) {
                    isLargePortrait = false;
                    Log.i("vmax", "Load 240x320 icon popup Ad");
                    portraitLayout = (FrameLayout) inflater.inflate(adView.getContext().getResources().getIdentifier("vmax_icon", "layout", adView.getContext().getPackageName()), null);

                } else {
                    isLargePortrait = true;
                    Log.i("vmax", "Load 320x480 icon popup Ad");
                    portraitLayout = (FrameLayout) inflater.inflate(adView.getContext().getResources().getIdentifier("vmax_icon_480", "layout", adView.getContext().getPackageName()),
                            null);
                }
                // The landscape layout is small when the height is at least 480 and the width at
                // most 800. Example: 720x1280 gives the small layout, while 1080x1920 exceeds 800
                // in width and gets the large one.
                if (popupHeight >= 480 && popupWidth <= 800) {
                    Log.i("vmax", "Load 320x240 icon popup Ad");
                    isLargeLandscape = false;
                    landscapeLayout = (FrameLayout) inflater.inflate(
                            adView.getContext().getResources().getIdentifier("vmax_icon_landscape", "layout", adView.getContext().getPackageName()), null);
                } else {
                    Log.i("vmax", "Load 480x320 icon popup Ad");
                    isLargeLandscape = true;
                    landscapeLayout = (FrameLayout) inflater.inflate(
                            adView.getContext().getResources().getIdentifier("vmax_icon_480_landscape", "layout", adView.getContext().getPackageName()), null);
                }

                // Views are bound only after both layouts and every text and image field are set,
                // since setupViews reads them all.
                setupViews(portraitLayout, landscapeLayout);

            } catch (Exception e) {
                // Any exception above, such as a failed cast or a missing layout resource, cancels
                // rendering and reports the message.
                if (nativeAd != null) {
                    nativeAd.cancelRenderingNativeAd(adView);
                }
                if (listener != null) {
                    listener.onAttachFailed(e.getMessage());
                }
            }
        }
    }

    /**
     * Expands the popup using the layout for the current orientation. The media layout is rebuilt
     * only when the popup is not already showing, so a second expand does not reparent a playing
     * video. For an orientation that is neither portrait nor landscape, the content is left as it
     * was.
     */
    final void showPopUp() {
        try {
            Log.i("vmax", "Inside showPopUp");
            if (popupWindow != null) {
                if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (!popupWindow.isShowing()) {
                        setMediaLayout();
                    }
                    popupWindow.setContentView(landscapeLayout);
                } else if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (!popupWindow.isShowing()) {
                        setMediaLayout();
                    }
                    popupWindow.setContentView(portraitLayout);
                }
                // Showing is deferred inside showPopupAtLocation, while the back key listener
                // attaches at once to the content view just set.
                showPopupAtLocation();
                setBackKeyListenerToPopup();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the popup centred over the ad view 100 ms later, and only if the host Activity is not
     * finishing and, from API 17, not destroyed. A context that is not an Activity throws on the
     * cast, which is logged, and nothing is shown.
     */
    private void showPopupAtLocation() {
        try {
            Context acontext;
            if (adView.getContext() instanceof MutableContextWrapper) {
                MutableContextWrapper wrapper = (MutableContextWrapper) adView.getContext();
                acontext = wrapper.getBaseContext();
            } else {
                acontext = adView.getContext();
            }
            WeakReference mActivityRef = new WeakReference<Activity>((Activity) acontext);

            boolean isTargetActivityFinished = false;
            // isDestroyed exists only from API 17, so older devices rely on the isFinishing check
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                isTargetActivityFinished = ((Activity) mActivityRef.get()).isDestroyed();
            }

            Log.i("vmax", "WeakReference Activity isTargetActivityFinished: " + isTargetActivityFinished);
            // To cross check first if the Popup is getting shown on live
            // Activities
            if ((mActivityRef.get() == null) || ((Activity) mActivityRef.get()).isFinishing() || isTargetActivityFinished) {
                Log.i("vmax", "Cannot show icon PopUp on finish of Activity.");

            } else {
                Log.i("vmax", "WeakReference Activity.");

                // The delayed show runs on the calling thread's Looper. The Activity state is not
                // checked again when it runs, and a failure in showAtLocation is only logged.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            popupWindow.showAtLocation(adView, Gravity.CENTER, 0, 0);
                        } catch (Exception e) {
                            Log.i("vmax", "WeakReference icon Popup showAtLocation ." + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }, 100);

            }
        } catch (Exception e) {
            Log.i("vmax", "WeakReference icon: " + e.getMessage());
        }

    }

    /**
     * Prepares the popup for the current orientation. A CONTENT_AD shows only its description; a
     * partner "facebook" or "Vmax" ad moves its media view into that orientation's container;
     * other ads show mainImageView in both image views. Called by showPopUp only while the popup
     * is hidden, and by onConfigurationChanged after its dismiss.
     */
    private void setMediaLayout() {
        Log.i("vmax", "setMediaLayout");
        try {
            // CONTENT_AD is matched case-sensitively here, while the type checks in the load
            // methods ignore case.
            if (nativeAd.getNativeAdType() !=null && nativeAd.getNativeAdType().equals("CONTENT_AD")) {
                portraitDescView.setVisibility(View.VISIBLE);
                landscapeDescView.setVisibility(View.VISIBLE);
                portraitMediaContainer.setVisibility(View.GONE);
                landscapeMediaContainer.setVisibility(View.GONE);
                portraitImageView.setVisibility(View.GONE);
                landscapeImageView.setVisibility(View.GONE);
            } else {

                portraitDescView.setVisibility(View.GONE);
                landscapeDescView.setVisibility(View.GONE);
                // All four references must be set; if any one is missing, the ad takes the static
                // image branch.
                if (nativeAdPartner != null && nativeAdPartner.equals("facebook")
                        && portraitMediaView != null && portraitMediaContainer != null && landscapeMediaContainer != null && landscapeMediaView != null) {

                    try {
                        if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            // Detaches the media view from wherever it sits, such as the other
                            // orientation's container, before adding it, since addView rejects a
                            // view that already has a parent.
                            View fbMediaView = (View) portraitMediaView;
                            if (fbMediaView.getParent() != null)
                                ((ViewGroup) fbMediaView.getParent()).removeView(fbMediaView);
                            // removeAllViews clears whatever the container held from an earlier
                            // show.
                            portraitMediaContainer.removeAllViews();

                            portraitMediaContainer.addView((RelativeLayout) portraitMediaView);

                            // setAutoplay is called on the media view that was just added. This
                            // needs a Facebook ad, so mediaViewClass is set whenever this branch runs.
                            Method method = mediaViewClass.getDeclaredMethod("setAutoplay", new Class[]{boolean.class});
                            method.invoke(portraitMediaView, true);

                            portraitMediaContainer.setVisibility(View.VISIBLE);
                        } else if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            // Landscape version of the same detach, clear and add steps.
                            View fbMediaView = (View) landscapeMediaView;
                            if (fbMediaView.getParent() != null)
                                ((ViewGroup) fbMediaView.getParent()).removeView(fbMediaView);

                            landscapeMediaContainer.removeAllViews();
                            landscapeMediaContainer.addView((RelativeLayout) landscapeMediaView);

                            Method method = mediaViewClass.getDeclaredMethod("setAutoplay", new Class[]{boolean.class});
                            method.invoke(landscapeMediaView, true);
                            landscapeMediaContainer.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } else if (nativeAdPartner != null && nativeAdPartner.equals("Vmax")
                        && portraitVmaxMediaView != null && portraitMediaContainer != null && landscapeMediaContainer != null && landscapeVmaxMediaView != null) {
                    try {
                        if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            Log.i("vmax", "add vmax media view to portrait layout");
                            View vmaxMediaView = portraitVmaxMediaView;
                            if (vmaxMediaView.getParent() != null)
                                ((ViewGroup) vmaxMediaView.getParent()).removeView(vmaxMediaView);
                            // The dismiss listener can pause this video, so it is resumed here
                            // each time the popup is prepared.
                            portraitVmaxMediaView.handleResumeVideo();
                            portraitMediaContainer.removeAllViews();
                            portraitMediaContainer.addView(portraitVmaxMediaView);
                            portraitVmaxMediaView.requestFocus();
                            portraitMediaContainer.setVisibility(View.VISIBLE);
                        } else if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            Log.i("vmax", "add vmax media view to landscape layout");
                            View vmaxMediaView = landscapeVmaxMediaView;
                            if (vmaxMediaView.getParent() != null)
                                ((ViewGroup) vmaxMediaView.getParent()).removeView(vmaxMediaView);

                            landscapeVmaxMediaView.handleResumeVideo();
                            landscapeMediaContainer.removeAllViews();
                            landscapeMediaContainer.addView(landscapeVmaxMediaView);
                            landscapeVmaxMediaView.requestFocus();
                            landscapeMediaContainer.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        Log.i("vmax", "Exception in popup: " + e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    // Fallback: both image views get the main image drawable, whichever
                    // orientation is current.
                    if(portraitImageView != null){
                        portraitImageView.setImageDrawable(mainImageView.getDrawable());
                        portraitImageView.setVisibility(View.VISIBLE);
                    }
                    if(landscapeImageView != null){
                        landscapeImageView.setImageDrawable(mainImageView.getDrawable());
                        landscapeImageView.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            Log.i("vmax", "Exception in popup: " + e.getMessage());
            e.printStackTrace();
        }

    }


    /**
     * Registers popup views with the ad for click tracking. For partner "facebook", only the root
     * of the current orientation is registered; other partners register the portrait root, and
     * "admob" also registers the landscape root. Callers guard this with isClickRegistered, so for
     * "facebook" the orientation at the first expand decides which root is registered.
     */
    final void registerViewsForInteraction() {
        try {
            if (nativeAdPartner != null && nativeAdPartner.equals("facebook")) {

                if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    List<View> clickableViews = new ArrayList<View>();
                    // Both CTA buttons go into one list, even though only one root is registered;
                    // the list stays empty when the portrait CTA was not found.
                    if (portraitCtaButton != null) {
                        clickableViews.add(portraitCtaButton);
                        clickableViews.add(landscapeCtaButton);
                    }
                    if (nativeAd != null) {
                        nativeAd.registerViewForInteraction(adView, (ViewGroup) portraitView, portraitView, clickableViews);
                    }

                } else if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    List<View> clickableViews = new ArrayList<View>();
                    if (portraitCtaButton != null) {
                        clickableViews.add(portraitCtaButton);
                        clickableViews.add(landscapeCtaButton);
                    }
                    if (nativeAd != null) {
                        nativeAd.registerViewForInteraction(adView, (ViewGroup) landscapeView, landscapeView, clickableViews);
                    }

                }
            } else {
                List<View> clickableViews = new ArrayList<View>();
                if (portraitCtaButton != null) {
                    clickableViews.add(portraitCtaButton);
                    clickableViews.add(landscapeCtaButton);
                }
                if (nativeAd != null) {
                    nativeAd.registerViewForInteraction(adView, (ViewGroup) portraitView, portraitView, clickableViews);
                }

                // "admob" needs a second call for the landscape root, whose clickable list holds
                // only the landscape CTA.
                if(nativeAdPartner != null && nativeAdPartner.equals("admob")){
                    List<View> landscapeClickableViews = new ArrayList<View>();
                    if(landscapeCtaButton != null){
                        landscapeClickableViews.add(landscapeCtaButton);
                    }
                    if (nativeAd != null) {
                        nativeAd.registerViewForInteraction(adView, (ViewGroup) landscapeView, landscapeView, landscapeClickableViews);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closing here runs the dismiss listener, which reports a collapse unless isConfigChanging is
     * set and can pause Vmax video. The two close buttons, the back key and onVideoMaximised all
     * route through this method.
     */
    public void dismissExpandView() {
        Log.i("vmax", "native icon ad dismissExpandView");
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Rebuilds the visible popup after a rotation, reading the new orientation from the resources.
     * If the popup is hidden, or the ad view or ad is null, it returns without change; otherwise
     * setMediaLayout moves media for the new orientation before the popup is shown again.
     */
    public void onConfigurationChanged() {
        Log.i("vmax", "onConfigurationChanged icon");
        Log.i("vmax", "onConfigurationChanged icon res config orien: "+adView.getContext().getResources().getConfiguration().orientation);
        if (adView != null && nativeAd != null) {
            if (popupWindow != null && popupWindow.isShowing()) {
                // The flag is raised before dismiss so that the dismiss listener sees it and skips
                // the collapse callback.
                isConfigChanging = true;
                popupWindow.dismiss();
            } else {
                return;
            }
        } else {
            return;
        }

        // An orientation that is neither landscape nor portrait leaves the popup dismissed.
        if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("vmax", "onConfigurationChanged landscape");
            setMediaLayout();
            popupWindow.setContentView(landscapeLayout);
            showPopupAtLocation();
            setBackKeyListenerToPopup();
        } else if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("vmax", "onConfigurationChanged portrait");
            setMediaLayout();
            popupWindow.setContentView(portraitLayout);
            showPopupAtLocation();
            setBackKeyListenerToPopup();
        }
    }

    /**
     * Like onConfigurationChanged, but it always rebuilds for landscape whatever the configuration
     * reports, repeating the setMediaLayout steps inline with the landscape branch fixed.
     */
    public void onOrientationChangedToLandscape() {
        Log.i("vmax", "onOrientationChangedToLandscape icon");

        if (adView != null && nativeAd != null) {
            if (popupWindow != null && popupWindow.isShowing()) {
                isConfigChanging = true;
                popupWindow.dismiss();
                Log.i("vmax", "onOrientationChangedToLandscape Popup");
            } else {
                return;
            }
        } else {
            return;
        }

        try {
            if (nativeAd.getNativeAdType() !=null && nativeAd.getNativeAdType().equals("CONTENT_AD")) {
                portraitDescView.setVisibility(View.VISIBLE);
                landscapeDescView.setVisibility(View.VISIBLE);
                portraitMediaContainer.setVisibility(View.GONE);
                landscapeMediaContainer.setVisibility(View.GONE);
                portraitImageView.setVisibility(View.GONE);
                landscapeImageView.setVisibility(View.GONE);
            } else {

                portraitDescView.setVisibility(View.GONE);
                landscapeDescView.setVisibility(View.GONE);
                if (nativeAdPartner != null && nativeAdPartner.equals("facebook")
                        && portraitMediaView != null && portraitMediaContainer != null && landscapeMediaContainer != null && landscapeMediaView != null) {

                    try {
                        View fbMediaView = (View) landscapeMediaView;
                        if (fbMediaView.getParent() != null)
                            ((ViewGroup) fbMediaView.getParent()).removeView(fbMediaView);

                        landscapeMediaContainer.removeAllViews();
                        landscapeMediaContainer.addView((RelativeLayout) landscapeMediaView);

                        Method method = mediaViewClass.getDeclaredMethod("setAutoplay", new Class[]{boolean.class});
                        method.invoke(landscapeMediaView, true);
                        landscapeMediaContainer.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } else if (nativeAdPartner != null && nativeAdPartner.equals("Vmax")
                         && landscapeMediaContainer != null && landscapeVmaxMediaView != null) {
                    // The Vmax branch here checks only the landscape references, while
                    // setMediaLayout checks all four.
                    try {
                        Log.i("vmax", "add vmax media view to landscape layout");
                        View vmaxMediaView = landscapeVmaxMediaView;
                        if (vmaxMediaView.getParent() != null)
                            ((ViewGroup) vmaxMediaView.getParent()).removeView(vmaxMediaView);

                        landscapeVmaxMediaView.handleResumeVideo();
                        landscapeMediaContainer.removeAllViews();
                        landscapeMediaContainer.addView(landscapeVmaxMediaView);
                        landscapeVmaxMediaView.requestFocus();
                        landscapeMediaContainer.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if(portraitImageView != null){
                        portraitImageView.setImageDrawable(mainImageView.getDrawable());
                        portraitImageView.setVisibility(View.VISIBLE);
                    }
                    if(landscapeImageView != null){
                        landscapeImageView.setImageDrawable(mainImageView.getDrawable());
                        landscapeImageView.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Content and back key are set after media placement. A failure in the block above is only
        // printed, so the popup still reappears.
        popupWindow.setContentView(landscapeLayout);

        showPopupAtLocation();
        setBackKeyListenerToPopup();

    }

    /**
     * Portrait version of onOrientationChangedToLandscape, always rebuilding for portrait whatever
     * the configuration reports.
     */
    public void onOrientationChangedToPortrait() {
        Log.i("vmax", "onOrientationChangedToPortrait icon");
        if (adView != null && nativeAd != null) {
            if (popupWindow != null && popupWindow.isShowing()) {
                isConfigChanging = true;
                popupWindow.dismiss();
                Log.i("vmax", "onOrientationChangedToPortrait Popup");
            } else {
                return;
            }
        } else {
            return;
        }

        try {
            if (nativeAd.getNativeAdType() !=null && nativeAd.getNativeAdType().equals("CONTENT_AD")) {
                portraitDescView.setVisibility(View.VISIBLE);
                landscapeDescView.setVisibility(View.VISIBLE);
                portraitMediaContainer.setVisibility(View.GONE);
                landscapeMediaContainer.setVisibility(View.GONE);
                portraitImageView.setVisibility(View.GONE);
                landscapeImageView.setVisibility(View.GONE);
            } else {

                portraitDescView.setVisibility(View.GONE);
                landscapeDescView.setVisibility(View.GONE);
                if (nativeAdPartner != null && nativeAdPartner.equals("facebook")
                        && portraitMediaView != null && portraitMediaContainer != null && landscapeMediaContainer != null && landscapeMediaView != null) {

                    try {
                        View fbMediaView = (View) portraitMediaView;
                        if (fbMediaView.getParent() != null)
                            ((ViewGroup) fbMediaView.getParent()).removeView(fbMediaView);
                        portraitMediaContainer.removeAllViews();
                        portraitMediaContainer.addView((RelativeLayout) portraitMediaView);

                        Method method = mediaViewClass.getDeclaredMethod("setAutoplay", new Class[]{boolean.class});
                        method.invoke(portraitMediaView, true);
                        portraitMediaContainer.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } else if (nativeAdPartner != null && nativeAdPartner.equals("Vmax")
                         && portraitVmaxMediaView != null && portraitMediaContainer != null ) {
                    // The Vmax branch here checks only the portrait references, while
                    // setMediaLayout checks all four.
                    try {
                        Log.i("vmax", "add vmax media view to portrait layout");
                        View vmaxMediaView = portraitVmaxMediaView;
                        if (vmaxMediaView.getParent() != null)
                            ((ViewGroup) vmaxMediaView.getParent()).removeView(vmaxMediaView);

                        portraitVmaxMediaView.handleResumeVideo();
                        portraitMediaContainer.removeAllViews();
                        portraitMediaContainer.addView(portraitVmaxMediaView);
                        portraitVmaxMediaView.requestFocus();
                        portraitMediaContainer.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if(portraitImageView != null){
                        portraitImageView.setImageDrawable(mainImageView.getDrawable());
                        portraitImageView.setVisibility(View.VISIBLE);
                    }
                    if(landscapeImageView != null){
                        landscapeImageView.setImageDrawable(mainImageView.getDrawable());
                        landscapeImageView.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The portrait root becomes the content even if media placement failed above.
        popupWindow.setContentView(portraitLayout);

        showPopupAtLocation();
        setBackKeyListenerToPopup();
    }

    /**
     * Must be set before setNativeAd or loadAdContent, which read it to pick the inline image and
     * its size. A later change has no effect on views already built.
     */
    public void setImageElement(String imageElementText) {
        this.imageElementType = imageElementText;
    }


    /**
     * Must be set before loading. Without a listener, failures and success go unreported, and
     * setupViews does not call showAd.
     */
    public void setNativeViewListener(NativeViewListener listener) {
        this.listener = listener;
    }

    /**
     * Normal-app entry. It rejects express and carousel types after one second, sizes a container
     * for the chosen element, fills the shared fields, inflates both layouts and calls setupViews,
     * which adds the inline icon and reports success. It does nothing when either flag is set.
     */
    public void setNativeAd() {
        try {
            if (!VmaxAdView.isUnityPresent && !VmaxAdView.isCocos2dPresent) {
                if (nativeAd.getNativeAdType()!=null && nativeAd.getNativeAdType().equalsIgnoreCase("EXPRESS_AD")) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (nativeAd != null) {
                                nativeAd.cancelRenderingNativeAd(adView);
                            }
                            if (listener != null) {
                                listener.onAttachFailed("Cannot Render Admob Native Express Ads in Vmax Icon format");
                            }
                        }
                    }, 1000);

                } else if (nativeAd.getNativeAdType()!=null && nativeAd.getNativeAdType().equalsIgnoreCase("Inmobi Carousel")) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (nativeAd != null) {
                                nativeAd.cancelRenderingNativeAd(adView);
                            }
                            if (listener != null) {
                                listener.onAttachFailed("Cannot Render Inmobi carousel Ads in Vmax Icon format");
                            }
                        }
                    }, 1000);

                } else {

                    // Sizes in dp by element: 80x80 for imageIcon and for elements without a case
                    // here, such as imageBanner and imageTile; 1200x628 for imageMain; 300x250 for
                    // imageMedium.
                    int maxWidthInDp = 80;
                    int maxHeightInDp = 80;

                    if (imageElementType.equals("imageMain")) {
                        maxWidthInDp = 1200;
                        maxHeightInDp = 628;
                    } else if (imageElementType.equals("imageMedium")) {
                        maxWidthInDp = 300;
                        maxHeightInDp = 250;
                    } else if (imageElementType.equals("imageIcon")) {
                        maxWidthInDp = 80;
                        maxHeightInDp = 80;
                    }

                    // Container and icon get separate LayoutParams of the same size. One is set on
                    // the container, and the other is used when setupViews adds the icon.
                    ViewGroup.LayoutParams containerLayoutParams = new ViewGroup.LayoutParams(Utility.convertDpToPixel(maxWidthInDp), Utility.convertDpToPixel(maxHeightInDp));

                    imageLayoutParams = new ViewGroup.LayoutParams(Utility.convertDpToPixel(maxWidthInDp), Utility.convertDpToPixel(maxHeightInDp));

                    RelativeLayout iconimageContainer = new RelativeLayout(context);
                    iconimageContainer.setLayoutParams(containerLayoutParams);

                    try {
                        // Assigned before element selection so that setupViews finds the container
                        // when it reports success.
                        imageContainer = iconimageContainer;
                        if (imageElementType.equals("imageIcon") && nativeAd.getIcon() != null && nativeAd.getIcon().getImageView() != null) {
                            selectedImageView = nativeAd.getIcon().getImageView();
                            pickIconImage();
                        } else if (imageElementType.equals("imageMain") && nativeAd.getImageMain() != null && nativeAd.getImageMain().getImageView() != null) {
                            selectedImageView = nativeAd.getImageMain().getImageView();
                            pickIconImage();
                        } else if (imageElementType.equals("imageMedium") && nativeAd.getImageMedium() != null && nativeAd.getImageMedium().getImageView() != null) {
                            selectedImageView = nativeAd.getImageMedium().getImageView();
                            pickIconImage();
                        } else if (imageElementType.equals("imageBanner") && nativeAd.getImageBanner() != null && nativeAd.getImageBanner().getImageView() != null) {
                            selectedImageView = nativeAd.getImageBanner().getImageView();
                            pickIconImage();
                        } else if (imageElementType.equals("imageTile") && nativeAd.getImageTile() != null && nativeAd.getImageTile().getImageView() != null) {
                            selectedImageView = nativeAd.getImageTile().getImageView();
                            pickIconImage();
                        } else {
                            if (nativeAd != null) {
                                nativeAd.cancelRenderingNativeAd(adView);
                            }
                            if (listener != null) {
                                listener.onAttachFailed("Cannot display " + imageElementType + " ,Insufficient native elements.");
                            }
                            return;
                        }
                        if (nativeAd.getImageMain() != null) {
                            mainImageView = nativeAd.getImageMain().getImageView();
                        }

                        try {
                            if (hasMediaViewClass) {
                                portraitMediaView = nativeAd.getMediaView();
                                landscapeMediaView = nativeAd.getMediaView();
                            } else {
                                portraitMediaView = null;
                                landscapeMediaView = null;
                            }
                        } catch (Exception e) {
                            portraitMediaView = null;
                            landscapeMediaView = null;
                        }

                        // Same Vmax video wiring as in loadAdContent: minimizing opens the popup
                        // and maximizing closes it.
                        if (nativeAdPartner != null && nativeAdPartner.equals("Vmax") && nativeAd.getMediaView() != null) {
                            portraitVmaxMediaView = (VmaxNativeMediaView) nativeAd.getMediaView();
                            landscapeVmaxMediaView = (VmaxNativeMediaView) nativeAd.getMediaView();

                            portraitVmaxMediaView.setVmaxNativeVideoViewListener(new VmaxNativeMediaView.VmaxNativeVideoViewListener() {

                                @Override
                                public void onVideoMinimized() {
                                    Log.i("vmax", "onVideoMinimized");
                                    if (VmaxAdView.isUnityPresent) {
                                        showUnityNativeIconAd();
                                    } else if(VmaxAdView.isCocos2dPresent) {
                                        showCocos2dNativeIconAd();
                                    } else {
                                        if (nativeAd != null && !VmaxAdView.isUnityPresent  && !VmaxAdView.isCocos2dPresent) {
                                            if(adView != null){
                                                adView.onAdExpandVmax();
                                            }
                                            Log.d("vmax", "calling showPopup");
                                            showPopUp();
                                            Log.d("vmax", "isClickRegistered+++"+isClickRegistered);
                                            if(!isClickRegistered){
                                                isClickRegistered = true;
                                                registerViewsForInteraction();
                                            }
                                        }

                                    }
                                }

                                @Override
                                public void onVideoMaximised() {
                                    // Dismiss before resume, because the dismiss listener can
                                    // pause the video for the current orientation.
                                    dismissExpandView();
                                    portraitVmaxMediaView.handleResumeVideo();
                                }

                                @Override
                                public void didVideoInteracted() {
                                    Log.i("vmax", "didVideoInteracted");
                                }
                            });
                            landscapeVmaxMediaView.setVmaxNativeVideoViewListener(new VmaxNativeMediaView.VmaxNativeVideoViewListener() {

                                @Override
                                public void onVideoMinimized() {
                                    Log.i("vmax", "onVideoMinimized");
                                    if (VmaxAdView.isUnityPresent) {
                                        showUnityNativeIconAd();
                                    } else if(VmaxAdView.isCocos2dPresent) {
                                        showCocos2dNativeIconAd();
                                    } else {
                                        if (nativeAd != null && !VmaxAdView.isUnityPresent  && !VmaxAdView.isCocos2dPresent) {
                                            if(adView != null){
                                                adView.onAdExpandVmax();
                                            }
                                            Log.d("vmax", "calling showPopup");
                                            showPopUp();
                                            Log.d("vmax", "isClickRegistered+++"+isClickRegistered);
                                            if(!isClickRegistered){
                                                isClickRegistered = true;
                                                registerViewsForInteraction();
                                            }
                                        }


                                    }
                                }

                                @Override
                                public void onVideoMaximised() {
                                    dismissExpandView();
                                    landscapeVmaxMediaView.handleResumeVideo();
                                }

                                @Override
                                public void didVideoInteracted() {
                                    Log.i("vmax", "didVideoInteracted");
                                }
                            });
                        }


                        if (portraitMediaView != null && landscapeMediaView != null) {
                            Log.i("vmax", "get fb media image");
                        } else {
                            if (mainImageView == null && nativeAd.getImageMedium() != null) {
                                Log.i("vmax", "get other image");
                                mainImageView = nativeAd.getImageMedium().getImageView();
                            }
                        }
                        titleText = nativeAd.getTitle();
                        ctaText = nativeAd.getCtaText();
                        if (nativeAd.getImageAdChoice() != null) {
                            adChoiceImageView = nativeAd.getImageAdChoice().getImageView();
                        }
                        descText = nativeAd.getDesc();

                        LayoutInflater inflater = (LayoutInflater) adView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                        // Same size thresholds as in loadAdContent. Example: 480x800 picks the
                        // large portrait layout and the small landscape one.
                        if (deviceWidth <= 480 && deviceHeight <= 480) {
                            isLargePortrait = false;
                            Log.i("vmax", "Load 240x320 icon popup Ad");
                            portraitLayout = (FrameLayout) inflater.inflate(adView.getContext().getResources().getIdentifier("vmax_icon", "layout", adView.getContext().getPackageName()), null);

                        } else {
                            isLargePortrait = true;
                            Log.i("vmax", "Load 320x480 icon popup Ad");
                            portraitLayout = (FrameLayout) inflater.inflate(
                                    adView.getContext().getResources().getIdentifier("vmax_icon_480", "layout", adView.getContext().getPackageName()), null);
                        }
                        if (popupHeight >= 480 && popupWidth <= 800) {
                            Log.i("vmax", "Load 320x240 icon popup Ad");
                            isLargeLandscape = false;
                            landscapeLayout = (FrameLayout) inflater.inflate(adView.getContext().getResources().getIdentifier("vmax_icon_landscape", "layout", adView
                                    .getContext().getPackageName()), null);
                        } else {
                            Log.i("vmax", "Load 480x320 icon popup Ad");
                            isLargeLandscape = true;
                            landscapeLayout = (FrameLayout) inflater.inflate(adView.getContext().getResources().getIdentifier("vmax_icon_480_landscape", "layout", adView.getContext().getPackageName()), null);
                        }
                        setupViews(portraitLayout, landscapeLayout);

                    } catch (Exception e) {
                        // Failures after the container was built report their message here; the
                        // outer catch covers earlier steps, such as reading the ad type.
                        if (nativeAd != null) {
                            nativeAd.cancelRenderingNativeAd(adView);
                        }
                        if (listener != null) {
                            listener.onAttachFailed(e.getMessage());
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (nativeAd != null) {
                nativeAd.cancelRenderingNativeAd(adView);
            }
            if (listener != null) {
                listener.onAttachFailed(e.getMessage());
            }
        }
    }

    /**
     * Flag-path entry: loads content only when isUnityPresent is set and leaves showing to
     * showUnityNativeIconAd.
     */
    public void setUnityNativeAd() {
        if (VmaxAdView.isUnityPresent) {
            loadAdContent();
        }
    }
    /**
     * Flag-path entry: loads content only when isCocos2dPresent is set and leaves showing to
     * showCocos2dNativeIconAd.
     */
    public void setCocos2dNativeAd() {
        if (VmaxAdView.isCocos2dPresent) {
            loadAdContent();
        }
    }

    /**
     * Expands the popup on the flag path, but only if an ad exists and isUnityPresent is set.
     * Click registration runs on the first expand only.
     */
    public void showUnityNativeIconAd() {
        if( nativeAd != null && VmaxAdView.isUnityPresent){
            if(adView != null){
                adView.onAdExpandVmax();
            }
            showPopUp();
            if(!isClickRegistered){
                isClickRegistered = true;
                registerViewsForInteraction();
            }
        }
    }

    /**
     * Expands the popup on the flag path, but only if an ad exists and isCocos2dPresent is set.
     * Click registration runs on the first expand only.
     */
    public void showCocos2dNativeIconAd() {
        if( nativeAd != null && VmaxAdView.isCocos2dPresent){
            if(adView != null){
                adView.onAdExpandVmax();
            }
            showPopUp();
            if(!isClickRegistered){
                isClickRegistered = true;
                registerViewsForInteraction();
            }
        }
    }
}
