/*
 * Stand-in for Firebase Remote Config (a config service, not served here): the defaults are read
 * for real from their XML resource; values from the server come only from a test, and a fetch
 * fails otherwise.
 */
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    /** Test hook: the values that the server holds (null: no server, fetches fail). */
    public static Map<String, String> testServerValues;

    private FirebaseRemoteConfigSettings settings;
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> activated = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return settings;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Reads a defaults XML: a defaultsMap of entries, each with a key and a value. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(resourceId)) {
            String key = null;
            String tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG)
                    tag = parser.getName();
                else if (event == XmlPullParser.TEXT && "key".equals(tag))
                    key = parser.getText();
                else if (event == XmlPullParser.TEXT && "value".equals(tag))
                    defaults.put(key, parser.getText());
                else if (event == XmlPullParser.END_TAG)
                    tag = null;
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, String> values = new HashMap<>(defaults);
        values.putAll(activated);
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        values.forEach((key, value) -> all.put(key, new FirebaseRemoteConfigValue(value)));
        return all;
    }

    /** true when the fetched values changed the active ones. */
    public Task<Boolean> fetchAndActivate() {
        if (testServerValues == null)
            return Tasks.forException(new IllegalStateException("the Remote Config server is not reachable"));
        boolean changed = !activated.equals(testServerValues);
        activated.clear();
        activated.putAll(testServerValues);
        return Tasks.forResult(changed);
    }
}
