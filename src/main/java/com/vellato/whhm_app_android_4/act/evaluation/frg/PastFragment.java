/*
 * Shows past events as a paged list with pull-to-refresh and loads more when scrolling stops at
 * the bottom; tapping an item opens the event detail screen. Each request is a GET built by
 * checkUrl from the type argument and the current page. A reply with code 1 is handed to the
 * handler, which either builds the adapter and listeners (when the list is empty) or appends to
 * the list. A reply that is not such a page is read as a status reply and ends paging. The page,
 * isLastPage and isLoading fields are shared by the scroll listener, the reply callbacks and
 * onRefresh.
 */
package com.vellato.whhm_app_android_4.act.evaluation.frg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.litesuits.orm.LiteOrm;
import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.act.cultural.EventsInfoActivity;
import com.vellato.whhm_app_android_4.act.reading.imp.MyItemClickListener;
import com.vellato.whhm_app_android_4.adapter.EventListAdapter;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.base.BaseFragment;
import com.vellato.whhm_app_android_4.bean.CaptchaInfo;
import com.vellato.whhm_app_android_4.bean.EventsStyle.EventsStyle;
import com.vellato.whhm_app_android_4.bean.EventsStyle.MsgInfo;
import com.vellato.whhm_app_android_4.ration.NetWorkUrl;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Paged list of past events. It works like CanJoinFragment but never sends login details, and a
 * refresh does not wait for a request in flight.
 */
