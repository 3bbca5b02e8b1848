/*
 * Lists videos page by page, with pull-to-refresh and loading of more pages on scroll. initNetWork
 * fetches one page for the current page number and hands the parsed list to the handler. The
 * handler either builds the RecyclerView and adapter (what 1, list empty) or appends and notifies
 * (what 2). page, isLastPage and isLoading are shared by the scroll listener, the request
 * callbacks and onRefresh. Scrolling to the end raises page only when no request is running and
 * the last page is not reached, while refresh resets everything to page 1.
 */
package com.vellato.whhm_app_android_4.act.reading.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.act.reading.imp.MyItemClickListener;
import com.vellato.whhm_app_android_4.adapter.VideoListAdapter;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.base.BaseFragment;
import com.vellato.whhm_app_android_4.bean.CaptchaInfo;
import com.vellato.whhm_app_android_4.bean.video.VideoInfo;
import com.vellato.whhm_app_android_4.ration.NetWorkUrl;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 影视列表fragment
 */
@ContentView(R.layout.books_samll_tab_frg)
public class VideoFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.swipe_refresh_widget)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecycleView;

    /**
     * The one list the adapter shows; both handler cases and onRefresh change it in place.
     */
    private List<VideoInfo> videoInfoList;
    private View view;
    private LinearLayoutManager mgr;
    private VideoListAdapter mAdapter;
    /**
     * One-based page number put in the query string; the scroll listener raises it, while a
     * network error or a refresh lowers it.
     */
    private int page = 1;
    /**
     * Set once a reply's msg is not a list; it stops further page requests until a refresh clears
     * it.
     */
    private boolean isLastPage = false;
    // A request is on its way: scrolling to the end asks for no other page until it has answered.
    private boolean isLoading = false;
    /**
     * Position of the last visible row, updated on each scroll; a value of itemCount - 1 means the
     * end is in view.
     */
    private int lastVisibleItem = 0;

    /**
     * what 1: a first or refreshed page, what 2: an appended page.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            List<VideoInfo> list = (List<VideoInfo>) msg.obj;
            switch (msg.what) {
                case 1:
                    // The layout manager and adapter are made afresh for every first page,
                    // including after a refresh, and initClickEvent then binds the listeners to
                    // the new adapter.
                    initRecyclerView();
                    videoInfoList.addAll(list);
                    mAdapter = new VideoListAdapter(view.getContext(), videoInfoList);
                    mRecycleView.setAdapter(mAdapter);
                    initClickEvent();
                    break;
                case 2:
                    // The adapter shows videoInfoList itself.
                    videoInfoList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        initView();
        // The first request goes out with page 1.
        initNetWork(resultUrl());
    }

    private void initView() {
        videoInfoList = new ArrayList<>();
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initNetWork(String url) {
        // Set before the request is queued; the reply listener and the error listener both clear
        // it.
        isLoading = true;
        StringRequest strRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // {"code":1,"msg":[...]}; past the last page msg is a string, and reading it
                    // as a list throws.
                    JsonObject json = new Gson().fromJson(s, JsonObject.class);
                    List<VideoInfo> list = new Gson().fromJson(json.get("msg"), new TypeToken<List<VideoInfo>>() {
                    }.getType());
                    // A code other than 1 with a list msg drops that page, but still ends the
                    // loading state below.
                    if (json.get("code").getAsInt() == 1) {
                        Message msg = Message.obtain();
                        msg.obj = list;
                        // The case is chosen by list size: after a refresh the list is empty, so
                        // page 1 gives what 1, and a later page finds rows already present and
                        // gives what 2.
                        msg.what = videoInfoList.size() == 0 ? 1 : 2;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    try {
                        // The reply is read again as CaptchaInfo for its code: 5001 shows the
                        // no-more message, any other code shows the network message, and both mark
                        // the last page.
                        CaptchaInfo captchaInfo = new Gson().fromJson(s, new TypeToken<CaptchaInfo>() {
                        }.getType());
                        if (captchaInfo.getCode() == 5001) {
                            Toast.makeText(view.getContext(), R.string.last_one, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(view.getContext(), R.string.network_error_to_again, Toast.LENGTH_SHORT).show();
                        }
                        isLastPage = true;
                    } catch (Exception ee) {
                        e.printStackTrace();
                    }
                }
                // Runs for every reply, parsed or not, so the spinner stops and a new load may
                // start.
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The page that failed is asked for again at the next scroll to the end.
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                // For example, a failure of page 3 sets page back to 2, so the next scroll asks
                // for page 3 again; page 1 stays 1.
                if (page > 1) page = page - 1;
                Toast.makeText(view.getContext(), R.string.network_error_to_again, Toast.LENGTH_SHORT).show();
            }
        });
        ContentApplication.mQueue.add(strRequest);
    }

    private void initRecyclerView() {
        mgr = new LinearLayoutManager(view.getContext());
        mgr.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(mgr);
        mRecycleView.setItemAnimator(new DefaultItemAnimator());
        mRecycleView.setHasFixedSize(true);
    }

    public void initClickEvent() {
        mAdapter.setmListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                Intent intent = new Intent(getActivity(), VideoInfoActivity.class);
                // postion indexes videoInfoList, the same list the adapter shows.
                intent.putExtra(VideoInfoActivity.VIDEOINFO, videoInfoList.get(postion));
                startActivity(intent);
            }
        });

        // Called again after each refresh: the old listener goes first so a page is not loaded twice.
        mRecycleView.clearOnScrollListeners();
        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Needs the scroll to have stopped, the last row in view and no request in flight;
                // with 10 rows, for example, a lastVisibleItem of 9 passes.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mAdapter.getItemCount() && !isLoading) {
                    if (!isLastPage) {
                        page = page + 1;
                        initNetWork(resultUrl());
                    } else {
                        Toast.makeText(view.getContext(), R.string.last_one, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mgr.findLastVisibleItemPosition();
            }
        });
    }

    private String resultUrl() {
        // For example, page 2 gives GET_VIDEO_BOOKS followed by ?page=2.
        return NetWorkUrl.GET_VIDEO_BOOKS + "?page=" + page;
    }

    /**
     * The title argument is stored but not read here.
     */
    public static Fragment newInstance(String title) {
        VideoFragment videoFragment = new VideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        videoFragment.setArguments(bundle);
        return videoFragment;
    }

    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        // The list is emptied so the reply is handled as a first page.
        page = 1;
        isLastPage = false;
        videoInfoList.clear();
        // The adapter is told at once, so the old rows vanish while the first page loads.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        initNetWork(resultUrl());
    }
}
