/*
 * Shows one section of culture articles as a paged, pull-to-refresh list. Each page is requested
 * with Volley. A reply that Gson parses with code 1 is posted to the handler, which builds the
 * adapter while msgBeanList is empty and otherwise appends and notifies. When scrolling stops on
 * the last item, the scroll listener asks for the next page. page, isLoading and isLastPage keep
 * requests single and stop paging at the end, and onRefresh resets page, isLastPage and the list.
 * Tapping a row opens CulturalInfoActivity with that row's MsgBean.
 */
package com.vellato.whhm_app_android_4.act.cultural;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.act.reading.imp.MyItemClickListener;
import com.vellato.whhm_app_android_4.adapter.CulturalItemRecyclerAdapter;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.base.BaseFragment;
import com.vellato.whhm_app_android_4.bean.CaptchaInfo;
import com.vellato.whhm_app_android_4.bean.communitystyle.CommunityStyle;
import com.vellato.whhm_app_android_4.bean.communitystyle.MsgBean;
import com.vellato.whhm_app_android_4.ration.NetWorkUrl;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.books_samll_tab_frg)
public class CulturalNewFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerView;
    private CulturalItemRecyclerAdapter mAdapter;
    private View view;
    @ViewInject(R.id.swipe_refresh_widget)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayoutManager mgr;

    /**
     * Set when a reply cannot be read as a page. While it is true, reaching the bottom only shows
     * a toast until onRefresh clears it.
     */
    private boolean isLastPage = false;
    private String suffix = "?section=show&page=";
    /**
     * Argument key for the section name given to newInstance.
     */
    private static String SUFFIX = "SUFFIX";

    /**
     * Page number of the latest request, starting at 1. It is raised before each load-more and
     * lowered again if that request fails.
     */
    private int page = 1;
    private List<MsgBean> msgBeanList;
    private String section;
    /**
     * Last visible adapter position, updated on every scroll and compared with the item count when
     * scrolling stops.
     */
    private int lastVisibleItem = 0;
    private boolean isLoading = false;//网络请求是否在进行中,到底部时不再重复请求

    public static Fragment newInstance(String keyword) {
        CulturalNewFragment cfg = new CulturalNewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SUFFIX, keyword);
        cfg.setArguments(bundle);
        return cfg;
    }



    /**
     * getArguments is set only by newInstance, so the fragment must be created through it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;

        // section is the section name, e.g. "show" gives "?section=show&page=".
        section = getArguments().getString(SUFFIX);
        suffix = "?section=" + section + "&page=";
        msgBeanList = new ArrayList<>();

        // Loads page 1; page starts at 1.
        initNetWork(checkUrl());

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

    }

    /**
     * Bound to the thread that created the fragment; both message kinds touch views and the shared
     * list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // obj carries the page's MsgBean list set in initNetWork.
            List<MsgBean> list = (List<MsgBean>) msg.obj;

            switch (msg.what) {


                case 1://第一次加载

                    initView();
                    // The adapter is built on msgBeanList itself, so later pages appended to the
                    // list show in the adapter too, and item clicks index the same list.
                    msgBeanList.addAll(list);
                    mAdapter = new CulturalItemRecyclerAdapter(view.getContext(), msgBeanList, section);

                    mRecyclerView.setAdapter(mAdapter);
                    initClickEvent();
                    break;
                // Appends a later page. mAdapter exists here because what is 2 only when the list
                // already holds items, and only a first load adds them.
                case 2:
                    msgBeanList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    break;

            }

        }
    };


    /**
     * Marks a request as in flight before sending, so the scroll listener sends no other until a
     * reply or an error clears the flag.
     */
    private void initNetWork(String url) {
        isLoading = true;
        StringRequest strRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                isLoading = false;

                try {
                    CommunityStyle communityStyle = new Gson().fromJson(s, new TypeToken<CommunityStyle>() {
                    }.getType());
                    // A reply with any other code posts nothing.
                    if (communityStyle.getCode() == 1) {
                        Message msg = Message.obtain();
                        msg.obj = communityStyle.getMsg();
                        // The kind is chosen when the reply arrives. While the list is empty, for
                        // example after a refresh or an empty first page, the reply counts as a
                        // first load and the adapter is built anew.
                        if (msgBeanList.size() == 0) {
                            msg.what = 1;
                        } else {
                            msg.what = 2;
                        }
                        handler.sendMessage(msg);

                    }

                } catch (Exception reason) {

                    try {
                        // A reply that is not a page is read as a CaptchaInfo. Code 2001 gets the
                        // last-page toast and any other code the network-error toast.
                        CaptchaInfo captchaInfo = new Gson().fromJson(s, new TypeToken<CaptchaInfo>() {
                        }.getType());
                        if (captchaInfo.getCode() == 2001) {

                            Toast.makeText(view.getContext(), R.string.last_one, Toast.LENGTH_SHORT).show();
                            // Either way further paging stops until a refresh resets isLastPage.
                            isLastPage = true;
                        } else {

                            Toast.makeText(view.getContext(), R.string.network_error_to_again, Toast.LENGTH_SHORT).show();
                            isLastPage = true;
                        }

                    } catch (Exception reason2) {
                        // If this second parse also fails, the first exception is logged and
                        // paging stays open.
                        reason.printStackTrace();
                    }
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // 结束刷新状态；加载更多失败时页码退回，下次到底部重新请求这一页
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                // On page 1 there is nothing to roll back, so page stays 1.
                if (page > 1) {
                    page--;
                }
                Toast.makeText(view.getContext(), R.string.network_error_to_again, Toast.LENGTH_SHORT).show();
            }
        });

        ContentApplication.getInstance();
        ContentApplication.mQueue.add(strRequest);
    }

    private void initClickEvent() {
        //RecyclerView加载完成后，加入滚动监听
        mRecyclerView.clearOnScrollListeners();
        // Clearing first leaves a single listener, since every first load, including one after a
        // refresh, calls this method again.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // With 10 items, loading starts only when the last visible position is 9, because
                // 9 + 1 equals the count of 10. A request already in flight blocks a second one.
                super.onScrollStateChanged(recyclerView, newState);
               /*
               *当RecyclerView处于空闲状态并且最后一条ITEM位置为总共ITEM数-1时加载更多数据
               */
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mAdapter.getItemCount() && !isLoading) {

                    if (isLastPage == false) {
                        //在这里执行加载更多数据的操作
                        page++;
                        initNetWork(checkUrl());

                    } else {//最后一页
                        Toast.makeText(view.getContext(), R.string.last_one, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // mgr is set in initView, which the first-load case runs before this listener is
                // added.
                super.onScrolled(recyclerView, dx, dy);
                //获取最后一个可见的ItemPosition
                lastVisibleItem = mgr.findLastVisibleItemPosition();
            }
        });
        mAdapter.setmListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Intent intent = new Intent(getActivity(), CulturalInfoActivity.class);
                intent.putExtra(CulturalInfoActivity.MSGBEAN, msgBeanList.get(position));
                // Title resource by section: "show" gives the show title, "policy" the gf_init
                // title, and any other section, such as "introduction", the introduction title.
                intent.putExtra(CulturalInfoActivity.TITLE, section.equals("show")?R.string.block_value_cultural_show:section.equals("policy")?R.string.gf_init:R.string.block_value_cultural_Introduction);

                startActivity(intent);
            }
        });

    }


    /**
     * Ends the spinner started by onRefresh by posting to the view's queue. It then makes a new
     * layout manager on each first load and stores it in mgr for the scroll listener.
     */
    private void initView() {
        // 结束刷新状态
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        mgr = new LinearLayoutManager(view.getContext());
         /*列表展示为LinearLayoutManager*/
        mgr.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mgr);
    }

    /*通过不同的类别来加载不同的URL*/
    private String checkUrl() {

        // For section "show" on page 2 this gives GET_ALL_CULTUR followed by
        // "?section=show&page=2".
        return NetWorkUrl.GET_ALL_CULTUR + suffix + page;
    }

    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        // Resets paging and clears the list so the reply is treated as a first load and the
        // adapter is rebuilt; the shown adapter is told at once, so no row of the old list stays.
        page = 1;
        isLastPage = false;
        msgBeanList.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        initNetWork(checkUrl());
    }
}
