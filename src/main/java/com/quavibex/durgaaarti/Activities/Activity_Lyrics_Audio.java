/*
 * Shows the lyrics of one selected content item and keeps them in step with its audio, which plays
 * in AudioPlayService. In onCreate a background GetContentTask fills Lines (one stanza each) and
 * Synctimings from local or freshly cached files, while a second task compares content version
 * numbers. Playing starts the service; onResume binds it and onPause unbinds it, and while bound
 * the service pushes its state through the Callbacks methods. Each position update moves the seek
 * bar, whose listener maps the time to a slide index and redraws lvcon with that single stanza;
 * when playback stops, every stanza is shown together for reading. A bottom control bar toggles on
 * taps and is hidden again by a repeating 3-second timer.
 */
package com.quavibex.durgaaarti.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quavibex.durgaaarti.Classes.CContent;
import com.quavibex.durgaaarti.Classes.CLines;
import com.quavibex.durgaaarti.Classes.CTime;
import com.quavibex.durgaaarti.Classes.CTimings;
import com.quavibex.durgaaarti.Classes.Language;
import com.quavibex.durgaaarti.Enums.PlayerState;
import com.quavibex.durgaaarti.HelperClasses.File.FileUtility;
import com.quavibex.durgaaarti.LocalAppConfig.AppConfig;
import com.quavibex.durgaaarti.Others.Utils;
import com.quavibex.durgaaarti.R;
import com.quavibex.durgaaarti.Services.AudioPlayService;
import com.quavibex.durgaaarti.Services.Service_AddQueue;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.api.VmaxSdk;
import com.dorvero.android.ads.common.VmaxAdListener;

/**
 * Implements AudioPlayService.Callbacks so that, once onServiceConnected registers this activity,
 * the service can drive the loading dialog, seek bar, slide display and repeat counters through
 * the three callback methods below.
 */
public class Activity_Lyrics_Audio extends AppCompatActivity implements AudioPlayService.Callbacks {

    static final String STATE_REPEATCURRENT = "Repeat_Currrent";
    static final String STATE_REPEATMAX = "Repeat_Max";
    static final String STATE_CONTROLBAR = "State_ControlBarVisible";
    static final String STATE_PLAYERCURRENTACTIVITY = "State_PlayerCurrentActivity";
    static final String STATE_PLAYPROGRESS = "Play_Progress";
    static final String STATE_CURRENTSLIDE = "State_CurrentSlide";
    /**
     * Lines holds one entry per stanza in file order and is used by index in Prepare_Line.
     * GetContent fills it on a worker thread, and it is null after a failed read.
     */
    CLines[] Lines; TextView txtloading_audioplayer;
    private Context _Context; private Activity _Activity;
    Typeface Hindi, English;
    private RelativeLayout lvbottombar; private RelativeLayout lvtopbar;
    private RelativeLayout rlcentervolume;
    private Button btnyes; private Button btnno;
    private Dialog dialog; private Dialog diagrepeat;
    /**
     * This value is returned from the scroll view's touch listener. While it is false the touch is
     * not consumed, so the ScrollView still scrolls.
     */
    private boolean ispagerlocked=false;
    /**
     * This is true between the start and end of a seek-bar drag. While it is set,
     * SetSeekBarPosition ignores service updates and PerformHideTask keeps the bar visible.
     */
    private boolean isuserseeking=false;
    private Animation slidetopbar_to_top; private Animation slidebottombar_to_top;
    private Animation slidetopbar_from_top; private Animation slidebottombar_to_bottom;
    /**
     * Created on the main thread as a field initialiser, so the hide runnable it posts runs on the
     * UI thread and may touch views.
     */
    private Handler HideBarHandler = new Handler();
    /**
     * Local copy of the service's player state. btnplay_Click sets it optimistically and each
     * updateStatus_AudioPlay overwrites it. managebuttons and ManageRepeatText read it.
     */
    private PlayerState _PlayerState= PlayerState.Stopped;
    /**
     * Repeat_Currrent is the pass number reported by the service, and Repeat_Max is the target
     * pass count. State_ControlBarVisible records the intended bar state as soon as an animation
     * starts, before the view's visibility actually changes.
     */
    private int Repeat_Currrent=0; private int Repeat_Max=1; private boolean State_ControlBarVisible=true;
    LinearLayout lvcon;
    //Synchronising Params
    private SeekBar seekbar; private TextView txtcurrenttime; private TextView txtcurrenttimecenter; private TextView txttotaltime;
    private TextView txttitle; private TextView txtheader; private TextView txtrepeat;
    private ImageButton btnplay; private ImageButton btnrepeatcount; private ImageButton btnrepeatloop;

