/*
 * Builds a 300x300 dp tile for the native ad held by a VmaxAdView and reports the result through a
 * NativeViewListener. The constructor captures the ad and context. setNativeAd creates the
 * RelativeLayout container and runs AttachNativeAd, which picks a branch by the ad's partner
 * string. Each branch inflates a layout looked up by resource name, fills in the title,
 * call-to-action and image or media view, adds it to the container and registers it for
 * interaction. When the ad lacks what a branch needs, rendering is cancelled and onAttachFailed is
 * called. Set the listener before calling setNativeAd, since most outcomes are reported during
 * that call.
 */
package com.dorvero.android.ads.nativeHelper.Tile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.nativeads.NativeAd;
import com.dorvero.android.ads.nativeads.NativeViewListener;
import com.dorvero.android.ads.nativeads.VmaxNativeMediaView;
import com.dorvero.android.ads.util.Utility;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class VmaxNativeTile {
    private Context context;
    private ViewGroup parentView;
    private NativeAd nativeAd;
    private NativeViewListener nativeViewListener;
    private VmaxAdView vmaxAdView;
    /**
     * Media view taken from the ad. When it is non-null it fills the layout's media slot and the
     * static main image is hidden.
     */
    private VmaxNativeMediaView vmaxNativeMediaView;
    /**
     * Set by every branch that inflates a layout. iconImageView below is set only by the
     * app-install path in displayAdMobTileAd.
     */
    private ImageView mainImageView;
    private ImageView iconImageView;
    /**
     * Holds the layout the chosen branch inflated. This is the view that gets added to parentView.
     */
    private View nativeTileView=null;

    /**
     * The ad and context are read here, so the ad must already be on the view when the tile is
     * built.
     */
    public VmaxNativeTile(VmaxAdView vmaxAdView) {
        nativeAd = vmaxAdView.getNativeAd();
        context = vmaxAdView.getContext();
        this.vmaxAdView = vmaxAdView;
    }

    /**
     * The listener may be null, and then no outcome is reported. In every failure path,
     * cancelRenderingNativeAd also runs only when a listener is set.
     */
    public void setNativeViewListener(NativeViewListener listener) {
        this.nativeViewListener = listener;
    }

    /**
     * Each call builds a new container of 300 dp square, converted to pixels, and tags it "Tile".
     * AttachNativeAd adds to this container, so this method must run first.
     */
    public void setNativeAd() {
        ViewGroup.LayoutParams rlParams = new ViewGroup.LayoutParams(Utility.convertDpToPixel(300), Utility.convertDpToPixel(300));
        parentView = new RelativeLayout(context);
        parentView.setLayoutParams(rlParams);
        parentView.setTag("Tile");
        AttachNativeAd();

    }

    /**
     * Partner strings are checked in order "Vmax", "admob", "facebook", "inmobi". Any other value
     * falls to the final failure branch.
     */
    private void AttachNativeAd() {
        // For Vmax the image priority is tile image, then main image, then medium image. An ad
        // with none of these fails.
        if (nativeAd.getNativeAdPartner() == "Vmax") {
            Button ctaButton = null;
            // The media view is read before the image checks so that the tile-image branch can
            // choose the media layout when one exists.
            vmaxNativeMediaView = (VmaxNativeMediaView) nativeAd.getMediaView();
            if (nativeAd.getImageTile() != null && nativeAd.getImageTile().getImageView() != null) {
                Log.i("vmax", "vmax_tile_300x300");
                if (vmaxNativeMediaView != null) {
                    // Even with a tile image, a present media view selects the 300x157 layout with
                    // a media slot instead of the image-only 300x300 layout.
                    nativeTileView= getLayoutWithName("vmax_tile_native_300x157");
                    mainImageView = (ImageView) getViewWithName(nativeTileView,"vmax_iv_main_img_cs");
                    RelativeLayout fbMediaLayout=(RelativeLayout)getViewWithName(nativeTileView,"fb_media_view");
                    TextView adTitle = (TextView) getViewWithName(nativeTileView, "vmax_iv_title_cs");
                    ctaButton = (Button) getViewWithName(nativeTileView, "vmax_iv_cta_cs");

                    adTitle.setText(nativeAd.getTitle());
                    ctaButton.setText(nativeAd.getCtaText());

                    if (vmaxNativeMediaView != null) {
                        View mediaview = vmaxNativeMediaView;
                        // A view can have only one parent, and addView throws
                        // IllegalStateException otherwise. That is why the media view is detached
                        // from any earlier container first.
                        if (mediaview.getParent() != null) {
                            ((ViewGroup) mediaview.getParent()).removeView(mediaview);
                        }
                        // Clearing the slot first leaves the media view as its only child, even
                        // when the same layout is reused.
                        fbMediaLayout.removeAllViews();
                        fbMediaLayout.addView(vmaxNativeMediaView);
                        fbMediaLayout.setVisibility(View.VISIBLE);
                        mainImageView.setVisibility(View.GONE);
                    } else {
                        mainImageView.setImageDrawable(nativeAd.getImageMain().getImageView().getDrawable());
                        mainImageView.setVisibility(View.VISIBLE);
                    }
                }else {
                    // The image-only 300x300 layout has no title or button. ctaButton stays null
                    // here, so no clickable list is passed at registration.
                    nativeTileView = getLayoutWithName("vmax_tile_300x300");
                    mainImageView = (ImageView) getViewWithName(nativeTileView, "vmax_iv_tile_img_cs");
                    mainImageView.setImageDrawable(nativeAd.getImageTile().getImageView().getDrawable());
                }
            } else if ((nativeAd.getImageMain() != null) && (nativeAd.getImageMain().getImageView() != null)) {
                   /* vmax tile 300x157*/
                Log.i("vmax", "vmax_tile_native_300x157");
                // This branch uses the main image with the same 300x157 layout as above. The media
                // view, when present, still takes its place.
                nativeTileView = getLayoutWithName("vmax_tile_native_300x157");
                mainImageView = (ImageView) getViewWithName(nativeTileView, "vmax_iv_main_img_cs");
                RelativeLayout fbMediaLayout = (RelativeLayout) getViewWithName(nativeTileView, "fb_media_view");
                TextView adTitle = (TextView) getViewWithName(nativeTileView, "vmax_iv_title_cs");
                ctaButton = (Button) getViewWithName(nativeTileView, "vmax_iv_cta_cs");

                adTitle.setText(nativeAd.getTitle());
                ctaButton.setText(nativeAd.getCtaText());

                if (vmaxNativeMediaView != null) {
                    View mediaview = vmaxNativeMediaView;
                    if (mediaview.getParent() != null) {
                        ((ViewGroup) mediaview.getParent()).removeView(mediaview);
                    }
                    fbMediaLayout.removeAllViews();
                    fbMediaLayout.addView(vmaxNativeMediaView);
                    fbMediaLayout.setVisibility(View.VISIBLE);
                    mainImageView.setVisibility(View.GONE);
                } else {
                    mainImageView.setImageDrawable(nativeAd.getImageMain().getImageView().getDrawable());
                    mainImageView.setVisibility(View.VISIBLE);
                }
            } else if ((nativeAd.getImageMedium() != null) && (nativeAd.getImageMedium().getImageView() != null)) {
                    /*vmax tile 300x250*/
                Log.i("vmax", "vmax_tile_300x250");
                // The 300x250 layout is used for a medium image. Its media slot has its own id,
                // "vmax_media_view".
                nativeTileView = getLayoutWithName("vmax_tile_300x250");
                mainImageView = (ImageView) getViewWithName(nativeTileView, "vmax_iv_medium_img_cs");
                TextView adTitle = (TextView) getViewWithName(nativeTileView, "vmax_iv_title_cs");
                RelativeLayout mediaContainer = (RelativeLayout) getViewWithName(nativeTileView, "vmax_media_view");
                ctaButton = (Button) getViewWithName(nativeTileView, "vmax_iv_cta_cs");
                // Only one of button and title is shown. With CTA text "Install", the button reads
                // "Install" and the title is hidden. With a null or empty CTA, TextUtils.isEmpty
                // is true, so the title shows and the button is hidden.
                if(!TextUtils.isEmpty(nativeAd.getCtaText())){
                    ctaButton.setText(nativeAd.getCtaText());
                    adTitle.setVisibility(View.GONE);
                    ctaButton.setVisibility(View.VISIBLE);
                }else {
                    adTitle.setText(nativeAd.getTitle());
                    adTitle.setVisibility(View.VISIBLE);
                    ctaButton.setVisibility(View.GONE);
                }

                // The media view is read again here, replacing the value read at the top of the
                // Vmax branch.
                vmaxNativeMediaView = (VmaxNativeMediaView) nativeAd.getMediaView();

                if (vmaxNativeMediaView != null) {
                    View mediaview = vmaxNativeMediaView;
                    if (mediaview.getParent() != null) {
                        ((ViewGroup) mediaview.getParent()).removeView(mediaview);
                    }
                    mediaContainer.removeAllViews();
                    mediaContainer.addView(vmaxNativeMediaView);
                    mediaContainer.setVisibility(View.VISIBLE);
                    mainImageView.setVisibility(View.GONE);
                } else {
                    mainImageView.setImageDrawable(nativeAd.getImageMedium().getImageView().getDrawable());
                    mainImageView.setVisibility(View.VISIBLE);
                }
            }else{
                // No tile, main or medium image was found. Rendering is cancelled and the attach
                // reported as failed before any view is added.
                if (nativeViewListener != null) {
                    if(nativeAd!=null) {
                        nativeAd.cancelRenderingNativeAd(vmaxAdView);
                    }
                    nativeViewListener.onAttachFailed("Cannot display Tile,Insufficient native elements.");
                }
                return;
            }

            // When a CTA button exists, it is the only view passed as clickable. Otherwise the
            // list stays null.
            List<View> list = null;
            if (ctaButton != null) {
                list = new ArrayList<View>();
                list.add(ctaButton);
            }

            // The tile is added to the container before registration. After that, success is
            // reported with the container rather than the inflated layout.
            parentView.addView(nativeTileView);
            // parentView is passed both as the container and as the second view argument in this
            // branch.
            nativeAd.registerViewForInteraction(vmaxAdView, parentView, parentView, list);
            if (nativeViewListener != null) {
                nativeViewListener.onAttachSuccess(parentView);
            }
        }else  if(nativeAd.getNativeAdPartner() == "admob"){
          // Express ads get an empty container of their own, tagged "Express", instead of an
          // inflated layout. They are accepted only when the ad view's configured native size is
          // exactly 300 by 300.
          if(nativeAd.getNativeAdType() != null && nativeAd.getNativeAdType().equalsIgnoreCase("EXPRESS_AD")){
                    if(vmaxAdView!=null) {
                        if (vmaxAdView.nativeAdWidth == 300 && vmaxAdView.nativeAdHeight == 300) {
                        ViewGroup.LayoutParams rlParams = new ViewGroup.LayoutParams(Utility.convertDpToPixel(300), Utility.convertDpToPixel(300));
                        final RelativeLayout containerView = new RelativeLayout(context);
                        containerView.setLayoutParams(rlParams);
                        containerView.setTag("Express");
                        nativeAd.registerViewForInteraction(vmaxAdView, containerView, null, null);
                        // Success is posted one second later through a Handler on the calling
                        // thread's Looper. Without a Looper on that thread, the Handler
                        // constructor throws. The listener field is read when the runnable runs,
                        // so a listener changed within that second is the one called.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (nativeViewListener != null) {
                                    nativeViewListener.onAttachSuccess(containerView);
                                }
                            }

                        }, 1000);
                    } else {
                            // A size such as 320 by 50 ends here. Rendering is cancelled and the
                            // listener gets the size-settings message.
                            if (nativeViewListener != null) {
                                if(nativeAd!=null) {
                                    nativeAd.cancelRenderingNativeAd(vmaxAdView);
                                }
                                Log.e("vmax","Cannot Display Tile 300x300. Check your native Ad size settings.");
                                nativeViewListener.onAttachFailed("Cannot Display Tile 300x300. Check your native Ad size settings.");
                            }
                        }
                }
            }else{
                // Non-express AdMob ads are handled by displayAdMobTileAd, which accepts only the
                // app-install type.
                displayAdMobTileAd();
            }
        }else if(nativeAd.getNativeAdPartner() == "facebook"){
            // Facebook ads always use the 300x157 layout, with an AdChoices icon and a media slot.
            nativeTileView= getLayoutWithName("vmax_tile_native_300x157");
            mainImageView = (ImageView) getViewWithName(nativeTileView, "vmax_iv_main_img_cs");
            ImageView adchoiceView=(ImageView)getViewWithName(nativeTileView,"vmax_adchoice");
            // Tapping the AdChoices icon opens the ad's AdChoices URL through an ACTION_VIEW
            // intent.
            adchoiceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String adChoiceActionUrl = nativeAd.getAdChoiceUrl();
                    Uri uri = Uri.parse(adChoiceActionUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
            });
            //header
            TextView adTitle = (TextView) getViewWithName(nativeTileView, "vmax_iv_title_cs");
            Button ctaButton = (Button) getViewWithName(nativeTileView, "vmax_iv_cta_cs");
            RelativeLayout fbMediaLayout=(RelativeLayout)getViewWithName(nativeTileView,"fb_media_view");

            //set data
            adTitle.setText(nativeAd.getTitle());
            ctaButton.setText(nativeAd.getCtaText());

            // The MediaView class is loaded by name, so the Facebook classes are not needed to
            // compile this code. If the class is absent, ClassNotFoundException is caught,
            // nativeAdMediaView stays null and the static image path runs.
            Class<?> fbMediaViewClass = null;
            Object nativeAdMediaView = null;
            try
            {

                fbMediaViewClass = Class.forName("com.facebook.ads.MediaView");
                Constructor<?> fbMediaViewConstructor = fbMediaViewClass.getConstructor(new Class[] { Context.class });
                // A new MediaView instance is created only to check that the class can be built.
                fbMediaViewConstructor.newInstance(context);
                // The ad's media view is fetched only after the class was found and its
                // constructor succeeded.
                nativeAdMediaView=nativeAd.getMediaView();
            }
            catch(Exception e){
                Log.i("vmax", "VmaxNativeInfeed check mediaview class exception: "+e.getMessage());
            }

            if(nativeAdMediaView!=null){

                View mediaview = (View) nativeAdMediaView;
                if (mediaview.getParent() != null) {
                    ((ViewGroup)mediaview.getParent()).removeView(mediaview);
                }
                fbMediaLayout.removeAllViews();
                fbMediaLayout.addView((RelativeLayout)nativeAdMediaView);

                // setAutoplay(boolean) is called by reflection. getDeclaredMethod finds only
                // methods declared on MediaView itself. Any failure is printed, and the media view
                // stays shown without autoplay.
                try {


                    Class[] params = new Class[1];
                    params[0] = Boolean.TYPE;

                    Method method = fbMediaViewClass.getDeclaredMethod("setAutoplay", params);

                    method.invoke(nativeAdMediaView,true);
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
                fbMediaLayout.setVisibility(View.VISIBLE);
                mainImageView.setVisibility(View.GONE);

            }else{
                // With no media view, the main image is used, then the medium image. If neither
                // exists, the attach fails before the tile is added.
                fbMediaLayout.setVisibility(View.GONE);
                mainImageView.setVisibility(View.VISIBLE);

                if(nativeAd.getImageMain()!=null && nativeAd.getImageMain().getImageView()!=null) {

                    mainImageView.setImageDrawable(nativeAd.getImageMain().getImageView().getDrawable());
                }else if((nativeAd.getImageMedium()!=null) && (nativeAd.getImageMedium().getImageView()!=null)){

                    mainImageView.setImageDrawable(nativeAd.getImageMedium().getImageView().getDrawable());
                }else{
                    if (nativeViewListener != null) {
                        if(nativeAd!=null) {
                            nativeAd.cancelRenderingNativeAd(vmaxAdView);
                        }
                        nativeViewListener.onAttachFailed("Cannot display Tile,Insufficient native elements.");
                    }
                    return;
                }
            }

            // The AdChoices image is set and shown only when the ad supplies one. Otherwise the
            // icon keeps the visibility set in the layout.
            if(adchoiceView!=null &&  (nativeAd.getImageAdChoice()!=null) && (nativeAd.getImageAdChoice().getImageView()!=null)){
                adchoiceView.setImageDrawable(nativeAd.getImageAdChoice().getImageView().getDrawable());
                adchoiceView.setVisibility(View.VISIBLE);
            }
            List<View> list = null;
            if (ctaButton != null) {
                list = new ArrayList<View>();
                list.add(ctaButton);
            }
            parentView.addView(nativeTileView);
            // Unlike the Vmax and InMobi branches, this one passes the CTA button itself as the
            // second view argument.
            nativeAd.registerViewForInteraction(vmaxAdView,parentView,ctaButton, list);
            if (nativeViewListener != null) {
                nativeViewListener.onAttachSuccess(parentView);
            }
        }else if(nativeAd.getNativeAdPartner() == "inmobi"){
            // The "Inmobi Carousel" type, matched ignoring case, gets an empty container with
            // WRAP_CONTENT size and no inflated layout. Success is reported right after
            // registration.
            if (nativeAd.getNativeAdType() != null && nativeAd.getNativeAdType().equalsIgnoreCase("Inmobi Carousel")) {
                Log.i("vmax","Attach Inmobi Carousel");
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                final RelativeLayout containerView = new RelativeLayout(context);
                containerView.setLayoutParams(params);
                nativeAd.registerViewForInteraction(vmaxAdView, containerView, containerView, null);

                if (nativeViewListener != null) {
                    nativeViewListener.onAttachSuccess(containerView);
                }
            }else {
                // Other InMobi ads use the 300x157 layout with a static image only. No media view
                // is attached in this branch.
                nativeTileView = getLayoutWithName("vmax_tile_native_300x157");
                mainImageView = (ImageView) getViewWithName(nativeTileView, "vmax_iv_main_img_cs");
                mainImageView.setVisibility(View.VISIBLE);
                //header
                TextView adTitle = (TextView) getViewWithName(nativeTileView, "vmax_iv_title_cs");
                Button ctaButton = (Button) getViewWithName(nativeTileView, "vmax_iv_cta_cs");

                //set data
                adTitle.setText(nativeAd.getTitle());
                ctaButton.setText(nativeAd.getCtaText());

                // The main image is preferred over the medium one. With neither, rendering is
                // cancelled and the attach fails.
                if((nativeAd.getImageMain()!=null)&& (nativeAd.getImageMain().getImageView()!=null)) {
                    mainImageView.setImageDrawable(nativeAd.getImageMain().getImageView().getDrawable());
                }else if((nativeAd.getImageMedium()!=null)&&(nativeAd.getImageMedium().getImageView()!=null)){
                    mainImageView.setImageDrawable(nativeAd.getImageMedium().getImageView().getDrawable());
                }else{
                    if (nativeViewListener != null) {
                        if(nativeAd!=null) {
                            nativeAd.cancelRenderingNativeAd(vmaxAdView);
                        }
                        nativeViewListener.onAttachFailed("Cannot display Tile,Insufficient native elements.");
                    }
                    return;
                }

                List<View> list = null;
                if (ctaButton != null) {
                    list = new ArrayList<View>();
                    list.add(ctaButton);
                }

                parentView.addView(nativeTileView);
                nativeAd.registerViewForInteraction(vmaxAdView, parentView, parentView, list);
                if (nativeViewListener != null) {
                    nativeViewListener.onAttachSuccess(parentView);
                }
            }
        }else{
            // An unrecognised partner string ends in failure, and nothing is added to parentView.
            if (nativeViewListener != null) {
                if(nativeAd!=null) {
                    nativeAd.cancelRenderingNativeAd(vmaxAdView);
                }
                nativeViewListener.onAttachFailed("Cannot display Tile,Insufficient native elements.");
                return;
            }
        }

    }

    /**
     * Looks up the layout by name in the app's own package and inflates it without a root.
     * getIdentifier returns 0 for an unknown name, and inflating 0 throws
     * Resources.NotFoundException.
     */
    View getLayoutWithName(String name) {
        return LayoutInflater.from(context).inflate(context.getResources().getIdentifier(name, "layout", context.getPackageName()), null);
    }

    /**
     * Looks up the id by name, then searches the given view's tree. Callers use the result
     * directly, so every name they pass must exist in the inflated layout.
     */
    View getViewWithName(View v, String name) {
        return v.findViewById(context.getResources().getIdentifier(name, "id", context.getPackageName()));
    }

    /**
     * Only the "APP_INSTALL_AD" type gets a tile; every other type fails. Any exception, such as a
     * missing icon image, is caught and printed, and the failure is reported like the others.
     */
    private void displayAdMobTileAd(){
        // The outer try turns any exception below into a reported failure, so no exception escapes
        // to the caller.
        try{
            String nativeAdType=null;
            if(nativeAd!=null && nativeAd.getNativeAdType()!=null){
                try {
                    nativeAdType = nativeAd.getNativeAdType();
                }catch(Exception e){
                    e.printStackTrace();

                }
            }
            // This check is an exact, case-sensitive match on "APP_INSTALL_AD", while the express
            // check above ignores case.
            if(nativeAdType!=null && nativeAdType.equals("APP_INSTALL_AD")){
                Log.i("vmax","load native intall tile ad");
                // The layout's root must be a NativeAppInstallAdView. Otherwise the cast throws
                // ClassCastException and the outer catch reports failure.
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutWithName("vmax_tile_admob_native");
                mainImageView = (ImageView) getViewWithName(adView, "vmax_iv_main_img_cs");
                iconImageView = (ImageView) getViewWithName(adView, "vmax_tile_iv_icon");
                TextView adTitle = (TextView) getViewWithName(adView, "vmax_iv_title_cs");
                Button ctaButton = (Button)getViewWithName(adView,"vmax_iv_cta_cs");

                //set data
                adTitle.setText(nativeAd.getTitle());
                ctaButton.setText(nativeAd.getCtaText());

                // Main image first, then medium. With neither, the image view keeps its layout
                // default and the attach continues, unlike the other partners, which fail.
                if(nativeAd.getImageMain()!=null && nativeAd.getImageMain().getImageView()!=null) {
                    mainImageView.setImageDrawable(nativeAd.getImageMain().getImageView().getDrawable());
                }else if((nativeAd.getImageMedium()!=null)&&(nativeAd.getImageMedium().getImageView()!=null)){
                    mainImageView.setImageDrawable(nativeAd.getImageMedium().getImageView().getDrawable());
                }
                // The icon is required. A null icon or icon view throws, which ends the method
                // inside the outer catch, where the attach fails.
                iconImageView.setImageDrawable(nativeAd.getIcon().getImageView().getDrawable());
                // Marks the button as the call-to-action view of the Google ad view.
                adView.setCallToActionView(ctaButton);

                nativeTileView=adView;


                parentView.addView(nativeTileView);
                // Here the install ad view itself is passed as the second view, with no clickable
                // list.
                nativeAd.registerViewForInteraction(vmaxAdView, parentView, nativeTileView, null);

                if (nativeViewListener != null) {
                    nativeViewListener.onAttachSuccess(parentView);
                }
            }else {
                // Any other AdMob type, or a null type, is reported as a failure without inflating
                // anything.
                if (nativeViewListener != null) {
                    if(nativeAd!=null) {
                        nativeAd.cancelRenderingNativeAd(vmaxAdView);
                    }
                    nativeViewListener.onAttachFailed("Cannot display Tile,Insufficient native elements.");
                    return;
                }
            }
        }catch (Exception e){
            // The exception's message, which may be null, becomes the failure reason passed to the
            // listener.
            e.printStackTrace();
            if (nativeViewListener != null) {
                nativeAd.cancelRenderingNativeAd(vmaxAdView);
                nativeViewListener.onAttachFailed(e.getMessage());
            }
        }

    }

}
