/*
 * Shows one goods detail screen and picks the fragment from the "keyType" intent extra: one
 * fragment for types 2 and 4, another for 3, another for 5. Each fragment receives the
 * "keyGoodsId" extra. Fragments can add a bottom bar through onAddBottomLayout. GSY video playback
 * is released on pause, resume and destroy, and "goodsDetail" is given to the base class as the
 * track key.
 */
package com.melrotra.meiyi.ui.activity.mall.goods;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.common.listener.OnAddBottomLayoutListener;
import com.melrotra.meiyi.ui.activity.base.BaseTrackActivity;
import com.melrotra.meiyi.ui.fragment.mall.goods.CommonGoodsInfoFragment;
import com.melrotra.meiyi.ui.fragment.mall.goods.CutDownGoodsInfoFragment;
import com.melrotra.meiyi.ui.fragment.mall.goods.GroupGoodsInfoFragment;
import com.melrotra.meiyi.utils.ToastUtils;

public class GoodsInfoActivity extends BaseTrackActivity implements OnNavigationBarClickListener,
        OnAddBottomLayoutListener {

    private NavigationBarLayout nav_goods_info;

    @Override
    protected void onInitView() {
        nav_goods_info = findViewById(R.id.nav_goods_info);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        int type = getIntExtra("keyType");
        switch (type) {
            case 2:
            case 4:
                // Types 2 and 4 fall through to the same common goods fragment.
                replaceFragment(CommonGoodsInfoFragment.newInstance(getStringExtra("keyGoodsId")), R.id.fl_goods_info);
                break;
            case 3:
                replaceFragment(GroupGoodsInfoFragment.newInstance(getStringExtra("keyGoodsId")), R.id.fl_goods_info);
                break;
            case 5:
                replaceFragment(CutDownGoodsInfoFragment.newInstance(getStringExtra("keyGoodsId")), R.id.fl_goods_info);
                break;
            default:
                // For an unknown type only a toast is shown, and the fl_goods_info container stays
                // empty.
                ToastUtils.showShort(R.string.text_exception_type);
                break;
        }
    }

    @Override
    protected void onInitListener() {
        nav_goods_info.setOnNavigationBarClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {

    }

    @Override
    public int getTranBarResID() {
        return R.layout.activity_goods_info;
    }

    @Override
    public void onBackClick(View v) {
        finish();
    }

    @Override
    public void onEditClick(View v) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen releases every GSY video so none keeps playing in the background.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Releasing again on resume means the page comes back with no player still holding a
        // video.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The bundle is cleared after super has filled it, so no fragment or view state is
        // restored if the activity is recreated.
        outState.clear();
    }

    @Override
    public void onAddBottomLayout(View bottomLayout, FrameLayout.LayoutParams params) {
        // A null layout is ignored. Otherwise the view is added on top of the content with the
        // caller's layout params.
        if (bottomLayout == null) return;
        addContentView(bottomLayout, params);
    }

    @Override
    protected void onDestroy() {
        // Videos are released before super.onDestroy tears the activity down.
        GSYVideoManager.releaseAllVideos();
        super.onDestroy();
    }

    @Override
    protected String getTrackKey() {
        return "goodsDetail";
    }
}
