package com.mivetro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Counts down to the time, in seconds of playback, after which the video may be skipped; then it
 * is ready and says so. A negative time never becomes ready.
 */
public class SkipButton extends Button {
    private float duration;
    private float currentTime;

    public SkipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        update();
    }

    public void setDuration(float seconds) {
        duration = seconds;
        update();
    }

    public void setCurrentTime(float seconds) {
        currentTime = seconds;
        update();
    }

    public boolean isReady() {
        return duration >= 0 && currentTime >= duration;
    }

    private void update() {
        setText(isReady() ? "Skip" : String.valueOf((int) Math.ceil(duration - currentTime)));
    }
}
