/*
 * Stand-in for the devtodev SDK (a push service, not served here): pushes come only from a test.
 */
package com.devtodev.push.external;

public class DTDActionButton {
}
