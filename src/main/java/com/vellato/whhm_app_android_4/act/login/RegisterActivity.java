/*
 * Drives a sign-up screen that checks the form locally, posts it to the server, and logs the new
 * user in. The captcha and register buttons both run ruleText, then send the map built by
 * checkAllInfo through initNetWork, whose listener branches on a request kind (1 register, 2
 * captcha, 3 login). A successful captcha request starts a 120-second countdown that locks the
 * captcha button. A successful registration chains a login request, whose token is stored next to
 * the phone and password snapshotted by checkAllInfo. Street and community spinners are filled
 * from locally cached StreetCommunity rows.
 */
package com.vellato.whhm_app_android_4.act.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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
import com.vellato.whhm_app_android_4.bean.StreetCommunity;
import com.vellato.whhm_app_android_4.bean.UserInfo;
import com.vellato.whhm_app_android_4.liteorm.LiteOrmManager;
import com.vellato.whhm_app_android_4.main.MainActivity;
import com.vellato.whhm_app_android_4.ration.CaptchaErrorCode;
import com.vellato.whhm_app_android_4.ration.NetWorkUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main_login)
public class RegisterActivity extends BaseAppCompatActivity {
    /**
     * Shared application-wide Volley queue, so requests outlive neither more nor less than the
     * application's queue.
     */
    RequestQueue mQueue;
    @ViewInject(R.id.et_phonenum)
    private EditText mPhoneNum;
    @ViewInject(R.id.et_username)
    private EditText mUserName;
    @ViewInject(R.id.et_nickname)
    private EditText mNickName;
    @ViewInject(R.id.et_idcard)
    private EditText mIDCard;
    @ViewInject(R.id.et_password)
    private EditText mPassword;
    @ViewInject(R.id.et_again_password)
    private EditText mAgainPassword;
    @ViewInject(R.id.et_captcha)
    private EditText mCaptcha;
    @ViewInject(R.id.spinner_street)
    private Spinner mSpinnerStreet;
    /**
     * Set by each button handler just before validation; checkAllInfo reads it to decide whether
     * the captcha code goes into the request.
     */
    private Boolean isRegistering = false;
    @ViewInject(R.id.spinner_con)
    private Spinner mSpinnerCon;
    @ViewInject(R.id.btn_captcha)
    private Button mGetCaptcha;
    @ViewInject(R.id.btn_register)
    private Button btnRigister;

    List<String> streetList;
    List<String> conList;

    ArrayAdapter streetAdapter;
    ArrayAdapter conAdapter;

    LiteOrm liteOrm;

    int streetCheck = -1;
    int conCheck = -1;

    /**
     * 用户名及密码
     */
    String mPhone;
    /**
     * Filled in checkAllInfo from the trimmed fields and read later by onLoginSuccess, so they
     * hold the values of the last submitted form.
     */
    String mPass;
    /**
     * 验证码的有效时间
     */
    private TimeCount time = new TimeCount(120000, 1000);
    /**
     * Set in onDestroy so the timer's onFinish skips the toast and button reset, only re-enabling
     * the button.
     */
    private Boolean isFinish = false;

    /**
     * Index-aligned with streetList, so a street spinner position selects the matching row and its
     * community list.
     */
    List<StreetCommunity> listValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mQueue = ContentApplication.getInstance().mQueue;

