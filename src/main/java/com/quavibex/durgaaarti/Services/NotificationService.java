/*
 * Checks once per start for a notification to show and, if one is available, puts it in the status
 * bar and records it locally. onStartCommand resets the static flags and, only when an internet
 * connection exists, launches CheckNotificationTask. Its background step fetches the notification
 * and downloads its image, then onPostExecute stores the result in Noti before calling NotifyUser
 * on the main thread. NotifyUser builds custom small and big layouts, posts the notification and
 * stops the service; a null result stops the service at once.
 */
package com.quavibex.durgaaarti.Services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.quavibex.durgaaarti.Activities.LinkHandler;
import com.quavibex.durgaaarti.Classes.CNotification;
import com.quavibex.durgaaarti.HelperClasses.ImageCache.ImageLoader;
import com.quavibex.durgaaarti.HelperClasses.ImageUtility;
import com.quavibex.durgaaarti.Others.Utils;
import com.quavibex.durgaaarti.R;

public class NotificationService extends Service {
    private final static String TAG = "NotificationService";
    private final IBinder mBinder = new LocalBinder();
    private static boolean isRunning = false;
    public static boolean isStopCurrent = false;
    public static boolean isStopAll = false;
    /**
     * Set by onPostExecute just before NotifyUser runs; NotifyUser reads every shown value from
     * here, so it must not be called before a result is stored.
     */
    public CNotification Noti;
    ContextWrapper _ContextWrapper;
    private Context _Context;
    public ImageLoader imageLoader;
    Notification notification;
    RemoteViews contentView;
    RemoteViews BigcontentView;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.v(TAG, "Task Removed");
        isRunning = false;
        stopSelf();
    }

    public void onDestroy() {
        Log.v(TAG, "Stopping Service...");
        isRunning = false;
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
        // Both stop flags are reset on every start command.
        isStopAll = false;
        isStopCurrent = false;
        imageLoader = new ImageLoader(_Context);
        // Without a connection, no check task is launched.
        if (Utils.CheckInternetExists(_Context))
            CheckForNotification();
        // A service recreated by the system under START_STICKY runs the connection check and the
        // notification check again.
        return START_STICKY;
    }

    private void CheckForNotification() {
        CheckNotificationTask _CheckNotificationTask = new CheckNotificationTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            _CheckNotificationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            _CheckNotificationTask.execute();
    }

    public void NotifyUser() {
        Log.v(TAG, "Notifying User");
        int icon = R.mipmap.ic_launcher;
        long when = System.currentTimeMillis();

        // Uses the older Notification constructor and public fields, with the title as the ticker
        // text.
        notification = new Notification(icon, Noti._Title, when);
        // Points at the raw resource named notisound in this app's own package.
        Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/raw/notisound");
        notification.sound = soundUri;
        contentView = new RemoteViews(getPackageName(), R.layout.lay_no_mesg);
        contentView.setImageViewResource(R.id.image, R.mipmap.ic_launcher);
        contentView.setTextViewText(R.id.title, Noti._Title);
        contentView.setTextViewText(R.id.txtdesc, Noti._Desc);
        // The expanded layout also shows the downloaded image; it is attached only on JELLY_BEAN
        // and later, where bigContentView exists.
        BigcontentView = new RemoteViews(getPackageName(), R.layout.lay_no_mesg_big);
        BigcontentView.setImageViewResource(R.id.image, R.mipmap.ic_launcher);
        BigcontentView.setTextViewText(R.id.title, Noti._Title);
        BigcontentView.setTextViewText(R.id.txtdesc, Noti._Desc);
        BigcontentView.setImageViewBitmap(R.id.img, Noti._ImageBitmap);

        Intent notificationIntent = new Intent(this, LinkHandler.class);
        // LinkHandler gets the redirect link as the intent data; with request code 0 and no flags,
        // an existing PendingIntent for the same link is reused as it is.
        notificationIntent.setData(Uri.parse(Noti._RedirectLink));
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        notification.contentIntent = contentIntent;
        notification.contentView = contentView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            notification.bigContentView = BigcontentView;

        NotificationManager nm = (NotificationManager) _Context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Auto-cancel removes the notification when the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The notification id allows the notification to be updated later on.
        nm.notify(Noti._NotiId, notification);

        Log.v(TAG, "Notifying Done");

        // Recorded locally only after it is posted; the service then stops because its single
        // check is done.
        CNotification.InsertNotification_Local(Noti, _Context);

        stopSelf();
    }

    public class CheckNotificationTask extends AsyncTask<Object, String, CNotification> {
        protected void onPreExecute() {
            Log.v(TAG, "Starting Task to Check Notification");
        }

        protected void onProgressUpdate(String... values) {

        }

        protected void onPostExecute(CNotification result) {
            if (result != null) {
                Log.v(TAG, "Got Notification");
                Noti = result;
                NotifyUser();
            } else {
                Log.v(TAG, "No Notification");
                stopSelf();
            }
        }

        /**
         * Returns null both when nothing is due and on error, so onPostExecute stops the service
         * in either case; the local Noti shadows the field, which is set only on the main thread.
         */
        protected CNotification doInBackground(Object... arg0) {
            try {
                CNotification Noti = CNotification.GetNotification_For_Display(_Context);
                if (Noti != null) {
                    // The image is fetched here, off the main thread, so the bitmap is ready when
                    // NotifyUser fills the big layout.
                    Noti._ImageBitmap = ImageUtility.GetBitmap_From_URL(Noti._ImageLink);
                    return Noti;
                } else
                    return null;
            } catch (Exception e) {
                Log.e(TAG, e.toString(), e);
                stopSelf();
            }
            return null;
        }
    }

    public class LocalBinder extends Binder {
        /**
         * Package-private, so only classes in this package can get the service through the binder.
         */
        NotificationService getService() {
            return NotificationService.this;
        }
    }
}
