/*
 * Runs a search screen that sends the query typed into the toolbar's search view to a server in
 * pages and shows the results in a grid list, asking for the next page when the user scrolls to
 * the end. Submitting a query marks a fresh search and requests offset 0; later requests pass the
 * adapter's current item count as the offset. The background task either installs its results as
 * the whole list or appends them to _Contents, and then LoadContents rebuilds the adapter. The
 * flags _IsFreshSearch, _IsMorecontentsAvailable, _IsErrorLoading and loading are shared by the
 * scroll listener, GetSearchContent and the task, and decide which request is made and which
 * message panel is shown. Results, query and scroll position are saved to the instance state and
 * restored in onCreate, and a banner ad is loaded after setup.
 */
package com.quavibex.durgaaarti.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavibex.durgaaarti.Adapters.CContentAdapter;
import com.quavibex.durgaaarti.Classes.CContent;
import com.quavibex.durgaaarti.LocalAppConfig.AppConfig;
import com.quavibex.durgaaarti.Others.Utils;
import com.quavibex.durgaaarti.R;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.api.VmaxSdk;
import com.dorvero.android.ads.common.VmaxAdListener;

/**
 * Implements the adapter's refresh listener so that the adapter can ask the activity to rebuild
 * the list from _Contents through RefreshRequired.
 */
public class SearchActivity extends AppCompatActivity implements CContentAdapter.OnRefreshRequiredListener {

    public Activity _Activity;
    public Context _Context;
    public CContent _ParentContent;
    public int _CatalogDisplayType = 0;
    public String SearchText = "";
    public Boolean is_SearchcontentsTask_Busy = false;
    public Boolean _NocontentsFound = false;
    /**
     * True until a search's first page arrives; while true, requests use offset 0 and the result
     * replaces the list instead of being appended to it.
     */
    public Boolean _IsFreshSearch = true;
    /**
     * Cleared when a later page comes back empty, which stops GetSearchContent from asking for
     * more until a non-empty page sets it again.
     */
    public Boolean _IsMorecontentsAvailable = true;
    /**
     * Written by doInBackground when the server call returns null or throws, and read by
     * onPostExecute to choose the connection-problem message.
     */
    public Boolean _IsErrorLoading = false;
    private GetSearchcontentsTask _GetSearchcontentsTask;

    private static final String TAG = "SearchActivity";

    private View v;
    private ContextWrapper _ContextWrapper;
    Toolbar toolbar;
    private LinearLayout lvloading, lvnocontents, lvl, lvinitial;
    private TextView txtnocontentssection, txtmsgbottom;
    private Button btntryagain;

    VmaxAdView bannerAdView;

    int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * True from onPreExecute to onPostExecute, so the scroll listener cannot start a second page
     * request while one is running.
     */
    Boolean loading = false;

    /**
     * Adapter position of the first visible row and its pixel offset from the list's top padding,
     * captured before each fetch and on save, and passed to scrollToPositionWithOffset by
     * LoadContents.
     */
    private int rcv_index;
    private int rcv_offset;
    private int rcv_orientation;
    private RecyclerView rcvcontents;
    private CContent[] _Contents;
    private GridLayoutManager lLayout;
    private CContentAdapter _Adapter;
    private int _ScrollPosition;

