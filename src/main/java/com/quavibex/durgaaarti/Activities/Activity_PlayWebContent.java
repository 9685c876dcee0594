/*
 * Shows one content item's web page in a WebView, with a banner ad and an exit interstitial around
 * it. onCreate reads the CContent from the intent, wires the views, toolbar and WebView clients,
 * loads WebPath + ContentId + ".htm", and then starts both ads. The two WebView clients share
 * isErrorOnPage: the error callback sets it, and the progress callback reads it at 100% to choose
 * between the page and the no-internet panel. Leaving by the toolbar arrow or the back key goes
 * through Show_Interstitial_Ad. That method finishes at once when no interstitial is cached, or
 * shows the ad and lets its dismissal finish the activity.
 */
package com.quavibex.durgaaarti.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavibex.durgaaarti.Classes.CContent;
import com.quavibex.durgaaarti.LocalAppConfig.AppConfig;
import com.quavibex.durgaaarti.Others.Utils;
import com.quavibex.durgaaarti.R;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.api.VmaxSdk;
import com.dorvero.android.ads.common.VmaxAdListener;

public class Activity_PlayWebContent extends AppCompatActivity {
    private static final String TAG = "Activity_PlayWebContent";
    private Context _Context;
    private Activity _Activity;
    /**
     * Set from the intent in onCreate before any other setup; the retry button, toolbar title,
     * page URL and share text all read its _ContentId or _ContentNameEnglish.
     */
    private CContent Selected_Content;
    WebView wbcontent;
    /**
     * Set by the WebViewClient on a load error, then read and cleared by the WebChromeClient when
     * progress reaches 100. LoadWebPage also clears it before each load, so an earlier failure
     * does not hide a new page.
     */
    Boolean isErrorOnPage = false;
    private Button btntryagain;
    private LinearLayout lvnointernet;
    private Dialog dialog;
    TextView tvloading;
    private Toolbar toolbar;
    VmaxAdView bannerAdView;
    public VmaxAdView interstitialAdView;
    /**
     * Set true only in the interstitial's adViewDidCacheAd and never reset here;
     * Show_Interstitial_Ad uses it to choose between showing the ad and finishing directly.
     */
    public Boolean IsAdLoaded = false;

