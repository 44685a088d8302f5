/*
 * A bottom sheet dialog where the user picks a SKU and a quantity for one goods item, then adds it
 * to the cart on the server or hands the choice to the host for buy-now. newInstance stores the
 * goods, the dialog type and the goods type as arguments. onCreateDialog builds the window, binds
 * views and listeners, then calls initData, which reads the arguments, picks the buttons to show
 * and fills in the goods data. SkuLayout reports selection changes through onSkuSelected and
 * onUnselected; these update the specs text, price, stock and counter maximum and forward the
 * change to the host. Both actions first run judgeParamsEmpty, which also sets mSelectedSkuId,
 * then judgeIsBuyLimit. One shared SpannableStringBuilder is cleared before each piece of text is
 * built.
 */
package com.melrotra.meiyi.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.OnCountChangeListener;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.ui.widget.dialog.BaseDialogFragment;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.ui.widget.layout.CounterLayout;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.ArithmeticUtil;
import com.melrovel.library.utils.GlideUtils;
import com.melrovel.library.utils.LogUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.common.listener.OnSkuListener;
import com.melrotra.meiyi.entity.event.RefreshShoppingCartEvent;
import com.melrotra.meiyi.entity.mall.cart.ShoppingCartCountJson;
import com.melrotra.meiyi.entity.mall.goods.BaseSkuModel;
import com.melrotra.meiyi.entity.mall.goods.GoodsParams;
import com.melrotra.meiyi.entity.mall.goods.SkuChooseSpec;
import com.melrotra.meiyi.io.api.ShoppingCartApiIO;
import com.melrotra.meiyi.ui.widget.layout.SkuLayout;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 *  添加至购物车弹窗
 */