    private Toolbar toolbar;
    private Animation fadein; private Animation fadeout;
    public Boolean IsAdLoaded = false;
    public VmaxAdView VideoAdView ;
    //Main Screen Variable
    private CContent Selected_Content;
    private Dialog dialog_audioplayer;
    /**
     * Stays null until onServiceConnected. Every button handler and callback that calls into it
     * assumes the binding has already completed.
     */
    AudioPlayService myService_AudioPlay;
    Intent serviceIntent_AudioPlay=null;
    /**
     * Hides the bar and then reschedules itself, so after the first StartTimer_HideBar it keeps
     * firing every 3 seconds until onDestroy removes it. Repeat firings do nothing because
     * PerformHideTask skips when the bar is already hidden or the user is seeking.
     */
    private Runnable HideBottomBar = new Runnable() {
        @Override
        public void run() {
            try{
                PerformHideTask();
                StartTimer_HideBar();
            }catch (Exception ex){
                Log.i(TAG,ex.toString());
            }
        }
    };
    /**
     * Index of the single stanza on screen. -1 means none, which is the state after a reset or in
     * the full-text reading view, so the next SetCurrentSlide call redraws even for index 0.
     */
    private int CurrentLine=-1;
    public Boolean isInfiniteLoop=false;
    private static final String TAG = "Activity_Lyrics_Audio";
    /**
     * Set from the number of sync values read from data.txt. Synctimings holds one CTimings per
     * value, and the position of each entry is the slide index passed to SetCurrentSlide.
     */
    private int NoofSlides=0;
    private CTimings[] Synctimings;
    VmaxAdView bannerAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lyrics_audio);
        //Keep Activity Awake
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //Get The Supplied Data
        Selected_Content = (CContent)getIntent().getSerializableExtra(AppConfig.CONTENT_PARAM_CONTENT);
        // Lines is restored here, but the GetContentTask started below reads the files again and
        // replaces it.
        if(savedInstanceState!=null){
            //Restore All Values
            Lines =  (CLines[]) savedInstanceState.getSerializable("Lines");
        }
        // DoInitialTask must run first because the steps after it use _Context and the views it
        // looks up.
        DoInitialTask();
        InitToolBar();
        Prepare_TouchListener();
        HideCenterDisplays();
        ManageRepeatText();
        managebuttons();
        Prepare_BottomBar_Animation();
        GetContentTask _GetContentTask = new GetContentTask();
        // From Honeycomb on, execute() runs tasks one after another on a single serial executor.
        // Using the thread pool lets this load run alongside the update check started below.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
            _GetContentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            _GetContentTask.execute();
        }
        Prepare_SeekBar();
        Check_IsContentUpdate_Available();
