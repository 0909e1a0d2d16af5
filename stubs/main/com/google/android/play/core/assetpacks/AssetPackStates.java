/*
 * Stand-in for Play Asset Delivery (a Play Store service, not rebuilt). No store is here: packs
 * are NOT_INSTALLED and fetches fail, unless a test sends states and installs a pack, or answers
 * the cellular-data confirmation. Its tasks are real gms tasks.
 */
package com.google.android.play.core.assetpacks;

import java.util.Map;

public class AssetPackStates {
    private final Map<String, AssetPackState> packStates;

    AssetPackStates(Map<String, AssetPackState> packStates) {
        this.packStates = packStates;
    }

    public Map<String, AssetPackState> packStates() {
        return packStates;
    }
}
