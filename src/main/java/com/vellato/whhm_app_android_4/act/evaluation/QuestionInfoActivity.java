/*
 * Shows one questionnaire question and posts the signed-in user's answer to it. The question comes
 * ready-made in the MSGBEAN extra or, without it, is fetched as JSON from the detail path of the
 * MSG SlideInfo. Either way, initView fills the title, question text and date, and only then
 * reveals the answer area. onResume reloads the stored user each time, so clickSubmit sees a login
 * made from the prompt dialog. Submitting posts phone, token, question id and answer as form
 * fields; the reply is read as a CaptchaInfo, and code 1 clears the box and shows the success
 * message.
 */
package com.vellato.whhm_app_android_4.act.evaluation;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.vellato.whhm_app_android_4.act.login.LoginActivity;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.base.BaseActivity;
import com.vellato.whhm_app_android_4.bean.CaptchaInfo;
import com.vellato.whhm_app_android_4.bean.OtherSettings;
import com.vellato.whhm_app_android_4.bean.QA.QuestionBean;
import com.vellato.whhm_app_android_4.bean.UserInfo;
import com.vellato.whhm_app_android_4.bean.slide.SlideInfo;
import com.vellato.whhm_app_android_4.liteorm.LiteOrmManager;
import com.vellato.whhm_app_android_4.ration.CaptchaErrorCode;
import com.vellato.whhm_app_android_4.ration.NetWorkUrl;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 问卷问题详情：显示问题，登录用户填写回答后提交
 */
@ContentView(R.layout.act_question_info)
public class QuestionInfoActivity extends BaseActivity {
    /** The question, a Parcelable QuestionBean (from QaListFragment). */
    public static final String MSGBEAN = "MSGBEAN";
    /** A SlideInfo (slide or notice of type "...:qa"); the question is fetched from its detail. */
    private static final String MSG = "MSG";
    /** Int, the string resource id of the screen title; goes with MSGBEAN. */
    public static final String TITLE = "TITLE";
    /** String, the event type of the list the question came from; goes with MSGBEAN. */
    public static final String STATUES = "STATUES";

    @ViewInject(R.id.tv_top_left_title)
    private TextView txtTitle;
    @ViewInject(R.id.tv_question)
    private TextView tvQuestion; //问题
    @ViewInject(R.id.tv_question_date)
    private TextView tvDate; //日期
    @ViewInject(R.id.lin_answer)
    private LinearLayout linAnswer; //回答区域
    @ViewInject(R.id.et_answer)
    private EditText editAnswer; //回答内容

    /**
     * Set either from the intent extra or by the detail fetch's reply; holds the id that
     * clickSubmit posts.
     */
    private QuestionBean questionBean;
    /**
     * The first stored UserInfo row, or null when none is stored; refreshed in every onResume and
     * checked before each submit.
     */
    private UserInfo userInfo;
    private LiteOrm liteOrm;
    private RequestQueue mQueue;
    private InputMethodManager imm;
    /**
     * Built on the first prompt and reused afterwards, so the dialog keeps the message given on
     * that first call.
     */
    private AlertDialog.Builder builder;
    /**
     * A string resource id, not text; TextView.setText(int) resolves it.
     */
    private int title; //标题字符串资源
    /**
     * Both parses and formats create_at, so only the year-month-day part is kept: parse stops
     * after the day and ignores any time that follows, and format writes the same pattern back.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads the user here, so a login from the prompt counts on return.
        checkUserInfo();
    }

    private void initValue() {
        // The database and request queue are the shared ones held by the application class.
        liteOrm = ContentApplication.liteOrm;
        mQueue = ContentApplication.mQueue;
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        Intent intent = getIntent();
        // Null when the screen was opened from a slide or a notice, which selects the fetch branch
        // below.
        questionBean = intent.getParcelableExtra(MSGBEAN);

        if (questionBean != null) {
            // Defaults to the questionnaire title when the list passes none.
            title = intent.getIntExtra(TITLE, R.string.qa_title);
            initView();
        } else {
            // A slide or a notice: its TITLE extra, if any, is the slide's text, so the title is
            // the questionnaire's own.
            title = R.string.qa_title;
            // Set at once so the title bar is filled while the fetch runs; initView sets it again.
            txtTitle.setText(title);
            SlideInfo slideInfo = intent.getParcelableExtra(MSG);
            // The slide's detail is appended to the fixed base address, and the reply body is
            // parsed as one QuestionBean.
            mQueue.add(new StringRequest(Request.Method.GET, "http://content.example" + slideInfo.getDetail(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            try {
                                // A reply that does not parse skips initView, so the answer area
                                // stays hidden.
                                questionBean = new Gson().fromJson(s, new TypeToken<QuestionBean>() {
                                }.getType());
                                initView();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Toast.makeText(getApplicationContext(), R.string.network_error_to_again, Toast.LENGTH_SHORT).show();
                        }
                    }));
        }
    }

    private void initView() {
        txtTitle.setText(title);
        tvQuestion.setText(questionBean.getQuestion());
        try {
            // A missing or malformed create_at throws here and leaves the date blank; the rest of
            // the view is still filled.
            tvDate.setText(sdf.format(sdf.parse(questionBean.getCreate_at())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The answer box shows only once there is a question to answer.
        linAnswer.setVisibility(View.VISIBLE);
    }

    /**
     * 判断是否登录过
     */
    private void checkUserInfo() {
        // Only the first stored row counts as the logged-in user.
        List<UserInfo> userinfoList = LiteOrmManager.getAll(liteOrm, UserInfo.class);
        userInfo = userinfoList.size() > 0 ? userinfoList.get(0) : null;
    }

