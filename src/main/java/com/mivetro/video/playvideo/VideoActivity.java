/*
 * Full-screen playback screen: it reads a file name from its launching intent, plays that file in
 * a VideoView and reports skip, completion, error and forced-close outcomes to a
 * VideoActivityListener. Lifecycle callbacks delegate to create, resume and pause, and the video
 * view calls back into prepared, complete and error. Once the video is prepared, a main-thread
 * ticker pushes the playback time into the timer and skip buttons every 30 ms, and a one-shot
 * fallback can reveal the close control if playback runs well past its remaining time. The top
 * container and sound button slide in and out over 300 ms and hide again 3 s after being shown.
 * skipOrFinishPlaying records whether the screen ended through a normal path, so onDestroy can
 * tell a forced close apart.
 */
package com.mivetro.video.playvideo;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;

import com.mivetro.R;
import com.mivetro.constants.Constants;
import com.mivetro.profiling.Profiling;
import com.mivetro.profiling.utilities.LogProfiling;
import com.mivetro.ui.SkipButton;
import com.mivetro.ui.TimerProgressBar;
import com.mivetro.utilities.BaseActivity;
import com.mivetro.utilities.Configuration;
import com.mivetro.utilities.Log;
import com.mivetro.utilities.resources.ResourceManager;
import com.mivetro.video.playvideo.view.VideoStatusListener;
import com.mivetro.video.playvideo.view.VideoView;

import java.io.File;

public class VideoActivity extends BaseActivity implements VideoStatusListener, View.OnClickListener {
    /**
     * Milliseconds until shown controls slide away; used as the postDelayed delay in delayHideUI.
     */
    protected static final int HideUIDelayTime = 3000;
    /**
     * Length in milliseconds of both the show and the hide slide animations.
     */
    protected static final int AnimateUITime = 300;
    /**
     * Interval in milliseconds of the repeating playback-time ticker started in videoReady.
     */
    protected static final int UpdateUITime = 30;

    /**
     * Carries only the repeating time-update ticker, so removeCallbacksAndMessages(null) on it
     * stops the ticker without touching pending hide or close-fallback tasks.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the pending auto-hide tasks posted by delayHideUI; clearing it cancels every queued
     * hide at once.
     */
    protected Handler handlerHideUI = new Handler(Looper.getMainLooper());
    protected Handler handlerShowClose = new Handler(Looper.getMainLooper());
    /**
     * Non-null while a close-fallback task is queued; videoReady posts a new one only when this is
     * null, and pause resets it so the next prepared callback re-arms it.
     */
    protected Runnable runnableShowClose;
    private String fileName;
    protected boolean soundOn;
    /**
     * Becomes true after the first videoReady, so later prepared callbacks do not replay the show
     * animation.
     */
    private boolean videoReadyBefore;

    protected TimerProgressBar timerButton;
    protected SkipButton skipButton;
    protected ImageButton soundButton;

    private VideoView videoView;
    private VideoActivityListener listener;

    protected Button fullScreenButton;
    protected View topContainer;

    protected ValueAnimator animatorShow;
    protected ValueAnimator animatorHide;
    /**
     * True while the controls are shown or sliding in; switchShowUI uses it to pick the next
     * direction.
     */
    protected boolean showButtons;
    /**
     * Set only by the close fallback; afterwards back presses close the screen even if the skip
     * button reports not ready.
     */
    protected boolean allowPressBack;
    /**
     * Set before each normal exit reaches the listener, so onDestroy does not also report a forced
     * destroy.
     */
    protected boolean skipOrFinishPlaying;
    /**
     * Seconds-before-skip value handed to the skip button; defaults to 0, and a negative value
     * makes videoReady hide the skip button.
     */
    private int allowSkipAfter;

    public VideoActivityListener getListener() {
        return listener;
    }

