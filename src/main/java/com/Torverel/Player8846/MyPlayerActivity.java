/*
 * Plays the videos in MainActivity.vedio, starting at the index passed in the intent, with
 * controls for play and pause, next and previous with wraparound, seeking, a lock screen,
 * full-screen and orientation toggles, and choosing an audio track. On each prepare, a listener
 * sets the seek bar range and end time and starts a polling thread that posts the current position
 * to the UI thread. An info listener fills the static trackRecord list with labels for the video's
 * track languages. The audio dialog shows those labels and turns the chosen one back into a
 * language code, which is used to select a matching audio track. Next and previous clear the list
 * and turn collection back on before loading the new path.
 */
package com.Torverel.Player8846;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class MyPlayerActivity extends AppCompatActivity {
    VideoView videoView;
    /**
     * isLock true means the lock layout is showing and the controls are hidden; ishafScreen true
     * means the video is at its windowed size, so the next size tap goes full screen.
     */
    Boolean isLock,ishafScreen;
    RelativeLayout relativeLayout;
    TextView title;
    ImageButton PlayOrPause,Next,Perv,Lock,UnLocked,SizeBack,Audio,Orientations;
    SeekBar progressBar;
    LinearLayout Hidden, LinearLayoutLock,LineraLayoutWLock;
    TextView Start,End;
    /**
     * Keeps the poller looping; play sets it true, and only onBackPressed sets it false.
     */
    Boolean isplay;
    /**
     * Holds the newest polling thread; a loop whose thread is no longer stored here ends.
     */
    Thread poller;
    /**
     * Index into MainActivity.vedio of the loaded video; next and previous wrap it at both ends.
     */
    int positions;
    /**
     * True until the first info event of the current video has filled trackRecord.
     */
    Boolean isRecordingTracks;
    /**
     * Kept as a field so the listener set in FunAudioTrack can forward each event to it.
     */
    MediaPlayer.OnInfoListener collectTracks;
    /**
     * Static, so every instance of this activity shares it; it holds one label per track of any
     * type, not only audio.
     */
    static ArrayList<String> trackRecord;
    /**
     * Code of the chosen audio track, as mapped back from a dialog label: "und", the empty string,
     * or the track's own code.
     */
    String Language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_player);
        isLock = false;
        ishafScreen = true;
        isRecordingTracks=true;
        isplay = true;
        videoView = findViewById(R.id.videoView);
        // A fresh list here drops labels left by an earlier instance.
        trackRecord=new ArrayList<>();
        // The extra named "path" carries an index, not a path, and defaults to 0; it must be
        // within MainActivity.vedio, or the get below throws.
        positions = getIntent().getIntExtra("path",0);
        videoView.setVideoPath(MainActivity.vedio.get(positions).getPath());
        videoView.start();
        // Only registers the prepared listener, which reads progressBar and End when it fires, so
        // both must be found before the video is prepared.
        update();
        PlayOrPause = findViewById(R.id.playorpause);
        Next = findViewById(R.id.next);
        Perv = findViewById(R.id.perv);
        Lock = findViewById(R.id.lock);
        UnLocked = findViewById(R.id.unlocked);
        SizeBack = findViewById(R.id.sizeorback);
        Audio = findViewById(R.id.audio);
        Orientations = findViewById(R.id.orientation);
        Start = findViewById(R.id.start);
        End = findViewById(R.id.end);
        TextView textView = findViewById(R.id.textView21);
        // A tap shows the overlay again for five seconds; the hide is posted through this view so
        // that it runs on the UI thread.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relativeLayout.setVisibility(View.VISIBLE);
                try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(5000);
                            } catch (Exception e) {
                            }
                            textView.post(new Runnable() {
                                @Override
                                public void run() {
                                    relativeLayout.setVisibility(View.INVISIBLE);
                                }
                            });
                        }
                    }).start();
                } catch (Exception e) {
                }
            }
        });
        progressBar = findViewById(R.id.progressBar);
        LinearLayoutLock = findViewById(R.id.linearlayoutlock);
        LineraLayoutWLock = findViewById(R.id.lineralayoutwithoutlock);
        relativeLayout = findViewById(R.id.relative);
        Resartvideo();
        Hidden = findViewById(R.id.hiddenlenear);
        title = findViewById(R.id.title);
        title.setText(MainActivity.vedio.get(positions).getTitle());
        // The end of each video acts like Next, so playback loops to the first video after the
        // last.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                FunNext();
            }
        });
        Audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback stays paused while the dialog is open; picking a track restarts it, and
                // closing the dialog without a pick leaves it paused.
                if (videoView.isPlaying())
                {
                    videoView.pause();
                    FunAudioTrack();
                }
                else
                {
                    FunAudioTrack();
                }
            }
        });
        SizeBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ishafScreen)
                {
                    ishafScreen= false;
                    SizeBack.setImageResource(R.drawable.ic_fullscreen_exit_black_24dp);
                    FunFullScreen();
                }
                else
                {
                    ishafScreen=true;
                    SizeBack.setImageResource(R.drawable.ic_fullscreen_black_24dp);
                    FullBactToScreen();
                }
            }
        });

        Orientations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any request other than portrait, unspecified included, leads to portrait, so
                // only a portrait request switches to landscape.
                if (getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                {
                    setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                else
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // b is true only for user drags, so the poller's setProgress calls never seek; the
                // range is in milliseconds, so i goes straight to seekTo.
                if (b)
                {
                    videoView.seekTo(i);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        UnLocked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isLock = false;
                FunLock();
            }
        });
        // Lock and unlock only set isLock; FunLock turns it into which layout is visible.
        Lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    isLock = true;

                FunLock();
            }
        });
        Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FunNext();
            }
        });

        PlayOrPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FunPlayOrPause();
            }
        });

        Perv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FunPerv();
            }
        });
        // Starts at the windowed size, which matches ishafScreen being true.
        FullBactToScreen();
            collectTracks = new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                    // Collects once a video: a later info event of the same video adds nothing.
                    if (isRecordingTracks)
                    {
                    // collect the track languages; only the first undefined one is listed as "Default"
                    MediaPlayer.TrackInfo[] trackInfos=mediaPlayer.getTrackInfo();
                    Boolean isDefault= true;
                    // For track languages und, und, eng and empty, the list becomes Default, eng,
                    // English.
                    for (int p=0;p<trackInfos.length;p++)
                    {
                        String lan=trackInfos[p].getLanguage();
                        // FunAudioTrack undoes this mapping, so a label changed here must change
                        // there as well.
                        if (lan.equals("und"))
                        {
                            if (isDefault)
                            {
                                trackRecord.add("Default");
                            }
                            isDefault = false;
                        }
                        else if (lan.equals(""))
                        {
                            trackRecord.add("English");
                        }
                        else
                        {
                            trackRecord.add(lan);
                        }
                    }
                    isRecordingTracks = false;
                    }
                    return true;
                }
            };
            // Until a track is chosen, every info event goes to collectTracks alone.
            videoView.setOnInfoListener(collectTracks);
    }
    /**
     * Pausing leaves isplay as it is, so the poller keeps posting the same position while paused.
     */
    public void FunPlayOrPause() {
        if (videoView.isPlaying()) {
            videoView.pause();
            PlayOrPause.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        } else {
            isplay = true;
            videoView.start();
            PlayOrPause.setImageResource(R.drawable.ic_pause_black_24dp);
        }
    }

    /**
     * Moves to the next index, or from the last index to 0. With three videos, index 2 goes to 0.
     * The track list is cleared and collection is turned on before the new path loads, so the
     * dialog shows only the new video's tracks once its first info event arrives.
     */
    public void FunNext()
    {
        if (positions != MainActivity.vedio.size() - 1) {
            positions++;
            isRecordingTracks = true;
            trackRecord.clear();
            // Stopping first releases the current player; the new prepare then resets the seek bar
            // range and starts a fresh poller.
            videoView.stopPlayback();

            videoView.setVideoPath(MainActivity.vedio.get(positions).getPath());
            title.setText(MainActivity.vedio.get(positions).getTitle());
            videoView.start();

        } else {
            positions =0;
            isRecordingTracks = true;
            trackRecord.clear();
            videoView.stopPlayback();
            videoView.setVideoPath(MainActivity.vedio.get(positions).getPath());
            title.setText(MainActivity.vedio.get(positions).getTitle());
            videoView.start();
        }
        // Shows the overlay again so that the new title can be seen.
        Resartvideo();
    }
    /**
     * Mirrors FunNext: index 0 goes to the last one, e.g. 0 to 2 with three videos; with an empty
     * list the last index is -1 and the get throws.
     */
    public void FunPerv()
    {
        if (positions != 0) {
            positions--;
            isRecordingTracks = true;
            trackRecord.clear();
            videoView.stopPlayback();

            videoView.setVideoPath(MainActivity.vedio.get(positions).getPath());
            title.setText(MainActivity.vedio.get(positions).getTitle());
            videoView.start();

        } else {
            positions =MainActivity.vedio.size()-1;
            isRecordingTracks = true;
            trackRecord.clear();
            videoView.stopPlayback();
            videoView.setVideoPath(MainActivity.vedio.get(positions).getPath());
            title.setText(MainActivity.vedio.get(positions).getTitle());
            videoView.start();
        }
        Resartvideo();
    }

    /**
     * Exactly one of the two layouts is visible; the other is INVISIBLE, so it still takes up its
     * space.
     */
    public void FunLock()
    {
        if (isLock)
        {
            LinearLayoutLock.setVisibility(View.VISIBLE);
            LineraLayoutWLock.setVisibility(View.INVISIBLE);
        }
        else if (!isLock)
        {
            LinearLayoutLock.setVisibility(View.INVISIBLE);
            LineraLayoutWLock.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Next and previous reuse the same VideoView, so this listener fires on every video's prepare,
     * not only the first.
     */
    public void update()
    {
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mediaPlayer) {
                    // The range is in milliseconds, the same unit as getCurrentPosition and
                    // seekTo.
                    progressBar.setMax(mediaPlayer.getDuration());
                    // For 3725000 ms: 3725 s, h = 1, m = 62 - 60 = 2, s = 3725 - 3600 - 120 = 5,
                    // shown as 1:02:05.
                    int totalSeconds= mediaPlayer.getDuration()/1000;
                    int h= totalSeconds / 3600;
                    int m=(totalSeconds / 60) - (h*60);
                    int s=(totalSeconds - (h * 3600) - (m*60));
                    // Under an hour only minutes and seconds show, e.g. 125 s as 02:05; the hour
                    // is never zero-padded.
                    if (h <=0)
                    {
                        End.setText(String.format("%02d:%02d",m,s));
                    }
                    else if (h >0)
                    {
                        End.setText(String.format("%d:%02d:%02d", h,m,s));
                    }
                    // Polls every 100 ms until isplay turns false or a later prepare starts its
                    // own loop; each update goes through Start.post so that it runs on the UI thread.
                    poller = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (isplay && poller == Thread.currentThread())
                            {
                                Start.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Any exception while reading the player or setting views
                                        // is swallowed, so a failed update just skips that tick.
                                        try {
                                            int totalSeconds= mediaPlayer.getCurrentPosition()/1000;
                                            int h= totalSeconds / 3600;
                                            int m=(totalSeconds / 60) - (h*60);
                                            int s=(totalSeconds - (h * 3600) - (m*60));
                                            if (h <=0)
                                            {
                                                Start.setText(String.format("%02d:%02d",m,s));
                                            }
                                            else if (h >0)
                                            {
                                                Start.setText(String.format("%d:%02d:%02d", h,m,s));
                                            }
                                            progressBar.setProgress(mediaPlayer.getCurrentPosition());
                                        }catch (Exception e){}
                                    }
                                });
                                try {
                                    // The 100 ms sleep sets how often the time label and seek bar
                                    // move.
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    poller.start();
                }
            });
    }

        public void FunFullScreen()
        {
            // In either orientation the video gets the full display width and height, and the left
            // margin is cleared.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) { // video player portrait full-screen
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                params.width = dm.widthPixels;
                params.height = dm.heightPixels;
                params.leftMargin = 0;
                videoView.setLayoutParams(params);
            } else { // video player landscape full-screen
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                params.width = dm.widthPixels;
                params.height = dm.heightPixels;
                params.leftMargin = 0;
                videoView.setLayoutParams(params);
            }
    }
    /**
     * Windowed size: full display width, a height of 350 dp turned into pixels by the density (700
     * px at density 2.0), and side margins of 40 raw pixels that are not scaled.
     */
    public void FullBactToScreen()
    {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        params.width = dm.widthPixels;
        params.height = (int) (350 * dm.density);
        params.leftMargin = 40;
        params.rightMargin = 40;
        videoView.setLayoutParams(params);
    }

    /**
     * The adapter reads trackRecord directly, so if no info event has filled it yet, the dialog
     * shows an empty list.
     */
    public void FunAudioTrack()
    {
        final AlertDialog.Builder builder= new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View layout =inflater.inflate(R.layout.track_select, null);

        ListView listView=layout.findViewById(R.id.listview12);
        ArrayAdapter arrayAdapter= new ArrayAdapter(MyPlayerActivity.this, android.R.layout.simple_list_item_1,trackRecord);
        listView.setAdapter(arrayAdapter);

        builder.setView(layout);
        final AlertDialog alertDialog=builder.create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Turns the label back into the language code it came from.
                if (trackRecord.get(i).equals("Default"))
                {
                    Language= "und";

                }
                else if (trackRecord.get(i).equals("English"))
                {
                    Language="";
                }
                else
                {
                    Language = trackRecord.get(i);
                }

                alertDialog.dismiss();
                videoView.start();
                // This replaces the listener set in onCreate but hands each event on to it, so a
                // later video's tracks are still collected. The chosen track is applied on the next
                // info event, not immediately.
                videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                        collectTracks.onInfo(mediaPlayer, i, i1);
                        MediaPlayer.TrackInfo[] trackInfos=mediaPlayer.getTrackInfo();
                        for (int p=0;p<trackInfos.length;p++)
                        {

                                // Labels are not tied to track indexes, so the pick is matched by
                                // language against audio tracks only.
                                if (trackInfos[p].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO)
                                {
                                    if (trackInfos[p].getLanguage().equals(Language))
                                    {
                                        Toast.makeText(MyPlayerActivity.this, String.valueOf(trackInfos[p].getTrackType()), Toast.LENGTH_SHORT).show();
                                        Toast.makeText(MyPlayerActivity.this, String.valueOf(trackInfos[p].getLanguage()), Toast.LENGTH_SHORT).show();

                                        // Only the first audio track with that language is
                                        // selected; the break skips any later ones.
                                        mediaPlayer.selectTrack(p);

                                break;
                                }
                            }
                    }
                        // The selection and both toasts repeat on every info event after the pick.
                        return true;
                    }
                });
            }
        });
        alertDialog.show();
    }
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // With isplay false, the poller loop ends on its next check.
        isplay=false;
        videoView.stopPlayback();
        // From here on videoView is null, so nothing else may use it.
        videoView=null;
        finish();
    }
    /**
     * Shows the overlay, then a background thread waits ten seconds and posts the hide through the
     * title view so that it runs on the UI thread; each call from onCreate, FunNext or FunPerv
     * starts its own timer.
     */
    public void Resartvideo()
        {
            relativeLayout.setVisibility(View.VISIBLE);
            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(10000);
                        } catch (Exception e) {
                        }
                        title.post(new Runnable() {
                            @Override
                            public void run() {
                                relativeLayout.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                }).start();
            } catch (Exception e) {
            }
        }
}
