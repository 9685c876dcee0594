// Stand-in for the missing ad SDK's native ad: carries the texts, images and media view its caller hands in.
package com.dorvero.android.ads.nativeads;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dorvero.android.ads.api.VmaxAdView;

import java.util.List;

public class NativeAd {
    private final String partner, type;
    private String title, ctaText, desc, desc2, rating, adChoiceUrl;
    private Object mediaView;
    private NativeImage icon, imageMain, imageMedium, imageBanner, imageTile, imageAdChoice;

    public NativeAd(String partner, String type) {
        this.partner = partner;
        this.type = type;
    }

    public String getNativeAdPartner() { return partner; }
    public String getNativeAdType() { return type; }
    public String getTitle() { return title; }
    public String getCtaText() { return ctaText; }
    public String getDesc() { return desc; }
    public String getDesc2() { return desc2; }
    public String getRating() { return rating; }
    public String getAdChoiceUrl() { return adChoiceUrl; }
    public Object getMediaView() { return mediaView; }
    public NativeImage getIcon() { return icon; }
    public NativeImage getImageMain() { return imageMain; }
    public NativeImage getImageMedium() { return imageMedium; }
    public NativeImage getImageBanner() { return imageBanner; }
    public NativeImage getImageTile() { return imageTile; }
    public NativeImage getImageAdChoice() { return imageAdChoice; }

    public void setTitle(String title) { this.title = title; }
    public void setCtaText(String ctaText) { this.ctaText = ctaText; }
    public void setDesc(String desc) { this.desc = desc; }
    public void setDesc2(String desc2) { this.desc2 = desc2; }
    public void setRating(String rating) { this.rating = rating; }
    public void setAdChoiceUrl(String adChoiceUrl) { this.adChoiceUrl = adChoiceUrl; }
    public void setMediaView(Object mediaView) { this.mediaView = mediaView; }
    public void setIcon(NativeImage icon) { this.icon = icon; }
    public void setImageMain(NativeImage imageMain) { this.imageMain = imageMain; }
    public void setImageMedium(NativeImage imageMedium) { this.imageMedium = imageMedium; }
    public void setImageBanner(NativeImage imageBanner) { this.imageBanner = imageBanner; }
    public void setImageTile(NativeImage imageTile) { this.imageTile = imageTile; }
    public void setImageAdChoice(NativeImage imageAdChoice) { this.imageAdChoice = imageAdChoice; }

    /** No ad service tracks impressions or clicks here: the registration is only logged. */
    public void registerViewForInteraction(VmaxAdView adView, ViewGroup adLayout, View adContainer, List<View> clickableViews) {
        Log.i("vmax", "registerViewForInteraction " + adLayout);
    }

    public void cancelRenderingNativeAd(VmaxAdView adView) {
        Log.i("vmax", "cancelRenderingNativeAd");
    }
}
