/*
 * Binds a `RecyclerView` of goods awaiting review. Each row shows image, title, spec, price and
 * original price, plus a comment box, a star rating bar and an image grid. Input from the box and
 * the rating bar is written into the item's temp fields, which restore the row when it is bound
 * again. Each listener resolves its item by the holder's current layout position at event time.
 * Before a new listener is attached, the old one is found through the view's tag and detached.
 * Taps in the image grid are forwarded with the row position and the image position to the
 * listener set through `setOnListItemChildClickListener`.
 */
package com.melrotra.meiyi.adapter.mall.order;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrovel.library.listener.OnRatingChangeListener;
import com.melrovel.library.listener.item.OnListItemChildClickListener;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.ui.widget.listview.NoScrollGridView;
import com.melrovel.library.ui.widget.ratingbar.CustomRatingBar;
import com.melrovel.library.ui.widget.textview.MEditText;
import com.melrovel.library.utils.GlideUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.upload.UploadImageGridAdapter;
import com.melrotra.meiyi.entity.mall.order.MallOrderEvaluateInfo;

import java.util.List;

/**
 * `mEditText`, `mRatingBar`, `mUploadImageGridAdapter`, `mWatcher` and `onRatingChangeListener`
 * only hold objects for the most recently bound row. Each bind overwrites them.
 */
public class MallOrderEvaluateGoodsAdapter extends BaseQuickRCVAdapter<MallOrderEvaluateInfo, BaseViewHolder> {

    /**
     * 评论内容输入框
     */
    private MEditText mEditText;
    /**
     * 星级
     */
    private CustomRatingBar mRatingBar;
    private UploadImageGridAdapter mUploadImageGridAdapter;

    /**
     * 文字美化组件
     */
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    /**
     * 监听输入
     */
    private TextWatcher mWatcher;

    /**
     * 监听评分选择
     */
    private OnRatingChangeListener onRatingChangeListener;

    /**
     * Stays null until the setter is called, and grid taps are ignored until then.
     */
    private OnListItemChildClickListener onListItemChildClickListener;

    public MallOrderEvaluateGoodsAdapter(Context context, List<MallOrderEvaluateInfo> data) {
        super(R.layout.item_mall_order_goods_evaluate, data);
    }

    /**
     * Price texts reuse one builder, cleared before each field. The three interactive widgets are
     * then set up by their helpers.
     */
    @Override
    protected void convert(BaseViewHolder helper, MallOrderEvaluateInfo item) {
        //商品图
        GlideUtils.loadSquareImage(mContext, helper.getView(R.id.iv_mall_order_evaluate_goods_cover), item.getGoodImg());
        //商品名
        helper.setText(R.id.tv_mall_order_evaluate_goods_name, item.getTitle());
        //商品规格
        helper.setText(R.id.tv_mall_order_evaluate_goods_specs, item.getSpecKey());
        //商品售价
        mBuilder.clearSpans();
        mBuilder.clear();
        mBuilder.append(getString(R.string.text_cny_mark));
        mBuilder.append(StringUtils.getNullEmptyConvert__(item.getMoney()));
        helper.setText(R.id.tv_mall_order_evaluate_goods_price, mBuilder);
        //商品原价
        mBuilder.clearSpans();
        mBuilder.clear();
        mBuilder.append(getString(R.string.text_cny_mark));
        mBuilder.append(StringUtils.getNullEmptyConvert__(item.getOriginalPrice()));
        helper.setText(R.id.tv_mall_order_evaluate_goods_old_price, mBuilder);
        //评论框
        setEvaluateContent(helper, item);
        //星级
        setGoodsRatingBar(helper, item);
        //图片九宫格
        setGridImage(helper, item);
    }

    //评论框
    private void setEvaluateContent(BaseViewHolder helper, MallOrderEvaluateInfo item) {
        // A new watcher is made on every bind.
        mWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Looks up the item by the holder's layout position when the text changes, so the
                // comment lands on whichever item the row shows at that moment.
                MallOrderEvaluateInfo mallOrderEvaluateInfo = getItem(helper.getLayoutPosition());
                mallOrderEvaluateInfo.setTempCommentContent(s.toString());
            }
        };
        // The old watcher is removed before `setText` and the new one added after. This stops the
        // old row's watcher from writing the restored text into a different item.
        mEditText = helper.getView(R.id.et_mall_order_evaluate_content);
        //移除文本改变监听
        if (mEditText.getTag() instanceof TextWatcher) {
            mEditText.removeTextChangedListener((TextWatcher) mEditText.getTag());
        }
        mEditText.setText(item.getTempCommentContent());
        // The watcher is stored in the tag so the next bind of this view can find and remove it.
        mEditText.setTag(mWatcher);
        mEditText.addTextChangedListener(mWatcher);
    }

    //星级评分
    private void setGoodsRatingBar(BaseViewHolder helper, MallOrderEvaluateInfo item) {
        // Records the chosen rating into `tempGoodsScore` of the item at the holder's current
        // layout position.
        onRatingChangeListener = (reusableRatingBar, rating) -> {
            MallOrderEvaluateInfo mallOrderEvaluateInfo = getItem(helper.getLayoutPosition());
            mallOrderEvaluateInfo.setTempGoodsScore(rating);
        };
        mRatingBar = helper.getView(R.id.crb_mall_order_evaluate_score);
        //移除以前的监听
        if (mRatingBar.getTag() instanceof OnRatingChangeListener) {
            // The tag is set only after the listener, so a view bound for the first time skips
            // this step. A rebound view has its old listener cleared before the stored score is
            // applied.
            mRatingBar.setOnRatingChangeListener(null);
        }
        // Restores the item's saved score and then attaches this bind's listener.
        mRatingBar.setStar(item.getTempGoodsScore());
        mRatingBar.setOnRatingChangeListener(onRatingChangeListener);
        mRatingBar.setTag(onRatingChangeListener);
    }

    //图片九宫格
    private void setGridImage(BaseViewHolder helper, MallOrderEvaluateInfo item) {
        // A new grid adapter is created per bind, filled with the item's `tempImageIds`, and set
        // on the row's grid at the end.
        mUploadImageGridAdapter = new UploadImageGridAdapter(mContext);
        mUploadImageGridAdapter.addDataNotDataSetChanged(item.getTempImageIds());
        NoScrollGridView mGridView = helper.getView(R.id.gv_mall_order_evaluate_pic);
        //点击事件
        mUploadImageGridAdapter.setOnListItemClickListener((view1, position) -> {
            // The upload adapter's own item listener and the grid's item listener both forward the
            // same call: row at the holder's layout position, image at the grid position.
            if (onListItemChildClickListener != null)
                onListItemChildClickListener.onItemClick(view1, helper.getLayoutPosition(), position);
        });
        mGridView.setOnItemClickListener((parent, view1, position, id) -> {
            if (onListItemChildClickListener != null)
                onListItemChildClickListener.onItemClick(view1, helper.getLayoutPosition(), position);
        });
        mGridView.setAdapter(mUploadImageGridAdapter);
    }

    /**
     * 点击事件
     */
    public void setOnListItemChildClickListener(OnListItemChildClickListener onListItemChildClickListener) {
        this.onListItemChildClickListener = onListItemChildClickListener;
    }

}
