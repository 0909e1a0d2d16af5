/*
 * Stand-in for the devtodev SDK (a push service, not served here): pushes come only from a test.
 */
package com.devtodev.push.external;

import android.content.Context;

public class DTDMessaging {
    public static final DTDMessaging INSTANCE = new DTDMessaging();

    private Context context;
    private DTDPushListener listener;
    public boolean started;

    public void initialize(Context context) {
        this.context = context;
    }

    public void setPushListener(DTDPushListener listener) {
        this.listener = listener;
    }

    public void startPushService() {
        started = context != null;
    }

    /** Test hook: the user opens a push that the service delivered. */
    public void openTestPush(DTDPushMessage message) {
        if (started)
            listener.onPushNotificationOpened(message, null);
    }
}
