/*
 * Drives the service tab of the main screen under Robolectric and checks which screen each grid
 * entry starts. The backend helper is started once for the class and stopped after it. The test
 * logs out, switches to the tab, then taps entries through tap, which brings a cell on screen,
 * clicks it and pops the next started intent. Each pop removes that intent, so a null result means
 * the tap itself started nothing. Logging in midway on the same activity shows that login state is
 * read when an entry is clicked.
 */
package com.melrotra.meiyi.ui.fragment.service;

import static com.melrotra.meiyi.ui.activity.user.UserTestBackend.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melrotra.meiyi.App;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.ui.activity.MainActivity;
import com.melrotra.meiyi.ui.activity.common.AfterSaleServiceWebActivity;
import com.melrotra.meiyi.ui.activity.common.WebActivity;
import com.melrotra.meiyi.ui.activity.coupon.CouponCenterActivity;
import com.melrotra.meiyi.ui.activity.user.UserTestBackend;
import com.melrotra.meiyi.ui.activity.user.login.LoginActivity;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodCall;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServicePageFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        UserTestBackend.start();
    }

    @AfterClass
    public static void stopServer() {
        UserTestBackend.stop();
    }

    private static Intent tap(MainActivity main, int position) {
        RecyclerView grid = main.findViewById(R.id.rcv_service_page);
        // The grid only binds cells near the visible range. Scrolling to the position and idling
        // the looper runs layout first, so findViewHolderForAdapterPosition can return a holder
        // for it.
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        click(grid.findViewHolderForAdapterPosition(position).itemView);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void serviceTabOpensItsEntries() throws Exception {
        UserTestBackend.logout();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The third child of the tab bar is the service tab.
        click(((ViewGroup) main.findViewById(R.id.tab_bar_main)).getChildAt(2));

        assertNull(tap(main, 0));
        assertEquals(LoginActivity.class.getName(), tap(main, 1).getComponent().getClassName());
        assertEquals(AfterSaleServiceWebActivity.class.getName(), tap(main, 3).getComponent().getClassName());
        Intent vip = tap(main, 6);
        assertEquals(WebActivity.class.getName(), vip.getComponent().getClassName());
        assertEquals("https://pages.example/p/abrgktof", vip.getStringExtra("keyUrl"));
        assertEquals(CouponCenterActivity.class.getName(), tap(main, 8).getComponent().getClassName());
        assertNull(tap(main, 9));

        // This logs in after the screen is built. Entry 12 then opens the cached Flutter engine's
        // page, and the last call on the navigation channel carries its route.
        UserTestBackend.login("13800000001");
        assertEquals(FlutterActivity.class.getName(), tap(main, 12).getComponent().getClassName());
        List<MethodCall> routes = App.getInstance().getFlutterEngine().getDartExecutor().getSentCalls("flutter/navigation");
        assertEquals("/flutter_machine", routes.get(routes.size() - 1).arguments);
    }
}
