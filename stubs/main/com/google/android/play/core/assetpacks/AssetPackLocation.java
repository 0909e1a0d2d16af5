/*
 * Stand-in for Play Asset Delivery (a Play Store service, not rebuilt). No store is here: packs
 * are NOT_INSTALLED and fetches fail, unless a test sends states and installs a pack, or answers
 * the cellular-data confirmation. Its tasks are real gms tasks.
 */
package com.google.android.play.core.assetpacks;

public class AssetPackLocation {
    private final String assetsPath;

    AssetPackLocation(String assetsPath) {
        this.assetsPath = assetsPath;
    }

    /** null for a pack that is not stored as a folder of assets. */
    public String assetsPath() {
        return assetsPath;
    }
}
