/*
 * Shows the detail of one notice. It reads a SlideInfo from the intent extra under MSG and sends a
 * GET for the host joined with its detail path through the application's shared Volley queue. It
 * parses the JSON reply with Gson into a NoticeInfo, and setInfo copies the title, source and date
 * into the injected views and adds the content as a new TextView. The injected fields are used
 * only after super.onCreate returns.
 */
package com.vellato.whhm_app_android_4.act.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.base.BaseAppCompatActivity;
import com.vellato.whhm_app_android_4.bean.NoticeInfo;
import com.vellato.whhm_app_android_4.bean.slide.SlideInfo;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 公告详情界面
 */
@ContentView(R.layout.block_notice)
public class NoticeActivity  extends BaseAppCompatActivity{
    /**
     * Intent extra key. The caller must put a Parcelable SlideInfo under it, because initView
     * calls getDetail on it straight away.
     */
    private final String MSG = "MSG";
    @ViewInject(R.id.tv_top_left_title)//标题上的文字
    private TextView txtTitle;

    @ViewInject(R.id.tv_newinfo_title)
    private TextView tvTitle;

    @ViewInject(R.id.tv_author)
    private TextView tvAuthor;

    @ViewInject(R.id.tv_date)
    private TextView tvDate;

    @ViewInject(R.id.lin_img_content)
    private LinearLayout linContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        txtTitle.setText(R.string.notice_info);
        initView();
    }

    private void initView(){
        SlideInfo slideInfo = getIntent().getParcelableExtra(MSG);
        StringRequest req = new StringRequest(Request.Method.GET, "http://app-host.example"+slideInfo.getDetail(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                            try{
                                Gson gson = new Gson();
                                // Parse failures are caught and only logged, leaving the fields
                                // empty; a network failure is shown as a network error.
                                NoticeInfo noticeInfo = gson.fromJson(s, new TypeToken<NoticeInfo>() {
                                }.getType());
                                setInfo(noticeInfo);
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                    }
                },new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(getApplicationContext(), R.string.network_error_to_again, Toast.LENGTH_SHORT).show();
                    }
                });
        // The request runs asynchronously, and Volley delivers both listeners on the main thread,
        // which is where setInfo may change views.
        ContentApplication.getInstance().mQueue.add(req);
    }

    private void setInfo(NoticeInfo info){
        tvTitle.setText(info.getTitle());
        tvAuthor.setText(info.getSource());
        tvDate.setText(info.getCreate_at());
        // The content is shown as plain text in a TextView built here. Each call to setInfo adds
        // one more child to linContent.
        TextView txtContent = new TextView(this);
        txtContent.setText(info.getContent());
        linContent.addView(txtContent);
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
