/*
 * Checks the goods list screen under Robolectric against the mall test server in two modes. A
 * category list is opened with a String keyCategoryId, and activity lists are opened with an
 * Integer keyType. Each step changes the list through the UI and then polls goodsIds until the
 * shown ids match an expected string such as "[102, 105]". It finally checks which detail kind a
 * row tap starts.
 */
package com.melrotra.meiyi.ui.activity.mall.goods;

import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.goodsIds;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.row;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.click;
import static com.melrotra.meiyi.ui.activity.mall.MallTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrotra.meiyi.R;
import com.melrotra.meiyi.ui.activity.mall.MallTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Goods lists of a category (with sort and keyword) and of the three activity kinds. */
@RunWith(RobolectricTestRunner.class)
public class GoodsListActivityTest {

    @Before
    public void setUp() throws Exception {
        MallTestSupport.startServer();
    }

    @After
    public void tearDown() {
        MallTestSupport.stopServer();
    }

    /**
     * The extra's type follows the value's runtime type. A String value goes in as a String extra,
     * and any other value is cast to Integer, so passing another type throws a ClassCastException.
     */
    static GoodsListActivity open(String extra, Object value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsListActivity.class);
        if (value instanceof String) intent.putExtra(extra, (String) value);
        else intent.putExtra(extra, (Integer) value);
        return Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
    }

    @Test
    public void categoryListSortsByPriceBothWaysAndSearchesAKeyword() throws Exception {
        GoodsListActivity activity = open("keyCategoryId", "121");
        RecyclerView list = activity.findViewById(R.id.rcv_goods_list);
        // Category 121 is expected to hold goods 102 and 105, in that order by default.
        waitUntil(() -> goodsIds(list).equals("[102, 105]"));

        // Choosing tab index 2 keeps the order [102, 105], and the sort image then flips it to
        // [105, 102]. These are the ascending and descending price orders the test name refers to.
        click(((ViewGroup) activity.findViewById(R.id.tab_switch_goods_list)).getChildAt(2));
        waitUntil(() -> goodsIds(list).equals("[102, 105]"));
        click(activity.findViewById(R.id.img_sort));
        waitUntil(() -> goodsIds(list).equals("[105, 102]"));

        EditText keyword = activity.findViewById(R.id.et_goods_list);
        // The IME search action runs the search with no button tap. The keyword "pen" narrows the
        // category to goods 105 alone.
        keyword.setText("pen");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> goodsIds(list).equals("[105]"));
        click(row(list, 0));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsInfoActivity.class.getName(), next.getComponent().getClassName());
        // Rows of a category list open the detail as type 4 and pass the row's goods id as a
        // string.
        assertEquals(4, next.getIntExtra("keyType", 0));
        assertEquals("105", next.getStringExtra("keyGoodsId"));
    }

    @Test
    public void activityListsShowTheirGoodsAndOpenTheirKindOfDetail() throws Exception {
        GoodsListActivity discount = open("keyType", 2);
        RecyclerView list = discount.findViewById(R.id.rcv_goods_list);
        waitUntil(() -> goodsIds(list).equals("[104]"));
        // Type 2 rows fill the ladder price view, and the test checks only its fixed label prefix.
        assertTrue(((TextView) row(list, 0).findViewById(R.id.tv_goods_list_ladder_price)).getText().toString().startsWith("阶梯价："));

        GoodsListActivity group = open("keyType", 3);
        RecyclerView groupList = group.findViewById(R.id.rcv_goods_list);
        waitUntil(() -> goodsIds(groupList).equals("[103]"));
        // In the type 3 list the sales view shows stock, 100 for goods 103. A row tap passes
        // keyType 3 on to the detail page.
        assertEquals("库存：100", ((TextView) row(groupList, 0).findViewById(R.id.tv_goods_list_sales)).getText().toString());
        click(row(groupList, 0));
        assertEquals(3, shadowOf(group).getNextStartedActivity().getIntExtra("keyType", 0));

        GoodsListActivity cutDown = open("keyType", 5);
        RecyclerView cutDownList = cutDown.findViewById(R.id.rcv_goods_list);
        // The type 5 list is expected to hold only goods 105.
        waitUntil(() -> goodsIds(cutDownList).equals("[105]"));
    }
}
