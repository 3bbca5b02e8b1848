/*
 * Feeds a tab strip and pager from two parallel lists: the fragment at index i is page i, and the
 * title at index i is its tab label.
 */
package com.vellato.whhm_app_android_4.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * TabLayout与ViewPager共用的碎片适配器，页面与标题按下标一一对应
 */
public class Find_tab_Adapter extends FragmentPagerAdapter {

    private List<Fragment> list_fragment;//碎片列表
    private List<String> list_title;//tab名的列表

    public Find_tab_Adapter(FragmentManager fm, List<Fragment> list_fragment, List<String> list_title) {
        super(fm);
        this.list_fragment = list_fragment;
        this.list_title = list_title;
    }

    @Override
    public Fragment getItem(int position) {
        return list_fragment.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the fragment list alone, so the title list must be at least as
        // long, or getPageTitle throws.
        return list_fragment.size();
    }

    /**
     * setupWithViewPager names the tabs from these titles.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return list_title.get(position);
    }
}
