/*
 * Lets the user pick a delivery address by moving a map and choosing from a list of nearby places,
 * then returns the chosen point and its title to the caller. Once location permission is granted,
 * the first fix centres the map, pins a marker to the screen centre and starts a paged place
 * search around that point. After that first move, every camera stop is reverse-geocoded and
 * triggers a fresh search around the new centre, while typed text triggers a debounced keyword
 * search. mLatResult and mLngResult are shared by all these paths: each path overwrites them, the
 * search uses them as its centre, and the confirm button returns them.
 */
package com.melrotra.meiyi.ui.activity.user.address;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.entity.DialogParams;
import com.melrovel.library.listener.OnSureCancelListener;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.permission.MPermission;
import com.melrovel.library.permission.annotation.OnMPermissionDenied;
import com.melrovel.library.permission.annotation.OnMPermissionGranted;
import com.melrovel.library.permission.annotation.OnMPermissionNeverAskAgain;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.dialog.MaterialDialog;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrovel.library.ui.widget.textview.ClearEditText;
import com.melrovel.library.utils.LogUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.user.address.ChooseMapAddressAdapter;
import com.melrotra.meiyi.common.location.MyLocationManager;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图选择收货地址
 * */

public class ChooseMapAddressActivity extends BaseTranBarActivity implements OnNavigationBarClickListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener,
        MyLocationManager.MyLocationChangeListener, LocationSource, AMap.OnCameraChangeListener,
        GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener, OnSureCancelListener {

    private NavigationBarLayout nav_choose_map_address;
    private ClearEditText et_choose_map_address;
    private MapView map_choose_map_address;
    private MRecyclerView rcv_choose_map_address;
    private ContentLoadingProgressBar progress_choose_map_address;

    /**
     * Created on the first bounce and reused after that, so later camera stops restart the same
     * lift-and-drop animation.
     */
    private ValueAnimator mAnimator;
    private ChooseMapAddressAdapter mChooseMapAddressAdapter;
    private static final int BASIC_PERMISSION_REQUEST_CODE = 10000;
    /**
     * The two location permissions requested together under BASIC_PERMISSION_REQUEST_CODE; both
     * must be granted before locating starts.
     */
    private final String[] BASIC_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    private MyLocationManager mLocationManager;

    /**
     * Index of the next page to request; doSearch resets it to 0 for a fresh search, and
     * onPoiSearched advances it after each accepted page.
     */
    private int mPage;
    private Marker mMarker;
    private GeocodeSearch mGeocodeSearch;
    private BitmapDescriptor mBitmapDescriptor;
    /**
     * The most recent query sent; onPoiSearched compares results against it to drop replies from
     * superseded searches.
     */
    private PoiSearch.Query mPoiQuery;
    private PoiSearch mPoiSearch;
    /**
     * Supplied by the map through activate(); onLocationChange pushes each fix into it so the map
     * can draw its location layer.
     */
    private OnLocationChangedListener mLocationChangedListener;
    private String mCityCode;
    private AMap mAMap;
    private String mKeyWords;
    /**
     * The current selected point, overwritten by a location fix, a reverse-geocode reply or a list
     * tap; used as the search centre and as the returned result.
     */
    private double mLatResult, mLngResult;
    private TextWatcher onInputTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable editable) {
            // Debounce: each edit cancels any pending search and schedules a new one, so typing
            // "abc" quickly runs only one search, 300 ms after the last key.
            if (mHandler.hasMessages(MSG_WHAT_SEARCH)) {
                mHandler.removeMessages(MSG_WHAT_SEARCH);
            }
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_SEARCH, DELAY);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            //text 还未变化；s 与 text 相等
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //s 为变化后的 text；text 还是原来的
        }
    };

    /**
     * The message id and delay used by the debounced keyword search.
     */
    private final int MSG_WHAT_SEARCH = 1;
    private final long DELAY = 300;
    /**
     * Created on the main thread during field initialisation, so handleMessage runs on that thread
     * and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            progress_choose_map_address.show();
            // Reads the text when the delayed message fires, not when it was typed, so the search
            // uses the latest input.
            mKeyWords = StringUtils.getEditTextString(et_choose_map_address.getText());
            doSearch(false);
        }
    };

    @Override
    public int getTranBarResID() {
        return R.layout.activity_choose_map_address;
    }

    @Override
    protected void onInitView() {
        nav_choose_map_address = (NavigationBarLayout) findViewById(R.id.nav_choose_map_address);
        et_choose_map_address = (ClearEditText) findViewById(R.id.et_choose_map_address);
        map_choose_map_address = (MapView) findViewById(R.id.map_choose_map_address);
        rcv_choose_map_address = (MRecyclerView) findViewById(R.id.rcv_choose_map_address);
        progress_choose_map_address = (ContentLoadingProgressBar) findViewById(R.id.progress_choose_map_address);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // The MapView must receive onCreate before getMap() in initMap is used.
        map_choose_map_address.onCreate(savedInstanceState);

        initAdapter();
        initMap();

        // Location is only set up here; it starts in startLocation once the permission callback
        // reports success.
        mLocationManager = MyLocationManager.getInstance(mContext);
        mLocationManager.initLocation();

        requestBasicPermission();
    }

    /*
     * 高德组件使用授权处理  begin
     * */
    private void requestBasicPermission() {
        MPermission.printMPermissionResult(true, ChooseMapAddressActivity.this, BASIC_PERMISSIONS);
        // The result arrives through onRequestPermissionsResult, and MPermission dispatches it to
        // the method annotated with the same request code.
        MPermission.with(ChooseMapAddressActivity.this)
                .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(BASIC_PERMISSIONS)
                .request();
    }

    private void initAdapter() {
        rcv_choose_map_address.setLayoutManager(new LinearLayoutManager(mContext));
        et_choose_map_address.addTextChangedListener(onInputTextWatcher);

        // Starts with an empty list; onPoiSearched fills it page by page.
        mChooseMapAddressAdapter = new ChooseMapAddressAdapter(mContext, new ArrayList<>());
        mChooseMapAddressAdapter.bindToRecyclerView(rcv_choose_map_address);
    }

    private void initMap() {
        if (mAMap == null) {
            mAMap = map_choose_map_address.getMap();
        }
        // Registering this activity as the location source makes the map call activate(), which
        // stores the listener that onLocationChange feeds.
        mAMap.setLocationSource(ChooseMapAddressActivity.this);// 设置定位监听
        mAMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        mAMap.getUiSettings().setZoomControlsEnabled(false);

        //隐藏定位按钮
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);
        mAMap.setMapType(AMap.MAP_TYPE_NORMAL);

        // 自定义定位蓝点图标
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.
                fromResource(R.mipmap.icon_my_locator));
        // 自定义精度范围的圆形边框宽度
        myLocationStyle.strokeWidth(0f);
        // 自定义精度范围的圆形边框颜色
        myLocationStyle.strokeColor(ContextCompat.getColor(mContext, R.color.color_main));
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);

        // 将自定义的 myLocationStyle 对象添加到地图上
        mAMap.setMyLocationStyle(myLocationStyle);

        // The privacy flags are set before GeocodeSearch is constructed; if construction throws,
        // the error is only logged and mGeocodeSearch stays unset.
        try {
            ServiceSettings.updatePrivacyShow(mContext, true, true);
            ServiceSettings.updatePrivacyAgree(mContext, true);

            mGeocodeSearch = new GeocodeSearch(this);
            mGeocodeSearch.setOnGeocodeSearchListener(this);
        } catch (AMapException e) {
            LogUtils.e("AMapException" + e.getErrorMessage());
        }
    }

    //开始定位
    private void startLocation() {
        progress_choose_map_address.show();
        // Stopping first restarts a request that may already be running, so only one location
        // session is active.
        mLocationManager.stopLocation();
        mLocationManager.startLocation();
    }

    @Override
    protected void onInitListener() {
        nav_choose_map_address.setOnNavigationBarClickListener(this);
        mChooseMapAddressAdapter.setOnItemClickListener(this);
        mChooseMapAddressAdapter.setOnLoadMoreListener(this, rcv_choose_map_address);

        // From here on, location fixes arrive in onLocationChange.
        mLocationManager.setLocationChangeListener(this);
    }

    @Override
    protected void widgetClick(View v) {

    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {
        // Confirm does nothing until a list row has been chosen, because the checked position must
        // index into the adapter data.
        if (CommonUtils.isArrayIndexOutOfBounds(mChooseMapAddressAdapter.getData(),
                mChooseMapAddressAdapter.getCurrentCheckPosition())) return;

        Intent mIntent = new Intent();
        mIntent.putExtra("KeyLat", mLatResult);
        mIntent.putExtra("KeyLng", mLngResult);
        // The returned text is the title of the checked place, while the coordinates are whatever
        // mLatResult and mLngResult hold at this moment.
        mIntent.putExtra("keyTextContent", mChooseMapAddressAdapter.getItem(mChooseMapAddressAdapter.getCurrentCheckPosition()).getTitle());
        // Result code 1 together with the extras KeyLat, KeyLng and keyTextContent is what the
        // calling screen receives.
        setResult(1, mIntent);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        map_choose_map_address.onSaveInstanceState(outState);
    }

    // 生命周期方法
    @Override
    protected void onResume() {
        super.onResume();
        map_choose_map_address.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        map_choose_map_address.onPause();
    }

    /**
     * 系统请求权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system result to MPermission, which calls onBasicPermissionSuccess or
        // onBasicPermissionFailed.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 基本权限通过，基本权限包括定位权限
     */
    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {
        try {
            LogUtils.e("授权成功");
        } catch (Exception e) {
            e.printStackTrace();
        }
        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS);
        // Locating starts only from this granted path.
        startLocation();
    }

    /**
     * 基本权限被拒绝
     */
    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
        try {
            LogUtils.e("未全部授权，部分功能可能无法正常运行！");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 提醒用户必须打开定位
        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS);
        // The dialog offers no cancel button, because the screen cannot work without location.
        DialogParams mDialogParams = new DialogParams().setShowCancel(false);
        mDialogParams.setContent(getString(R.string.text_open_location_permission_failed));
        MaterialDialog.newInstance(mDialogParams).show(getSupportFragmentManager(), "tips_dialog");
    }

    /*
     * 高德组件使用授权处理  end
     * */

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Guards against taps on positions outside the current data, for example after a new
        // search has replaced the list.
        if (CommonUtils.isArrayIndexOutOfBounds(mChooseMapAddressAdapter.getData(), position)) return;

        mChooseMapAddressAdapter.setCurrentCheckPosition(position);
        mChooseMapAddressAdapter.notifyDataSetChanged();
        // A tap overwrites the result coordinates with the tapped place, so confirming returns
        // that place's point.
        mLatResult = mChooseMapAddressAdapter.getItem(position).getLatLonPoint().getLatitude();
        mLngResult = mChooseMapAddressAdapter.getItem(position).getLatLonPoint().getLongitude();

        // Zoom 17 matches the level used for the first location fix.
        CameraUpdate mUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(mLatResult, mLngResult), 17);
        mAMap.animateCamera(mUpdate, new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
                // The camera listener is attached once this move finishes, so later camera stops
                // are handled by onCameraChangeFinish.
                mAMap.setOnCameraChangeListener(ChooseMapAddressActivity.this);
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /*
     * 高德组件使用方法  begin
     * */

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Only on API levels below Honeycomb is the marker moved by hand to follow the camera;
        // newer levels animate it in animMarker instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            mMarker.setPosition(cameraPosition.target);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Each camera stop looks up the address of the new centre, within a 50 m radius; the reply
        // arrives in onRegeocodeSearched.
        LatLonPoint mLatLonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
        RegeocodeQuery query = new RegeocodeQuery(mLatLonPoint, 50f, GeocodeSearch.AMAP);
        mGeocodeSearch.getFromLocationAsyn(query);

        // The marker exists only after the first location fix has called addLocatedMarker.
        if (mMarker != null) {
            animMarker();
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Stored for onLocationChange; nothing is pushed to it until a fix arrives.
        mLocationChangedListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {

    }


    /**
     * 方法必须重写
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

        if (result != null) {

            // The point is taken from the query rather than from the address, so the result equals
            // the camera centre that was sent.
            mLatResult = result.getRegeocodeQuery().getPoint().getLatitude();
            mLngResult = result.getRegeocodeQuery().getPoint().getLongitude();
            // Clearing the keywords makes the following search list every nearby place instead of
            // matching typed text.
            mKeyWords = "";

            LatLng latLng = new LatLng(mLatResult, mLngResult);
            if (mMarker != null) {
                mMarker.setPosition(latLng);
            }

            // A new search from page 0 replaces the list with places around the new centre.
            doSearch(false);
        } else {
            ToastUtils.showShort(R.string.text_location_failed);
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Hidden for every reply, success or failure, because each search first shows the progress
        // bar.
        progress_choose_map_address.hide();

        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {
                // Only a reply to the latest query is applied; a slower reply to an older search
                // would otherwise overwrite newer results.
                if (result.getQuery().equals(mPoiQuery)) {

                    List<PoiItem> mPoiItemList = result.getPois();

                    //数据处理
                    if (CommonUtils.isEmptyList(mPoiItemList)) {
                        // An empty first page clears the old list; an empty later page keeps the
                        // rows already shown and just ends paging.
                        if (mPage == 0) {
                            mChooseMapAddressAdapter.getData().clear();
                            mChooseMapAddressAdapter.notifyDataSetChanged();
                        }
                        mChooseMapAddressAdapter.loadMoreEnd();
                        return;
                    }

                    // A full page of 10 means more may exist, so loading more stays open; a
                    // shorter page, such as 7 rows, ends paging.
                    if (mPoiItemList.size() >= 10) {
                        mChooseMapAddressAdapter.loadMoreComplete();
                    } else {
                        mChooseMapAddressAdapter.loadMoreEnd();
                    }

                    if (mPage == 0) {
                        //首页
                        mChooseMapAddressAdapter.getData().clear();
                        mChooseMapAddressAdapter.addData(mPoiItemList);
                    } else {
                        //非首页
                        mChooseMapAddressAdapter.addData(mPoiItemList);
                    }
                    // Advanced only after an accepted page, so the next load-more asks for the
                    // following page.
                    ++mPage;
                }
            }
        } else {
            // On a failed search, paging stops and the error code is shown to the user.
            mChooseMapAddressAdapter.loadMoreEnd();
            ToastUtils.showShort("错误码：" + rCode);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onLocationChange(AMapLocation aMapLocation) {
        progress_choose_map_address.hide();
        // A fix counts only when its error code is 0; a failed fix leaves the map and list
        // unchanged.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            // The city code becomes the city used by later searches, which are limited to that
            // city.
            mCityCode = aMapLocation.getCityCode();
            mLatResult = aMapLocation.getLatitude();
            mLngResult = aMapLocation.getLongitude();
            // The place name at the fix becomes the first search keyword.
            mKeyWords = aMapLocation.getPoiName();

            Location location = new Location("AMap");
            location.setLatitude(mLatResult);//纬度
            location.setLongitude(mLngResult);//经度
            location.setTime(aMapLocation.getTime());
            location.setAccuracy(aMapLocation.getAccuracy());
            // Relies on activate() having been called earlier, which setMyLocationEnabled(true) in
            // initMap arranges.
            mLocationChangedListener.onLocationChanged(location);
            // A new marker is added on every successful fix, and mMarker refers to the latest one.
            addLocatedMarker(new LatLng(mLatResult, mLngResult));

            CameraUpdate mUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(mLatResult, mLngResult), 17);
            mAMap.animateCamera(mUpdate, new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    // Camera-change handling starts only after the first fix's move, so camera
                    // stops are reverse-geocoded from then on.
                    mAMap.setOnCameraChangeListener(ChooseMapAddressActivity.this);
                }

                @Override
                public void onCancel() {

                }
            });
            // The first search uses the fix's point and place name as its centre and keyword.
            doSearch(false);
        }
    }

    private void addLocatedMarker(LatLng latLng) {
        mBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_marker);
        MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(mBitmapDescriptor);
        // The marker is pinned to the pixel centre of the map view, so it stays centred while the
        // map pans underneath.
        mMarker = mAMap.addMarker(markerOptions);
        mMarker.setPositionByPixels(map_choose_map_address.getWidth() / 2, map_choose_map_address.getHeight() / 2);
    }

    private void animMarker() {
        // Bouncing needs ValueAnimator, so on Honeycomb and older levels the marker simply stays
        // where it is.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB) return;

        if (mAnimator != null) {
            mAnimator.start();
            return;
        }

        // Animates the marker's screen y from the centre up by 30 px: with a map 800 px tall, y
        // goes from 400 to 370.
        mAnimator = ValueAnimator.ofFloat(map_choose_map_address.getHeight() / 2, map_choose_map_address.getHeight() / 2 - 30);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.setDuration(150);
        // One reverse repeat brings the marker back down, so each bounce lasts 150 ms up plus 150
        // ms down, ending at the centre.
        mAnimator.setRepeatCount(1);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.addUpdateListener(valueAnimator -> {
            LogUtils.d("onAnimationUpdate");
            Float mPoint = (Float) valueAnimator.getAnimatedValue();
            mMarker.setPositionByPixels(map_choose_map_address.getWidth() / 2, Math.round(mPoint));
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Resets the marker icon after each bounce.
                mMarker.setIcon(mBitmapDescriptor);
            }
        });
        mAnimator.start();
    }

    private void doSearch(boolean isLoadMore) {
        // A missing city code is replaced by an empty string before it is passed to the query.
        if (StringUtils.isEmpty(mCityCode)) mCityCode = "";
        // Load-more keeps the current page index; any other search starts again from page 0.
        if (!isLoadMore) mPage = 0;

        // Arguments are the keyword, an empty type filter and the city; each call builds a new
        // query, which becomes the one onPoiSearched accepts.
        mPoiQuery = new PoiSearch.Query(mKeyWords, "", mCityCode);
        mPoiQuery.setPageSize(10);
        // Results are kept to the city given by mCityCode, in pages of 10 starting at index mPage.
        mPoiQuery.setCityLimit(true);
        mPoiQuery.setPageNum(mPage);
        try {
            if (mPoiSearch == null) {
                mPoiSearch = new PoiSearch(this, mPoiQuery);
                mPoiSearch.setOnPoiSearchListener(this);
            } else {
                mPoiSearch.setQuery(mPoiQuery);
            }
        } catch (AMapException e) {
            LogUtils.e("AMapException: " + e.getErrorMessage());
        }

        // Searches within 5000 m of the current result point, without sorting by distance.
        PoiSearch.SearchBound searchBound = new PoiSearch.SearchBound(new LatLonPoint(mLatResult, mLngResult), 5000, false);
        mPoiSearch.setBound(searchBound);
        mPoiSearch.searchPOIAsyn();
    }

    @Override
    public void onLoadMoreRequested() {
        // Asks for the page held in mPage, which onPoiSearched already advanced past the last page
        // shown.
        doSearch(true);
    }

    /*
     * 高德组件使用方法  end
     * */

    @Override
    protected void onDestroy() {

        // The MapView must be destroyed along with the activity to release its resources.
        if (map_choose_map_address != null) {
            map_choose_map_address.onDestroy();
        }

        if (mLocationManager != null)
            mLocationManager.destroyLocation();

        // Drops any pending debounced search, so it cannot run against a destroyed screen.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    public void onSure(int requestCode, String tips) {
        // Confirming or cancelling a dialog routed to this listener closes the screen.
        finish();
    }

    @Override
    public void onCancel(int requestCode, String tips) {
        finish();
    }
}
