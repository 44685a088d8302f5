/*
 * Provides a form to create a delivery address, or to edit one when a "keyAddressId" extra is
 * passed, in which case getAddressInfo fills the fields from the server first. Tapping the region
 * row fetches the province/city/district tree once. setProvinceCityDistrictData flattens that tree
 * into three index-aligned lists for a three-level picker, whose selection sets the three region
 * names. Tapping the detail address field opens the map chooser, whose result supplies only
 * latitude and longitude. doSave checks the inputs, sends them with mAddressId to the save API,
 * and on success returns a result code and closes.
 */
package com.melrotra.meiyi.ui.activity.user.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.CompoundButton;

import com.melrovel.library.entity.BaseJson;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.pickerview.OptionsPickerView;
import com.melrovel.library.ui.widget.button.MButton;
import com.melrovel.library.ui.widget.button.SwitchButton;
import com.melrovel.library.ui.widget.layout.TextEditLayout;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.common.ProvinceCityDistrictJson;
import com.melrotra.meiyi.entity.user.address.DeliverAddressInfo;
import com.melrotra.meiyi.entity.user.address.DeliverAddressInfoJson;
import com.melrotra.meiyi.io.api.AddressApiIO;
import com.melrotra.meiyi.ui.activity.base.BaseFloatButtonActivity;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增收货地址
 */
