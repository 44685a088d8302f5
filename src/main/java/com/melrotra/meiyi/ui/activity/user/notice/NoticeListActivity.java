package com.melrotra.meiyi.ui.activity.user.notice;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.entity.BaseJson;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.user.notice.NoticeListAdapter;
import com.melrotra.meiyi.entity.notice.NoticeJson;
import com.melrotra.meiyi.io.api.NoticeApiIO;
import com.melrotra.meiyi.utils.ActivityUtils;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;

/**
 * Shows the notice list with pull-to-refresh and paged load-more, marks the unread notices on
 * screen as read, and returns result 1 on exit only if that marking succeeded.
 */
public class NoticeListActivity extends BaseTranBarActivity implements OnNavigationBarClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private NavigationBarLayout nav_notice_list;
    private MSwipeRefreshLayout refresh_notice_list;
    private MRecyclerView rcv_notice_list;
    private NoticeListAdapter mNoticeListAdapter;
    private boolean isNeedSetResult;
    private int mPage = 1;
    private SpannableStringBuilder mBuilder;

    @Override
    protected void onInitView() {
        nav_notice_list = findViewById(R.id.nav_notice_list);
        refresh_notice_list = findViewById(R.id.refresh_notice_list);
        rcv_notice_list = findViewById(R.id.rcv_notice_list);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        initAdapter();
        getNoticeList();
    }

    private void initAdapter() {
        rcv_notice_list.setLayoutManager(new LinearLayoutManager(mContext));
        mNoticeListAdapter = new NoticeListAdapter(mContext, new ArrayList<NoticeJson.NoticeInfo>());
        mNoticeListAdapter.bindToRecyclerView(rcv_notice_list);
        mNoticeListAdapter.setCenterEmpty(getLayoutInflater(),rcv_notice_list);
    }

    @Override
    protected void onInitListener() {
        nav_notice_list.setOnNavigationBarClickListener(this);
        refresh_notice_list.setOnRefreshListener(this);
        mNoticeListAdapter.setOnLoadMoreListener(this, rcv_notice_list);
    }

    @Override
    protected void widgetClick(View v) {

    }

    @Override
    public int getTranBarResID() {
        return R.layout.activity_notice_list;
    }

    @Override
    public void onBackClick(View v) {
        doFinish();
    }

    @Override
    public void onEditClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through doFinish as well, so the result is set on either back
        // path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void doFinish() {
        // isNeedSetResult turns true only after a mark-as-read request succeeds, and it is reset
        // here, so result 1 is sent at most once.
        if (isNeedSetResult) {
            isNeedSetResult = false;
            setResult(1);
        }
        finish();
    }

    @Override
    public void onRefresh() {
        getNoticeList();
    }

    /**
     * Used for the first load and for pull-to-refresh. It always requests page 1 and, on success,
     * replaces the list; a failed reload keeps the current rows and paging.
     */
    private void getNoticeList() {
        // During a pull the refresh spinner already shows progress, so the dialog appears only for
        // the first load.
        if (!refresh_notice_list.isRefreshing()) {
            showLoadingDialog();
        }
        NoticeApiIO.getInstance().getNoticeList(1, new APIRequestCallback<NoticeJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(NoticeJson noticeJson) {
                // mPage always holds the next page to fetch. After page 1 succeeds it becomes 2,
                // which onLoadMoreRequested then sends.
                mPage = 2;
                // The list is cleared before adding so that a refresh replaces the rows instead of
                // appending them.
                mNoticeListAdapter.getData().clear();
                mNoticeListAdapter.addData(noticeJson.getData().getRecords());
                // Whether this page's records count as more data decides whether load-more stays
                // armed or ends.
                if (CommonUtils.isHasMoreData(noticeJson.getData().getRecords())) {
                    mNoticeListAdapter.loadMoreComplete();
                } else {
                    mNoticeListAdapter.loadMoreEnd();
                }
                setMessageToRead();
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                ToastUtils.showShort(error._2);
                if (mNoticeListAdapter != null) {
                    mNoticeListAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {
                if (refresh_notice_list != null) {
                    refresh_notice_list.setRefreshing(false);
                }
                dismissDialog();
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // mPage is not reset here and advances only on success, so after a failure the same page
        // is requested again.
        NoticeApiIO.getInstance().getNoticeList(mPage, new APIRequestCallback<NoticeJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(NoticeJson noticeJson) {
                mPage++;
                mNoticeListAdapter.addData(noticeJson.getData().getRecords());
                if (CommonUtils.isHasMoreData(noticeJson.getData().getRecords())) {
                    mNoticeListAdapter.loadMoreComplete();
                } else {
                    mNoticeListAdapter.loadMoreEnd();
                }
                setMessageToRead();
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                ToastUtils.showShort(error._2);
                if (mNoticeListAdapter != null) {
                    mNoticeListAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 设置消息为已读
     */
    private void setMessageToRead() {
        // Nothing is sent for a user who is not logged in or for an empty list.
        if (!ActivityUtils.isLogined(this, false)) {
            return;
        }
        if (CommonUtils.isEmptyList(mNoticeListAdapter.getData())) {
            return;
        }
        // The builder is reused across calls and cleared first, so ids from an earlier call are
        // not sent again.
        if (mBuilder == null) {
            mBuilder = new SpannableStringBuilder();
        }
        mBuilder.clearSpans();
        mBuilder.clear();
        // The whole adapter list is scanned, including earlier pages. Ids whose isRead is "0" are
        // joined as "12,15,".
        for (NoticeJson.NoticeInfo info : mNoticeListAdapter.getData()) {
            if ("0".equals(info.getIsRead())) {
                mBuilder.append(StringUtils.getNoNullString(info.getId()));
                mBuilder.append(",");
            }
        }
        // With no unread entries, no request is made.
        if (mBuilder.length() <= 0) {
            return;
        }
        // The trailing comma is cut off, so "12,15," is sent as "12,15".
        NoticeApiIO.getInstance().setUnreadMessageToRead(mBuilder.subSequence(0, mBuilder.length() - 1).toString(),
                new APIRequestCallback<BaseJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(BaseJson baseJson) {
                        isNeedSetResult = true;
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> error) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
