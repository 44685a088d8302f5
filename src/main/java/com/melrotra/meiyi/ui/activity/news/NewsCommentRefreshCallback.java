/*
 * Refreshes the news comment list from page one for NewsInfoActivity. It writes straight into that
 * activity's package-visible adapter and page counter, and it closes the activity's loading dialog
 * when the request ends.
 */
package com.melrotra.meiyi.ui.activity.news;

import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrotra.meiyi.entity.news.NewsCommentJson;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

class NewsCommentRefreshCallback implements APIRequestCallback<NewsCommentJson, Tuple2<Integer,String>>{
	private final NewsInfoActivity newsInfoActivity;

	NewsCommentRefreshCallback(NewsInfoActivity newsInfoActivity) {
		this.newsInfoActivity = newsInfoActivity;
	}

	@Override
	public void onSuccess(NewsCommentJson entity) {
		if (newsInfoActivity.mNewsCommentListAdapter == null) {
			return;
		}
		// Page 1 has arrived, so a later load-more continues with page 2.
		newsInfoActivity.mPage = 2;
		// Clearing before adding leaves only page one in the list, so a reload after posting a
		// comment does not duplicate earlier entries.
		newsInfoActivity.mNewsCommentListAdapter.getData().clear();
		newsInfoActivity.mNewsCommentListAdapter.addData(entity.getData());
		// Whether more pages exist is decided from this page's data, as load-more does.
		if (CommonUtils.isHasMoreData(entity.getData())) {
			newsInfoActivity.mNewsCommentListAdapter.loadMoreComplete();
		} else {
			newsInfoActivity.mNewsCommentListAdapter.loadMoreEnd();
		}
	}

	@Override
	public void onError(Tuple2<Integer, String> result) {
		// On failure mPage keeps its old value, so later load-more requests continue from the
		// existing position.
		ToastUtils.showShort(result._2);
		if (newsInfoActivity.mNewsCommentListAdapter != null) {
			newsInfoActivity.mNewsCommentListAdapter.loadMoreFail();
		}
	}

	@Override
	public void onComplete() {
		newsInfoActivity.dismissDialog();
	}
}
