/*
 * Shows a tag cloud of street names read from the local database, followed by three fixed labels.
 * Tapping a tag opens FacilitiesListActivity with the tag's text as the TITLE extra. initValue
 * must fill titles before initView hands the array to the adapter.
 */
package com.vellato.whhm_app_android_4.act.facilities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.base.BaseAppCompatActivity;
import com.vellato.whhm_app_android_4.bean.StreetCommunity;
import com.vellato.whhm_app_android_4.liteorm.LiteOrmManager;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.block_new_facilities)
public class FacilitiesNewActivity extends BaseAppCompatActivity {
    @ViewInject(R.id.id_flowlayout)
    private TagFlowLayout mFlowLayout;
    @ViewInject(R.id.tv_top_left_title)
    private TextView txtTitle;
    private String titles[];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initValue();
        initView();
    }

    private void initView(){
        txtTitle.setText(R.string.block_value_facilities);
        // Each tag is a TextView inflated from the tag layout without attaching it, since the flow
        // layout adds it itself.
        mFlowLayout.setAdapter(new TagAdapter<String>(titles){
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(FacilitiesNewActivity.this)
                        .inflate(R.layout.tag,mFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        });
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener(){
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                Intent intent=new Intent(FacilitiesNewActivity.this, FacilitiesListActivity.class);
                // position indexes titles directly, so the tag text becomes the street query on
                // the next screen.
                intent.putExtra(FacilitiesListActivity.TITLE,titles[position]);
                startActivity(intent);
                // Returning true marks the tap as handled.
                return true;
            }
        });
    }
    private void initValue(){
        List<StreetCommunity> list= LiteOrmManager.getAll(ContentApplication.getInstance().liteOrm, StreetCommunity.class);
        // Three slots beyond the streets hold the fixed labels. For example, 5 stored streets give
        // 8 tags, with the fixed ones at indices 5, 6 and 7; with no stored streets only the three
        // fixed tags appear.
        titles=new String[list.size()+3];
        for (int i=0;i<list.size();i++){
            titles[i]=list.get(i).getStreet();
        }
        titles[list.size()]="影剧院";
        titles[list.size()+1]="博物馆";
        titles[list.size()+2]="其它";
    }


    @Event(R.id.top_left_img)
    private void finishPage(View view){
        finish();
    }
}
