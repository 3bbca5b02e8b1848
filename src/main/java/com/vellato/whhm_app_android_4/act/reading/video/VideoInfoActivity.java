/*
 * Plays one video and shows its summary and episode list on two tabs. The VideoInfo comes from the
 * VIDEOINFO extra or, without it, from a GET of the MSG SlideInfo's detail path. initView then
 * sets the title, adds a player to the frame and loads the first address. Tapping a row on the
 * episode tab stops playback and loads that row's address into the same player, and onPause stops
 * all playback.
 */
package com.vellato.whhm_app_android_4.act.reading.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.act.reading.imp.MyItemClickListener;
import com.vellato.whhm_app_android_4.act.reading.video.frg.VideoInfoLeftFragment;
import com.vellato.whhm_app_android_4.act.reading.video.frg.VideoInfoRightFragment;
import com.vellato.whhm_app_android_4.adapter.Find_tab_Adapter;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.base.BaseAppCompatActivity;
import com.vellato.whhm_app_android_4.bean.slide.SlideInfo;
import com.vellato.whhm_app_android_4.bean.video.VideoInfo;
import com.vellato.whhm_app_android_4.ration.NetWorkUrl;

import java.util.ArrayList;
import java.util.List;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 影视详情：播放器，简介与剧集两页
 */
@ContentView(R.layout.act_video_info)
public class VideoInfoActivity extends BaseAppCompatActivity {

    /** A Parcelable VideoInfo. */
    public static final String VIDEOINFO = "VIDEOINFO";
    /** Without VIDEOINFO: a SlideInfo (slide or notice of type "read:video"), fetched by its detail. */
    private static final String MSG = "MSG";

    @ViewInject(R.id.tv_top_left_title)
    private TextView txtTitle;
    @ViewInject(R.id.fl_video_player)
    private FrameLayout flPlayer;
    @ViewInject(R.id.tab_video_info)
    private TabLayout tabLayout;
    @ViewInject(R.id.vp_video_info)
    private ViewPager viewPager;

    private VideoInfo videoInfo;
    /**
     * Created in initView once the VideoInfo is known; playUrl needs it.
     */
    private JCVideoPlayerStandard jcVideoPlayerStandard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initValue();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops every player the library holds, so playback does not go on after the screen is
        // left.
        JCVideoPlayer.releaseAllVideos();
    }

    private void initValue() {
        Intent intent = getIntent();
        videoInfo = intent.getParcelableExtra(VIDEOINFO);
        if (videoInfo == null) {
            SlideInfo slideInfo = intent.getParcelableExtra(MSG);
            // The reply body is parsed as one VideoInfo; a parse error is only printed, and the
            // screen stays empty.
            ContentApplication.mQueue.add(new StringRequest(Request.Method.GET, NetWorkUrl.MainNameURL + slideInfo.getDetail(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            try {
                                videoInfo = new Gson().fromJson(s, new TypeToken<VideoInfo>() {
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
        } else {
            initView();
        }
    }

    private void initView() {
        txtTitle.setText(videoInfo.getTitle());

        // Made in code and sized to fill the frame it is added to.
        jcVideoPlayerStandard = new JCVideoPlayerStandard(this);
        jcVideoPlayerStandard.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        flPlayer.addView(jcVideoPlayerStandard);
        // Index 0 is the first address: the film itself, or the first episode.
        playUrl(0);

        VideoInfoRightFragment rightFragment = VideoInfoRightFragment.newInstance(videoInfo);
        // An episode row's position is its index in getUrl(); a film has one row, index 0.
        rightFragment.setMyItemClickListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // The current video is released first, so it stops before the player is set up
                // with the new address.
                JCVideoPlayer.releaseAllVideos();
                playUrl(postion);
            }
        });

        List<Fragment> fragmentList = new ArrayList<>();
        // Tab order is summary, then episodes, matching titleList by index.
        fragmentList.add(VideoInfoLeftFragment.newInstance(videoInfo.getSummary()));
        fragmentList.add(rightFragment);
        List<String> titleList = new ArrayList<>();
        titleList.add(getString(R.string.video_summary));
        titleList.add(getString(R.string.video_episodes));

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager.setAdapter(new Find_tab_Adapter(getSupportFragmentManager(), fragmentList, titleList));
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * 播放第 index 个地址；电视剧的标题带上集数
     */
    private void playUrl(int index) {
        String title = videoInfo.getTitle();
        if ("tv".equals(videoInfo.getType())) {
            // Only type tv gets an episode number: index 0 reads as 第1集 and index 4 as 第5集.
            title = title + " 第" + (index + 1) + "集";
        }
        // The stored address is a path joined to MainNameURL_Video; an index outside getUrl()
        // throws.
        jcVideoPlayerStandard.setUp(NetWorkUrl.MainNameURL_Video + videoInfo.getUrl()[index], title);
    }

    @Event(value = R.id.btn_top_left_back, parentId = R.id.title_bar)
    private void finishAct(View view) {
        finish();
    }
}
