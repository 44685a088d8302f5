/*
 * Covers goods keyword search and its local history under Robolectric with the mall test server.
 * History is kept in SharedPreUtils as a JSON array string, newest first; the tests read it
 * directly and also seed it to control what the search page shows. The first test follows a search
 * into the result page and back, handing the result page's result to the search page by hand. The
 * second covers an empty keyword, moving a repeated keyword to the front, and clearing the history
 * through a confirm dialog.
 */
package com.melrotra.meiyi.ui.activity.mall.goods;

import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.goodsIds;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.row;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.click;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.dialog;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrotra.meiyi.R;
import com.melrotra.meiyi.ui.activity.mall.MallTestSupport;
import com.melrotra.meiyi.utils.SharedPreUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Keyword search from the home search bar, its result page and the local history. */
@RunWith(RobolectricTestRunner.class)
public class GoodsSearchActivityTest {

    @Before
    public void setUp() throws Exception {
        MallTestSupport.startServer();
    }

    @After
    public void tearDown() {
        MallTestSupport.stopServer();
    }

    private static GoodsSearchActivity open() {
        return Robolectric.buildActivity(GoodsSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsSearchActivity.class)).setup().get();
    }

    /**
     * History entries are TextViews in ll_goods_search_history, with index 0 holding the newest
     * keyword.
     */
    private static String tag(GoodsSearchActivity activity, int index) {
        return ((TextView) ((ViewGroup) activity.findViewById(R.id.ll_goods_search_history)).getChildAt(index)).getText().toString();
    }

    @Test
    public void searchShowsResultsAndBothKeywordsComeBackAsHistory() throws Exception {
        GoodsSearchActivity search = open();
        ((EditText) search.findViewById(R.id.et_goods_search_content)).setText("balance");
        // The search button starts the result page for a result, passes the keyword as keyName,
        // and has already saved it to history by the time the tap returns.
        click(search.findViewById(R.id.tv_goods_search_btn));
        ShadowActivity.IntentForResult started = shadowOf(search).getNextStartedActivityForResult();
        assertEquals("balance", started.intent.getStringExtra("keyName"));
        assertEquals("[\"balance\"]", SharedPreUtils.getInstance().getSearchGoodsHistory());

        // The recorded intent is used to build the result activity, because Robolectric does not
        // start it by itself.
        GoodsSearchResultActivity result = Robolectric.buildActivity(GoodsSearchResultActivity.class, started.intent).setup().get();
        RecyclerView list = result.findViewById(R.id.rcv_goods_search_result_hot_list);
        waitUntil(() -> goodsIds(list).equals("[101]"));
        ((EditText) result.findViewById(R.id.et_goods_search_result_content)).setText("meter");
        click(result.findViewById(R.id.tv_goods_search_result_btn));
        waitUntil(() -> goodsIds(list).equals("[102]"));
        click(row(list, 0));
        assertEquals("102", shadowOf(result).getNextStartedActivity().getStringExtra("keyGoodsId"));

        // Back on the result page sets result code 1. The test then passes that result into the
        // search page, which reloads its history and shows the newer "meter" before "balance".
        result.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(result).getResultCode());
        shadowOf(search).receiveResult(started.intent, 1, shadowOf(result).getResultIntent());
        assertEquals("meter", tag(search, 0));
        assertEquals("balance", tag(search, 1));
    }

    @Test
    public void emptyKeywordIsIgnoredRepeatsMoveFirstAndClearingEmptiesTheHistory() throws Exception {
        GoodsSearchActivity search = open();
        // With an empty keyword the tap starts nothing and leaves the stored history as the empty
        // string.
        click(search.findViewById(R.id.tv_goods_search_btn));
        assertNull(shadowOf(search).getNextStartedActivity());
        assertEquals("", SharedPreUtils.getInstance().getSearchGoodsHistory());

        // The history is seeded and the page reopened, so the new activity reads the two entries
        // during setup.
        SharedPreUtils.getInstance().saveGoodsSearchHistory("[\"scale\",\"beaker\"]");
        search = open();
        // Tapping entry 1, "beaker", searches it and moves it to the front of the stored array.
        click(((ViewGroup) search.findViewById(R.id.ll_goods_search_history)).getChildAt(1));
        assertEquals("beaker", shadowOf(search).getNextStartedActivity().getStringExtra("keyName"));
        assertEquals("[\"beaker\",\"scale\"]", SharedPreUtils.getInstance().getSearchGoodsHistory());

        // Clearing asks first through a dialog tagged tips_dialog. Only after the confirm does it
        // remove every entry view and reset the stored string to empty.
        click(search.findViewById(R.id.tv_goods_search_delete_history));
        click(dialog(search.getSupportFragmentManager(), "tips_dialog").findViewById(R.id.btn_md_dialog_sure));
        assertEquals(0, ((ViewGroup) search.findViewById(R.id.ll_goods_search_history)).getChildCount());
        assertEquals("", SharedPreUtils.getInstance().getSearchGoodsHistory());
    }
}
