/*
 * Stand-in for the devtodev SDK (a push service, not served here): pushes come only from a test.
 */
package com.devtodev.push.external;

import java.util.Map;

public interface DTDPushListener {
    void onPushNotificationReceived(Map<String, String> data);
    void onPushNotificationOpened(DTDPushMessage message, DTDActionButton button);
    void onPushServiceRegistrationSuccessful(String token);
    void onPushServiceRegistrationFailed(String error);
}
