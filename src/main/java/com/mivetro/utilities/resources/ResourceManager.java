package com.mivetro.utilities.resources;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/** The SDK's cache folder, in the app's cache dir: the files that it has downloaded. */
public class ResourceManager {
    private static ResourceManager instance;
    private final File folder;

    private ResourceManager(File folder) {
        this.folder = folder;
    }

    public static void init(Context context) {
        instance = new ResourceManager(new File(context.getCacheDir(), "mivetro"));
        instance.folder.mkdirs();
    }

    public static ResourceManager getInstance() {
        return instance;
    }

    public String pathToFile(String fileName) {
        return new File(folder, fileName).getPath();
    }

    /** Where the file downloaded from that URL is kept: under the URL's last path segment. */
    public String pathToFileFromURL(String url) {
        return pathToFile(Uri.parse(url).getLastPathSegment());
    }
}