    /**
     * 提交回答
     */
    @Event(R.id.btn_submit_answer)
    private void clickSubmit(View view) {
        // Not logged in: the login prompt is offered instead of sending.
        if (userInfo == null) {
            showDialog(view, R.string.must_be_login);
            return;
        }
        String answer = editAnswer.getText().toString().trim();
        // After trim, an answer of only spaces counts as empty.
        if (answer.length() == 0) {
            Toast.makeText(this, R.string.question_answer_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Final so the anonymous request's getParams can return it to Volley as the POST form
        // body.
        final Map<String, String> map = new HashMap<>();
        map.put("phone", userInfo.getUserPhone());
        map.put("token", userInfo.getUserToken());
        map.put("questionnaire_id", questionBean.getId());
        map.put("answer", answer);

        StringRequest request = new StringRequest(Request.Method.POST, NetWorkUrl.POST_SUBMIT_QUESTION,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("Login", s);
                        checkBackValue(s);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getApplicationContext(), R.string.network_error_to_again, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        mQueue.add(request);
    }

    private void checkBackValue(String json) {
        try {
            CaptchaInfo captchaInfo = new Gson().fromJson(json, new TypeToken<CaptchaInfo>() {
            }.getType());
            // Code 1 is success; any other code is turned into a message by
            // CaptchaErrorCode.getApplyEventsInfo. A reply that is not JSON is only printed.
            if (captchaInfo.getCode() == 1) {
                sendSuccess();
                // The keyboard is hidden and the box cleared only after the server accepts, so a
                // rejected answer stays for another try.
                imm.hideSoftInputFromWindow(editAnswer.getWindowToken(), 0);
                editAnswer.setText("");
            } else {
                Toast.makeText(getApplicationContext(), CaptchaErrorCode.getApplyEventsInfo(this, captchaInfo.getCode()), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Worded as NetWorkQa.sendSuccess: the credits a questionnaire earns when the settings are
     * stored, else the plain success message.
     */
    private void sendSuccess() {
        String message;
        List<OtherSettings> otherSettingses = LiteOrmManager.getAll(liteOrm, OtherSettings.class);
        if (otherSettingses.size() > 0) {
            // talking_success is a format string, and the first stored OtherSettings row's
            // questionnaire credits fill its placeholder.
            message = String.format(getString(R.string.talking_success), otherSettingses.get(0).getQa_add_credits());
        } else {
            message = getString(R.string.send_success);
        }
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 未登录时提示登录，与活动详情页相同
     */
    private void showDialog(View v, int message) {
        if (builder == null) {
            builder = new AlertDialog.Builder(v.getContext());
            builder.setCancelable(true);
            builder.setTitle(R.string.prompt);
            builder.setMessage(message);
            // The negative button is the login one; it opens LoginActivity over this screen, and
            // onResume reloads the user on return.
            builder.setNegativeButton(R.string.login, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(QuestionInfoActivity.this, LoginActivity.class));
                }
            });
            // The positive button only dismisses the dialog.
            builder.setPositiveButton(R.string.cache, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.show();
    }

    @Event(value = R.id.btn_top_left_back, parentId = R.id.title_bar)
    private void finishAct(View view) {
        finish();
    }
}