    /**
     * Must run after InitializeValues, because the title appearance uses _Context, which is set
     * there.
     */
    public void InitToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextAppearance(_Context, R.style.textstyle_actionbar);
        toolbar.setTitle("Search");
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes the screen with a slide-out transition instead of the
                // default one.
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });
    }

    /**
     * Looks up the list and the three message panels and hides the loading and bottom-strip
     * panels, so the initial panel is what shows until a search starts.
     */
    private void InitializeValues() {

        _IsFreshSearch = true;

        _Activity = this;
        _Context = getApplicationContext();
        _ContextWrapper = (ContextWrapper) getApplicationContext();

        rcvcontents = (RecyclerView) findViewById(R.id.rcvcontent);
        lvnocontents = (LinearLayout) findViewById(R.id.lvnocontents);
        lvinitial = (LinearLayout) findViewById(R.id.lvinitial);

        lvl = (LinearLayout) findViewById(R.id.lvl);
        lvl.setVisibility(View.GONE);

        lvloading = (LinearLayout) findViewById(R.id.lvloading);
        lvloading.setVisibility(View.GONE);

        lvnocontents = (LinearLayout) findViewById(R.id.lvnocontents);
        lvnocontents.setVisibility(View.GONE);

        btntryagain = (Button) findViewById(R.id.btntryagain);
        txtnocontentssection = (TextView) findViewById(R.id.txtnocontentssection);
        txtmsgbottom = (TextView) findViewById(R.id.txtmsgbottom);


        // Retry goes through GetSearchContent, so it repeats either the first page or the next
        // page, depending on _IsFreshSearch.
        btntryagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetSearchContent();
            }
        });

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Views and _Context must exist before the toolbar and list setup, and the list's layout
        // manager must exist before saved results are loaded into it.
        InitializeValues();
        InitToolBar();
        InitContentView();

        // State is restored only when a result array was saved; the search then continues in
        // paging mode, so further scrolling appends instead of restarting.
        if (savedInstanceState != null) {
            _Contents = (CContent[]) savedInstanceState.getSerializable(AppConfig.CONTENT_PARAM);
            if (_Contents != null) {
                _IsFreshSearch = false;

                SearchText = savedInstanceState.getString("SearchText");
                rcv_index = savedInstanceState.getInt("RCVINDEX");
                rcv_offset = savedInstanceState.getInt("RCVOFFSET");
                // The scroll position read just above is applied by LoadContents when it sets the
                // new adapter.
                LoadContents();
                lvinitial.setVisibility(View.GONE);
            }

        }
        // The ad SDK is initialised before the banner view is configured and asked to load.
        VmaxSdk.init(SearchActivity.this);
        LoadBannerAd();

    }

    private void InitContentView() {

        int orientation = getResources().getConfiguration().orientation;

        // The grid uses one column in portrait and two in any other orientation, chosen once when
        // the list is built.
        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            lLayout = new GridLayoutManager(SearchActivity.this, 1);
        } else {
            lLayout = new GridLayoutManager(SearchActivity.this, 2);
        }

        rcvcontents = (RecyclerView) findViewById(R.id.rcvcontent);
        rcvcontents.setHasFixedSize(true);
        rcvcontents.setLayoutManager(lLayout);
        rcvcontents.setItemAnimator(new DefaultItemAnimator());

        rcvcontents.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                Log.e(TAG, "" + dy);
                // Only downward scrolling can trigger a fetch; upward or zero movement is ignored.
                if (dy > 0) {
                    visibleItemCount = lLayout.getChildCount();
                    totalItemCount = lLayout.getItemCount();
                    pastVisiblesItems = lLayout.findFirstVisibleItemPosition();

                    Log.d("addOnScroll", "1" + visibleItemCount);
                    Log.d("addOnScroll", "2" + totalItemCount);
                    Log.d("addOnScroll", "3" + pastVisiblesItems);

                    if (loading == false) {
                        // Reaching the end means visible rows plus the first visible position
                        // cover the item count; for example, 5 visible rows starting at position
                        // 15 of 20 give 20 >= 20, so the next page is requested.
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                            GetSearchContent();
                        }

                    }
                }

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_search, menu);

        // Get the search menu.
        MenuItem searchMenu = menu.findItem(R.id.action_search);

        // Get SearchView object.
        SearchView searchView = (SearchView) searchMenu.getActionView();

        // Submitting resets to a fresh search; returning false leaves the rest of the submit
        // handling to the SearchView.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            // User pressed the search button.
            @Override
            public boolean onQueryTextSubmit(String query) {
                lvinitial.setVisibility(View.GONE);
                SearchText = query;
                _IsFreshSearch = true;
                GetSearchContent();

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                return false;
            }
        });


        searchView.setQueryHint("Enter your Search Here...");

        // With no results yet, the search field opens ready for typing; after a restore it shows
        // the query that produced the saved list.
        if (_Contents == null) {
            searchView.setIconified(false);
        } else {
            searchView.setIconified(true);
            searchView.setQuery(SearchText, false);
        }


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);


        // Results and scroll position are saved in separate try blocks, so a failure while reading
        // the scroll position does not lose the saved results.
        try {
            Log.e(TAG, "Saving State");
            outState.putSerializable(AppConfig.CONTENT_PARAM, _Contents);

            outState.putString("SearchText", SearchText);
            Log.e(TAG, "Saving State Done");
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }

        try {
            rcv_index = lLayout.findFirstVisibleItemPosition();
            View v = rcvcontents.getChildAt(0);

            // The offset is the first child's top edge minus the top padding, so it is negative
            // when the row is partly scrolled off; a row at top -40 with no padding is saved as
            // -40 and restored to the same spot.
            rcv_offset = (v == null) ? 0 : (v.getTop() - rcvcontents.getPaddingTop());

            outState.putInt("RCVINDEX", rcv_index);
            outState.putInt("RCVOFFSET", rcv_offset);

        } catch (Exception ex) {
            // On failure nothing is saved for the two keys, and reading them back later gives 0,
            // which restores to the top.
            rcv_index = 0;
            rcv_offset = 0;
        }

    }


    //Get the search contents from the server
    private void GetSearchContent() {
        // A fresh search asks for offset "0"; otherwise the offset is the number of items already
        // shown, for example 20 rows give "20". When no more contents are available, nothing is
        // requested.
        if (_IsFreshSearch == true) {
            if(Utils.CheckInternetExists(_Activity)) {
                GetData("0");
            } else {
                ShowNoInternet();
            }
        } else {
            if(_IsMorecontentsAvailable) {
                if(Utils.CheckInternetExists(_Activity)) {
                    GetData(String.valueOf(rcvcontents.getAdapter().getItemCount()));
                } else {
                    ShowNoInternet_Bottom();
                }
            }
        }
    }

    //Handle the Visibility Of the list based on the Number of items to show
    private void set_gv_Visibility() {
        // Expects _Contents to be non-null; an empty array shows the no-results message in place
        // of the list.
        if (_Contents.length <= 0) {
            rcvcontents.setVisibility(View.GONE);
            lvnocontents.setVisibility(View.VISIBLE);
            txtnocontentssection.setText(_Activity.getString(R.string.NoApps));
        } else {
            rcvcontents.setVisibility(View.VISIBLE);
            lvnocontents.setVisibility(View.GONE);
        }
    }

    //Load Content to the list (if there are contents, otherwise show message)
    private void LoadContents() {
        try {
            if (_Contents != null) {
                if (_Contents.length > 0) {
                    // A new adapter is built over the whole array on each load, and the position
                    // captured in onPreExecute is restored, so after appending a page the list
                    // stays where the user was.
                    _Adapter = new CContentAdapter(_Context, _Contents, _Activity, SearchActivity.this, 1);
                    rcvcontents.setAdapter(_Adapter);

                    Log.e(TAG, "Get when Putting: Index: " + rcv_index + " offset: " + rcv_offset);
                    lLayout.scrollToPositionWithOffset(rcv_index, rcv_offset);
                    _Adapter.notifyDataSetChanged();
                }
            }
            set_gv_Visibility();           //Handle the visibility

        } catch (Exception ex) {
            //ignore
        }
    }


    @Override
    public void RefreshRequired() {
        LoadContents();
    }


    //Call the Async Task to Fetch the Contents from the Server
    private void GetData(String NeedFrom) {
        // A task still running belongs to an older request, so its result is dropped.
        if (_GetSearchcontentsTask != null) _GetSearchcontentsTask.cancel(false);
        _GetSearchcontentsTask = new GetSearchcontentsTask();

        // From Honeycomb on, the task runs on the thread pool so it is not queued behind other
        // AsyncTasks; the argument order, query then offset, must match the indexes read in
        // doInBackground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            _GetSearchcontentsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, SearchText, NeedFrom);
        } else {
            _GetSearchcontentsTask.execute(SearchText, NeedFrom);
        }

    }


    //Internet Not Available (when fetching first time)
    private void ShowNoInternet() {
        rcvcontents.setVisibility(View.GONE);
        lvnocontents.setVisibility(View.VISIBLE);
        txtnocontentssection.setText(_Activity.getString(R.string.InternetRequired));
    }

    //Can't Connect With server (when fetching first time)
    private void ShowProblemConnecting() {
        rcvcontents.setVisibility(View.GONE);
        lvnocontents.setVisibility(View.VISIBLE);
        txtnocontentssection.setText(_Activity.getString(R.string.ProblemConnectingServer));
    }

    //Internet Not Available (when fetching at the end)
    private void ShowNoInternet_Bottom() {
        // Failures while paging keep the existing list visible and show the message in the bottom
        // strip.
        rcvcontents.setVisibility(View.VISIBLE);
        lvnocontents.setVisibility(View.GONE);
        lvloading.setVisibility(View.GONE);
        lvl.setVisibility(View.VISIBLE);
        txtmsgbottom.setText(_Activity.getString(R.string.InternetRequired));
    }

    //Can't Connect With server (when fetching at the end)
    private void ShowProblemConnecting_Bottom() {
        rcvcontents.setVisibility(View.VISIBLE);
        lvnocontents.setVisibility(View.GONE);
        lvloading.setVisibility(View.GONE);
        lvl.setVisibility(View.VISIBLE);
        txtmsgbottom.setText(_Activity.getString(R.string.ProblemConnectingServer));
    }

    //No Content Found
    private void ShowNocontentsFound() {
        // Hides both the list and the bottom strip, so only the full no-results panel remains.
        Log.e(TAG, "Showing No Content...");
        rcvcontents.setVisibility(View.GONE);
        lvnocontents.setVisibility(View.VISIBLE);
        lvloading.setVisibility(View.GONE);
        lvl.setVisibility(View.GONE);
        txtnocontentssection.setText(_Activity.getString(R.string.NoApps));
    }

