/*
 * Shows three recommendation grids: books, listen-books and videos. When the view is created, the
 * three list fields start empty and a Volley GET is sent to the recommend endpoint with
 * from=android. On success, Gson parses the body, the three lists are replaced, and setValueInfo
 * builds the layout managers and one RecommendAdapter per grid. Tapping an item opens a detail
 * activity for the entry at that position in the same list field. Tapping a "more" label opens a
 * listing activity with a category extra.
 */
package com.vellato.whhm_app_android_4.act.reading.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.act.reading.ScholarlyInfoActivity;
import com.vellato.whhm_app_android_4.act.reading.imp.MyItemClickListener;
import com.vellato.whhm_app_android_4.act.reading.listen.ListenInfoActivity;
import com.vellato.whhm_app_android_4.act.reading.read.ShowBookInfoActivity;
import com.vellato.whhm_app_android_4.act.reading.video.VideoInfoActivity;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.base.BaseFragment;
import com.vellato.whhm_app_android_4.bean.listen.ListenMsg;
import com.vellato.whhm_app_android_4.bean.read.MsgBookInfo;
import com.vellato.whhm_app_android_4.bean.recommend.MsgType;
import com.vellato.whhm_app_android_4.bean.recommend.RecommendInfo;
import com.vellato.whhm_app_android_4.bean.video.VideoInfo;
import com.vellato.whhm_app_android_4.ration.NetWorkUrl;
import com.vellato.whhm_app_android_4.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frg_scholarly_recommend)
public class RecommendFragment extends BaseFragment {
    @ViewInject(R.id.recommend_picbook_recycle_view)
    private RecyclerView picBookRecycler;
    @ViewInject(R.id.recommend_listenbook_recycle_view)
    private RecyclerView listenBookRecycler;
    @ViewInject(R.id.recommend_video_recycle_view)
    private RecyclerView videoRecycler;

