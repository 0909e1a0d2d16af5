/*
 * Stand-in for cocos2d-x's Cocos2dxHandler: the engine activity's handler that shows the simple
 * dialog (message 1) and hands the game's own dialogs (message 2) their activity.
 */
package org.cocos2dx.lib;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Runs on the main looper: message 1 needs a DialogMessage as obj, message 2 a
 * ShowStrongbladeDialog, given itself and the weakly held activity; other codes do nothing.
 */
public class Cocos2dxHandler extends Handler {
    public static final int HANDLER_SHOW_DIALOG = 1;
    public static final int HANDLER_SHOW_STRONGBLADE_DIALOG = 2;

    private final WeakReference<Cocos2dxActivity> mActivity;

    public interface ShowStrongbladeDialog {
        void show(Object data, WeakReference<Cocos2dxActivity> context);
    }

    public static class DialogMessage {
        public final String title;
        public final String message;

        public DialogMessage(String title, String message) {
            this.title = title;
            this.message = message;
        }
    }

    public Cocos2dxHandler(Cocos2dxActivity activity) {
        super(Looper.getMainLooper());
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case HANDLER_SHOW_DIALOG:
                DialogMessage dialogMessage = (DialogMessage) msg.obj;
                new AlertDialog.Builder(mActivity.get())
                        .setTitle(dialogMessage.title)
                        .setMessage(dialogMessage.message)
                        .setPositiveButton("Ok", null)
                        .show();
                break;
            case HANDLER_SHOW_STRONGBLADE_DIALOG:
                ((ShowStrongbladeDialog) msg.obj).show(msg.obj, mActivity);
                break;
        }
    }
}
