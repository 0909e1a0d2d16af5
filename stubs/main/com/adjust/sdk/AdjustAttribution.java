/*
 * Stand-in for the Adjust SDK (an attribution service, not rebuilt): the attribution that its
 * server answers with.
 */
package com.adjust.sdk;

public class AdjustAttribution {
    public String campaign;
    public String fbInstallReferrer;
}
