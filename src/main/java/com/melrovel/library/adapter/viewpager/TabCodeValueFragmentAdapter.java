/*
 * Feeds a ViewPager with a fixed list of lazy fragments and labels each tab with the value of the
 * CodeValue at the same index. The page count comes from the fragment list alone, so the two lists
 * must match in length and order; a shorter tab list throws IndexOutOfBoundsException when a later
 * page's title is asked for.
 */
package com.melrovel.library.adapter.viewpager;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.melrovel.library.entity.CodeValue;
import com.melrovel.library.ui.fragment.BaseLazyFragment;
import com.melrovel.library.utils.BaseCommonUtils;

import java.util.List;

/**
 * 标题是codeValue对象
 */
public class TabCodeValueFragmentAdapter extends FragmentStatePagerAdapter {
    private List<BaseLazyFragment> fragments;
    private List<CodeValue> mTabs;


    public TabCodeValueFragmentAdapter(FragmentManager fm, List<BaseLazyFragment> fragments, List<CodeValue> mTabs) {
        super(fm);
        this.fragments = fragments;
        this.mTabs = mTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // A null fragment list makes this return null rather than throw.
        return fragments != null ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return BaseCommonUtils.getListSize(fragments);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Delegates to FragmentStatePagerAdapter, which removes the page's fragment and keeps its
        // saved state.
        super.destroyItem(container, position, object);
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // A null tab list gives every page an empty title.
        return mTabs != null ? mTabs.get(position).getValue() : "";
    }
}
