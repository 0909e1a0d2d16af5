/*
 * Connects Play Asset Delivery to native game code. Static methods look up pack paths, start
 * fetches and removals, and turn each pack state into one call of the native assetPackCallback.
 * States arrive from the listener that setupListener registers or from checkPack's one-off query,
 * and both pass through performPackStatus. A static confirmation task keeps the mobile-data dialog
 * from being shown twice while it is held.
 */
package wrappers;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class RoE_AssetsManager {
	private static Task<Integer> waitForWiFiTask = null;
	private static AssetPackStateUpdateListener assetPackStateUpdateListener = null;

	/**
	 * The manager is looked up again through the application context on each call, so
	 * AppActivity.getContext() must return a live context whenever any method here runs.
	 */
	public static AssetPackManager getManager() {
		return AssetPackManagerFactory.getInstance(AppActivity.getContext().getApplicationContext());
	}

	/**
	 * Null when the pack has no location; otherwise pack "levels" with assets at X/assets gives
	 * X/assets/levels.
	 */
	public static String getAbsoluteAssetPath(String assetName) {
		AssetPackLocation assetPackLocation = getManager().getPackLocation(assetName);
		if (assetPackLocation == null) {
			return null;
		}
		return assetPackLocation.assetsPath() + "/" + assetName;
	}

	/**
	 * Packs whose assetsPath is null are skipped, and with none left the JSON is "{}".
	 */
	public static String getPackLocations() {
		Map<String, String> allLocations = new HashMap<>();
		for (Map.Entry<String, AssetPackLocation> location : getManager().getPackLocations().entrySet()) {
			if (location.getValue().assetsPath() == null) continue;
			allLocations.put(location.getKey(), location.getValue().assetsPath() + "/" + location.getKey());
		}
		return new Gson().toJson(allLocations);
	}

	public static void performPackStatus(AssetPackState _state) {
		if (_state == null) return;
		String packName = _state.name();
		int status = _state.status();
		switch (status) {
		case AssetPackStatus.UNKNOWN:
		case AssetPackStatus.PENDING:
		case AssetPackStatus.TRANSFERRING:
		case AssetPackStatus.COMPLETED:
		case AssetPackStatus.CANCELED:
		case AssetPackStatus.NOT_INSTALLED:
			assetPackCallback(packName, status, 0, 0, "");
			break;
		case AssetPackStatus.DOWNLOADING: {
			// Multiplying by 100d first makes this a double division, so 25 of 100 bytes gives
			// 25.0 rather than a truncated integer.
			float progress = (float)(100d * _state.bytesDownloaded() / _state.totalBytesToDownload());
			assetPackCallback(packName, status, progress, 0, "");
			break;
		}
		case AssetPackStatus.FAILED: {
			assetPackCallback(packName, status, 0, _state.errorCode(), "");
			break;
		}
		case AssetPackStatus.WAITING_FOR_WIFI: {
			// Ask the user once whether the pack may be downloaded over mobile data
			if (waitForWiFiTask != null) {
				// While a confirmation task is held, no second dialog is shown. It is cleared here
				// only when it completed with RESULT_OK; a failed one has no result to read.
				if (waitForWiFiTask.isSuccessful()) {
					int result = waitForWiFiTask.getResult();
					if (result == Activity.RESULT_OK) {
						waitForWiFiTask = null;
					}
				}
			} else {
				final Task<Integer> hold = getManager().showCellularDataConfirmation(Cocos2dxHelper.getActivity());
				// addOnSuccessListener returns the same task, so the field holds the dialog's task
				// itself. Accepting clears it so a later wait may ask again. Cancelling reports
				// WAITING_FOR_WIFI to native code and keeps the task held, so no new dialog
				// appears until setupListener drops the completed task.
				waitForWiFiTask = hold.addOnSuccessListener(result -> {
					if (result == Activity.RESULT_OK) {
						waitForWiFiTask = null;
					} else if (result == Activity.RESULT_CANCELED) {
						assetPackCallback(packName, status, 0, 0, "");
					}
				});
			}
			break;
		}
		}
	}

	public static void checkPack(String assetName) {
		getManager().getPackStates(Collections.singletonList(assetName)).addOnCompleteListener(new OnCompleteListener<AssetPackStates>() {
			@Override
			public void onComplete(Task<AssetPackStates> task) {
				try {
					// getResult throws RuntimeExecutionException on a failed query, which is only
					// logged, so native code hears nothing then. A name absent from the result map
					// gives null, which performPackStatus ignores.
					AssetPackStates packStates = task.getResult();
					AssetPackState assetPackState = packStates.packStates().get(assetName);
					performPackStatus(assetPackState);
				} catch (RuntimeExecutionException ree) {
					Log.d("MainActivity", ree.getMessage());
				}
			}
		});
	}

	public static void fetchPack(String assetName) {
		fetchPacks(Collections.singletonList(assetName));
	}

	public static void fetchPacks(List<String> assetNames) {
		// Progress arrives through the registered listener; only a failure is reported here, under
		// the first name in the list.
		getManager().fetch(assetNames).addOnFailureListener(exception -> {
			assetPackCallback(assetNames.get(0), AssetPackStatus.FAILED, 0, 0, exception.getLocalizedMessage());
		});
	}

	public static void clearListeners() {
		getManager().clearListeners();
	}

	public static void setupListener() {
		// Clearing first keeps repeated calls from stacking registrations. A completed
		// confirmation task, whatever its result, is dropped so the next WAITING_FOR_WIFI can show
		// the dialog again.
		clearListeners();
		if (waitForWiFiTask != null && waitForWiFiTask.isComplete()) waitForWiFiTask = null;
		if (assetPackStateUpdateListener != null) {
			getManager().registerListener(assetPackStateUpdateListener);
		} else {
			assetPackStateUpdateListener = RoE_AssetsManager::performPackStatus;
			getManager().registerListener(assetPackStateUpdateListener);
		}
	}

	public static void removePack(String assetName) {
		getManager().removePack(assetName);
	}

	public static native void assetPackCallback(String packName, int status, float progress, int errorCode, String errorMessage);

}
