/*
 * Plays one audio item as a started and bound Android service, streaming it from a remote URL or
 * reading it from local storage, and mirrors its state to one registered client and to a
 * foreground notification. onStartCommand reads the item from the intent and tears down any
 * earlier playback, then init_and_Play_Player prepares a MediaPlayer asynchronously and its
 * onPrepared callback calls PlayMedia, which starts sound, the progress loop and the notification.
 * Client calls, notification button broadcasts and audio-focus changes all move the shared
 * _PlayerState field, and each change is pushed to the client through updateStatus_AudioPlay and
 * to NotifyUser. On completion the item is replayed until Repeat_Current reaches RepeatCount, or
 * forever when isInfiniteLoop is set. A client must call registerClient before playback starts,
 * since the player callbacks call methods on it directly.
 */
package com.quavibex.durgaaarti.Services;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.RemoteViews;

import com.quavibex.durgaaarti.Activities.MainActivity;
import com.quavibex.durgaaarti.Classes.CContent;
import com.quavibex.durgaaarti.Enums.PlayerState;
import com.quavibex.durgaaarti.HelperClasses.File.FileUtility;
import com.quavibex.durgaaarti.HelperClasses.ImageCache.ImageLoader;
import com.quavibex.durgaaarti.HelperClasses.ImageUtility;
import com.quavibex.durgaaarti.LocalAppConfig.AppConfig;
import com.quavibex.durgaaarti.R;

public class AudioPlayService extends Service implements AudioManager.OnAudioFocusChangeListener  {

@Override
 public void onAudioFocusChange(int focusChange) {
  // A gain resumes only a pause that a focus loss caused (PausedBy 1), so a pause the user chose
  // stays paused; both transient losses pause and mark PausedBy, and a permanent loss stops.
  switch (focusChange) {
   case AudioManager.AUDIOFOCUS_GAIN:
    // resume playback
    if (PausedBy==1 && _PlayerState==PlayerState.Paused) ResumePlayer();
    break;

   case AudioManager.AUDIOFOCUS_LOSS:
    // Lost focus for an unbounded amount of time: stop playback
     StopPlayer();
    break;

   case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
    // Lost focus for a short time, but we have to stop
    // playback. We don't release the media player because playback
    // is likely to resume
    if (_PlayerState == PlayerState.Playing || _PlayerState==PlayerState.Resumed) 
    {
    	// Marking the pause as focus-driven before pausing is what lets a later AUDIOFOCUS_GAIN
    	// resume it; ResumePlayer sets the mark back to 0.
    	PausedBy=1;
    	PausePlayer();
    }
    break;

   case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
    // Lost focus for a short time, but it's ok to keep playing
    // at an attenuated level
    if (_PlayerState == PlayerState.Playing || _PlayerState==PlayerState.Resumed) 
    {
    	// The ducking case is handled exactly like a transient loss, so playback pauses rather
    	// than continuing at lower volume.
    	PausedBy=1;
    	PausePlayer();
    }
    break;
  }
 }
	
    private static final String TAG = "AudioPlayService";
    /**
     * Set true by each start command and false on task removal or destroy; read through
     * isRunning().
     */
    private static boolean isRunning;
    
	/**
	 * onStartCommand resets both flags to false; the service itself never sets them true.
	 */
	public static boolean isStopAll=false;
	public static boolean isStopCurrent=false;
	
    /**
     * Broadcast actions sent by the notification buttons and matched by the two receivers' intent
     * filters.
     */
    public static String PLAYPAUSE = "PlayPause";  
    public static String STOP = "Stop";  
    public Context _Context;
    Notification notification;
    public ContextWrapper _ContextWrapper;
    
    public PlayerState _PlayerState = PlayerState.Stopped;
    MediaPlayer player;
 // Callbacks
    public interface Callbacks
    {
        void updateStatus_AudioPlay(MediaPlayer player,PlayerState state,CContent content,int Current,Boolean isInfiniteLoop);
        void Update_BufferingStatus(Boolean isBuffering);
        void Update_PreparingStatus(Boolean isPreparing);
    }
    /**
     * The single client; each registerClient overload casts its argument to Callbacks, so an
     * argument not implementing it throws ClassCastException, and a later registration replaces
     * the earlier one.
     */
    public Callbacks activity;
    CContent content;
    