    /**
     * The page and the no-internet panel both start hidden, so nothing shows until the first load
     * completes or finds no connection.
     */
    private void DoInitialTask() {
        _Context = getApplicationContext();
        _Activity = this;
        wbcontent = (WebView) findViewById(R.id.wbcontent);
        lvnointernet = (LinearLayout) findViewById(R.id.lvnointernet);
        lvnointernet.setVisibility(View.GONE);
        wbcontent.setVisibility(View.GONE);
        btntryagain = (Button) findViewById(R.id.btntryagain);
        btntryagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry rebuilds the same URL that onCreate used, so it repeats both the
                // connectivity check and the load.
                LoadWebPage(AppConfig.WebPath + Selected_Content._ContentId + ".htm");
            }
        });
    }

    private void InitToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Selected_Content._ContentNameEnglish);
        toolbar.setTitleTextAppearance(_Context, R.style.textstyle_actionbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does not call finish directly: the interstitial path finishes either immediately
                // or when the ad is dismissed.
                Show_Interstitial_Ad();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is taken here: a shown interstitial finishes the activity when dismissed.
            Show_Interstitial_Ad();
            // Returning true consumes the key, so the framework's default back handling, which
            // leads to onBackPressed, does not run for this key.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void InitWebView() {
        // The loading dialog is cancelable, so the user can close it during a load; it reappears
        // on the next progress event below 100.
        dialog = new Dialog(_Activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.lay_loading);
        tvloading = (TextView) dialog.findViewById(R.id.txtloading);
        tvloading.setText("Loading, Please Wait...");
        dialog.setCancelable(true);
        WebSettings webSettings = wbcontent.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The cache is cleared each time the activity starts, so every visit fetches the page
        // again instead of reusing a stored copy.
        wbcontent.clearCache(true);
        wbcontent.getSettings().setLoadWithOverviewMode(true);
        wbcontent.getSettings().setUseWideViewPort(true);
        wbcontent.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        wbcontent.setScrollbarFadingEnabled(false);
        wbcontent.getSettings().setBuiltInZoomControls(false);
        wbcontent.setWebViewClient(new WebViewClient() {
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                isErrorOnPage = true;
            }
        });
        wbcontent.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int progress) {
                // At 100 the load has ended either way, and the flag picks the panel. Example: a
                // failed fetch sets the flag, so at 100 the flag is cleared and the no-internet
                // panel replaces the page.
                if (progress == 100) {
                    dialog.dismiss();
                    if (isErrorOnPage) {
                        isErrorOnPage = false;
                        lvnointernet.setVisibility(View.VISIBLE);
                        wbcontent.setVisibility(View.GONE);
                    } else {
                        lvnointernet.setVisibility(View.GONE);
                        wbcontent.setVisibility(View.VISIBLE);
                    }
                } else {
                    try {
                        // Any progress below 100 shows the dialog again; exceptions thrown by show
                        // are ignored.
                        if (dialog != null) {
                            dialog.show();
                        }

                    } catch (Exception ex) {
                    }
                }
            }
        });
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_web);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must come before DoInitialTask and InitToolBar, which read Selected_Content. InitWebView
        // then runs before the first load, so the error and progress clients are attached when
        // loading starts.
        Selected_Content = (CContent) getIntent().getSerializableExtra(AppConfig.CONTENT_PARAM_CONTENT);
        DoInitialTask();
        InitToolBar();
        InitWebView();
        // Example: with _ContentId 12 the page is AppConfig.WebPath + "12.htm".
        LoadWebPage(AppConfig.WebPath + Selected_Content._ContentId + ".htm");
        // The SDK is initialised before either ad view loads or caches.
        VmaxSdk.init(this);
        LoadBannerAd();
        // The interstitial must exist before LoadInterestialAd, which attaches its listener to
        // this field and starts caching.
        interstitialAdView = new VmaxAdView(this, AppConfig.VMAX_INT_SPOTID, VmaxAdView.UX_INTERSTITIAL);
        LoadInterestialAd();
    }


    private void LoadWebPage(String pageURL) {
        // Without a connection nothing is requested and only the no-internet panel appears; the
        // loading dialog stays closed because only the progress callback shows it.
        if (Utils.CheckInternetExists(_Context)) {
            isErrorOnPage = false;
            wbcontent.loadUrl(pageURL);
        } else {
            lvnointernet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Setting dialog to null after dismissing makes the progress callback's null check skip
     * showing it afterwards.
     */
    private void CloseDialogs() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void ShareContent() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // The link ends in "id=" followed by ContentId, the form LinkHandler.GetItemId parses by
        // taking the text after the last "=".
        String shareBody = "I like this " + Selected_Content._ContentNameEnglish + " and I would like to Share this to you.\nTo open Please Click the link below.\n" + AppConfig.ServerURL + "app.aspx?id=" + Selected_Content._ContentId;
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_playweb, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the share item is handled here; every other item goes to the superclass, and its
        // result is returned.
        boolean handled = true;
        int id = item.getItemId();
        if (id == R.id.action_share) {
            ShareContent();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    protected void onPause() {
        // Pause, resume, destroy, finish and back are each forwarded to the banner when the field
        // has been set by LoadBannerAd.
        if (bannerAdView != null)
            bannerAdView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (bannerAdView != null)
            bannerAdView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (bannerAdView != null)
            bannerAdView.onDestroy();
        super.onDestroy();
        // Dismisses the loading dialog and destroys the WebView after the superclass teardown.
        CloseDialogs();
        wbcontent.destroy();
    }

    @Override
    public void finish() {
        // finish is also reached from both interstitial paths, so the banner is told on those
        // exits too.
        if (bannerAdView != null)
            bannerAdView.finish();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        if (bannerAdView != null)
            bannerAdView.onBackPressed();
        super.onBackPressed();
    }

    /**
     * The banner is made visible when an ad loads or is presented, and hidden when one is
     * dismissed. The failure callbacks return null and change nothing.
     */
    public void LoadBannerAd() {
        bannerAdView = (VmaxAdView) findViewById(R.id.wv_adview);
        bannerAdView.setAdSpotId(AppConfig.VMAX_BANNER_SPOTID);
        bannerAdView.setAdListener(new VmaxAdListener() {
            @Override
            public void adViewDidLoadAd(VmaxAdView adView) {
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public VmaxAdView didFailedToLoadAd(String error) {
                return null;
            }

            @Override
            public void didInteractWithAd(VmaxAdView adView) {
            }

            @Override
            public void onVideoView(boolean isComplete, int totalDuration, int playDuration) {
            }


            @Override
            public void willPresentAd(VmaxAdView adView) {
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void willDismissAd(VmaxAdView adView) {
                bannerAdView.setVisibility(View.GONE);
            }

            @Override
            public VmaxAdView didFailedToCacheAd(String errorMessage) {
                return null;
            }

            @Override
            public void adViewDidCacheAd(VmaxAdView vmaxAdView) {

            }

            @Override
            public void onAdExpand() {

            }

            @Override
            public void onAdCollapsed() {
            }
        });
        bannerAdView.loadAd();
    }

    public void LoadInterestialAd() {
        // Only two callbacks act: caching marks the ad as showable, and dismissal finishes the
        // activity, which is how the back and toolbar exits complete after the ad.
        interstitialAdView.setAdListener(new VmaxAdListener() {
            @Override
            public void adViewDidLoadAd(VmaxAdView adView) {
            }

            @Override
            public VmaxAdView didFailedToLoadAd(String error) {
                return null;
            }

            @Override
            public void didInteractWithAd(VmaxAdView adView) {
            }

            @Override
            public void onVideoView(boolean isComplete, int totalDuration, int playDuration) {
            }

            @Override
            public void willPresentAd(VmaxAdView adView) {
            }

            @Override
            public void willDismissAd(VmaxAdView adView) {
                finish();
            }

            @Override
            public VmaxAdView didFailedToCacheAd(String errorMessage) {
                return null;
            }

            @Override
            public void adViewDidCacheAd(VmaxAdView vmaxAdView) {
                IsAdLoaded = true;
                Log.e(TAG, "Ad Loaded In");
            }

            @Override
            public void onAdExpand() {

            }

            @Override
            public void onAdCollapsed() {
            }
        });
        // Caches without displaying; the ad is displayed only when Show_Interstitial_Ad runs.
        interstitialAdView.cacheAd();
    }

    public void Show_Interstitial_Ad() {
        // Example: if caching never succeeded, pressing back finishes at once; if it did, the ad
        // shows and willDismissAd finishes later.
        if (IsAdLoaded) {
            interstitialAdView.showAd();
        } else {
            finish();
        }
    }
}
