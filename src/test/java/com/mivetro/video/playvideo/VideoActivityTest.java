/*
 * Drives the video screen under Robolectric with its MediaPlayer shadow. setUp caches both sound
 * icons and registers an 8000 ms intro.mp4 whose bytes are never read. start opens the screen the
 * way its caller does, play advances the main looper's clock so playback and screen updates run,
 * and touch sends real touch events through the window, so hit testing and visibility count. The
 * listener's calls are collected in answers, and private fields are read by reflection.
 */
package com.mivetro.video.playvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mivetro.constants.Constants;
import com.mivetro.utilities.Configuration;
import com.mivetro.utilities.resources.ResourceManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoActivityTest {
    /**
     * The allowed gap between the timer bar and the player's position, one more than
     * VideoActivity.UpdateUITime.
     */
    private static final int UpdateUITimeSlack = VideoActivity.UpdateUITime + 1;
    private final List<String> answers = new ArrayList<>();
    private ShadowMediaPlayer.MediaInfo video;
    private ActivityController<VideoActivity> controller;
    private VideoActivity activity;

    @Before
    public void setUp() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        ResourceManager.init(app);
        for (String icon : new String[] {"on", "off"})
            Files.copy(Path.of("examples/video/sound_" + icon + ".png"), Path.of(ResourceManager.getInstance().pathToFile("sound_" + icon + ".png")));
        Configuration.getInstance().setSoundOnButtonURL("https://cdn.example/sound_on.png");
        Configuration.getInstance().setSoundOffButtonURL("https://cdn.example/sound_off.png");
        // Kept so that a test can schedule an error on this same media info before starting.
        video = new ShadowMediaPlayer.MediaInfo(8000, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ResourceManager.getInstance().pathToFile("intro.mp4")), video);
    }

    private void start(int allowSkipAfter) {
        controller = Robolectric.buildActivity(VideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra(Constants.FileName, "intro.mp4"));
        activity = controller.get();
        activity.setListener(new VideoActivityListener() {
            public void tapCloseView() { answers.add("tapCloseView"); }
            public void finishedPlaying() { answers.add("finishedPlaying"); }
            public void errorPlayVideo() { answers.add("errorPlayVideo"); }
            public void videoActivityForceDestroyed() { answers.add("videoActivityForceDestroyed"); }
        });
        // Listener and skip time are set before setup, so they are in place when onCreate runs.
        activity.setAllowSkipAfter(allowSkipAfter);
        controller.setup();
        // Idling lets the asynchronous prepare finish, so playback has begun when start returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger down and up at the middle of the part of the view that shows on the screen. */
    private void touch(View view) {
        Rect shown = new Rect();
        // Fails if the view is hidden or off screen, where a tap could not reach it.
        assertTrue(view.getGlobalVisibleRect(shown));
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, shown.exactCenterX(), shown.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playbackMovesTheTimerAndTheSkipCountdownAndTheControlsHide() {
        start(3);
        // The max is the duration in ms; 3 s to the skip shows as "3" at time 0, and the controls
        // start shown.
        assertEquals(8000, activity.timerButton.getMax());
        assertEquals("3", activity.skipButton.getText().toString());
        assertTrue(activity.showButtons);

        play(1000);
        int played = ((com.mivetro.video.playvideo.view.VideoView) ReflectionHelpers.getField(activity, "videoView")).getCurrentPosition();
        assertTrue(played >= 1000);
        // E.g. 1003 ms played: progress near 6997, within the tolerance.
        assertEquals(8000 - played, activity.timerButton.getProgress(), UpdateUITimeSlack);
        assertEquals("2", activity.skipButton.getText().toString());
        // At 3.5 s the countdown has reached Skip and the controls have hidden by themselves.
        play(2500);
        assertFalse(activity.showButtons);
        assertEquals("Skip", activity.skipButton.getText().toString());

        touch(activity.fullScreenButton);
        assertTrue(activity.showButtons);
        touch(activity.fullScreenButton);
        assertFalse(activity.showButtons);
    }

    @Test
    public void skipAndBackCloseOnlyOnceTheSkipIsReady() {
        start(3);
        play(2500);
        // At 2.5 s the skip isn't ready, so the tap and back are ignored, but the tap keeps the
        // controls up past 5 s.
        touch(activity.skipButton);
        activity.onBackPressed();
        play(2500);
        assertTrue("a tap before ready delays the hide", activity.showButtons);
        assertTrue(answers.isEmpty());

        // Ready now: both the tap and back close the screen, so the listener hears tapCloseView
        // twice.
        touch(activity.skipButton);
        activity.onBackPressed();
        assertEquals(List.of("tapCloseView", "tapCloseView"), answers);
    }

    @Test
    public void afterLeavingAndComingBackTheCountdownGoesOnAndBackCloses() {
        start(3);
        play(1000);
        // Leaving at 1 s and coming back keeps the countdown; 2.5 s more reaches 3.5 s, past the 3
        // s skip time.
        controller.pause().stop();
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        play(2500);
        assertEquals("Skip", activity.skipButton.getText().toString());
        activity.onBackPressed();
        assertEquals(List.of("tapCloseView"), answers);
    }

    @Test
    public void soundButtonTogglesTheSoundAndItsIcon() {
        start(3);
        MediaPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "videoView"), "mediaPlayer");
        File off = new File(ResourceManager.getInstance().pathToFile("sound_off.png"));
        // Sound starts off: the button shows the cached off icon, stored under the URL's last path
        // segment.
        assertEquals(Uri.fromFile(off), ReflectionHelpers.getField(activity.soundButton, "mUri"));

        touch(activity.soundButton);
        // A tap turns the sound on at full volume and shows the on icon, and the controls stay up.
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0);
        assertEquals(Uri.fromFile(new File(ResourceManager.getInstance().pathToFile("sound_on.png"))), ReflectionHelpers.getField(activity.soundButton, "mUri"));
        assertTrue("the controls stay", activity.showButtons);
        touch(activity.soundButton);
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0);
    }

    @Test
    public void theListenerHearsHowPlaybackEnds() {
        start(3);
        // 9 s runs past the 8 s video, so finishedPlaying comes first and the teardown adds no
        // call.
        play(9000);
        controller.pause().stop().destroy();
        assertEquals(List.of("finishedPlaying"), answers);

        answers.clear();
        // The error at 1 s falls within the 1.5 s played; again, the teardown adds no call.
        video.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        start(3);
        play(1500);
        controller.pause().stop().destroy();
        assertEquals(List.of("errorPlayVideo"), answers);

        answers.clear();
        start(3);
        controller.pause().stop().destroy();
        assertEquals(List.of("videoActivityForceDestroyed"), answers);
    }

    @Test
    public void aHiddenSkipButtonIsShownReady5sAfterThePlaybackShouldHaveEnded() {
        // −1 means no skip time: the button starts invisible and back does nothing.
        start(-1);
        assertEquals(View.INVISIBLE, activity.skipButton.getVisibility());
        activity.onBackPressed();
        // At 12.4 s, 4.4 s past the 8 s end, the button is still hidden; at 13.4 s it shows,
        // ready.
        play(12_400);
        assertEquals(View.INVISIBLE, activity.skipButton.getVisibility());

        play(1000);
        assertEquals(View.VISIBLE, activity.skipButton.getVisibility());
        assertTrue(activity.skipButton.isReady());
        activity.onBackPressed();
        // finishedPlaying came at the end of the video; only the back press after the button
        // showed closes the screen.
        assertEquals(List.of("finishedPlaying", "tapCloseView"), answers);
    }
}