////////////////////////////////////////////////////////////////////////////////////////

    public class GetSearchcontentsTask extends AsyncTask<Object, String, CContent[]> {

        /**
         * Runs on the UI thread before the request. It records the scroll position that
         * LoadContents restores after the new adapter is set; a fresh search starts at the top.
         */
        @Override
        protected void onPreExecute() {

            try {
                rcv_index = lLayout.findFirstVisibleItemPosition();
                View v = rcvcontents.getChildAt(0);

                rcv_offset = (v == null) ? 0 : (v.getTop() - rcvcontents.getPaddingTop());
            } catch (Exception ex) {
                rcv_index = 0;
                rcv_offset = 0;
            }

            // Set before any UI changes so the scroll listener stops requesting while this task
            // runs.
            loading = true;

            if (_IsFreshSearch) {
                rcv_index = 0; // a new result list starts at the top
                rcv_offset = 0;
                lvloading.setVisibility(View.VISIBLE);
                lvnocontents.setVisibility(View.GONE);
                lvl.setVisibility(View.GONE);
            } else {
                // For a later page, the bottom strip shows the loading text under the existing
                // list.
                txtmsgbottom.setText(_Activity.getString(R.string.Loading));
                lvl.setVisibility(View.VISIBLE);
            }

            is_SearchcontentsTask_Busy = true;
        }

        @Override
        protected void onProgressUpdate(String... values) {

        }

        @Override
        protected void onPostExecute(CContent[] result) {

            if (result != null)
                Log.e(TAG, "Result is Not Null: " + result.length + " ");
            else
                Log.e(TAG, "Result is Null");

            is_SearchcontentsTask_Busy = false;
            loading = false;

            // For a fresh search, an error wins over everything else. A non-null result, even an
            // empty one, is installed and ends fresh mode; an empty array then shows the
            // no-results panel through set_gv_Visibility.
            if (_IsFreshSearch) {
                lvloading.setVisibility(View.GONE);

                if (_IsErrorLoading) {
                    ShowProblemConnecting();
                } else if (result == null) {
                    ShowNocontentsFound();
                } else {
                    _IsFreshSearch = false;
                    _Contents = result;
                    LoadContents();
                }
            } else {
                lvl.setVisibility(View.GONE);

                if (_IsErrorLoading) {
                    ShowProblemConnecting_Bottom();
                } else if (result == null) {
                    // No more pages are requested after this.
                    _IsMorecontentsAvailable = false;
                } else {
                    // The new page is combined with the existing array through CContent.Add before
                    // redisplay; an empty page adds nothing, and doInBackground has already
                    // cleared _IsMorecontentsAvailable for it.
                    _Contents = CContent.Add(_Contents, result);
                    LoadContents();
                }

            }
        }

        @Override
        protected CContent[] doInBackground(Object... params) {
            CContent[] Contents = null;

            try {
                String SearchText = (String) params[0];
                String NeedFrom = (String) params[1];

                Log.e(TAG, "Getting Online Content For Search: " + SearchText);
                // NeedFrom carries the offset string built in GetSearchContent and is parsed back to
                // an int here. A non-numeric value throws and ends up as a null result.
                Contents = CContent.GetSearchContent_Server(Integer.valueOf(NeedFrom), SearchText);

                // A null from the server counts as an error, not as an empty result; only a
                // zero-length array ends paging.
                if (Contents == null) {
                    _IsErrorLoading = true;
                } else {
                    _IsErrorLoading = false;

                    if (Contents.length > 0) {
                        _IsMorecontentsAvailable = true;
                    } else {
                        _IsMorecontentsAvailable = false;
                    }

                    if (Contents != null) {

                        // Each item's favourite and downloaded flags are set from local checks on
                        // its content id before the array is returned, so the adapter receives
                        // items with these flags already filled in.
                        for (int i = 0; i < Contents.length; i++) {

                            if (CContent.isFavContent(_Context, Contents[i]._ContentId)) {
                                Contents[i]._IsFavContent = true;
                            } else {
                                Contents[i]._IsFavContent = false;
                            }

                            if (CContent.IsDownloaded(_Context, Contents[i]._ContentId)) {
                                Contents[i].IsContentDownloaded = true;
                            } else {
                                Contents[i].IsContentDownloaded = false;
                            }

                        }


                    }

                }

            } catch (Exception ex) {
                // Any exception, including a non-numeric offset, gives a null result with the
                // error flag set, which onPostExecute reports as a connection problem.
                Log.e(TAG, ex.toString());
                Contents = null;
                _IsErrorLoading = true;
            }

            return Contents;
        }
    }

    public void LoadBannerAd()
    {
        // The banner is shown when an ad loads or is presented and hidden when it is dismissed;
        // the failure callbacks return null and leave its visibility unchanged.
        bannerAdView = (VmaxAdView)findViewById(R.id.wv_adview);
        bannerAdView.setAdSpotId(AppConfig.VMAX_BANNER_SPOTID);
        bannerAdView.setAdListener(new VmaxAdListener() {
            @Override
            public void adViewDidCacheAd(VmaxAdView vmaxAdView) {

            }

            @Override
            public void adViewDidLoadAd(VmaxAdView vmaxAdView) {
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public VmaxAdView didFailedToLoadAd(String error) {
                return null;
            }

            @Override
            public VmaxAdView didFailedToCacheAd(String error) {
                return null;
            }

            @Override
            public void didInteractWithAd(VmaxAdView vmaxAdView) {

            }

            @Override
            public void willPresentAd(VmaxAdView vmaxAdView) {
                bannerAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void willDismissAd(VmaxAdView vmaxAdView) {
                bannerAdView.setVisibility(View.GONE);
            }

            @Override
            public void onVideoView(boolean watchedFullVideo, int adDuration, int percentCompleted) {

            }

            @Override
            public void onAdExpand() {

            }

            @Override
            public void onAdCollapsed() {

            }
        });

        // Starts the request once the spot id and listener are in place, so the callbacks above
        // see its outcome.
        bannerAdView.loadAd();
    }

}
