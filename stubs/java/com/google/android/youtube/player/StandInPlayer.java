// Stand-in for the YouTube Android Player API: a player that plays no picture, only a position that runs on
// SystemClock while playing. The video's length comes from the system property youtube.durationMillis
// (10 minutes by default). Each call is logged under the tag YouTubePlayer. A released player refuses
// every call but release with an IllegalStateException.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

class StandInPlayer implements YouTubePlayer {
    static final String TAG = "YouTubePlayer";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerStateChangeListener listener;
    private int duration;
    private int position;
    private long playingSince = -1;
    private boolean started;
    private boolean released;

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadVideo(final String videoId) {
        Log.i(TAG, "loadVideo " + videoId);
        checkNotReleased();
        duration = Integer.getInteger("youtube.durationMillis", 10 * 60 * 1000);
        position = 0;
        // Loading leaves this player paused, whereas the library's `loadVideo` starts playback on
        // its own (unlike its `cueVideo`).
        playingSince = -1;
        started = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoading();
                listener.onLoaded(videoId);
            }
        });
    }

    @Override
    public void play() {
        Log.i(TAG, "play");
        checkNotReleased();
        if (playingSince >= 0) {
            return;
        }
        playingSince = SystemClock.uptimeMillis();
        if (!started) {
            started = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onVideoStarted();
                }
            });
        }
    }

    @Override
    public void pause() {
        checkNotReleased();
        position = getCurrentTimeMillis();
        playingSince = -1;
        Log.i(TAG, "pause at " + position);
    }

    @Override
    public void seekToMillis(int millis) {
        Log.i(TAG, "seekToMillis " + millis);
        checkNotReleased();
        position = Math.max(0, Math.min(millis, duration));
        if (playingSince >= 0) {
            playingSince = SystemClock.uptimeMillis();
        }
    }

    @Override
    public int getCurrentTimeMillis() {
        checkNotReleased();
        if (playingSince < 0) {
            return position;
        }
        // The position stops at the duration, but `onVideoEnded` is never sent, unlike the
        // library's player.
        return (int) Math.min(duration, position + SystemClock.uptimeMillis() - playingSince);
    }

    @Override
    public int getDurationMillis() {
        return duration;
    }

    @Override
    public void release() {
        Log.i(TAG, "release");
        released = true;
        handler.removeCallbacksAndMessages(null);
    }

    private void checkNotReleased() {
        if (released) {
            throw new IllegalStateException("The player was released");
        }
    }
}
