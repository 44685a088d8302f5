package com.melrotra.meiyi.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrotra.meiyi.ui.activity.MainActivity;

/**
 * Taps on the app's own push notifications. A tap opens the main screen, which reads keyType to
 * pick its tab (1 is home); a dismissed notification needs nothing.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("notification_clicked".equals(intent.getAction())) {
            context.startActivity(new Intent(context, MainActivity.class)
                    .putExtra("keyType", intent.getIntExtra("keyType", 1))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
    }
}
