/*
 * Wraps one MediaPlayer behind a SurfaceView. setVideoPath starts an asynchronous prepare, and the
 * prepared callback marks the player ready, starts it if resume came first, and tells the
 * listener. resume and pause record whether to play in playWhenReady, so calls made before
 * preparation take effect once it ends. The surface callbacks attach and detach the display, and
 * detaching the view releases the player. The listener must be set before preparation ends,
 * because each player callback calls it without a null check.
 */
package com.mivetro.video.playvideo.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/** Plays a video file with Android's MediaPlayer, and tells its listener how playback goes. */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback {
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private VideoStatusListener listener;
    /**
     * start, pause and the time getters check this, so the player is never used before preparation
     * ends; until then position and duration read as 0.
     */
    private boolean prepared;
    private boolean playWhenReady;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        mediaPlayer.setOnPreparedListener(player -> {
            prepared = true;
            if (playWhenReady)
                player.start();
            listener.prepared();
        });
        mediaPlayer.setOnCompletionListener(player -> listener.complete());
        mediaPlayer.setOnErrorListener((player, what, extra) -> {
            listener.error();
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
    }

    public void setListener(VideoStatusListener listener) {
        this.listener = listener;
    }

    public void setVideoPath(String path) throws IOException {
        mediaPlayer.setDataSource(path);
        mediaPlayer.prepareAsync();
    }

    public void setSoundOn(boolean soundOn) {
        mediaPlayer.setVolume(soundOn ? 1 : 0, soundOn ? 1 : 0);
    }

    /** An already prepared player plays again and tells its listener prepared() once more. */
    public void resume() {
        playWhenReady = true;
        if (prepared) {
            mediaPlayer.start();
            listener.prepared();
        }
    }

    public void pause() {
        playWhenReady = false;
        if (prepared)
            mediaPlayer.pause();
    }

    /** Milliseconds played. */
    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /** Milliseconds in all. */
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    /** Seconds left. */
    public float getLeftTime() {
        // E.g. 8000 ms in all and 3000 played give 5.0 s; before preparation, 0 − 0 gives 0.
        return (getDuration() - getCurrentPosition()) / 1000.f;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mediaPlayer.setDisplay(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mediaPlayer.release();
    }
}
