/*
 * Plays one YouTube video whose id arrives in the "VID" intent extra. If the extra contains
 * "youtube.com", the value is passed to the VideoView activity and this screen closes without
 * animation. Otherwise the player fragment is initialized, and on its first success the video is
 * loaded, fullscreen is tied to landscape, and playback restarts when it stops near the end. A
 * user-recoverable initialization failure shows a dialog, and its result triggers another
 * initialization through onActivityResult.
 */
package org.renberix.video;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.android.youtube.player.YouTubePlayerView;

import org.renberix.R;
import org.renberix.events.VideoView;

public class Youtube_Player_Activity extends AppCompatActivity implements
        YouTubePlayer.OnInitializedListener {
    public static final String Key_IsPlaying = "IsPlaying";
    YouTubePlayer mPlayer;
    YouTubePlayerFragment myYouTubePlayerFragment;
    String sVideoID = "";
    int RECOVERY_REQUEST = 7;

    int currentPlay = 0;
    long lastChangedTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtube_player_activity);
        myYouTubePlayerFragment = (YouTubePlayerFragment) getFragmentManager()
                .findFragmentById(R.id.youtubeplayerfragment);
        try {
            // Concatenating with "" turns a missing extra into the text "null", which the next
            // check clears to an empty id.
            sVideoID = "" + getIntent().getStringExtra("VID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sVideoID.toLowerCase().equals("null"))
            sVideoID = "";
        if (sVideoID.toLowerCase().contains("youtube.com")) {
            Intent intent = new Intent(Youtube_Player_Activity.this, VideoView.class);
            intent.putExtra("VID", sVideoID);
            startActivity(intent);
            // Calling overridePendingTransition(0, 0) right after finish suppresses the closing
            // animation, so the handoff to VideoView shows no transition.
            finish();
            overridePendingTransition(0, 0);
        } else {
            myYouTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", this);
            currentPlay = 0;
        }
        Log.e("sVideoID", "+=" + sVideoID);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player, boolean wasRestored) {
        // On a restored player, mPlayer is not assigned here and no listeners are attached.
        if (!wasRestored) {
            this.mPlayer = player;
            callPlay(sVideoID);
            // The player rotates the screen when fullscreen is toggled and enters fullscreen
            // whenever the device is in landscape.
            mPlayer.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION | YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE);
            mPlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                @Override
                public void onFullscreen(boolean b) {
                    // Playback resumes on every fullscreen change, both entering and leaving.
                    mPlayer.play();
                }
            });

            player.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                @Override
                public void onPlaying() {
                    Log.e("onPlaying", "onPlaying");
                }

                @Override
                public void onPaused() {
                    Log.e("onPaused", "onPaused");
                }

                @Override
                public void onStopped() {
                    // A stop within 100 ms of the duration counts as reaching the end. The zero
                    // checks rule out the moment before the video loads, when both values are 0
                    // and 0 >= 0 - 100 would otherwise pass.
                    if (mPlayer.getCurrentTimeMillis() >= mPlayer.getDurationMillis() - 100 &&
                            mPlayer.getCurrentTimeMillis() != 0 && mPlayer.getDurationMillis() != 0) {
                        long currentChangeTime = System.currentTimeMillis();
                        long diff = currentChangeTime - lastChangedTime;
                        Log.e("mC 2", "-" + diff);
                        // This debounces repeated stop events. For example, with stops at 1000 and
                        // 1200 ms, the diff is 200, so the second stop does not restart the video.
                        // The first stop compares against 0, so it always passes.
                        if (diff > 300) {
                            currentPlay++;
                            callPlay(sVideoID);
                        }
                    }
                    // Updated on every stop, including stops away from the end, so any stop within
                    // 300 ms of an earlier one blocks a restart.
                    lastChangedTime = System.currentTimeMillis();
                }

                @Override
                public void onBuffering(boolean b) {
                    Log.e("onBuffering", "onBuffering");
                }

                @Override
                public void onSeekTo(int i) {
                    Log.e("onSeekTo", "-" + i);
                }
            });
        } else {
            Log.e("wasRestored", "true");
        }
    }

    /**
     * Requires mPlayer to be set by onInitializationSuccess first; the id is loaded and playback
     * is started immediately.
     */
    public void callPlay(String sVID) {
        mPlayer.loadVideo(sVID);
        mPlayer.play();
    }


    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            // The request code lets onActivityResult recognise the dialog's result and initialize
            // again.
            errorReason.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            String errorMessage = String.format("Player Error", errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RECOVERY_REQUEST) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return (YouTubePlayerView) findViewById(R.id.youtubeplayerfragment);
    }

}
