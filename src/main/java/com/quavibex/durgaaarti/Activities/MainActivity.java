/*
 * Runs the app's main screen: a three-tab pager of catalog pages (online, downloads, favourites),
 * a navigation drawer, a bottom player bar, a banner ad and a background update check. onCreate
 * builds the screen in a fixed order and also starts the download service and a repeating
 * notification alarm. The audio service is bound in each onResume and unbound in each onPause.
 * While bound, the service pushes status through the Callbacks methods, which keep _PlayerState
 * and _AudioPlayerContent and redraw the player bar. The play button and the bar read that shared
 * state to pause, resume or open the current content.
 */
package com.quavibex.durgaaarti.Activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavibex.durgaaarti.Adapters.CServiceAdapter;
import com.quavibex.durgaaarti.Classes.CContent;
import com.quavibex.durgaaarti.Classes.CTime;
import com.quavibex.durgaaarti.Enums.PlayerState;
import com.quavibex.durgaaarti.Fragments.FragContent;
import com.quavibex.durgaaarti.HelperClasses.ImageCache.ImageLoader;
import com.quavibex.durgaaarti.LocalAppConfig.AppConfig;
import com.quavibex.durgaaarti.R;
import com.quavibex.durgaaarti.Receivers.CheckNotificationAlarmReciever;
import com.quavibex.durgaaarti.Services.AudioPlayService;
import com.quavibex.durgaaarti.Services.DownloadService;
import com.quavibex.durgaaarti.Services.Service_AddQueue;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.api.VmaxSdk;
import com.dorvero.android.ads.common.VmaxAdListener;

import org.ksoap2.serialization.PropertyInfo;

