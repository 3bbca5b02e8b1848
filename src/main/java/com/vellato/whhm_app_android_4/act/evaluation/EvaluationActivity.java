package com.vellato.whhm_app_android_4.act.evaluation;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.act.evaluation.frg.CanJoinFragment;
import com.vellato.whhm_app_android_4.act.evaluation.frg.PastFragment;
import com.vellato.whhm_app_android_4.act.evaluation.frg.QaListFragment;
import com.vellato.whhm_app_android_4.adapter.Find_tab_Adapter;
import com.vellato.whhm_app_android_4.base.BaseFragmentActvity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 活动列表：经验交流、往期活动、问卷调查三页。
 * 测评板块不带参数打开（common 类活动）；交流板块带 TITLE = R.string.block_value_talking 打开（train 类活动）。
 */
@ContentView(R.layout.block_evaluation)
public class EvaluationActivity extends BaseFragmentActvity {

    /**
     * Optional int extra, a string resource id; R.string.block_value_talking switches the screen to
     * the talking block's events.
     */
    private static final String TITLE = "TITLE";

    /** 测评板块的活动类型 */
    private static final String TYPE_COMMON = "common";
    /** 交流板块的活动类型 */
    private static final String TYPE_TRAIN = "train";

    @ViewInject(R.id.evaluation_main_vp)
    private ViewPager mViewPager;
    @ViewInject(R.id.tv_top_left_title)
    private TextView txtTitle;//顶部标题
    @ViewInject(R.id.tab_FindFragment_title)
    private TabLayout indicator;

    private List<Fragment> fragmentList;
    private List<String> list_title;//tab名的列表
    private FragmentPagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // Without the extra, the evaluation block's string is used. The resource id itself, not
        // its text, decides the type below.
        int title = getIntent().getIntExtra(TITLE, R.string.block_value_evaluation);
        txtTitle.setText(getResources().getString(title));

        // The type becomes the type query parameter of each page's list request; the title ids
        // follow EventsInfoActivity's choice for the same section and type.
        String type = title == R.string.block_value_talking ? TYPE_TRAIN : TYPE_COMMON;
        int pastTitle = type.equals(TYPE_COMMON) ? R.string.block_value_evaluation_activities
                : R.string.block_value_train_activities;
        // Page order is exchange, past, questionnaire. For example, a talking title gives type
        // train and a second tab titled block_value_train_activities.
        int[] rid = new int[]{R.string.block_value_experience_exchange, pastTitle, R.string.qa_title};

        // Order must match rid: the tab titles are paired with the pages by index.
        fragmentList = new ArrayList<>();
        // Every page gets the same type, so all three lists belong to one block.
        fragmentList.add(CanJoinFragment.newInstance("exchange", type, rid[0]));
        fragmentList.add(PastFragment.newInstance("past", type, rid[1]));
        fragmentList.add(QaListFragment.newInstance("qa", type, rid[2]));

        list_title = new ArrayList<>();
        for (int i : rid) {
            list_title.add(getResources().getString(i));
        }
        // Three tabs are always shown, so fixed mode splits the width evenly.
        indicator.setTabMode(TabLayout.MODE_FIXED);
        // The titles are in rid order, so title i belongs to fragment i.
        mAdapter = new Find_tab_Adapter(getSupportFragmentManager(), fragmentList, list_title);
        mViewPager.setAdapter(mAdapter);
        // The tabs are built from the adapter's page titles.
        indicator.setupWithViewPager(mViewPager);
    }

    /**
     * Back button in the title bar; it only closes this screen.
     */
    @Event(value = {R.id.btn_Top_left_back}, parentId = R.id.title_bar)
    private void finishAct(View v) {
        finish();
    }
}
