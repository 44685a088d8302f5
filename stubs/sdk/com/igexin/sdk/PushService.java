/*
 * Stand-in for the GeTui push SDK's com.igexin.sdk.PushService: the SDK's push connection service;
 * with no push server to reach it does nothing and allows no binding.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