@ContentView(R.layout.books_samll_tab_frg)
public class PastFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * These keys must match between newInstance, which writes the arguments, and initValue, which
     * reads them back.
     */
    private static final String TITLE = "TITLE";//类型
    private static final String SECTION = "SECTION";//版块
    private static final String STATUS = "STATUS";//状态码

    /**
     * Read from the TITLE argument; it goes into the request URL and, with section and titleRes,
     * into the detail intent.
     */
    private String type;
    private String section;
    private int titleRes;

    /**
     * Kept from onViewCreated so the reply callbacks and handler have a Context for toasts and the
     * adapter.
     */
    private View view;

    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerView;

    @ViewInject(R.id.swipe_refresh_widget)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Created only in initView, so onScrolled relies on a case-1 reply having arrived before the
     * scroll listener exists.
     */
    private LinearLayoutManager mgr;

    /**
     * Stays null until the first page arrives; onRefresh checks for that before notifying it.
     */
    private EventListAdapter mAdapter;
    /**数据源*/
    private List<MsgInfo> msgInfoList;
    /**
     * Set to true once the last page has been reached. That happens when a reply is not an event
     * page but reads as a status reply (code 2001 or any other code). Only onRefresh resets it.
     */
    private boolean isLastPage  = false;
    private String suffix="&page=";
    /**
     * Starts at 1, goes up by one for each load-more request, goes back down on a network error
     * and returns to 1 on refresh.
     */
    private int page = 1;
    /**
     * Updated on every scroll, so the idle check sees the position from the last movement.
     */
    private int lastVisibleItem = 0;
    private boolean isLoading = false;//网络请求是否在进行中,到底部时不再重复请求

    /**数据库与网络请求对象*/
    private LiteOrm liteOrm;
    private RequestQueue mQueue;

    /**
     * Stores the three values as arguments, which the fragment system keeps and restores with the
     * fragment.
     */
    public static PastFragment newInstance(String section,String
                                                  type,int titleRes){
        PastFragment fragment = new PastFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SECTION,section);
        bundle.putString(TITLE,type);
        bundle.putInt(STATUS,titleRes);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;

        initValue();
        // The first request is made here, after initValue, because checkUrl needs type from the
        // arguments.
        initNetWork(checkUrl());
    }

    private void initValue() {
        msgInfoList = new ArrayList<>();
        liteOrm = ContentApplication.getInstance().liteOrm;
        mQueue = ContentApplication.getInstance().mQueue;

        // Needs arguments set through newInstance; without them getArguments returns null and the
        // reads below throw.
        Bundle bundle = getArguments();
        type = bundle.getString(TITLE);
        section =bundle.getString(SECTION);
        titleRes = bundle.getInt(STATUS,0);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    /**
     * Sets isLoading before queueing so a scroll stop in the meantime does not start a second
     * request for the same page.
     */
    private void initNetWork(String url) {
        isLoading = true;
        StringRequest strRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Cleared as soon as any reply arrives, before parsing, so the guard
                        // covers only the network wait and not the handler step.
                        isLoading = false;
                        try {
                            EventsStyle eventsStyle =new Gson().fromJson(s,
                                    new TypeToken<EventsStyle>(){}.getType());
                            // A parsed reply whose code is not 1 is ignored; it shows no toast and
                            // does not stop the spinner.
                            if(eventsStyle.getCode() == 1){
                                Message msg = Message.obtain();
                                msg.obj = eventsStyle.getMsg();
                                // An empty list means first load or a refresh that cleared it, so
                                // case 1 rebuilds the adapter; otherwise case 2 appends.
                                if(msgInfoList.size()==0){
                                    msg.what=1;
                                }else {
                                    msg.what=2;
                                }
                                // The list goes through the handler, so handleMessage runs on the
                                // handler's thread after onResponse returns.
                                handler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            // The body is read again as a CaptchaInfo. Both outcomes set isLastPage, so
                            // no further pages are requested until a refresh.
                            try {
                                CaptchaInfo captchaInfo = new Gson().fromJson(s,
                                        new TypeToken<CaptchaInfo>() {
                                        }.getType());
                                // Code 2001 gets the last-page message; any other code gets the
                                // network error message.
                                if (captchaInfo.getCode() == 2001) {
                                    Toast.makeText(view.getContext(), R.string.last_one,Toast.LENGTH_SHORT).show();
                                    isLastPage = true;//表示最后一页
                                } else {
                                    Toast.makeText(view.getContext(), R.string.network_error_to_again,Toast.LENGTH_SHORT).show();
                                    isLastPage = true;
                                }
                            } catch (Exception e1) {
                                // Reached when the body reads as neither type; isLastPage is left
                                // unchanged, so the bottom of the list can try again.
                                e.printStackTrace();
                                mSwipeRefreshLayout.setRefreshing(false);
                                Toast.makeText(view.getContext(), R.string.network_error_to_again,Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                }, new Response.ErrorListener() {

            // A network error stops the refresh spinner, steps a load-more page back and says so.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
                // A failed load-more steps back so the next bottom stop asks for the same page;
                // for example, page 3 failing goes back to 2, and the next stop raises it to 3
                // again. Page 1 stays 1.
                if (page > 1) {
                    page--;
                }
                Toast.makeText(view.getContext(), R.string.network_error_to_again,Toast.LENGTH_SHORT).show();
            }
        });
        mQueue.add(strRequest);
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            List<MsgInfo> list = (List<MsgInfo>) msg.obj;

            // Unlike CanJoinFragment, this handler never sets isLastPage from the page size. Paging
            // continues until a reply that reads as a status reply instead of a page.
            switch (msg.what){
                case 1://刚开始进入Fragment
                    // Sets the layout manager and queues the spinner stop before the adapter is
                    // attached.
                    initView();
                    msgInfoList.addAll(list);
                    // The adapter is always given false for the login flag, matching the URL,
                    // which carries no user details.
                    mAdapter = new EventListAdapter(view.getContext(), msgInfoList,type,false);
                    mRecyclerView.setAdapter(mAdapter);
                    /** 开启Item 点击事件*/
                    initClickEvent();
                    break;
                case 2://表明加载更多数据
                    msgInfoList.addAll(list);
                    // Rebinds the same adapter instance, then notifies it of the appended items.
                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * 开启点击事件
     */
    private void initClickEvent() {
        // 滚动监听
        mRecyclerView.clearOnScrollListeners();
        // Listeners are cleared first because each case-1 reply, including one after every
        // refresh, calls initClickEvent again.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // For example, with 10 items this fires when scrolling stops while item 9 is
                // visible. Such a stop requests the next page unless one is already in flight.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == mAdapter.getItemCount() && !isLoading) {
                    // Once isLastPage is set, bottom stops do nothing, with no toast, until
                    // onRefresh clears it.
                    if (!isLastPage) {
                        page += 1;
                        initNetWork(checkUrl());
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reads the layout manager set in initView, the same one attached to this
                // RecyclerView.
                lastVisibleItem = mgr.findLastVisibleItemPosition();
            }
        });

        mAdapter.setmListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent toMsgInfoIntent = new Intent(getActivity(), EventsInfoActivity.class);
                toMsgInfoIntent.putExtra(EventsInfoActivity.STATUES, type);
                toMsgInfoIntent.putExtra(EventsInfoActivity.SECTION, section);
                // The position indexes msgInfoList directly, since the adapter was built on that
                // same list.
                toMsgInfoIntent.putExtra(EventsInfoActivity.MSGBEAN, msgInfoList.get(position));
                toMsgInfoIntent.putExtra(EventsInfoActivity.TITLE, titleRes);
                startActivity(toMsgInfoIntent);
            }
        });
    }

    /**
     * The spinner stop is posted, so it runs after the current layout pass and not inside the
     * handler call.
     */
    private void initView() {
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        mgr = new LinearLayoutManager(view.getContext());
        mgr.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mgr);
    }

    /**
     * The section is always "past", then the type, and the page number comes last. For
     * example, type "a" and page 2 give "?section=past&type=a&page=2".
     */
    private String checkUrl(){
        return NetWorkUrl.GET_ALL_HUODONG +
                "?section=past" + "&type="+
                type+suffix+page;
    }

    /**
     * Resets paging and starts page 1 even if a request is already in flight.
     */
    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });

        page = 1;//默认为1
        isLastPage = false;//重新标记为不为末页
        // Clearing makes the next code-1 reply take case 1, which creates a new adapter and new
        // listeners.
        msgInfoList.clear();//清空原有数据源的
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        initNetWork(checkUrl());//初始化网络请求
    }
}
