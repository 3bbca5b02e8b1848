/*
 * Signs a user in with phone and password using two chained requests on the shared Volley queue. A
 * POST to the login endpoint returns a CaptchaInfo whose msg, when the code is 1, serves as a
 * token. onLoginSuccess then clears stored UserInfo rows, builds a new UserInfo from phone,
 * password and token, and sends a GET for the profile. When that reply has code 1, the profile is
 * merged through ConversionUserInfoData, saved with LiteOrm, and the screen closes. netWorkInfo
 * serves both steps and picks the parser by its mark string.
 */
package com.vellato.whhm_app_android_4.act.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.litesuits.orm.LiteOrm;
import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.base.BaseAppCompatActivity;
import com.vellato.whhm_app_android_4.bean.CaptchaInfo;
import com.vellato.whhm_app_android_4.bean.FindUserInfo;
import com.vellato.whhm_app_android_4.bean.UserInfo;
import com.vellato.whhm_app_android_4.liteorm.LiteOrmManager;
import com.vellato.whhm_app_android_4.ration.CaptchaErrorCode;
import com.vellato.whhm_app_android_4.ration.NetWorkUrl;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述：用户登录类
 */
@ContentView(R.layout.activity_new_login_frag)
public class LoginActivity extends BaseAppCompatActivity {

    //用户意图
    private Intent intent = new Intent();

    //用户信息表
    private UserInfo userInfoLocation;

    // 用户输入框
    @ViewInject(R.id.et_username)
    private EditText editTextUserName;

    // 密码输入框
    @ViewInject(R.id.et_password)
    private EditText editTextPassword;

    //返回按钮
    @ViewInject(R.id.img_brak)
    private ImageView imageViewBrak;

    //顶部logo容器
    @ViewInject(R.id.lin_login_top)
    private LinearLayout mLinLoginTop;

    //logo图片
    @ViewInject(R.id.img_login_top)
    private ImageView imageViewLogo;
    //用户手机号
    private String username;

    //用户密码
    private String password;

    private RequestQueue mQueue;

