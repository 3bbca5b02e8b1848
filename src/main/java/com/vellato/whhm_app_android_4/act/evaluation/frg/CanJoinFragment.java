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
import com.vellato.whhm_app_android_4.bean.UserInfo;
import com.vellato.whhm_app_android_4.liteorm.LiteOrmManager;
import com.vellato.whhm_app_android_4.ration.NetWorkUrl;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Paged list of joinable events in the exchange section. It loads a first page on view creation
 * and adds more pages when the list is scrolled to the bottom.
 */
@ContentView(R.layout.books_samll_tab_frg)
public class CanJoinFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener {
	private static final String SECTION="SECTION";//版块
	private static final String TITLE="TITLE";//类型
	private static final String STATUS="STATUS";//状态码

	private String section;
	private String type;
	private int titleRes;

	/**
	 * This is true only when the local store holds at least one UserInfo row. It decides whether
	 * the phone and token are sent in the URL.
	 */
	private boolean isLogin=false;


	private UserInfo userinfo;//用户信息对象,用于判断登陆状况

	private View view;

	@ViewInject(R.id.recyclerView)
	private RecyclerView mRecyclerView;
	@ViewInject(R.id.swipe_refresh_widget)
	private SwipeRefreshLayout mSwipeRefreshLayout;

	private LinearLayoutManager mgr;
	private int lastVisibleItem = 0;

	private EventListAdapter mAdapter;
	/**数据源*/
	private List<MsgInfo> msgInfoList;
	/**
	 * Set to true once the last page has been reached. While it is true, scrolling to the bottom
	 * does not request another page. Only onRefresh resets it.
	 */
	private boolean isLastPage  = false;
	private String suffix="&page=";
	/**
	 * The page number sent in the "&page=" parameter. It starts at 1 and is incremented before
	 * each load-more request.
	 */
	private int page = 1;


	private LiteOrm liteOrm;
	private RequestQueue mQueue;

	/**
	 * Set while a request is in flight so that neither onRefresh nor the bottom of the list starts
	 * a second one. It is cleared by the handler after a successful page, by any other reply and
	 * by the error listener.
	 */
	private Boolean isLoading = false;//网络请求是否在进行中,做过度滑动的辅助对象.

	public static CanJoinFragment newInstance(String section,String type,
											 int titleRes){
		CanJoinFragment fragment = new CanJoinFragment();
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
	}

	private void initValue() {
		msgInfoList = new ArrayList<>();
		liteOrm = ContentApplication.getInstance().liteOrm;
		mQueue = ContentApplication.getInstance().mQueue;

		Bundle bundle = getArguments();
		section = bundle.getString(SECTION);
		type = bundle.getString(TITLE);
		titleRes = bundle.getInt(STATUS,0);

		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		// The first stored UserInfo row is used as the logged-in user. If the store is empty,
		// userinfo stays null and isLogin stays false.
		List<UserInfo> userinfoList = LiteOrmManager.getAll(liteOrm,UserInfo.class);
		if(userinfoList.size()>0){
			isLogin = userinfoList.size()>0;
			userinfo = userinfoList.get(0);
		}

		page = 1;//默认为1
		// This runs before any adapter exists. The first successful response builds the adapter
		// through handler case 1.
		initNetWork(checkUrl());//初始化网络请求
	}

