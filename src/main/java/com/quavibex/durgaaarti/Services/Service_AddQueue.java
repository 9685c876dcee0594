/*
 * Adds one content item to the persistent download queue off the main thread, then starts
 * DownloadService if it is not running so the item gets processed. onStartCommand reads the item
 * from the start intent's extras into _Contents and passes it to DownloadQueueTask. The task's
 * onPostExecute shows a toast for the outcome, checks DownloadService.isRunning() and stops this
 * service.
 */
package com.quavibex.durgaaarti.Services;

import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.quavibex.durgaaarti.Classes.CContent;
import com.quavibex.durgaaarti.Classes.CDownloadQueue;
import com.quavibex.durgaaarti.LocalAppConfig.AppConfig;

public class Service_AddQueue extends Service {
    ContextWrapper _ContextWrapper;
    /**
     * Item from the latest start intent; onPostExecute reads its id for the failure message.
     */
    CContent _Contents;
    Context _Context;

    private final static String TAG = "Service_AddQueue";
    private static boolean isRunning = false;
    public static boolean isCancelled = false;

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "Creating Service...");
        _ContextWrapper = (ContextWrapper) getApplicationContext();
        _Context = getApplicationContext();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "Starting Service...");
        isRunning = true;
        Bundle extras = intent.getExtras();
        _Contents = null;
        if (extras != null) {
            _Contents = (CContent) extras
                    .getSerializable(AppConfig.CONTENT_PARAM_CONTENT);
        }
        DownloadQueueTask _DownloadQueueTask = new DownloadQueueTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            _DownloadQueueTask.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, _Contents);
        else
            _DownloadQueueTask.execute(_Contents);
        // With START_NOT_STICKY the system does not recreate the service after killing it unless
        // start requests are pending, so it is not restarted without an item to add.
        return START_NOT_STICKY;

    }

    public void onDestroy() {
        Log.i(TAG, "Stopping Service...");
        isRunning = false;
    }

    public static boolean isRunning() {
        return isRunning;
    }

    private class DownloadQueueTask extends
            AsyncTask<CContent, String, Boolean> {
        protected void onPreExecute() {

        }

        protected void onProgressUpdate(String... values) {

        }

        protected void onPostExecute(Boolean result) {
            if (result == true)
                Toast.makeText(_Context, "Item Added to Downloading Queue...",
                        Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(_Context,
                        "Problem Adding " + _Contents._ContentId
                                + " to Download Queue, Please Try Again !!!",
                        Toast.LENGTH_SHORT).show();
            Log.e(TAG, "" + DownloadService.isRunning());
            // Runs whatever the result; when DownloadService is already running, its loop still
            // picks up the new entry because it reads the queue top on every pass.
            if (!DownloadService.isRunning()) {
                Intent serviceIntent = new Intent(_Context,
                        DownloadService.class);
                _Context.startService(serviceIntent);
            }
            stopSelf();
        }

        protected Boolean doInBackground(CContent... params) {
            try {
                CContent _Content = params[0];
                // Only the content id is stored in the queue entry; any exception in this step
                // makes the result false.
                new CDownloadQueue(_Content._ContentId).AddQueue(_Context);

                return true;
            } catch (Exception e) {
                Log.e("TAG", e.toString());
                return false;
            }
        }
    }
}
