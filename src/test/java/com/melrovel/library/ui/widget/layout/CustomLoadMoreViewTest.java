/*
 * Checks that CustomLoadMoreView's convert leaves exactly one of its three state views visible for
 * each status (loading, failed, ended) and sets the other two to GONE.
 */
package com.melrovel.library.ui.widget.layout;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.melrovel.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomLoadMoreViewTest {

    @Test
    public void eachStatusShowsOnlyItsView() {
        Context context = RuntimeEnvironment.getApplication();
        CustomLoadMoreView loadMore = new CustomLoadMoreView();
        // The layout id comes from the view itself and the row is inflated without a parent, so
        // the test uses the same layout the adapter would.
        View row = LayoutInflater.from(context).inflate(loadMore.getLayoutId(), null);
        BaseViewHolder holder = new BaseViewHolder(row);
        // The two arrays are parallel: statuses[s] must make ids[s] visible, so their orders must
        // match.
        int[] ids = {R.id.load_more_loading_view, R.id.load_more_load_fail_view, R.id.load_more_load_end_view};
        int[] statuses = {LoadMoreView.STATUS_LOADING, LoadMoreView.STATUS_FAIL, LoadMoreView.STATUS_END};
        for (int s = 0; s < statuses.length; s++) {
            loadMore.setLoadMoreStatus(statuses[s]);
            loadMore.convert(holder);
            for (int i = 0; i < ids.length; i++) {
                // The message names the status and the view index, so a failure shows which
                // pairing broke; hidden views must be GONE, not INVISIBLE.
                assertEquals("status " + statuses[s] + ", view " + i,
                        i == s ? View.VISIBLE : View.GONE, row.findViewById(ids[i]).getVisibility());
            }
        }
    }
}
