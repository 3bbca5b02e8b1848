/*
 * Lists the books of one type from the server, page by page, in a three-column grid with
 * pull-to-refresh and loading more on scrolling to the end. onViewCreated reads the type argument
 * and sends the first request. Each answer is parsed and posted to the main-thread handler: when
 * the list is empty it builds the grid, adapter and listeners, otherwise it appends. The scroll
 * listener, request callbacks and onRefresh share page, isLoading and isLastPage, which decide
 * whether a request is sent and for which page. Tapping a book opens ShowBookInfoActivity with it.
 */
package com.vellato.whhm_app_android_4.act.reading.read;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.vellato.whhm_app_android_4.adapter.ReadBookRecycleAdapter;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.base.BaseFragment;
import com.vellato.whhm_app_android_4.bean.CaptchaInfo;
import com.vellato.whhm_app_android_4.bean.read.MsgBookInfo;
import com.vellato.whhm_app_android_4.bean.read.ReadBooks;
import com.vellato.whhm_app_android_4.ration.NetWorkUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 文化云 图书
 */
@ContentView(R.layout.books_samll_tab_frg)
public class BookSmallTabFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private String type;
    private LinearLayoutManager mgr;
    private ReadBookRecycleAdapter mAdapter;
    private List<MsgBookInfo> bookInfoList;
    /**
     * One-based page index. It moves forward on each scroll to the end, back when that page's
     * request fails, and a refresh sets it back to 1.
     */
    private int page = 1;
    /**
     * Set once the server stops returning pages or answers with an error code. While it is true,
     * scrolling to the end shows a toast and sends no request.
     */
    private boolean isLastPage = false;
    /**
     * A request is on its way: scrolling to the end asks for no other page until it has answered.
     */
    private boolean isLoading = false;
    private int lastVisibleItem;

    private View view;
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.swipe_refresh_widget)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The key is stored under "type", the name initValue reads back when the fragment's view is
     * created.
     */
    public static Fragment newInstance(String key) {
        BookSmallTabFragment bookSmallTabFragment = new BookSmallTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", key);
        bookSmallTabFragment.setArguments(bundle);
        return bookSmallTabFragment;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        // This must run first, because checkUrl reads type and the answer reads the size of
        // bookInfoList.
        initValue();

        initNetWork(checkUrl());
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

    }

    private void initNetWork(String url) {
        isLoading = true;
        StringRequest strRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // Only a well-formed book page parses here. Anything else throws, and the
                    // catch below reads the text again as a bare code.
                    ReadBooks books = new Gson().fromJson(s, new TypeToken<ReadBooks>() {
                    }.getType());
                    if (books.getCode() == 1) {
                        Message msg = Message.obtain();
                        msg.obj = books.getMsg();
                        // An empty list means the first page, or the first page after a refresh
                        // has cleared it, so case 1 builds the grid. A non-empty list means a
                        // later page, so case 2 only appends to it.
                        if (bookInfoList.size() == 0) {
                            msg.what = 1;
                        } else {
                            msg.what = 2;
                        }
                        handler.sendMessage(msg);
                    } else {
                        // A parsed page with a code other than 1 only shows a toast. It leaves
                        // isLastPage unchanged, so the next scroll to the end asks for the
                        // following page.
                        Toast.makeText(view.getContext(), R.string.network_error_to_again, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    try {
                        CaptchaInfo captchaInfo = new Gson().fromJson(s, new TypeToken<CaptchaInfo>() {
                        }.getType());
                        // Code 5001 means there are no more pages. Both branches set isLastPage, so one
                        // failed page stops all paging until a refresh.
                        if (captchaInfo.getCode() == 5001) {
                            Toast.makeText(view.getContext(), R.string.last_one, 100).show();
                            isLastPage = true;
                        } else {
                            Toast.makeText(view.getContext(), R.string.network_error_to_again, Toast.LENGTH_SHORT).show();
                            isLastPage = true;
                        }
                    } catch (Exception e1) {
                        e.printStackTrace();
                        Toast.makeText(view.getContext(), R.string.network_error_to_again, Toast.LENGTH_SHORT).show();
                    }
                }
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The page that failed is asked for again at the next scroll to the end.
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                if (page > 1) --page;
                Toast.makeText(view.getContext(), R.string.network_error_to_again, Toast.LENGTH_SHORT).show();
            }
        });
        ContentApplication.getInstance();
        // The request goes onto the shared Volley queue, which runs both listeners on the main
        // thread.
        ContentApplication.mQueue.add(strRequest);
    }

    private void initClickEvent() {
        // Case 1 runs again after every refresh, so old listeners are removed first. Without this,
        // each refresh would add one more listener and a single scroll would ask for several
        // pages.
        mRecyclerView.clearOnScrollListeners();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This fires once scrolling stops on the last row. With 30 rows, lastVisibleItem
                // 29 gives 29 + 1 == 30. mAdapter is set here, because this listener is added only
                // after the adapter exists.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mAdapter.getItemCount() && !isLoading) {
                    if (!isLastPage) {
                        // The page goes up before the URL is built, so checkUrl asks for the new
                        // page. The error listener undoes this step.
                        ++page;
                        initNetWork(checkUrl());
                    } else {
                        Toast.makeText(view.getContext(), R.string.last_one, 100).show();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The last visible position is saved on every scroll, so the idle check above can
                // compare it with the row count.
                lastVisibleItem = mgr.findLastVisibleItemPosition();
            }
        });

        mAdapter.setmListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View v, int postion) {
                Intent intent = new Intent(getActivity(), ShowBookInfoActivity.class);
                // The position indexes bookInfoList directly, the same list the adapter draws.
                intent.putExtra(ShowBookInfoActivity.BOOKINFO, bookInfoList.get(postion));
                startActivity(intent);
            }
        });

    }

    /**
     * 主线程更新布局
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj holds the book list from the parsed answer.
            List<MsgBookInfo> list = (List<MsgBookInfo>) msg.obj;
            switch (msg.what) {
                case 1:
                    // The layout manager has to be set before the adapter so the grid can lay out
                    // its rows.
                    initView();
                    bookInfoList.addAll(list);
                    mAdapter = new ReadBookRecycleAdapter(view.getContext(), bookInfoList);
                    mRecyclerView.setAdapter(mAdapter);
                    initClickEvent();
                    break;
                case 2:
                    // The adapter holds bookInfoList itself, so one addAll grows both and click
                    // positions line up.
                    bookInfoList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private void initView() {
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        // GridLayoutManager is a LinearLayoutManager, so it fits in mgr and
        // findLastVisibleItemPosition still works: three columns, scrolling vertically.
        mgr = new GridLayoutManager(view.getContext(), 3);
        mgr.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mgr);
    }

    private String checkUrl() {
        String key = type;
        try {
            // Encoding lets a type with spaces or non-ASCII text fit in the query. For example, "a
            // b" becomes "a+b", giving ...?type=a+b&page=2. If encoding fails, the raw type is
            // used.
            key = URLEncoder.encode(type, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return NetWorkUrl.GET_BOOKS_BY_TYPE_PAGE + "?type=" + key + "&page=" + page;
    }


    private void initValue() {
        bookInfoList = new ArrayList<>();
        // The type comes from the bundle that newInstance fills.
        type = this.getArguments().getString("type");
    }

    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        // The flags and page are reset before checkUrl runs, so page 1 is fetched. Because the
        // list is now empty, its answer takes case 1 and the grid is rebuilt.
        page = 1;
        isLastPage = false;
        bookInfoList.clear();
        // The emptied list's rows go too, so a tap finds no row whose book is no longer there.
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
        initNetWork(checkUrl());
    }
}
