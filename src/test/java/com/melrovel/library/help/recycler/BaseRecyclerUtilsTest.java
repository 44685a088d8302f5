/*
 * Checks the span sizes of the grid built by getMultiGridLayout with arguments 4 and 3: positions
 * 0 and 3 each take one span, while position 4 takes four.
 */
package com.melrovel.library.help.recycler;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.GridLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerUtilsTest {

    @Test
    public void multiGridGivesOneCellUpToTheLimitThenWholeRows() {
        GridLayoutManager manager = BaseRecyclerUtils.getMultiGridLayout(RuntimeEnvironment.getApplication(), 4, 3);
        GridLayoutManager.SpanSizeLookup lookup = manager.getSpanSizeLookup();
        assertEquals(1, lookup.getSpanSize(0));
        assertEquals(1, lookup.getSpanSize(3));
        assertEquals(4, lookup.getSpanSize(4));
    }
}
