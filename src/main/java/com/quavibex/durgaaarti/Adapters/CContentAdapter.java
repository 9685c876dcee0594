/*
 * Binds an array of CContent items to RecyclerView tiles and turns taps into navigation, favourite
 * changes, downloads or deletes. onBindViewHolder tags each clickable view with its CContent and
 * attaches listeners chosen by that content's flags, and the listeners read the content back from
 * the tag. Tapping a tile opens a nested catalog, opens a viewer through OpenActivity, or shows
 * the update prompt when the installed app version is too low. Favourite changes run in the two
 * AsyncTask subclasses. Those tasks and a successful delete report back through
 * OnRefreshRequiredListener so the host can rebuild the list.
 */
package com.quavibex.durgaaarti.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavibex.durgaaarti.Activities.Activity_DisplayCatalog;
import com.quavibex.durgaaarti.Activities.Activity_Lyrics;
import com.quavibex.durgaaarti.Activities.Activity_Lyrics_Audio;
import com.quavibex.durgaaarti.Activities.Activity_PlayWebContent;
import com.quavibex.durgaaarti.Classes.CContent;
import com.quavibex.durgaaarti.Classes.CDownloadQueue;
import com.quavibex.durgaaarti.HelperClasses.File.FileUtility;
import com.quavibex.durgaaarti.HelperClasses.ImageCache.ImageLoader;
import com.quavibex.durgaaarti.LocalAppConfig.AppConfig;
import com.quavibex.durgaaarti.Others.Utils;
import com.quavibex.durgaaarti.R;
import com.quavibex.durgaaarti.Services.DownloadService;
import com.quavibex.durgaaarti.Services.Service_AddQueue;

public class CContentAdapter extends RecyclerView.Adapter<CContentAdapter.MyViewHolder> {
    private static final String TAG = "CContentAdapter";
    private Context _Context;
    private Activity _Activity;
    private Typeface Hindi, English;
    /**
     * Backing array; it may be null, in which case getItemCount reports 0 and no rows are bound.
     */
    private CContent[] Contents;
    /**
     * Rebuilt by every onCreateViewHolder call with the parent's context, so the instance made in
     * the constructor is replaced once the first row is created.
     */
    public ImageLoader imageLoader;
    /**
     * The dialog is shared by this adapter's update prompt and delete prompt. Its button
     * handlers dismiss whichever dialog was assigned last.
     */
    private Dialog dialog;
    private TextView txtheader, txttitle;
    private Button btnyes, btnno;
    /**
     * Passed unchanged to each nested Activity_DisplayCatalog opened from a tile that is not a
     * leaf.
     */
    public int _CatalogDisplayType = 0;

