/*
 * VideoView reports playback being prepared, completed or failed through these callbacks.
 */
package com.mivetro.video.playvideo.view;

public interface VideoStatusListener {
    void prepared();

    void complete();

    void error();
}
