/*
 * Takes notification broadcasts and queues those that carry a push_id as work for
 * SB_IntentService, using job id 0.
 */
package com.calririx.StrongBlade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SB_Receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int notId = intent.getIntExtra("push_id", -1);

        if (notId == -1) {
            return;
        }

        SB_IntentService.enqueueWork(context, SB_IntentService.class, 0, intent);
    }
}
