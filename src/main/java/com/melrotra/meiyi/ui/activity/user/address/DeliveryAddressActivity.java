/*
 * Shows the user's delivery addresses in a list and lets them add, edit, delete or set a default
 * address, or pick one to hand back to the calling screen. onInitData reads the choose flag,
 * builds the adapter and loads the list from AddressApiIO. Add and edit open
 * AddDeliveryAddressActivity for a result, and a result code of 1 reloads the whole list. Delete
 * goes through a confirm dialog whose onSure callback carries the row position and address id.
 * Setting a default updates the rows in place after the server succeeds. Each network call shows
 * the loading dialog first and dismisses it in onComplete.
 */
package com.melrotra.meiyi.ui.activity.user.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Space;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.entity.DialogParams;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.OnSureCancelListener;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.button.MButton;
import com.melrovel.library.ui.widget.dialog.MaterialDialog;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrovel.library.utils.ColorUtils;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.user.address.DeliveryAddressAdapter;
import com.melrotra.meiyi.entity.common.StringJson;
import com.melrotra.meiyi.entity.user.address.DeliverAddressInfo;
import com.melrotra.meiyi.entity.user.address.DeliverAddressJson;
import com.melrotra.meiyi.io.api.AddressApiIO;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @name 配送地址列表界面
 * @description 配送地址列表界面
 */
public class DeliveryAddressActivity extends BaseTranBarActivity implements OnNavigationBarClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, OnSureCancelListener {

    //导航条控件
    private NavigationBarLayout nav_delivery_address;

    //RecyclerView控件
    private MRecyclerView rcv_delivery_address;

    //添加按钮控件
    private MButton btn_delivery_address_add;

    //地址RecyclerView的适配器控件
    private DeliveryAddressAdapter mAddressAdapter;

    //是否为选择地址
    private boolean mChooseAddress;

    /**
     * Request codes that tell the two AddDeliveryAddressActivity launches apart; onActivityResult
     * reloads the list for either of them.
     */
    private final int REQ_ADD_ADDRESS = 1;

    private final int REQ_EDIT_ADDRESS = 2;

    @Override
    public int getTranBarResID() {
        return R.layout.activity_delivery_address;
    }

