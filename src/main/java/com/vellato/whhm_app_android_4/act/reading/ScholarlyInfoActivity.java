/*
 * Shows a single reading section by itself. The TITLE intent extra selects BOOK, LISTEN or VIDEO,
 * which sets the header text and builds the matching fragment. That fragment is added to
 * show_allinfo_fragment only when the container is still empty.
 */
package com.vellato.whhm_app_android_4.act.reading;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.act.reading.listen.ListenFragment;
import com.vellato.whhm_app_android_4.act.reading.read.BookFragment;
import com.vellato.whhm_app_android_4.act.reading.video.VideoFragment;
import com.vellato.whhm_app_android_4.base.BaseAppCompatActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 此页面用于 阅读里使用
 */
@ContentView(R.layout.block_scholarly_info)
public class ScholarlyInfoActivity extends BaseAppCompatActivity {

        @ViewInject(R.id.tv_top_left_title)//标题上的文字
        private TextView txtTitle;

        /**
         * Built in initView for whichever value TITLE carries. It stays null if the value matches
         * none of the three constants.
         */
        private Fragment fragment;
        /**
         * TITLE is the intent extra key, and BOOK, VIDEO and LISTEN are the values it may hold.
         * Each value is also passed on to the fragment's newInstance.
         */
        public static final String TITLE = "TITLE";//文字
        public static final String BOOK = "BOOK";//图书
        public static final String VIDEO = "VIDEO";//视频
        public static final String LISTEN = "LISTEN";//听书


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            initView();
        }

        private void initView(){
            // The extra must be present, since equals is called on it directly; a missing extra is
            // null and throws NullPointerException. Any value other than the three constants
            // leaves the title unset.
            String strVal = getIntent().getStringExtra(TITLE);
            if(strVal.equals(BOOK)){ //显示图书
                txtTitle.setText("图书");
                fragment = BookFragment.newInstance(BOOK);
            }else if(strVal.equals(LISTEN)){ //显示听书
                txtTitle.setText("听书");
                fragment = ListenFragment.newInstance(LISTEN);
            }else if(strVal.equals(VIDEO)){//视频
                txtTitle.setText("视频");
                fragment = VideoFragment.newInstance(VIDEO);
            }
            // This runs again on each recreation, such as rotation: the restored fragment stays, and
            // no second one is added on top of it.
            if (getSupportFragmentManager().findFragmentById(R.id.show_allinfo_fragment) == null)
                getSupportFragmentManager().beginTransaction().add(R.id.show_allinfo_fragment,fragment).commit();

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
