package com.melrovel.library.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;

/**
 * Base activity whose content is drawn under a transparent status bar; the layouts reserve the
 * bar's height themselves (StatusBarView, the status-bar layouts and navigation bars). The status
 * bar icons are dark, for the light title bars, unless {@link #isSetStatusBarColor()} asks for a
 * black bar with light icons.
 */
public abstract class BaseTranBarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatusBar();
    }

    @Override
    protected final int getResID() {
        return getTranBarResID();
    }

    /**
     * @return the layout of this screen
     */
    @LayoutRes
    public abstract int getTranBarResID();

    /**
     * @return true to paint the status bar black with light icons
     */
    protected boolean isSetStatusBarColor() {
        return false;
    }

    private void setTranslucentStatusBar() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (isSetStatusBarColor()) {
            window.setStatusBarColor(Color.BLACK);
        } else {
            window.setStatusBarColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
