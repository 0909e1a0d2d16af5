/*
 * Checks the native views that RoE_AndroidUtils lays over the engine's ResizeLayout. One is a skip
 * button placed from the bottom-right corner that reports taps to the game. The other is a white
 * full-screen fade layer that removes itself. Each test reads the new view back as the child added
 * after the ones already present.
 */
package wrappers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import game.Game;

import java.time.Duration;
import java.util.Collections;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.ResizeLayout;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OverlaysTest {
    private ResizeLayout layout;

    @Before
    public void setUp() {
        Game.calls.clear();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        layout = activity.getLayout();
    }

    private static void gesture(View view, int moves) {
        // All events share time 0. Move i sits at x = 1 + i, so a gesture with n moves reaches x =
        // n before lifting at x = 1.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        for (int i = 0; i < moves; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1 + i, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void skipButtonSitsFromTheBottomRightAndAnswersATap() {
        // The arguments are the image, the callback id, and the offsets from the right and bottom
        // edges. The asserts show x = width - 200 and y = height - 100.
        RoE_AndroidUtils.createSkipBtn("skip.png", 7, 200, 100);
        ImageButton skip = (ImageButton) layout.getChildAt(layout.getChildCount() - 1);
        assertNotNull(((BitmapDrawable) skip.getDrawable()).getBitmap());
        assertTrue(layout.getMeasuredWidth() > 200);
        assertEquals(layout.getMeasuredWidth() - 200, skip.getX(), 0f);
        assertEquals(layout.getMeasuredHeight() - 100, skip.getY(), 0f);

        gesture(skip, 0);
        gesture(skip, 9);
        // The gestures with no moves and with nine moves count as taps; ten moves do not. So two
        // callbacks with id 7 reach the game.
        gesture(skip, 10);
        assertEquals(Collections.nCopies(2, "RoE_AndroidUtils.nativeCallback(7, false, 0)"), Game.calls);

        RoE_AndroidUtils.removeSkipBtn();
        assertEquals(-1, layout.indexOfChild(skip));
    }

    @Test
    public void aMissingSkipImageIsLoggedNotThrown() {
        int children = layout.getChildCount();
        // A missing image adds no view. Crashlytics gets a log line instead, and no exception is
        // thrown.
        RoE_AndroidUtils.createSkipBtn("missing.png", 7, 200, 100);
        assertEquals(children, layout.getChildCount());
        assertTrue(FirebaseCrashlytics.getInstance().logs.contains("Failed to set SkipBtn"));
    }

    @Test
    public void fadeLayerRemovesItselfWhenItsFadeEnds() {
        int children = layout.getChildCount();
        RoE_AndroidUtils.createFadeLayer();
        View fade = layout.getChildAt(children);
        assertEquals(Color.WHITE, ((ColorDrawable) fade.getBackground()).getColor());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, fade.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, fade.getLayoutParams().height);
        // The fade lasts 2500 ms. After the looper idles that long, the layer is gone and the
        // child count is back to where it started.
        assertEquals(2500, fade.getAnimation().getDuration());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(children, layout.getChildCount());
    }
}