public class AddDeliveryAddressActivity extends BaseFloatButtonActivity implements OnNavigationBarClickListener,
        CompoundButton.OnCheckedChangeListener {
    private NavigationBarLayout nav_add_delivery_address;
    private TextEditLayout tel_add_delivery_address_user;
    private TextEditLayout tel_add_delivery_address_mobile;
    private TextEditLayout tel_add_delivery_address_content;
    private TextTextArrowLayout ttal_add_delivery_address_city;
    private SwitchButton switch_add_delivery_address_default;
    private MButton btn_add_delivery_address_save;

    /**
     * mAddressId is null or empty for a new address. mProvinceName stays empty until a region is
     * picked or loaded, and doSave rejects that state.
     */
    private String mAddressId, mProvinceName, mCityName, mDistrictName;
    /**
     * getAddressInfo never sets these, so they stay 0 unless the map chooser returns coordinates.
     */
    private double mLat, mLng;

    /**
     * options1Items holds the province objects themselves, which supply the picker's first-level
     * labels.
     */
    private ArrayList<ProvinceCityDistrictJson.ProvinceCityDistrictInfo> options1Items;
    /**
     * Entry p holds the city names of province p, index-aligned with options1Items.
     */
    private ArrayList<ArrayList<String>> options2Items;
    /**
     * Entry [p][c] holds the district names of city c in province p. Every city has at least one
     * entry, possibly "".
     */
    private ArrayList<ArrayList<ArrayList<String>>> options3Items;
    /**
     * Built and given its data on the first show only. This holds because the lists are loaded
     * once per activity.
     */
    private OptionsPickerView pvOptions;
    /**
     * Serves both as the request code for the map chooser and as the result code doSave returns to
     * the caller.
     */
    private final int REQ_CHOOSE_ADDRESS = 1;

    @Override
    public int getTranBarResID() {
        return R.layout.activity_add_delivery_address;
    }

    @Override
    protected void onInitView() {
        nav_add_delivery_address = findViewById(R.id.nav_add_delivery_address);
        tel_add_delivery_address_user = findViewById(R.id.tel_add_delivery_address_user);
        tel_add_delivery_address_mobile = findViewById(R.id.tel_add_delivery_address_mobile);
        tel_add_delivery_address_content = findViewById(R.id.tel_add_delivery_address_content);
        ttal_add_delivery_address_city = findViewById(R.id.ttal_add_delivery_address_city);
        switch_add_delivery_address_default = findViewById(R.id.switch_add_delivery_address_default);
        btn_add_delivery_address_save = findViewById(R.id.btn_add_delivery_address_save);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        mAddressId = getStringExtra("keyAddressId");
        getAddressInfo();
    }

    @Override
    protected void onInitListener() {
        nav_add_delivery_address.setOnNavigationBarClickListener(this);
        ttal_add_delivery_address_city.setOnClickListener(this);
        tel_add_delivery_address_content.setOnClickListener(this);
        switch_add_delivery_address_default.setOnCheckedChangeListener(this);
        btn_add_delivery_address_save.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.ttal_add_delivery_address_city:
                // The first tap fetches the tree, and the picker opens from the fetch callback. A
                // failed fetch leaves options1Items null, so the next tap fetches again.
                if (CommonUtils.isEmptyList(options1Items)) {
                    getProvinceCityDistrictList();
                } else {
                    showPickerView();
                }
                break;

            case R.id.tel_add_delivery_address_content:
                // Only the coordinates come back from this screen; the detail text field is not
                // filled from it.
                startActivityForResult(new Intent(mContext, ChooseMapAddressActivity.class), REQ_CHOOSE_ADDRESS);
                break;

            case R.id.btn_add_delivery_address_save:
                doSave();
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
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CHOOSE_ADDRESS:
                // resultCode is not checked, so any returned intent updates the coordinates.
                // Missing extras fall back to 0.
                if (data != null) {
                    mLat = data.getDoubleExtra("KeyLat", 0);
                    mLng = data.getDoubleExtra("KeyLng", 0);
                }
                break;

        }
    }

    /**
     * The checks run in order: name, phone, region, detail address. The first empty one shows its
     * message and stops the save. Only emptiness is tested, not format.
     */
    private void doSave() {
        String name = tel_add_delivery_address_user.getEditText();
        String phone = tel_add_delivery_address_mobile.getEditText();
        String detailAddress = tel_add_delivery_address_content.getEditText();
        if (StringUtils.isEmpty(name)) {
            ToastUtils.showShort(R.string.text_please_input_deliver_user);
            return;
        }
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showShort(R.string.text_please_input_contact_info);
            return;
        }
        if (StringUtils.isEmpty(mProvinceName)) {
            ToastUtils.showShort(R.string.text_please_select_city);
            return;
        }
        if (StringUtils.isEmpty(detailAddress)) {
            ToastUtils.showShort(R.string.text_please_input_delivery_address);
            return;
        }

        showLoadingDialog();
        // detailAddress fills two argument slots, one after the district name and one after the
        // coordinates. The switch state is read at the moment of saving.
        AddressApiIO.getInstance().saveAddressList(mAddressId, name, phone, mProvinceName, mCityName, mDistrictName,
                detailAddress, mLat, mLng, detailAddress, switch_add_delivery_address_default.isChecked(),
                new APIRequestCallback<BaseJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(BaseJson result) {
                        // The caller receives 1 as the result code. On error the form stays open
                        // with the server message, and onComplete closes the dialog in both cases.
                        setResult(REQ_CHOOSE_ADDRESS);
                        finish();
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
     * Detaches and then re-attaches this activity as the switch's listener. It is called after the
     * loaded default flag has been applied with setChecked.
     */
    private void setCheckListener() {
        if (switch_add_delivery_address_default != null) {
            switch_add_delivery_address_default.setOnCheckedChangeListener(null);
            switch_add_delivery_address_default.setOnCheckedChangeListener(this);
        }
    }

    private void showPickerView() {
        if (options1Items != null && options1Items.size() > 0) {
            if (pvOptions == null) {
                pvOptions = new OptionsPickerView.Builder(mContext, (options1, option2, options3, v) -> {
                    // The three indices walk the aligned lists. For example (0,1,2) reads province
                    // 0, options2Items.get(0).get(1) and options3Items.get(0).get(1).get(2). A
                    // city without districts yields "", so the label then ends in a trailing
                    // space.
                    mProvinceName = StringUtils.getNoNullString(options1Items.get(options1).getPickerViewText());
                    mCityName = StringUtils.getNoNullString(options2Items.get(options1).get(option2));
                    mDistrictName = StringUtils.getNoNullString(options3Items.get(options1).get(option2).get(options3));
                    ttal_add_delivery_address_city.setArrowText(mProvinceName + " " + mCityName + " " + mDistrictName);
                })
                        .setTitleText("城市选择")
                        .build();
                pvOptions.setPicker(options1Items, options2Items, options3Items);
            }
            pvOptions.show();
        }
    }

    private void getAddressInfo() {
        // No id means a new address, so there is nothing to load and no loading dialog.
        if (StringUtils.isEmpty(mAddressId)) {
            return;
        }

        showLoadingDialog();
        AddressApiIO.getInstance().getDeliverAddressInfo(mAddressId,
                new APIRequestCallback<DeliverAddressInfoJson, Tuple2<Integer, String>>() {
                    @Override
                    public void onSuccess(DeliverAddressInfoJson result) {
                        DeliverAddressInfo addressInfo = result.getData();
                        tel_add_delivery_address_user.setEditText(addressInfo.getName());
                        tel_add_delivery_address_mobile.setEditText(addressInfo.getPhone());
                        mProvinceName = StringUtils.getNoNullString(addressInfo.getProvince());
                        mCityName = StringUtils.getNoNullString(addressInfo.getCity());
                        mDistrictName = StringUtils.getNoNullString(addressInfo.getArea());
                        SpannableStringBuilder sbStringBuilder = new SpannableStringBuilder();
                        sbStringBuilder.clear();
                        sbStringBuilder.clearSpans();
                        sbStringBuilder.append(mProvinceName);
                        sbStringBuilder.append(" ");
                        sbStringBuilder.append(mCityName);
                        sbStringBuilder.append(" ");
                        sbStringBuilder.append(mDistrictName);
                        ttal_add_delivery_address_city.setArrowText(sbStringBuilder);

                        sbStringBuilder.clear();
                        sbStringBuilder.clearSpans();
                        // The builder is cleared and reused for the detail text. The detail
                        // address and house number are joined without a separator, for example "X
                        // Road" plus "5" gives "X Road5", and doSave later sends that combined
                        // text back.
                        sbStringBuilder.append(StringUtils.getNoNullString(addressInfo.getDetailAddress()));
                        sbStringBuilder.append(StringUtils.getNoNullString(addressInfo.getHouseNumber()));
                        tel_add_delivery_address_content.setEditText(sbStringBuilder.toString());

                        // The switch is on only when the server's default flag is exactly the
                        // string "1".
                        switch_add_delivery_address_default.setChecked("1".equals(addressInfo.getWhetherDefault()));
                        setCheckListener();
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
     * 获取省市区列表
     */
    private void getProvinceCityDistrictList() {
        showLoadingDialog();
        AddressApiIO.getInstance().getProvinceCityDistrict(new APIRequestCallback<ProvinceCityDistrictJson,
                Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(ProvinceCityDistrictJson result) {
                // The lists are filled before showPickerView, whose non-empty check would
                // otherwise skip showing the picker.
                setProvinceCityDistrictData(result.getData());
                showPickerView();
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
     * Replaces all three lists on every call. For each province it collects the city names and,
     * per city, the district names. For example, cities A with districts x and y, and B with none,
     * give [A,B] at level two and [[x,y],[""]] at level three.
     */
    private void setProvinceCityDistrictData(List<ProvinceCityDistrictJson.ProvinceCityDistrictInfo> infoList) {
        options1Items = new ArrayList<>();
        options2Items = new ArrayList<>();
        options3Items = new ArrayList<>();
        options1Items.addAll(infoList);
        for (int i = 0; i < infoList.size(); i++) {//遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> provinceAreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            for (int c = 0; c < infoList.get(i).getChildList().size(); c++) {//遍历该省份的所有城市
                String cityName = infoList.get(i).getChildList().get(c).getName();
                cityList.add(cityName);//添加城市
                ArrayList<String> cityAreaList = new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (infoList.get(i).getChildList().get(c).getChildList() == null ||
                        infoList.get(i).getChildList().get(c).getChildList().size() == 0) {
                    // A single "" keeps a city with no districts at one entry, so the picker never
                    // indexes into an empty list.
                    cityAreaList.add("");
                } else {
                    for (int d = 0; d < infoList.get(i).getChildList().get(c).getChildList().size(); d++) {//该城市对应地区所有数据
                        String districtName =
                                infoList.get(i).getChildList().get(c).getChildList().get(d).getName();

                        cityAreaList.add(districtName);//添加该城市所有地区数据
                    }
                }
                provinceAreaList.add(cityAreaList);
            }

            options2Items.add(cityList);
            options3Items.add(provinceAreaList);
        }
    }
}
