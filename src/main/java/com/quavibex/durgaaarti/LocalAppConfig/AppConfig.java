package com.quavibex.durgaaarti.LocalAppConfig;

import android.content.Context;

import com.quavibex.durgaaarti.HelperClasses.File.FileUtility;

/**
 * The app's settings in one place. Every server address points at the content server stand-in
 * on this machine (stubs/server).
 */
public class AppConfig {

    // Intent and bundle keys
    public static final String CONTENT_PARAM = "CONTENT_PARAM";
    public static final String CONTENT_PARAM_CONTENT = "CONTENT_PARAM_CONTENT";
    public static final String CONTENT_PARAM_PARENTID = "CONTENT_PARAM_PARENTID";
    public static final String CONTENT_DISPLAY_CATALOG_TYPE = "CONTENT_DISPLAY_CATALOG_TYPE";

    // Content server: also the SOAP namespace and the base of the web pages and share links
    public static final String ServerURL = "http://localhost:8097/";
    public static final String ServiceURL = ServerURL + "Service.asmx";
    public static final String DataURL = ServerURL + "Data/";
    public static final String CatalogUrl = ServerURL + "Catalog";
    public static final String ImageURL = ServerURL + "Images/";
    public static final String WebPath = ServerURL + "Web/";

    // Store page of this package
    public static final String AppURL = "https://play.google.com/store/apps/details?id=com.quavibex.durgaaarti";
    public static final String AppRateURL = "market://details?id=com.quavibex.durgaaarti";

    // Checked by the server before it hands out notifications
    public static final String PassCode = "durga-aarti-noti";

    // Ad spots
    public static final String VMAX_BANNER_SPOTID = "banner-main";
    public static final String VMAX_INT_SPOTID = "interstitial-main";
    public static final String VMAX_VIDEO_SPOTID = "video-main";

    /**
     * The folder that CContent.GetCatalogContents reads the cached catalog from.
     */
    public static String GetCatalogPath(Context _Context) {
        return FileUtility.GetCachePath_Catalog(_Context);
    }
}
