/*
 * Works through the persistent download queue in the background, fetching each queued item's files
 * from the server into a per-item folder. Once all of an item's files arrive, it records the
 * item's parent contents as downloaded locally. Each start launches a DownloadServiceTask, whose
 * loop takes the top queue entry, downloads its files by view type, removes the entry and repeats
 * until the queue is empty or an item fails. The static isRunning flag is true from the task's
 * start until it finishes or the service is destroyed, and Service_AddQueue reads it to decide
 * whether to start this service. A client bound through LocalBinder and registered with
 * registerClient gets callbacks on the main thread.
 */
package com.quavibex.durgaaarti.Services;

import android.app.Activity;
import android.app.PendingIntent;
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
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.quavibex.durgaaarti.Activities.MainActivity;
import com.quavibex.durgaaarti.Classes.CContent;
import com.quavibex.durgaaarti.Classes.CDownloadQueue;
import com.quavibex.durgaaarti.HelperClasses.File.FileUtility;
import com.quavibex.durgaaarti.LocalAppConfig.AppConfig;

public class DownloadService extends Service {
    private final static String TAG = "DownloadService";
    /**
     * Returned from onBind so a client in the same process can call getService and then
     * registerClient on this instance.
     */
    private final IBinder mBinder = new LocalBinder();
    /**
     * The single registered client, replaced by each registerClient call; if it is null, the
     * callbacks below throw and the exception is logged in onProgressUpdate or ignored in
     * onPostExecute.
     */
    Callbacks activity;
    Context _Context;
    ContextWrapper _ContextWrapper;
    /**
     * Static so other components can query it without binding; set in onPreExecute and cleared
     * when the task finishes, the service is destroyed or its task is removed.
     */
    private static boolean isRunning = false;
    public static boolean isStopCurrent = false;
    public static boolean isStopAll = false;

    /**
     * Both methods run on the main thread because the task's onProgressUpdate and onPostExecute
     * call them; TaskFinished is called only after a run that emptied the queue without error.
     */
    public interface Callbacks {
        void updateClient(Object[] Values);

        void TaskFinished();
    }

    public class LocalBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Each overload casts its argument to Callbacks, so the passed object must implement that
     * interface or a ClassCastException is thrown here.
     */
    public void registerClient(Activity activity) {
        this.activity = (Callbacks) activity;
    }

    public void registerClient(AppCompatActivity activity) {
        this.activity = (Callbacks) activity;
    }

    public void registerClient(Fragment activity) {
        this.activity = (Callbacks) activity;
    }