    public void setListener(VideoActivityListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the flag first, because both setVolumeLevel and validateSoundButton read the field
     * rather than an argument. Called before create, it only sets the field, which create later
     * passes to the video view.
     */
    public void setSoundOn(boolean soundOn) {
        try {
            this.soundOn = soundOn;
            setVolumeLevel(this.soundOn ? 1 : 0);
            validateSoundButton();
        } catch (Exception e) {
            Profiling.sendEvent("Error", "VideoActivity", "setSoundOn", e.getMessage());
        }
    }

    /**
     * Forwards the soundOn field to the video view. It does nothing until create has found the
     * view.
     */
    protected void setVolumeLevel(float level) {
        try {
            if (videoView != null) {
                videoView.setSoundOn(soundOn);
            }
        } catch (Exception e) {
            Profiling.sendEvent("Error", "VideoActivity", "setVolumeLevel", e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Keeps the display awake for as long as this window is visible, so the screen does not
        // dim during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        create();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pause();
    }

    /**
     * A destroy that did not come through skip, back, completion or error is reported to the
     * listener as forced.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (!skipOrFinishPlaying) {
                listener.videoActivityForceDestroyed();
            }
        } catch (Exception e) {
            Profiling.sendEvent("Error", "VideoActivity", "onDestroy", e.getMessage());
        }
    }

    /**
     * fullScreen has to run before setContentView, because Android rejects requestWindowFeature
     * once content has been set. The buttons are looked up before the video view is wired, so they
     * exist when its callbacks start arriving.
     */
    protected void create() {
        try {
            fileName = getIntent().getStringExtra(Constants.FileName);
            fullScreen();
            setContentView(R.layout.activity_video);
            setSkipButton();
            setRemainingButton();
            setSoundButton();
            fullScreenButton = findViewById(R.id.fullScreenButton);
            fullScreenButton.setOnClickListener(this);
            videoView = findViewById(R.id.videoView);
            videoView.setListener(this);
            videoView.setOnClickListener(this);
            // The intent extra is a file name; ResourceManager turns it into the local path that
            // is actually played.
            videoView.setVideoPath(ResourceManager.getInstance().pathToFile(fileName));
            videoView.setSoundOn(soundOn);
            topContainer = findViewById(R.id.topContainer);
        } catch (Exception e) {
            Profiling.sendEvent("Error", "VideoActivity", "create", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Resumes playback and slides the controls in again, which also restarts the auto-hide
     * countdown.
     */
    protected void resume() {
        try {
            if (videoView != null) videoView.resume();
            showButtons();
        } catch (Exception e) {
            Profiling.sendEvent("Error", "VideoActivity", "resume", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Cancels the close fallback and the time ticker so neither runs while the screen is in the
     * background. Pending auto-hide tasks on handlerHideUI are left queued.
     */
    protected void pause() {
        try {
            if (runnableShowClose != null) {
                handlerShowClose.removeCallbacks(runnableShowClose);
                runnableShowClose = null;
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            if (videoView != null) videoView.pause();
        } catch (Exception e) {
            Profiling.sendEvent("Error", "VideoActivity", "pause", e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void destroy() {
        try {
            releaseData();
            finish();
        } catch (Exception e) {
            Profiling.sendEvent("Error", "VideoActivity", "destroy", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Stops every queued task on all three handlers and cancels both slide animations, so no
     * callback touches views after finish.
     */
    protected void releaseData() {
        try {
            handler.removeCallbacksAndMessages(null);
            handlerHideUI.removeCallbacksAndMessages(null);
            handlerShowClose.removeCallbacksAndMessages(null);
            runnableShowClose = null;
            if (animatorShow != null) animatorShow.cancel();
            if (animatorHide != null) animatorHide.cancel();
        } catch (Exception e) {
            Log.log("[VideoActivity] Error set image for Close Button");
        }
    }

    protected void setSkipButton() {
        try {
            skipButton = findViewById(R.id.skipButton);
            skipButton.setOnClickListener(this);
            // Uses whatever allowSkipAfter holds at creation; videoReady applies the value again
            // once the video is prepared.
            skipButton.setDuration(allowSkipAfter);
        } catch (Exception e) {
            Profiling.sendEvent("Error", "VideoActivity", "setSkipButton", e.getMessage());
            Log.log("[VideoActivity] Error set image for Close Button");
        }
    }

    protected void setSoundButton() {
        try {
            soundButton = findViewById(R.id.soundButton);
            soundButton.setOnClickListener(this);
            validateSoundButton();
        } catch (Exception e) {
            Profiling.sendEvent("Error", "VideoActivity", "setSoundButton", e.getMessage());
        }
    }

    /**
     * Chooses the on or off icon URL from configuration by the current soundOn flag and loads the
     * locally stored copy of that URL into the button.
     */
    private void validateSoundButton() {
        try {
            if (soundButton == null) return;
            String urlIcon = soundOn ? Configuration.getInstance().getSoundOnButtonURL() : Configuration.getInstance().getSoundOffButtonURL();
            soundButton.setImageURI(Uri.fromFile(new File(ResourceManager.getInstance().pathToFileFromURL(urlIcon))));
        } catch (Exception e) {
            Profiling.sendEvent("Error", "VideoActivity", "validateSoundButton", e.getMessage());
        }
    }

    protected void setRemainingButton() {
        try {
            timerButton = findViewById(R.id.timerButton);
            timerButton.setOnClickListener(this);
        } catch (Exception e) {
            Log.log("[VideoActivity][setRemainingButton] Error = " + e.getLocalizedMessage());
        }
    }

    /**
     * Reads the playback position once and gives the same seconds value to both buttons, so they
     * stay in step on each tick.
     */
    protected void updateCurrentTimeUI() {
        try {
            float currentTime = getCurrentTime();
            if (timerButton != null) timerButton.setCurrentTime(currentTime);
            if (skipButton != null) skipButton.setCurrentTime(currentTime);
        } catch (Exception e) {
            Profiling.sendEvent("Error", "VideoActivity", "updateCurrentTimeUI", e.getMessage());
        }
    }

    protected void fullScreen() {
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The immersive flags exist only from KitKat on. Older versions get only the
            // FLAG_FULLSCREEN window flag set above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
            Profiling.sendEvent("Error", "VideoActivity", "fullScreen", e.getMessage());
            Log.log("[VideoActivity][fullScreen] Error make activity full screen.");
        }
    }

    /**
     * super.onBackPressed is never called, so back closes nothing by itself. It only asks the
     * listener to close when the fallback has allowed it or the skip button reports ready;
     * otherwise the press is ignored.
     */
    @Override
    public void onBackPressed() {
        try {
            boolean skipButtonVisible = skipButton != null && skipButton.isReady();
            if ((allowPressBack || skipButtonVisible) && listener != null) {
                skipOrFinishPlaying = true;
                listener.tapCloseView();
            }
        } catch (Exception e) {
            Profiling.sendEvent("Error", "VideoActivity", "onBackPressed", e.getMessage());
        }
    }

    /**
     * The immersive flags are reapplied each time the window regains focus, so the system bars
     * hide again after dialogs or notification pulls.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            } catch (Exception e) {
                Profiling.sendEvent("Error", "VideoActivity", "onWindowFocusChanged", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Converts milliseconds to seconds, e.g. a position of 4500 ms gives 4.5. Returns 0 before the
     * view exists.
     */
    protected float getCurrentTime() {
        return videoView == null ? 0 : videoView.getCurrentPosition() / 1000.f;
    }

    protected float getDuration() {
        return videoView == null ? 0 : videoView.getDuration() / 1000.f;
    }

    /**
     * Passes the view's value through unscaled, unlike getCurrentTime and getDuration; videoReady
     * multiplies it by 1000 to get a delay in milliseconds.
     */
    protected float getLeftTime() {
        return videoView == null ? 0 : videoView.getLeftTime();
    }

    /**
     * Runs on each prepared callback. It clears the ticker first so that repeated prepares never
     * stack several 30 ms loops.
     */
    protected void videoReady() {
        try {
            handler.removeCallbacksAndMessages(null);
            if (timerButton != null) {
                timerButton.setDuration(getDuration());
            }
            if (skipButton != null) {
                skipButton.setDuration(allowSkipAfter);
                // A negative allowSkipAfter hides the skip button; zero or more shows it.
                skipButton.setVisibility(allowSkipAfter < 0 ? View.INVISIBLE : View.VISIBLE);
            }
            updateCurrentTimeUI();
            // The task posts itself again after each run, so it repeats until pause, releaseData
            // or the next videoReady clears the handler.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateCurrentTimeUI();
                    handler.postDelayed(this, UpdateUITime);
                }
            }, UpdateUITime);
            // Only armed when none is pending, so a second prepare keeps the first deadline.
            if (runnableShowClose == null) {
                // Fallback: force the close button visible if playback stalls past the remaining time
                runnableShowClose = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.log("skipButton visibility = " + skipButton.getVisibility());
                            // The fallback acts only when the skip button is not visible, which
                            // videoReady causes with a negative allowSkipAfter.
                            if (skipButton != null && skipButton.getVisibility() != View.VISIBLE) {
                                Log.log("Show close button");
                                allowPressBack = true;
                                skipButton.setVisibility(View.VISIBLE);
                                // Zero skip duration and a current time one second past the video
                                // duration put the button at its end state; allowPressBack also
                                // opens the back-key path in onBackPressed.
                                skipButton.setDuration(0);
                                allowSkipAfter = 0;
                                skipButton.setCurrentTime(getDuration() + 1);
                                showButtons();
                            }
                        } catch (Exception e) {
                            Profiling.sendEvent("Error", "VideoActivity", "prepared|runnableShowClose", e.getMessage());
                            Log.log("[VideoActivity][runnableShowClose] Error show close button");
                        }
                    }
                };
                Log.log("left time = " + getLeftTime());
                // The delay is the remaining time scaled by 1000 plus 5000 ms, e.g. a left time of
                // 12.5 gives 12500 + 5000 = 17500 ms.
                handlerShowClose.postDelayed(runnableShowClose, (long) (getLeftTime() * 1000) + 5000L);
            }
            if (!videoReadyBefore) {
                showButtons();
            }
            videoReadyBefore = true;
        } catch (Exception e) {
            Profiling.sendEvent("Error", "VideoActivity", "prepared", e.getMessage());
            e.printStackTrace();
        }
    }

    protected void switchShowUI() {
        try {
            Log.log("switchShowUI");
            if (showButtons) hideButtons();
            else showButtons();
        } catch (Exception e) {
            Profiling.sendEvent("Error", "VideoActivity", "switchShowUI", e.getMessage());
        }
    }

    /**
     * Slides the top container to one padding below the top edge and the sound button to one
     * padding above the bottom edge, starting from wherever they are now. For example, with a
     * screen height of 1920, a button 100 high and a padding of 30 px, the button ends at Y 1920 −
     * 100 − 30 = 1790.
     */
    protected void showButtons() {
        try {
            if (!showButtons && animatorHide != null) {
                animatorHide.cancel();
            }
            showButtons = true;
            int heightScreen = getHeightScreen();
            float spaceBetween = Constants.UIPadding * getResources().getDisplayMetrics().density;
            final float topStartY = topContainer.getY();
            // Chosen so that topStartY + diffTopY equals spaceBetween when the animated fraction
            // reaches 1.
            final float diffTopY = -topContainer.getY() + spaceBetween;
            final float bottomStartY = soundButton.getY();
            final float offsetY = heightScreen - bottomStartY - soundButton.getHeight() - spaceBetween;
            animatorShow = ValueAnimator.ofFloat(0, 1);
            animatorShow.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorShow.setDuration(AnimateUITime);
            animatorShow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float valueAnimator = (float) animatorShow.getAnimatedValue();
                    topContainer.setY(topStartY + diffTopY * valueAnimator);
                    soundButton.setY(bottomStartY + offsetY * valueAnimator);
                    // Queues a hide on every animation frame. The first one to fire enters
                    // hideButtons while showButtons is true and clears all the rest from
                    // handlerHideUI.
                    delayHideUI();
                }
            });
            animatorShow.start();
        } catch (Exception e) {
            Profiling.sendEvent("Error", "VideoActivity", "showButtons", e.getMessage());
        }
    }

    /**
     * Slides the top container to −height, just above the screen, and the sound button to the full
     * screen height, just below it. Any running show animation and queued hides are stopped first,
     * so the two animations never fight.
     */
    protected void hideButtons() {
        try {
            if (showButtons && animatorShow != null) {
                handlerHideUI.removeCallbacksAndMessages(null);
                animatorShow.cancel();
            }
            int heightScreen = getHeightScreen();
            showButtons = false;
            final float topStartY = topContainer.getY();
            // topStartY + offsetY equals −topContainer.getHeight() at fraction 1, so the container
            // ends fully off-screen.
            final float offsetY = -topContainer.getHeight() - topContainer.getY();
            final float bottomStartY = soundButton.getY();
            final float diffBottomY = heightScreen - soundButton.getY();
            animatorHide = ValueAnimator.ofFloat(0, 1);
            animatorHide.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorHide.setDuration(AnimateUITime);
            animatorHide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float valueAnimator = (float) animatorHide.getAnimatedValue();
                    topContainer.setY(topStartY + offsetY * valueAnimator);
                    soundButton.setY(bottomStartY + diffBottomY * valueAnimator);
                }
            });
            animatorHide.start();
        } catch (Exception e) {
            Profiling.sendEvent("Error", "VideoActivity", "showButtons", e.getMessage());
        }
    }

    /**
     * Posts a hideButtons call HideUIDelayTime ms from now without removing earlier ones;
     * shiftDelayHideUI is the variant that restarts the countdown.
     */
    protected void delayHideUI() {
        try {
            handlerHideUI.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideButtons();
                }
            }, HideUIDelayTime);
        } catch (Exception e) {
            Profiling.sendEvent("Error", "VideoActivity", "delayHideUI", e.getMessage());
        }
    }

