/*
 * Opens a server page in a WebView under a toolbar title; both come from the intent extras "URL"
 * and "HeaderText", and the address is AppConfig.ServerURL followed by the URL extra. The
 * WebViewClient sets isErrorOnPage on a load error. At 100% progress the WebChromeClient dismisses
 * the loading dialog and shows either the page or the no-internet panel, whose button retries the
 * same address. The back arrow just finishes, and no ads are involved.
 */
package com.quavibex.durgaaarti.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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

import com.quavibex.durgaaarti.LocalAppConfig.AppConfig;
import com.quavibex.durgaaarti.Others.Utils;
import com.quavibex.durgaaarti.R;

public class Activity_Web extends AppCompatActivity {
    private static final String TAG = "Activity_Web";
    private Context _Context;
    private Activity _Activity;
    /**
     * Relative path from the "URL" extra; it is appended to AppConfig.ServerURL for the first load
     * and for every retry.
     */
    private String SelectedUrl;
    private String HeaderText;
    WebView wbcontent;
    /**
     * Shared by the two WebView clients: set on a load error, and cleared at 100% progress and
     * before each load.
     */
    Boolean isErrorOnPage = false;
    private Button btntryagain;
    private LinearLayout lvnointernet;
    private Dialog dialog;
    TextView tvloading;
    private Toolbar toolbar;

    /**
     * Both panels start hidden, so the first visible state comes from the load result or from the
     * missing connection.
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
                LoadWebPage(AppConfig.ServerURL + SelectedUrl);
            }
        });
    }

    private void InitToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(HeaderText);
        toolbar.setTitleTextAppearance(_Context, R.style.textstyle_actionbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the page immediately with a left-to-right exit animation; no ad or other
                // step comes first.
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });
    }

    private void InitWebView() {
        dialog = new Dialog(_Activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.lay_loading);
        tvloading = (TextView) dialog.findViewById(R.id.txtloading);
        tvloading.setText("Loading, Please Wait...");
        dialog.setCancelable(true);
        WebSettings webSettings = wbcontent.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The cache is cleared each time the activity starts, so pages are fetched fresh.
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
                // Example: a failing load fires onReceivedError first, so at 100 the flag is true,
                // gets reset, and the retry panel replaces the page.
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
                        // Progress below 100 shows the dialog; exceptions thrown by show are
                        // swallowed.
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
        setContentView(R.layout.activity_web);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The extras are read before DoInitialTask and InitToolBar, which use SelectedUrl and
        // HeaderText.
        SelectedUrl = getIntent().getStringExtra("URL");
        HeaderText = getIntent().getStringExtra("HeaderText");
        DoInitialTask();
        InitToolBar();
        InitWebView();
        LoadWebPage(AppConfig.ServerURL + SelectedUrl);
    }

    private void CloseDialogs() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CloseDialogs();
        wbcontent.destroy();
    }

    private void LoadWebPage(String pageURL) {
        // Connectivity is checked first; without it only the retry panel appears and nothing is
        // requested.
        if (Utils.CheckInternetExists(_Context)) {
            isErrorOnPage = false;
            wbcontent.loadUrl(pageURL);
        } else {
            lvnointernet.setVisibility(View.VISIBLE);
        }
    }

}
