/*
 * Shows the child items of one parent content in a RecyclerView, loading them on a background task
 * from the catalog, from downloaded items or from local items according to a display type passed
 * in the arguments. Each loaded item is flagged as favourite and as downloaded before the adapter
 * is built, and the grid has one column in portrait and two otherwise. Refresh calls record the
 * first visible position and its pixel offset, each load reapplies them after the new adapter is
 * set, and the same pair survives recreation through the saved state. Between resume and pause the
 * fragment is bound to DownloadService as its client, and a finished download triggers a reload.
 */
package com.quavibex.durgaaarti.Fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavibex.durgaaarti.Activities.MainActivity;
import com.quavibex.durgaaarti.Adapters.CContentAdapter;
import com.quavibex.durgaaarti.Classes.CContent;
import com.quavibex.durgaaarti.LocalAppConfig.AppConfig;
import com.quavibex.durgaaarti.R;
import com.quavibex.durgaaarti.Services.DownloadService;

public class FragContent extends Fragment implements
		CContentAdapter.OnRefreshRequiredListener, DownloadService.Callbacks
{
	public Fragment _Fragment;
	public Activity _Activity;
	public Context _Context;
	Intent serviceIntent;
	View v;

	/**
	 * Selects the data source: 1 is the catalog, 2 downloaded items, 3 local items; any other
	 * value loads nothing and shows the empty view. Defaults to 1 when the argument is absent.
	 */
	public int _CatalogDisplayType = 0;

	private LinearLayout lvloading, lvnocontents;

	private LinearLayout lvl;

	private CContent[] _Contents;

	private RecyclerView rcvcontents;

	private CContentAdapter _Adapter;

	/**
	 * Supplies the _ContentId passed as the parent id to every load.
	 */
	public CContent _ParentContent;
	private int _ScrollPosition;

	private Button btntryagain;
	private TextView txtnocontentssection, txtmsgbottom;

	/**
	 * Adapter position of the first visible row, with its top in pixels relative to the list's top
	 * padding; LoadContents scrolls back to this pair.
	 */
	private int rcv_index = 0;
	private int rcv_offset = 0;

	private GridLayoutManager lLayout;

	private int rcv_orientation;

	private static final String TAG = "FragContent";

	/**
	 * Must run after the view is inflated into v and before InitContentView, which needs the
	 * _Activity set here.
	 */
	private void InitializeValues()
	{
		this._Fragment = this;
		this._Activity = getActivity();
		this._Context = getActivity();

		rcvcontents = (RecyclerView) v.findViewById(R.id.rcvcontent);
		lvnocontents = (LinearLayout) v.findViewById(R.id.lvnocontents);
		lvl = (LinearLayout) v.findViewById(R.id.lvl);
		lvl.setVisibility(View.GONE);
		lvloading = (LinearLayout) v.findViewById(R.id.lvloading);
		lvloading.setVisibility(View.GONE);

		lvnocontents = (LinearLayout) v.findViewById(R.id.lvnocontents);
		lvnocontents.setVisibility(View.GONE);

		btntryagain = (Button) v.findViewById(R.id.btntryagain);
		txtnocontentssection = (TextView) v
				.findViewById(R.id.txtnocontentssection);
		txtmsgbottom = (TextView) v.findViewById(R.id.txtmsgbottom);

		btntryagain.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Reloads without recording the scroll, so the last saved position is reused.
				GetContents();

			}
		});

	}

	public void onResume()
	{
		super.onResume();
		// Binding on every resume and unbinding on every pause keep the two calls paired.
		BindDownloadService();
	};
    
	@Override
	public void onPause()
	{
		super.onPause();
		UnBindDownloadService();
	};

	public void RefreshMe()
	{
		Log.e(TAG, "Calling Refresh");
		rcv_index = lLayout.findFirstVisibleItemPosition();
		View v = rcvcontents.getChildAt(0);
		// Example: if row 5 is first visible and its top sits at -30 with 0 padding, the reload
		// scrolls back to row 5 at offset -30, so the list looks unchanged.
		rcv_offset = (v == null) ? 0 : (v.getTop() - rcvcontents
				.getPaddingTop());
		GetContents();
	}

	@Override
	public void RefreshRequired()
	{
		// Called by the adapter through OnRefreshRequiredListener; it does the same capture and
		// reload as RefreshMe.
		rcv_index = lLayout.findFirstVisibleItemPosition();
		View v = rcvcontents.getChildAt(0);
		rcv_offset = (v == null) ? 0 : (v.getTop() - rcvcontents
				.getPaddingTop());
		GetContents();
	}

	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// If the view was never built, lLayout is null, the catch resets both values and nothing
		// is stored, so a restore reads 0 for each.
		try
		{
			rcv_index = lLayout.findFirstVisibleItemPosition();
			View v = rcvcontents.getChildAt(0);
			rcv_offset = (v == null) ? 0 : (v.getTop() - rcvcontents
					.getPaddingTop());
			outState.putInt("RCVINDEX", rcv_index);
			outState.putInt("RCVOFFSET", rcv_offset);
		}
		catch (Exception ex)
		{
			rcv_index = 0;
			rcv_offset = 0;
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		v = inflater.inflate(R.layout.frag_content, container, false);

		Bundle b = getArguments();
		_ParentContent = (CContent) b.getSerializable(AppConfig.CONTENT_PARAM);
		_CatalogDisplayType = b.getInt(AppConfig.CONTENT_DISPLAY_CATALOG_TYPE, 1);
		// The restored pair is applied only when the first load finishes, in LoadContents.
		if (savedInstanceState != null)
		{
			// we need to restore the value
			rcv_index = savedInstanceState.getInt("RCVINDEX");
			rcv_offset = savedInstanceState.getInt("RCVOFFSET");
		}
		InitializeValues();
		InitContentView();

		GetContents();

		return v;
	}

	private void InitContentView()
	{
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			lLayout = new GridLayoutManager(
					_Activity,1);
		}
		else
		{
			lLayout = new GridLayoutManager(
					_Activity, 2);
		}

		rcvcontents = (RecyclerView) v.findViewById(R.id.rcvcontent);
		// setHasFixedSize lets RecyclerView skip measuring its own size again when items change.
		rcvcontents.setHasFixedSize(true);
		rcvcontents.setLayoutManager(lLayout);
		rcvcontents.setItemAnimator(new DefaultItemAnimator());

	}

	private void GetContents()
	{

		// An AsyncTask runs only once, so each load needs a new task.
		GetContentsTask _GetContentsTask = new GetContentsTask();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			// From Honeycomb on, plain execute runs tasks one at a time; the thread pool lets this
			// load run alongside other tasks. The id and the type are boxed into the Object
			// varargs.
			_GetContentsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					_ParentContent._ContentId, _CatalogDisplayType);
		}
		else
		{
			_GetContentsTask.execute((_ParentContent._ContentId),
					(_CatalogDisplayType));
		}

	}

	public class GetContentsTask extends
			AsyncTask<Object, String, CContent[]>
	{
		@Override
		protected void onPreExecute()
		{
			lvloading.setVisibility(View.VISIBLE);
			lvnocontents.setVisibility(View.GONE);
		}

		@Override
		protected void onProgressUpdate(String... values)
		{
		}

		@Override
		protected void onPostExecute(CContent[] result)
		{
			lvloading.setVisibility(View.GONE);
			// A null result covers both a failed load and an unknown display type; each shows the
			// empty view.
			if (result == null || result.length == 0)
			{
				ShowNocontentsFound();
			}
			else
			{
				_Contents = result;
				LoadContents();
			}
		}

		@Override
		protected CContent[] doInBackground(Object... params)
		{
			CContent[] _Contents = null;
			try
			{
				// The casts unbox the Integers that GetContents boxed into the varargs.
				int ParentId = (int) params[0];
				int CatalogDisplayType = (int) params[1];

				if (CatalogDisplayType == 1)
					_Contents = CContent.GetCatalogContents(_Activity,
							_Context, ParentId,0);
				else if (CatalogDisplayType == 2)
					_Contents = CContent.GetDownloadedContent_Local(_Context,
							ParentId);
				else if (CatalogDisplayType == 3)
					_Contents = CContent
							.GetContent_Local(_Context, ParentId);

				// Each item's favourite and downloaded flags are set here on the background
				// thread, so the adapter receives them ready to draw.
				if (_Contents != null)
				{
					for (int i = 0; i < _Contents.length; i++)
					{
						if (CContent.isFavContent(_Context,
								_Contents[i]._ContentId))
							_Contents[i]._IsFavContent = true;
						else
							_Contents[i]._IsFavContent = false;

						if (CContent.IsDownloaded(_Context,
								_Contents[i]._ContentId))
							_Contents[i].IsContentDownloaded = true;
						else
							_Contents[i].IsContentDownloaded = false;

					}
				}

			}
			catch (Exception e)
			{
				Log.e(TAG, e.toString());
				_Contents = null;
			}

			return _Contents;
		}
	}

	private void set_gv_Visibility()
	{
		// The adapter is set only by LoadContents, so a null adapter means no load has yet
		// produced items.
		if (rcvcontents.getAdapter() == null)
		{

			rcvcontents.setVisibility(View.GONE);
			lvnocontents.setVisibility(View.VISIBLE);
		}
		else
		{

			rcvcontents.setVisibility(View.VISIBLE);
			lvnocontents.setVisibility(View.GONE);
		}
	}

	private void LoadContents()
	{
		try
		{

			if (_Contents != null && _Contents.length > 0)
			{
				// A new adapter is built for each load, and the scroll is applied after setAdapter
				// so that the new rows are the ones positioned.
				_Adapter = new CContentAdapter(_Context, _Contents,
						_Activity  ,this, _CatalogDisplayType );
				rcvcontents.setAdapter(_Adapter);
				lLayout.scrollToPositionWithOffset(rcv_index, rcv_offset);
				_Adapter.notifyDataSetChanged();
				
			}
			set_gv_Visibility();
		}
		catch (Exception e)
		{
			Log.e(TAG, e.toString());
		}
	}

	private void ShowNocontentsFound()
	{
		rcvcontents.setVisibility(View.GONE);
		lvnocontents.setVisibility(View.VISIBLE);
		lvloading.setVisibility(View.GONE);
		lvl.setVisibility(View.GONE);

	}

	private void ShowProblemConnecting()
	{

		rcvcontents.setVisibility(View.GONE);
		lvnocontents.setVisibility(View.VISIBLE);
		lvloading.setVisibility(View.GONE);
		lvl.setVisibility(View.GONE);
		txtnocontentssection
				.setText("Technical Problem, Please Reninstall this App !!!");
	}

	// downloading stuff from here//
	DownloadService myService;

	private ServiceConnection mConnection = new ServiceConnection()
	{
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			DownloadService.LocalBinder binder = (DownloadService.LocalBinder) service;
			myService = binder.getService();

			// Registers this fragment as the service's callback client.
			myService.registerClient(_Fragment);
		}

		public void onServiceDisconnected(ComponentName arg0)
		{

		}
	};

	@Override
	public void updateClient(Object[] data)
	{

	}

	private void BindDownloadService()
	{
		try
		{
			Log.d(TAG, "Try Binding to Download Service...");

			// BIND_AUTO_CREATE starts the service if it is not running, and mConnection registers
			// this fragment once the binder arrives.
			serviceIntent = new Intent(_Context, DownloadService.class);
			_Context.bindService(serviceIntent, mConnection,
					Context.BIND_AUTO_CREATE);

			Log.d(TAG, "Binding to Download Service Done...");
		}
		catch (Exception ex)
		{
			Log.e(TAG, "Error Binding to Download Service..." + ex.toString());
		}
	}

	private void UnBindDownloadService()
	{
		try
		{
			Log.d(TAG, "Try UnBinding to Download Service...");
			// Unbinding a connection that was never bound throws IllegalArgumentException, which
			// the catch only logs.
			_Context.unbindService(mConnection);
			Log.d(TAG, "UnBinding to Download Service Done...");
		}
		catch (Exception ex)
		{
			Log.e(TAG,
					"Error UnBinding to Download Service..." + ex.toString());
		}
	}

	/**
	 * A finished download changes the downloaded flags, so the list is reloaded keeping its scroll
	 * place. The service holds only the page that bound last, so in MainActivity every page
	 * reloads.
	 */
	@Override
	public void TaskFinished()
	{	 
		if (_Activity instanceof MainActivity)
			((MainActivity) _Activity).RefreshAll();
		else
			RefreshRequired();
	}
}
