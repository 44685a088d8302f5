/*
 * Checks the product search screen and its results page against a local server whose data is the
 * seed file plus twelve extra products, enough for one search to fill two pages. The search
 * history lives in SharedPreUtils. Each test seeds it first, the results page adds its keywords
 * and returns the list, and a search screen built afterwards shows and clears it. The extended
 * data file reaches the server through a system property set before start and cleared after stop.
 */
package com.melrotra.meiyi.ui.activity.product;

import static com.melrotra.meiyi.ui.activity.user.UserTestBackend.click;
import static com.melrotra.meiyi.ui.activity.user.UserTestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.product.ProductSearchHotListAdapter;
import com.melrotra.meiyi.adapter.product.ProductSearchResultAdapter;
import com.melrotra.meiyi.ui.activity.user.UserTestBackend;
import com.melrotra.meiyi.utils.SharedPreUtils;
import com.melrovel.library.ui.widget.dialog.MaterialDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProductSearchActivityTest {

    /** The seed data plus twelve "Probe" products, so a search spans two pages. */
    @BeforeClass
    public static void startServer() throws Exception {
        // The seed file is read relative to the working directory, so the tests need to run from
        // the project root.
        JSONObject db = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        JSONArray products = db.getJSONArray("products");
        // Adds ids 901 to 912, all with twoTypeId 512 and named "Probe 1" to "Probe 12", so
        // "probe" matches twelve products: a first page of 10 and a second of 2.
        for (int i = 1; i <= 12; i++) {
            JSONObject p = new JSONObject();
            p.put("id", String.valueOf(900 + i));
            p.put("twoTypeId", "512");
            p.put("name", "Probe " + i);
            products.add(p);
        }
        // The temporary copy is removed when the JVM exits.
        File data = File.createTempFile("products", ".json");
        data.deleteOnExit();
        Files.write(data.toPath(), db.toJSONString().getBytes(StandardCharsets.UTF_8));
        // Set before the server starts so it loads this file; stopServer clears it so later
        // classes get the plain seed data.
        System.setProperty("stubserver.data", data.getPath());
        UserTestBackend.start();
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("stubserver.data");
        UserTestBackend.stop();
    }

    @Test
    public void hotKeywordsAreRankedAndOpenTheResults() throws Exception {
        // An empty stored history means the screen starts with no history entries.
        SharedPreUtils.getInstance().saveSearchHistory("");
        ProductSearchActivity search = Robolectric.buildActivity(ProductSearchActivity.class).setup().get();
        RecyclerView hot = search.findViewById(R.id.rcv_product_search_hot_list);
        // Three hot keywords are expected; child 2, the third, is "air".
        waitFor(() -> ((ProductSearchHotListAdapter) hot.getAdapter()).getData().size() == 3);
        click(hot.getChildAt(2));
        Intent result = shadowOf(search).getNextStartedActivity();
        assertEquals(ProductSearchResultActivity.class.getName(), result.getComponent().getClassName());
        // A hot keyword opens the results page with that keyword under keyName.
        assertEquals("air", result.getStringExtra("keyName"));

        ((TextView) search.findViewById(R.id.et_product_search_content)).setText("");
        // With an empty input, tapping search starts no activity.
        click(search.findViewById(R.id.tv_product_search_btn));
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void resultsPageSaveTheHistoryWhichTheSearchScreenShowsAndClears() throws Exception {
        // History is stored as a JSON array string, here ["flow","probe"], oldest last.
        SharedPreUtils.getInstance().saveSearchHistory(JSON.toJSONString(Arrays.asList("flow", "probe")));
        ProductSearchResultActivity result = Robolectric.buildActivity(ProductSearchResultActivity.class,
                new Intent().putExtra("keyName", "probe")).setup().get();
        RecyclerView list = result.findViewById(R.id.rcv_product_search_result_hot_list);
        ProductSearchResultAdapter adapter = (ProductSearchResultAdapter) list.getAdapter();
        // The first page holds 10 of the 12 probe products.
        waitFor(() -> adapter.getData().size() == 10);
        // Scrolling to the last row loads the next page, which adds the remaining 2.
        list.scrollToPosition(adapter.getItemCount() - 1);
        waitFor(() -> adapter.getData().size() == 12);

        ((TextView) result.findViewById(R.id.et_product_search_result_content)).setText("Air");
        click(result.findViewById(R.id.tv_product_search_result_btn));
        // A new search for "Air" replaces the list with its single match, 602.
        waitFor(() -> adapter.getData().size() == 1 && "602".equals(adapter.getData().get(0).getId()));
        click(list.getChildAt(0));
        assertEquals("602", shadowOf(result).getNextStartedActivity().getStringExtra("keyProductId"));

        // Back finishes with result code 1 and the history under keyObject. Worked example: seeded
        // [flow, probe], searching probe moves it to the front without a duplicate, giving [probe,
        // flow], then Air goes first, giving [Air, probe, flow].
        result.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(result).getResultCode());
        assertEquals(Arrays.asList("Air", "probe", "flow"),
                shadowOf(result).getResultIntent().getStringArrayListExtra("keyObject"));

        // A fresh search screen reads the saved history and shows one view per keyword, newest
        // first.
        ProductSearchActivity search = Robolectric.buildActivity(ProductSearchActivity.class).setup().get();
        ViewGroup history = search.findViewById(R.id.ll_product_search_history);
        assertEquals(3, history.getChildCount());
        assertEquals("Air", ((TextView) history.getChildAt(0)).getText().toString());
        // Delete asks for confirmation in tips_dialog; confirming empties the row and stores "" as
        // the history.
        click(search.findViewById(R.id.tv_product_search_delete_history));
        ((MaterialDialog) search.getSupportFragmentManager().findFragmentByTag("tips_dialog")).getDialog()
                .findViewById(R.id.btn_md_dialog_sure).performClick();
        assertEquals(0, history.getChildCount());
        assertEquals("", SharedPreUtils.getInstance().getSearchHistory());
    }
}
