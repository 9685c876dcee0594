/*
 * Shows the text of one content item as a column of formatted lines, with a share action, a banner
 * ad, and an interstitial ad shown when the user leaves. onCreate reads the item from the intent.
 * A background task then gets its text, either from downloaded storage or by downloading a
 * temporary copy into the cache, and parses it into CLines with alignment and HTML styling; back
 * on the UI thread each line becomes a TextView. A second background task compares local and
 * remote version numbers and, when the remote one is higher, offers to queue a fresh download. The
 * back key and the toolbar arrow both go through Show_Interstitial_Ad, which finishes the screen
 * at once or after the cached ad is dismissed.
 */
package com.quavibex.durgaaarti.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavibex.durgaaarti.Classes.CContent;
import com.quavibex.durgaaarti.Classes.CLines;
import com.quavibex.durgaaarti.Classes.Language;
import com.quavibex.durgaaarti.HelperClasses.File.FileUtility;
import com.quavibex.durgaaarti.LocalAppConfig.AppConfig;
import com.quavibex.durgaaarti.Others.Utils;
import com.quavibex.durgaaarti.R;
import com.quavibex.durgaaarti.Services.Service_AddQueue;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.api.VmaxSdk;
import com.dorvero.android.ads.common.VmaxAdListener;

public class Activity_Lyrics extends AppCompatActivity {

    private static final String TAG = "Activity_Lyrics";
    private Dialog dialog;
    private Toolbar toolbar;
    private CContent Selected_Content;
    Typeface Hindi, English;
    LinearLayout lvcon;
    private Button btnyes, btnno;
    private TextView txttitle, txtheading, txtheader;
    private Activity _Activity;
    private Context _Context;
    private ScrollView scview;
    private int _ScrollPosition = 0;
    /**
     * One entry per blank-line-separated paragraph of the text. GetContent sets it on the
     * background thread, and Prepare_Content reads it on the UI thread after the task finishes; it
     * is null when fetching or parsing failed.
     */
    CLines[] Lines;
    /**
     * Chooses the typeface and text size in Prepare_Line.
     */
    private Language _ContentLanguage;


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Must run after Selected_Content is read, because it takes the language from it. Both
     * typefaces are loaded from assets once here so every line view can reuse them.
     */
    private void DoInitialTask() {

        _Context = getApplicationContext();
        _Activity = this;
        scview = (ScrollView) findViewById(R.id.scview);
        _ContentLanguage = Selected_Content._Lang;
        lvcon = (LinearLayout) findViewById(R.id.lvcontainer);
        Hindi = Typeface.createFromAsset(_Context.getAssets(), "fonts/hindi.ttf");
        English = Typeface.createFromAsset(_Context.getAssets(), "fonts/english.ttf");

    }


