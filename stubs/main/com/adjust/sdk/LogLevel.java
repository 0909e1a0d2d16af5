/*
 * Stand-in for the Adjust SDK (an attribution service, not rebuilt).
 */
package com.adjust.sdk;

public enum LogLevel { VERBOSE }