    @Override
    protected void onInitView() {
        nav_delivery_address = findViewById(R.id.nav_delivery_address);
        rcv_delivery_address = findViewById(R.id.rcv_delivery_address);
        btn_delivery_address_add = findViewById(R.id.btn_delivery_address_add);
    }


    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // When the "keyChoose" extra is true, the screen works as a picker: tapping a row returns
        // that address instead of doing nothing.
        mChooseAddress = getBooleanExtra("keyChoose");
        // The adapter must exist before getAddressList runs, because its success callback fills
        // the adapter's data.
        initAdapter();
        getAddressList();
    }

    private void initAdapter() {
        //初始化RecyclerView
        rcv_delivery_address.setLayoutManager(new LinearLayoutManager(mContext));
        //让底部数据完全显示不被按钮布局所遮挡所添加的Space
        final Space space = new Space(mContext);
        // 80dp is converted to pixels for the current screen density before it is used as the
        // space height.
        space.setMinimumHeight(ScreenSizeUtils.dp2px(mContext, 80));
        //创建地址适配器
        mAddressAdapter = new DeliveryAddressAdapter(mContext, new ArrayList<>());
        //设置添加头布局
        mAddressAdapter.setHeaderAndEmpty(true);
        //添加底部布局
        mAddressAdapter.addFooterView(space);
        //绑定RecyclerView
        mAddressAdapter.bindToRecyclerView(rcv_delivery_address);
        //设置缺省页
        mAddressAdapter.setCenterEmpty(getLayoutInflater(), rcv_delivery_address);
    }

    @Override
    protected void onInitListener() {
        nav_delivery_address.setOnNavigationBarClickListener(this);
        // The activity itself handles this click, and widgetClick picks the branch by view id.
        btn_delivery_address_add.setOnClickListener(this);
        mAddressAdapter.setOnItemClickListener(this);
        mAddressAdapter.setOnItemChildClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            // Only the add button is handled here; the row buttons come through onItemChildClick.
            case R.id.btn_delivery_address_add:
                //跳转到添加地址界面
                startActivityForResult(new Intent(mContext, AddDeliveryAddressActivity.class), REQ_ADD_ADDRESS);
                break;
        }
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        //不是选择地址不执行点击事件
        if (mChooseAddress) {
            //防止出现数组下标超出界限
            if (CommonUtils.isArrayIndexOutOfBounds(mAddressAdapter.getData(), position)) {
                return;
            }
            //返回所选择的地址
            Intent intent = new Intent();
            intent.putExtra("keyObject", mAddressAdapter.getItem(position));
            // The picked address goes back under "keyObject" with result code 1, the same code
            // this screen waits for from the add and edit screens.
            setResult(1, intent);
            finish();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        //防止出现数组下标超出界限
        if (CommonUtils.isArrayIndexOutOfBounds(mAddressAdapter.getData(), position)) {
            return;
        }
        // The row is fetched only after the bounds check, so every branch below works on a real
        // item.
        DeliverAddressInfo itemInfo = mAddressAdapter.getItem(position);
        switch (view.getId()) {
            //编辑按钮
            case R.id.tv_deliver_address_edit:
                startActivityForResult(new Intent(mContext, AddDeliveryAddressActivity.class)
                        .putExtra("keyAddressId", itemInfo.getId()), REQ_EDIT_ADDRESS);
                break;
            //删除按钮
            case R.id.tv_deliver_address_delete:
                // The dialog stores the row position as its type and the address id as its params,
                // and onSure receives both back to run the delete.
                MaterialDialog.newInstance(new DialogParams().setContent(getString(R.string.text_delete_address_sure))
                        .setShowTitle(false)
                        .setContentSize(16)
                        .setContentCenter(true)
                        .setContentColor(ColorUtils.getColorById(mContext, R.color.color_333333))
                        .setType(position)
                        .setParams(itemInfo.getId())).show(getSupportFragmentManager(), "tips_dialog");
                break;
            //设置默认地址按钮
            case R.id.tv_deliver_address_set_default:
                // This toggles the current state. A row whose flag is "1" sends false and clears
                // its default, and any other value sends true. For example, tapping a row marked
                // "2" requests true, and on success only that row becomes "1".
                setDefaultAddress(itemInfo.getId(), !"1".equals(itemInfo.getWhetherDefault()));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other results leave the list as it is; only code 1 from the add or edit
        // screen triggers a fresh fetch.
        if (1 == resultCode && (requestCode == REQ_ADD_ADDRESS || requestCode == REQ_EDIT_ADDRESS)) {
            getAddressList();
        }
    }

    @Override
    public void onSure(int dialogType, String params) {
        // The dialog type holds the row position and the params hold the address id, as stored
        // when the delete dialog was built.
        deleteAddress(params, dialogType);
    }

    @Override
    public void onCancel(int dialogType, String params) {

    }

    /**
     * 设置默认地址
     *
     * @param addressId 地址ID
     * @param isDefault 收货地址是否默认地址 true：是 false：否
     */
    private void setDefaultAddress(String addressId, boolean isDefault) {
        // An empty id is rejected locally with a toast, so no loading dialog is shown and no
        // request is sent.
        if (StringUtils.isEmpty(addressId)) {
            ToastUtils.showShort(R.string.text_exception_id);
            return;
        }

        showLoadingDialog();
        AddressApiIO.getInstance().setDefaultAddress(addressId, isDefault, new APIRequestCallback<StringJson, Tuple2<Integer, String>>() {

            @Override
            public void onSuccess(StringJson stringJson) {
                List<DeliverAddressInfo> data = mAddressAdapter.getData();
                for (DeliverAddressInfo datum : data) {
                    // After success, the chosen id holds "1" only when it was made default and
                    // every other row holds "2", so the list never shows two defaults.
                    datum.setWhetherDefault(addressId.equals(datum.getId()) && isDefault ? "1" : "2");
                }
                // The whole list is redrawn because more than one row's flag may have changed.
                mAddressAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Tuple2<Integer, String> errorInfo) {
                ToastUtils.showShort(errorInfo._2);
            }

            @Override
            public void onComplete() {
                dismissDialog();
            }
        });
    }

    /**
     * 删除地址
     *
     * @param id       地址所对应的ID
     * @param position 删除地址的下标
     */
    private void deleteAddress(String id, int position) {
        if (StringUtils.isEmpty(id)) {
            ToastUtils.showShort(R.string.text_exception_id);
            return;
        }

        // The loading dialog is dismissed in onComplete, which the callback also uses on errors.
        showLoadingDialog();
        AddressApiIO.getInstance().doDeleteAddress(id, new APIRequestCallback<StringJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(StringJson addressJson) {
                // If no item sits at the stored position, the remove is skipped, so an
                // out-of-range index never reaches the adapter.
                if (null == mAddressAdapter.getItem(position)) {
                    return;
                }
                // Only the local row is removed; the list is not fetched again after a delete.
                mAddressAdapter.remove(position);
            }

            @Override
            public void onError(Tuple2<Integer, String> errorInfo) {
                ToastUtils.showShort(errorInfo._2);
            }

            @Override
            public void onComplete() {
                dismissDialog();
            }
        });
    }

    private void getAddressList() {
        showLoadingDialog();

        AddressApiIO.getInstance().getDeliverAddressList(new APIRequestCallback<DeliverAddressJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(DeliverAddressJson addressJson) {
                // The guard covers a callback that arrives when the adapter is not set.
                if (mAddressAdapter == null) {
                    return;
                }
                // The old rows are cleared before adding, so a reload replaces the list rather
                // than appending duplicates.
                mAddressAdapter.getData().clear();
                mAddressAdapter.addData(addressJson.getData());
                // The server returns the full list in one response, so load-more is marked
                // finished right away.
                mAddressAdapter.loadMoreEnd();
            }

            @Override
            public void onError(Tuple2<Integer, String> errorInfo) {
                ToastUtils.showShort(errorInfo._2);
                if (mAddressAdapter != null) {
                    mAddressAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {
                dismissDialog();
            }
        });
    }
}
