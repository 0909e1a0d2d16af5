/*
 * Covers local notifications end to end under Robolectric. RoE_AndroidUtils schedules an alarm
 * whose saved broadcast targets SB_Receiver; firing it enqueues a job for SB_IntentService, and
 * runServiceWork plays the system's part by handing the saved intent straight to the service. The
 * notification and alarm shadows then show what was posted and what stays scheduled. Game.calls
 * records what reaches the game when a notification opens the launcher activity.
 */
package com.calririx.StrongBlade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import game.Game;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import wrappers.RoE_AndroidUtils;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsTest {
    private AppActivity activity;
    private ShadowNotificationManager notifications;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        // Game.calls is static, so calls left over from an earlier test would break the list
        // equality checks.
        Game.calls.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        notifications = shadowOf(activity.getSystemService(NotificationManager.class));
        alarms = shadowOf(activity.getSystemService(AlarmManager.class));
    }

    /** The system's part: the job that SB_Receiver enqueued runs the service's work. */
    private void runServiceWork(Intent work) {
        // A new service is created for each call and gets the intent directly, instead of through
        // the pending job.
        Robolectric.buildService(SB_IntentService.class).create().get().onHandleWork(work);
    }

    @Test
    public void scheduledPushIsPostedWhenItsAlarmFiresAndOpensTheGame() {
        RoE_AndroidUtils.registerNotificationCategories();
        assertEquals(Set.of("LIVES", "CAMP", "WAKE_UP", "ASSISTANTS", "WHEEL_OF_FORTUNE"),
                notifications.getNotificationChannels().stream().map(NotificationChannel::getId).collect(Collectors.toSet()));

        long now = System.currentTimeMillis();
        // 3600 is a delay in seconds: the alarm is expected at now + 3 600 000 ms, within 2000 ms
        // for the time spent scheduling.
        RoE_AndroidUtils.setupNotification("Lives", "Your lives are full", 42, 3600, false, "LIVES");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(now + 3600_000, alarm.getTriggerAtMs(), 2000);
        Intent scheduled = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(new ComponentName(activity, SB_Receiver.class), scheduled.getComponent());
        // The push id travels as the push_id extra, and the notification is then posted under that
        // same id, 42.
        assertEquals(42, scheduled.getIntExtra("push_id", -1));

        alarms.fireAlarm(alarm);
        // Firing delivers the broadcast on the main looper; idling it lets SB_Receiver run and
        // enqueue the job that is checked next.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ComponentName(activity, SB_IntentService.class),
                activity.getSystemService(JobScheduler.class).getAllPendingJobs().get(0).getService());

        runServiceWork(scheduled);
        Notification notification = notifications.getNotification(42);
        assertEquals("Lives", shadowOf(notification).getContentTitle());
        assertEquals("Your lives are full", shadowOf(notification).getContentText());
        assertEquals("LIVES", notification.getChannelId());
        assertEquals(R.drawable.ic_stat, notification.getSmallIcon().getResId());

        // Opening the notification starts the game, which checks where it was opened from.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        // A second launcher activity is built from the content intent, as a tap would open it;
        // checkClickOnLocalPush then reports where it came from.
        Robolectric.buildActivity(AppActivity.class, open).setup();
        RoE_AndroidUtils.checkClickOnLocalPush();
        assertEquals(List.of("RoE_AndroidUtils.openPushNotification(Local, LIVES)"), Game.calls);
    }

    @Test
    public void anOlderNotificationOpensTheGameWithItsOwnCategory() {
        RoE_AndroidUtils.registerNotificationCategories();
        // CAMP, id 12, is scheduled first and LIVES, id 11, second; opening 12 must report CAMP,
        // not the later notification's category.
        RoE_AndroidUtils.setupNotification("Camp", "Ready", 12, 60, false, "CAMP");
        RoE_AndroidUtils.setupNotification("Lives", "Your lives are full", 11, 120, false, "LIVES");
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
            runServiceWork(shadowOf(alarm.operation).getSavedIntent());

        Intent open = shadowOf(notifications.getNotification(12).contentIntent).getSavedIntent();
        Robolectric.buildActivity(AppActivity.class, open).setup();
        RoE_AndroidUtils.checkClickOnLocalPush();
        assertEquals(List.of("RoE_AndroidUtils.openPushNotification(Local, CAMP)"), Game.calls);
    }

    @Test
    public void withoutAnIdNothingIsScheduledOrPosted() {
        // Id −1 schedules no alarm, and service work without a push_id extra posts nothing.
        RoE_AndroidUtils.setupNotification("Lives", "Your lives are full", -1, 60, false, "LIVES");
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        runServiceWork(new Intent().putExtra("push_title", "Lives").putExtra("push_category", "LIVES"));
        assertEquals(0, notifications.size());
    }

    @Test
    public void removeCancelsTheShownNotificationAndTheAlarm() {
        RoE_AndroidUtils.registerNotificationCategories();
        for (int id : new int[] {1, 2, 3}) {
            RoE_AndroidUtils.setupNotification("Camp", "Ready", id, 60 * id, false, "CAMP");
            // Each id's alarm is taken at index id − 1, so the ids' alarms have to be listed in
            // the order they were scheduled.
            runServiceWork(shadowOf(alarms.getScheduledAlarms().get(id - 1).operation).getSavedIntent());
        }

        // Removing id 2 clears both its shown notification and its alarm, leaving 1 and 3 of each.
        RoE_AndroidUtils.removeNotification(2);
        assertNull(notifications.getNotification(2));
        assertEquals(2, notifications.size());
        assertEquals(List.of(1, 3), alarms.getScheduledAlarms().stream()
                .map(alarm -> shadowOf(alarm.operation).getSavedIntent().getIntExtra("push_id", -1)).collect(Collectors.toList()));

        RoE_AndroidUtils.removeAllNotifications();
        assertEquals(0, notifications.size());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void openedOtherwiseNothingIsReported() {
        // Checked twice: first for the activity from setUp, built without extras, then for one
        // opened with a from=icon extra; neither reports a push.
        RoE_AndroidUtils.checkClickOnLocalPush();
        Robolectric.buildActivity(AppActivity.class, new Intent(activity, AppActivity.class).putExtra("from", "icon")).setup();
        RoE_AndroidUtils.checkClickOnLocalPush();
        assertTrue(Game.calls.isEmpty());
    }

    @Test
    public void warningPushIsPostedOnlyInDebug() {
        RoE_AndroidUtils.registerNotificationCategories();
        // Outside debug mode the warning is dropped; after setDebug(true) it is posted under id 0
        // on the WAKE_UP channel.
        RoE_AndroidUtils.warningPush("Debug", "first");
        assertEquals(0, notifications.size());

        RoE_AndroidUtils.setDebug(true);
        RoE_AndroidUtils.warningPush("Debug", "second");
        Notification notification = notifications.getNotification(0);
        assertEquals("second", shadowOf(notification).getContentText());
        assertEquals("WAKE_UP", notification.getChannelId());
    }
}
