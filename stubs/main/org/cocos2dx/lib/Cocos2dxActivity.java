/*
 * Stand-in for cocos2d-x's Cocos2dxActivity: the engine's activity, with the static context, the
 * game layout (a ResizeLayout as content view), the handler, and the helper's listener. The GL
 * view and the C++ game are not run here.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

public abstract class Cocos2dxActivity extends Activity implements Cocos2dxHelper.Cocos2dxHelperListener {
    private static Context sContext = null;
    public Cocos2dxHandler mHandler;
    protected ResizeLayout mFrameLayout;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        mHandler = new Cocos2dxHandler(this);
        Cocos2dxHelper.init(this);
        mFrameLayout = new ResizeLayout(this);
        setContentView(mFrameLayout);
    }

    public ResizeLayout getLayout() {
        return mFrameLayout;
    }

    @Override
    public void showDialog(String title, String message) {
        Message msg = new Message();
        msg.what = Cocos2dxHandler.HANDLER_SHOW_DIALOG;
        msg.obj = new Cocos2dxHandler.DialogMessage(title, message);
        mHandler.sendMessage(msg);
    }
}
