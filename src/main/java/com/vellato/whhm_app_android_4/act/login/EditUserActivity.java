/*
 * Shows an edit screen whose header text comes from a string resource id passed in the launching
 * intent. It also takes a UserInfo parcel from that intent, and the back button closes the screen.
 */
package com.vellato.whhm_app_android_4.act.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.base.BaseAppCompatActivity;
import com.vellato.whhm_app_android_4.bean.UserInfo;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述：修改用户信息类
 */
@ContentView(R.layout.activity_user_edit)
public class EditUserActivity extends BaseAppCompatActivity {

    /**
     * 头部标题
     */
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    //用户意图
    private Intent intent;
    //用户信息对象实体类
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * 初始化UI控件
     *
     * @Method: initView
     */
    private void initView() {
        intent = getIntent();
        userInfo = intent.getParcelableExtra(UserActivity.USERINFO);
        // The caller must pass a valid string resource id under TITLE. If it is missing, title
        // defaults to 0 and getString(0) throws Resources.NotFoundException, so the screen fails
        // to open.
        int title = intent.getIntExtra("TITLE", 0);
        tvTitle.setText(getResources().getString(title));
    }

    /**
     * 按钮监听事件
     *
     * @param view
     * @Method: checkBrak
     */
    @Event(value = {R.id.img_brak})
    private void checkBrak(View view) {
        finish();
    }
}