    /**
     * Clears all queued hides and posts one new 3 s countdown, so each tap on a control keeps the
     * controls up for 3 s more.
     */
    protected void shiftDelayHideUI() {
        try {
            handlerHideUI.removeCallbacksAndMessages(null);
            delayHideUI();
        } catch (Exception e) {
            Profiling.sendEvent("Error", "VideoActivity", "shiftDelayHideUI", e.getMessage());
        }
    }

    @Override
    public void prepared() {
        videoReady();
    }

    @Override
    public void complete() {
        try {
            // The flag is set before the listener is called, so onDestroy treats this as a normal
            // exit even if the listener finishes the activity at once.
            skipOrFinishPlaying = true;
            if (listener != null) {
                listener.finishedPlaying();
            }
        } catch (Exception e) {
            Profiling.sendEvent("Error", "VideoActivity", "complete", e.getMessage());
        }
    }

    @Override
    public void error() {
        try {
            skipOrFinishPlaying = true;
            if (listener != null) {
                listener.errorPlayVideo();
            }
        } catch (Exception e) {
            Profiling.sendEvent("Error", "VideoActivity", "error", e.getMessage());
        }
    }

    /**
     * With no listener, every click is ignored, including the sound and full-screen buttons.
     * Clicks from the video view or the timer button match no branch and also do nothing.
     */
    @Override
    public void onClick(View v) {
        try {
            if (listener == null) return;
            if (v == skipButton) {
                // If the skip button is not ready yet, a tap only extends the auto-hide countdown.
                if (skipButton.isReady()) {
                    skipOrFinishPlaying = true;
                    listener.tapCloseView();
                } else {
                    shiftDelayHideUI();
                }
            } else if (v == fullScreenButton) {
                switchShowUI();
            } else if (v == soundButton) {
                setSoundOn(!soundOn);
                shiftDelayHideUI();
            }
        } catch (Exception e) {
            Profiling.sendEvent("Error", "VideoActivity", "onClick", e.getMessage());
        }
    }

    /**
     * On API 17 and later this uses getRealSize, which counts system bar areas too; older versions
     * fall back to DisplayMetrics.heightPixels. Returns 0 if the lookup throws.
     */
    private int getHeightScreen() {
        try {
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            Point size = new Point();
            int result = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                wm.getDefaultDisplay().getRealSize(size);
                result = size.y;
            } else {
                DisplayMetrics metrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(metrics);
                result = metrics.heightPixels;
            }
            return result;
        } catch (Exception e) {
            LogProfiling.log("[DeviceInfoHelper][dimensionY] Error = " + e.getMessage());
        }
        return 0;
    }

    /**
     * Read by setSkipButton during create and again in videoReady. A negative value hides the skip
     * button once the video is prepared.
     */
    public void setAllowSkipAfter(int allowSkipAfter) {
        this.allowSkipAfter = allowSkipAfter;
    }
}