	private void initNetWork(String url) {
		isLoading = true;//标识请求正式开始

		StringRequest strRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						try {
							EventsStyle eventsStyle =new Gson().fromJson(s,
									new TypeToken<EventsStyle>(){}.getType());

							// Only code 1 is treated as data. Any other code that parses as
							// EventsStyle is dropped silently; it only ends the request.
							if(eventsStyle.getCode() == 1){
								Message msg = Message.obtain();
								msg.obj = eventsStyle.getMsg();
								// An empty list means this is the first page or a refresh, so the
								// handler rebuilds the adapter. Otherwise the page is appended.
								if(msgInfoList.size()==0){
									msg.what=1;
								}else {
									msg.what=2;
								}
								handler.sendMessage(msg);
							} else {
								isLoading = false;
							}
						} catch (Exception e) {
							isLoading = false;//请求结束,允许重新下拉刷新
							// If the body does not parse as an event list, it is read again as a
							// CaptchaInfo. Both branches stop further paging. Code 2001 is shown
							// as "last one", and any other code is shown as a network error.
							try {
								CaptchaInfo captchaInfo = new Gson().fromJson(s,
										new TypeToken<CaptchaInfo>() {
										}.getType());
								if (captchaInfo.getCode() == 2001) {
										Toast.makeText(view.getContext(), R.string.last_one,Toast.LENGTH_SHORT).show();
									isLastPage = true;//表示最后一页
								} else {
									Toast.makeText(view.getContext(), R.string.network_error_to_again,Toast.LENGTH_SHORT).show();
									isLastPage = true;
								}
							} catch (Exception e1) {
								e.printStackTrace();
								mSwipeRefreshLayout.setRefreshing(false);
								Toast.makeText(view.getContext(), R.string.network_error_to_again,Toast.LENGTH_SHORT).show();
							}
						}
					}

				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				mSwipeRefreshLayout.setRefreshing(false);
				isLoading = false;//请求失败,允许重新下拉刷新
				if (page > 1) {
					page--;//加载更多失败,页码退回
				}
				Toast.makeText(view.getContext(), R.string.network_error_to_again,Toast.LENGTH_SHORT).show();
			}
		});
        mQueue.add(strRequest);
	}

	/***
	 * 处理网络请求.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			List<MsgInfo> list = (List<MsgInfo>) msg.obj;
			// The server pages in tens, so a page with fewer than 10 items must be the last one.
			// For example, 7 items sets isLastPage. A page of exactly 10 leaves it false, and the next
			// request then goes through the 2001 path.
			if(list.size()<10){
				isLastPage = true;//说明为最后一页
			}

			switch (msg.what){
				// This case creates a new adapter and sets the scroll and click listeners. Because
				// onRefresh clears the list, every refresh comes here again and replaces the
				// scroll listener.
				case 1://刚开始进入Fragment
					initView();
					msgInfoList.addAll(list);
					mAdapter = new EventListAdapter(view.getContext(),
							msgInfoList, type,isLogin);
					mRecyclerView.setAdapter(mAdapter);
					/** 开启Item 点击事件*/
					initClickEvent();
					break;
				case 2://表明加载更多数据
					msgInfoList.addAll(list);
					mAdapter.notifyDataSetChanged();
					break;
			}
			isLoading = false;//一次性请求结束,置为false
		}
	};
	/**
	 * 开启点击事件
	 */
	private void initClickEvent() {
		// 滚动监听
		mRecyclerView.clearOnScrollListeners();
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
											 int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				// A fetch is triggered only when scrolling stops with the final item visible and no
				// request is in flight. For example, with 20 items, lastVisibleItem must be 19.
				if (newState == RecyclerView.SCROLL_STATE_IDLE
						&& lastVisibleItem + 1 == mAdapter.getItemCount() && !isLoading) {
					if (!isLastPage) {
						page += 1;
						initNetWork(checkUrl());
					}else{
						Toast.makeText(view.getContext(), R.string.last_one,Toast.LENGTH_SHORT).show();

					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// mgr is set in initView. That always runs in case 1 before this listener is
				// added, so mgr is not null here.
				lastVisibleItem = mgr.findLastVisibleItemPosition();
			}
		});

		mAdapter.setmListener(new MyItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				Intent toMsgInfoIntent = new Intent(getActivity(), EventsInfoActivity.class);
				toMsgInfoIntent.putExtra(EventsInfoActivity.STATUES, type);
				toMsgInfoIntent.putExtra(EventsInfoActivity.SECTION, section);
				// The position indexes msgInfoList directly, so the adapter must keep the same
				// list instance and order.
				toMsgInfoIntent.putExtra(EventsInfoActivity.MSGBEAN, msgInfoList.get(position));
				toMsgInfoIntent.putExtra(EventsInfoActivity.TITLE, titleRes);
				startActivity(toMsgInfoIntent);
			}
		});
	}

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
	 * The section is fixed to "exchange" and does not use the section argument. The page number is
	 * always appended last.
	 */
	private String checkUrl(){
		String strUrl;
		if(isLogin){
			strUrl=NetWorkUrl.GET_ALL_HUODONG +
					"?section=exchange" +
					"&type="+type+
					"&phone="+userinfo.getUserPhone()+
					"&token="+userinfo.getUserToken()+
					suffix+page;
		}else{
			strUrl = NetWorkUrl.GET_ALL_HUODONG +
					"?section=exchange&type="+type
					+suffix+page;
		}
		return strUrl;
	}

	@Override
	public void onRefresh() {
		mSwipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mSwipeRefreshLayout.setRefreshing(true);
			}
		});
		// A swipe during an active request does nothing except show the spinner. The spinner is
		// only hidden again by initView on the next case-1 response or by a failed request.
		if(!isLoading){//防止网络加载没有结束,加载虚拟网络.
			page = 1;//默认为1
			isLastPage = false;//重新标记为不为末页
			msgInfoList.clear();//清空原有数据源的
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			initNetWork(checkUrl());//初始化网络请求
		}
	}
}