//Vmax Ad--------------------------------------------------------------------------------------------------------
        //Initialkize Vmax
        VmaxSdk.init(this);
        //Banner Ad
        LoadBannerAd();
        //Init Video Ad
        VideoAdView = new VmaxAdView(this, AppConfig.VMAX_VIDEO_SPOTID, VmaxAdView.UX_INTERSTITIAL);
        //Load Video Ad
        LoadVideoAd();
        //Vmax Ad----------------------------------------------------------------------------------------------------------------------
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only Lines is saved. Player state comes back from the service once it is bound again in
        // onResume.
        outState.putSerializable("Lines", Lines);
    }

    /**
     * Called from onPause so that neither the update dialog nor the repeat dialog stays attached
     * to a window that is going away.
     */
    private void CloseDialog(){
        if(dialog !=null) {
            dialog.dismiss();
        }
        if(diagrepeat!=null){
            diagrepeat.dismiss();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_lyrics_audio, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_share) {
            ShareContent();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPause() {
        super.onPause();
        Log.i(TAG,"Pausing Activity");
        // Unbinding stops the callbacks while the screen is hidden. A service started through
        // startService from btnplay_Click keeps running after the unbind.
        UnBindAudioPlayService();
        CloseDialog();
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG,"Resuming Activity");
        // Binding with BIND_AUTO_CREATE leads to onServiceConnected, which registers this activity
        // as the client. From then on, state updates arrive through the callbacks.
        BindAudioPlayService();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the self-rescheduling hide runnable so it stops animating views after the
        // activity is destroyed.
        HideBarHandler.removeCallbacks(HideBottomBar);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * _Context is the application context and is used for services, assets and toasts. _Activity
     * is used for Dialogs, which need an activity window.
     */
    private void DoInitialTask(){
        _Context = getApplicationContext();
       _Activity = this;
        lvcon = (LinearLayout) findViewById(R.id.lvcontainer);
        seekbar = (SeekBar)findViewById(R.id.seekbar);
        lvbottombar = (RelativeLayout) findViewById(R.id.lvbottombar);
        txtrepeat = (TextView) findViewById(R.id.txtrepeat);
        txtcurrenttime=(TextView)findViewById(R.id.txtcurrenttime);
        txtcurrenttimecenter=(TextView)findViewById(R.id.txtcurrenttimecenter);
        txttotaltime=(TextView)findViewById(R.id.txttotaltime);
        btnplay=(ImageButton)findViewById(R.id.btnplay);
        btnrepeatcount = (ImageButton)findViewById(R.id.btnrepeatcount);
        btnrepeatloop=(ImageButton)findViewById(R.id.btnrepeatloop);
        btnrepeatcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AskforRepeat(2);
            }
        });
        Hindi = Typeface.createFromAsset(_Context.getAssets(), "fonts/hindi.ttf");
        English = Typeface.createFromAsset(_Context.getAssets(),"fonts/english.ttf");
        // A single loading dialog is shared by the buffering and preparing callbacks, so a false
        // value from either one dismisses it whichever message it shows.
        dialog_audioplayer = new Dialog(_Activity);
        dialog_audioplayer.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_audioplayer.setContentView(R.layout.lay_loading);
        txtloading_audioplayer = (TextView) dialog_audioplayer.findViewById(R.id.txtloading);
        dialog_audioplayer.setCancelable(true);
    }
    /**
     * The toolbar title is the content's English name. The back arrow finishes the activity with a
     * slide-out transition.
     */
    private void InitToolBar(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Selected_Content._ContentNameEnglish);
        toolbar.setTitleTextAppearance(_Context, R.style.textstyle_actionbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });
    }
    public void ShareContent(){
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // For example, a content id of 12 produces a message ending in AppConfig.ServerURL
        // followed by "app.aspx?id=12".
        String shareBody = "I like this "+ Selected_Content._ContentNameEnglish+" and I would like to Share this to you.\nTo open Please Click the link below.\n"+ AppConfig.ServerURL+"app.aspx?id="+ Selected_Content._ContentId;
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,getString(R.string.app_name));
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }
    /**
     * Detects taps on the lyrics area from the down and up coordinates without consuming the
     * touch, so scrolling still works. Each tap toggles the bottom control bar.
     */
    private void Prepare_TouchListener() {
        ScrollView scrollView2 = (ScrollView)findViewById(R.id.scrollView2);
        scrollView2.setOnTouchListener(new View.OnTouchListener() {
            private float prevx = 0;
            private float curx = 0;
            private float prevy = 0;
            private float cury = 0;
            private Point when_down = new Point(0,0);
            private Point when_up = new Point(0,0);
            private int lastaction = 0;
            private boolean isDragUpRequired = false;
            private boolean isDragDownRequired = false;
            private boolean isClickRequired = true;
            // A touch counts as a tap when the finger moved under 15 px on both axes. For example,
            // down at (100,200) and up at (110,212) is a tap, while up at (120,200) is not because
            // x moved 20.
            private boolean isClicked(){
                Point Distance = new Point(0,0);
                Distance.set(Math.abs(when_down.x - when_up.x),Math.abs(when_down.y - when_up.y));
                if (Distance.x <15 & Distance.y <15) {return true;}else{return false;}
            }
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        when_down.set((int)event.getX(),(int)event.getY());
                        lastaction = MotionEvent.ACTION_DOWN;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Each move compares the new point with the previous one. A slide counts
                        // only when y changed and x stayed exactly equal.
                        prevy = cury;
                        prevx = curx;
                        curx = event.getX();
                        cury = event.getY();
                        if (isDragUpRequired == true){
                            if ((cury<prevy) && (curx==prevx)){PerformSlideUp();}
                        }
                        if (isDragDownRequired == true){
                            if ((cury>prevy) && (curx==prevx)){PerformSlideDown();}
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        when_up.set((int)event.getX(),(int)event.getY());
                        lastaction = MotionEvent.ACTION_UP;
                        break;
                    default:
                        break;
                }
                // This check runs only after an ACTION_UP, and it compares that up point with the
                // last down point.
                if (lastaction == MotionEvent.ACTION_UP && isClickRequired == true){
                    if (isClicked() == true){
                        //Click
                        PerformClick();
                    }
                }
                return ispagerlocked ? true : false;
            }
            private void PerformSlideUp() {
            }
            private void PerformSlideDown() {
            }
            // Toggles based on the recorded state, so a tap during a running animation reverses
            // the bar's intended state.
            private void PerformClick() {
                if(State_ControlBarVisible){
                    PerformHideTask();
                }else{
                    PerformShowTask();
                }
            }
        });
    }
    /**
     * Only State_ControlBarVisible changes here. The view becomes GONE when the slide-down
     * animation's onAnimationEnd fires.
     */
    private void PerformHideTask(){
        if((!isuserseeking) && State_ControlBarVisible) {
            lvbottombar.startAnimation(slidebottombar_to_bottom);
            State_ControlBarVisible = false;
        }
    }
    /**
     * Starts the slide-up animation even when the bar is already visible, and restarts the
     * 3-second countdown so the bar stays up for a full 3 seconds after each show.
     */
    private void PerformShowTask(){
        lvbottombar.startAnimation(slidebottombar_to_top);
        State_ControlBarVisible = true;
        StartTimer_HideBar();
    }
    public void StartTimer_HideBar(){
        // Removing the pending runnable first keeps at most one hide scheduled, so each call
        // pushes the hide back to 3 seconds from now.
        HideBarHandler.removeCallbacks(HideBottomBar);
        HideBarHandler.postDelayed(HideBottomBar, 3000);
    }
    /**
     * Redraws only when the index changes, so frequent position updates within one stanza do not
     * restart the fade-in. A redraw replaces the whole container with that one stanza.
     */
    private void SetCurrentSlide(int SlideNo){
        if(SlideNo != CurrentLine) {
            lvcon.removeAllViews();
            fadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
            lvcon.startAnimation(fadein);
            CurrentLine = SlideNo;
            Prepare_Line(SlideNo);
        }
    }
    /**
     * Progress is measured in the player's milliseconds because updateStatus_AudioPlay sets the
     * maximum to Player.getDuration(). While dragging, only the centre time label follows the
     * thumb, and the slide changes when the finger is lifted.
     */
    private void Prepare_SeekBar(){
        //Prepare Seek Bar
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isuserseeking = false;
                StartTimer_HideBar();
                txtcurrenttimecenter.setVisibility(View.GONE);
                // The service is told to seek first, and then the slide for the released position
                // is shown at once instead of waiting for the next status update.
                myService_AudioPlay.SeekPlayer(seekBar.getProgress());
                int curitem = CTimings.GiveMe_SlideNumber(Synctimings, seekBar.getProgress());
                // A negative slide number means no timing matched, and the current display is left
                // unchanged.
                if (curitem >= 0) {
                    SetCurrentSlide(curitem);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                txtcurrenttimecenter.setVisibility(View.VISIBLE);
                isuserseeking = true;
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                txtcurrenttimecenter.setText(CTime.GiveMe_MM_SS(progress));
                // Programmatic changes from SetSeekBarPosition are what keep the stanza in sync
                // during playback. Changes made by the user's drag are handled on release.
                if (!fromUser) {
                    int curitem = CTimings.GiveMe_SlideNumber(Synctimings, seekBar.getProgress());
                    if (curitem >= 0) {
                        SetCurrentSlide(curitem);
                    }
                }
            }
        });
    }
    /**
     * The hide animation sets the bar to GONE only when it ends, so it stays visible while sliding
     * out. The show animation sets it to VISIBLE as it starts, so it can be seen while sliding in.
     */
    private void Prepare_BottomBar_Animation(){
        slidebottombar_to_bottom = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slidebottombar_to_bottom);
        slidebottombar_to_top = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slidebottombar_to_top);
        slidebottombar_to_bottom.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                lvbottombar.setVisibility(View.GONE);
            }
        });
        slidebottombar_to_top.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                lvbottombar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
    }
    /**
     * Playing or Resumed pauses the player, and Paused resumes it. Stopped resets the target to
     * one pass and starts the service, leaving the state for the service's next callback to set.
     */
    public void btnplay_Click(View view){
        if((_PlayerState==PlayerState.Playing) || (_PlayerState == PlayerState.Resumed)){
            StartTimer_HideBar();
            myService_AudioPlay.PausePlayer();
            _PlayerState = PlayerState.Paused;
        }else if(_PlayerState==PlayerState.Paused){
            StartTimer_HideBar();
            myService_AudioPlay.ResumePlayer();
            _PlayerState = PlayerState.Resumed;
        }else if(_PlayerState==PlayerState.Stopped){
            StartTimer_HideBar();
            Repeat_Max = 1;
            Start_Bind_AudioPlayService();
        }
    }
    /**
     * Only starts the service and passes the content item as an extra. The binding that receives
     * callbacks is made in onResume. The intent here is a local variable, not the
     * serviceIntent_AudioPlay field.
     */
    private void Start_Bind_AudioPlayService(){
        Intent serviceIntent_AudioPlay = new Intent(_Context, AudioPlayService.class);
        serviceIntent_AudioPlay.putExtra(AppConfig.CONTENT_PARAM_CONTENT,Selected_Content);
        _Context.startService(serviceIntent_AudioPlay);
        Prepare_SeekBar();
    }
    public void btnrepeat_Click(View view){
        AskforRepeat(1);
    }
    /**
     * The dialog opens with Repeat_Currrent + 1, and the preset buttons only fill in the number
     * field. OK requires non-empty text and raises any target at or below the passes already
     * played to one more. For example, with Repeat_Currrent 3, entering 2 gives Repeat_Max 4 and
     * entering 11 gives 11.
     */
    private void AskforRepeat(int Position){
        diagrepeat = new Dialog(this);

        final Dialog d=diagrepeat;
        diagrepeat.requestWindowFeature(Window.FEATURE_NO_TITLE);
        diagrepeat.setCancelable(false);
        diagrepeat.setCanceledOnTouchOutside(false);
        diagrepeat.setContentView(R.layout.lay_repeat);
        final TextView txtrepeatnumber = (TextView) diagrepeat.findViewById(R.id.txtrepeatnumber);
        txtrepeatnumber.setText(String.valueOf(Repeat_Currrent + 1));
        Button btnok=(Button)diagrepeat.findViewById(R.id.btnok);
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String repeat_user = txtrepeatnumber.getEditableText().toString();
                if (repeat_user.equals("")) {
                    Toast.makeText(_Context, getString(R.string.RepeatCountRequired), Toast.LENGTH_SHORT).show();
                } else {
                    if(Integer.valueOf(repeat_user)<=Repeat_Currrent){
                        Toast.makeText(_Context, getString(R.string.RepeatCountAutoSet),Toast.LENGTH_SHORT).show();
                        Repeat_Max = Repeat_Currrent+1;
                    }else{
                        Repeat_Max = Integer.valueOf(repeat_user);
                    }
                    // The service receives the count only while it is not stopped, and the icons
                    // switch to counted mode (count green, loop red). While stopped, only the
                    // local value changes, and btnplay_Click resets Repeat_Max to 1 before
                    // starting.
                    if(_PlayerState != PlayerState.Stopped) {
                        //You are Playing, Then Just Add Repeat Count
                        btnrepeatloop.setImageResource(R.drawable.repeat_red);
                        btnrepeatcount.setImageResource(R.drawable.repeat_multi_green);
                        myService_AudioPlay.SetRepeatCount(Repeat_Max);
                    }
                    txtrepeatnumber.setText("");
                    UpdateRepeatText();
                    d.dismiss();
                }
            }
        });
        Button btncancel = (Button) diagrepeat.findViewById(R.id.btncancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        Button btn1 = (Button) diagrepeat.findViewById(R.id.btn1);
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtrepeatnumber.setText("1");
            }
        });Button btn11 = (Button) diagrepeat.findViewById(R.id.btn11);
        btn11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtrepeatnumber.setText("11");
            }
        });Button btn21 = (Button) diagrepeat.findViewById(R.id.btn21);
        btn21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtrepeatnumber.setText("21");
            }
        });
        Button btn51 = (Button) diagrepeat.findViewById(R.id.btn51);
        btn51.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtrepeatnumber.setText("51");
            }
        });
        Button btn101 = (Button) diagrepeat.findViewById(R.id.btn101);
        btn101.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtrepeatnumber.setText("101");
            }
        });
        Button btn201= (Button) diagrepeat.findViewById(R.id.btn201);
        btn201.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtrepeatnumber.setText("201");
            }
        });
        Button btn501= (Button) diagrepeat.findViewById(R.id.btn501);
        btn501.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtrepeatnumber.setText("501");
            }
        });
        diagrepeat.show();
    }
    /**
     * Switches the service to endless repeat and highlights the loop icon. isInfiniteLoop itself
     * is updated only when the service reports back in updateStatus_AudioPlay.
     */
    public void btnrepeatinfinite_click(View view){
        myService_AudioPlay.SetInfiniteRepeat();
        btnrepeatloop.setImageResource(R.drawable.repeat_green);
        btnrepeatcount.setImageResource(R.drawable.repeat_multi_red);
    }
    /**
     * The pass counter is hidden while stopped and refreshed before it is shown in any other
     * state.
     */
    private void ManageRepeatText(){
        if(_PlayerState==PlayerState.Stopped){
            txtrepeat.setVisibility(View.INVISIBLE);
        } else{
            UpdateRepeatText();
            txtrepeat.setVisibility(View.VISIBLE);
        }
    }
    /**
     * For example, Repeat_Currrent 2 and Repeat_Max 5 display "Playing: 2 / 5", and in infinite
     * mode "Playing: 2 / Infinite".
     */
    private void UpdateRepeatText(){
        if(isInfiniteLoop){
            txtrepeat.setText("Playing: " + String.valueOf(Repeat_Currrent) + " / " + "Infinite");
        }else{
            txtrepeat.setText("Playing: " + String.valueOf(Repeat_Currrent) + " / " + String.valueOf(Repeat_Max));
        }
    }
    /**
     * Shows the pause icon for Playing and Resumed and the play icon for Stopped and Paused.
     * Exceptions from views that are already gone are ignored.
     */
    private void managebuttons(){
        try{
            if(_PlayerState != null){
                if(_PlayerState==PlayerState.Playing){
                    btnplay.setImageResource(R.drawable.pause);
                }else if(_PlayerState==PlayerState.Stopped){
                    btnplay.setImageResource(R.drawable.play);
                }else if(_PlayerState==PlayerState.Paused){
                    btnplay.setImageResource(R.drawable.play);
                }else if(_PlayerState==PlayerState.Resumed){
                    btnplay.setImageResource(R.drawable.pause);
                }
            }
        }catch (Exception ex){
            //Do Nothing, Task has been destroyed
        }
    }
    private void HideCenterDisplays(){
        //Center Current Time
        txtcurrenttimecenter.setVisibility(View.GONE);
    }
    private void SetSeekBarZero(){
        seekbar.setProgress(0);
        txtcurrenttime.setText("00:00");
    }
    /**
     * Skipped during a user drag so that service updates do not move the thumb away from the
     * finger. setProgress fires onProgressChanged with fromUser false, and that call performs the
     * slide sync.
     */
    private void SetSeekBarPosition(int pos){
        if(!isuserseeking){
            seekbar.setProgress(pos);
            txtcurrenttime.setText(CTime.GiveMe_MM_SS(pos));
        }
    }
    /**
     * Builds one TextView for stanza LineNo, with the stanza index as its view id. Sizes are in
     * sp: Hindi content uses 25 on big screens and 20 otherwise, and other languages use 20 and
     * 15, each with the matching asset font. Any exception, such as a null Lines or an index out
     * of range, adds nothing.
     */
    private void Prepare_Line(int LineNo){
        try {
            TextView tv = new TextView(this);
            tv.setId(LineNo);
            tv.setVisibility(View.VISIBLE);
            tv.setPadding(0,20,0,20);
            tv.setTextColor(getResources().getColor(R.color.ThemeColor));
            tv.setGravity(Lines[LineNo]._Align);
            if (Selected_Content._Lang == Language.Hindi) {
                if(Utils.IsBigScreen(_Activity)){
                    tv.setTextSize(25);
                }else{
                    tv.setTextSize(20);
                }
                tv.setTypeface(Hindi);
            } else {
                if (Utils.IsBigScreen(_Activity)){
                    tv.setTextSize(20);
                }else{
                    tv.setTextSize(15);
                }
                tv.setTypeface(English);
            }
            // The stanza already contains the b, u, i and br tags produced by GetContent, and
            // Html.fromHtml turns them into styled text.
            tv.setText(Html.fromHtml(Lines[LineNo].Line));
            lvcon.addView(tv);
        }catch (Exception ex){

        }
    }
    /**
     * Stacks every stanza in order for the full-text reading view shown before playback and after
     * it stops.
     */
    private void Prepare_Content(){
        if(Lines == null) return; // a failed read leaves the area empty
        for(int i=0; i<Lines.length; i++){
            Prepare_Line(i);
        }
    }
    private void ClearArea(){
        lvcon.removeAllViews();
    }
    /**
     * Reads hindi.crypt from the external data folder when the content is downloaded. Otherwise it
     * downloads a temporary copy into the cache folder first. If that download fails, str stays
     * empty, the split gives one empty element, and Lines ends up with a single blank stanza.
     */
    private void GetContent(Context _Context, CContent _content){
        String str = "";
        try{
            if(CContent.IsContentDownloaded(_Context,Selected_Content)==false){
                Boolean status = CContent.DownloadTemp_Lyrics_From_Server(_Context,Selected_Content._ContentId);
                if(status==true){
                    String localfile = FileUtility.GetCachePath_Data(_Context)+"/"+ _content._ContentId + "/hindi.crypt";
                    str = Utils.GetTextFileContent(_Context,localfile);
                }
            }else{
                String localfile = FileUtility.GetExternalPath_Data(_Context) + "/"+ _content._ContentId + "/hindi.crypt";
                str = Utils.GetTextFileContent(_Context,localfile);
            }
            // Literal angle brackets are escaped before the markers are replaced, so only the tags
            // inserted below become HTML. Stanzas are separated by a blank line, so
            // "A\r\nB\r\n\r\nC" yields "A<br/>B" and "C".
            String _str[] = str.replace("<","&lt;").replace(">","&gt;").split("\r\n\r\n");
            Lines = new CLines[_str.length];
            for(int i=0; i<_str.length; i++){
                //No Align Set
                int _Gravity = Gravity.START;
                // Only one alignment marker is applied, checked in the order centre, right, left,
                // and it is removed from the text. A stanza with no marker is aligned to START.
                if((_str[i].contains("??c??"))){
                    _str[i] = _str[i].replace("??c??","");
                    _Gravity = Gravity.CENTER;
                }else if((_str[i].contains("??r??"))){
                    _str[i] = _str[i].replace("??r??","");
                    _Gravity = Gravity.END;
                }else if((_str[i].contains("??l??"))){
                    _str[i] = _str[i].replace("??l??","");
                    _Gravity = Gravity.START;
                }
                // Each formatting marker pair is replaced with the matching HTML open or close
                // tag, and every occurrence is replaced.
                if((_str[i].contains("??b??"))){
                    _str[i] = _str[i].replace("??b??","<b>");
                }
                if((_str[i].contains("??/b??"))){
                    _str[i] = _str[i].replace("??/b??","</b>");
                }
                if((_str[i].contains("??u??"))){
                    _str[i] = _str[i].replace("??u??","<u>");
                }
                if((_str[i].contains("??/u??"))){
                    _str[i] = _str[i].replace("??/u??","</u>");
                }
                if((_str[i].contains("??i??"))){
                    _str[i] = _str[i].replace("??i??","<i>");
                }
                if((_str[i].contains("??/i??"))){
                    _str[i] = _str[i].replace("??/i??","</i>");
                }
                // Line breaks inside a stanza become <br/> because Html.fromHtml treats raw
                // newlines as ordinary whitespace.
                _str[i] = _str[i].replace("\r\n","<br/>");
                _str[i] = _str[i].trim();
                Lines[i] = new CLines(_Gravity,_str[i]);
            }
        }catch (Exception ex) {
            // Any exception during the read or parse leaves Lines null, and Prepare_Content then
            // shows nothing.
            Lines = null;
        }
    }
    /**
     * Uses the same downloaded-or-cached choice as GetContent, this time for data.txt, and wraps
     * each integer in a CTimings. The slide number later taken from Synctimings is used as an
     * index into Lines.
     */
    private void SetAudioTimings(CContent _Content){
        int[] syncdata = null;
        if(CContent.IsContentDownloaded(_Context,_Content)==false){
            Boolean status = CContent.DownloadTemp_DataFile_From_Server(_Context,Selected_Content._ContentId);
            if(status==true){
                String localfile = FileUtility.GetCachePath_Data(_Context)+"/"+ _Content._ContentId + "/data.txt";
                syncdata = CContent.GetContent_SyncData_Local(_Context,localfile);
            }
        }else{
            String localfile = FileUtility.GetExternalPath_Data(_Context) + "/"+ _Content._ContentId + "/data.txt";
            syncdata = CContent.GetContent_SyncData_Local(_Context,localfile);
        }
        // A null syncdata makes this line throw. doInBackground catches and logs the exception,
        // and Synctimings keeps its previous value.
        NoofSlides = syncdata.length;
        Synctimings = new CTimings[NoofSlides];
        for(int i=0; i<NoofSlides; i++){
            Synctimings[i] = new CTimings(syncdata[i]);
        }
    }
    /**
     * Clearing the container and resetting CurrentLine forces SetCurrentSlide(0) to redraw the
     * first stanza.
     */
    private void prepare_for_audio(){
        lvcon.removeAllViews();
        CurrentLine=-1;
        SetCurrentSlide(0);
    }
    private void PrepareContent_Read(){
        // Resetting CurrentLine to -1 means the next playback update redraws the single-stanza
        // view, even for the stanza that was showing before the full text replaced it.
        CurrentLine = -1;
        ClearArea();
        Prepare_Content();
    }
    private void BindAudioPlayService(){
        try{
            Log.d(TAG, "Try Binding to Audio Play Service...");
            serviceIntent_AudioPlay = new Intent(_Context, AudioPlayService.class);
            // Binding does not start playback. onServiceConnected only registers this activity to
            // receive callbacks.
            _Context.bindService(serviceIntent_AudioPlay, mConnection_AudioPlay, Context.BIND_AUTO_CREATE);
            Log.d(TAG, "Binding to Audio Play Service Done...");
        }catch (Exception ex){
            Log.e(TAG,"Error Binding to Audio Play Service..."+ex.toString());
        }
    }
    private void UnBindAudioPlayService(){
        try{
            Log.d(TAG, "Try UnBinding to Audio Play Service...");
            // Unbinding a connection that is not bound throws IllegalArgumentException, which is
            // caught and logged here.
            _Context.unbindService(mConnection_AudioPlay);
            Log.d(TAG, "UnBinding to Audio Play Service Done...");
        }catch (Exception ex){
            Log.e(TAG,"Error UnBinding to Audio Play Service..."+ex.toString());
        }
    }
    /**
     * The binder cast to LocalBinder assumes the service runs in this process. A disconnect leaves
     * myService_AudioPlay holding the previous instance.
     */
    private ServiceConnection mConnection_AudioPlay = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            AudioPlayService.LocalBinder binder = (AudioPlayService.LocalBinder) service;
            myService_AudioPlay = binder.getService();
            myService_AudioPlay.registerClient(_Activity);
        }
        @Override
        public void onServiceDisconnected(ComponentName arg0) {

        }
    };
