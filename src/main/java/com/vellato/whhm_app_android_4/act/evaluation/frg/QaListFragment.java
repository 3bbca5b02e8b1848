/*
 * Shows a swipe-to-refresh list of questionnaires fetched over the network for one type value
 * passed in its arguments. onViewCreated reads the arguments and the stored user, builds the
 * request URL and queues a Volley GET. The reply is parsed with Gson and handed to a Handler as a
 * message. The message's what code decides between building the list when it is empty and
 * appending to the existing adapter. Pulling to refresh clears the list and repeats the same
 * request, and tapping a row opens QuestionInfoActivity with that row's bean.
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
import com.vellato.whhm_app_android_4.act.evaluation.QuestionInfoActivity;
import com.vellato.whhm_app_android_4.act.reading.imp.MyItemClickListener;
import com.vellato.whhm_app_android_4.adapter.QuestionListAdapter;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.base.BaseFragment;
import com.vellato.whhm_app_android_4.bean.CaptchaInfo;
import com.vellato.whhm_app_android_4.bean.QA.QuestionBean;
import com.vellato.whhm_app_android_4.bean.QA.QuestionsCode;
import com.vellato.whhm_app_android_4.bean.UserInfo;
import com.vellato.whhm_app_android_4.liteorm.LiteOrmManager;
import com.vellato.whhm_app_android_4.ration.NetWorkUrl;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.books_samll_tab_frg)
public class QaListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Argument keys: TITLE holds the type string and STATUS holds the title resource id, as
     * newInstance and initValue pair them.
     */
    private static final String SECTION = "SECTION";
    private static final String TITLE = "TITLE";
    private static final String STATUS = "STATUS";

    @ViewInject(R.id.swipe_refresh_widget)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecyclerView;

    /**
     * Root view from onViewCreated; its context backs the toasts, the layout manager and the
     * adapter.
     */
    private View view;
    private LinearLayoutManager mgr;
    private QuestionListAdapter mAdapter;
    private String suffix="&page=";
    private int page=1;
    private String section;
    private String type;
    private int lastVisibleItem=0;
    private boolean isLastPage=false;
    /**
     * Backing list shared with the adapter; handleMessage appends to it and onRefresh clears it.
     */
    private List<QuestionBean> questionBeanList;

    /**
     * True only when the local database holds at least one UserInfo; checkUrl then adds that
     * user's phone and token to the URL.
     */
    private boolean isLogin=false;
    private UserInfo userinfo;
    private int titleRes;

    private LiteOrm liteOrm;
    private RequestQueue mQueue;


    /**
     * Builds the fragment with its arguments; initValue reads them through getArguments, so a
     * fragment created another way has no bundle to read.
     */
    public static QaListFragment newInstance(String section,String type,int titleRes){
        QaListFragment sf=new QaListFragment();
        Bundle args = new Bundle();
        args.putString(SECTION, section);
        args.putString(TITLE, type);
        args.putInt(STATUS,titleRes);
        sf.setArguments(args);
        return sf;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view=view;
        // initValue must run first, because checkUrl reads isLogin and userinfo, and the response
        // callbacks use the list and view it sets.
        initValue();
        initNetWork(checkUrl());
    }

    private void initValue(){
        questionBeanList=new ArrayList<>();
        liteOrm= ContentApplication.getInstance().liteOrm;
        mQueue= ContentApplication.getInstance().mQueue;
        Bundle bundle=getArguments();
        section=bundle.getString(SECTION);
        type=bundle.getString(TITLE);
        titleRes=bundle.getInt(STATUS,0);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // Only the first stored user is used; an empty table leaves isLogin false and userinfo
        // null.
        List<UserInfo> userinfoList= LiteOrmManager.getAll(liteOrm,UserInfo.class);
        if (userinfoList.size()>0){
            isLogin=userinfoList.size()>0;
            userinfo=userinfoList.get(0);
        }
    }

    private void initNetWork(String url){
        StringRequest strRequest=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // A reply that does not parse as a QuestionsCode throws and falls to the
                    // catch, which reparses it as a CaptchaInfo to read its code.
                    QuestionsCode questionsCode= new Gson().fromJson(s,new TypeToken<QuestionsCode>(){}.getType());
                    // Only code 1 posts a message, and msg.obj carries the question list from
                    // getMsg.
                    if (questionsCode.getCode()==1){
                        Message msg=Message.obtain();
                        msg.obj=questionsCode.getMsg();
                        // The empty-list check picks the first-page path: for example, after
                        // onRefresh clears the list, the next reply sends what=1 and builds a new
                        // adapter.
                        if (questionBeanList.size()==0){
                            msg.what=1;
                        }else{
                            msg.what=2;
                        }
                        handler.sendMessage(msg);
                    }
                }catch(Exception e){
                    mSwipeRefreshLayout.setRefreshing(false);
                    try {
                        CaptchaInfo captchaInfo = new Gson()
                                .fromJson(s, new TypeToken<CaptchaInfo>() {
                                }.getType());
                        // Code 2001 shows the "last one" message; both branches set isLastPage, which
                        // onRefresh resets to false.
                        if (captchaInfo.getCode() == 2001) {
                            Toast.makeText(view.getContext(), R.string.last_one, Toast.LENGTH_SHORT).show();
                            isLastPage = true;
                        }else {
                            Toast.makeText(view.getContext(), R.string.network_error_to_again, Toast.LENGTH_SHORT).show();
                            isLastPage = true;
                        }
                    }catch (Exception e1){
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            // A failed request leaves the list unchanged; it stops the refresh spinner and says so.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(view.getContext(), R.string.network_error_to_again, Toast.LENGTH_SHORT).show();
            }
        });
        mQueue.add(strRequest);
    }
    /**
     * Created with no Looper argument, the Handler binds to the thread that builds the fragment,
     * and handleMessage runs its list and view updates there.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Unchecked cast; msg.obj must be the List<QuestionBean> set in onResponse.
            List<QuestionBean> list= (List<QuestionBean>) msg.obj;
            switch (msg.what){
                case 1:
                    // what=1 sets the layout manager, fills the list and attaches a new adapter
                    // over it. Only then is the click listener added, since it needs mAdapter to
                    // exist.
                    initView();
                    questionBeanList.addAll(list);
                    mAdapter=new QuestionListAdapter(view.getContext(),questionBeanList,type,false);
                    mRecyclerView.setAdapter(mAdapter);
                    initClickEvent();
                    break;
                case 2:
                    // what=2 appends to the same list the current adapter wraps, so
                    // notifyDataSetChanged is enough to show the new rows.
                    questionBeanList.addAll(list);
                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };


    private void initView(){
        // The refresh spinner is stopped here on the first page, or by a reply that is no page or
        // a failed request.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        // A new vertical LinearLayoutManager is set on each first-page reply.
        mgr=new LinearLayoutManager(view.getContext());
        mgr.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mgr);
    }
    private void initClickEvent(){
        mAdapter.setmListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The intent is built at click time, so it reads the current type, titleRes and
                // list entry.
                Intent intent=new Intent(getActivity(), QuestionInfoActivity.class);
                intent.putExtra(QuestionInfoActivity.STATUES,type);
                // position indexes questionBeanList, which must stay in step with the adapter.
                intent.putExtra(QuestionInfoActivity.MSGBEAN,questionBeanList.get(position));
                // The STATUES key carries type and the TITLE key carries titleRes; the receiving
                // activity reads them by these keys.
                intent.putExtra(QuestionInfoActivity.TITLE,titleRes);
                startActivity(intent);
            }
        });
    }
    /**
     * Returns the GET URL. With a stored user, phone and token sit between the section and page
     * parameters; otherwise only section and page follow the base address.
     */
    private String checkUrl(){
        String strUrl;
        if(isLogin){
            // type, not section, is sent as the section parameter, unencoded; page gives the
            // page, e.g. "&page=1".
            strUrl= NetWorkUrl.GET_ALL_HUODONG+"/questionnaires?section="+type+"&phone="+userinfo.getUserPhone()+"&token="+userinfo.getUserToken()+suffix+page;
        }else {
            strUrl= NetWorkUrl.GET_ALL_HUODONG+"/questionnaires?section="+type+suffix+page;
        }
        return strUrl;
    }


    @Override
    public void onRefresh() {
        // post queues the spinner change on the view's thread. The first-page handler and the
        // error paths switch it off again.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        // Reset to page 1 and clear the list so the response is handled as a first page (what=1)
        // and rebuilds the adapter; the shown adapter is told at once, so no row of the old list stays.
        page=1;
        isLastPage=false;
        questionBeanList.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        initNetWork(checkUrl());
    }
}
