/*
 * Builds the main screen with a signed-in user and waits for the home fragment to show the
 * select-SKU notice dialog under the tips_dialog tag in its child fragment manager. The first row
 * of the dialog's goods list must show the goods name and its count prefixed with X.
 */
package com.melrotra.meiyi.ui.widget.dialog;

import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.fragment;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.row;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrotra.meiyi.R;
import com.melrotra.meiyi.ui.activity.MainActivity;
import com.melrotra.meiyi.ui.activity.mall.MallTestSupport;
import com.melrotra.meiyi.ui.fragment.home.HomePageFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The received select-SKU list the home page shows a signed-in user lists its goods. */
@RunWith(RobolectricTestRunner.class)
public class SelectSkuNoticeDialogTest {

    @Before
    public void setUp() throws Exception {
        MallTestSupport.startServer();
        MallTestSupport.login();
    }

    @After
    public void tearDown() {
        MallTestSupport.stopServer();
    }

    @Test
    public void receivedListShowsEachGoodsWithItsCount() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomePageFragment home = fragment(main, HomePageFragment.class);
        // The dialog is not there right after setup, so the test polls for the tag instead of
        // looking once.
        waitUntil(() -> home.getChildFragmentManager().findFragmentByTag("tips_dialog") != null);
        View root = ((SelectSkuNoticeDialog) home.getChildFragmentManager().findFragmentByTag("tips_dialog")).getDialog().getWindow().getDecorView();
        // row fetches the item view at position 0 of the goods list inside the dialog's window.
        View goods = row((RecyclerView) root.findViewById(R.id.rcv_dialog_select_sku_notice_goods), 0);
        assertEquals("Lab Balance LB-200", ((TextView) goods.findViewById(R.id.tv_dialog_select_sku_list_sku_name)).getText().toString());
        assertEquals("X2", ((TextView) goods.findViewById(R.id.tv_dialog_select_sku_list_sku_num)).getText().toString());
    }
}
