/*
 * Stand-in for the Eltenix SDK (a push service, not served here): pushes come only from a test.
 */
package com.eltenix.push.external;

import java.util.Map;

public interface DTDPushListener {
    void onPushNotificationReceived(Map<String, String> data);
    void onPushNotificationOpened(DTDPushMessage message, DTDActionButton button);
    void onPushServiceRegistrationSuccessful(String token);
    void onPushServiceRegistrationFailed(String error);
}
