/*
 * Plays a video from the url extra full screen in a VideoView with playback controls, and keeps
 * its place across a configuration change. onCreate fixes the orientation from the orientation
 * extra ("L" landscape, "P" portrait, anything else landscape) and then calls initPlayer.
 * onSaveInstanceState stores the current position under "Position", and onRestoreInstanceState
 * reads it back. The prepared listener then seeks to that position, starting playback only from 0.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.mivenex.cheshirefarm.R;

import unnamed.AppUtils;

public class VideoPlayback extends Activity {
    private VideoView videoView;
    private ProgressBar progressBar;
    private MediaController mediaController;
    /**
     * Milliseconds to resume from; 0 means a fresh start, which plays automatically.
     */
    private int playbackPosition = 0;
    private String url = "";
    private String orientation = "";
    /**
     * Reuses any existing controller, points the view at the url and waits for preparation; a
     * failure to set the source is only logged.
     */
    public void initPlayer() {
        if (mediaController == null) {
            mediaController = new MediaController(VideoPlayback.this);
        }
        videoView = (VideoView) findViewById(R.id.video_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        try {
            videoView.setMediaController(mediaController);
            videoView.setVideoURI(Uri.parse(url));
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
        videoView.requestFocus();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                progressBar.setVisibility(View.GONE);
                videoView.seekTo(playbackPosition);
                // A restored position pauses instead of playing; for example, after rotating at
                // 42000 ms the video waits at 42 s until the user presses play.
                if (playbackPosition == 0)
                    videoView.start();
                else
                    videoView.pause();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        orientation = getIntent().getStringExtra("orientation");
        url = getIntent().getStringExtra("url");
        if (orientation != null && orientation.equalsIgnoreCase("L"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else if (orientation != null && orientation.equalsIgnoreCase("P"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_playback);
        if (AppUtils.checkAppState(this)) {
            initPlayer();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so videoView is already bound when the app state check passed; the
        // prepared listener seeks to this position again once the video is ready.
        playbackPosition = savedInstanceState.getInt("Position");
        videoView.seekTo(playbackPosition);
    }

    // When you change direction of phone, this method will be called.
    // It stores the state of video (Current position)
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("Position", videoView.getCurrentPosition());
        videoView.pause();
    }
}
