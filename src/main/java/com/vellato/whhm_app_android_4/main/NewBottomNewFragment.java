/*
 * Fragment with two clickable pictures and a tourism link. When its view is created, it requests
 * the recommendations over Volley and parses them with Gson into SlideInfo items. If the server
 * list is empty, it falls back to the slides stored in LiteOrm. The handler then loads the first
 * one or two images, and tapping a picture opens the screen chosen for the matching slide.
 * slideInfos is shared by the response, the handler and the click path, and each response replaces
 * it wholesale.
 */
package com.vellato.whhm_app_android_4.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.litesuits.orm.LiteOrm;
import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.act.tourism.TourismActivity;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.base.BaseFragment;
import com.vellato.whhm_app_android_4.bean.slide.SlideInfo;
import com.vellato.whhm_app_android_4.liteorm.LiteOrmManager;
import com.vellato.whhm_app_android_4.ration.NetWorkUrl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页底部资源块
 *
 */
@ContentView(R.layout.main_new_bottom)
public class NewBottomNewFragment extends BaseFragment {

    @ViewInject(R.id.img1)
    private ImageView imgLeft;

    @ViewInject(R.id.img2)
    private ImageView imgRight;

    private List<SlideInfo> slideInfos;

    private ContentApplication application;
    private LiteOrm liteOrm;

    private View view;

    /**
     * One Intent is reused for every tap; each tap resets its target class and overwrites the same
     * two extras.
     */
    private Intent intent = new Intent();
    private final String MSG = "MSG";
    private final String TITLE = "TITLE";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;

        // Starts empty rather than null, so jumpAct can check its size before any response.
        slideInfos = new ArrayList<SlideInfo>();
        application = ContentApplication.getInstance();
        liteOrm = application.liteOrm;

        netWorkInfo();
    }

    //资源块跳转
    @SuppressWarnings("ResourceType")
    @Event(value = R.id.tourism_text_tourism, type = View.OnClickListener.class)
    private void onTourismClick(View v) {
        startActivity(new Intent(getActivity(), TourismActivity.class));
    }


    @Event(value = {R.id.img1, R.id.img2}, type = View.OnClickListener.class)
    private void onImageClick(View v) {

        switch (v.getId()) {
            case R.id.img1:
                // Numbers are one-based: img1 maps to the first slide and img2 to the second.
                jumpAct(1);
                break;
            case R.id.img2:
                jumpAct(2);
                break;
        }

    }

    /**
     * 单击事件分发跳转
     *
     * @param item 第几张图片(从1开始)
     */
    public void jumpAct(int item) {
        // Until the slide for that picture has arrived, a tap opens nothing.
        if (slideInfos.size() < item) {
            return;
        }
        try {
            // checkClass picks the activity class for this slide and may throw
            // ClassNotFoundException, in which case nothing opens.
            intent.setClass(getActivity(), SlideFragment.checkClass(slideInfos.get(item - 1)));
            // Putting the slide in the intent as an extra requires SlideInfo to be a Parcelable or
            // Serializable type.
            intent.putExtra(MSG, slideInfos.get(item - 1));
            intent.putExtra(TITLE, slideInfos.get(item - 1).getTitle());
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取信息
     */

    public void netWorkInfo() {
        // No error listener is passed, so a failed request leaves the list and pictures as they
        // were.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, NetWorkUrl.GET_RECOMMENDS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Message msg = handler.obtainMessage();
                    Gson gson = new Gson();
                    // The parsed list replaces slideInfos outright, so later taps index into this
                    // list.
                    slideInfos = gson.fromJson(response, new TypeToken<List<SlideInfo>>() {
                    }.getType());
                    if (slideInfos.size() > 0) {
                        msg.what = 1;
                    } else {
                        // The server returned an empty list, so previously stored slides are used
                        // instead; the response itself is not saved here.
                        slideInfos = LiteOrmManager.getAll(liteOrm, SlideInfo.class);
                        if (slideInfos.size() > 0) {
                            msg.what = 1;
                        } else {
                            // With what set to 0, the handler does nothing and the pictures keep
                            // whatever they showed.
                            msg.what = 0;
                        }
                    }
                    handler.sendMessage(msg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, null);

        application.mQueue.add(stringRequest);
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the fragment, where the image views can be touched.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Case 1 only checks for at least one slide; the right picture needs a second one.
                case 1:
                    // Each picture address is a fixed host followed by the slide's img path.
                    ImageLoader.getInstance().displayImage("http://app-server.example" + slideInfos.get(0).getImg(), imgLeft);
                    if (slideInfos.size() > 1) {
                        ImageLoader.getInstance().displayImage("http://app-server.example" + slideInfos.get(1).getImg(), imgRight);
                    }
                    break;
            }

        }
    };
}
