/*
 * Feeds a ViewPager with a fixed list of lazy fragments and titles each tab from the string array
 * at the same index. The page count comes only from the fragment list, so the array must be at
 * least as long, or a title request for a later page throws ArrayIndexOutOfBoundsException.
 */
package com.melrovel.library.adapter.viewpager;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.melrovel.library.ui.fragment.BaseLazyFragment;
import com.melrovel.library.utils.BaseCommonUtils;

import java.util.List;

public class TabFragmentAdapter extends FragmentStatePagerAdapter{
    private List<BaseLazyFragment> fragments;
    private String[] mTabs;


    public TabFragmentAdapter(FragmentManager fm, List<BaseLazyFragment> fragments, String[] mTabs) {
        super(fm);
        this.fragments = fragments;
        this.mTabs = mTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // A null fragment list makes this return null.
        return fragments != null ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return BaseCommonUtils.getListSize(fragments);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null title array gives every page an empty title.
        return mTabs != null ? mTabs[position] : "";
    }
}
