/*
 * Opens content from an incoming link. It reads the intent's data URI, takes the number after the
 * last "=" as a content id, fetches that content from the server in a background task, and starts
 * the screen that matches its view type. A non-cancelable loading dialog stays up while the fetch
 * runs. An exception while starting the task finishes this activity and opens MainActivity
 * instead.
 */
package com.quavibex.durgaaarti.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.quavibex.durgaaarti.Classes.CContent;
import com.quavibex.durgaaarti.LocalAppConfig.AppConfig;
import com.quavibex.durgaaarti.R;

public class LinkHandler extends Activity {
    private static final String TAG = "LinkHandler";
    private Context _Context;
    private int ContentId;
    private Activity _Activity;

    private void DoInitialTask() {
        _Context = getApplicationContext();
        _Activity = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_handler);
        DoInitialTask();
        Intent intent = getIntent();
        Uri data = intent.getData();
        try {
            // With no URI the activity only logs and stays open on its layout; no task is started.
            if (data == null) {
                Log.e(TAG, "Uri is Null");
            } else {
                ContentId = GetItemId(data.toString());
                GetContentTask _GetContentTask = new GetContentTask();
                // On API 11 and later the task runs on the thread-pool executor, so it does not
                // queue behind other AsyncTasks on the default serial executor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    _GetContentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ContentId);
                else
                    _GetContentTask.execute(ContentId);
            }
        } catch (Exception ex) {
            // Fallback path: this activity finishes and the main screen is started.
            finish();
            Log.e("", ex.toString());
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
        }
    }

    /**
     * Example: "...app.aspx?id=42" splits at the last "=", giving "42" and so 42. With no "=",
     * lastIndexOf returns -1, the whole string is parsed and fails, and 0 is returned; any
     * non-numeric tail also gives 0.
     */
    private int GetItemId(String sID) {
        int iID = 0;
        try {
            String IdText;
            int splitIndex = sID.lastIndexOf("=");
            IdText = sID.substring(splitIndex + 1);
            Log.e(TAG, IdText);
            iID = Integer.valueOf(IdText);
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
        return iID;
    }

    public void OpenActivity(CContent objContent) {
        // View types 1, 5 and 2 start Activity_Lyrics_Audio, Activity_Lyrics and
        // Activity_PlayWebContent. Any other type starts nothing, but the transition and finish
        // below still run.
        if (objContent._ViewType == 1) {
            Intent i = new Intent(_Activity, Activity_Lyrics_Audio.class);
            i.putExtra(AppConfig.CONTENT_PARAM_CONTENT, objContent);
            _Activity.startActivity(i);
        } else if (objContent._ViewType == 5) {
            Intent i = new Intent(_Activity, Activity_Lyrics.class);
            i.putExtra(AppConfig.CONTENT_PARAM_CONTENT, objContent);
            _Activity.startActivity(i);
        } else if (objContent._ViewType == 2) {
            Intent i = new Intent(_Activity, Activity_PlayWebContent.class);
            i.putExtra(AppConfig.CONTENT_PARAM_CONTENT, objContent);
            _Activity.startActivity(i);
        }
        _Activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        finish();
    }

    public class GetContentTask extends AsyncTask<Integer, String, CContent> {
        private Dialog dialog;
        TextView tvloading;

        protected void onPreExecute() {
            dialog = new Dialog(_Activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.lay_loading);
            tvloading = (TextView) dialog.findViewById(R.id.txtloading);
            // Not cancelable, so the user must wait until onPostExecute closes it.
            dialog.setCancelable(false);
            dialog.show();
        }

        protected void onProgressUpdate(String... progress) {
            try {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
                tvloading.setText(progress[0]);
            } catch (Exception e) {

            }

        }

        protected void onPostExecute(CContent content) {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            // A null result, from a failed fetch or a caught exception, only closes the dialog,
            // and this activity stays open.
            if (content != null) {
                OpenActivity(content);
            }
        }

        protected CContent doInBackground(Integer... idArray) {
            CContent content = null;
            try {
                // Delivered on the UI thread through onProgressUpdate, which shows the dialog
                // again if needed and sets this message.
                publishProgress("Loading , Please Wait...");
                int ContentId = idArray[0];
                content = CContent.GetContent_ContentId_Server(ContentId);
            } catch (Exception ex) {
                Log.e(TAG, ex.toString());
            }
            return content;
        }
    }
}
