/*
 * Tests two behaviours of the base activity through minimal subclasses. The first is click
 * throttling: onClick forwards to widgetClick only when 500 ms have passed since the last
 * forwarded click. The second is tab switching: switchFragment shows the target and hides the
 * current fragment without removing it. Host and Page fill the abstract hooks with empty bodies
 * and placeholder layouts, and Host counts forwarded clicks.
 */
package com.melrovel.library.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.melrovel.library.ui.fragment.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseActivityTest {
    /**
     * An id assigned in code to the container Host creates, so fragment transactions can target
     * it.
     */
    private static final int CONTAINER = 0x7f0fff01;

    public static class Host extends BaseTranBarActivity {
        /**
         * Counts only the clicks that got past the base class's throttle.
         */
        int clicks;

        @Override
        public int getTranBarResID() {
            // Any existing layout serves, since the test never inspects the bar.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void onInitView() {
            // Replaces the content with a bare FrameLayout carrying CONTAINER, giving addFragment
            // and switchFragment somewhere to place pages.
            FrameLayout container = new FrameLayout(this);
            container.setId(CONTAINER);
            setContentView(container);
        }

        @Override
        protected void onInitData(@Nullable Bundle savedInstanceState) {
        }

        @Override
        protected void onInitListener() {
        }

        @Override
        protected void widgetClick(View v) {
            clicks++;
        }
    }

    public static class Page extends BaseFragment {
        @Override
        protected int getResID() {
            // A placeholder layout, since the test checks only added and hidden state.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void onInitView(View rootView) {
        }

        @Override
        protected void onInitData() {
        }

        @Override
        protected void onInitListener() {
        }

        @Override
        protected void widgetClick(View v) {
        }
    }

    @Test
    public void aClickWithin500msOfTheLastOneIsDropped() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        View view = new View(host);

        host.onClick(view);
        // idleMainLooper also advances Robolectric's clock, so this second click lands 300 ms
        // after the first and is dropped.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        host.onClick(view);
        assertEquals(1, host.clicks);

        // Now 550 ms have passed since the last accepted click. Were the gap measured from the
        // dropped click at 300 ms, it would be 250 ms and this click would be dropped too.
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        host.onClick(view);
        assertEquals(2, host.clicks);
    }

    @Test
    public void switchFragmentHidesTheOldTabAndKeepsItForLater() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Page home = new Page();
        Page mall = new Page();
        // Idling the looper runs any pending fragment transaction before the next step.
        host.addFragment(home, CONTAINER);
        ShadowLooper.idleMainLooper();

        // switchFragment returns the fragment it switched to.
        assertSame(mall, host.switchFragment(home, mall, CONTAINER));
        ShadowLooper.idleMainLooper();
        assertTrue(home.isAdded() && home.isHidden());
        assertTrue(mall.isAdded() && !mall.isHidden());

        host.switchFragment(mall, home, CONTAINER);
        ShadowLooper.idleMainLooper();
        assertFalse(home.isHidden());
        assertTrue(mall.isHidden());
        // Switching back only shows home again; nothing is added or removed, so the manager still
        // holds exactly two fragments.
        assertEquals(2, host.getSupportFragmentManager().getFragments().size());
    }
}
