/*
 * Checks the native dialogs that the game requests through RoE_AndroidUtils.showDialog, chosen by
 * type. Type 0 is a typed confirmation, 1 a data-deleted notice with no way out, and 2 and 3 are
 * update alerts. show() posts the request and idles the main looper so the engine's handler builds
 * the dialog. click() presses a button and idles again, so calls into the game reach Game.calls
 * before they are read.
 */
package wrappers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import game.Game;

import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NativeDialogsTest {
    private static final String APP_PAGE = "market://details?id=com.calririx.StrongBlade";
    private AppActivity activity;

    @Before
    public void setUp() {
        Game.calls.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** The game asks for a dialog; the engine's handler shows it. */
    private AlertDialog show(int type, int callbackId) {
        // Only the type and callback id vary. The title, message, button labels and locale stay
        // fixed.
        RoE_AndroidUtils.showDialog(type, "Title", "Message", "Yes", "No", "en", callbackId);
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    private String nextOpened() {
        return shadowOf(activity).getNextStartedActivity().getData().toString();
    }

    @Test
    public void confirmWindowAcceptsOnlyConfirm() {
        AlertDialog dialog = show(0, 0);
        Button confirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(confirm.isEnabled());

        EditText input = (EditText) shadowOf(dialog).getView();
        // The input upper-cases text and drops the digit. conf1rm becomes CONFRM, so the button
        // stays disabled.
        input.setText("conf1rm");
        assertEquals("CONFRM", input.getText().toString());
        assertFalse(confirm.isEnabled());
        // "confirm!" filters to CONFIRM, which enables the button; the exclamation mark is dropped
        // as well.
        input.setText("confirm!");
        assertEquals("CONFIRM", input.getText().toString());
        assertTrue(confirm.isEnabled());

        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("RoE_AndroidUtils.confirmDialogCallback()"), Game.calls);
    }

    @Test
    public void dataDeletedWindowHasNoWayOut() {
        AlertDialog dialog = show(1, 0);
        assertEquals("Title", shadowOf(dialog).getTitle());
        assertFalse(shadowOf(dialog).isCancelable());
        // Both buttons are gone and the dialog can't be cancelled, so the player can't leave it.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void updateAlertsOpenTheAppPage() {
        AlertDialog dialog = show(2, 0);
        assertFalse(shadowOf(dialog).isCancelable());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(APP_PAGE, nextOpened());

        // Type 3 with id 5 also opens the app page from its positive button. Neither update alert
        // calls into the game.
        click(show(3, 5), AlertDialog.BUTTON_POSITIVE);
        assertEquals(APP_PAGE, nextOpened());
        assertTrue(Game.calls.isEmpty());
    }

    @Test
    public void skippingAnUpdateAnswersTheGameOnlyForAnId() {
        // With callback id 0, skipping tells the game nothing. With id 9 the game gets
        // nativeCallback(9, false, 0).
        click(show(3, 0), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(Game.calls.isEmpty());

        click(show(3, 9), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(List.of("RoE_AndroidUtils.nativeCallback(9, false, 0)"), Game.calls);
    }
}