    /**
     * These start empty and are replaced as a whole by the parsed response; the adapters and the
     * click listeners read these same fields.
     */
    private List<MsgBookInfo> msgBookInfoList;//图书内容
    private List<ListenMsg> listenMsgList;//听书内容
    private List<VideoInfo> videoInfoList;//视频内容
    /**
     * Kept so that callbacks running after onViewCreated have a context to use.
     */
    private View view;
    /**
     * One Intent field is shared by every click handler, and each handler overwrites it before
     * calling startActivity.
     */
    private Intent intent;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        // Runs before the request so the list fields are non-null until a response arrives.
        initValue();
        initNetWork(withFromParam(NetWorkUrl.GET_RECOMMEND_INFO));
    }

    private void initNetWork(String url) {
        // Volley runs these callbacks on the main thread, so onResponse can build views directly.
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // Any exception thrown while parsing or reading msg, including a null info or
                    // msgType, is caught and printed. In that case setValueInfo is not reached and
                    // the grids get no adapters.
                    RecommendInfo info = new Gson().fromJson(s, new TypeToken<RecommendInfo>() {
                    }.getType());
                    MsgType msgType = info.getMsg();
                    msgBookInfoList = msgType.getBooklist();
                    listenMsgList = msgType.getListenbooklist();
                    videoInfoList = msgType.getVideolist();
                    setValueInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Uses the context of the stored view, because this callback runs after
                // onViewCreated has returned.
                Toast.makeText(view.getContext(), R.string.network_error_to_again, Toast.LENGTH_SHORT).show();
            }
        });

        // The request goes onto the app-wide queue, which sends it asynchronously.
        ContentApplication.getInstance().mQueue.add(request);
    }

    private void initValue() {

        msgBookInfoList = new ArrayList<>();
        listenMsgList = new ArrayList<>();
        videoInfoList = new ArrayList<>();

    }

    /**
     * Runs only after data has arrived, so the adapters are built over the parsed lists. Each call
     * creates new layout managers and new adapters.
     */
    private void setValueInfo() {

        //图书
        RecyclerView.LayoutManager mgrDefaultPic = new GridLayoutManager(view.getContext(), 3);
        picBookRecycler.setLayoutManager(mgrDefaultPic);
        picBookRecycler.setItemAnimator(new DefaultItemAnimator());
        // Tells RecyclerView that the data does not change this view's size, so it skips a full
        // relayout when the data changes.
        picBookRecycler.setHasFixedSize(true);

        //听书
        RecyclerView.LayoutManager mgrDefaultListen = new GridLayoutManager(view.getContext(), 2);
        listenBookRecycler.setLayoutManager(mgrDefaultListen);
        listenBookRecycler.setItemAnimator(new DefaultItemAnimator());
        listenBookRecycler.setNestedScrollingEnabled(false);
        ViewGroup.LayoutParams mParams = listenBookRecycler.getLayoutParams();
        // The height is three rows, each the int-cast value returned for 152. For example, a
        // return of 304.5 is cast to 304, giving 912 px in total. With two columns, that fits six
        // items.
        mParams.height = ((int) CommonUtil.convertDpToPixel(getActivity(), 152)) * 3;
        mParams.width = CommonUtil.getScreenWidth(getActivity());
        listenBookRecycler.setLayoutParams(mParams);

        RecyclerView.LayoutManager mgrDefaultVideo = new GridLayoutManager(view.getContext(), 3);
        videoRecycler.setLayoutManager(mgrDefaultVideo);
        videoRecycler.setItemAnimator(new DefaultItemAnimator());
        videoRecycler.setNestedScrollingEnabled(false);

        // Each adapter gets only its own list and null for the other two, matching the kind passed
        // in.
        final RecommendAdapter mPicAdapter = new RecommendAdapter(view.getContext(), 1, msgBookInfoList, null, null);
        RecommendAdapter mListenAdapter = new RecommendAdapter(view.getContext(), 2, null, listenMsgList, null);
        RecommendAdapter mVideoAdapter = new RecommendAdapter(view.getContext(), 3, null, null, videoInfoList);

        //图书点击
        mPicAdapter.setmListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                intent = new Intent(view.getContext(), ShowBookInfoActivity.class);
                // The clicked position indexes msgBookInfoList, the same list this adapter
                // displays, so the tapped entry is the one put into the extra.
                intent.putExtra(ShowBookInfoActivity.BOOKINFO, msgBookInfoList.get(postion));
                startActivity(intent);
            }
        });

        //听书点击
        mListenAdapter.setmListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                intent = new Intent(view.getContext(), ListenInfoActivity.class);
                intent.putExtra(ListenInfoActivity.BOOKINFO, listenMsgList.get(postion));
                startActivity(intent);
            }
        });

        //视频点击
        mVideoAdapter.setmListener(new MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                intent = new Intent(view.getContext(), VideoInfoActivity.class);
                intent.putExtra(VideoInfoActivity.VIDEOINFO, videoInfoList.get(postion));
                startActivity(intent);
            }
        });

        // Adapters are attached only after their listeners are set, because each ViewHolder
        // captures the listener when it is created.
        picBookRecycler.setAdapter(mPicAdapter);
        listenBookRecycler.setAdapter(mListenAdapter);
        videoRecycler.setAdapter(mVideoAdapter);
    }

    /**
     * xUtils binds this method as the click handler for the given view id.
     */
    @Event(value = R.id.recommend_picbook_more_textview)
    private void picBookMore(View v) {
        intent = new Intent(v.getContext(), ScholarlyInfoActivity.class);
        // The TITLE extra tells the listing activity which category to show.
        intent.putExtra(ScholarlyInfoActivity.TITLE, ScholarlyInfoActivity.BOOK);
        startActivity(intent);

    }

    @Event(value = R.id.recommend_listenbook_more_textview)
    private void listenBookMore(View v) {
        intent = new Intent(v.getContext(), ScholarlyInfoActivity.class);
        intent.putExtra(ScholarlyInfoActivity.TITLE, ScholarlyInfoActivity.LISTEN);
        startActivity(intent);
    }

    @Event(value = R.id.recommend_video_more_textview)
    private void videoMore(View v) {
        intent = new Intent(v.getContext(), ScholarlyInfoActivity.class);
        intent.putExtra(ScholarlyInfoActivity.TITLE, ScholarlyInfoActivity.VIDEO);
        startActivity(intent);
    }

    /**
     * Returns a new fragment with no arguments set.
     */
    public static Fragment newInstance(String scholarlyID) {

        return new RecommendFragment();
    }

    //拼接Url
    private String withFromParam(String baseUrl) {

        // Appends the only query parameter, so baseUrl must not already contain a query string.
        return baseUrl + "?from=" + "android";
    }
}
