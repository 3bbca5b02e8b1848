/*
 * Reading hub with four swipeable tabs. The tab titles come from the string array
 * reading_book_tab, and each of the first four titles is passed to one fragment's newInstance in
 * the fixed order recommend, video, listen, book. The fragments and titles go to Find_tab_Adapter
 * on the ViewPager, and the TabLayout is then bound to that pager.
 */
package com.vellato.whhm_app_android_4.act.reading;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.act.reading.listen.ListenFragment;
import com.vellato.whhm_app_android_4.act.reading.read.BookFragment;
import com.vellato.whhm_app_android_4.act.reading.recommend.RecommendFragment;
import com.vellato.whhm_app_android_4.act.reading.video.VideoFragment;
import com.vellato.whhm_app_android_4.adapter.Find_tab_Adapter;
import com.vellato.whhm_app_android_4.base.BaseAppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.block_scholarly)
public class ScholarlyActivity extends BaseAppCompatActivity {

    @ViewInject(R.id.tv_top_left_title)//标题上的文字
    private TextView txtTitle;
    @ViewInject(R.id.tab_FindFragment_title)//定义TabLayout
    private TabLayout tab_FindFragment_title;

    @ViewInject(R.id.vp_FindFragment_pager)//定义viewpager
    private ViewPager vp_FindFragment_pager;


    private List<String> list_title;//用于存放tab标签内容
    private FragmentPagerAdapter fAdapter;

    private Fragment recommendFragment;//推荐的
    private Fragment videoFragment;//视频
    private Fragment listenFragment;//听书
    private Fragment bookFragment;//图书

    private List<Fragment> list_fragment;//用于存放Fragment

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initControls();
    }

    /**获取tab_title的内容*/
    private void initControls(){
        txtTitle.setText(getResources().getString(R.string.block_value_reading)); //设置标题
        // Indexes 0 to 3 are read below, so the array must hold at least four entries, or get
        // throws IndexOutOfBoundsException.
        list_title = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.reading_book_tab)));
        /**设置Fragment界面*/
        recommendFragment = RecommendFragment.newInstance(list_title.get(0));
        videoFragment = VideoFragment.newInstance(list_title.get(1));
        listenFragment = ListenFragment.newInstance(list_title.get(2));
        bookFragment = BookFragment.newInstance(list_title.get(3));

        // The fragments are added in title order: position 0 is recommend, 1 video, 2 listen and 3
        // book, matching the indexes they were built from.
        list_fragment = new ArrayList<>();
        list_fragment.add(recommendFragment);
        list_fragment.add(videoFragment);
        list_fragment.add(listenFragment);
        list_fragment.add(bookFragment);


        /**给TabLayout设置样式、添加内容*/
        tab_FindFragment_title.setTabMode(TabLayout.MODE_FIXED);// 设置tab模式，当前为系统默认模式
        // Tabs are added by hand here. setupWithViewPager below removes them and rebuilds the tabs
        // from the adapter's page titles.
        for (String tab_title : list_title) {
            tab_FindFragment_title.addTab(tab_FindFragment_title.newTab().setText(tab_title));// 添加tab选项卡
        }
        // The adapter is given the activity's support FragmentManager, the fragment list and the
        // title list.
        fAdapter = new Find_tab_Adapter(getSupportFragmentManager(), list_fragment, list_title);
        /** 给viewpager设置适配器*/
        vp_FindFragment_pager.setAdapter(fAdapter);
        /**给TabLayout绑定Viewpager*/
        tab_FindFragment_title.setupWithViewPager(vp_FindFragment_pager);
    }

    /**
     * 返回按钮监听方法
     * @param view
     */
    @Event(value =  R.id.iv_top_left_back,parentId = R.id.top_layout)
    private void finishAct(View view)
    {
        finish();
    }

}
