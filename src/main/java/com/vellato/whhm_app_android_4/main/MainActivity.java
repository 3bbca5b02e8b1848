/*
 * Main screen that checks for an app update, adds the slide, block and bottom fragments on first
 * creation, and loads the stored user. A background thread then starts the notice, credit,
 * street-community and Q&A network helpers, and the Q&A helper uses a URL built from that user's
 * phone and token. The toolbar button opens the user page or the login page, and the back key must
 * be pressed twice within two seconds to close.
 */
package com.vellato.whhm_app_android_4.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.dou361.update.UpdateHelper;
import com.litesuits.orm.LiteOrm;
import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.act.login.LoginActivity;
import com.vellato.whhm_app_android_4.act.login.UserActivity;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.base.BaseFragmentActvity;
import com.vellato.whhm_app_android_4.bean.UserInfo;
import com.vellato.whhm_app_android_4.liteorm.LiteOrmManager;
import com.vellato.whhm_app_android_4.ration.AddCreditsNetwork;
import com.vellato.whhm_app_android_4.ration.NetWorkQa;
import com.vellato.whhm_app_android_4.ration.NetWorkStreetCommunity;
import com.vellato.whhm_app_android_4.ration.NetWorkUrl;
import com.vellato.whhm_app_android_4.ration.NoticesInfo;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 新版主界面
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseFragmentActvity {

    private LiteOrm liteOrm;
    private boolean mIsExit;
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UpdateHelper.getInstance().check(this);//版本检查


        ContentApplication application = ContentApplication.getInstance();
        liteOrm = application.liteOrm;

        // After a recreation the fragment manager restores the fragments itself, so adding them
        // again would stack duplicates in each container.
        if (savedInstanceState == null) {//重建时碎片已恢复
            initView();
        }
        // findUserInfo must run before initPrompt, because the background thread reads userInfo to
        // build the Q&A URL.
        findUserInfo();
        initPrompt();
    }

    private void initPrompt() {
        // The network helpers are constructed off the main thread and share one try block, so an
        // exception from one stops the rest of the run.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new NoticesInfo(MainActivity.this);
                    new AddCreditsNetwork();

                    String url = NetWorkUrl.GET_ALL_STREET_COMMNITY + "?format=json";
                    ContentApplication application = ContentApplication.getInstance();
                    LiteOrm liteOrm = application.liteOrm;
                    new NetWorkStreetCommunity(url, liteOrm);
                    // userInfo is never null here because findUserInfo always assigns one, so a
                    // URL is built even when no user is stored.
                    String qaUrl = urlSpliceStr(userInfo);
                    new NetWorkQa(userInfo, qaUrl, MainActivity.this);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void findUserInfo() {
        List<UserInfo> list = LiteOrmManager.getAll(liteOrm, UserInfo.class);
        userInfo = new UserInfo();
        // Only the first stored row counts as the current user; with no rows, an empty UserInfo
        // takes its place.
        if (list.size() > 0)
            userInfo = list.get(0);
    }

    /**
     * Returns null only for a null user; otherwise it appends the phone and token as query
     * parameters to the Q&A path.
     */
    public static String urlSpliceStr(UserInfo userInfo) {
        String url = null;
        if (userInfo != null) {
            url = NetWorkUrl.GET_ALL_HUODONG + "/qas/?phone="
                    + userInfo.getUserPhone() + "&token=" + userInfo.getUserToken();
        }
        return url;
    }

    private void initView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .add(R.id.frg_main_silde, new SlideFragment())//幻灯片
                .add(R.id.frg_main_block, new BlockNewFragment())
                .add(R.id.frg_main_new_bottom, new NewBottomNewFragment())
                .commit();
    }


    @Event(value = R.id.tool_bar_test_right, type = View.OnClickListener.class)
    private void jumpLogin(View v) {
        // 已登录进入用户页，否则进入登录页
        Intent intent = new Intent();
        // Reloads from the database so that a login or logout made since onCreate is seen here.
        findUserInfo();
        // A stored user with a phone goes to the user page with the user attached under USERINFO;
        // otherwise the login page opens.
        if (userInfo.getUserPhone() != null) {
            intent.setClass(this, UserActivity.class);
            intent.putExtra("USERINFO", userInfo);
        } else {
            intent.setClass(this, LoginActivity.class);
        }
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsExit) {
                finish();
            } else {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                mIsExit = true;
                // The flag clears after 2000 ms, so a second back press exits only if it arrives
                // inside that window.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsExit = false;
                    }
                }, 2000);
            }
            // Returning true consumes the back key, so the default back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
