/*
 * Reports how long a fragment is shown by sending "begin" and "end" calls to AppTrackPlugin on the
 * app's Flutter engine, only for subclasses that return a key from getTrackKey. Begin runs when
 * the view is created or unhidden; end runs on hide and on destroy. The begin result arrives
 * later, so isLoading blocks a second begin meanwhile, and the returned id is kept for end. If the
 * fragment is hidden before that result arrives, success ends the session at once.
 */
package com.melrotra.meiyi.ui.fragment.base;

import android.os.Bundle;
import android.view.View;

import com.melrovel.library.ui.fragment.BaseFragment;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.App;
import com.melrotra.meiyi.flutter.plugin.AppTrackPlugin;

import io.flutter.plugin.common.MethodChannel;

public abstract class BaseTrackFragment extends BaseFragment {
    /**
     * True while a "begin" call awaits its result, so overlapping begins are skipped.
     */
    private boolean isLoading;
    /**
     * Id returned by "begin"; non-empty means a session is open, cleared once "end" is sent.
     */
    private String trackId;
    /**
     * True while the view is shown, so a late "begin" result can be closed at once when it is not.
     */
    private boolean isActive;
    /**
     * Hide or show changes before the view exists are ignored.
     */
    protected boolean isViewCreated;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        // Cleared so a newly created view can start tracking.
        isLoading = false;
        doTrackStart();
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(isViewCreated) {
            if (hidden) {
                doTrackEnd();
            } else {
                doTrackStart();
            }
        }
    }
    
    @Override
    public void onDestroy() {
        doTrackEnd();
        super.onDestroy();
    }
    
    private void doTrackStart(){
        isActive = true;
        if(isViewCreated && !isLoading && getTrackKey() != null){
            AppTrackPlugin pl = (AppTrackPlugin) App.getInstance()
                    .getFlutterEngine()
                    .getPlugins()
                    .get(AppTrackPlugin.class);
            if(pl != null){
                // Set before the call so a second start during the wait does nothing.
                isLoading = true;
                pl.invokeMethod("begin", getTrackKey(), new MethodChannel.Result() {
                    @Override
                    public void success(Object o) {
                        isLoading= false;
                        if(o != null){
                            trackId = o.toString();
                        }
                        if(!isActive){
                            doTrackEnd();
                        }
                    }

                    @Override
                    public void error(String s, String s1, Object o) {
                        isLoading = false;
                        trackId = null;
                    }

                    @Override
                    public void notImplemented() {
                        isLoading = false;
                        trackId = null;
                    }
                });
            }
        }
    }
    
    private void doTrackEnd(){
        isActive = false;
        // Without an id nothing is sent; only isActive is cleared.
        if(!StringUtils.isEmpty(trackId)){
            AppTrackPlugin pl = (AppTrackPlugin) App.getInstance()
                    .getFlutterEngine()
                    .getPlugins()
                    .get(AppTrackPlugin.class);
            if(pl != null){
                pl.invokeMethod("end", trackId);
            }
            // Cleared so a later end does not send the same id again.
            trackId = null;
        }
    }
    
    /**
     * Subclasses override this to opt in; the null default turns tracking off.
     */
    protected String getTrackKey(){
        return null;
    }
}
