/*
 * Shows one catalog entry's content inside a single fragment, under a toolbar and above a banner
 * ad. onCreate reads the parent content and a display type from the launching intent, or from
 * saved state when the activity is recreated. It then builds the toolbar and starts the banner ad.
 * Only the intent path adds the fragment, and it passes both values to the fragment as arguments.
 * onSaveInstanceState writes the same two values under the same keys that onCreate reads, and
 * onRestart asks the fragment tagged "Fragment" to refresh whenever the activity returns to the
 * foreground.
 */
package com.quavibex.durgaaarti.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.quavibex.durgaaarti.Classes.CContent;
import com.quavibex.durgaaarti.Fragments.FragContent;
import com.quavibex.durgaaarti.LocalAppConfig.AppConfig;
import com.quavibex.durgaaarti.R;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.api.VmaxSdk;
import com.dorvero.android.ads.common.VmaxAdListener;

public class Activity_DisplayCatalog extends FragmentActivity {
    public Context _Context;
    public Activity _Activity;
    private ContextWrapper _ContextWrapper;
    public CContent _ParentContent;
    private View v;
    /**
     * Starts at 0, but onCreate always replaces it: the intent path falls back to 1 when the extra
     * is absent, and the saved-state path reads whatever onSaveInstanceState stored.
     */
    public int _CatalogDisplayType = 0;
    Toolbar toolbar;

    VmaxAdView bannerAdView;

    /**
     * Needs _Context and _ParentContent already set, so onCreate calls it only after
     * InitializeValues has run and the content has been read from the intent or the saved state.
     */
    public void InitToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextAppearance(_Context, R.style.textstyle_actionbar);
        toolbar.setTitle(_ParentContent._ContentNameEnglish);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen and plays a slide-in-from-left, slide-out-to-right pair in
                // place of the default exit animation.
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });


        toolbar.inflateMenu(R.menu.menu_catalog);
        // Inflate a menu to be displayed in the toolbar

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_search) {
                    // Go To Search Activity

                    Intent i = new Intent(_Activity, SearchActivity.class);
                    startActivity(i);
                }
                // Every menu item is reported as handled by returning true, including any item
                // that is not the search action.
                return true;

            }


        });
    }

    private static final String TAG = "Activity_DisplayCatalog";

    private void InitializeValues() {
        _Activity = this;
        _Context = getApplicationContext();
        // The cast holds because the application object is a ContextWrapper subclass.
        _ContextWrapper = (ContextWrapper) this.getApplicationContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_catalog);
        InitializeValues();

        // On recreation the fragment manager restores the fragment added earlier, so no new one is
        // added here and only the two fields are reloaded.
        if (savedInstanceState != null) {
            _ParentContent = (CContent) savedInstanceState.getSerializable(AppConfig.CONTENT_PARAM);
            Log.e(TAG, "Getting: " + _ParentContent._ContentId);
            _CatalogDisplayType = savedInstanceState.getInt(AppConfig.CONTENT_DISPLAY_CATALOG_TYPE);

        } else {
            Intent i = getIntent();
            _ParentContent = (CContent) i.getSerializableExtra(AppConfig.CONTENT_PARAM);
            _CatalogDisplayType = i.getIntExtra(AppConfig.CONTENT_DISPLAY_CATALOG_TYPE, 1);
            LoadFragment();
        }

        InitToolBar();



                // The SDK is initialised before the banner view is asked to load.
                VmaxSdk.init(this);
                LoadBannerAd();


    }

    /**
     * Builds a FragContent that carries the parent content and the display type in its arguments,
     * then puts it into FrameContainer with replace, so any fragment already there is removed. The
     * tag "Fragment" is the one onRestart looks up.
     */
    private void LoadFragment() {

        Fragment f = new FragContent();

        Bundle b = new Bundle();
        b.putSerializable(AppConfig.CONTENT_PARAM, _ParentContent);
        b.putSerializable(AppConfig.CONTENT_DISPLAY_CATALOG_TYPE, _CatalogDisplayType);
        f.setArguments(b);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.FrameContainer, f, "Fragment");
        transaction.commit();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Another screen may have changed the downloads or favourites shown here.
        ((FragContent) getSupportFragmentManager().findFragmentByTag("Fragment")).RefreshRequired();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.e(TAG, "Saving: " + _ParentContent._ContentId);
        // These keys match the ones onCreate reads back from savedInstanceState.
        outState.putSerializable(AppConfig.CONTENT_PARAM, _ParentContent);
        outState.putInt(AppConfig.CONTENT_DISPLAY_CATALOG_TYPE, _CatalogDisplayType);

    }


    /**
     * Attaches a listener to the banner view from the layout, then starts a load. The banner is
     * made visible when an ad arrives or is about to be presented, and hidden when it is
     * dismissed; load and cache failures leave its visibility as it was.
     */
    public void LoadBannerAd() {


        bannerAdView = (VmaxAdView) findViewById(R.id.wv_adview);
        bannerAdView.setAdSpotId(AppConfig.VMAX_BANNER_SPOTID); // Banner AdSpot ID
        bannerAdView.setAdListener(new VmaxAdListener() {

            @Override
            public void adViewDidLoadAd(VmaxAdView adView) { // AdView receives and ad.

                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public VmaxAdView didFailedToLoadAd(String error) { // Any error while fetching ad
                return null;
            }

            @Override
            public void didInteractWithAd(VmaxAdView adView) { // Client interacts with ad

            }

            @Override
            public void willPresentAd(VmaxAdView adView) { // Called just before presenting ad
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void willDismissAd(VmaxAdView adView) { // Called with ad is about to dismiss
                bannerAdView.setVisibility(View.GONE);
            }

            @Override
            public VmaxAdView didFailedToCacheAd(String error) { // Any error while caching ad
                return null;
            }

            @Override
            public void adViewDidCacheAd(VmaxAdView adView) {

            }

            @Override
            public void onVideoView(boolean watchedfullVideo, int adDuration, int percentCompleted) {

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

}