    private void InitToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Selected_Content._ContentNameEnglish);
        toolbar.setTitleTextAppearance(_Context, R.style.textstyle_actionbar);
        // Making this toolbar the action bar is what places the share item from
        // onCreateOptionsMenu on it.
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Either shows the cached interstitial, whose dismissal finishes the screen, or
                // finishes the screen right away.
                Show_Interstitial_Ad();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is taken here: with a cached ad, the ad's dismissal finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Show_Interstitial_Ad();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lyrics);

        // Keeps the display awake while the text is being read.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Read before DoInitialTask and InitToolBar, because both use it.
        Selected_Content = ((CContent) getIntent().getSerializableExtra(AppConfig.CONTENT_PARAM_CONTENT));
        DoInitialTask();
        InitToolBar();
        GetContent();


        VmaxSdk.init(this);
        LoadBannerAd();

        // Started after GetContent, and on the same executor, so the version check runs alongside
        // the content load.
        Check_IsContentUpdate_Available();



        // The interstitial view must exist before LoadInterestialAd attaches its listener and
        // starts caching.
        interstitialAdView = new VmaxAdView(this, AppConfig.VMAX_INT_SPOTID, VmaxAdView.UX_INTERSTITIAL);
        LoadInterestialAd();
    }

    public void ShareContent() {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // For a content id of 42, the message ends with the server URL from AppConfig followed by
        // "app.aspx?id=42".
        String shareBody = "I like this " + Selected_Content._ContentNameEnglish + " and I would like to Share this to you.\nTo open Please Click the link below.\n" + AppConfig.ServerURL + "app.aspx?id=" + Selected_Content._ContentId;

        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.menu_lyrics, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            ShareContent();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void GetContent() {
        GetContentTask _GetContentTask = new GetContentTask();
        // On API 11 and later this uses the thread pool executor, so the task does not queue
        // behind the version check on the serial default executor; older versions use plain
        // execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            _GetContentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            _GetContentTask.execute();
    }

    /**
     * Runs on the background thread and fills Lines. Any exception, including one from the
     * download or the file read, sets Lines to null. The downloaded check and the download use
     * Selected_Content, while the file paths use _content.
     */
    private void GetContent(Context _Context, CContent _content) {

        try {
            String str = "";
            // Content that is not yet downloaded is fetched into the cache directory and read from
            // there, and downloaded content is read from external data storage. If the temporary
            // download returns false, str stays empty, and splitting it gives one empty line.
            if (!CContent.IsContentDownloaded(_Context, Selected_Content)) {
                Boolean status = CContent.DownloadTemp_Lyrics_From_Server(_Context, Selected_Content._ContentId);
                if (status) {
                    str = Utils.GetTextFileContent(_Context, FileUtility.GetCachePath_Data(_Context) + "/" + _content._ContentId + "/hindi.crypt");


                }
            } else {
                str = Utils.GetTextFileContent(_Context, FileUtility.GetExternalPath_Data(_Context) + "/" + _content._ContentId + "/hindi.crypt");
            }


            // Angle brackets from the file are escaped before the markers become tags, so only the
            // tags added below reach Html.fromHtml as markup. Paragraphs are separated by a blank
            // line written as two CRLF pairs.
            String[] _str = str.replace("<", "&lt;").replace(">", "&gt;").split("\r\n\r\n");
            Lines = new CLines[_str.length];

            for (int i = 0; i < _str.length; i++) {
                // Example: "??c??Jai ??b??Maa??/b??" gives CENTER gravity and the text "Jai
                // <b>Maa</b>". Only the first alignment marker found, checked in the order c, r,
                // l, is removed; when none is present, START is used.
                int _Gravity = Gravity.START;
                if (_str[i].contains("??c??")) {
                    _str[i] = _str[i].replace("??c??", "");
                    _Gravity = Gravity.CENTER;
                } else if (_str[i].contains("??r??")) {
                    _str[i] = _str[i].replace("??r??", "");
                    _Gravity = Gravity.END;
                } else if (_str[i].contains("??l??")) {
                    _str[i] = _str[i].replace("??l??", "");
                    _Gravity = Gravity.START;
                }

                // Each style marker is replaced everywhere in the paragraph, and opening and
                // closing markers are handled separately, so an unpaired marker still becomes a
                // lone tag.
                if (_str[i].contains("??b??"))
                    _str[i] = _str[i].replace("??b??", "<b>");
                if (_str[i].contains("??/b??"))
                    _str[i] = _str[i].replace("??/b??", "</b>");

                if (_str[i].contains("??u??"))
                    _str[i] = _str[i].replace("??u??", "<u>");
                if (_str[i].contains("??/u??"))
                    _str[i] = _str[i].replace("??/u??", "</u>");

                if (_str[i].contains("??i??"))
                    _str[i] = _str[i].replace("??i??", "<i>");
                if (_str[i].contains("??/i??"))
                    _str[i] = _str[i].replace("??/i??", "</i>");


                // Single line breaks left inside a paragraph become HTML breaks, because
                // Html.fromHtml treats raw newlines as ordinary whitespace.
                _str[i] = _str[i].replace("\r\n", "<br/>");
                _str[i] = _str[i].trim();
                Lines[i] = new CLines(_Gravity, _str[i]);

            }

        } catch (Exception e) {
            Lines = null;
        }

    }

    /**
     * Builds one TextView for Lines[LineNo] and appends it to the container, so lines appear in
     * the order of the calls. The view id is the line index. Hindi text gets size 25 on big
     * screens and 20 otherwise, other languages get 20 and 15, all in the default sp unit.
     */
    private void Prepare_Line(int LineNo) {
        TextView tv = new TextView(this);
        tv.setId(LineNo);
        tv.setVisibility(View.VISIBLE);
        tv.setPadding(0, 20, 0, 20);
        tv.setTextColor(getResources().getColor(R.color.TextColor));
        tv.setGravity(Lines[LineNo]._Align);

        if (_ContentLanguage == Language.Hindi) {
            if (Utils.IsBigScreen(_Activity))
                tv.setTextSize(25);
            else
                tv.setTextSize(20);
            tv.setTypeface(Hindi);
        } else {
            if (Utils.IsBigScreen(_Activity))
                tv.setTextSize(20);
            else
                tv.setTextSize(15);
            tv.setTypeface(English);
        }

        tv.setText(Html.fromHtml(Lines[LineNo].Line));
        lvcon.addView(tv);
    }

    /**
     * Appends lines in index order. If Lines is null or a line throws, the catch stops the loop
     * and keeps whatever lines were already added.
     */
    private void Prepare_Content() {

        try {
            for (int i = 0; i < Lines.length; i++) {
                Prepare_Line(i);
            }
        } catch (Exception e) {

        }

    }

    private void ClearArea() {
        lvcon.removeAllViews();

    }

    /**
     * Clears the container first so that running it again does not duplicate lines.
     */
    private void PrepareContent_Read() {
        ClearArea();
        Prepare_Content();


    }

    /**
     * "Yes" starts Service_AddQueue with the current content, shows a toast, closes the dialog and
     * finishes the screen. "No" only closes the dialog, and because the dialog is cancelable the
     * back key closes it too.
     */
    public void Open_NewVersion_of_Content_isAvailable() {

        dialog = new Dialog(_Activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layconfirm);

        btnyes = (Button) dialog.findViewById(R.id.btnyes);
        txtheader = (TextView) dialog.findViewById(R.id.txtheader);
        txtheader.setText(Selected_Content._ContentNameEnglish);
        txttitle = ((TextView) dialog.findViewById(R.id.txtmessage));
        txttitle.setText("New Version of " + Selected_Content._ContentNameEnglish + " is Available to Download.\n Do you want to Download it Now?");
        btnyes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                CContent tag = (CContent) v.getTag();

                Intent i = new Intent(_Activity, Service_AddQueue.class);
                i.putExtra(AppConfig.CONTENT_PARAM_CONTENT, Selected_Content);
                _Context.startService(i);
                Toast.makeText(_Context, "Adding Items to Downloading Queue...", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                finish();


            }
        });


        btnno = (Button) dialog.findViewById(R.id.btnno);
        btnno.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(true);
        dialog.getWindow().getAttributes().windowAnimations = R.style.ConfirmDialogAnimation;
        dialog.show();


    }

    public void Check_IsContentUpdate_Available() {
        CheckUpdateTask _CheckUpdateTask = new CheckUpdateTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            _CheckUpdateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            _CheckUpdateTask.execute();
    }

    /**
     * Its result is true only when a remote version number parsed from the server is higher than
     * the local one, and onPostExecute then opens the update dialog.
     */
    public class CheckUpdateTask extends AsyncTask<Object, String, Boolean> {


        @Override
        protected void onPreExecute() {


        }

        @Override
        protected void onProgressUpdate(String... values) {


        }

        @Override
        protected void onPostExecute(Boolean result) {
            // result is never null here, because doInBackground always returns a value. A screen
            // the user has left shows no prompt.
            if (result && !isFinishing()) {
                Open_NewVersion_of_Content_isAvailable();
            }

        }

        /**
         * Example: local "3" and remote "4" give true, while equal or lower remote numbers give
         * false. Any exception while reading or parsing either number is caught and gives false,
         * so no prompt appears.
         */
        @Override
        protected Boolean doInBackground(Object... params) {

            Boolean IsNewerVersion;
            try {
                // The local version file sits beside the downloaded content, and the remote one is
                // under DataURL with the same content id.
                String VersionFilePath_Local = FileUtility.GetExternalPath_Data(_Context) + "/" + Selected_Content._ContentId + "/Version.txt";
                String VersionFilePath_Remote = AppConfig.DataURL + Selected_Content._ContentId + "/Version.txt";


                Log.e(TAG, FileUtility.ReadFileLocal(VersionFilePath_Local));
                int LocalVersion = Integer.valueOf(FileUtility.ReadFileLocal(VersionFilePath_Local));
                Log.e(TAG, "Local: " + LocalVersion);

                String RemoteVersionText = FileUtility.ReadFileRemote(_Context, VersionFilePath_Remote);
                Log.e(TAG, "Remote1: " + RemoteVersionText);
                int RemoteVersion = Integer.valueOf(RemoteVersionText);
                Log.e(TAG, "Remote: " + RemoteVersion);
                IsNewerVersion = (RemoteVersion > LocalVersion) ? true : false;
            } catch (Exception e) {
                Log.e(TAG, e.toString(), e);
                IsNewerVersion = false;

            }
            return IsNewerVersion;
        }


    }


    public class GetContentTask extends AsyncTask<String, String, Integer> {

        TextView tvloading;
        private Dialog dialog;

        /**
         * Only prepares the loading dialog. It is shown in onProgressUpdate, which runs on the UI
         * thread after doInBackground publishes its message.
         */
        @Override
        protected void onPreExecute() {
            dialog = new Dialog(_Activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.lay_loading);
            tvloading = (TextView) dialog.findViewById(R.id.txtloading);
            dialog.setCancelable(true);

        }

        @Override
        protected void onProgressUpdate(String... values) {

            try {


                if (!dialog.isShowing())
                    dialog.show();
                tvloading.setText(values[0]);
            } catch (Exception e) {

            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the UI thread once the background parse is done, so views can be built from
            // Lines here; the loading dialog is closed afterwards.
            PrepareContent_Read();
            if (dialog != null)
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
        }

        @Override
        protected Integer doInBackground(String... params) {

            try {
                publishProgress("Loading, Please Wait...");
                GetContent(_Context, Selected_Content);
            } catch (Exception ex) {
                Log.e(TAG, ex.toString());

            }
            // The returned value is not read by onPostExecute.
            return 0;
        }
    }

    public VmaxAdView interstitialAdView;

    /**
     * Caches the ad rather than showing it. adViewDidCacheAd sets IsAdLoaded, which
     * Show_Interstitial_Ad checks when the user leaves.
     */
    public void LoadInterestialAd() {



        interstitialAdView.setAdListener(new VmaxAdListener() {
            @Override
            public void adViewDidCacheAd(VmaxAdView vmaxAdView) {
                IsAdLoaded = true;
                Log.e(TAG, "Ad Loaded In");
            }

            @Override
            public void adViewDidLoadAd(VmaxAdView vmaxAdView) {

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

            }

            @Override
            public void willDismissAd(VmaxAdView vmaxAdView) {
                // Dismissing the interstitial ends the screen, which completes the back action
                // that showed it.
                finish();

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

        interstitialAdView.cacheAd();



    }

    /**
     * Shared by the back key and the toolbar arrow. Until the SDK reports a cached ad, including
     * after a caching failure, the screen finishes at once.
     */
    public void Show_Interstitial_Ad() {
        if (IsAdLoaded)
            interstitialAdView.showAd();
        else
            finish();
    }

    /**
     * Set from the ad callback and read in Show_Interstitial_Ad. It stays false until an
     * interstitial has been cached.
     */
    public Boolean IsAdLoaded = false;


    VmaxAdView bannerAdView;
    /**
     * Binds the banner from the layout and starts a load. The banner becomes visible when an ad
     * loads or is about to be presented and is hidden on dismissal; failures leave its visibility
     * unchanged.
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
