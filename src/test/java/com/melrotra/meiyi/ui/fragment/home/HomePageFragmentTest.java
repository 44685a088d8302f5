/*
 * Checks the home tab of the main screen under Robolectric against UserTestBackend, which runs
 * once for the whole class, so each test sets the login state first. openHome builds MainActivity
 * and waits for the news list to fill. The tests then wait for the other sections, click into
 * them, and read either the started activity through next or, for Flutter screens, the last route
 * through lastRoute. The logged-in test also checks the unread badge and the select-SKU prompt
 * dialog.
 */
package com.melrotra.meiyi.ui.fragment.home;

import static com.melrotra.meiyi.ui.activity.user.UserTestBackend.click;
import static com.melrotra.meiyi.ui.activity.user.UserTestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrotra.meiyi.App;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.home.HomNewsListAdapter;
import com.melrotra.meiyi.adapter.home.HomeNewsCategoryAdapter;
import com.melrotra.meiyi.adapter.home.HomePageBannerAdapter;
import com.melrotra.meiyi.ui.activity.MainActivity;
import com.melrotra.meiyi.ui.activity.common.AfterSaleServiceWebActivity;
import com.melrotra.meiyi.ui.activity.mall.goods.GoodsInfoActivity;
import com.melrotra.meiyi.ui.activity.mall.goods.GoodsSearchActivity;
import com.melrotra.meiyi.ui.activity.news.NewsInfoActivity;
import com.melrotra.meiyi.ui.activity.product.ProductInfoActivity;
import com.melrotra.meiyi.ui.activity.user.UserTestBackend;
import com.melrotra.meiyi.ui.activity.user.login.LoginActivity;
import com.melrotra.meiyi.ui.fragment.service.ServicePageFragment;
import com.melrotra.meiyi.ui.widget.dialog.SelectSkuNoticeDialog;
import com.melrovel.library.ui.widget.banner.recycler.RecyclerBannerLayout;
import com.melrovel.library.ui.widget.layout.GridMenuLayout;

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
public class HomePageFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        UserTestBackend.start();
    }

    @AfterClass
    public static void stopServer() {
        UserTestBackend.stop();
    }

    /**
     * Returns the adapter of the RecyclerView with that id; callers cast it to the concrete
     * adapter they expect.
     */
    private static RecyclerView.Adapter<?> adapter(MainActivity main, int id) {
        return ((RecyclerView) main.findViewById(id)).getAdapter();
    }

    /**
     * Class name of the next activity the main screen started; Robolectric hands out each started
     * intent once, so the next call sees the following one.
     */
    private static String next(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Takes the arguments of the newest call recorded on the flutter/navigation channel as the
     * route string. It needs at least one call sent, or the index is -1.
     */
    private static String lastRoute() {
        List<MethodCall> routes = App.getInstance().getFlutterEngine().getDartExecutor().getSentCalls("flutter/navigation");
        return (String) routes.get(routes.size() - 1).arguments;
    }

    /** The home tab is the main screen's first page; everything on it loads from the server. */
    private static MainActivity openHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three news items mark the first load as done; other sections may still be loading, so
        // tests wait for them separately.
        waitFor(() -> ((HomNewsListAdapter) adapter(main, R.id.rcv_home_page)).getData().size() == 3);
        return main;
    }

    @Test
    public void loggedOutHomeLoadsEverySectionAndNavigates() throws Exception {
        UserTestBackend.logout();
        MainActivity main = openHome();
        RecyclerBannerLayout banner = main.findViewById(R.id.rcv_home_page_banner);
        // Waits on all four sections together: two banner pages, two solution cards, two
        // best-choice goods and three news categories, the first being the all entry.
        waitFor(() -> ((HomePageBannerAdapter) banner.getRcvBanner().getAdapter()).getItemCountReal() == 2
                && adapter(main, R.id.rcv_home_product_solution).getItemCount() == 2
                && ((GridView) main.findViewById(R.id.gv_home_page_goods)).getAdapter().getCount() == 2
                && ((HomeNewsCategoryAdapter) adapter(main, R.id.rcv_home_page_news_category)).getData().size() == 3);
        assertEquals(main.getString(R.string.text_all),
                ((HomeNewsCategoryAdapter) adapter(main, R.id.rcv_home_page_news_category)).getData().get(0).getName());
        // Child 3 of the nav bar is the unread badge, hidden when logged out.
        assertEquals(View.GONE, ((ViewGroup) main.findViewById(R.id.nav_home_page)).getChildAt(3).getVisibility());

        // The first banner opens its product
        RecyclerView pages = banner.getRcvBanner();
        click(pages.getChildAt(0));
        Intent product = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductInfoActivity.class.getName(), product.getComponent().getClassName());
        // Banner page 0 carries product id 601 in keyProductId.
        assertEquals("601", product.getStringExtra("keyProductId"));

        // The quick grid; logged out, the Flutter entries ask for login
        GridMenuLayout grid = main.findViewById(R.id.gv_home_page_menu);
        // Grid items by index: 1 goes to LoginActivity while logged out, 3 opens the after-sale
        // web page, and 6 opens Flutter at /ebook. Item 7 switches the main screen to the service
        // tab instead of starting an activity.
        click(grid.getItemView(1));
        assertEquals(LoginActivity.class.getName(), next(main));
        click(grid.getItemView(3));
        assertEquals(AfterSaleServiceWebActivity.class.getName(), next(main));
        click(grid.getItemView(6));
        assertEquals(FlutterActivity.class.getName(), next(main));
        assertEquals("/ebook", lastRoute());
        click(grid.getItemView(7));
        assertNotNull(main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ServicePageFragment && !f.isHidden()).findFirst().orElse(null));
    }

    @Test
    public void sectionsOpenTheirScreens() throws Exception {
        UserTestBackend.logout();
        MainActivity main = openHome();

        // A category chip reloads the news, a news row opens its detail
        HomeNewsCategoryAdapter categories = (HomeNewsCategoryAdapter) adapter(main, R.id.rcv_home_page_news_category);
        waitFor(() -> categories.getData().size() == 3);
        RecyclerView chips = main.findViewById(R.id.rcv_home_page_news_category);
        // Chip 2 narrows the news to one item, whose row opens NewsInfoActivity with id 752.
        click(chips.getChildAt(2));
        HomNewsListAdapter news = (HomNewsListAdapter) adapter(main, R.id.rcv_home_page);
        waitFor(() -> news.getData().size() == 1);
        assertEquals("Our demo lab opens", news.getData().get(0).getTitle());
        click(((RecyclerView) main.findViewById(R.id.rcv_home_page)).getChildAt(0));
        Intent newsInfo = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsInfoActivity.class.getName(), newsInfo.getComponent().getClassName());
        assertEquals("752", newsInfo.getStringExtra("keyNewsId"));

        // A solution card opens its Flutter case, a best-choice goods its detail
        waitFor(() -> adapter(main, R.id.rcv_home_product_solution).getItemCount() == 2);
        // Solution card 0 opens Flutter at /flutter_caseDetail.
        click(((RecyclerView) main.findViewById(R.id.rcv_home_product_solution)).getChildAt(0));
        assertEquals(FlutterActivity.class.getName(), next(main));
        assertEquals("/flutter_caseDetail", lastRoute());
        GridView goods = main.findViewById(R.id.gv_home_page_goods);
        waitFor(() -> goods.getAdapter().getCount() == 2);
        // Clicks grid position 1 with a null view, so this passes only while the grid's handler
        // works from the position. It opens GoodsInfoActivity with type 4 and goods id 102.
        goods.performItemClick(null, 1, 1);
        Intent goodsInfo = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsInfoActivity.class.getName(), goodsInfo.getComponent().getClassName());
        assertEquals(4, goodsInfo.getIntExtra("keyType", 0));
        assertEquals("102", goodsInfo.getStringExtra("keyGoodsId"));

        // The search box
        click(((ViewGroup) main.findViewById(R.id.nav_home_page)).getChildAt(1));
        assertEquals(GoodsSearchActivity.class.getName(), next(main));
    }

    @Test
    public void loggedInHomeShowsUnreadBadgeAndTheReceivedSelectSkuList() throws Exception {
        UserTestBackend.login("13800000001");
        MainActivity main = openHome();
        TextView dot = (TextView) ((ViewGroup) main.findViewById(R.id.nav_home_page)).getChildAt(3);
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        // With a login, the badge shows an unread count of 2.
        assertEquals("2", dot.getText().toString());

        // The prompt shows the list's total and opens the Flutter cart for it
        HomePageFragment home = (HomePageFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomePageFragment).findFirst().get();
        // The prompt is a SelectSkuNoticeDialog under the tips_dialog tag in the home fragment's
        // child manager; its total reads ¥2598.00.
        waitFor(() -> home.getChildFragmentManager().findFragmentByTag("tips_dialog") != null);
        SelectSkuNoticeDialog dialog = (SelectSkuNoticeDialog) home.getChildFragmentManager().findFragmentByTag("tips_dialog");
        View root = dialog.getDialog().getWindow().getDecorView();
        assertEquals("合计：¥2598.00",
                ((TextView) root.findViewById(R.id.tv_dialog_select_sku_notice_money)).getText().toString());
        // Its check button opens Flutter at /userSelectSkuCart and dismisses the dialog, so the
        // tag no longer resolves.
        click(root.findViewById(R.id.btn_dialog_select_sku_notice_check));
        assertEquals(FlutterActivity.class.getName(), next(main));
        assertEquals("/userSelectSkuCart", lastRoute());
        assertNull(home.getChildFragmentManager().findFragmentByTag("tips_dialog"));
    }
}
