package com.calririx.StrongBlade;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import org.cocos2dx.cpp.AppActivity;

public class SB_IntentService extends JobIntentService {
    @Override
    protected void onHandleWork(Intent intent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, intent.getStringExtra("push_category"));

        builder.setContentTitle(intent.getStringExtra("push_title"));
        builder.setContentText(intent.getStringExtra("push_body"));
        builder.setSmallIcon(R.drawable.ic_stat);
        builder.setAutoCancel(true);

        int openAppFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openAppFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        // The push extras go with it, so that the game can tell that it was opened from a notification;
        // the push id as request code keeps each notification's extras its own.
        PendingIntent pIntent = PendingIntent.getActivity(this, intent.getIntExtra("push_id", -1), new Intent(this, AppActivity.class).putExtras(intent), openAppFlags);

        builder.setContentIntent(pIntent);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

        int notId = intent.getIntExtra("push_id", -1);

        if (notId != -1) {
            notificationManager.notify(notId, builder.build());
        }
    }
}
