/*
 * Shows the culture section as two swipeable tabs. initView builds two CulturalNewFragment pages,
 * keyed "show" and "introduction", and two tab titles from string resources. It hands both lists
 * to Find_tab_Adapter and binds the TabLayout to the ViewPager. The back button in the title bar
 * closes the activity.
 */
package com.vellato.whhm_app_android_4.act.cultural;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.adapter.Find_tab_Adapter;
import com.vellato.whhm_app_android_4.base.BaseFragmentActvity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**文化的碎片列表
 */
@ContentView(R.layout.block_evaluation)
public class CulturalActivity extends BaseFragmentActvity {
    @ViewInject(R.id.evaluation_main_vp)
    private ViewPager mViewPager;
    private List<Fragment> fragmentList;
    private List<String> list_title;//tab名的列表

    @ViewInject(R.id.tv_top_left_title)
    private TextView txtTitle;//顶部标题
    @ViewInject(R.id.tab_FindFragment_title)
    private TabLayout indicator;
    /**
     * Title resources in page order: index 0 titles the "show" page and index 1 the "introduction"
     * page, so this array and fragmentList must stay in the same order.
     */
    private int[] rid = new int[]{R.string.block_value_cultural_show, R.string.block_value_cultural_Introduction};
    private FragmentPagerAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        txtTitle.setText(getResources().getString(R.string.block_value_cultural));
        fragmentList = new ArrayList<>();
        fragmentList.add(CulturalNewFragment.newInstance("show"));
        fragmentList.add(CulturalNewFragment.newInstance("introduction"));

        list_title = new ArrayList<>();
        for (int i : rid) {
            list_title.add(getResources().getString(i));
        }
        indicator.setTabMode(TabLayout.MODE_FIXED);
        for (String str : list_title) {
            indicator.addTab(indicator.newTab().setText(str));
        }
        mAdapter = new Find_tab_Adapter(getSupportFragmentManager(), fragmentList, list_title);
        mViewPager.setAdapter(mAdapter);
        // setupWithViewPager keeps tab selection and page swipes in step, and rebuilds the tabs
        // from the adapter's page titles.
        indicator.setupWithViewPager(mViewPager);

    }

    /**
     * xUtils binds this method to the back button found under the title bar.
     */
    @Event(value = {R.id.btn_Top_left_back}, parentId = R.id.title_bar)
    private void finishAct(View v) {
        finish();
    }
}
