package com.calririx.StrongBlade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SB_Receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, SB_IntentService.class);

        int notId = intent.getIntExtra("push_id", -1);

        if (notId == -1) {
            return;
        }

        i.putExtra("push_id", notId);
        i.putExtra("push_title", intent.getStringExtra("push_title"));
        i.putExtra("push_body", intent.getStringExtra("push_body"));
        i.putExtra("push_category", intent.getStringExtra("push_category"));

        SB_IntentService.enqueueWork(context, SB_IntentService.class, 0, intent);
    }
}
