/*
 * The start: runs the app in its host, Robolectric. The manifest's Application is created, the
 * launcher activity is launched and resumed, and each call that reaches the game stand-in is
 * printed. Run by the README's start command.
 */
package game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("AppActivity is up: " + controller.get().getLocalClassName() + " resumed, content "
                + controller.get().getLayout().getClass().getSimpleName());
        System.out.println("calls that reached the game: " + Game.calls);
    }
}
