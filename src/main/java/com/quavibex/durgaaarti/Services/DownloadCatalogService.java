/*
 * Keeps a local copy of one parent's catalog JSON file in step with the server, as a started
 * service that runs one background task per start command and then stops itself. onStartCommand
 * reads the parent id, checks connectivity and passes the context and id to
 * DownloadCatalogServiceTask. Its doInBackground downloads the remote file when no local copy
 * exists or the remote copy is newer, and onPostExecute tells the registered client and stops the
 * service.
 */
package com.quavibex.durgaaarti.Services;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.quavibex.durgaaarti.HelperClasses.File.FileUtility;
import com.quavibex.durgaaarti.LocalAppConfig.AppConfig;
import com.quavibex.durgaaarti.Others.Utils;

public class DownloadCatalogService extends Service {
	private static final String TAG = "DownloadCatalogService";
	 ContextWrapper _ContextWrapper;
	 Context _Context;
	 
	 // Callbacks
		public interface Callbacks {
			void TaskFinished();
		}

		private final IBinder mBinder = new LocalBinder();
		public class LocalBinder extends Binder {
			/**
			 * Package-private, so only classes in this package can reach the service instance
			 * through the binder.
			 */
			DownloadCatalogService getService() {
				return DownloadCatalogService.this;
			}
		}
		
		@Override
		public IBinder onBind(Intent arg0) {
			return mBinder;
		}
		
		/**
		 * May be null if no client registered; the TaskFinished call is wrapped so that case is
		 * logged and ignored.
		 */
		Callbacks activity;
		public void registerClient(Activity activity) {
			this.activity = (Callbacks) activity;
		}

		public void registerClient(Fragment activity) {
			this.activity = (Callbacks) activity;
		}

		public void registerClient(FragmentActivity activity) {
			this.activity = (Callbacks) activity;
		}
		
		/**
		 * Only delegates, so a download in progress keeps running after the app's task is removed.
		 */
		@Override
		public void onTaskRemoved(Intent rootIntent) {
			super.onTaskRemoved(rootIntent);
		}
	
	    @Override
	    public void onCreate() {
	        super.onCreate();
	        Log.v(TAG, "Creating Service...");
	        
	        _ContextWrapper = (ContextWrapper) getApplicationContext();
	        _Context = getApplicationContext();
	    }
	
	    @Override
	    public int onStartCommand(Intent intent, int flags, int startId) 
	    {
	        Log.v(TAG, "Starting Service...");
	        if (intent == null) { stopSelf(); return START_NOT_STICKY; } // a sticky restart names no parent
	        int ParentId;
	        // A missing extra yields -1, which then names the file "-1.json".
	        ParentId = intent.getIntExtra(AppConfig.CONTENT_PARAM_PARENTID, -1);
	        Log.v(TAG, "Parent Id Received: "+ParentId);
	
	        // Without a connection no task runs and the service stops.
	        if (Utils.CheckInternetExists(_Context))
	        {
	        	DownloadCatalogServiceTask _DownloadCatalogServiceTask =new DownloadCatalogServiceTask();
				
	        	// From API 11 the thread-pool executor runs the task in parallel with other
	        	// AsyncTasks.
	        	if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
	        		_DownloadCatalogServiceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,_Context,ParentId);	
	            else
	            	_DownloadCatalogServiceTask.execute(_Context,ParentId);
			}
	        else
	        	stopSelf();
	        // A sticky restart arrives with a null intent, which the guard above turns into an
	        // immediate stop.
	        return START_STICKY;
	    }
	
	    @Override
	    public void onDestroy() 
	    {
	        // Only logs; a task still running is not cancelled.
	        Log.v(TAG, "Stopping Service...");
	    }
	    
	    public class DownloadCatalogServiceTask  extends AsyncTask<Object, Object, Boolean>
		{
				@Override
			    protected void onPreExecute() 
			    {
			        Log.v(TAG,"Starting Task to Download Catalog");
			    }
				
			    @Override
			    protected void onProgressUpdate(Object... values)
			    {
			    }
	
				@Override
				protected void onPostExecute(Boolean result) 
			    {
			    	try
			        {
			    		activity.TaskFinished();
			        }
					catch(Exception ex)
					{
						Log.e(TAG, "Error Finishing Task: " + ex.toString());
					}
			    	// Runs whatever the result; the client learns only that the task ended, not
			    	// whether the sync succeeded.
			    	stopSelf();
			    }

				@Override
				protected Boolean doInBackground(Object... params) 
			    {	
				     Context _Context=(Context) params[0];
				     int ParentId=(Integer) params[1];
				     
					 Boolean Sync=true;
					 try 
				     {
						 // For parent 12 this gives "<catalog path>/12.json" locally and
						 // "<CatalogUrl>/12.json" remotely.
						 String CatalogFilePath =  AppConfig.GetCatalogPath(_Context)+"/"+ParentId+".json";
						 String RemoteFilePath =  AppConfig.CatalogUrl+"/"+ParentId+".json";
						 if(FileUtility.IsFileExistsLocal(CatalogFilePath))
						 {
							 long clocal = FileUtility.LastModifiedTimeLocal(CatalogFilePath).getTimeInMillis();
							 long cremote = FileUtility.LastModifiedTimeRemote(RemoteFilePath).getTimeInMillis();
							 
							 // Only a strictly newer remote time triggers a download; equal times
							 // keep the local file.
							 if(cremote>clocal)
							 {
								 Log.v(TAG,"Sync File From Server ");
								 FileUtility.DownloadFile(RemoteFilePath, CatalogFilePath,_Context);
							 }
							 else
							 {
								 Log.v(TAG,"Sync Not Required");
							 }
						 }
						 else
						 {
							 FileUtility.DownloadFile(RemoteFilePath, CatalogFilePath,_Context);
						 }
				     }
				     catch(Exception ex)
				     {
				    	 // Any exception from the timestamp lookups or the download makes the
				    	 // result false.
				    	 Sync=false;
				    	 Log.e(TAG,ex.toString());
				     }
					
	        	return Sync;
			    }
		}

		}