    /**
     * Database handle taken from ContentApplication; onLoginSuccess and the profile step both
     * write user rows through it.
     */
    private LiteOrm liteOrm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContentApplication.getInstance();
        mQueue = ContentApplication.mQueue;
        liteOrm = ContentApplication.liteOrm;
        // initView runs after the shared handles are read, and it relies on the injected logo
        // views already being bound.
        initView();
    }

    /**
     * 登录控件按钮点击事件
     *
     * @param view
     * @Method: loginAtt
     */
    @Event(value = {R.id.bt_login})
    private void loginAtt(View view) {
        username = editTextUserName.getText().toString().trim();
        password = editTextPassword.getText().toString().trim();
        // Both fields are trimmed first, so a password of only spaces is treated as empty and no
        // request is made.
        if (username.length() == 0 || password.length() == 0) {
            //用户名或密码不能为空
            Toast.makeText(this, "用户名或密码不能为空！", Toast.LENGTH_SHORT).show();
            return;
        } else {
            netWorkInfo(Request.Method.POST, NetWorkUrl.GET_USER_LOGIN, "LOGIN");
        }

    }

    /**
     * 请求网络访问
     *
     * @Method: netWorkInfo
     */
    private void netWorkInfo(int methods, String url, final String mark) {
        // mark selects how the reply is handled: "LOGIN" parses CaptchaInfo, "USERINFO" parses
        // FindUserInfo. Any other mark parses nothing and shows nothing.
        StringRequest stringRequest = new StringRequest(methods, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {

                    if (mark.equals("LOGIN")) {
                        CaptchaInfo captchaInfo = new Gson().fromJson(s, new TypeToken<CaptchaInfo>() {
                        }.getType());
                        if (captchaInfo.getCode() != 1) {
                            Toast.makeText(getApplicationContext(), CaptchaErrorCode.getStrCodeInfo(getApplicationContext(), captchaInfo.getCode()), Toast.LENGTH_SHORT).show();
                        } else {
                            // The login step does not finish the screen; success is only reported
                            // after the profile request below also returns code 1.
                            onLoginSuccess(captchaInfo);
                        }
                    } else if (mark.equals("USERINFO")) {
                        FindUserInfo findUserInfo = new Gson().fromJson(s, new TypeToken<FindUserInfo>() {
                        }.getType());
                        if (findUserInfo.getCode() != 1) {
                            Toast.makeText(getApplicationContext(), CaptchaErrorCode.getStrCodeInfo(getApplicationContext(), findUserInfo.getCode()), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.login_success, Toast.LENGTH_SHORT).show();
                            // userInfoLocation is the object onLoginSuccess built with phone,
                            // password and token, so the profile step depends on that call having
                            // run first.
                            userInfoLocation = userInfoLocation.ConversionUserInfoData(LoginActivity.this, findUserInfo.getData());
                            // onLoginSuccess emptied the UserInfo table before this request, so
                            // this screen leaves just the newly signed-in user stored.
                            LiteOrmManager.insert(liteOrm,userInfoLocation);
                            finish();
                        }
                    }
                } catch (Exception e) {
                    // Any parse or conversion failure in either step ends up here and shows the
                    // generic retry toast, without finishing the screen.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.network_error_to_again, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getApplicationContext(), R.string.network_error_to_again, Toast.LENGTH_SHORT).show();
                // 无网络或超时时没有响应对象
                if (volleyError.networkResponse == null) {
                    Log.e("Login", "错误消息：" + volleyError.getMessage());
                    return;
                }
                Log.e("Login", "状态码：" + volleyError.networkResponse.statusCode + ";错误消息：" + volleyError.getMessage());
                Log.e("Login", new String(volleyError.networkResponse.data));
            }
        }) {
            // Both requests share these params. Volley only writes a body for POST-style methods,
            // so the login POST sends them as form fields, while the profile GET carries phone and
            // token in its query string instead.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("phone", username);
                map.put("password", password);
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * 描述：界面布局 1/3 为logo
     *
     * @Method: initView
     */
    public void initView() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        int currentH = outMetrics.heightPixels;

        //顶部logo
        LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) mLinLoginTop.getLayoutParams();
        // The logo container takes a third of the screen height; on a 1920 px tall display that is
        // 640 px.
        mParams.height = currentH / 3;
        mLinLoginTop.setLayoutParams(mParams);

        //logo图片
        LinearLayout.LayoutParams mParams1 = (LinearLayout.LayoutParams) imageViewLogo.getLayoutParams();
        // The logo is a square of height/5.5 truncated to int: 1920/5.5 is 349.09, so the logo is
        // 349 px on each side, fitting inside the 640 px container.
        mParams1.width = (int) (currentH / 5.5);
        mParams1.height = (int) (currentH / 5.5);
        imageViewLogo.setLayoutParams(mParams1);
    }

    /**
     * 找回密码点击事件
     *
     * @param view
     * @Method: findPassword
     */
    @Event(value = {R.id.bt_forget_password})
    private void findPassword(View view) {
        // The single Intent field is reused for both navigation buttons; setClass retargets it
        // each time before it is started.
        intent.setClass(this, FindPasswordActivity.class);
        startActivity(intent);
    }

    /**
     * 注册按钮点击事件
     *
     * @param view
     * @Method: checkRegister
     */
    @Event(value = {R.id.bt_register})
    private void checkRegister(View view) {
        intent.setClass(this, RegisterActivity.class);
        startActivity(intent);
    }

    /**
     * 按钮返回点击事件
     *
     * @param view
     * @Method: checkBrak
     */
    @Event(value = {R.id.img_brak, R.id.tv_login_back})
    private void checkBrak(View view) {
        // Both the image and the text back control close the screen without signing in.
        finish();
    }

    /**
     * 描述：清空用户信息数据库 再请求用户信息
     *
     * @Method: onLoginSuccess
     * @param captchaInfo 成功时返回对象信息
     */
    private void onLoginSuccess(CaptchaInfo captchaInfo) {
        // 清空用户信息
        LiteOrmManager.deleteAll(liteOrm,UserInfo.class);
        //添加用户
        userInfoLocation = new UserInfo(username, password, captchaInfo.getMsg());

        // The old UserInfo rows are cleared before the profile GET is sent. Uri.encode escapes
        // phone and token so characters such as '+' become %2B and cannot break the query string.
        netWorkInfo(Request.Method.GET, NetWorkUrl.GET_FIND_USER_INFO + "?phone=" + Uri.encode(username) + "&token=" + Uri.encode(captchaInfo.getMsg()), "USERINFO");
    }
}