    /**
     * Holds the tile's views, looked up once per inflated view so that binding only sets data and
     * listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtappname,txtfav,txtdownload;
        public ImageView iv,imgfav,imgdownload;
        public RelativeLayout rlouter;
        public LinearLayout lvdownload,lvfav;

        public MyViewHolder(View view) {
            super(view);
            rlouter = (RelativeLayout) view.findViewById(R.id.lv);
            iv = (ImageView) view.findViewById(R.id.imgapp);
            txtappname=(TextView)view.findViewById(R.id.txtappname);
            lvdownload=(LinearLayout) view.findViewById(R.id.lvdownload);
            imgfav=(ImageView) view.findViewById(R.id.imgfav);
            txtfav=(TextView)view.findViewById(R.id.txtfav);
            imgdownload=(ImageView) view.findViewById(R.id.imgdownload);
            txtdownload=(TextView)view.findViewById(R.id.txtdownload);
            lvfav=(LinearLayout) view.findViewById(R.id.lvfav);
        }
    }
    /**
     * Callback the host implements to reload after favourites or downloads change. It runs on the
     * main thread from onPostExecute or a click handler, and the adapter calls it without a null
     * check, so a listener must be supplied whenever those actions can run.
     */
    public interface OnRefreshRequiredListener
    {
        void RefreshRequired();
    }
    private OnRefreshRequiredListener listener;
    /**
     * Stores the host objects and loads both typefaces from assets once per adapter. c serves
     * toasts, services and the update intent until onCreateViewHolder replaces it with the
     * parent's context; activity hosts the dialogs and the activities that are launched.
     */
    public CContentAdapter(Context c, CContent[] _contents,Activity activity,OnRefreshRequiredListener listener,int CatalogDisplayType) {
        this._Activity=activity;
        this._Context = c;
        this.Contents = _contents;
        imageLoader = new ImageLoader(this._Context);
        this._CatalogDisplayType=CatalogDisplayType;
        // set the fonts from asset
        Hindi = Typeface.createFromAsset(_Context.getAssets(), "fonts/hindi.ttf");
        English = Typeface.createFromAsset(_Context.getAssets(), "fonts/english.ttf");
        this.listener=listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tile_content, parent, false);
        // Each new holder repoints _Context and rebuilds imageLoader, so later toasts, services
        // and loading dialogs use the RecyclerView's context.
        this._Context = parent.getContext();
        imageLoader = new ImageLoader(this._Context);
        return new MyViewHolder(itemView);
    }
    /**
     * Opens AppConfig.AppRateURL with ACTION_VIEW; the update prompt's yes button calls it.
     */
    public void Open_UpdateApp()
    {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.AppRateURL));
        _Context.startActivity(browserIntent);
    }
    /**
     * Shows the confirm layout asking the user to update. Yes opens the URL and then dismisses the
     * dialog, no only dismisses it, and because the dialog is cancelable, back also closes it.
     */
    private  void Ask_NewVersion_of_App_Required(){

        dialog = new Dialog(this._Activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layconfirm);
        btnyes =(Button)dialog.findViewById(R.id.btnyes);
        txtheader=(TextView) dialog.findViewById(R.id.txtheader);
        txtheader.setText("Message");
        txttitle=(TextView) dialog.findViewById(R.id.txtmessage);
        txttitle.setText("This Content required Latest Version of the App !!! Do you want to Update App Now?");
        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Open_UpdateApp();
                dialog.dismiss();
            }
        });
        btnno=(Button)dialog.findViewById(R.id.btnno);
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

    /**
     * Rebinds every part of a holder that may be recycled. Tags, text, image and listeners are set
     * on each call, and each visibility branch sets its own icon and listener, so visible parts
     * keep nothing from the row this holder showed before.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The tags carry the CContent so that each click handler reads the content from v.getTag()
        // instead of capturing position, which can change after the holder is bound.
        holder.rlouter.setTag(Contents[position]);
        holder.txtappname.setText(Contents[position]._ContentNameEnglish);
        holder.iv.setTag(Contents[position]);
        // The placeholder is set first so a recycled tile does not keep the previous row's
        // picture. The full image URL is AppConfig.ImageURL followed by _ImagePath.
        holder.iv.setImageResource(R.drawable.tilebg);

        imageLoader.DisplayImage(AppConfig.ImageURL + Contents[position]._ImagePath, holder.iv);

        holder.lvdownload.setTag(Contents[position]);
        holder.rlouter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CContent content = (CContent) v.getTag();
                // Tile taps proceed only while IsExistsInQueue reports false for the id. Otherwise
                // the else branch shows a toast and starts DownloadService.
                if (!CDownloadQueue.IsExistsInQueue(_Context, content._ContentId)) {
                    // Version gate: with _Appverreq 12 and an installed version of 11 the check
                    // fails and the update prompt shows; equal versions pass.
                    if (content._Appverreq <= Utils.GetPackageVersion(_Context))
                    {
                        // _IsLastNode 1 marks a leaf, which opens in a viewer; any other value
                        // opens a nested catalog with this content as its parameter.
                        if (content._IsLastNode == 1) {
                            OpenActivity(content);
                        } else {
                            Intent i = new Intent(_Activity, Activity_DisplayCatalog.class);
                            i.putExtra(AppConfig.CONTENT_PARAM, content);
                            i.putExtra(AppConfig.CONTENT_DISPLAY_CATALOG_TYPE, _CatalogDisplayType);
                            _Activity.startActivity(i);
                            _Activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                    }
                    else
                    {
                        Ask_NewVersion_of_App_Required();
                    }
                } else {
                    Toast.makeText(_Context, "Downloading is in Progress, Please Wait...", Toast.LENGTH_SHORT).show();
                    Intent serviceIntent = new Intent(_Context, DownloadService.class);
                    _Context.startService(serviceIntent);
                }
            }
        });


        holder.lvfav.setTag(Contents[position]);
        // The favourite control exists only on leaves. INVISIBLE rather than GONE keeps its space
        // in the tile layout.
        if (Contents[position]._IsLastNode == 1) {
            holder.lvfav.setVisibility(View.VISIBLE);
            // For a content already marked favourite, the icon and listener remove it; otherwise
            // they add it. Both tasks read the id from the tag and refresh through the listener
            // only on success.
            if (Contents[position]._IsFavContent) {
                holder.imgfav.setImageResource(R.drawable.ic_favorite_border_white_24dp);
                holder.lvfav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final CContent content = (CContent) v.getTag();
                        RemoveItemsToFavTask _RemoveItemsToFavTask = new RemoveItemsToFavTask();
                        // From HONEYCOMB onward plain execute runs tasks one at a time on a shared
                        // serial executor, so using the thread pool lets this task run alongside
                        // other AsyncTasks.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        {
                            _RemoveItemsToFavTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,content._ContentId);
                        }
                        else
                        {
                            _RemoveItemsToFavTask.execute(content._ContentId);
                        }
                    }
                });
            } else {
                holder.imgfav.setImageResource(R.drawable.ic_favorite_white_24dp);
                holder.lvfav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final CContent content = (CContent) v.getTag();
                        AddItemsToFavTask _AddItemsToFavTask = new AddItemsToFavTask();
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        {
                            _AddItemsToFavTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,content._ContentId);
                        }
                        else
                        {
                            _AddItemsToFavTask.execute(content._ContentId);
                        }

                    }
                });
            }
        } else {
            holder.lvfav.setVisibility(View.INVISIBLE);
        }

        // The download control needs both a leaf and _IsDownload 1. IsContentDownloaded then
        // chooses between a delete prompt and queueing.
        if (Contents[position]._IsLastNode == 1 && Contents[position]._IsDownload == 1) {
            holder.lvdownload.setVisibility(View.VISIBLE);
            if (Contents[position].IsContentDownloaded) {
                holder.imgdownload.setImageResource(R.drawable.ic_cloud_off_white_24dp);
                holder.lvdownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final CContent content = (CContent) v.getTag();
                        dialog = new Dialog(_Activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.layconfirm);
                        btnyes = (Button) dialog.findViewById(R.id.btnyes);
                        txtheader = (TextView) dialog.findViewById(R.id.txtheader);
                        txtheader.setText(content._ContentNameEnglish);
                        txttitle = (TextView) dialog.findViewById(R.id.txtmessage);
                        txttitle.setText("Are you sure you want to Delete\n" + content._ContentNameEnglish);
                        btnyes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Boolean Status = false;
                                // Deletes the folder named by the content id under the external
                                // data path, for example "<data path>/42" for id 42. The local
                                // record is removed whatever the result, but the success toast and
                                // the refresh follow only a true Status.
                                Status = FileUtility.DeleteFolder(FileUtility.GetExternalPath_Data(_Context) + "/" + content._ContentId);
                                CContent.RemoveDownloadedContent_Local(content._ContentId, _Context);
                                if (Status) {
                                    Toast.makeText(_Context, content._ContentNameEnglish + " has been Removed Successfully...", Toast.LENGTH_SHORT).show();
                                    listener.RefreshRequired();

                                } else {
                                    Toast.makeText(_Context, "Problem Removing " + content._ContentNameEnglish, Toast.LENGTH_SHORT).show();
                                }

                                dialog.dismiss();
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
                });
            } else {
                holder.imgdownload.setImageResource(R.drawable.ic_cloud_download_white_24dp);
                holder.lvdownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final CContent content = (CContent) v.getTag();
                        // Hands the whole content to Service_AddQueue, which does the queueing.
                        // This handler does not call the listener, so the tile keeps its icon
                        // until the host rebinds.
                        Intent intent = new Intent(_Activity, Service_AddQueue.class);
                        intent.putExtra(AppConfig.CONTENT_PARAM_CONTENT, content);
                        _Context.startService(intent);
                        Toast.makeText(_Context, "Adding Items to Downloading Queue...", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            holder.lvdownload.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        return (Contents != null) ? Contents.length : 0;
    }
    /**
     * Starts the viewer that matches _ViewType and passes the content under CONTENT_PARAM_CONTENT.
     * Any other view type starts nothing, yet the slide transition is still requested.
     */
    public void OpenActivity(CContent content) {
        // view types: 1 = lyrics with audio, 5 = lyrics only, 2 = web content
        Intent i = null;
        if (content._ViewType == 1) {
            i = new Intent(_Activity, Activity_Lyrics_Audio.class);
            i.putExtra(AppConfig.CONTENT_PARAM_CONTENT, content);
            _Activity.startActivity(i);
        } else if (content._ViewType == 5) {
            i = new Intent(_Activity, Activity_Lyrics.class);
            i.putExtra(AppConfig.CONTENT_PARAM_CONTENT, content);
            _Activity.startActivity(i);
        } else if (content._ViewType == 2) {
            i = new Intent(_Activity, Activity_PlayWebContent.class);
            i.putExtra(AppConfig.CONTENT_PARAM_CONTENT, content);
            _Activity.startActivity(i);
        }
        _Activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


    /**
     * Removes a favourite off the main thread. onPreExecute shows a loading dialog, doInBackground
     * removes the local record, and onPostExecute dismisses the dialog and reports the result. Its
     * own dialog field is separate from the adapter's.
     */
    public class RemoveItemsToFavTask extends AsyncTask<Integer, String, Integer> {
        private Dialog dialog;
        TextView tvloading;

        @Override
        protected void onPreExecute() {
            dialog = new Dialog(_Context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.lay_loading);
            tvloading = (TextView) dialog.findViewById(R.id.txtloading);
            tvloading.setText("Removing Item From Favourite , Please Wait...");
            dialog.setCancelable(true);
            dialog.show();
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The dialog is dismissed only if it is still showing, because it is cancelable and
            // the user may already have closed it.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (result == 1) {
                Toast.makeText(_Context, "Item Removed From Favourite...", Toast.LENGTH_SHORT).show();
                listener.RefreshRequired();

            } else {
                Toast.makeText(_Context, "Problem Removing Item from Favourite !!!, Please Try Again...", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                // params[0] is the content id passed from the click handler. Any exception from
                // the removal yields 0, which onPostExecute reports with a failure toast.
                int ContentId = params[0];
                CContent.RemoveContent_Local(ContentId, _Context);
                return 1;
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                return 0;
            }
        }
    }

    /**
     * Adds a favourite using the same dialog-and-report steps as RemoveItemsToFavTask, except that
     * doInBackground first fetches content for the id from the server.
     */
    public class AddItemsToFavTask extends AsyncTask<Integer, String, Integer> {
        private Dialog dialog;
        TextView tvloading;

        @Override
        protected void onPreExecute() {
            dialog = new Dialog(_Context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.lay_loading);
            tvloading = (TextView) dialog.findViewById(R.id.txtloading);
            tvloading.setText("Adding Item to Favourite , Please Wait...");
            dialog.setCancelable(true);
            dialog.show();
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (result == 1) {
                listener.RefreshRequired();

                Toast.makeText(_Context, "Item Added to Favourite...", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(_Context, "Problem Adding Item to Favourite !!!, Please Try Again...", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                int ContentId = params[0];
                // The array returned by GetParents_ContentId_Server is stored locally as it is. An
                // exception from either call returns 0, and nothing is refreshed.
                CContent[] contents = CContent.GetParents_ContentId_Server(ContentId);
                CContent.InsertContent_Local(contents, _Context);
                return 1;
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                return 0;
            }
        }
    }


}
