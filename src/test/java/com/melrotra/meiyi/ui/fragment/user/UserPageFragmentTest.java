/*
 * Checks the user tab of the main screen in both login states against the test backend, which runs
 * once for the class. Each test logs in or out before building the activity, because openUserTab
 * switches tabs right after setup. Grid menus are fired through menu, which calls the GridView's
 * item-click path with a null view and pops the next started intent. The listeners under test must
 * therefore work from the position alone. Profile fields are filled in later, so the logged-in
 * test waits for the nickname before reading points and VIP level.
 */
package com.melrotra.meiyi.ui.fragment.user;

import static com.melrotra.meiyi.ui.activity.user.UserTestBackend.click;
import static com.melrotra.meiyi.ui.activity.user.UserTestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.melrotra.meiyi.App;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.user.UserInfoEntity;
import com.melrotra.meiyi.io.http.HttpUrls;
import com.melrotra.meiyi.ui.activity.MainActivity;
import com.melrotra.meiyi.ui.activity.common.ActWebActivity;
import com.melrotra.meiyi.ui.activity.common.FeedbackActivity;
import com.melrotra.meiyi.ui.activity.common.WebActivity;
import com.melrotra.meiyi.ui.activity.mall.order.MallOrderListActivity;
import com.melrotra.meiyi.ui.activity.user.UserTestBackend;
import com.melrotra.meiyi.ui.activity.user.collect.MyCollectActivity;
import com.melrotra.meiyi.ui.activity.user.login.LoginActivity;
import com.melrotra.meiyi.ui.activity.user.setting.UserSettingActivity;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;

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
public class UserPageFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        UserTestBackend.start();
    }

    @AfterClass
    public static void stopServer() {
        UserTestBackend.stop();
    }

    /** The main screen, switched to the user tab with its tab bar. */
    private static MainActivity openUserTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fifth child of the tab bar is the user tab, and clicking it shows the user page
        // inside the same activity.
        click(((ViewGroup) main.findViewById(R.id.tab_bar_main)).getChildAt(4));
        return main;
    }

    private static Intent menu(MainActivity main, int gridId, int position) {
        GridView grid = main.findViewById(gridId);
        // The position also serves as the row id. The view argument is null, since no cell needs
        // to be laid out for the listener to run.
        grid.performItemClick(null, position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedInTabShowsProfileCountsAndOpensItsMenus() throws Exception {
        UserInfoEntity user = UserTestBackend.login("13800000001");
        MainActivity main = openUserTab();
        // Polls until the profile has filled the nickname, so the points and VIP assertions below
        // read loaded values rather than the logged-out text.
        waitFor(() -> "Demo User".equals(text(main, R.id.tv_user_page_nickname)));
        assertEquals("500", ((TextTextArrowLayout) main.findViewById(R.id.ttal_user_page_points)).getText());
        assertEquals(main.getString(R.string.text_register_vip), text(main, R.id.tv_user_page_vip_level));

        click(main.findViewById(R.id.v_user_page_info));
        assertEquals(UserSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main.findViewById(R.id.ttal_user_page_collect));
        assertEquals(MyCollectActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Intent waitPay = menu(main, R.id.gv_user_page_mall_order, 0);
        assertEquals(MallOrderListActivity.class.getName(), waitPay.getComponent().getClassName());
        // The first cell of the order grid opens the order list with order type "2".
        assertEquals("2", waitPay.getStringExtra("keyOrderType"));
        assertEquals(FeedbackActivity.class.getName(), menu(main, R.id.gv_user_page_menu, 7).getComponent().getClassName());

        Intent prizes = menu(main, R.id.gv_user_page_menu, 11);
        assertEquals(ActWebActivity.class.getName(), prizes.getComponent().getClassName());
        // The prize list URL is the base URL joined to the token returned by login with a hyphen,
        // so it differs per user.
        assertEquals(HttpUrls.API_USER_PRIZE_LIST + "-" + user.getUserToken(), prizes.getStringExtra("keyUrl"));

        // Flutter entries push their route onto the cached engine, then open it.
        Intent flutter = menu(main, R.id.gv_user_page_menu, 8);
        assertEquals(FlutterActivity.class.getName(), flutter.getComponent().getClassName());
        List<MethodCall> routes = App.getInstance().getFlutterEngine().getDartExecutor().getSentCalls("flutter/navigation");
        assertEquals("/userSelectSku", routes.get(routes.size() - 1).arguments);
    }

    @Test
    public void loggedOutTabAsksForLoginExceptAboutUs() {
        UserTestBackend.logout();
        MainActivity main = openUserTab();
        assertEquals(main.getString(R.string.text_register_or_login), text(main, R.id.tv_user_page_nickname));

        click(main.findViewById(R.id.ttal_user_page_points));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), menu(main, R.id.gv_user_page_menu, 4).getComponent().getClassName());
        // The menu tap started only one screen: after the login screen was popped, the queue is
        // empty.
        assertNull(shadowOf(main).getNextStartedActivity());

        Intent about = menu(main, R.id.gv_user_page_menu, 9);
        assertEquals(WebActivity.class.getName(), about.getComponent().getClassName());
        // getIntExtra falls back to 0 when the extra is missing, so this fails if the type is not
        // sent.
        assertEquals(WebActivity.WEB_TYPE_ABOUT_US, about.getIntExtra("keyType", 0));
    }
}
