/*
 * Handles callbacks from the push SDK. A new client id is stored in GTPushSingleton and announced
 * with a GTPushCidEventBus event. Each pass-through message payload is parsed as JSON into a
 * PushPayload, and its title and body become a system notification. createNotification lazily
 * fills the manager and one shared builder, and it must fill the manager first because creating
 * the Android O channel uses it. Every notification is posted under one fixed id, so a newer
 * message replaces the one still shown, and its tap and dismissal are delivered as broadcasts to
 * NotificationBroadcastReceiver.
 */
package com.melrotra.meiyi.push.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.utils.LogUtils;
import com.melrovel.library.utils.StringUtils;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.common.help.GTPushSingleton;
import com.melrotra.meiyi.entity.event.GTPushCidEventBus;
import com.melrotra.meiyi.push.entity.PushPayload;
import com.melrotra.meiyi.push.receiver.NotificationBroadcastReceiver;

import org.greenrobot.eventbus.EventBus;

public class SupGTIntentService extends GTIntentService {

    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * Shared by every notification: the fields set in createNotification are rewritten on each
     * call, while setOnlyAlertOnce stays from when the builder was created.
     */
    private Notification.Builder builder;

    /**
     * Turned into the channel id string "1" by String.valueOf, both when the channel is created
     * and when the builder is bound to it.
     */
    private final int mChannelId = 1;

    /**
     * Every notify call uses this id, so at most one notification from this service is on screen
     * at a time and a new one replaces the old.
     */
    private final int notifyId = 1;

    public SupGTIntentService() {
    }

    @Override
    public void onReceiveServicePid(Context context, int i) {

    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtils.d("onReceiveClientId -> " + "clientid = " + clientid);
        //设置个推cid
        GTPushSingleton.getInstance().refreshPushCid(clientid);
        // Lets subscribers such as MainActivity know a client id is now available, so they can
        // bind it to the logged-in user.
        EventBus.getDefault().post(new GTPushCidEventBus());
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        byte[] payload = gtTransmitMessage.getPayload();

        // Decoded with the platform's default charset.
        String msg = new String(payload);
        LogUtils.d("receiver payload = " + msg);

        gtTransmitMessage.getTaskId();
        gtTransmitMessage.getMessageId();

        // Any exception while parsing or showing, such as a payload that is not valid JSON, is
        // caught and logged, and no notification appears for that message.
        try {
            PushPayload pushPayload = JSON.parseObject(msg, PushPayload.class);
            createNotification(context, pushPayload.getTitle(), pushPayload.getBody());
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {
        LogUtils.d("onReceiveOnlineState==" + b);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
        LogUtils.d("receiver notification = " + gtNotificationMessage.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        LogUtils.d("onNotificationMessageClicked==" + gtNotificationMessage.getTitle());
    }

    public void createNotification(Context context, String title, String content) {
        // A message missing either its title or its body is dropped without a notification.
        if (StringUtils.isEmpty(title) || StringUtils.isEmpty(content)) {
            return;
        }

        // The manager must be set before the builder: on Android O and later, creating the builder
        // registers the channel through notificationManager, which would otherwise still be null.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        if (builder == null) {
            builder = getNotificationBuilder(context);
        }

        // Each call overwrites these fields on the shared builder, so the new title, body and
        // intents fully replace the previous message's.
        builder.setSmallIcon(R.drawable.push_small)
                .setTicker(title)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(getClickPendingIntent(title, content))
                .setDeleteIntent(getCancelPendingIntent());

        notification = builder.build();
        // Reusing the same id updates a notification still on screen in place rather than adding a
        // second one beside it.
        notificationManager.notify(notifyId, notification);
    }

    /**
     * Creates the builder once, bound to a channel on Android O and later. The null check repeats
     * the caller's, so a second call returns the existing builder.
     */
    private Notification.Builder getNotificationBuilder(Context context) {
        if (builder == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = getTargetApiNotificationBuilder(context);
            } else {
                builder = new Notification.Builder(context);
            }
        }

        // Because notifications reuse one id, this keeps an update to a still-visible notification
        // from sounding or vibrating again.
        builder.setOnlyAlertOnce(true);


        return builder;
    }

    /**
     * Requires notificationManager to be set already; createNotification guarantees this.
     */
    private Notification.Builder getTargetApiNotificationBuilder(Context context) {
        NotificationChannel channel = new NotificationChannel(String.valueOf(mChannelId), "melrotra", NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(channel);
        builder = new Notification.Builder(context, String.valueOf(mChannelId));
        return builder;
    }

    /**
     * Click and cancel intents share request code 0 and the same receiver but differ by action, so
     * they stay separate pending intents. FLAG_UPDATE_CURRENT swaps the stored extras for the
     * latest title and content.
     */
    private PendingIntent getClickPendingIntent(String title, String content) {
        Intent clickIntent = new Intent(this, NotificationBroadcastReceiver.class);
        clickIntent.setAction("notification_clicked");
        clickIntent.putExtra("keyType", 1);
        clickIntent.putExtra("title", title);
        clickIntent.putExtra("content", content);
        // Android 12 and later require an explicit mutability flag, so immutable is used there;
        // older versions use one-shot, which lets the tap fire only once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(this, 0, clickIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent.getBroadcast(this, 0, clickIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * Carries only keyType, so the receiver gets no message text when the notification is
     * dismissed.
     */
    private PendingIntent getCancelPendingIntent() {
        Intent cancelIntent = new Intent(this, NotificationBroadcastReceiver.class);
        cancelIntent.setAction("notification_cancelled");
        cancelIntent.putExtra("keyType", 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(this, 0, cancelIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getBroadcast(this, 0, cancelIntent, PendingIntent.FLAG_ONE_SHOT);
        }
    }
}