/**
 * Acts as the drawer's item listener and as the audio service's callback client; the service
 * reaches it only after registerClient in mConnection_AudioPlay.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, AudioPlayService.Callbacks {

	private static final String TAG = "MainActivity";
	/**
	 * Kept static so CloseDialog in onPause can dismiss the exit prompt; each ConfirmExit replaces
	 * it with a new Dialog.
	 */
	private static Dialog dialog;
	private Button btnyes, btnno;
	public static int _CurrentPage = 0;
	public static CContent _Content;
	/**
	 * Starts true, so a menu built before CheckUpdateTask finishes shows the update action;
	 * onPostExecute then overwrites the value with the server's answer.
	 */
	public Boolean IsUpdateAvailable = true;
	private FragmentActivity _Activity;
	private Context _Context;
	private ContextWrapper _ContextWrapper;
	public ImageLoader imageLoader;
	public LinearLayout lvbottomplayerbar;
	public LinearLayout btndownload;
	public LinearLayout lvad;
	private SectionsPagerAdapter mSectionsPagerAdapter;
	private ViewPager mViewPager;
	/**
	 * Read from the launch intent's "DefaultContentId" extra, and 0 when that extra is absent.
	 */
	int DefaultContentId = 0;
	Fragment FragmentHome = null;
	FragContent FragmentOnline = null;
	Fragment FragmentOffline = null;
	Fragment FragmentFav = null;
	Toolbar toolbar;
	DrawerLayout drawer;
	AudioPlayService myService_AudioPlay;
	Intent serviceIntent_AudioPlay;
	VmaxAdView bannerAdView;

	/**
	 * On connect, keeps the service and registers this activity so the status callbacks start
	 * arriving. Disconnect leaves myService_AudioPlay as it was.
	 */
	private ServiceConnection mConnection_AudioPlay = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			AudioPlayService.LocalBinder binder = (AudioPlayService.LocalBinder) service;
			myService_AudioPlay = binder.getService();
			myService_AudioPlay.registerClient(_Activity);
		}

		public void onServiceDisconnected(ComponentName className) {
		}
	};

	/**
	 * The content the player bar currently shows; updateStatus_AudioPlay compares its _ContentId
	 * with the reported content so the image and title reload only when the track changes.
	 */
	public CContent _AudioPlayerContent;


	/**
	 * Last state reported by the service or set by the play button; btnplay_audioplayerbar_click
	 * uses it to choose between pausing and resuming.
	 */
	private PlayerState _PlayerState = PlayerState.Stopped;

	/**
	 * Must run before InitDrawer, whose toggle attaches to this toolbar;
	 * CheckUpdateTask.onPostExecute also reads this toolbar's menu.
	 */
	public void InitToolBar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setTitleTextAppearance(_Context, R.style.textstyle_actionbar);
	}

	public void InitDrawer() {
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Links the toolbar's navigation icon to the drawer; syncState makes the icon match the
		// drawer's current open or closed state.
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		toggle.syncState();
	}

	public void InitTabs() {
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
		// Both this indicator height and the 80 set below are raw pixels, so their on-screen size
		// varies with screen density.
		tabLayout.setSelectedTabIndicatorHeight(7);
		tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		// Takes the tab labels from SectionsPagerAdapter.getPageTitle and needs mViewPager, so
		// InitPager must have run first.
		tabLayout.setupWithViewPager(mViewPager);
		tabLayout.getLayoutParams().height = 80;
	}

	public void InitNavigation() {
		NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// InitializeValues comes first because it sets _Context and _Activity, which later steps
		// use. VmaxSdk.init is called before LoadBannerAd requests an ad.
		InitializeValues();
		InitDefault();
		InitToolBar();
		InitDrawer();
		InitPager();
		InitTabs();
		InitNavigation();
		CheckForUpdate();
		StartNotificationCheckService();
		VmaxSdk.init(this);
		LoadBannerAd();
		StartDownloadService();
	}

	public void StartDownloadService() {
		// Starts the service only when DownloadService reports it is not running; startService on
		// a running service would deliver another start request to it.
		if (!DownloadService.isRunning()) {
			Intent serviceIntent = new Intent(_Context, DownloadService.class);
			_Context.startService(serviceIntent);
		}
	}

	private void InitializeValues() {

		DefaultContentId = getIntent().getIntExtra("DefaultContentId", 0);

		_Activity = this;

		// Binding, unbinding and startService all go through the application context, and
		// unbindService must use the same context that bindService used.
		_Context = getApplicationContext();
		_ContextWrapper = (ContextWrapper) getApplicationContext();

		lvad = (LinearLayout) findViewById(R.id.lvad);

		lvbottomplayerbar = (LinearLayout) findViewById(R.id.lvbottomplayerbar);
		// Hidden until the audio service reports a status through updateStatus_AudioPlay.
		lvbottomplayerbar.setVisibility(View.GONE);
	}

	public void InitDefault() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The exit prompt appears only when the drawer is closed and no fragment transaction is
			// on the back stack, and then takes the key, so the activity stays until the prompt is
			// answered. An open drawer leaves the key to onBackPressed, which closes it.
			if (getSupportFragmentManager().getBackStackEntryCount() == 0 && !drawer.isDrawerOpen(GravityCompat.START)) {
				ConfirmExit();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Called from onPause so the exit prompt does not stay open once the activity is no longer in
	 * the foreground.
	 */
	private void CloseDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Bound on every resume and unbound on every pause, so player-bar callbacks arrive only
		// while the screen is in front.
		BindAudioPlayService();
	}

	@Override
	protected void onPause() {
		super.onPause();
		UnBindAudioPlayService();
		CloseDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Service_AddQueue.isCancelled = true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Another screen may have changed the downloads or favourites, so every page reloads.
		RefreshAll();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void ConfirmExit() {
		// Each call builds a fresh dialog; "yes" finishes the activity and "no" only dismisses the
		// prompt.
		dialog = new Dialog(_Activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layconfirm);
		btnyes = (Button) dialog.findViewById(R.id.btnyes);
		btnyes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CloseApp();
			}
		});
		btnno = (Button) dialog.findViewById(R.id.btnno);
		btnno.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Back or a touch outside the prompt dismisses it, just as "no" does.
		dialog.setCancelable(true);
		dialog.getWindow().getAttributes().windowAnimations = R.style.ConfirmDialogAnimation;
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Request code 199 with RESULT_OK reloads every page, and 199 with any other result
			// does nothing. Every other request code is passed on to each fragment the support
			// manager holds.
			if (requestCode == 199) {
				if (resultCode == Activity.RESULT_OK) {
					RefreshAll();
				}
			} else {
				for (Fragment fragment : getSupportFragmentManager().getFragments()) {
					fragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		} catch (Exception ex) {
		}
	}

	public void Open_RateApp() {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.AppRateURL));
		startActivity(browserIntent);
	}

	public void Open_UpdateApp() {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.AppRateURL));
		startActivity(browserIntent);
	}

	public void ShareApp() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		// The shared text ends with AppConfig.AppURL, and the app name goes in as the subject.
		String shareBody = "I like this App and I would like to Share this App with you.\nPlease Click the link below to Install this app.\n" + AppConfig.AppURL;
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}

	private void CloseApp() {
		// Finishes only this activity; the alarm set in StartNotificationCheckService and any
		// started service are left as they are.
		_Activity.finish();
	}

	/**
	 * Each fragment is cast to FragContent. The inner catch skips one that fails, for example one
	 * of another type, and the loop goes on to the rest; the outer catch covers a failure of
	 * getFragments itself.
	 */
	public void RefreshAll() {
		try {
			for (Fragment fragment : getSupportFragmentManager().getFragments()) {
				try {
					FragContent f = (FragContent) fragment;
					f.RefreshRequired();
				} catch (Exception ex) {

				}
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Called by the audio service on each status change. It always shows the bar and then updates
	 * the icon and time. For example, two calls with the same content id 7 redraw the time twice
	 * but load the image and title only once.
	 */
	@Override
	public void updateStatus_AudioPlay(MediaPlayer Player, com.quavibex.durgaaarti.Enums.PlayerState PlayerState, CContent Content, int RepeatCurrent, Boolean isInfiniteLoop) {

		try {

			Log.d(TAG, "Updating UI By AudioPlayService");
			_PlayerState = PlayerState;
			Log.d(TAG, "Play Status: " + _PlayerState);

			lvbottomplayerbar = (LinearLayout) findViewById(R.id.lvbottomplayerbar);
			lvbottomplayerbar.setVisibility(View.VISIBLE);

			// The content is compared by _ContentId rather than by reference, so a new object for
			// the same item does not reload the image.
			if (_AudioPlayerContent == null || _AudioPlayerContent._ContentId != Content._ContentId) {
				_AudioPlayerContent = Content;
				UpdateImageBar_AudioPlayerBar(Content);
				UpdateTitle_AudioPlayerBar(Content._ContentNameEnglish);
			}

			// For Stopped this hides the bar again right after the line above showed it.
			UpdateButtons_AudioPlayerBar(_PlayerState);

			TextView txttime = (TextView) findViewById(R.id.txttime);
			// Position and duration are the player's millisecond values, formatted by
			// CTime.GiveMe_MM_SS and joined with " / ".
			txttime.setText(CTime.GiveMe_MM_SS(Player.getCurrentPosition()) + " / " + CTime.GiveMe_MM_SS(Player.getDuration()));

		} catch (Exception ex) {
			Log.e(TAG, "Error Updating UI By AudioPlayService: " + ex.toString());
		}

	}


	@Override
	public void Update_BufferingStatus(Boolean isBufferingAudio) {
		try {
			LinearLayout lvpb = (LinearLayout) findViewById(R.id.lvpb);
			LinearLayout btnplay = (LinearLayout) findViewById(R.id.btnplay);

			if (isBufferingAudio) {
				lvpb.setVisibility(View.VISIBLE);
				btnplay.setVisibility(View.GONE);
			} else {
				lvpb.setVisibility(View.GONE);
				btnplay.setVisibility(View.VISIBLE);
			}

		} catch (Exception ex) {

		}
	}

	@Override
	public void Update_PreparingStatus(Boolean isPreparingAudio) {
		try {
			LinearLayout lvpb = (LinearLayout) findViewById(R.id.lvpb);
			LinearLayout btnplay = (LinearLayout) findViewById(R.id.btnplay);

			if (isPreparingAudio) {
				lvpb.setVisibility(View.VISIBLE);
				btnplay.setVisibility(View.GONE);
			} else {
				lvpb.setVisibility(View.GONE);
				btnplay.setVisibility(View.VISIBLE);
			}

		} catch (Exception ex) {

		}
	}

	private void UpdateTitle_AudioPlayerBar(String Title) {
		try {
			TextView txttitle_b = (TextView) findViewById(R.id.txttitle_b);
			txttitle_b.setText(Title);
		} catch (Exception ex) {

		}
	}

	/**
	 * Builds a new ImageLoader on each call and loads AppConfig.ImageURL joined with the content's
	 * _ImagePath into the bar image.
	 */
	private void UpdateImageBar_AudioPlayerBar(CContent Content) {

		try {
			imageLoader = new ImageLoader(_Context);
			ImageView imgbar = (ImageView) findViewById(R.id.imgbar);
			imageLoader.DisplayImage(AppConfig.ImageURL + Content._ImagePath, imgbar);

		} catch (Exception ex) {

		}

	}

	/**
	 * Sets _PlayerState at once, before the service answers, so quick repeated taps alternate
	 * between pause and resume; the service's next callback then replaces the value. Paused,
	 * Stopped and any other state lead to ResumePlayer.
	 */
	public void btnplay_audioplayerbar_click(View view) {

		if (_PlayerState == PlayerState.Playing || _PlayerState == PlayerState.Resumed) {
			myService_AudioPlay.PausePlayer();
			_PlayerState = PlayerState.Paused;
		} else {
			myService_AudioPlay.ResumePlayer();
			_PlayerState = PlayerState.Resumed;
		}

	}

	/**
	 * Opens the screen for whatever content the bar shows, using the same view-type mapping as
	 * OpenActivity.
	 */
	public void lvbottomplayerbar_click(View view) {
		OpenActivity(_AudioPlayerContent);
	}

	/**
	 * The parameter hides the field of the same name. Playing or Resumed shows the pause icon,
	 * Paused shows the play icon, and Stopped hides the bar without changing the icon.
	 */
	private void UpdateButtons_AudioPlayerBar(PlayerState _PlayerState) {
		ImageView imgplay = (ImageView) findViewById(R.id.imgplay);

		try {

			if (_PlayerState == PlayerState.Playing || _PlayerState == PlayerState.Resumed) {
				imgplay.setBackgroundDrawable(getResources().getDrawable(R.drawable.pause));
			} else if (_PlayerState == PlayerState.Paused) {
				imgplay.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
			} else if (_PlayerState == PlayerState.Stopped) {
				lvbottomplayerbar.setVisibility(View.GONE);
			}
		} catch (Exception ex) {

		}
	}

	private void BindAudioPlayService() {
		try {
			Log.d(TAG, "Try Binding to Audio Play Service...");
			serviceIntent_AudioPlay = new Intent(_Context, AudioPlayService.class);
			// BIND_AUTO_CREATE creates the service if it is not already running, so the bind works
			// even when nothing is playing.
			_Context.bindService(serviceIntent_AudioPlay, mConnection_AudioPlay, Context.BIND_AUTO_CREATE);
			Log.d(TAG, "Binding to Audio Play Service Done...");
		} catch (Exception ex) {
			Log.e(TAG, "Error Binding to Audio Play Service..." + ex.toString());
		}
	}

	private void UnBindAudioPlayService() {
		try {
			Log.d(TAG, "Try UnBinding to Audio Play Service...");
			// unbindService throws when this connection is not bound, for example if binding
			// failed in onResume; the catch logs that instead of crashing onPause.
			_Context.unbindService(mConnection_AudioPlay);
			Log.d(TAG, "UnBinding to Audio Play Service Done...");
		} catch (Exception ex) {
			Log.e(TAG, "Error UnBinding to Audio Play Service..." + ex.toString());
		}
	}


	/**
	 * View type 1 opens lyrics with audio, 5 opens lyrics only and 2 opens web content; any other
	 * value opens nothing. The content travels under CONTENT_PARAM_CONTENT.
	 */
	public void OpenActivity(CContent content) {
		if (content._ViewType == 1) {
			Intent i = new Intent(_Activity, Activity_Lyrics_Audio.class);
			i.putExtra(AppConfig.CONTENT_PARAM_CONTENT, content);
			_Activity.startActivity(i);
		} else if (content._ViewType == 5) {
			Intent i = new Intent(_Activity, Activity_Lyrics.class);
			i.putExtra(AppConfig.CONTENT_PARAM_CONTENT, content);
			_Activity.startActivity(i);
		} else if (content._ViewType == 2) {
			Intent i = new Intent(_Activity, Activity_PlayWebContent.class);
			i.putExtra(AppConfig.CONTENT_PARAM_CONTENT, content);
			_Activity.startActivity(i);
		}
	}

	/**
	 * Types 1, 2 and 3 name an empty CContent(0) as the online, downloads or favourites catalog;
	 * any other type opens the catalog with the content left unnamed. The type itself goes under
	 * CONTENT_DISPLAY_CATALOG_TYPE.
	 */
	public void OpenCatalogActivity(int ContentCatalogType) {
		Intent i = new Intent(this, Activity_DisplayCatalog.class);
		CContent c = new CContent(0);

		switch (ContentCatalogType) {
			case 1:
				c._ContentNameEnglish = "Online Content - Home";
				break;
			case 2:
				c._ContentNameEnglish = "My Downloads - Home";
				break;
			case 3:
				c._ContentNameEnglish = "My Favourites - Home";
				break;
			default:
				break;
		}
		i.putExtra(AppConfig.CONTENT_PARAM, c);
		i.putExtra(AppConfig.CONTENT_DISPLAY_CATALOG_TYPE, ContentCatalogType);
		startActivity(i);
	}

	public void LoadBannerAd() {
		bannerAdView = (VmaxAdView) findViewById(R.id.wv_adview);
		bannerAdView.setAdSpotId(AppConfig.VMAX_BANNER_SPOTID);
		// The view is shown when an ad loads or is about to be presented and hidden when it is
		// dismissed. The failure callbacks return null and leave its visibility unchanged.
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
		bannerAdView.loadAd();
	}

	@Override
	public void onBackPressed() {
		// Back closes an open drawer first and only otherwise falls through to the default back
		// handling.
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Passes a page name such as "contact.aspx" and a header text as the "URL" and "HeaderText"
	 * extras.
	 */
	public void OpenWebActivity(String Url, String HeaderText) {
		Intent i = new Intent(this, Activity_Web.class);
		i.putExtra("URL", Url);
		i.putExtra("HeaderText", HeaderText);
		startActivity(i);
	}

	@SuppressWarnings("StatementWithEmptyBody")
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Handle navigation view item clicks here.
		int id = item.getItemId();

		// Home only switches the pager back to page 0, the Online Catalog, instead of opening a
		// screen. Every branch, including an unknown id, then closes the drawer and returns true.
		if (id == R.id.nav_home) {
			mViewPager.setCurrentItem(0);
		} else if (id == R.id.nav_online) {
			OpenCatalogActivity(1);
		} else if (id == R.id.nav_downloads) {
			OpenCatalogActivity(2);
		} else if (id == R.id.nav_fav) {
			OpenCatalogActivity(3);
		} else if (id == R.id.nav_contact) {
			OpenWebActivity("contact.aspx", "Contact Us");
		} else if (id == R.id.nav_feedback) {
			OpenWebActivity("feedback.aspx", "Feedback");
		} else if (id == R.id.nav_join) {
			OpenWebActivity("joinus.aspx", "Join Us");
		} else if (id == R.id.nav_share) {
			ShareApp();
		} else if (id == R.id.nav_rate) {
			Open_RateApp();
		} else if (id == R.id.nav_aboutus) {
			OpenWebActivity("aboutus.aspx", "About Us");
		} else if (id == R.id.nav_privacypolicy) {
			OpenWebActivity("privacy.aspx", "Privacy Policy");
		} else if (id == R.id.nav_disclaimer) {
			OpenWebActivity("disclaimer.aspx", "Disclaimer");
		}

		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		try {
			// The update action's visibility follows IsUpdateAvailable here and again in
			// CheckUpdateTask.onPostExecute, because either one may run first.
			if (IsUpdateAvailable) {
				MenuItem item = menu.findItem(R.id.action_update);
				item.setVisible(true);
			} else {
				MenuItem item = menu.findItem(R.id.action_update);
				item.setVisible(false);
			}
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		boolean ret = true;
		// Search opens SearchActivity and update opens the store link; any other id goes to the
		// default handling, whose result is returned.
		if (id == R.id.action_search) {
			Intent i = new Intent(this, SearchActivity.class);
			startActivity(i);
		} else if (id == R.id.action_update) {
			Open_UpdateApp();
		} else {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}


	public void InitPager() {
		// FragmentPagerAdapter calls getItem only for a position whose fragment the manager does
		// not already hold. When fragments are restored, FragmentOnline and the related fields are
		// therefore not set by getItem.
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.container);
		mViewPager.setAdapter(mSectionsPagerAdapter);
	}

	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;

			Bundle b = new Bundle();
			CContent c = new CContent(0);

			switch (position) {
				case 0:
					FragmentOnline = new FragContent();
					b.putSerializable(AppConfig.CONTENT_PARAM, c);
					b.putSerializable(AppConfig.CONTENT_DISPLAY_CATALOG_TYPE, 1);
					FragmentOnline.setArguments(b);
					fragment = FragmentOnline;
					break;
				case 1:
					FragmentOffline = new FragContent();
					b.putSerializable(AppConfig.CONTENT_PARAM, c);
					b.putSerializable(AppConfig.CONTENT_DISPLAY_CATALOG_TYPE, 2);
					FragmentOffline.setArguments(b);
					fragment = FragmentOffline;
					break;
				case 2:
					FragmentFav = new FragContent();
					b.putSerializable(AppConfig.CONTENT_PARAM, c);
					b.putSerializable(AppConfig.CONTENT_DISPLAY_CATALOG_TYPE, 3);
					FragmentFav.setArguments(b);
					fragment = FragmentFav;
					break;
				default:
					break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The titles follow the same position order as getItem, so tab 0 labels the online
			// page, tab 1 the downloads page and tab 2 the favourites page.
			String Title = null;
			switch (position) {
				case 0:
					Title = "Online Catalog";
					break;
				case 1:
					Title = "My Downloads";
					break;
				case 2:
					Title = "My Favourites";
					break;
				default:
					break;
			}
			return Title;
		}
	}

	private void StartNotificationCheckService() {
		try {
			AlarmManager alarmMgr = (AlarmManager) _Context.getSystemService(Context.ALARM_SERVICE);

			// Uses request code 0 and the same receiver intent, so each call matches the same
			// PendingIntent; cancelling first means a second onCreate replaces the alarm instead
			// of adding another.
			PendingIntent pendingIntent_CheckNotifications = PendingIntent.getBroadcast(_Context, 0, new Intent(_Context, CheckNotificationAlarmReciever.class), PendingIntent.FLAG_UPDATE_CURRENT);

			alarmMgr.cancel(pendingIntent_CheckNotifications);
			Log.i(TAG, "Setting Alarm to Check Notifications...");
			// The trigger is absolute time since boot: 30000 ms has already passed on a device up
			// longer than 30 seconds, so the first delivery comes as soon as the system allows.
			// After that it repeats about every 18000 ms, and the system may batch or shift
			// deliveries because the alarm is inexact.
			alarmMgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 30000L, 18000L, pendingIntent_CheckNotifications);
		} catch (Exception ex) {
			Log.e(TAG, "Setting Alarm Failed !!!", ex);
		}
	}

	public void CheckForUpdate() {
		CheckUpdateTask checkUpdateTask = new CheckUpdateTask();
		// From Honeycomb on, the thread-pool executor runs the check alongside other AsyncTasks
		// instead of queueing it behind them on the serial default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			checkUpdateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			checkUpdateTask.execute();
		}
	}


	public class CheckUpdateTask extends AsyncTask<Object, String, Boolean> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(String... Progress) {
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread, so it can change the toolbar menu; the catch covers a menu
			// that has no update item.
			IsUpdateAvailable = result;

			Menu menu = toolbar.getMenu();
			try {
				if (IsUpdateAvailable) {
					MenuItem item = menu.findItem(R.id.action_update);
					item.setVisible(true);
				} else {
					MenuItem item = menu.findItem(R.id.action_update);
					item.setVisible(false);
				}
			} catch (Exception ex) {
				Log.e(TAG, ex.toString());
			}

		}

		@Override
		protected Boolean doInBackground(Object... params) {

			Boolean Result = false;
			try {

				// Sends the package name and its versionCode, both as strings, to the
				// isUpdateAvailable web method through CServiceAdapter.
				PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				String PackageVersion = String.valueOf(pInfo.versionCode);
				String PackageName = getPackageName();

				PropertyInfo[] PropertyInfoI = new PropertyInfo[2];
				PropertyInfoI[0] = new PropertyInfo();
				PropertyInfoI[0].setName("PackageName");
				PropertyInfoI[0].setValue(PackageName);
				PropertyInfoI[0].setType(String.class);

				PropertyInfoI[1] = new PropertyInfo();
				PropertyInfoI[1].setName("PackageVersion");
				PropertyInfoI[1].setValue(PackageVersion);
				PropertyInfoI[1].setType(String.class);

				String Ret = CServiceAdapter.GiveMeResult_String(AppConfig.ServiceURL, AppConfig.ServerURL + "isUpdateAvailable", "isUpdateAvailable", AppConfig.ServerURL, PropertyInfoI);

				// Only a reply of "1" means an update. For example "0" gives false, a null reply
				// gives false, and non-numeric text makes Integer.valueOf throw, which the catch
				// turns into false.
				if (Ret == null) {
					Result = false;
				} else {
					int i = Integer.valueOf(Ret);
					if (i == 1) {
						Result = true;
					} else {
						Result = false;
					}
				}

			} catch (Exception ex) {
				Log.e(TAG, ex.toString(), ex);
				Result = false;
			}
			return Result;
		}
	}


}