        liteOrm = ContentApplication.getInstance().liteOrm;
        initValue();
    }

    @Event(R.id.btn_login_to)
    private void goBrak(View view) {
        finish();
    }

    /**
     * 注册网络请求
     */
    @Event(R.id.btn_register)
    private void checkRegister(View view) {
        // Must be set before checkAllInfo runs, or the captcha would be left out of the register
        // request.
        isRegistering = true;
        if (ruleText(true))
            initNetWork(1, NetWorkUrl.GET_USER_REGISTER, checkAllInfo());
    }

    /**
     * 获取验证码
     *
     * @param view
     */
    @Event(R.id.btn_captcha)
    private void getCaptcha(View view) {
        // Cleared so the captcha request carries the form fields without any captcha code.
        isRegistering = false;
        if (ruleText(false))
            initNetWork(2, NetWorkUrl.GET_USER_CATPCHA_URL, checkAllInfo());
    }

    /**
     * 网络请求
     *
     * @param item   1 注册, 2 获取验证码, 3 登录
     * @param url
     * @param strMap
     */
    private void initNetWork(final int item, String url, final Map<String, String> strMap) {
        // Volley form POST; getParams below supplies strMap as the body, and both listeners run on
        // the main thread, so toasts are safe there.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //注册(1)和获取验证码(2)的网络请求

                        if (item != 3) {
                            try {
                                // Any exception in parsing or later handling, including a null
                                // result from an empty body, falls into the catch and shows the
                                // generic network error.
                                CaptchaInfo captchaInfo = new Gson().fromJson(response, new TypeToken<CaptchaInfo>() {
                                }.getType());
                                // The message is computed for every code, but it is only shown
                                // when the code is not 1, which is the server's success value
                                // here.
                                String msg = CaptchaErrorCode.getStrCodeInfo(getApplicationContext(), captchaInfo.getCode());
                                if (captchaInfo.getCode() != 1) {
                                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                }
                                if (item == 1) {
                                    if (captchaInfo.getCode() == 1) {
                                        Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();

                                        // MainActivity is opened and this screen finished, yet the
                                        // login request below is still queued with the raw field
                                        // text, and its callback later runs onLoginSuccess.
                                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                        finish();
                                        //执行登录操作
                                        Map<String, String> mMap = new HashMap<>();
                                        mMap.put("phone", mPhoneNum.getText().toString());
                                        mMap.put("password", mPassword.getText().toString());
                                        initNetWork(3, NetWorkUrl.GET_USER_LOGIN, mMap);
                                    }
                                } else {
                                    // Captcha request succeeded: start the countdown that disables
                                    // the captcha button until it ends.
                                    if (captchaInfo.getCode() == 1)
                                        time.start();
                                }
                            } catch (Exception e) {
                                Toast.makeText(getApplicationContext(), R.string.network_error_to_again, Toast.LENGTH_SHORT).show();
                            }
                        } else {//登录请求
                            try {
                                CaptchaInfo captchaInfo = new Gson().fromJson(response, new TypeToken<CaptchaInfo>() {
                                }.getType());
                                if (captchaInfo.getCode() != 1) {
                                    Toast.makeText(getApplicationContext(), CaptchaErrorCode.getStrCodeInfo(getApplicationContext(), captchaInfo.getCode()), Toast.LENGTH_SHORT).show();
                                } else {
                                    // On login, the server's msg field carries the token that
                                    // onLoginSuccess stores.
                                    onLoginSuccess(captchaInfo);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), R.string.network_error_to_again, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Transport failures and non-2xx statuses from any of the three request kinds all
                // show the same retry message.
                Toast.makeText(getApplicationContext(), R.string.network_error_to_again, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Becomes the POST form body, so the keys in checkAllInfo or the login map are the
                // server's field names.
                return strMap;
            }
        };

        // Enqueue only; the response arrives asynchronously through the listeners above.
        mQueue.add(stringRequest);
    }


    /**
     * 初始化赋值
     */
    private void initValue() {

        // streetList is rebuilt from listValue in order, so spinner positions match listValue
        // indexes.
        streetList = new ArrayList<>();
        conList = new ArrayList<>();
        listValue = LiteOrmManager.getAll(ContentApplication.getInstance().liteOrm, StreetCommunity.class);
        for (StreetCommunity streetCommunity : listValue) {
            streetList.add(streetCommunity.getStreet());
        }

        setSpinnerView(mSpinnerStreet, streetAdapter, streetList);
        setSpinnerView(mSpinnerCon, conAdapter, conList);
        // With at least one cached street, preselect index 0 and seed the community list with the
        // first street's first community; this expects that street to have one or more
        // communities.
        if (streetCheck == -1 && listValue.size() > 0) {
            streetCheck = 0;
            conList.add(listValue.get(0).getCommunity().get(0));
        }
        mSpinnerStreet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Replaces the community list with every community of the chosen street, e.g.
                // picking position 2 loads listValue.get(2)'s communities, then rebinds the
                // community spinner.
                streetCheck = position;
                conList.clear();
                for (int i = 0; i < listValue.get(position).getCommunity().size(); i++) {
                    conList.add(listValue.get(position).getCommunity().get(i));
                }
                setSpinnerView(mSpinnerCon, conAdapter, conList);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mSpinnerCon.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                conCheck = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * 设置Spinner的样式
     *
     * @param spinner
     * @param mAdapter
     * @param mList
     */
    public void setSpinnerView(Spinner spinner, ArrayAdapter mAdapter, List<String> mList) {
        // Builds a fresh adapter over mList each call; the spinner then reads that same list
        // object.
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mList);
        // 设置下拉列表的风格
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // 将adapter 添加到spinner中
        spinner.setAdapter(mAdapter);
    }

    /**
     * 验证文本
     */
    public boolean ruleText(boolean needCaptcha) {
        // The fields are checked in order with &&, so validation stops at the first failing field
        // and shows only that field's toast.
        boolean flag = false;
        if (checkText(mPhoneNum.getText().toString().trim(), "手机号码", "^1\\d{10}$", -1, null, -1, null, 0, "请输入您的手机号", null, null, 11, "您输入的手机号码有误，请重新输入!") && checkText(mUserName.getText().toString().trim(), "姓名", "^[\\u4e00-\\u9fa5]{2,6}$", -1, null, -1, null, 0, "您输入您的真实姓名", null, null, -1, null) && checkText(mPassword.getText().toString().trim(), "密码", "^[0-9a-zA-Z]{6,12}$", 12, "密码必须不大于12位", 6, "密码必须不小于6位", 0, "密码不能为空", null, null, -1, null) && checkText(mAgainPassword.getText().toString().trim(), null, null, -1, null, -1, null, -1, null, mPassword.getText().toString().trim(), "两次密码输入不相符", -1, null) && checkText(mNickName.getText().toString().trim(), "昵称", "^[\\u4e00-\\u9fa50-9a-zA-Z]{1,16}$", 16, "昵称必须不大于16个字", 1, "昵称必须不少于1个字", 0, "请输入您的昵称", null, null, -1, null) && checkText(mIDCard.getText().toString().trim(), null, null, 18, "身份证号必须不大于18位", 15, "身份证号必须不小于15位", -1, null, null, null, -1, null)) {
            // Only registration requires a non-empty captcha; the captcha request itself does not.
            if (needCaptcha) {
                if (mCaptcha.getText().toString().trim().length() == 0) {
                    Toast.makeText(this, "请输入验证码!", Toast.LENGTH_SHORT).show();
                } else
                    flag = true;
            } else
                flag = true;
        }
        // A null selection means no community is loaded; rejecting it here keeps checkAllInfo from
        // calling toString on null.
        if (flag && mSpinnerCon.getSelectedItem() == null) {//街道社区尚未缓存
            Toast.makeText(this, R.string.invalid_street_con, Toast.LENGTH_SHORT).show();
            flag = false;
        }

        return flag;
    }

    /**
     * 按长度、相等和正则规则依次校验文本，第一个不满足的规则弹出对应提示；
     * 值为 -1 或 null 的规则跳过
     *
     * @param info 名称
     */
    public boolean checkText(String str, String info, String regular, int gt, String gtStr, int lt, String ltStr, int eq, String eqStr, String equalsStr, String notEqualsStr, int neq, String neqStr) {
        // Rules run as max length (gt), min length (lt), forbidden length (eq), must equal
        // (equalsStr), required length (neq), then regex; the first failure toasts and the rest
        // are skipped. Example, phone "1381234": length 7 passes eq 0, fails neq 11, so the
        // wrong-number toast shows. Empty password: lt 6 fails before eq 0 is reached, so the
        // minimum-length toast is shown.
        boolean flag = true;
        if (gt != -1 && flag) {
            if (str.length() > gt) {
                flag = false;
                Toast.makeText(this, gtStr, Toast.LENGTH_SHORT).show();
            }
        }
        if (lt != -1 && flag) {
            if (str.length() < lt) {
                flag = false;
                Toast.makeText(this, ltStr, Toast.LENGTH_SHORT).show();
            }
        }
        if (eq != -1 && flag) {
            if (str.length() == eq) {
                flag = false;
                Toast.makeText(this, eqStr, Toast.LENGTH_SHORT).show();
            }
        }
        if (equalsStr != null && flag) {
            if (!str.equals(equalsStr)) {
                flag = false;
                Toast.makeText(this, notEqualsStr, Toast.LENGTH_SHORT).show();
            }
        }
        if (neq != -1 && flag) {
            if (!(str.length() == neq)) {
                flag = false;
                Toast.makeText(this, neqStr, Toast.LENGTH_SHORT).show();
            }
        }
        // A regex failure builds its message from info, so callers that pass a regex also pass a
        // name.
        if ((regular != null && flag)) {
            if (!str.matches(regular)) {
                flag = false;
                Toast.makeText(this, info + "不能输入特殊字符", Toast.LENGTH_SHORT).show();
            }
        }

        return flag;
    }

    /**
     * 获取用户所以的输入框内容
     *
     * @return
     */
    private Map<String, String> checkAllInfo() {
        // Snapshots trimmed phone and password for onLoginSuccess to save after the chained login.
        mPhone = mPhoneNum.getText().toString().trim();
        mPass = mPassword.getText().toString().trim();

        Map<String, String> map = new HashMap<>();
        map.put("name", mUserName.getText().toString());
        map.put("nickname", mNickName.getText().toString().trim());
        map.put("phone", mPhoneNum.getText().toString().trim());
        // Safe to call only after ruleText passed, since the community check there implies both
        // spinners have a selection.
        map.put("street", mSpinnerStreet.getSelectedItem().toString());
        map.put("password", mPassword.getText().toString());
        map.put("community", mSpinnerCon.getSelectedItem().toString());
        map.put("idcard", mIDCard.getText().toString().trim());

        // The captcha is sent only when it is non-empty and the register button started this
        // request.
        if (mCaptcha.getText().toString().trim().length() != 0) {
            if (isRegistering)
                map.put("captcha", mCaptcha.getText().toString().trim());
        }

        // Logs key names only, not the values.
        Log.d("Captcha", map.keySet().toString());
        return map;
    }

    /**
     * Clears all stored UserInfo rows first, so after saving, only the newly registered account's
     * phone, password and token remain.
     */
    private void onLoginSuccess(CaptchaInfo captchaInfo) {
        Toast.makeText(getApplicationContext(), R.string.login_success, Toast.LENGTH_SHORT).show();

        LiteOrmManager.deleteAll(liteOrm, UserInfo.class);

        LiteOrmManager.savePhonePassToken(liteOrm, mPhone, mPass, captchaInfo.getMsg());
        finish();
    }

    /**
     * 销毁activity
     */
    @Override
    protected void onDestroy() {
        // Cancel stops further ticks; the direct onFinish call then re-enables the button, and
        // isFinish, already set, suppresses the expiry toast.
        super.onDestroy();
        isFinish = true;
        time.cancel();
        time.onFinish();
    }

    /**
     * 内部类
     * 用于验证码的显示
     */
    class TimeCount extends CountDownTimer {
        /**
         * Constructed with 120000 ms total and a 1000 ms interval, giving about 120 ticks.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Skipped after onDestroy, so no toast appears for a destroyed screen.
            if (!isFinish) {
                Toast.makeText(RegisterActivity.this, "验证码过时，请重新获取", Toast.LENGTH_SHORT).show();
                mGetCaptcha.setText("获取验证码");
                mGetCaptcha.setBackgroundResource(R.color.transparent);
            }
            mGetCaptcha.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mGetCaptcha.setClickable(false);
            mGetCaptcha.setBackgroundResource(R.color.gray_transparent_20);
            // Whole seconds left by integer division, e.g. 119400 ms shows 119.
            mGetCaptcha.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }
    }
}
