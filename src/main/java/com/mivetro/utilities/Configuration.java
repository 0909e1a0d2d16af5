/*
 * Holds the two sound icon URLs in one process-wide instance, created eagerly. The video example
 * and its tests set both before starting the video screen; a URL never set reads as null.
 */
package com.mivetro.utilities;

/** The SDK's settings, as its caller gives them. */
public class Configuration {
    private static final Configuration instance = new Configuration();
    private String soundOnButtonURL;
    private String soundOffButtonURL;

    public static Configuration getInstance() {
        return instance;
    }

    public String getSoundOnButtonURL() {
        return soundOnButtonURL;
    }

    public void setSoundOnButtonURL(String url) {
        soundOnButtonURL = url;
    }

    public String getSoundOffButtonURL() {
        return soundOffButtonURL;
    }

    public void setSoundOffButtonURL(String url) {
        soundOffButtonURL = url;
    }
}
