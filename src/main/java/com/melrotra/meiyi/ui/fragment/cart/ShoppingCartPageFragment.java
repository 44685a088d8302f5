/*
 * Shows the user's shopping cart as one flat list in which each shop header row is followed by
 * that shop's goods rows, built from the server's records by dealShopCartList. Selection lives in
 * each row's temp-checked flag, and the bottom bar's edit flag decides whether disabled goods
 * count. In edit mode disabled goods can be selected and no price is fetched. Check, quantity and
 * delete actions change the adapter's rows, then recompute the select-all box through isCheckAll
 * and ask the server for the total through getTotalPrice. A RefreshShoppingCartEvent only marks
 * the list stale; the reload runs when the fragment is resumed or shown again.
 */
package com.melrotra.meiyi.ui.fragment.cart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Space;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.entity.BaseJson;
import com.melrovel.library.entity.DialogListParams;
import com.melrovel.library.entity.DialogParams;
import com.melrovel.library.entity.NameValueEntity;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.CheckDoubleClickListener;
import com.melrovel.library.listener.OnSureCancelListener;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.item.OnDialogListItemClickListener;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.widget.dialog.MaterialDialog;
import com.melrovel.library.ui.widget.dialog.MaterialListDialog;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.melrovel.library.utils.LogUtils;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.mall.ShoppingCartAdapter;
import com.melrotra.meiyi.common.decoration.ItemSpacesShoppingCartDecoration;
import com.melrotra.meiyi.common.listener.OnToMainTabPageListener;
import com.melrotra.meiyi.entity.common.StringJson;
import com.melrotra.meiyi.entity.event.RefreshShoppingCartEvent;
import com.melrotra.meiyi.entity.mall.cart.ShoppingCartItem;
import com.melrotra.meiyi.entity.mall.cart.ShoppingCartJson;
import com.melrotra.meiyi.io.api.ShoppingCartApiIO;
import com.melrotra.meiyi.ui.activity.mall.goods.GoodsInfoActivity;
import com.melrotra.meiyi.ui.activity.mall.order.MallOrderConfirmActivity;
import com.melrotra.meiyi.ui.fragment.base.BaseTrackFragment;
import com.melrotra.meiyi.ui.widget.layout.ShoppingCartBottomLayout;
import com.melrotra.meiyi.utils.ActivityUtils;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is itself the callback for the navigation bar, pull-to-refresh, adapter clicks,
 * quantity changes, the bottom bar and both dialog types, and it registers itself for each of them
 * in onInitListener.
 */
