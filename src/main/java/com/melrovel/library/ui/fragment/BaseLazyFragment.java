/*
 * Delays data loading until the fragment's view exists and setUserVisibleHint has marked it
 * visible. lazyLoad runs from both onActivityCreated and setUserVisibleHint, so whichever comes
 * last with both flags set calls lazyLoadData once. After that, each new gain of visibility calls
 * lazyLoadDataDone instead, until the view is destroyed.
 */
package com.melrovel.library.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

public abstract class BaseLazyFragment extends BaseFragment {

    protected boolean isViewCreated;
    protected boolean isUIVisible;
    protected boolean isLoad;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isUIVisible = true;
            onVisible();
            lazyLoad();
        } else {
            isUIVisible = false;
            onInvisible();
        }
    }

    private void lazyLoad() {
        // Example: a hint of true that arrives before the view exists sets isUIVisible but loads
        // nothing, and onActivityCreated then loads; hiding and showing again afterwards calls
        // lazyLoadDataDone.
        if (isViewCreated && isUIVisible) {
            if(!isLoad){
                isLoad = true;
                lazyLoadData();
            }else{
                lazyLoadDataDone();
            }
        }
    }

    protected void onVisible() {
        if(isViewCreated) {
            onVisibleAndCreated();
        }
    }

    protected void onInvisible() {

    }

    @Override
    public void onDestroyView() {
        isViewCreated = false;
        // Visibility is kept only if the hint is still true, and isLoad is reset so a recreated
        // view loads again.
        isUIVisible = isUIVisible && getUserVisibleHint();
        isLoad = false;
        super.onDestroyView();
    }

    /**
     * Fragment可见且视图已创建时回调
     */
    protected void onVisibleAndCreated(){

    }

    /**
     * 懒加载方法
     */
    protected abstract void lazyLoadData();

    /**
     * 已经懒加载完成
     */
    protected void lazyLoadDataDone(){

    }
}
