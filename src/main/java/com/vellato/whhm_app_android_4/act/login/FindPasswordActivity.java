/*
 * Requests a password reset for a phone number. On confirm, the trimmed number is posted through
 * the app-wide Volley queue and the JSON reply is parsed as CaptchaInfo. Code 1 shows a notice
 * that the new password arrives by SMS and closes the screen, and any other code is turned into a
 * message by CaptchaErrorCode. Parse failures and network errors both show the same generic retry
 * toast. checkConfirm stores the number in phonenum, and getParams reads it back when the request
 * is built.
 */
package com.vellato.whhm_app_android_4.act.login;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.base.BaseAppCompatActivity;
import com.vellato.whhm_app_android_4.bean.CaptchaInfo;
import com.vellato.whhm_app_android_4.ration.CaptchaErrorCode;
import com.vellato.whhm_app_android_4.ration.NetWorkUrl;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述：找回用户密码类
 */
@ContentView(R.layout.activity_user_find_password)
public class FindPasswordActivity extends BaseAppCompatActivity {

    //用户电话号码输入框
    @ViewInject(R.id.et_user_phone)
    private EditText editText;

    //电话号码
    private String phonenum;

    /**
     * The shared request queue, read from ContentApplication in onCreate; checkConfirm needs it to
     * be non-null when it calls add.
     */
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContentApplication.getInstance();
        mQueue = ContentApplication.mQueue;
    }


    /**
     * 确定按钮点击事件
     *
     * @param view
     * @Method: checkConfirm
     */
    @Event(value = {R.id.bt_confirm})
    private void checkConfirm(View view) {
        // Trimming makes whitespace-only input count as empty: "   " becomes "", its length is 0,
        // and only the hint toast is shown with no request sent.
        phonenum = editText.getText().toString().trim();
        if (phonenum.length() == 0) {
            //电话为空
            Toast.makeText(this, R.string.hint_phone_number_login, Toast.LENGTH_SHORT).show();
        } else {
            StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, NetWorkUrl.GET_FIND_USER_PASSWORD, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    Log.e("Login", s);
                    try {
                        // The anonymous TypeToken subclass supplies the target Type. If s is
                        // empty, Gson returns null, getCode then throws a NullPointerException,
                        // and the catch below shows the retry toast.
                        CaptchaInfo captchaInfo = new Gson().fromJson(s, new TypeToken<CaptchaInfo>() {
                        }.getType());
                        // Only code 1 counts as success; every other value is mapped to a
                        // localized message.
                        if (captchaInfo.getCode() != 1) {
                            Toast.makeText(getApplicationContext(), CaptchaErrorCode.getStrCodeInfo(getApplicationContext(), captchaInfo.getCode()), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "密码已重置,新密码会以短信的形式发送至您的手机！", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } catch (Exception e) {
                        // Catches malformed or unexpected JSON from a reply that otherwise
                        // arrived, so it gets the same toast as a transport failure.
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
                    // The raw error body is decoded with the platform default charset purely for
                    // logging.
                    Log.e("Login", new String(volleyError.networkResponse.data));
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley calls getParams when it encodes the POST body, sending phone=<number>
                    // as a form field built from the phonenum captured in checkConfirm.
                    Map<String, String> map = new HashMap<>();
                    map.put("phone", phonenum);
                    return map;
                }
            };
            // The call returns at once; the listener or error listener runs later, delivered on
            // the main thread, which is why they can show toasts and call finish.
            mQueue.add(stringRequest);
        }

    }

    /**
     * 按钮返回点击事件
     *
     * @param view
     * @Method: checkBrak
     */
    @Event(value = {R.id.img_brak})
    private void checkBrak(View view) {
        finish();
    }
}