public class ShoppingCartPageFragment extends BaseTrackFragment implements SwipeRefreshLayout.OnRefreshListener,
        OnNavigationBarClickListener,
        BaseQuickAdapter.OnItemLongClickListener,
        BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemChildLongClickListener,
        ShoppingCartAdapter.OnCartCountChangeListener, ShoppingCartBottomLayout.OnShoppingCartBottomClickListener,
        OnDialogListItemClickListener, OnSureCancelListener {

    /**
     * These views are bound in onInitView, and every other method reads them without a null check
     * except the refresh layout in the list callback.
     */
    private NavigationBarLayout nav_shopping_cart;
    private MSwipeRefreshLayout refresh_shopping_cart;
    private MRecyclerView rcv_shopping_cart;
    private ShoppingCartBottomLayout ll_shopping_cart_bottom;

    /**
     * Holds the flat shop and goods rows, and its data list is edited in place: the delete
     * callback removes rows directly and the list reload clears it before adding the new rows.
     */
    private ShoppingCartAdapter mShoppingCartAdapter;

    /**
     * Built lazily on the first long press and then reused; it has a single "delete" entry, so the
     * chosen index is never needed.
     */
    private List<NameValueEntity> mDeleteMenuList;
    /**
     * Used only inside the delete success callback and cleared each time. Each shop ID maps to the
     * number of rows with that ID minus one, so a shop whose only remaining row is its header ends
     * at 0.
     */
    private Map<String, Integer> mShopCountMap;
    /**
     * Set by the refresh event and cleared only after a successful reload, so a failed reload is
     * tried again on the next resume or show.
     */
    private boolean isNeedRefresh;

    /**
     * Same as newInstance(false), so the back image is hidden.
     */
    public static ShoppingCartPageFragment newInstance() {
        return newInstance(false);
    }

    public static ShoppingCartPageFragment newInstance(boolean isShowBack) {
        ShoppingCartPageFragment fragment = new ShoppingCartPageFragment();
        Bundle args = new Bundle();
        // Read back in onInitData to set the navigation bar's back image visibility.
        args.putBoolean("KeyShow", isShowBack);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stays null when the host does not implement the interface; the empty-state button then does
     * nothing once its login check passes.
     */
    private OnToMainTabPageListener onToMainTabPageListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // When the host lacks the interface, the fragment logs an error instead of throwing, so it
        // still works without the mall-page jump.
        if (context instanceof OnToMainTabPageListener) {
            onToMainTabPageListener = (OnToMainTabPageListener) context;
        } else {
            LogUtils.e(context.toString() + " must implement OnToMainTabPageListener");
        }
    }

    @Override
    protected int getResID() {
        return R.layout.fragment_shopping_cart_page;
    }

    @Override
    protected String getTrackKey() {
        return "cart";
    }

    @Override
    protected void onInitView(View view) {
        // The data, listener and callback code all assume these fields are already set.
        nav_shopping_cart = (NavigationBarLayout) findViewById(R.id.nav_shopping_cart);
        refresh_shopping_cart = (MSwipeRefreshLayout) findViewById(R.id.refresh_shopping_cart);
        rcv_shopping_cart = (MRecyclerView) findViewById(R.id.rcv_shopping_cart);
        ll_shopping_cart_bottom = (ShoppingCartBottomLayout) findViewById(R.id.ll_shopping_cart_bottom);
    }

    @Override
    protected void onInitData() {
        nav_shopping_cart.setImageBackVisibility(getBooleanArguments("KeyShow"));

        // The adapter must exist before the list request, because the success callback writes into
        // it; onInitListener also dereferences it.
        initAdapter();
        getGoodsList();
    }

    private void initAdapter() {
        rcv_shopping_cart.setLayoutManager(new LinearLayoutManager(mContext));
        rcv_shopping_cart.addItemDecoration(ItemSpacesShoppingCartDecoration.getItemDecoration());

        //添加FooterView
        Space space = new Space(mContext);
        // A 60dp blank footer follows the last row in the list.
        space.setMinimumHeight(ScreenSizeUtils.dp2px(mContext, 60));

        mShoppingCartAdapter = new ShoppingCartAdapter(mContext, new ArrayList<ShoppingCartItem>());
        mShoppingCartAdapter.bindToRecyclerView(rcv_shopping_cart);
        mShoppingCartAdapter.addFooterView(space);

        mShoppingCartAdapter.setCenterEmpty(getLayoutInflater(), rcv_shopping_cart);//居中..
        mShoppingCartAdapter.setEmptyIcon(R.mipmap.icon_empty_shopping_cart);
        mShoppingCartAdapter.setEmptyText(R.string.text_empty_shopping_cart);
        mShoppingCartAdapter.setEmptyButtonVisibility(true);
        // The label is chosen once, from the login state at the time initAdapter runs, and nothing
        // in this class updates it afterwards.
        mShoppingCartAdapter.setEmptyButtonText(
                ActivityUtils.isLogined(this, false) ?//登陆状态..
                        R.string.text_go_shopping : R.string.text_to_login);
        mShoppingCartAdapter.setEmptyButtonClick(new CheckDoubleClickListener() {//点击监听..
            @Override
            public void onCheckDoubleClick(View view) {
                // Only a logged-in user goes on to the mall-page callback.
                if (!ActivityUtils.isLogined(ShoppingCartPageFragment.this, true)) {//未登录 -> 终止..
                    return;
                }

                if (onToMainTabPageListener != null) {
                    onToMainTabPageListener.onToMallPage();
                }
            }
        });
    }

    @Override
    protected void widgetClick(View view) {

    }

    @Override
    protected void onInitListener() {
        nav_shopping_cart.setOnNavigationBarClickListener(this);
        refresh_shopping_cart.setOnRefreshListener(this);
        ll_shopping_cart_bottom.setOnShoppingCartBottomClickListener(this);
        mShoppingCartAdapter.setOnItemChildClickListener(this);
        mShoppingCartAdapter.setOnItemChildLongClickListener(this);
        mShoppingCartAdapter.setOnItemLongClickListener(this);
        mShoppingCartAdapter.setOnCartCountChangeListener(this);
        // The guard stops a second registration if this runs again, since EventBus throws when a
        // subscriber registers twice; onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {//注册事件..
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onBackClick(View v) {
        // Closes the screen through the base fragment.
        finish();
    }

    @Override
    public void onEditClick(View v) {
        // When the user is not logged in, the edit toggle is ignored.
        if (!ActivityUtils.isLogined(this, false)) {
            return;
        }

        // The edit flag must flip first, because isCheckAll reads it to decide whether disabled
        // goods count toward "all checked".
        ll_shopping_cart_bottom.setEdit(!ll_shopping_cart_bottom.isEdit());
        ll_shopping_cart_bottom.setChecked(isCheckAll());
        nav_shopping_cart.setNavBarEditText(ll_shopping_cart_bottom.isEdit() ? R.string.text_cancel : R.string.text_edit);//字符改变..
        mShoppingCartAdapter.setCartEditMode(ll_shopping_cart_bottom.isEdit());//编辑模式改变..
        mShoppingCartAdapter.notifyDataSetChanged();
        // Leaving edit mode fetches the total again; entering it only dismisses the dialog,
        // because getTotalPrice returns early in edit mode.
        getTotalPrice();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A stale list is reloaded when a hidden fragment (show/hide switching) becomes visible
        // again.
        if (!hidden && isNeedRefresh) {
            getGoodsList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers the other way back: a resume while the fragment is not hidden.
        if (isNeedRefresh && !isHidden()) {
            getGoodsList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//事件回调在主线程里面调用..
    public void onEventMainThread(RefreshShoppingCartEvent event) {
        // Only marks the list stale, so no request runs while the fragment is in the background.
        isNeedRefresh = true;
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // getGoodsList skips its loading dialog while the pull indicator is showing.
        getGoodsList();
    }


    /**
     * item长按
     */
    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Adapter view types are indexed with header rows included, so the header count is added
        // to the data position.
        if (adapter.getItemViewType(adapter.getHeaderLayoutCount() + position) == ShoppingCartItem.ITEM_TYPE_GOODS) {
            // The dialog gets the data position, not the adapter position.
            showDeleteItemDialog(position);
        }
        // Returning true consumes the long press on every row type, not only on goods rows.
        return true;
    }

    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Only goods rows respond; a long press on the cover, name, price or check icon opens the
        // same single-item delete dialog as a long press on the row.
        switch (adapter.getItemViewType(adapter.getHeaderLayoutCount() + position)) {
            case ShoppingCartItem.ITEM_TYPE_GOODS: {
                switch (view.getId()) {
                    case R.id.iv_shopping_cart_goods_cover:
                    case R.id.tv_shopping_cart_goods_name:
                    case R.id.tv_shopping_cart_goods_price:
                    case R.id.iv_shopping_cart_check:
                        showDeleteItemDialog(position);
                        break;
                }
            }
            break;
        }
        return true;
    }

    /**
     * 展示单个删除
     */
    private void showDeleteItemDialog(int position) {
        // The menu holds one entry, built once and shared by every later dialog.
        if (mDeleteMenuList == null) {
            mDeleteMenuList = new ArrayList<>();
            mDeleteMenuList.add(new NameValueEntity(getString(R.string.text_delete), ""));
        }
        // The row position travels as the dialog type and comes back as the type argument of
        // onDialogListItemClick.
        MaterialListDialog.newInstance(
                new DialogListParams().setType(position)//position传到回调中..
                        .setMenuList(mDeleteMenuList)
        ).show(getChildFragmentManager(), "tips_dialog");
    }

    /**
     * item中的控件点击
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        ShoppingCartItem shoppingCartItem = mShoppingCartAdapter.getItem(position);
        // A position outside the data, such as the footer, yields null and is ignored.
        if (shoppingCartItem == null) {
            return;
        }

        switch (adapter.getItemViewType(adapter.getHeaderLayoutCount() + position)) {
            case ShoppingCartItem.ITEM_TYPE_SHOP: {
                switch (view.getId()) {
                    case R.id.iv_shopping_cart_shop_check://店铺选中
                        doItemCheckClick(shoppingCartItem);
                        break;
                }
            }
            break;
            case ShoppingCartItem.ITEM_TYPE_GOODS: {
                switch (view.getId()) {
                    case R.id.iv_shopping_cart_goods_cover:
                    case R.id.tv_shopping_cart_goods_name:
                    case R.id.tv_shopping_cart_goods_price: {
                        // 如果商品失效，点击事件不生效
                        if (!shoppingCartItem.isTempEnabled()) {
                            return;
                        }

                        // 进入商品详情页
                        Intent intent = new Intent(mContext, GoodsInfoActivity.class);
                        intent.putExtra("keyType", 4);
                        // Passes the goods ID, not the cart-row ID that quantity and delete
                        // requests use.
                        intent.putExtra("keyGoodsId", shoppingCartItem.getGoodId());//商品id...
                        startActivity(intent);
                    }
                    break;
                    case R.id.iv_shopping_cart_check://单个选中
                        doItemCheckClick(shoppingCartItem);
                        break;
                }
            }
            break;
        }
    }

    @Override
    public void onCartCountChange(int position, int newValue, int oldValue) {
        // The adapter passes both counts, so doModifyNum can roll the row back if the server
        // rejects the change.
        doModifyNum(position, newValue, oldValue);//修改数量..
    }

    @Override
    public void onCheckAllClick(View v) {
        // The toggle follows the current state. If every counted row is checked, all rows are
        // unchecked; otherwise all rows, including headers and disabled goods, are checked.
        // Disabled goods then stay out of settlement and the total, because those use
        // formatCartId(false).
        boolean isCheckAll = isCheckAll();
        if (!CommonUtils.isEmptyList(mShoppingCartAdapter.getData())) {
            for (ShoppingCartItem item : mShoppingCartAdapter.getData()) {
                item.setTempChecked(!isCheckAll);
            }
        }
        mShoppingCartAdapter.notifyDataSetChanged();
        ll_shopping_cart_bottom.setChecked(!isCheckAll);
        getTotalPrice();//获取总额..
    }

    /**
     * 去结算
     */
    @Override
    public void onToSettleAccountClick(View v) {
        // Only checked, enabled goods are settled, as cart-row IDs joined with commas, for example
        // "11,12".
        String cartIds = StringUtils.doListJoinSplit(formatCartId(false), ",");
        if (StringUtils.isEmpty(cartIds)) {
            ToastUtils.showShort(R.string.text_please_choose_goods);
            return;
        }
        Intent intent = new Intent(mContext, MallOrderConfirmActivity.class);
        intent.putExtra("keyGoodsType", "1");
        intent.putExtra("keyType", MallOrderConfirmActivity.TYPE_ORDER_SUBMIT_CART_GOODS);//非直接购买 -> 购物车跳转..
        intent.putExtra("keyCartId", cartIds);
        startActivity(intent);
    }

    /**
     * 从购物车中删除
     */
    @Override
    public void onDeleteFromCartClick(View v) {
        // Passing true also includes checked disabled goods, so invalid items can be removed; the
        // list size fills in the confirm text.
        List<String> list = formatCartId(true);
        if (CommonUtils.isEmptyList(list)) {
            ToastUtils.showShort(R.string.text_please_choose_goods);
            return;
        }
        MaterialDialog.newInstance(
                new DialogParams().setType(TYPE_DIALOG_DELETE_GOODS_FROM_CART)
                        .setCancelText(getString(R.string.text_i_will_think_about_it_again))//取消
                        .setSureText(getString(R.string.text_delete))//确定
                        .setContent(String.format(getString(R.string.text_format_delete_cart_goods_confirm), list.size())) //删除所选 XXX 件商品吗？
        ).show(getChildFragmentManager(), "tips_dialog");
    }

    /**
     * dialogList 的点击事件
     */
    @Override
    public void onDialogListItemClick(int type, int index, String item) {
        // The type is the row position saved in showDeleteItemDialog. The index and text are
        // ignored because the menu has one entry.
        ShoppingCartItem shoppingCartItem = mShoppingCartAdapter.getItem(type);
        if (shoppingCartItem == null) {
            return;
        }
        doDeleteGoods(Arrays.asList(shoppingCartItem.getId()));
    }

    @Override
    public void onSure(int type, String tag) {
        switch (type) {
            // Matches the type of the batch-delete confirm dialog; the single-item list
            // dialog reports through onDialogListItemClick instead.
            case TYPE_DIALOG_DELETE_GOODS_FROM_CART:
                // The IDs are gathered again at confirm time with the same rule used to build the
                // dialog's count.
                doDeleteGoods(formatCartId(true));//删除购物车中商品..
                break;
        }
    }

    @Override
    public void onCancel(int type, String tag) {

    }


    /**
     * Tags the batch-delete confirm dialog so onSure can tell its confirmation apart from other
     * dialog types.
     */
    private final int TYPE_DIALOG_DELETE_GOODS_FROM_CART = 1;


    /**
     * 商品选中点击事件
     */
    private void doItemCheckClick(ShoppingCartItem shoppingCartItem) {
        // Outside edit mode, disabled rows ignore taps. These are disabled goods and shop headers
        // with no enabled goods under them. In edit mode every row can be toggled.
        if (!ll_shopping_cart_bottom.isEdit() && !shoppingCartItem.isTempEnabled()) {
            return;
        }

        // A null shop ID becomes "" so equals() can run. If no matching header is found, nothing
        // changes.
        String shopId = shoppingCartItem.getShopId() != null ? shoppingCartItem.getShopId() : "";
        ShoppingCartItem shopItem = null;
        for (ShoppingCartItem item : mShoppingCartAdapter.getData()) {
            if (ShoppingCartItem.ITEM_TYPE_SHOP == item.getItemType()) {
                if (shopId.equals(item.getShopId())) {
                    shopItem = item;
                    break;
                }
            }
        }
        if (shopItem == null) {
            return;
        }
        // A goods tap flips that goods row and then sets the header from whether the shop is now
        // fully checked. For example, with A checked and B unchecked, tapping B checks B, and the
        // header becomes checked.
        if (ShoppingCartItem.ITEM_TYPE_GOODS == shoppingCartItem.getItemType()) {
            shoppingCartItem.setTempChecked(!shoppingCartItem.isTempChecked());
            shopItem.setTempChecked(isCheckShopAll(shopId));
        } else {
            // A header tap flips the shop's state and copies it to all of the shop's goods,
            // disabled ones included. For example, with A checked and B unchecked, the header goes
            // from unchecked to checked and both A and B become checked.
            shopItem.setTempChecked(!isCheckShopAll(shopId));
            for (ShoppingCartItem item : mShoppingCartAdapter.getData()) {
                if (ShoppingCartItem.ITEM_TYPE_GOODS == item.getItemType()) {
                    if (shopId.equals(item.getShopId())) {
                        item.setTempChecked(shopItem.isTempChecked());
                    }
                }
            }
        }

        // Besides giving the answer, isCheckAll rewrites every header's flag from its goods.
        ll_shopping_cart_bottom.setChecked(isCheckAll());
        mShoppingCartAdapter.notifyDataSetChanged();
        // In edit mode the total is skipped, because only deletion is offered there.
        if (!ll_shopping_cart_bottom.isEdit()) {
            getTotalPrice();//获取总额..
        }
    }


    /**
     * 将已选择的商品Id. 集合到一块
     *
     * @param isReturnAll 是否包含失效商品
     */
    private List<String> formatCartId(boolean isReturnAll) {
        // Returns cart-row IDs (getId) of checked goods rows, never of headers. Disabled goods are
        // included only when isReturnAll is true. An empty or missing list gives an empty result.
        List<String> list = new ArrayList<>();
        if (CommonUtils.isEmptyList(mShoppingCartAdapter.getData())) {
            return list;
        }
        for (ShoppingCartItem item : mShoppingCartAdapter.getData()) {
            if (ShoppingCartItem.ITEM_TYPE_GOODS == item.getItemType()) {
                if (item.isTempEnabled() || isReturnAll) {
                    if (item.isTempChecked()) {
                        list.add(item.getId());
                    }
                }
            }
        }
        return list;
    }

    //全选..
    private boolean isCheckAll() {
        if (CommonUtils.isEmptyList(mShoppingCartAdapter.getData())) {
            return false;
        }

        // First pass: every shop header's flag is brought back in line with its goods, so headers
        // are consistent before they are counted below.
        for (ShoppingCartItem item : mShoppingCartAdapter.getData()) {
            if (ShoppingCartItem.ITEM_TYPE_SHOP == item.getItemType())
                item.setTempChecked(isCheckShopAll(item.getShopId()));
        }

        boolean isCheckAll = false;
        for (ShoppingCartItem item : mShoppingCartAdapter.getData()) {
            // Both headers and goods are counted, but only enabled ones unless in edit mode. The
            // result is true only if at least one row counts and every counted row is checked. For
            // example, outside edit mode, a shop with enabled A checked and disabled B unchecked
            // gives true, because B is skipped. An empty list, or one with no counted rows, gives
            // false.
            if (item.isTempEnabled() || ll_shopping_cart_bottom.isEdit()) {
                if (item.isTempChecked()) {
                    isCheckAll = true;
                } else {
                    isCheckAll = false;
                    break;
                }
            }
        }
        return isCheckAll;
    }


    //某个店铺全选..
    private boolean isCheckShopAll(String shopId) {
        if (CommonUtils.isEmptyList(mShoppingCartAdapter.getData())) {
            return false;
        }

        // Same rule as isCheckAll, limited to the goods of one shop. A shop with no counted goods
        // reports false, so its header stays unchecked.
        boolean isCheckAll = false;
        for (ShoppingCartItem item : mShoppingCartAdapter.getData()) {
            if (ShoppingCartItem.ITEM_TYPE_GOODS == item.getItemType()) {
                if (shopId.equals(item.getShopId())) {
                    if (item.isTempEnabled() || ll_shopping_cart_bottom.isEdit()) {
                        if (item.isTempChecked()) {
                            isCheckAll = true;
                        } else {
                            isCheckAll = false;
                            break;
                        }
                    }
                }
            }
        }
        return isCheckAll;
    }

    /**
     * 获取金额
     */
    private void getTotalPrice() {
        // In edit mode no price is shown; any loading dialog is dismissed before returning.
        if (ll_shopping_cart_bottom.isEdit()) {
            dismissDialog();
            return;
        }

        String cartIds = StringUtils.doListJoinSplit(formatCartId(false), ",");
        if (StringUtils.isEmpty(cartIds)) {//没勾选内容..
            dismissDialog();
            // When nothing is selected, "0.00" is shown without a request.
            ll_shopping_cart_bottom.setTotalText("0.00");
            return;
        }

        showLoadingDialog();
        // The server computes the total from the cart IDs. onComplete closes the loading dialog
        // opened just above, whether the request succeeds or fails.
        ShoppingCartApiIO.getInstance().getShoppingCartTotalMoney(cartIds, new APIRequestCallback<StringJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(StringJson json) {
                ll_shopping_cart_bottom.setTotalText(json.getData());
            }

            @Override
            public void onError(Tuple2<Integer, String> tuple) {
                ToastUtils.showShort(tuple._2);
            }

            @Override
            public void onComplete() {
                dismissDialog();
            }
        });
    }

    /**
     * 变动数量
     */
    private void doModifyNum(final int position, final int newNum, final int oldNum) {
        final ShoppingCartItem item = mShoppingCartAdapter.getItem(position);
        if (item == null) {
            return;//空指针不执行
        }

        // The new count is shown before the request is sent. On success the total is fetched
        // again; on error the row is quietly reset to the old count at the same position.
        item.setNum(String.valueOf(newNum));
        mShoppingCartAdapter.setData(position, item); // 请求之前先更新界面
        ShoppingCartApiIO.getInstance().modifyShoppingCartGoodsNum(item.getId(), newNum, new APIRequestCallback<BaseJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(BaseJson json) {
                getTotalPrice();
            }

            @Override
            public void onError(Tuple2<Integer, String> tuple) {
                dismissDialog();
                //回滚数据
                if (mShoppingCartAdapter != null) {
                    item.setNum(String.valueOf(oldNum));
                    mShoppingCartAdapter.setData(position, item);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 删除购物车中商品
     */
    private void doDeleteGoods(final List<String> ids) {
        // An empty ID list only shows a toast and sends no request.
        if (CommonUtils.isEmptyList(ids)) {
            ToastUtils.showShort(R.string.text_please_choose_goods);
            return;
        }
        ShoppingCartApiIO.getInstance().deleteShoppingCartGoods(StringUtils.doListJoinSplit(ids, ","), new APIRequestCallback<BaseJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(BaseJson json) {
                if (mShoppingCartAdapter == null) {
                    dismissDialog();
                    return;
                }

                /* 删除已删除的商品 */
                for (String id : ids) {
                    for (int i = 0; i < mShoppingCartAdapter.getData().size(); i++) {
                        if (id.equals(mShoppingCartAdapter.getItem(i).getId())) {
                            mShoppingCartAdapter.getData().remove(i);
                            break;
                        }
                    }
                }

                /* 统计每个店铺商品剩余数量 */
                if (mShopCountMap == null) {
                    mShopCountMap = new HashMap<>();
                }
                mShopCountMap.clear();
                for (ShoppingCartItem item : mShoppingCartAdapter.getData()) {
                    if (!mShopCountMap.containsKey(item.getShopId())) {
                        mShopCountMap.put(item.getShopId(), 0);//进行初始化
                    } else {
                        mShopCountMap.put(item.getShopId(), (mShopCountMap.get(item.getShopId())) + 1);//如果已经存在这个Key..把Key的值加上1..
                    }
                }

                /* 删除商品剩余数量为0的店铺信息 */
                for (int i = mShoppingCartAdapter.getData().size() - 1; i >= 0; i--) {
                    if (ShoppingCartItem.ITEM_TYPE_SHOP == mShoppingCartAdapter.getData().get(i).getItemType()) {
                        if (mShopCountMap.get(mShoppingCartAdapter.getData().get(i).getShopId()) <= 0) {
                            mShoppingCartAdapter.getData().remove(i);
                        }
                    }
                }

                // After rows are removed, the select-all state and the total are recomputed from
                // what is left.
                ll_shopping_cart_bottom.setChecked(isCheckAll());
                mShoppingCartAdapter.notifyDataSetChanged();//刷新界面
                getTotalPrice();
            }

            @Override
            public void onError(Tuple2<Integer, String> tuple) {
                dismissDialog();
                ToastUtils.showShort(tuple._2);
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * 获取购物车中所有商品
     */
    private void getGoodsList() {         // Network request
        // When the user is not logged in, the request is skipped and only the pull indicator is
        // stopped; the shown rows stay as they are.
        if (!ActivityUtils.isLogined(this, false)) {
            if (refresh_shopping_cart.isRefreshing())
                refresh_shopping_cart.setRefreshing(false);//取消下拉刷新..
            return;
        }
        // The loading dialog is shown only when the pull indicator is not already showing.
        if (!refresh_shopping_cart.isRefreshing()) {//如果现在没有下拉刷新..
            showLoadingDialog();
        }
        ShoppingCartApiIO.getInstance().getShoppingCartGoodsList(200, new APIRequestCallback<ShoppingCartJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(ShoppingCartJson json) {
                if (mShoppingCartAdapter == null) {
                    return;
                }
                // Only a successful reload clears the stale flag.
                isNeedRefresh = false;
                // New row objects replace the whole list, so check flags set on the old rows are
                // not carried over.
                mShoppingCartAdapter.getData().clear();//先清空
                mShoppingCartAdapter.addData(dealShopCartList(json.getData().getRecords()));
                ll_shopping_cart_bottom.setChecked(isCheckAll());
                getTotalPrice();
            }

            @Override
            public void onError(Tuple2<Integer, String> tuple) {
                ToastUtils.showShort(tuple._2);
                if (mShoppingCartAdapter != null) {
                    mShoppingCartAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {
                // The pull indicator and loading dialog are always closed, whether the request
                // succeeds or fails.
                if (refresh_shopping_cart != null) {
                    refresh_shopping_cart.setRefreshing(false);
                }
                dismissDialog();
            }
        });
    }

    /**
     * 数据处理
     */
    private List<ShoppingCartItem> dealShopCartList(List<ShoppingCartJson.ShoppingCartShop> list) {
        // Flattens shops into a header row followed by one row per goods item. A goods row is
        // enabled only when its status is "0". A header starts disabled, and a shop without goods
        // keeps only its disabled header.
        List<ShoppingCartItem> resultList = new ArrayList<>();
        for (ShoppingCartJson.ShoppingCartShop shop : list) {
            ShoppingCartItem shoppingCartItem = new ShoppingCartItem();
            shoppingCartItem.setItemType(ShoppingCartItem.ITEM_TYPE_SHOP);
            shoppingCartItem.setShopId(shop.getShopId());
            shoppingCartItem.setTempEnabled(false);
            shoppingCartItem.setShopName(shop.getShopName());//Shop信息...
            resultList.add(shoppingCartItem);

            int size = CommonUtils.getListSize(shop.getGoodsList());
            if (size > 0) {
                boolean isEnable = false;
                for (ShoppingCartJson.ShoppingCartGoods goods : shop.getGoodsList()) {
                    shoppingCartItem = new ShoppingCartItem();
                    shoppingCartItem.setTempEnabled("0".equals(goods.getStatus()));
                    shoppingCartItem.setItemType(ShoppingCartItem.ITEM_TYPE_GOODS);
                    shoppingCartItem.setId(goods.getId());
                    shoppingCartItem.setGoodId(goods.getGoodId());
                    shoppingCartItem.setGoodTitle(goods.getGoodTitle());
                    shoppingCartItem.setIds(goods.getIds());
                    shoppingCartItem.setNum(goods.getNum());
                    shoppingCartItem.setMoney(goods.getMoney());
                    shoppingCartItem.setSpecId(goods.getSpecId());
                    shoppingCartItem.setSpecImg(goods.getSpecImg());
                    shoppingCartItem.setSpecTitle(goods.getSpecTitle());
                    shoppingCartItem.setStatus(goods.getStatus());
                    shoppingCartItem.setUid(goods.getUid());
                    shoppingCartItem.setCreatedAt(goods.getCreatedAt());
                    shoppingCartItem.setShopId(goods.getShopId());
                    resultList.add(shoppingCartItem);

                    if (shoppingCartItem.isTempEnabled()) {
                        isEnable = true;
                    }
                }
                // 店铺项可用性取决于其下是否有可用商品
                resultList.get(resultList.size() - size - 1).setTempEnabled(isEnable);
            }
        }
        return resultList;
    }


    @Override
    public void onDestroy() {
        // Undoes the registration made in onInitListener, so the bus keeps no reference to a
        // destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

}
