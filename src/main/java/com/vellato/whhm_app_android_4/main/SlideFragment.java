/*
 * Home-screen banner carousel. When its view is created, it first shows the slides cached in the
 * local database. It then fetches the slide list over HTTP, and if the reply holds at least one
 * slide, it replaces the cache and rebuilds the carousel. The adList field is shared between
 * loading and the tap handler: a tap at position n opens the screen that checkClass picks for the
 * n-th entry of adList. So adList must always be the list the carousel was last built from.
 */
package com.vellato.whhm_app_android_4.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jorge.circlelibrary.ImageCycleView;
import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.base.BaseFragment;
import com.vellato.whhm_app_android_4.bean.slide.SlideInfo;
import com.vellato.whhm_app_android_4.liteorm.LiteOrmManager;
import com.vellato.whhm_app_android_4.ration.NetWorkUrl;
import com.vellato.whhm_app_android_4.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.layout_slideadshow)
public class SlideFragment extends BaseFragment {
    /**
     * Intent extra keys. The opened screen receives the tapped slide's SlideInfo and its title
     * under these keys.
     */
    public static final String MSG = "MSG";
    public static final String TITLE = "TITLE";
    @ViewInject(value = R.id.cycleView)
    private ImageCycleView imageCycleView;//轮播图
    private List<SlideInfo> adList;//轮播图像集合
    private View view;
    private ContentApplication application;

    /**
     * The root view is kept because the carousel height and the click Intent need a Context after
     * this method returns. application must be set before getBannerAd, which reads its database
     * and request queue.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view=view;
        application = ContentApplication.getInstance();
        getBannerAd(NetWorkUrl.GET_ALL_SLIDE);
    }

    public void initCarouselView(ArrayList<String> imageDescList, ArrayList<String> urlList) {
        // Height is a third of CommonUtil.getScreenHeight, e.g. 1920 px gives 640 px, and the
        // width fills the parent. This method can run twice per load (cache, then network), and
        // each run resets the images and restarts cycling.
        LinearLayout.LayoutParams cParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.getScreenHeight(view.getContext())/3);
        imageCycleView.setLayoutParams(cParams);
        ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
            @Override
            public void onImageClick(int position, View imageView) throws ClassNotFoundException {
                // position indexes adList directly, which is why both loaders assign adList before
                // building the title and URL lists from it.
                SlideInfo slideInfo=adList.get(position);
                // checkClass throws ClassNotFoundException when the resolved name has no class,
                // and onImageClick passes it on.
                Intent intent=new Intent(view.getContext(),checkClass(slideInfo));
                intent.putExtra(MSG,slideInfo);
                intent.putExtra(TITLE,slideInfo.getTitle());
                startActivity(intent);
            }

            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                ImageLoader.getInstance().displayImage(imageURL, imageView, application.options);// 此处本人使用了ImageLoader对图片进行加装！
            }
        };
        imageCycleView.setImageResources(imageDescList, urlList, mAdCycleViewListener);
        imageCycleView.startImageCycle();
    }

    /**
     * Returns 0 for a null context instead of throwing. Otherwise it returns the display height in
     * pixels, read from the application context's metrics.
     */
    public static int getScreenHeight(Context context) {

        int heightPixels = 0;
        if (context == null) {
            return heightPixels;
        }
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        heightPixels = dm.heightPixels;
        return heightPixels;
    }

    public void getBannerAd(String url) {
        // Cached slides are shown before the network reply, so the banner is not blank while the
        // request runs. The size() call needs getAll to return a list rather than null.
        adList= LiteOrmManager.getAll(application.liteOrm,SlideInfo.class);
        if (adList.size() > 0) {
            ArrayList<String> imageDescList = new ArrayList<>();
            ArrayList<String> urlList=new ArrayList();
            for (SlideInfo slideInfo : adList) {
                imageDescList.add(slideInfo.getTitle());
                // Each img value is appended to a fixed host prefix with no separator, so img must
                // carry its own leading path.
                urlList.add("http://media.example"+slideInfo.getImg());
            }
            initCarouselView(imageDescList, urlList);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // A reply that Gson can't turn into a list throws here and is swallowed by the
                    // catch, leaving cache and carousel untouched. An empty body gives null, and
                    // the size() call then throws into the same catch.
                    List<SlideInfo> reply = new Gson().fromJson(s, new TypeToken<List<SlideInfo>>() {
                    }.getType());
                    // An empty reply keeps the old cache, the carousel and the list its taps index;
                    // only a non-empty list replaces them.
                    if (reply.size() > 0) {//判断集合是否为空
                        adList = reply;
                        // Old rows are deleted before the insert, so the table holds exactly the
                        // new list.
                        LiteOrmManager.deleteAll(application.liteOrm,SlideInfo.class);//删除旧数据
                        LiteOrmManager.insertAll(application.liteOrm,adList);//保存本地sqlite
                        ArrayList<String> imageDescList = new ArrayList<>();
                        ArrayList<String> urlList=new ArrayList();
                        for (SlideInfo slideInfo : adList) {
                            imageDescList.add(slideInfo.getTitle());
                            urlList.add("http://media.example"+slideInfo.getImg());
                        }
                        initCarouselView(imageDescList, urlList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        // Volley delivers onResponse on the main thread, so initCarouselView can touch views from
        // the callback.
        application.mQueue.add(stringRequest);
    }

    /**
     * Maps a slide's type string to the Activity class to open, and type must not be null. Exact
     * matches are checked first, then the string is split on ':'. For example, "a:b:qa" gives
     * QuestionInfoActivity and any other three-part string gives EventsInfoActivity. "read:video"
     * gives VideoInfoActivity and "read:x" gives ListenInfoActivity. One-part, four-part or
     * unmatched strings such as "read" or "x:y" fall back to MainActivity.
     */
    public static Class checkClass(SlideInfo slideInfo) throws ClassNotFoundException {

        String classname="com.vellato.whhm_app_android_4.main.MainActivity";
        String type=slideInfo.getType();
        if(type.equals("notice")){
            classname="com.vellato.whhm_app_android_4.act.notice.NoticeActivity";
        }else if(type.equals("wenti")){
            classname="com.vellato.whhm_app_android_4.act.facilities.FacilitiesListInfoActivity";
        }else if(type.equals("travel")){
            classname="com.vellato.whhm_app_android_4.act.tourism.TourismDetailActivity";
        }else {
            String[] types=type.split(":");
            if(types.length==3){
                if(types[2].equals("qa")){
                    classname="com.vellato.whhm_app_android_4.act.evaluation.QuestionInfoActivity";
                }else {
                    classname="com.vellato.whhm_app_android_4.act.cultural.EventsInfoActivity";
                }
            }else if(types.length==2){
                if(types[0].equals("shequfengcai")){
                    classname="com.vellato.whhm_app_android_4.act.cultural.CulturalInfoActivity";
                }else if(types[0].equals("read")){
                    if(types[1].equals("book")){
                        classname="com.vellato.whhm_app_android_4.act.reading.read.ShowBookInfoActivity";
                    }else if(types[1].equals("video")){
                        classname="com.vellato.whhm_app_android_4.act.reading.video.VideoInfoActivity";
                    }else {
                        classname="com.vellato.whhm_app_android_4.act.reading.listen.ListenInfoActivity";
                    }
                }
            }
        }
        // Class.forName resolves the name at runtime, so a renamed or moved activity fails here
        // with ClassNotFoundException rather than at compile time.
        return Class.forName(classname);
    }
}
