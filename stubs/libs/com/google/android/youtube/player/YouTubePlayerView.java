// Stand-in for the YouTube Android Player API (not served by any registry): a dark box with the text
// "Video" and, once one is loaded, the video id. initialize reports success with a player that plays
// nothing: loading a video counts as playing it, and the PlaybackEventListener hears onPlaying, and
// onStopped when another video is loaded or the view goes away. Position and duration stay 0.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private final TextView text;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Player player;

    public YouTubePlayerView(Context context) {
        super(context);
        setBackgroundColor(0xFF202020);
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setText("Video");
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The developer key is ignored here and success is always reported; the real YouTube player
     * view hands the key to the YouTube service, where initialization can fail.
     */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        initialize(this, listener);
    }

    void initialize(final YouTubePlayer.Provider provider, final YouTubePlayer.OnInitializedListener listener) {
        if (player == null) {
            player = new Player();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(provider, player, false);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (player != null) {
            player.stop();
        }
    }

    private class Player implements YouTubePlayer {
        private PlaybackEventListener playbackEventListener;
        private OnFullscreenListener onFullscreenListener;
        private int fullscreenControlFlags;
        private boolean playing;

        @Override
        public void loadVideo(String videoId) {
            stop();
            text.setText("Video\n" + videoId);
            play();
        }

        @Override
        public void play() {
            if (playing) {
                return;
            }
            playing = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (playbackEventListener != null) {
                        playbackEventListener.onPlaying();
                    }
                }
            });
        }

        void stop() {
            if (!playing) {
                return;
            }
            playing = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (playbackEventListener != null) {
                        playbackEventListener.onStopped();
                    }
                }
            });
        }

        /**
         * These flags are kept but never read here, and the fullscreen listener set below is never
         * called; the real player applies the flags to how it enters and leaves fullscreen and
         * reports those changes to the listener.
         */
        @Override
        public void setFullscreenControlFlags(int flags) {
            fullscreenControlFlags = flags;
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            onFullscreenListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackEventListener = listener;
        }

        @Override
        public int getCurrentTimeMillis() {
            return 0;
        }

        @Override
        public int getDurationMillis() {
            return 0;
        }
    }
}
