/*
 * Builds a product-spec picker: one titled row of tappable value chips per spec group, with each
 * chip enabled only when its value, combined with the other groups' current picks, forms a key in
 * the combination map. addGoodsAttrs resets all state and builds the views. It then restores
 * earlier picks and runs the shared refresh sequence: clearAllLayoutStatus, then
 * switchEnableStatus, then switchSelectStatus. Each chip's ItemClickListener updates the group's
 * entry in mChooseSpecList and reruns that sequence. Once every group has a pick, getSelectedSku
 * turns the picks into a sorted "-"-joined id key and looks up the matching BaseSkuModel.
 */
package com.melrotra.meiyi.ui.widget.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.melrovel.library.ui.widget.layout.AutoLineFeedLayout;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.ui.widget.view.LineView;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.common.help.SkuHelp;
import com.melrotra.meiyi.common.listener.OnSkuListener;
import com.melrotra.meiyi.entity.mall.goods.BaseSkuModel;
import com.melrotra.meiyi.entity.mall.goods.GoodsInfo;
import com.melrotra.meiyi.entity.mall.goods.SkuChooseSpec;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

//规格说明
public class SkuLayout extends LinearLayout {

    //定义接口监听器
    private OnSkuListener onSkuListener;

    //属性布局和属性名的保存集合
    private final Map<String, AutoLineFeedLayout> attributeValueLayoutMap = new LinkedHashMap<>();

    //标识所有sku组合结果的集合
    private final Map<String, BaseSkuModel> mSkuAllResultMap = new HashMap<>();

    //标识数据源集合
    private final Map<String, BaseSkuModel> mSkuStockMap = new HashMap<>();

    //避免重复创建显式声明为成员变量
    private final List<SkuChooseSpec> mChooseSpecList = new LinkedList<>();
    /**
     * Scratch lists reused by getSkuSelectedArrayToKey and getSelectedSku. Each call clears them
     * first, so their contents are only valid until the next such call.
     */
    private final List<String> mTempChooseSpecList = new LinkedList<>();
    private final List<Integer> mTempChooseKeyValueList = new LinkedList<>();

    public SkuLayout(Context context) {
        this(context, null);
    }

