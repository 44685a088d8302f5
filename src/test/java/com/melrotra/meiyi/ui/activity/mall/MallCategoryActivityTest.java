/*
 * Tests the two-column category browser against a mall server started and stopped around each
 * test. The left list holds the 全部分类 entry followed by the other categories. The right list shows
 * second-level categories as title rows, each followed by its leaf categories. Choosing a left row
 * reloads the right list, and only a leaf row opens GoodsListActivity with its category id.
 */
package com.melrotra.meiyi.ui.activity.mall;

import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.row;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.rows;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.click;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrotra.meiyi.R;
import com.melrotra.meiyi.ui.activity.mall.goods.GoodsListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The category browser, opened by the mall page's "more categories". */
@RunWith(RobolectricTestRunner.class)
public class MallCategoryActivityTest {

    @Before
    public void setUp() throws Exception {
        // The server is started for each test here, not once per class, so each test gets a fresh
        // server and no signed-in user.
        MallTestSupport.startServer();
    }

    @After
    public void tearDown() {
        MallTestSupport.stopServer();
    }

    @Test
    public void allCategoriesFirstThenOneCategoryAndALeafOpensItsGoods() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallCategoryActivity.class);
        MallCategoryActivity activity = Robolectric.buildActivity(MallCategoryActivity.class, intent).setup().get();
        RecyclerView left = activity.findViewById(R.id.rcv_mall_category_left);
        RecyclerView right = activity.findViewById(R.id.rcv_mall_category_right);
        // The left list has three rows: the 全部分类 entry at position 0 and two categories after it.
        waitUntil(() -> rows(left) == 3);
        assertEquals("全部分类", ((TextView) row(left, 0).findViewById(R.id.tv_goods_category_left_name)).getText().toString());
        // every second-level category (a title row) followed by its leaves
        assertEquals(7, rows(right));

        // Left row 2 narrows the right list to one title row, Glassware, and one leaf.
        click(row(left, 2));
        waitUntil(() -> rows(right) == 2);
        assertEquals("Glassware", ((TextView) row(right, 0).findViewById(R.id.tv_goods_category_right_title)).getText().toString());
        // Clicking the title row starts nothing; clicking the leaf opens the goods list for
        // category 211.
        click(row(right, 0));
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(row(right, 1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("211", next.getStringExtra("keyCategoryId"));
    }
}
