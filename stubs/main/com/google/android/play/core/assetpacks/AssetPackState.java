/*
 * Stand-in for Play Asset Delivery (a Play Store service, not rebuilt). No store is here: packs
 * are NOT_INSTALLED and fetches fail, unless a test sends states and installs a pack, or answers
 * the cellular-data confirmation. Its tasks are real gms tasks.
 */
package com.google.android.play.core.assetpacks;

public class AssetPackState {
    private final String name;
    private final int status;
    private final long bytesDownloaded;
    private final long totalBytesToDownload;
    private final int errorCode;

    public AssetPackState(String name, int status, long bytesDownloaded, long totalBytesToDownload, int errorCode) {
        this.name = name;
        this.status = status;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytesToDownload = totalBytesToDownload;
        this.errorCode = errorCode;
    }

    public String name() {
        return name;
    }

    public int status() {
        return status;
    }

    public long bytesDownloaded() {
        return bytesDownloaded;
    }

    public long totalBytesToDownload() {
        return totalBytesToDownload;
    }

    public int errorCode() {
        return errorCode;
    }
}
