package com.calririx.StrongBlade;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Alarms that broadcast an intent at a set time, under an id. The ids that are scheduled and not
 * cancelled are kept, so that all of them can be cancelled at once.
 */
public class AlarmUtils {
    private static final String PREFS = "AlarmUtils";
    private static final String IDS = "alarm_ids";

    public static void addAlarm(Context context, Intent intent, int id, Calendar calendar) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), getPendingIntent(context, intent, id));

        Set<String> ids = getIds(context);
        ids.add(String.valueOf(id));
        saveIds(context, ids);
    }

    public static void cancelAlarm(Context context, Intent intent, int id) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getPendingIntent(context, intent, id);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();

        Set<String> ids = getIds(context);
        ids.remove(String.valueOf(id));
        saveIds(context, ids);
    }

    public static void cancelAllAlarms(Context context, Intent intent) {
        for (String id : getIds(context)) {
            cancelAlarm(context, intent, Integer.parseInt(id));
        }
    }

    private static PendingIntent getPendingIntent(Context context, Intent intent, int id) {
        // Extras are not part of the match, so an intent for the same receiver finds the alarm.
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static Set<String> getIds(Context context) {
        return new HashSet<>(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getStringSet(IDS, new HashSet<>()));
    }

    private static void saveIds(Context context, Set<String> ids) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putStringSet(IDS, ids).apply();
    }
}