//Callbacks---------------------------------------------------------------------------------------------
    @Override
    public void Update_BufferingStatus(Boolean isShowBuffering) {
        // Shows the shared loading dialog with the buffering message or dismisses it. Errors from
        // a window that is already gone are only logged.
        try {
            if (isShowBuffering) {
                txtloading_audioplayer.setText("Buffering, Please Wait...");
                dialog_audioplayer.show();
            } else {
                dialog_audioplayer.dismiss();
            }
        }catch (Exception ex){
            Log.e(TAG,"Error Updating UI By AudioPlayService: "+ ex.toString());
        }
    }
    @Override
    public void Update_PreparingStatus(Boolean isPreparingAudio) {
        // Works the same way as the buffering callback but with the preparing message. Either
        // callback's false value closes the same dialog.
        try {
            if (isPreparingAudio) {
                txtloading_audioplayer.setText("Preparing Audio, Please Wait...");
                dialog_audioplayer.show();
            } else {
                dialog_audioplayer.dismiss();
            }
        }catch (Exception ex){
            Log.e(TAG,"Error Updating UI By AudioPlayService: "+ ex.toString());
        }
    }
    /**
     * Updates from the service are ignored unless they carry this screen's content id. On Stopped
     * the seek bar resets, the full text is shown, and the video ad is shown if cached or cached
     * otherwise. In any other state the position drives the slide sync.
     */
    @Override
    public void updateStatus_AudioPlay(MediaPlayer Player, PlayerState _PlayerState,CContent Content,int RepeatCurrent, Boolean IsInfiniteLoop) {
        try{
            if(Selected_Content._ContentId == Content._ContentId) {
                this._PlayerState = _PlayerState;
                seekbar.setMax(Player.getDuration());
                txttotaltime.setText(CTime.GiveMe_MM_SS(Player.getDuration()));
                if(_PlayerState==PlayerState.Stopped){
                    SetSeekBarZero();
                    PrepareContent_Read();
                    //Show the video ad once playback has ended-----------------------------------------
                    if(IsAdLoaded){
                        try {
                            VideoAdView.showAd();
                        }catch (Exception ex){
                            //Do Nothing, Task Destroyed
                        }
                    }else{
                        VideoAdView.cacheAd();
                    }
                    //--------------------------------------------------------------------------------
                }else{
                    SetSeekBarPosition(Player.getCurrentPosition());
                }
                // ManageRepeatText runs before the counters are copied from the service, and
                // UpdateRepeatText runs after, so the label ends with the new values.
                isInfiniteLoop = IsInfiniteLoop;
                managebuttons();
                ManageRepeatText();
                Repeat_Currrent = RepeatCurrent;
                // The target pass count comes from the service's RepeatCount field, which replaces
                // any local value set in the repeat dialog.
                Repeat_Max = myService_AudioPlay.RepeatCount;
                UpdateRepeatText();
            }
        }catch (Exception ex){
            Log.e(TAG,"Error Updating UI By AudioPlayService: "+ ex.toString());
        }
    }
    /**
     * Asks whether to fetch the newer content. Yes queues the download through Service_AddQueue
     * with the selected item and closes this screen, while No or cancelling only closes the
     * dialog.
     */
    public void Open_NewVersion_of_Content_isAvailable(){
        dialog = new Dialog(_Activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layconfirm);
        btnyes = (Button)dialog.findViewById(R.id.btnyes);
        txtheader = (TextView) dialog.findViewById(R.id.txtheader);
        txtheader.setText(Selected_Content._ContentNameEnglish);
        txttitle = (TextView) dialog.findViewById(R.id.txtmessage);
        txttitle.setText("New Version of "+ Selected_Content._ContentNameEnglish + " is Available to Download.\n Do you want to Download it Now?");
        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CContent tag = (CContent) v.getTag();
                Intent intent = new Intent(_Activity, Service_AddQueue.class);
                intent.putExtra(AppConfig.CONTENT_PARAM_CONTENT,Selected_Content);
                _Context.startService(intent);
                Toast.makeText(_Context,"Adding Items to Downloading Queue...",Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                finish();
            }
        });
        btnno = (Button)dialog.findViewById(R.id.btnno);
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
     * Runs on the thread pool so the version check does not wait behind GetContentTask.
     */
    public void Check_IsContentUpdate_Available(){
        CheckUpdateTask _CheckUpdateTask = new CheckUpdateTask();
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
            _CheckUpdateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            _CheckUpdateTask.execute();
        }
    }
    /**
     * IsAdLoaded becomes true once the interstitial is cached, which lets the Stopped branch of
     * updateStatus_AudioPlay show it. Dismissing the ad starts caching the next one.
     */
    public void LoadVideoAd() {
        VideoAdView.setAdListener(new VmaxAdListener() {
            @Override
            public void adViewDidCacheAd(VmaxAdView vmaxAdView) {
                IsAdLoaded = true;
            }
            @Override
            public void adViewDidLoadAd(VmaxAdView vmaxAdView){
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
            }
            @Override
            public void willDismissAd(VmaxAdView vmaxAdView) {
                VideoAdView.cacheAd();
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
        VideoAdView.cacheAd();
    }
    /**
     * The banner view comes from the layout. It becomes visible when an ad loads or is presented
     * and is hidden when one is dismissed.
     */
    public void LoadBannerAd(){
        bannerAdView = (VmaxAdView) findViewById(R.id.wv_adview);
        //Set the AdSpot id
        bannerAdView.setAdSpotId(AppConfig.VMAX_BANNER_SPOTID);
        bannerAdView.setAdListener(new VmaxAdListener() {
            @Override
            public void adViewDidCacheAd(VmaxAdView vmaxAdView) {
                //Do Nothing
            }
            @Override
            public void adViewDidLoadAd(VmaxAdView vmaxAdView){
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
//Internal Classes---------------------------------------------------------------------------------------------
    public class GetContentTask extends AsyncTask<String, String, Integer> {
        /**
         * This loading dialog belongs to the task and is separate from the activity's dialog
         * field. onPreExecute only builds it, and the first publishProgress shows it.
         */
        private Dialog dialog;
        TextView tvloading;
        public void CloseDialog(){
            try{
                if(dialog != null){
                    if(dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            }catch (Exception ex){
                //Do Nothing
            }
        }
        @Override
        protected void onPreExecute() {
            dialog = new Dialog(_Activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.lay_loading);
            tvloading = (TextView) dialog.findViewById(R.id.txtloading);
            dialog.setCancelable(true);
        }
        @Override
        protected void onProgressUpdate(String... values) {
            try{
                if(dialog.isShowing()==false) {dialog.show();}
                tvloading.setText(values[0]);
            }catch (Exception ex){
                //Do Nothing
            }
        }
        @Override
        protected void onPostExecute(Integer result) {
            Log.i(TAG,"Post Execute");
            // Reapplies the bar state once content is ready. When the bar is visible, this also
            // starts the 3-second hide loop for the first time.
            if(State_ControlBarVisible){
                PerformShowTask();
            }else{
                PerformHideTask();
            }
            // The full text is shown first, and playback updates then switch the view to single
            // stanzas.
            PrepareContent_Read();
            CloseDialog();
        }
        @Override
        protected Integer doInBackground(String... params) {
            try {
                publishProgress("Loading, Please Wait...");
                GetContent(_Context,Selected_Content);
                SetAudioTimings(Selected_Content);
            }catch (Exception ex){
                Log.e(TAG,ex.toString());
            }
            return 0;
        }
    }
    /**
     * Reports a newer version only when the remote Version.txt integer is greater than the local
     * one. For example, local 3 and remote 4 give true, and equal values give false. Any exception
     * while reading or parsing either file leaves the result false.
     */
    public class CheckUpdateTask extends AsyncTask<Object, String, Boolean> {
        @Override
        protected void onPreExecute() {

        }
        @Override
        protected void onProgressUpdate(String... values) {
        }
        @Override
        protected void onPostExecute(Boolean result) {
            // isFinishing guards against opening the dialog after the user has already left the
            // screen.
            if(result && !isFinishing()){
                Open_NewVersion_of_Content_isAvailable();
            }
        }
        @Override
        protected Boolean doInBackground(Object... params) {
            Boolean IsNewerVersion = false;
            try {
                String VersionFilePath_Local = FileUtility.GetExternalPath_Data(_Context) + "/"+ Selected_Content._ContentId + "/Version.txt" ;
                String VersionFilePath_Remote = AppConfig.DataURL + Selected_Content._ContentId + "/Version.txt";
                Log.e(TAG,FileUtility.ReadFileLocal(VersionFilePath_Local));
                int LocalVersion = Integer.valueOf(FileUtility.ReadFileLocal(VersionFilePath_Local));
                Log.e(TAG,"Local: "+ LocalVersion);
                String RemoteVersionText = FileUtility.ReadFileRemote(_Context,VersionFilePath_Remote);
                Log.e(TAG,"Remote1: "+ RemoteVersionText);
                int RemoteVersion = Integer.valueOf(RemoteVersionText);
                Log.e(TAG,"Remote: "+ RemoteVersion);
                if(RemoteVersion > LocalVersion){
                    IsNewerVersion = true;
                }else{
                    IsNewerVersion = false;
                }
            }catch (Exception ex){
                Log.e(TAG,ex.toString(),ex);
            }
            return IsNewerVersion;
        }
    }
}