    public void registerClient(FragmentActivity activity) {
        this.activity = (Callbacks) activity;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Clears the flag when the app's task is removed so that a later enqueue starts the
        // service again; the running task is not cancelled here.
        isRunning = false;
    }

    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "Creating Service...");
        // The application context is an Application, which extends ContextWrapper, so this cast
        // holds.
        _ContextWrapper = (ContextWrapper) getApplicationContext();
        _Context = getApplicationContext();
    }

    public void onDestroy() {
        Log.v(TAG, "Stopping Service...");
        isRunning = false;
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "Starting Service...");
        // Each start command launches a new task; on HONEYCOMB and later it runs on the shared
        // thread pool instead of the serial default executor.
        DownloadServiceTask _DownloadServiceTask = new DownloadServiceTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            _DownloadServiceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, _Context);
        else
            _DownloadServiceTask.execute(_Context);
        // START_STICKY lets the system recreate the service after killing it, which calls
        // onStartCommand again and restarts the queue loop; the intent is not read, so a restart
        // with a null intent runs the same way.
        return START_STICKY;
    }

    public static boolean isRunning() {
        return isRunning;
    }

    public class DownloadServiceTask extends AsyncTask<Object, Object, Boolean> {

        protected void onPreExecute() {
            // Runs on the main thread before executeOnExecutor returns, so isRunning is already
            // true when onStartCommand finishes.
            isRunning = true;
        }

        protected void onProgressUpdate(Object... values) {
            try {
                // Forwards published values to the registered client; a missing client or a client
                // error is logged, not rethrown.
                activity.updateClient(values);
            } catch (Exception e) {
                Log.e("", e.toString());
            }
        }

        protected void onPostExecute(Boolean result) {
            try {
                // True means the loop reached an empty queue; only then is TaskFinished called,
                // while false only shows a toast.
                if (result == true) {
                    Toast.makeText(_Context, "Downloading Completed...",
                            Toast.LENGTH_SHORT).show();
                    activity.TaskFinished();
                } else
                    Toast.makeText(_Context, "Problem Downloading !!! Please Try Again",
                            Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }

            // Cleared after the callbacks so the flag covers the whole run; stopSelf then ends the
            // service until something starts it again.
            isRunning = false;
            stopSelf();
        }

        /**
         * Loops until GetQueue_GetTop returns null. An item whose files do not all download is
         * dropped from the queue and the task reports a failure.
         */
        protected Boolean doInBackground(Object... params) {
            // The application context passed from onStartCommand; it shadows the outer field of
            // the same name.
            Context _Context = (Context) params[0];
            try {
                while (true) {
                    CDownloadQueue item = CDownloadQueue.GetQueue_GetTop(_Context);
                    if (item != null) {
                        // Counts download calls that reported success; every file is attempted
                        // even after one fails, and the count is checked only at the end.
                        int countdownload = 0;
                        Intent intent = new Intent(_Context, MainActivity.class);
                        // A PendingIntent that opens MainActivity, handed to each
                        // DownloadFile_Notify call for this item.
                        PendingIntent pIntent = PendingIntent.getActivity(_Context, 0, intent, 0);
                        CContent con = CContent.GetContent_ContentId_Server(item._ContentId);
                        // Files go to the external data path plus the content id, for example id
                        // 42 gives .../42/audio.mp3, and each remote URL is AppConfig.DataURL
                        // followed by the same id and file name.
                        FileUtility.CreateFolder(FileUtility.GetExternalPath_Data(_Context) + "/" + con._ContentId);
                        if (con._ViewType == 1) {
                            String AudioFilePath_Local, AudioFilePath_Remote, LyricsFilePath_Local, LyricsFilePath_Remote, DataFilePath_Local, DataFilePath_Remote, VersionFilePath_Local, VersionFilePath_Remote;
                            AudioFilePath_Local = FileUtility.GetExternalPath_Data(_Context) + "/" + con._ContentId + "/audio.mp3";
                            AudioFilePath_Remote = AppConfig.DataURL + con._ContentId + "/audio.mp3";
                            LyricsFilePath_Local = FileUtility.GetExternalPath_Data(_Context) + "/" + con._ContentId + "/hindi.crypt";
                            LyricsFilePath_Remote = AppConfig.DataURL + con._ContentId + "/hindi.crypt";
                            DataFilePath_Local = FileUtility.GetExternalPath_Data(_Context) + "/" + con._ContentId + "/data.txt";
                            DataFilePath_Remote = AppConfig.DataURL + con._ContentId + "/data.txt";
                            VersionFilePath_Local = FileUtility.GetExternalPath_Data(_Context) + "/" + con._ContentId + "/Version.txt";
                            VersionFilePath_Remote = AppConfig.DataURL + con._ContentId + "/Version.txt";

                            //Audio File
                            if (FileUtility.DownloadFile_Notify(AudioFilePath_Remote, AudioFilePath_Local, con._ContentId, con._ContentNameEnglish, _Context, pIntent))
                                countdownload++;

                            //Lyrics File
                            if (FileUtility.DownloadFile_Notify(LyricsFilePath_Remote, LyricsFilePath_Local, con._ContentId, con._ContentNameEnglish, _Context, pIntent))
                                countdownload++;

                            //Data File
                            if (FileUtility.DownloadFile_Notify(DataFilePath_Remote, DataFilePath_Local, con._ContentId, con._ContentNameEnglish, _Context, pIntent))
                                countdownload++;

                            //Version File
                            if (FileUtility.DownloadFile_Notify(VersionFilePath_Remote, VersionFilePath_Local, con._ContentId, con._ContentNameEnglish, _Context, pIntent))
                                countdownload++;

                            // View type 1 needs all four files; only then are its parent contents
                            // recorded locally, so a partial download is never marked as
                            // downloaded.
                            if (countdownload == 4) {
                                CDownloadQueue.DeleteQueue(_Context, item._ContentId);
                                CContent[] contents = CContent.GetParents_ContentId_Server(con._ContentId);
                                CContent.InsertDownloadedContent_Local(contents, _Context);
                            } else
                                throw new Exception("Files Not Downloaded: " + con._ContentId);
                        } else if (con._ViewType == 5) {
                            // View type 5 has no audio or data file; only the lyrics and version
                            // files are fetched, into the same folder layout as type 1.
                            String LyricsFilePath_Local, LyricsFilePath_Remote, VersionFilePath_Local, VersionFilePath_Remote;
                            LyricsFilePath_Local = FileUtility.GetExternalPath_Data(_Context) + "/" + con._ContentId + "/hindi.crypt";
                            LyricsFilePath_Remote = AppConfig.DataURL + con._ContentId + "/hindi.crypt";
                            VersionFilePath_Local = FileUtility.GetExternalPath_Data(_Context) + "/" + con._ContentId + "/Version.txt";
                            VersionFilePath_Remote = AppConfig.DataURL + con._ContentId + "/Version.txt";
                            //Lyrics File
                            if (FileUtility.DownloadFile_Notify(LyricsFilePath_Remote, LyricsFilePath_Local, con._ContentId, con._ContentNameEnglish, _Context, pIntent))
                                countdownload++;

                            //Version File
                            if (FileUtility.DownloadFile_Notify(VersionFilePath_Remote, VersionFilePath_Local, con._ContentId, con._ContentNameEnglish, _Context, pIntent))
                                countdownload++;

                            // Both files must succeed: lyrics downloaded but version failed gives
                            // a count of 1, which throws and ends the run.
                            if (countdownload == 2) {
                                CDownloadQueue.DeleteQueue(_Context, item._ContentId);
                                CContent[] contents = CContent.GetParents_ContentId_Server(con._ContentId);
                                CContent.InsertDownloadedContent_Local(contents, _Context);
                            } else
                                throw new Exception("Files Not Downloaded: " + con._ContentId);
                        }
                    } else
                        break;
                }
            } catch (Exception e) {
                // Any exception in the loop, such as a failed server lookup or an incomplete item,
                // ends the whole run here, so entries still queued wait until the service is
                // started again.
                Log.e(TAG, "Error Downloading Item !!!", e);
                // Removes the entry now at the top of the queue; after an incomplete download that
                // is the item just attempted, because DeleteQueue runs only after a full count.
                CDownloadQueue.Delete_TopQueue(_Context);
                return false;
            }
            return true;
        }

    }
}