    public SkuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Assigned in the three-argument constructor, which the other two constructors reach through
     * this(...).
     */
    private Context mContext;
    public SkuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        mContext = context;
    }

    /**
     * Must run on the UI thread because it replaces all child views. chooseSpecList holds earlier
     * picks and is matched to groups by position and spec key. When a listener is set and every
     * group ends up picked, it receives onSkuSelected once before this returns.
     */
    public void addGoodsAttrs(List<GoodsInfo.GoodsInfoSkuList> skuList, List<GoodsInfo.GoodsInfoSkuSpecs> specs, List<SkuChooseSpec> chooseSpecList) {
        removeAllViews();

        // Every map and list is rebuilt from the arguments, so a second call fully replaces the
        // first one's data and views.
        attributeValueLayoutMap.clear();
        mSkuStockMap.clear();
        mSkuAllResultMap.clear();
        mChooseSpecList.clear();
        mTempChooseSpecList.clear();
        mTempChooseKeyValueList.clear();

        // With no groups or no specs, the layout is left empty and mChooseSpecList has no entries.
        if (CommonUtils.isEmptyList(skuList) || CommonUtils.isEmptyList(specs)) return;

        // The 15dp spacing serves both as the gap between chips and as the top margin of each chip
        // row. The 20dp value spaces each divider and title, and the 25dp value is the fixed chip
        // height.
        int textMarginSpace = ScreenSizeUtils.dp2px(getContext(), 15);
        int titleTopMargin = ScreenSizeUtils.dp2px(getContext(), 20);
        int textHeight = ScreenSizeUtils.dp2px(getContext(), 25);

        //获取商品数据合集
        for (GoodsInfo.GoodsInfoSkuSpecs skuChild : specs) {
            // Specs whose stock parses to zero or less are left out of the map, so their
            // combinations never enable a chip. Specs are keyed by their spec string, so a later
            // spec with the same string replaces an earlier one.
            if (StringUtils.getInt(skuChild.getStoreCount()) > 0) //过滤掉库存为0的数据
                mSkuStockMap.put(skuChild.getSpec(), new BaseSkuModel(skuChild.getId(), skuChild.getPrice(), skuChild.getOldPrice(), skuChild.getSpecImg(), skuChild.getStoreCount(), skuChild.getSpecTitle()));
        }

        for (int i = 0; i < skuList.size(); i++) {
            GoodsInfo.GoodsInfoSkuList value = skuList.get(i);
            //系列名称
            LinearLayout.LayoutParams seriesTagLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            //系列值
            LinearLayout.LayoutParams seriesValueLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            //外部容器
            LinearLayout.LayoutParams seriesViewGroupLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            seriesTagLayoutParams.topMargin = titleTopMargin;
            seriesValueLayoutParams.topMargin = titleTopMargin;
            seriesViewGroupLayoutParams.topMargin = textMarginSpace;
            // Each group adds a divider, then a title, then a chip row, so the views occupy three
            // child slots per group.
            addView(new LineView(mContext), seriesTagLayoutParams);
            addView(getSpecsTitleTextView(value.getTitle()), seriesValueLayoutParams);

            //创建AutoLinearLayout并存入规则转换的Map集合
            final AutoLineFeedLayout attributesViewGroup = new AutoLineFeedLayout(mContext);
            attributesViewGroup.setChildSpace(textMarginSpace, textMarginSpace);

            // A group with a null child list still gets a title and an empty chip row.
            List<GoodsInfo.GoodsInfoSkuChild> goodsInfoSkuChild = value.getChild() != null ? value.getChild() : new ArrayList<>();
            // One choice entry per group, stored at the group's index i, starts with an empty
            // value and index -1. The click listener relies on this position when it calls
            // mChooseSpecList.get(position).
            mChooseSpecList.add(new SkuChooseSpec(value.getId(), value.getTitle(), "", "", i, -1));
            for (int j = 0; j < goodsInfoSkuChild.size(); j++) {
                GoodsInfo.GoodsInfoSkuChild child = goodsInfoSkuChild.get(j);
                LinearLayout.LayoutParams attributeTagParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, textHeight);
                // The chip's tag is the value id that forms the combination keys. i and j record
                // the chip's group and its slot within the group.
                attributesViewGroup.addView(getSpecsTextView(child.getId(), child.getTitle(), i, j), attributeTagParams);
            }

            // The iteration order of the LinkedHashMap must match the order of mChooseSpecList,
            // because switchEnableStatus uses its loop counter as the list position. This only
            // holds while group ids are distinct.
            attributeValueLayoutMap.put(value.getId(), attributesViewGroup);
            addView(attributesViewGroup, seriesViewGroupLayoutParams);
        }

        // Restoring happens only when the saved list has exactly one entry per group. At each
        // position, the value and name are copied only if the saved spec key equals this group's
        // id. Other positions stay unpicked.
        if (chooseSpecList != null && chooseSpecList.size() == mChooseSpecList.size()) {
            for (int i = 0; i < mChooseSpecList.size(); i ++) {
                SkuChooseSpec tempSkuChooseSpec = chooseSpecList.get(i);
                SkuChooseSpec skuChooseSpec = mChooseSpecList.get(i);

                if (skuChooseSpec.getSpecKey() != null && skuChooseSpec.getSpecKey().equals(tempSkuChooseSpec.getSpecKey())) {
                    skuChooseSpec.setAttributeValue(tempSkuChooseSpec.getAttributeValue());
                    skuChooseSpec.setAttributeName(tempSkuChooseSpec.getAttributeName());
                }

                mChooseSpecList.set(i, skuChooseSpec);
            }
        }

        // mSkuAllResultMap is only read through containsKey and get, with sorted "-"-joined
        // value-id keys such as "5-12".
        mSkuAllResultMap.putAll(SkuHelp.skuCollection(mSkuStockMap));

        //清空全部的选中状态
        clearAllLayoutStatus();
        //确认全部的可选状态
        switchEnableStatus();
        //选择已经被选中的规格
        switchSelectStatus();

        //查询是否有默认规格被选中
        if (onSkuListener != null && isSkuSelected()) {
            // getSelectedSku can return null here if the restored picks form no known key. The
            // listener is then called with a null model.
            BaseSkuModel skuModel = getSelectedSku(false);
            onSkuListener.onSkuSelected(skuModel, mChooseSpecList);
        }
    }

    //============= getSpecsTitleTextView ();===================
    private AppCompatTextView getSpecsTitleTextView(String text) {
        // Builds the non-clickable group title, which is one line and ellipsized at the end.
        final MTextView textView = new MTextView(mContext);
        textView.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.color_333333));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(text);
        return textView;
    }

    //============= getSpecsTextView ();===================
    private MTextView getSpecsTextView(String tag, String text, int position, int index) {
        // The 10dp value is used as both left and right padding.
        final MTextView textView = new MTextView(mContext);
        int pix = ScreenSizeUtils.dp2px(mContext, 10);

        textView.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.color_selector_333_main));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setBackgroundResource(R.drawable.selector_goods_attrs);
        textView.setPadding(pix,0,pix,0);
        textView.setLines(1);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setEllipsize(TextUtils.TruncateAt.END);

        textView.setClickable(true);
        textView.setSelected(false);
        textView.setEnabled(true);
        // The tag must stay a String, because switchEnableStatus and the click listener cast
        // getTag() to String.
        textView.setTag(tag);
        textView.setText(text);

        // position is the group index in mChooseSpecList; index is the chip's slot within that
        // group.
        textView.setOnClickListener(new ItemClickListener(textView, position, index));
        return textView;
    }

    //============= clearAllLayoutStatus ();===================
    private void clearAllLayoutStatus() {
        //清空集合中全部的规格类型
        for (Map.Entry<String, AutoLineFeedLayout> attributeValue : attributeValueLayoutMap.entrySet()) {
            // Every chip is cast to MTextView, so only getSpecsTextView chips may be added to
            // these rows.
            AutoLineFeedLayout autoLinearLayout = attributeValue.getValue();
            for (int i = 0; i < autoLinearLayout.getChildCount(); i++) {
                MTextView textView = (MTextView) autoLinearLayout.getChildAt(i);
                textView.setSelected(false);
                // Every chip is disabled and deselected here; switchEnableStatus and
                // switchSelectStatus then restore the valid states. Running them in another order
                // would leave the whole picker disabled or unselected.
                textView.setEnabled(false);
            }
        }
    }

    //============= switchEnableStatus ();===================
    private void switchEnableStatus() {
        // index counts groups in map order and so matches each group's position in
        // mChooseSpecList.
        int index = 0;

        //切换全部点击规格组合及不可选中状态样式
        for (Map.Entry<String, AutoLineFeedLayout> attributeValue : attributeValueLayoutMap.entrySet()) {
            AutoLineFeedLayout autoLinearLayout = attributeValue.getValue();
            for (int x = 0; x < autoLinearLayout.getChildCount(); x++) {
                MTextView textView = (MTextView) autoLinearLayout.getChildAt(x);
                // Example: group 0 has value 5 picked and group 1 has nothing. For chip "12" in
                // group 1, the key is "5-12". For chip "7" in group 0, the pick of 5 is replaced,
                // giving "7".
                String key = getSkuSelectedArrayToKey(index, x, (String) textView.getTag());
                textView.setEnabled(mSkuAllResultMap.containsKey(key));
            }
            index++;
        }
    }

    //============= getSkuSelectedArrayToKey ();===================
    private String getSkuSelectedArrayToKey(int position, int index, String value) {
        // A chip with an empty tag gets "" without any path being built.
        if (StringUtils.isEmpty(value)) return "";

        mTempChooseSpecList.clear();
        mTempChooseKeyValueList.clear();

        for (SkuChooseSpec tempChooseSpec : mChooseSpecList) {
            mTempChooseSpecList.add(tempChooseSpec.getAttributeValue());
        }

        // The candidate value replaces this group's current pick, so switching within a group is
        // tested against the other groups only.
        mTempChooseSpecList.set(position, value);
        // 生成路径集合
        for (String e : mTempChooseSpecList) { // 忽略未点选的
            if (!StringUtils.isEmpty(e)) mTempChooseKeyValueList.add(StringUtils.getInt(e));
        }
        // The ids are sorted as integers, so the key does not depend on group order: picks 12 and
        // 5 both give "5-12".
        Collections.sort(mTempChooseKeyValueList); //集合路径排序

        return StringUtils.doIntListJoinSplit(mTempChooseKeyValueList, "-");
    }

    //============= switchSelectStatus ();===================
    /**
     * 检测规格属性项是否存在并将存在的设定为选中的状态
     */
    private void switchSelectStatus() {
        // Groups that are unpicked, or that have no key, keep the deselected state set by
        // clearAllLayoutStatus.
        for (SkuChooseSpec tempChooseSpec : mChooseSpecList) {
            if (StringUtils.isEmpty(tempChooseSpec.getSpecKey()) || StringUtils.isEmpty(tempChooseSpec.getAttributeValue())) continue;

            AutoLineFeedLayout autoLinearLayout = attributeValueLayoutMap.get(tempChooseSpec.getSpecKey());
            if (autoLinearLayout == null) continue;

            for (int i = 0; i < autoLinearLayout.getChildCount(); i++) {
                MTextView textView = (MTextView) autoLinearLayout.getChildAt(i);
                // At most one chip per group is marked selected, namely the one whose tag equals
                // the picked value id.
                if (tempChooseSpec.getAttributeValue().equals(textView.getTag())) { // 如果存在此项，则选中
                    textView.setSelected(true);
                } else { // 不存在：清空选中的值
                    textView.setSelected(false);
                }
            }
        }
    }

    //============= isSkuSelected ();===================
    /**
     * 检测全部的sku属性是否已经选中
     */
    public boolean isSkuSelected() {
        // Returns true when mChooseSpecList is empty, for example after addGoodsAttrs returned
        // early.
        for (SkuChooseSpec tempChooseSpec : mChooseSpecList) {
            if (StringUtils.isEmpty(tempChooseSpec.getAttributeValue())) return false;
        }
        return true;
    }

    //============= getSelectedSku ();===================
    /**
     * 获取选中的 sku 品项
     * @param showToast 是否提醒选购规格
     * @return sku品项
     */
    public BaseSkuModel getSelectedSku(boolean showToast) {
        // Builds the full key in the same sorted "-"-joined form that getSkuSelectedArrayToKey
        // uses.
        mTempChooseKeyValueList.clear();

        for (SkuChooseSpec tempChooseSpec : mChooseSpecList) {
            //获取没有被选中的规格名称
            if (StringUtils.isEmpty(tempChooseSpec.getAttributeValue())) {
                // Stops at the first unpicked group in list order, and the toast names only that
                // group.
                if (showToast) ToastUtils.showShort(mContext.getString(R.string.text_please_select) + StringUtils.getNoNullString(tempChooseSpec.getSpecName()));
                return null;
            }
            // 生成选中的路径集合
            mTempChooseKeyValueList.add(StringUtils.getInt(tempChooseSpec.getAttributeValue()));
        }
        //集合路径排序
        Collections.sort(mTempChooseKeyValueList);
        //得到选中路径
        String key = StringUtils.doIntListJoinSplit(mTempChooseKeyValueList, "-");
        //判断选中路径是否存在
        if (mSkuAllResultMap.containsKey(key)) {
            // All groups are picked here, but only combinations found in the map return a model.
            return mSkuAllResultMap.get(key);
        } else {
            // All groups are picked, yet their combination is not a key in the map.
            if (showToast) ToastUtils.showShort(mContext.getString(R.string.text_please_select_specs));
            return null;
        }
    }

    //============= ItemClickListener ();===================
    private class ItemClickListener implements OnClickListener {
        /**
         * The group index fixed when the chip was created. The position field of mChooseSpecList's
         * entry is overwritten with it on every tap.
         */
        private int position;
        private int index;
        private MTextView skuItemView;

        ItemClickListener(MTextView skuItemView, int position, int index) {
            this.skuItemView = skuItemView;
            this.position = position;
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            //点击后重点项的状态取反(这个可以根据状态改变view的文字颜色值和背景色)
            boolean isSelect = !skuItemView.isSelected();

            // The list entry is mutated in place, so the object already passed to listeners also
            // changes.
            SkuChooseSpec skuChooseSpec = mChooseSpecList.get(position);
            skuChooseSpec.setPosition(position);
            skuChooseSpec.setIndex(index);

            // Tapping an unselected chip replaces any earlier pick in the same group. Tapping the
            // selected chip clears the group's pick.
            if (isSelect) {
                skuChooseSpec.setAttributeValue((String) skuItemView.getTag());
                skuChooseSpec.setAttributeName(StringUtils.getTextViewString(skuItemView.getText()));
            } else {
                skuChooseSpec.setAttributeValue("");
                skuChooseSpec.setAttributeName("");
            }

            mChooseSpecList.set(position, skuChooseSpec);

            // This reruns the same refresh sequence as addGoodsAttrs so that enabled and selected
            // states follow the new pick.
            clearAllLayoutStatus();
            switchEnableStatus();
            switchSelectStatus();

            if (onSkuListener == null) return;

            // When every group is picked, the model is reported and onSelect or onUnselected is
            // not called. The model may be null if the picks form no key.
            if (isSkuSelected()) {
                BaseSkuModel skuModel = getSelectedSku(false);
                onSkuListener.onSkuSelected(skuModel, mChooseSpecList);
            } else {
                // isSelect tells whether this tap added a pick or removed one.
                if (isSelect) {
                    onSkuListener.onSelect(skuChooseSpec);
                } else {
                    onSkuListener.onUnselected(skuChooseSpec);
                }
            }
        }
    }

    /**
     * Must be set before addGoodsAttrs to receive the callback for restored picks.
     */
    public void setOnSkuListener(OnSkuListener onSkuListener) {
        this.onSkuListener = onSkuListener;
    }
}
