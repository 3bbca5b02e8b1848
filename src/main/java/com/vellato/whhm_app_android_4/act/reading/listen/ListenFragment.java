/*
 * Shows children's listen books in a two-column grid, loaded one page at a time from a network
 * endpoint, with pull-to-refresh and paging when the list is scrolled to the end. onViewCreated
 * prepares the list and queues a Volley GET through initNetWork. The response is parsed with Gson
 * and handed to the handler, which builds the RecyclerView, adapter and listeners for a first page
 * (what 1) or appends a later page (what 2). The fields page, isLastPage, isLoading and
 * listenMsgList are shared by the request callbacks, the scroll listener and onRefresh. Tapping a
 * book opens ListenInfoActivity with that book.
 */
package com.vellato.whhm_app_android_4.act.reading.listen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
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
import com.vellato.whhm_app_android_4.adapter.ListenBookRecycleAdapter;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.base.BaseFragment;
import com.vellato.whhm_app_android_4.bean.CaptchaInfo;
import com.vellato.whhm_app_android_4.bean.listen.ListenBook;
import com.vellato.whhm_app_android_4.bean.listen.ListenMsg;
import com.vellato.whhm_app_android_4.ration.NetWorkUrl;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 听书列表fragment
 */
@ContentView(R.layout.frg_listen_books)
public class ListenFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.swipe_refresh_widget)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @ViewInject(R.id.listen_book_recycleview)
    private RecyclerView mRecycleView;

    private List<ListenMsg> listenMsgList;
    private View view;
    private LinearLayoutManager mgr;
    private ListenBookRecycleAdapter mAdapter;
    private int page = 1;
    private boolean isLastPage = false;
    // A request is on its way: scrolling to the end asks for no other page until it has answered.
    private boolean isLoading = false;
    private int lastVisibleItem = 0;


    /**
     * Built with the no-argument constructor, so messages are handled on the looper of the thread
     * that created the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is the list from listenBook.getMsg(); the cast is unchecked.
            List<ListenMsg> list = (List<ListenMsg>) msg.obj;
            switch (msg.what) {
                case 1:
                    // Runs for every first page, including the one after a refresh, so the layout
                    // manager is replaced each time.
                    initRecyclerView();
                    listenMsgList.addAll(list);
                    mAdapter = new ListenBookRecycleAdapter(view.getContext(), listenMsgList);
                    mRecycleView.setAdapter(mAdapter);
                    // Must come after mAdapter is set, because initClickEvent registers its
                    // listener on mAdapter.
                    initClickEvent();
                    break;
                case 2:
                    // The adapter holds listenMsgList itself, so addList grows it too and click
                    // positions line up.
                    mAdapter.addList(list);
                    mAdapter.notifyDataSetChanged();
                    break;

            }
        }
    };


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept because the request callbacks and toasts later take their Context from this view.
        this.view = view;
        initView();
        // initView must run first: it creates listenMsgList, whose size the response handler
        // checks to choose between what 1 and what 2.
        initNetWork(resultUrl());
    }

    private void initView() {
        listenMsgList = new ArrayList<>();
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void initNetWork(String url) {
        // Set before the request is queued, so the scroll listener asks for nothing more while
        // this one is open.
        isLoading = true;
        StringRequest strRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    Message msg = Message.obtain();
                    ListenBook listenBook = new Gson().fromJson(s, new TypeToken<ListenBook>() {
                    }.getType());
                    // Any other code is shown as a network error.
                    if (listenBook.getCode() == 1) {
                        msg.obj = listenBook.getMsg();
                        // An empty list means no page is shown yet, for example at start or right
                        // after onRefresh cleared it.
                        if (listenMsgList.size() == 0) {
                            msg.what = 1;
                        } else {
                            msg.what = 2;
                        }
                        handler.sendMessage(msg);
                    } else {
                        // The toast is all that happens here; no message goes to the handler and
                        // the list stays as it was.
                        Toast.makeText(view.getContext(), R.string.network_error_to_again, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // When the body is not a book list it is read as a CaptchaInfo; code 5001
                    // marks the end of the pages and any other code counts as an error, but both
                    // set isLastPage, which stops further paging until a refresh.
                    try {
                        CaptchaInfo captchaInfo = new Gson().fromJson(s, new TypeToken<CaptchaInfo>() {
                        }.getType());
                        if (captchaInfo.getCode() == 5001) {
                            Toast.makeText(view.getContext(), R.string.last_one, Toast.LENGTH_SHORT).show();
                            isLastPage = true;
                        } else {
                            Toast.makeText(view.getContext(), R.string.network_error_to_again, Toast.LENGTH_SHORT).show();
                            isLastPage = true;
                        }
                    } catch (Exception ee) {
                        e.printStackTrace();
                        Toast.makeText(view.getContext(), R.string.network_error_to_again, Toast.LENGTH_SHORT).show();
                    }

                }
                // Runs after every outcome of the parsing above, so the spinner stops and paging
                // is allowed again.
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The page that failed is asked for again at the next scroll to the end.
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                // Page 1 is never lowered. For example a failed page 3 sets page back to 2, and
                // the next scroll to the end adds one and asks for 3 again.
                if (page > 1) page = page - 1;
                Toast.makeText(view.getContext(), R.string.network_error_to_again, Toast.LENGTH_SHORT).show();
            }
        });
        ContentApplication.getInstance();
        ContentApplication.mQueue.add(strRequest);

    }

    private void initRecyclerView() {
        // Posted so that the spinner change runs on the view's message queue after the current
        // work.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        // GridLayoutManager extends LinearLayoutManager, so it fits mgr and still offers
        // findLastVisibleItemPosition for the scroll listener.
        mgr = new GridLayoutManager(view.getContext(), 2);
        mgr.setOrientation(LinearLayoutManager.VERTICAL);
        mRecycleView.setLayoutManager(mgr);
        mRecycleView.setItemAnimator(new DefaultItemAnimator());
        mRecycleView.setHasFixedSize(true);
    }

    public void initClickEvent() {
        mAdapter.setmListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                Intent intent = new Intent(getActivity(), ListenInfoActivity.class);
                // The position indexes listenMsgList, the same list the adapter shows.
                intent.putExtra(ListenInfoActivity.BOOKINFO, listenMsgList.get(postion));
                startActivity(intent);
            }
        });


        // 刷新后会再次调用，先移除旧的监听以免重复加载分页
        mRecycleView.clearOnScrollListeners();
        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling has stopped, the last row is visible and no
                // request is open. For example with 20 items, lastVisibleItem 19 gives 19 + 1 ==
                // 20.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mAdapter.getItemCount() && !isLoading) {
                    if (!isLastPage) {
                        // page is raised before resultUrl reads it, so the request asks for the
                        // next page.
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
                // Updated on every scroll step and read when the scroll stops.
                lastVisibleItem = mgr.findLastVisibleItemPosition();
            }
        });
    }

    private String resultUrl() {
        // For page 1 the query is "?type=children&page=1"; the type is fixed.
        return NetWorkUrl.GET_LISTEN_BOOKS + "?type=children&page=" + page;
    }

    /**
     * Stores the title under the key "title" in the arguments; this class does not read it back.
     */
    public static Fragment newInstance(String title) {
        ListenFragment listenFragment = new ListenFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title",title);
        listenFragment.setArguments(bundle);
        return listenFragment;
    }


    @Override
    public void onRefresh() {


        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the spinner shows while the first page is fetched again.
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        // Reset order matters: isLastPage is cleared so paging resumes, and the list is emptied so the
        // reply is handled as a first page (what 1).
        page = 1;
        isLastPage = false;
        listenMsgList.clear();
        // The emptied list's rows go too, so a tap finds no row whose book is no longer there.
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
        // page is 1 again here, so the first page is requested.
        initNetWork(resultUrl());
    }


}
