/*
 * Lists technical documents with pull-to-refresh and load-more, and a tap on an entry opens its
 * PDF in PDFViewerActivity. getDocumentList runs on start and on every refresh; it always requests
 * page 1 and replaces the adapter's data. onLoadMoreRequested requests page mPage and appends the
 * results. Both requests set the adapter's load-more state from CommonUtils.isHasMoreData on the
 * returned records, so the footer either allows another load-more call or ends paging. mPage is
 * the only state the two requests share.
 */
package com.melrotra.meiyi.ui.activity.document;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.document.TechnicalDocumentListAdapter;
import com.melrotra.meiyi.common.decoration.ItemSpacesDecoration;
import com.melrotra.meiyi.entity.document.DocumentJson;
import com.melrotra.meiyi.io.api.DocumentApiIO;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;

public class TechnicalDocumentListActivity extends BaseTranBarActivity implements OnNavigationBarClickListener,
                                                                                  SwipeRefreshLayout.OnRefreshListener,
                                                                                  BaseQuickAdapter.OnItemClickListener,
                                                                                  BaseQuickAdapter.RequestLoadMoreListener {

    // 导航条
    private NavigationBarLayout           nav_doc_rank_list;
    // 主控件
    private MSwipeRefreshLayout           refresh_doc_rank_list;
    private MRecyclerView                 rcv_doc_rank_list;
    private TechnicalDocumentListAdapter  mDocumentListAdapter;

    // 数据
    private int mPage = 1;

    @Override protected void onInitView() {
        nav_doc_rank_list = findViewById(R.id.nav_doc_rank_list);
        refresh_doc_rank_list = findViewById(R.id.refresh_doc_rank_list);
        rcv_doc_rank_list = findViewById(R.id.rcv_doc_rank_list);
    }

    @Override protected void onInitData(final Bundle savedInstanceState) {
        initAdapter();
        getDocumentList();
    }

    /**
     * The adapter starts with an empty list, and its centered empty view shows until rows arrive;
     * each row gets 15 dp of top spacing.
     */
    private void initAdapter() {
        rcv_doc_rank_list.setLayoutManager(new LinearLayoutManager(mContext));
        rcv_doc_rank_list.addItemDecoration(ItemSpacesDecoration.getItemTopDPDecoration(15));

        mDocumentListAdapter = new TechnicalDocumentListAdapter(mContext, new ArrayList<>());
        mDocumentListAdapter.bindToRecyclerView(rcv_doc_rank_list);
        mDocumentListAdapter.setCenterEmpty(getLayoutInflater(), rcv_doc_rank_list);
    }

    @Override protected void onInitListener() {
        nav_doc_rank_list.setOnNavigationBarClickListener(this);
        refresh_doc_rank_list.setOnRefreshListener(this);
        mDocumentListAdapter.setOnItemClickListener(this);
        // Binding load-more to the recycler view makes scrolling to the end call
        // onLoadMoreRequested.
        mDocumentListAdapter.setOnLoadMoreListener(this, rcv_doc_rank_list);
    }

    @Override protected void widgetClick(final View v) {
    }

    // 导航条
    @Override public void onBackClick(final View view) { finish(); }

    // 刷新
    @Override public void onRefresh() { getDocumentList(); }

    @Override public void onItemClick(final BaseQuickAdapter adapter, final View view, final int position) {

        // A position outside the adapter's data list returns without opening anything.
        if (CommonUtils.isArrayIndexOutOfBounds(mDocumentListAdapter.getData(), position)) {
            return;
        }

        final String pdfUrl = mDocumentListAdapter.getItem(position).getPdfLink();

        // Entries without a link show a toast here instead of opening the viewer.
        if (StringUtils.isEmpty(pdfUrl)) {
            ToastUtils.showShort(R.string.text_doc_url_empty);
            return;
        }

        // These extra keys must match the ones PDFViewerActivity reads in onInitData.
        startActivity(new Intent(mContext, PDFViewerActivity.class).putExtra("keyUrl", pdfUrl)
                                                                   .putExtra("keyTitle",
                                                                             mDocumentListAdapter.getItem(position).getTitle()));
    }

    private void getDocumentList() {

        // During a pull-to-refresh the swipe indicator already shows progress, so the dialog
        // appears only on a load not started by a swipe; onComplete hides both.
        if (!refresh_doc_rank_list.isRefreshing()) {
            showLoadingDialog();
        }

        // mPage holds the next page to request. Page 1 is requested here and mPage is set only in
        // onSuccess, so a failed request leaves it on the same page.
        DocumentApiIO.getInstance().getDocumentList(1, new APIRequestCallback<DocumentJson,
                                                                                  Tuple2<Integer, String>>() {

            @Override public void onSuccess(final DocumentJson documentJson) {
                // When the adapter is null this returns before changing mPage or the list.
                if (mDocumentListAdapter == null) {
                    return;
                }

                mPage = 2;
                // Clearing first makes a refresh replace the old rows instead of appending
                // duplicates after them.
                mDocumentListAdapter.getData().clear();
                mDocumentListAdapter.addData(documentJson.getData()
                                                         .getRecords());

                // loadMoreComplete leaves load-more enabled for the next scroll; loadMoreEnd stops
                // further onLoadMoreRequested calls until data is reloaded.
                if (CommonUtils.isHasMoreData(documentJson.getData()
                                                          .getRecords())) {
                    mDocumentListAdapter.loadMoreComplete();
                } else {
                    mDocumentListAdapter.loadMoreEnd();
                }
            }

            // The error message is shown as a short toast, and the footer is marked failed even
            // for this page-1 request.
            @Override public void onError(final Tuple2<Integer, String> exception) {
                ToastUtils.showShort(exception._2);
                if (mDocumentListAdapter != null) {
                    mDocumentListAdapter.loadMoreFail();
                }
            }

            // Hides whichever progress indicator getDocumentList started.
            @Override public void onComplete() {
                dismissDialog();
                if (refresh_doc_rank_list != null) {
                    refresh_doc_rank_list.setRefreshing(false);
                }
            }
        });
    }

    @Override public void onLoadMoreRequested() {
        // mPage advances only on success. For example, after a refresh sets it to 2, a successful
        // page 2 makes it 3, while a failure leaves it at 2 so a retry asks for page 2 again.
        DocumentApiIO.getInstance().getDocumentList(mPage, new APIRequestCallback<DocumentJson,
                                                                                  Tuple2<Integer, String>>() {

            @Override public void onSuccess(final DocumentJson documentJson) {
                if (mDocumentListAdapter == null) {
                    return;
                }

                mPage++;
                mDocumentListAdapter.addData(documentJson.getData()
                                                         .getRecords());

                if (CommonUtils.isHasMoreData(documentJson.getData()
                                                          .getRecords())) {
                    mDocumentListAdapter.loadMoreComplete();
                } else {
                    mDocumentListAdapter.loadMoreEnd();
                }
            }

            @Override public void onError(final Tuple2<Integer, String> exception) {
                // This path uses a long toast, and its onComplete does nothing because load-more
                // opens no dialog.
                ToastUtils.showLong(exception._2);
                if (mDocumentListAdapter != null) {
                    mDocumentListAdapter.loadMoreFail();
                }
            }

            @Override public void onComplete() {
            }
        });
    }

    @Override public int getTranBarResID() {
        return R.layout.activity_technical_document_list;
    }

    @Override public void onEditClick(final View view) {
    }

}