public class AddToCartDialog extends BaseDialogFragment
        implements View.OnClickListener, View.OnTouchListener,
            OnCountChangeListener, OnSkuListener {

    /**
     * Dialog types, as applied by initData: DEFAULT shows both the add and buy buttons, ADD shows
     * only add, and BUY shows only buy.
     */
    public static final int TYPE_ADD_TO_CART_DEFAULT = 1, TYPE_ADD_TO_CART_ADD = 2, TYPE_ADD_TO_CART_BUY = 3;
    /**
     * With SOURCE retention the IntDef only lets lint check arguments; at runtime any int is
     * accepted.
     */
    @IntDef(value = {
            TYPE_ADD_TO_CART_DEFAULT,
            TYPE_ADD_TO_CART_ADD,
            TYPE_ADD_TO_CART_BUY,
    })
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AddToCartDialogTypeDef {}

    private ImageView iv_cart_dialog_close;
    private RatioRoundImageView iv_cart_dialog_cover;
    private TextView tv_cart_dialog_goods_name, tv_cart_dialog_selected_specs, tv_cart_dialog_price;
    private MTextView tv_cart_dialog_old_price, tv_cart_dialog_goods_stock;
    private CounterLayout ll_cart_dialog_counter;
    private SkuLayout ll_cart_dialog_sku;
    private Button btn_cart_dialog_add, btn_cart_dialog_buy;
    //团购价格块
    private View layout_group_price;
    private TextView tv_group_price, tv_single_price;

    //弹窗显示类型
    //1. 加入+购买，2. 仅加入，3. 仅购买
    private int mDialogType = TYPE_ADD_TO_CART_DEFAULT;
    /**
     * Goods read from the "keyObject" argument; when it is null no goods data is shown and both
     * actions stop in judgeParamsEmpty with a toast.
     */
    private GoodsParams mGoodsObject;
    /**
     * Written only by judgeParamsEmpty, so it holds the SKU id that doBuyNow and addToCart send
     * right after that check.
     */
    private String mSelectedSkuId;
    /**
     * A single builder shared by setPrice and onSkuSelected; each use clears its text and spans
     * before appending.
     */
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    //商品类型
    private int mGoodsType = 4;

    /**
     * Host callback resolved in onAttach; it stays null if the host does not implement the
     * interface, and every call site checks for null.
     */
    private OnAddToCartClickListener onAddToCartClickListener;
    private Dialog mDialog;

    /**
     * 初始化该弹窗实例
     * @see {@link AddToCartDialog#newInstance(GoodsParams, int)}
     * @return AddToCartDialog
     */
    public static AddToCartDialog newInstance(GoodsParams bean) {
        // No "keyCode" is stored, so initData falls back to goods type 4 and the group price block
        // stays hidden.
        return newInstance(bean, TYPE_ADD_TO_CART_DEFAULT);
    }

    /**
     * 初始化该弹窗实例
     * @see {@link AddToCartDialog#newInstance(GoodsParams, int, int)}
     * @param bean
     * @param type
     * @return AddToCartDialog
     */
    public static AddToCartDialog newInstance(GoodsParams bean, @AddToCartDialogTypeDef int type) {
        // This overload also omits "keyCode", giving the same goods type 4 default.
        AddToCartDialog addToCartDialog = new AddToCartDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("keyObject", bean);
        bundle.putInt("keyType", type);
        addToCartDialog.setArguments(bundle);
        return addToCartDialog;
    }

    /**
     * 初始化该弹窗实例
     * @param bean
     * @param type 弹窗类型
     * @param code 商品类型，为3时显示团购价格
     * @return AddToCartDialog
     */
    public static AddToCartDialog newInstance(GoodsParams bean, @AddToCartDialogTypeDef int type, int code) {
        AddToCartDialog addToCartDialog = new AddToCartDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("keyObject", bean);
        bundle.putInt("keyType", type);
        // A code of 3 makes initData show the group price block.
        bundle.putInt("keyCode", code);
        addToCartDialog.setArguments(bundle);
        return addToCartDialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The parent fragment takes precedence over the activity; a host of the wrong type is only
        // logged, and the dialog then works without reporting to anyone.
        try {
            if (getParentFragment() != null) {
                onAddToCartClickListener = (OnAddToCartClickListener) getParentFragment();
            } else {
                onAddToCartClickListener = (OnAddToCartClickListener) context;
            }
        } catch (ClassCastException e) {
            LogUtils.e("must implement OnAddToCartClickListener");
        }
    }

    /**
     * create a DialogFragment’s Dialog
     * @return Dialog
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        //创建mDialog
        mDialog = new Dialog(getActivity(), R.style.AddCartDialogStyle);
        // Inflated without a parent because the view becomes the dialog's content view on the next
        // lines.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_add_to_cart, null);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        //设置mDialog显示在底部，通过LayoutParams调整窗口大小
        final Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        // Full width with bottom gravity makes the dialog span the screen's bottom edge, and
        // dimAmount 0.5 with FLAG_DIM_BEHIND dims the screen behind it.
        final WindowManager.LayoutParams attr = window.getAttributes();
        attr.gravity = Gravity.BOTTOM;
        attr.dimAmount = 0.5f;
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attr);
        //弹窗背后变暗
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        //找控件 设置监听
        iv_cart_dialog_cover = view.findViewById(R.id.iv_cart_dialog_cover);
        iv_cart_dialog_close = view.findViewById(R.id.iv_cart_dialog_close);
        tv_cart_dialog_goods_name = view.findViewById(R.id.tv_cart_dialog_goods_name);
        tv_cart_dialog_selected_specs = view.findViewById(R.id.tv_cart_dialog_selected_specs);
        tv_cart_dialog_price = view.findViewById(R.id.tv_cart_dialog_price);
        tv_cart_dialog_old_price = view.findViewById(R.id.tv_cart_dialog_old_price);
        tv_cart_dialog_goods_stock = view.findViewById(R.id.tv_cart_dialog_goods_stock);
        ll_cart_dialog_counter = view.findViewById(R.id.ll_cart_dialog_counter);
        ll_cart_dialog_sku = view.findViewById(R.id.ll_cart_dialog_sku);
        btn_cart_dialog_add = view.findViewById(R.id.btn_cart_dialog_add);
        btn_cart_dialog_buy = view.findViewById(R.id.btn_cart_dialog_buy);
        layout_group_price = view.findViewById(R.id.layout_group_price);
        tv_group_price = view.findViewById(R.id.tv_group_price);
        tv_single_price = view.findViewById(R.id.tv_single_price);
        //设置监听
        iv_cart_dialog_close.setOnClickListener(this);
        btn_cart_dialog_add.setOnClickListener(this);
        btn_cart_dialog_buy.setOnClickListener(this);
        ll_cart_dialog_counter.setOnCountChangeListener(this);
        ll_cart_dialog_sku.setOnSkuListener(this);
        // Must run after the views are found, because initData writes to them and setGoodsData
        // fills the SKU layout.
        initData();
        //按下窗口时隐藏软键盘，不消耗触摸事件
        mDialog.getWindow().getDecorView().setOnTouchListener((v, event) -> {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (getDialog().getCurrentFocus() != null &&
                        getDialog().getCurrentFocus().getWindowToken() != null) {
                    inputMethodManager.hideSoftInputFromWindow(getDialog()
                            .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            // Returning false lets the touch continue to the dialog's views; only the keyboard is
            // hidden on ACTION_DOWN.
            return false;
        });
        return mDialog;
    }

    private void initData() {
        // mContext is taken from the activity here, before setGoodsData passes it to GlideUtils.
        mContext = getActivity();
        if (getArguments() != null) {
            mGoodsObject = (GoodsParams) getArguments().getSerializable("keyObject");
            mDialogType = getArguments().getInt("keyType", TYPE_ADD_TO_CART_DEFAULT);
            // Missing keys fall back to the defaults of the field initialisers: type DEFAULT and
            // goods type 4.
            mGoodsType = getArguments().getInt("keyCode", 4);
        }
        // Only goods type 3 shows the group price block, and its labels are fixed text rather than
        // actual prices.
        if (mGoodsType == 3) {
            layout_group_price.setVisibility(View.VISIBLE);
            tv_group_price.setText("￥团购价");
            tv_single_price.setText("￥单独价");
        }
        // The add button is shown for DEFAULT and ADD, the buy button for DEFAULT and BUY; any
        // other value hides both.
        btn_cart_dialog_add.setVisibility(mDialogType == TYPE_ADD_TO_CART_DEFAULT ||
                mDialogType == TYPE_ADD_TO_CART_ADD ? View.VISIBLE : View.GONE);
        btn_cart_dialog_buy.setVisibility(mDialogType == TYPE_ADD_TO_CART_DEFAULT ||
                mDialogType == TYPE_ADD_TO_CART_BUY ? View.VISIBLE : View.GONE);
        setGoodsData();
    }

    /**
     * click
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cart_dialog_close: {
                dismiss();
                break;
            }
            case R.id.btn_cart_dialog_add: {
                addToCart();
                break;
            }
            case R.id.btn_cart_dialog_buy: {
                doBuyNow();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * touch to do nothing but return true
     * @param v
     * @param event
     * @return boolean
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * counter click
     * @param position
     */
    @Override
    public void onCounterClick(int position) {

    }

    /**
     * counter change to display
     * @param count
     * @param viewId
     */
    @Override
    public void onCountChange(int count, int viewId) {
        // The counter shows whatever count it reports.
        ll_cart_dialog_counter.setTextCount(count);
    }

    /**
     * 取消选择规格时恢复默认显示
     */
    @Override
    public void onUnselected(SkuChooseSpec data) {
        // Deselecting reports null for both the specs and their text to the host, then restores
        // the counter maximum, the "please select" text, an empty price and an empty stock line.
        if (onAddToCartClickListener != null) {
            onAddToCartClickListener.onDialogSkuSelected(null, null);
        }
        ll_cart_dialog_counter.setDefaultMaxCount();
        tv_cart_dialog_selected_specs.setText(R.string.text_please_select_specs);
        // Empty strings make setPrice append no currency mark, so the price text ends up empty.
        setPrice("", "");
        tv_cart_dialog_goods_stock.setText("");
    }

    @Override
    public void onSelect(SkuChooseSpec spec) {

    }

    /**
     * 有规格点选后显示该规格spec
     * @param bean
     * @param chooseAttrSpecList
     */
    @Override
    public void onSkuSelected(BaseSkuModel bean, List<SkuChooseSpec> chooseAttrSpecList) {
        // The selected SKU's stock, converted by StringUtils.getInt, becomes the counter's upper
        // limit.
        ll_cart_dialog_counter.setMaxCount(StringUtils.getInt(bean.getStock()));
        mBuilder.clear();
        mBuilder.clearSpans();
        // Joins the chosen attribute names with "/" and appends no separator after the last one,
        // so "Red" and "XL" become "Red/XL"; an empty or null list leaves the text empty.
        if (!CommonUtils.isEmptyList(chooseAttrSpecList)) {
            for (int i = 0; i < chooseAttrSpecList.size(); i++) {
                mBuilder.append(StringUtils.getNullEmptyConvert__(chooseAttrSpecList.get(i).getAttributeName()));
                mBuilder.append(i < chooseAttrSpecList.size() - 1 ? "/" : "");
            }
        }
        tv_cart_dialog_selected_specs.setText(mBuilder);
        setPrice(bean.getPrice(), bean.getOldPrice());
        mBuilder.clear();
        mBuilder.clearSpans();
        // The stock line is the stock label resource followed by the integer stock of the SKU.
        mBuilder.append(getString(R.string.text_stock_colon));
        mBuilder.append(String.valueOf(StringUtils.getInt(bean.getStock())));
        tv_cart_dialog_goods_stock.setText(mBuilder);
        // The cover image switches from the goods cover to the selected SKU's picture.
        GlideUtils.loadSquareImage(mContext, iv_cart_dialog_cover, bean.getPic());
        if (onAddToCartClickListener != null) {
            // The host receives the joined specs text as it appears in the dialog.
            onAddToCartClickListener.onDialogSkuSelected(chooseAttrSpecList, tv_cart_dialog_selected_specs.getText().toString());
        }
    }

    /**
     * 设置商品信息
     */
    private void setGoodsData() {
        // Without goods data the views keep their layout defaults and the SKU layout gets no
        // attributes.
        if (mGoodsObject == null) {
            return;
        }
        GlideUtils.loadSquareImage(mContext, iv_cart_dialog_cover, mGoodsObject.getCover());
        tv_cart_dialog_goods_name.setText(mGoodsObject.getTitle());
        setPrice(mGoodsObject.getMoney(), mGoodsObject.getOldMoney());
        //加入sku
        ll_cart_dialog_sku.addGoodsAttrs(
                mGoodsObject.getSkuList(),
                mGoodsObject.getSpecPrice(),
                mGoodsObject.getChooseSpecIdList()
        );
    }

    /**
     * Fills both price views from the shared builder; each value is prefixed with the currency
     * mark only when it is non-empty, so "99" gets the mark and null or "" stays blank.
     */
    private void setPrice(String price, String oldPrice) {
        //价格
        mBuilder.clear();
        mBuilder.clearSpans();
        mBuilder.append(StringUtils.isEmpty(price) ? "" : getString(R.string.text_cny_mark));
        mBuilder.append(StringUtils.getNoNullString(price));
        tv_cart_dialog_price.setText(mBuilder);
        //原价
        mBuilder.clear();
        mBuilder.clearSpans();
        mBuilder.append(StringUtils.isEmpty(oldPrice) ? "" : getString(R.string.text_cny_mark));
        mBuilder.append(StringUtils.getNoNullString(oldPrice));
        // The old price is visible only when oldPrice minus price is positive: 129 against 99
        // gives 30 and shows it, while equal prices hide it.
        tv_cart_dialog_old_price.setVisibility(
                ArithmeticUtil.subScaleMoneyReturnFloat(oldPrice, price) > 0 ?
                        View.VISIBLE : View.GONE);
        tv_cart_dialog_old_price.setText(mBuilder);
    }

    /**
     * 判断参数是否存在为空的情况
     * @return boolean
     */
    private boolean judgeParamsEmpty() {
        // Returns true to block the action. As a side effect it sets mSelectedSkuId, which doBuyNow
        // and addToCart then send. A missing sku id blocks without a toast from this method.
        if (mGoodsObject == null || StringUtils.isEmpty(mGoodsObject.getId())) {
            ToastUtils.showShort(getString(R.string.text_exception_id));
            return true;
        }
        BaseSkuModel selectedSku = ll_cart_dialog_sku.getSelectedSku(true);
        // A null SKU maps to "", which makes the method return true and block the action without a
        // toast.
        mSelectedSkuId = selectedSku == null ? "" : selectedSku.getSkuId();
        return StringUtils.isEmpty(mSelectedSkuId);
    }

    /**
     * 当前所选数量是否超出限购
     * @return boolean
     */
    private boolean judgeIsBuyLimit() {
        // A limit of 0 or less means no limit. With limit 5, 3 already bought and a count of 3,
        // the total 6 exceeds 5 and the action is blocked with a toast. mGoodsObject is non-null
        // here because judgeParamsEmpty ran first.
        if (mGoodsObject.getLimitBuyNum() > 0 &&
                ll_cart_dialog_counter.getTextCount() +
                        mGoodsObject.getHaveBuyNum() > mGoodsObject.getLimitBuyNum()) {
            ToastUtils.showShort(String.format(getString(R.string.text_format_buy_max_limit_tips),
                    mGoodsObject.getLimitBuyNum()));
            return true;
        }
        return false;
    }

    /**
     * do buy now
     */
    private void doBuyNow() {
        // The order matters: judgeParamsEmpty sets mSelectedSkuId and rules out null goods before
        // the limit check reads mGoodsObject.
        if (judgeParamsEmpty()) {
            return;
        }
        if (judgeIsBuyLimit()) {
            return;
        }
        if (onAddToCartClickListener != null) {
            onAddToCartClickListener.onDialogBuyClick(mSelectedSkuId, ll_cart_dialog_counter.getTextCount());
        }
        // The dialog closes once both checks pass, whether or not a host listener exists.
        dismiss();
    }

    /**
     * add to cart
     */
    private void addToCart() {
        if (judgeParamsEmpty()) {
            return;
        }
        if (judgeIsBuyLimit()) {
            return;
        }
        // The loading dialog is dismissed in onComplete, which handles both success and error.
        showLoadingDialog();
        ShoppingCartApiIO.getInstance().addGoodsToCart(
                mGoodsObject.getId(),
                mSelectedSkuId,
                ll_cart_dialog_counter.getTextCount(),
                new APIRequestCallback<ShoppingCartCountJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(ShoppingCartCountJson result) {
                        ToastUtils.showShort(getString(R.string.text_add_success));
                        //刷新购物车界面
                        EventBus.getDefault().post(new RefreshShoppingCartEvent());
                        if (onAddToCartClickListener != null) {
                            // The server's total cart count is passed along as text, together with
                            // the SKU and quantity that were sent.
                            onAddToCartClickListener.onDialogAddToCartClick(
                                    mSelectedSkuId, ll_cart_dialog_counter.getTextCount(),
                                    result.getData().getTotalCount());
                        }
                        // The dialog closes only on success; on error it stays open after the
                        // toast so the user can retry.
                        dismiss();
                    }

                    @Override
                    public void onError(Tuple2<Integer, String> error) {
                        ToastUtils.showShort(error._2);
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                    }
                });
    }

    @Override
    public void dismiss() {
        // If the focused view is a TextView, which includes edit fields, the keyboard is hidden
        // before the dialog closes.
        View view = getDialog().getCurrentFocus();
        if (view instanceof TextView) {
            hideKeyboard(view);
        }
        super.dismiss();
    }

    @Override
    public void onDestroy() {
        // Drops the references to the dialog and the host so they are not held after the fragment
        // is destroyed.
        mDialog = null;
        onAddToCartClickListener = null;
        super.onDestroy();
    }

    /**
     * click to callback
     */
    public interface OnAddToCartClickListener {
        /**
         * 立即购买
         *
         * @param skuId  sku id
         * @param number number
         */
        void onDialogBuyClick(String skuId, int number);

        /**
         * 加入购物车
         *
         * @param skuId         sku id
         * @param number        number
         * @param cartCountText cart total count
         */
        void onDialogAddToCartClick(String skuId, int number, String cartCountText);

        // 规格选择变化时回调，取消选择时参数为null
        void onDialogSkuSelected(List<SkuChooseSpec> chooseAttrSpecList, String specName);
    }

}
