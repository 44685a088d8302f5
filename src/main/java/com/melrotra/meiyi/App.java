package com.melrotra.meiyi;

import android.app.Application;

import com.igexin.sdk.PushManager;
import com.melrotra.meiyi.flutter.plugin.AppTrackPlugin;
import com.melrotra.meiyi.flutter.plugin.HomeFlutterPlugin;
import com.melrotra.meiyi.flutter.plugin.MelrotraCloudFlutterPlugin;
import com.melrotra.meiyi.flutter.plugin.MelrotraCloudWFlutterPlugin;
import com.melrotra.meiyi.flutter.plugin.MelrotraFlutterPlugin;
import com.melrotra.meiyi.flutter.plugin.OrderFlutterPlugin;
import com.melrotra.meiyi.push.service.SupGTIntentService;
import com.melrotra.meiyi.utils.SharedPreUtils;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

/**
 * The application: holds the one Flutter engine (cached under the id FlutterActivity is started
 * with) and starts the SDKs once the user has agreed to the agreement.
 */
public class App extends Application {

    private static App instance;

    private FlutterEngine mFlutterEngine;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // Screens reach the plugins from their first create, so the engine exists before any of them.
        initFlutterEngine();

        // Before agreement, WelcomeActivity calls initAllSDK when the user agrees.
        if (SharedPreUtils.getInstance().isAgreeAgreement()) {
            initAllSDK();
        }
    }

    private void initFlutterEngine() {
        mFlutterEngine = new FlutterEngine(this);
        mFlutterEngine.getPlugins().add(new HomeFlutterPlugin());
        mFlutterEngine.getPlugins().add(new AppTrackPlugin());
        mFlutterEngine.getPlugins().add(new MelrotraFlutterPlugin());
        mFlutterEngine.getPlugins().add(new MelrotraCloudFlutterPlugin());
        mFlutterEngine.getPlugins().add(new MelrotraCloudWFlutterPlugin());
        mFlutterEngine.getPlugins().add(new OrderFlutterPlugin());
        FlutterEngineCache.getInstance().put("flutter_engine_id", mFlutterEngine);
    }

    public FlutterEngine getFlutterEngine() {
        return mFlutterEngine;
    }

    /**
     * Starts the push SDK; its client id then reaches SupGTIntentService.
     */
    public void initAllSDK() {
        PushManager.getInstance().initialize(this);
        PushManager.getInstance().registerPushIntentService(this, SupGTIntentService.class);
    }
}
