/*
 * Sets up Firebase Remote Config and hands its values to native code as a string map through
 * onFetch. init applies a minimum fetch interval and the bundled XML defaults, passes the values
 * available right now to onFetch at once, then calls fetchConfig. fetchConfig fetches and
 * activates, and calls onFetch again only when activation changed the values, so native code may
 * receive the map twice.
 */
package wrappers;

import com.calririx.StrongBlade.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Implementation of the RemoteConfig.
 */
public class RoE_RemoteConfig {
    /**
     * Init RemoteConfig.
     */
    public static void init() {
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // 1800 seconds is 30 minutes; fetches inside that window are served from the cache instead
        // of the network.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(1800).build();
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);



        //Before fetching, load values from last cached data (e.g. current app life-cycle)
        HashMap<String, String> map = new HashMap<>();
        Map<String, FirebaseRemoteConfigValue> datas = firebaseRemoteConfig.getAll();
        for (Map.Entry<String, FirebaseRemoteConfigValue> entry : datas.entrySet()) {
            // asString turns every value into text, so numbers and booleans reach native code as
            // strings, e.g. true arrives as "true".
            map.put(entry.getKey(),entry.getValue().asString());
        }
        RoE_RemoteConfig.onFetch(map);

        //And then fetch values for the next startups and runtime mode
        fetchConfig();
    }

    /**
     * Fetch RemoteConfig.
     */
    public static void fetchConfig() {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(Cocos2dxHelper.getActivity(), new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    boolean updated = task.getResult();
                    // A fetch whose values were already active yields false, so onFetch is skipped
                    // and native code keeps the map it got from init.
                    if (updated) {
                        Map<String, FirebaseRemoteConfigValue> datas = firebaseRemoteConfig.getAll();
                        HashMap<String, String> map = new HashMap<>();
                        for (Map.Entry<String, FirebaseRemoteConfigValue> entry : datas.entrySet()) {
                            map.put(entry.getKey(),entry.getValue().asString());
                        }
                        RoE_RemoteConfig.onFetch(map);
                    }
                }
            }
        });
    }

    /**
     * Method for implementation on the c++ code side.
     * @param map Values from RemoteConfig.
     */
    public static native void onFetch(HashMap<String,String> map);
}
