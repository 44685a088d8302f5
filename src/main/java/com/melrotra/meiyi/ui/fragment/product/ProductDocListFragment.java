/*
 * Shows a product's manual list. setDocList only stores the documents, and lazyLoadData later
 * appends them to the adapter that onInitData builds, so lazyLoadData depends on onInitData having
 * run first. The check and download buttons on each row both open PDFViewerActivity with that
 * row's PDF link and title.
 */
package com.melrotra.meiyi.ui.fragment.product;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.ui.fragment.BaseLazyFragment;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.product.ProductDocListAdapter;
import com.melrotra.meiyi.common.decoration.ItemSpacesDecoration;
import com.melrotra.meiyi.entity.product.ProductInfo;
import com.melrotra.meiyi.ui.activity.document.PDFViewerActivity;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 产品详情-说明书列表
 */
public class ProductDocListFragment extends BaseLazyFragment implements BaseQuickAdapter.OnItemChildClickListener {
    private MRecyclerView rcv_product_doc_list;
    /* 说明书列表适配器 */
    private ProductDocListAdapter mDocListAdapter;
    /* 说明书列表 */
    private List<ProductInfo.ProductDocInfo> mDocList;

    public static ProductDocListFragment newInstance() {
        return new ProductDocListFragment();
    }

    @Override
    protected int getResID() {
        return R.layout.fragment_product_doc_list;
    }

    @Override
    protected void widgetClick(View v) {

    }

    @Override
    protected void onInitView(View view){
        rcv_product_doc_list = (MRecyclerView) findViewById(R.id.rcv_product_doc_list);
    }

    @Override
    protected void onInitData() {
        initProductAdapter();
    }

    @Override
    protected void lazyLoadData() {
        // With no list from setDocList nothing is added; addData appends, so each further call
        // adds the same rows again.
        if (mDocList == null) {
            return;
        }
        mDocListAdapter.addData(mDocList);
    }

    private void initProductAdapter() {
        rcv_product_doc_list.setLayoutManager(new LinearLayoutManager(mContext));
        rcv_product_doc_list.addItemDecoration(ItemSpacesDecoration.getItemLTRDPDecoration(15, 20));
        // Starts from an empty list so rows only arrive through lazyLoadData; the empty view is
        // set before the adapter is bound to the recycler.
        mDocListAdapter = new ProductDocListAdapter(mContext, new ArrayList<>());
        mDocListAdapter.setCenterEmpty(getLayoutInflater(), rcv_product_doc_list);
        mDocListAdapter.bindToRecyclerView(rcv_product_doc_list);
    }

    @Override
    protected void onInitListener() {
        mDocListAdapter.setOnItemChildClickListener(this);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // A click can report a position that does not map to the adapter's data; such clicks are
        // dropped before getItem is read.
        if (CommonUtils.isArrayIndexOutOfBounds(mDocListAdapter.getData(), position)) {
            return;
        }

        switch (view.getId()) {
            // Both buttons fall through to the same code, so download also opens the viewer with
            // the same extras.
            case R.id.btn_product_doc_check: // 查看
            case R.id.btn_product_doc_download: // 下载
                String pdfLink = mDocListAdapter.getItem(position).getPdfLink();
                // A row without a link shows a toast instead of opening the viewer.
                if (StringUtils.isEmpty(pdfLink)) {
                    ToastUtils.showShort(R.string.text_doc_url_empty);
                    return;
                }
                startActivity(new Intent(mContext, PDFViewerActivity.class)
                        .putExtra("keyUrl", pdfLink)
                        .putExtra("keyTitle", mDocListAdapter.getItem(position).getTitle()));
                break;
        }

    }

    /**
     * 设置文档列表数据，在lazyLoadData中加载
     */
    public void setDocList(List<ProductInfo.ProductDocInfo> list) {
        mDocList = list;
    }

}
