package com.mivetro.video.playvideo;

/** What the video screen tells its caller. */
public interface VideoActivityListener {
    void tapCloseView();

    void finishedPlaying();

    void errorPlayVideo();

    void videoActivityForceDestroyed();
}
