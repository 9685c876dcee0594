package com.quavibex.durgaaarti.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quavibex.durgaaarti.Services.NotificationService;

/**
 * Target of MainActivity's repeating alarm: each firing starts the notification check.
 */
public class CheckNotificationAlarmReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, NotificationService.class));
    }
}
