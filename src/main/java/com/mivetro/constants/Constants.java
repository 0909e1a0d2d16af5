package com.mivetro.constants;

public class Constants {
    /** The intent extra that names the cached video file to play. */
    public static final String FileName = "FileName";
    /** Space, in dp, between the screen's edges and the video controls. */
    public static final float UIPadding = 16;
}
