/*
 * Stand-in for Play Asset Delivery (a Play Store service, not rebuilt). No store is here: packs
 * are NOT_INSTALLED and fetches fail, unless a test sends states and installs a pack, or answers
 * the cellular-data confirmation. Its tasks are real gms tasks.
 */
package com.google.android.play.core.assetpacks;

public interface AssetPackStateUpdateListener {
    void onStateUpdate(AssetPackState state);
}