    public void registerClient(Activity activity){
        this.activity = (Callbacks)activity;
    }
    public void registerClient(Fragment activity){
        this.activity = (Callbacks)activity;
    }
    
    public void registerClient(FragmentActivity activity){
        this.activity = (Callbacks)activity;
    }
    //Sync
    public int SeekProgress;
    
//Repeat Code
    public int PausedBy=0;//0= user, 1= Focus change
    /**
     * Number of plays per item, with Repeat_Current counting the play in progress from 1; both are
     * reset to 1 by each start command. With RepeatCount 3, completions after plays 1 and 2
     * increment and replay, and after play 3 the service stops.
     */
    public int RepeatCount=1;
    /**
     * onStartCommand does not reset this, so infinite mode carries over to the next item until
     * SetRepeatCount clears it.
     */
    public Boolean isInfiniteLoop=false;
    int Repeat_Current=1;
     
	/**
	 * When the app's task is removed, playback and receivers are torn down and stopSelf leads on
	 * to onDestroy.
	 */
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		Log.v(TAG,"Task Removed");
		
		isRunning=false;
		StopPlayer();
		StopRecievers();
        stopSelf();
	}
    
    /**
     * The player is released after stopping so its native resources are freed; abandoning focus
     * ends further onAudioFocusChange calls.
     */
    @Override
    public void onDestroy() 
    {
    	Log.v(TAG,"Stopping Service...");
    	isRunning=false;
    	 
    	StopPlayer();
    	DestroyPlayer();
    	StopRecievers();
    	((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
    }
    @Override
    public void onCreate() 
    {
        super.onCreate();
        Log.v(TAG,"Creating Service...");
        
        // The application context is kept for storage paths and the ImageLoader; the cast holds
        // because Application extends ContextWrapper.
        _ContextWrapper=(ContextWrapper) getApplicationContext();
        _Context=getApplicationContext();
    }
    //Register Recievers
    SwitchButtonListener  switchButtonListener;
    StopButtonListener stopButtonListener;
    /**
     * Each receiver is registered only while its field is null, so the repeated calls from
     * NotifyUser register it once; a failure in one registration is logged and does not block the
     * other.
     */
    private void StartRecievers()
    {
    	try{
    		if(switchButtonListener==null)
    		{
                Log.d(TAG,"Try to Register PLAYPAUSE Reciever.");
                switchButtonListener = new SwitchButtonListener();
                registerReceiver(switchButtonListener, new IntentFilter(PLAYPAUSE));
                Log.d(TAG,"Register PLAYPAUSE Reciever Successfull.");
    		}
    	}
    	catch(Exception ex)
     	{
            Log.d(TAG,"Register PLAYPAUSE Reciever Error !!!"+ex.toString());
     	}
    	try{
     		if(stopButtonListener==null)
     		{
                Log.d(TAG,"Try to Register STOP Reciever.");
                stopButtonListener = new StopButtonListener();
        		registerReceiver(stopButtonListener, new IntentFilter(STOP));
                Log.d(TAG,"Register STOP Reciever Successfull.");
     		}
     	}
    	catch(Exception ex)
      	{
    		Log.d(TAG,"Register STOP Reciever Error !!!"+ex.toString());
      	}
    }
    //Unregister Recievers
    private void StopRecievers()
    {
    	try
    	{
    		if(stopButtonListener!=null)
       		{
                Log.d(TAG,"Try to Unregister  STOP Reciever.");
                unregisterReceiver(stopButtonListener);
                Log.d(TAG,"Unregister STOP Reciever Successfull.");
                stopButtonListener=null;
       		}
    	}
    	catch(Exception ex)
    	{
    		Log.e(TAG,"Error Unregistering STOP Recievers !!!");
    	}
    	try{
    		if(switchButtonListener!=null)
       		{
                Log.d(TAG,"Try to Unregister PLAYPAUSE Reciever.");
                unregisterReceiver(switchButtonListener);
                Log.d(TAG,"Unregister PLAYPAUSE Reciever Successfull.");
                switchButtonListener=null;
       		}

    	}
    	catch(Exception ex)
    	{
    		Log.e(TAG,"Error Unregistering PLAYPAUSE Reciever !!!");
    	}
    	
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) 
    {
        Log.v(TAG,"Starting Service...");
        if (intent == null) { stopSelf(); return START_NOT_STICKY; } // a sticky restart has no item to play
        isRunning=true;
        isStopAll=false;
    	isStopCurrent=false;
    	
    	// The new item is stored before StopPlayer, so the stop update sent to the client already
    	// carries the new item.
    	content = (CContent) intent.getSerializableExtra(AppConfig.CONTENT_PARAM_CONTENT);
    	 imageLoader=new ImageLoader(_Context); 
    	 StopPlayer();
   		 StopRecievers();
    	
    	 Repeat_Current=1;
    	 RepeatCount=1; 
    	 
    	 // Focus is requested after preparation has begun; a refusal is only logged and playback
    	 // goes ahead.
    	 init_and_Play_Player();
    	 AudioManager mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
    	 int result = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);    	    	
    	 if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
    	     Log.e(TAG,"Not getting");
    	 }
    	 	
        // A sticky restart delivers a null intent, which the guard at the top turns into an
        // immediate stop.
        return START_STICKY;
    }
    public IBinder onBind(Intent arg0) 
    {
        return mBinder;
    }
        // Class for clients to access
    public class LocalBinder extends Binder {
        /**
         * Returns the live instance, so a client bound in the same process calls its methods
         * directly.
         */
        public AudioPlayService getService() {
            return AudioPlayService.this;
        }
    }
    // This is the object that receives interactions from clients.
    public final IBinder mBinder = new LocalBinder();
 // Change Notifications
    private void NotifyUser() {
   	
    	 // Stopped leaves foreground and removes the notification; Playing builds the notification
    	 // and both views from scratch; Paused and Resumed only swap the button icon, so they
    	 // depend on notification, contentView and BigcontentView from an earlier Playing call.
    	 if(_PlayerState==PlayerState.Stopped)
    	 {
    		 Log.e(TAG,"Closing Notifications");
    		 stopForeground(true);
    	 }
    	 else if(_PlayerState==PlayerState.Playing)
    	 {
    		 // Text and PendingIntent for notification
    		 	int icon = R.mipmap.ic_launcher;
    		 	long when = System.currentTimeMillis();
    		 	
    		 	 notification = new Notification(icon,content._ContentNameEnglish, when);

    		 	 contentView = new RemoteViews(getPackageName(), R.layout.lay_no);
    		 	// Until downloaded bytes arrive the drawable is shown; the image task calls
    		 	// NotifyUser again when done, rebuilding the views with the bitmap.
    		 	if(content._ImageBitmap!=null)
    		 		contentView.setImageViewBitmap(R.id.image, ImageUtility.GetBitmap_From_Bytes(content._ImageBitmap));
    		 	else
    		 		 contentView.setImageViewResource(R.id.image, R.drawable.tilebg);
    		 
   		 		contentView.setImageViewResource(R.id.btnplay, R.drawable.pause);
   		 		contentView.setTextViewText(R.id.title, content._ContentNameEnglish);
              
   		 			BigcontentView = new RemoteViews(getPackageName(), R.layout.lay_no_big);
   		 		
   		 			if(content._ImageBitmap!=null)
		 				BigcontentView.setImageViewBitmap(R.id.image, ImageUtility.GetBitmap_From_Bytes(content._ImageBitmap));
		 			else
		 		 		BigcontentView.setImageViewResource(R.id.image, R.drawable.tilebg);
		 		
   		 			BigcontentView.setImageViewResource(R.id.btnplay, R.drawable.pause);
   		 				BigcontentView.setTextViewText(R.id.title, content._ContentNameEnglish);

             Intent notificationIntent = new Intent(this, MainActivity.class);
         	 PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
         	 
         	
         			// Receivers are registered here so the button broadcasts have a listener
         			// whenever the notification is shown.
         			StartRecievers();
         			 Intent switchIntent = new Intent(PLAYPAUSE);
        			           PendingIntent pendingSwitchIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, switchIntent, 0);
        			          contentView.setOnClickPendingIntent(R.id.btnplay, pendingSwitchIntent);
        			          
        			            	 BigcontentView.setOnClickPendingIntent(R.id.btnplay, pendingSwitchIntent);

         			     // stop
           			Intent stopIntent = new Intent(STOP);
           			// Both broadcast PendingIntents use request code 0 but carry different
           			// actions, so the system keeps them distinct.
           			PendingIntent pendingStopIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, stopIntent, 0);

           	contentView.setOnClickPendingIntent(R.id.btnstop, pendingStopIntent);
                BigcontentView.setOnClickPendingIntent(R.id.btnstop, pendingStopIntent);
          			
          			
         	 notification.contentIntent = contentIntent;
         	 	notification.contentView=contentView;

         	 // bigContentView exists only from API 16.
         	 if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
   		 		notification.bigContentView = BigcontentView;
   			} 
             
             // The content id doubles as the notification id, so each later startForeground with
             // it replaces the notification in place.
             startForeground(content._ContentId , notification); 
    	 }
    	 else if(_PlayerState==PlayerState.Paused)
    	 {
    		 contentView.setImageViewResource(R.id.btnplay, R.drawable.play);
    		 notification.contentView=contentView;
    		 
    		 if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
 		 		BigcontentView.setImageViewResource(R.id.btnplay, R.drawable.play);
    		 	notification.bigContentView = BigcontentView;
 			} 
    		 
    		 startForeground(content._ContentId , notification); 
    	 }
    	 else if(_PlayerState==PlayerState.Resumed)
    	 {
    		 contentView.setImageViewResource(R.id.btnplay, R.drawable.pause); 
    		 notification.contentView=contentView;
    		 
    		 if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
 		 		BigcontentView.setImageViewResource(R.id.btnplay, R.drawable.pause);
    		 	notification.bigContentView = BigcontentView;
 			} 
    		 startForeground(content._ContentId , notification); 
    	 }
         
	}
    
    RemoteViews contentView,BigcontentView;
    public static boolean isRunning() 
    {
        return isRunning;
    }	

	// Start Initialize Player
	public void init_and_Play_Player()
	{
		
	try
	{
		Log.v(TAG,"Initalizing Player");
		
		// Releasing any earlier player first keeps at most one MediaPlayer alive.
		if(player!=null)
		{
			Log.v(TAG,"Player is Not Null, Destroying Player");
			DestroyPlayer();
		}
		
		Log.v(TAG,"Creating Player");
		player = new MediaPlayer();
		

		try {
			
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				
				// When the item's files are not stored locally the audio streams from the server,
				// otherwise it is read from external storage; both paths end in "<id>/audio.mp3".
				if(!CContent.CheckAppExists(_Context, content._ContentId))
				{
					Log.v(TAG,"Playing Audio Online");
					player.setDataSource(AppConfig.DataURL+"/"+content._ContentId+"/audio.mp3");
				}
				else
				{
					Log.v(TAG,"Playing Audio Offline");
					player.setDataSource(FileUtility.GetExternalPath_Data(_Context)+"/"+content._ContentId+"/audio.mp3");
				}
			
			 
			 player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
				 
       		 @Override
       		public void onBufferingUpdate(MediaPlayer mp, int percent) {
       			 
       			// percent is the share of the duration already downloaded: with a 200000 ms
       			// duration and 40 percent, 80000 ms are available, so a position of 90000 ms
       			// reports buffering true.
       			int curpos=player.getCurrentPosition();
       			int totaldownload=(player.getDuration() * percent / 100);
       			if (curpos < totaldownload)
                	  activity.Update_BufferingStatus(false);
       			else
       				activity.Update_BufferingStatus(true);
       		}
       	}); 
	        
	        
	                

			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				  // Called when player has finished loading and is ready to start playback
				  public void onPrepared(MediaPlayer player) 
				  {
					  activity.Update_PreparingStatus(false);
					  PlayMedia();
				  }
				});

			// prepareAsync returns at once; playback begins only when onPrepared fires.
			player.prepareAsync();
			activity.Update_PreparingStatus(true);
			
			
		} catch (Exception e) {
			Log.e(TAG,e.toString());
		}

	}
	catch(Exception ex)
	{
		Log.e(TAG,"Error Initalizing Player: "+ex.toString());
	}
	
	// StopPlayer runs first so the state is Stopped, which ends the progress loop, before choosing
	// between stopping the service and replaying with an incremented count.
	player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		@Override
	    public void onCompletion(MediaPlayer mp) 
		{

			StopPlayer();
      
			if(Repeat_Current>=RepeatCount && !isInfiniteLoop)
				stopSelf();
			else
			{
			Repeat_Current++;
			init_and_Play_Player();
			}
		}
    });
	    
	}
	/**
	 * Sound starts before the notification is built, and a seek stored by SeekPlayer is applied
	 * only after start.
	 */
	public void PlayMedia()
	   {
			try
			{
				Log.v(TAG,"Media Prepared");
				Log.v(TAG,"Playing Audio Now");
			
				player.setLooping(false);
				_PlayerState=PlayerState.Playing;
				activity.updateStatus_AudioPlay(player, _PlayerState,content,Repeat_Current,isInfiniteLoop);
				// Runs on every play, including each repeat, so the notification image is fetched
				// again each time.
				DownloadImage_ForNotification();
				StartSyncProgressBar();
				player.start();
                NotifyUser();
                if(isUserSeeking)
                {
                	isUserSeeking=false;
                	player.seekTo(SeekProgress);
                }
		    }	
			catch(Exception ex)
			{
	        	Log.e(TAG, "Error Starting Player: "+ex.toString());
			}
	   }
	
	 private Handler SeekBarHandler = new Handler();
	 Boolean isUserSeeking=false;
	 
	 /**
	  * With no player, the position is stored and playback rebuilt; PlayMedia applies the seek
	  * once preparation finishes.
	  */
	 public void SeekPlayer(int Progress)
	 {
		 if(player==null)
		 {
			 isUserSeeking=true;
			 SeekProgress=Progress;
			 init_and_Play_Player();
		 }
		 else
			 player.seekTo(Progress);
	
	 }
	  /**
	   * Setting a finite count also turns infinite repeat off.
	   */
	  public void SetRepeatCount(int count)
	    {
	    	RepeatCount=count;
	    	isInfiniteLoop=false;
	    }
	    public void SetInfiniteRepeat()
	    {
	    	isInfiniteLoop=true;
	    }
	    
	/**
	 * Does nothing unless the player exists and is playing at that moment.
	 */
	public void PausePlayer()
	{
	if(player==null ||!player.isPlaying()  )
	{
		Log.v(TAG,"Cannot Pause Player");
	}
	else
	{
	try
	{
		Log.v(TAG,"Pausing Player");
		player.pause();
		_PlayerState=PlayerState.Paused;
		activity.updateStatus_AudioPlay(player, _PlayerState,content,Repeat_Current,isInfiniteLoop);
		NotifyUser();
	}
	catch(Exception ex)
	{
		Log.e(TAG,"Error Pausing Player: "+ex.toString());
	}
	}
	}
	
	/**
	 * PausedBy is cleared even when nothing resumes; the state becomes Playing, so NotifyUser
	 * takes the Playing branch and rebuilds the whole notification.
	 */
	public void ResumePlayer()
	{
		PausedBy=0;
		if(player==null || player.isPlaying()   )
		{
			Log.v(TAG,"Cannot Resume Player");
		}
		else
		{
		try
		{
			Log.v(TAG,"Resume Player");
			_PlayerState=PlayerState.Playing;
			activity.updateStatus_AudioPlay(player, _PlayerState,content,Repeat_Current,isInfiniteLoop);
			player.start();
			NotifyUser();
		}
		catch(Exception ex)
		{
			Log.e(TAG,"Error Resuming Player: "+ex.toString());
		}
		}
	}

	/**
	 * Stops only when the state is neither null nor Stopped, so repeated calls are no-ops; the
	 * player object itself is kept until DestroyPlayer.
	 */
	public void StopPlayer()
	{
		if(player!=null)
		{
			try
			{
				if(_PlayerState!=null && _PlayerState!=PlayerState.Stopped)
				{
					Log.v(TAG,"Stopping Player");
					player.stop();
					_PlayerState=PlayerState.Stopped;
					Log.v(TAG,"Stopping Player Success");
					activity.updateStatus_AudioPlay(player, _PlayerState,content,Repeat_Current,isInfiniteLoop);
					NotifyUser();
				}
			}
			catch(Exception ex)
			{
				Log.e(TAG,"Error Stopping Player: "+ex.toString());
			}
		}
		else
		{
			Log.v(TAG,"Please is Not Initalized");
		}
	}
	
	public void DestroyPlayer()
	{
		if(player!=null)
		{
			try
			{
				Log.v(TAG,"Destroying Player");
				// Reset before release returns the player to its idle state before its resources
				// are freed.
				player.reset();
				player.release();
				player=null;
				SeekBarHandler.removeCallbacks(SyncSeekBar);
				// Null state marks that no player exists; StopPlayer treats null as not stopped,
				// and the SyncSeekBar chain of this player ends here.
				_PlayerState=null;
				Log.v(TAG,"Success Destroying Player");
			}
			catch(Exception ex)
			{
				Log.e(TAG,"Error Destroying Player: "+ex.toString());
			}
		}
	}
	
	    /**
	     * Stops playback but leaves the service running and the player allocated.
	     */
	    public class StopButtonListener extends BroadcastReceiver {
	   	
	        @Override
	        public void onReceive(Context context, Intent intent) {
	        	  Log.v(TAG,"Recieved Stop Button");
	        	  StopPlayer();
	               
	        }
	    }
	    public class SwitchButtonListener extends BroadcastReceiver {
	     
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            Log.v(TAG,"Recieved Switch Button");
	            // Toggles on the player's actual playing flag rather than on _PlayerState.
	            if(player.isPlaying())
	            	PausePlayer();
	            else
	            	ResumePlayer();
	    
	                
	        }
	    }
	     
	    // Start Sync Progress BAr
	     public void StartSyncProgressBar()
	     {
	         // The first update comes after 1 s, then every 100 ms until the state becomes
	         // Stopped or the player is destroyed; each PlayMedia call starts a new chain.
	         SeekBarHandler.postDelayed(SyncSeekBar, 1000);
	     }
	     private Runnable SyncSeekBar = new Runnable() 
	     {
	         public void run() 
	         {
	             try 
	             {
	            	 if(_PlayerState!=PlayerState.Stopped)
	            	 {
	            		 activity.updateStatus_AudioPlay(player, _PlayerState,content,Repeat_Current,isInfiniteLoop);
	            		 SeekBarHandler.postDelayed(this, 100);
	            	 }
	                 
	             } 
	             catch (Exception e) 
	             {
	            	 Log.e(TAG,e.toString());
	             }
	         }
	     };


	 
	// END Seekbar 
	    
	    
	//Start Async Tasks
	   public class DownloadImage_ForNotificationTask extends AsyncTask<Object, String, byte[]>
		{
	     
	   	
			  @Override
			     protected void onPreExecute() 
			  {
			    }
			  
			  @Override
			     protected void onProgressUpdate(String... values)
			  {
			     }
			  
			     @Override
			     protected void onPostExecute(byte[] result) 
			     {
			    	 // Runs on the main thread; a failed download returns null and keeps the
			    	 // earlier bitmap, yet NotifyUser still refreshes the notification for the
			    	 // current state.
			    	 if(result!=null)
			    	 content._ImageBitmap=result;
			    	 NotifyUser();
			     }
			     
			     @Override
			     protected byte[] doInBackground(Object... params) 
			     {
	 
	 			    byte[] img_data=null;
	 			    try 
	 			    {	
	 			    	// The image URL is ImageURL and _ImagePath joined with no separator; any
	 			    	// exception leaves the result null.
	 			    	img_data=ImageUtility.GetBytes_From_Bitmap(ImageUtility.GetBitmap_From_URL(AppConfig.ImageURL+content._ImagePath));
	 			    } 
	 			    catch (Exception e) 
	 			    {
	 			    }
	 			  
					return img_data;
			     }
	 		
	 	}
	   public void DownloadImage_ForNotification()
		{
			DownloadImage_ForNotificationTask _DownloadImage_ForNotificationTask = new DownloadImage_ForNotificationTask();
		
	    	
			// From API 11 the thread-pool executor lets this download run alongside other
			// AsyncTasks instead of waiting in the default serial queue.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
			_DownloadImage_ForNotificationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);	
			else
				_DownloadImage_ForNotificationTask.execute();
		}
	    
	    /**
	     * Replaced with a new ImageLoader on every start command.
	     */
	    public ImageLoader imageLoader;
	//end Async Tasks
}
