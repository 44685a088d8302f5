/*
 * Times a screen visit through the Flutter tracking plugin on the app's shared Flutter engine. On
 * create, if a subclass supplies a non-empty track key, it calls "begin" and stores the id that
 * comes back. On destroy it sends "end" with that id. Because the begin reply arrives
 * asynchronously, the success callback also ends the visit itself when the activity is already
 * destroyed by then.
 */
package com.melrotra.meiyi.ui.activity.base;

import android.os.Bundle;

import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.App;
import com.melrotra.meiyi.flutter.plugin.AppTrackPlugin;

import io.flutter.plugin.common.MethodChannel;

public abstract class BaseTrackActivity extends BaseTranBarActivity {

    /**
     * Holds the id returned by "begin". It is set only on success and reset to null after "end" or
     * on any failure, so an empty value means there is nothing to close.
     */
    private String trackId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!StringUtils.isEmpty(getTrackKey())) {
            // If the plugin is not registered on the engine, tracking is skipped without any
            // error.
            AppTrackPlugin trackPlugin = (AppTrackPlugin) App.getInstance().getFlutterEngine().getPlugins().get(AppTrackPlugin.class);
            if (trackPlugin != null) {
                trackPlugin.invokeMethod("begin", getTrackKey(), new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        if (result != null) {
                            trackId = result.toString();
                        }
                        // If onDestroy ran before this reply arrived, doTrackEnd found no id at
                        // that point. Ending here closes the late id instead of leaving it open.
                        if (isDestroyedCompatible()) {
                            doTrackEnd();
                        }
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        trackId = null;
                    }

                    @Override
                    public void notImplemented() {
                        trackId = null;
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        doTrackEnd();
        super.onDestroy();
    }

    private void doTrackEnd() {
        // Clearing trackId afterwards makes a second call a no-op, so the two call sites never
        // send "end" twice.
        if (!StringUtils.isEmpty(trackId)) {
            AppTrackPlugin trackPlugin = (AppTrackPlugin) App.getInstance().getFlutterEngine()
                    .getPlugins()
                    .get(AppTrackPlugin.class);
            if (trackPlugin != null) {
                trackPlugin.invokeMethod("end", trackId);
            }
            trackId = null;
        }
    }

    /**
     * The empty default turns tracking off. A subclass overrides this to return its key.
     */
    protected String getTrackKey() {
        return "";
    }
}
