/*
 * Stand-in for the GeTui push SDK's com.igexin.sdk.PushManager (no push server is reached): once
 * initialized with an intent service registered, hands this install's client id (generated once and
 * kept) to that service's onReceiveClientId; keeps the push on/off switch.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final String PREFS_NAME = "igexin_push";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_PUSH_ON = "push_on";

    private static PushManager instance;

    private Context appContext;
    private Class<? extends GTIntentService> intentService;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context) {
        appContext = context.getApplicationContext();
        sendClientId();
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentService = service;
        sendClientId();
    }

    public boolean isPushTurnedOn(Context context) {
        return prefs(context).getBoolean(KEY_PUSH_ON, true);
    }

    /**
     * In this stub the switch is only stored in preferences and never starts or stops a push
     * connection, unlike the SDK, where turning push off stops message delivery.
     */
    public void turnOnPush(Context context) {
        prefs(context).edit().putBoolean(KEY_PUSH_ON, true).apply();
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean(KEY_PUSH_ON, false).apply();
    }

    private void sendClientId() {
        if (appContext == null || intentService == null) {
            return;
        }
        SharedPreferences prefs = prefs(appContext);
        String clientId = prefs.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            // Unlike the SDK, whose client id comes from its push server, this stub makes one
            // locally from a random UUID with the dashes removed.
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, clientId).apply();
        }
        appContext.startService(new Intent(appContext, intentService).putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
