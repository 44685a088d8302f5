/*
 * Shows a product's video list the same way as the manual list. setVideoList stores the videos,
 * lazyLoadData appends them to the adapter created in onInitData, and that adapter must exist
 * before lazyLoadData is called. GSYVideoManager.releaseAllVideos runs on resume, pause and
 * destroy, so no playback from this page carries across those lifecycle changes.
 */
package com.melrotra.meiyi.ui.fragment.product;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.ui.fragment.BaseLazyFragment;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.product.ProductVideoListAdapter;
import com.melrotra.meiyi.common.decoration.ItemSpacesDecoration;
import com.melrotra.meiyi.entity.product.ProductInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 产品详情-视频列表
 */
public class ProductVideoListFragment extends BaseLazyFragment implements BaseQuickAdapter.OnItemChildClickListener {
    private MRecyclerView rcv_product_video_list;
    /* 视频列表适配器 */
    private ProductVideoListAdapter mVideoListAdapter;
    /* 视频列表 */
    private List<ProductInfo.ProductVideoInfo> mVideoList;

    public static ProductVideoListFragment newInstance() {
        return new ProductVideoListFragment();
    }

    @Override
    protected int getResID() {
        return R.layout.fragment_product_video_list;
    }

    @Override
    protected void widgetClick(View v) {

    }

    @Override
    protected void onInitView(View view){
        rcv_product_video_list = (MRecyclerView) findViewById(R.id.rcv_product_video_list);
    }

    @Override
    protected void onInitData() {
        initProductAdapter();
    }

    @Override
    protected void lazyLoadData() {
        if (mVideoList == null) {
            return;
        }
        // addData appends, so each call with the same list adds its rows again.
        mVideoListAdapter.addData(mVideoList);
    }

    private void initProductAdapter() {
        rcv_product_video_list.setLayoutManager(new LinearLayoutManager(mContext));
        rcv_product_video_list.addItemDecoration(ItemSpacesDecoration.getItemLTRDPDecoration(15, 20));
        // Starts empty; rows only come from lazyLoadData.
        mVideoListAdapter = new ProductVideoListAdapter(mContext, new ArrayList<>());
        mVideoListAdapter.setCenterEmpty(getLayoutInflater(), rcv_product_video_list);
        mVideoListAdapter.bindToRecyclerView(rcv_product_video_list);
    }

    @Override
    protected void onInitListener() {
        mVideoListAdapter.setOnItemChildClickListener(this);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        view.getId();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Releasing on resume as well stops any player still running when this page shows again.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onPause() {
        super.onPause();
        GSYVideoManager.releaseAllVideos();
    }

    /**
     * 设置视频列表数据，在lazyLoadData中加载
     */
    public void setVideoList(List<ProductInfo.ProductVideoInfo> list) {
        mVideoList = list;
    }

    @Override
    public void onDestroy() {
        GSYVideoManager.releaseAllVideos();
        super.onDestroy();
    }
}
