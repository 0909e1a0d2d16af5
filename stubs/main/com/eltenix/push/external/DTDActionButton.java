/*
 * Stand-in for the Eltenix SDK (a push service, not served here): pushes come only from a test.
 */
package com.eltenix.push.external;

public class DTDActionButton {
}
