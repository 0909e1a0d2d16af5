/*
 * Shows the playback time left as a horizontal bar: setDuration fills it to the video's length in
 * milliseconds, and each setCurrentTime shrinks it by the time played.
 */
package com.mivetro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The time left of the video, in milliseconds of its duration. */
public class TimerProgressBar extends ProgressBar {
    public TimerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void setDuration(float seconds) {
        setMax((int) (seconds * 1000));
        setProgress(getMax());
    }

    public void setCurrentTime(float seconds) {
        // Clamped at 0, so 9 s played of an 8 s video leaves an empty bar.
        setProgress(Math.max(0, getMax() - (int) (seconds * 1000)));
    }
}
