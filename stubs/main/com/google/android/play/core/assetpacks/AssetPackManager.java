/*
 * Stand-in for Play Asset Delivery (a Play Store service, not rebuilt). No store is here: packs
 * are NOT_INSTALLED and fetches fail, unless a test sends states and installs a pack, or answers
 * the cellular-data confirmation. Its tasks are real gms tasks.
 */
package com.google.android.play.core.assetpacks;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AssetPackManager {
    /** Test hooks: the packs that the app declares, and whether state queries fail. */
    public final Set<String> testDeclaredPacks = new HashSet<>();
    public boolean testStatesQueryFails;
    public int cellularDataConfirmationsShown;

    public final List<AssetPackStateUpdateListener> listeners = new ArrayList<>();
    private final Map<String, AssetPackState> states = new HashMap<>();
    private final Map<String, AssetPackLocation> locations = new HashMap<>();
    private TaskCompletionSource<Integer> cellularDataConfirmation;

    AssetPackManager() {
    }

    /** Test hook: the store reports a pack's state to the registered listeners. */
    public void sendTestState(AssetPackState state) {
        states.put(state.name(), state);
        for (AssetPackStateUpdateListener listener : new ArrayList<>(listeners))
            listener.onStateUpdate(state);
    }

    /** Test hook: the store has delivered a pack; it is COMPLETED at its location. */
    public void installTestPack(String name, String assetsPath) {
        sendTestState(new AssetPackState(name, AssetPackStatus.COMPLETED, 0, 0, 0));
        locations.put(name, new AssetPackLocation(assetsPath));
    }

    /** Test hook: the user answers the cellular-data confirmation. */
    public void answerTestCellularDataConfirmation(int result) {
        cellularDataConfirmation.setResult(result);
    }

    /** Test hook: the cellular-data confirmation could not be shown. */
    public void failTestCellularDataConfirmation(Exception e) {
        cellularDataConfirmation.setException(e);
    }

    public AssetPackLocation getPackLocation(String name) {
        return locations.get(name);
    }

    public Map<String, AssetPackLocation> getPackLocations() {
        return new HashMap<>(locations);
    }

    public Task<AssetPackStates> getPackStates(List<String> names) {
        if (testStatesQueryFails)
            return Tasks.forException(new IllegalStateException("the asset pack service is not available"));
        Map<String, AssetPackState> found = new HashMap<>();
        for (String name : names) {
            if (testDeclaredPacks.contains(name))
                found.put(name, states.getOrDefault(name, new AssetPackState(name, AssetPackStatus.NOT_INSTALLED, 0, 0, 0)));
        }
        return Tasks.forResult(new AssetPackStates(found));
    }

    public Task<AssetPackStates> fetch(List<String> names) {
        if (locations.keySet().containsAll(names))
            return getPackStates(names);
        return Tasks.forException(new IllegalStateException("no Play Store here to fetch " + names));
    }

    public Task<Integer> showCellularDataConfirmation(Activity activity) {
        cellularDataConfirmationsShown++;
        cellularDataConfirmation = new TaskCompletionSource<>();
        return cellularDataConfirmation.getTask();
    }

    public void registerListener(AssetPackStateUpdateListener listener) {
        listeners.add(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    public Task<Void> removePack(String name) {
        locations.remove(name);
        states.remove(name);
        return Tasks.forResult(null);
    }
}
