/*
 * Stand-in for the devtodev SDK (a push service, not served here): pushes come only from a test.
 */
package com.devtodev.push.external;

public class DTDPushMessage {
    private final int systemId;
    private final String body;

    public DTDPushMessage(int systemId, String body) {
        this.systemId = systemId;
        this.body = body;
    }

    public int getSystemId() {
        return systemId;
    }

    public String getBody() {
        return body;
    }
}
