/*
 * Shows one culture article. The article arrives either as a ready-made MsgBean extra or, when
 * that is absent, as a SlideInfo whose id is fetched with Volley and parsed into a MsgBean with
 * Gson. Both paths then run collectImageUrls before initView, so the screen width and the image
 * list are ready before any view is built. initView fills a header with title, date and source,
 * then appends one view per body entry. Each image opens ImagePagerActivity at its own index in
 * imageUrls.
 */
package com.vellato.whhm_app_android_4.act.cultural;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.act.showpic.ImagePagerActivity;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.base.BaseActivity;
import com.vellato.whhm_app_android_4.bean.communitystyle.BodyBean;
import com.vellato.whhm_app_android_4.bean.communitystyle.MsgBean;
import com.vellato.whhm_app_android_4.bean.slide.SlideInfo;
import com.vellato.whhm_app_android_4.ration.NetWorkUrl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**用于接收传递过来的值 讲值显示到页面
 */
@ContentView(R.layout.block_cultural_detail)
public class CulturalInfoActivity extends BaseActivity {

    @ViewInject(R.id.tv_top_left_title)
    private TextView txtTitle;//顶部标题
    private ImageLoader imageLoader;
    private MsgBean msgBean;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    @ViewInject(R.id.lin_main)
    private LinearLayout linearLayout;
    /**
     * Intent extra keys shared with the screens that start this one; the sender must put values
     * under the same names.
     */
    public static String MSGBEAN = "MSGBEAN";
    public static String MSG = "MSG";
    public static String TITLE = "TITLE";
    public static String ID = "ID";
    /**
     * Holds a string resource id, not text, and initView passes it to getString. A missing TITLE
     * extra leaves 0, which getString cannot resolve.
     */
    private int title;//临时 判断title存放
    private ArrayList<String> imageUrls;
    private int imageCount = 0;
    private String id;
    private int screenWidth;
    private SlideInfo slideInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initValue();
    }


    //通过传递的数据值来完成数据加载
    private void initValue() {
        imageLoader = ImageLoader.getInstance();
        imageUrls = new ArrayList<>();
        Intent intent = getIntent();
        title = intent.getIntExtra(TITLE, 0);
        msgBean = intent.getParcelableExtra(MSGBEAN);
        //根据传递过来的不同的Bean值，加载相应的页面
        if (msgBean != null) {
            // collectImageUrls must run first: initView uses screenWidth for image sizes and imageUrls for
            // the image viewer.
            collectImageUrls();
            initView();


        } else {

            slideInfo = intent.getParcelableExtra(MSG);
            // Uses the second colon-separated part of the slide type: "a:show" picks the show
            // title, and any other word picks the introduction title. A type with no colon throws
            // here.
            title = slideInfo.getType().split(":")[1].equals("show") ? R.string.block_value_cultural_show : R.string.block_value_cultural_Introduction;
            id = slideInfo.getId();


            ContentApplication.getInstance();
            // Volley delivers replies on the main thread, so onResponse can build views directly.
            ContentApplication.mQueue.add(new StringRequest(Request.Method.GET, NetWorkUrl.GET_ALL_CULTUR + "/" + id, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        msgBean = new Gson().fromJson(response, new TypeToken<MsgBean>() {
                        }.getType());
                        collectImageUrls();

                        initView();
                    } catch (Exception e) {
                        // Any failure in parsing or view building is only logged; nothing else is
                        // shown.
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A network error shows a toast only. The request is not retried and the page
                    // stays empty.
                    Toast.makeText(getApplicationContext(), R.string.network_error_to_again, Toast.LENGTH_SHORT).show();
                }
            }));


        }

    }

    /* 获取需要的图片集 */
    private void collectImageUrls() {
        //获取屏幕的宽度
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        // This width sizes every image frame in createImageView.
        getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        screenWidth = localDisplayMetrics.widthPixels;
        //获取图片集合
        for (int j = 0; j < msgBean.getBody().size(); j++) {
            if (msgBean.getBody().get(j).getType().equals("img")) {
                // Each "img" entry's content is a path appended to a fixed media host prefix;
                // entries of other types add nothing.
                imageUrls.add("http://media.example" + msgBean.getBody().get(j).getContent());
            }

        }

    }

    private void initView() {


        txtTitle.setText(getResources().getString(title));//顶部初始化
        // With a non-null root, inflate attaches the header to linearLayout and returns
        // linearLayout itself. The lookups below therefore search the whole container, and the
        // header comes before the body views added later.
        View view = LayoutInflater.from(this).inflate(R.layout.newinfo_authoer_date, linearLayout);
        LinearLayout lin_img = (LinearLayout) view.findViewById(R.id.lin_img_content);

        TextView tvNewsTitle = (TextView) view.findViewById(R.id.tv_newinfo_title);
        final TextView txtDate = (TextView) view.findViewById(R.id.tv_date);
        TextView txtPeople = (TextView) view.findViewById(R.id.tv_author);

        try {
            tvNewsTitle.setText(msgBean.getTitle());
            // Parsing and reformatting with the same pattern keeps only the leading date part of
            // create_at. If parsing fails, the source line below is skipped too, since it sits in
            // the same try.
            txtDate.setText(" " + sdf.format(sdf.parse(msgBean.getCreate_at())));
            txtPeople.setText(msgBean.getSource());
        } catch (ParseException e) {
            e.printStackTrace();
        }


        List<BodyBean> bodyBeanList = msgBean.getBody();


        // Body entries are added in their list order; any type other than "img" or "text" is
        // skipped.
        for (int i = 0; i < bodyBeanList.size(); i++) {

            if (bodyBeanList.get(i).getType().equals("img")) {
                createImageView("http://media.example" + bodyBeanList.get(i).getContent());
            }
            if (bodyBeanList.get(i).getType().equals("text")) {
                linearLayout.addView(createTextView(R.color.transparent_black_90, 16f, bodyBeanList.get(i).getContent()));
            }

        }
    }


    /*点击事件*/
    @Event(value = {R.id.btn_Top_left_back}, parentId = R.id.title_bar)
    private void btnBrak(View v) {
        finish();

    }


    /**动态生成文字块内容
     */
    public TextView createTextView(int color, float txtSize, String content) {
        TextView textView = new TextView(this);
        // color is a resource id and is resolved to a color value here.
        textView.setTextColor(getResources().getColor(color));
        textView.setLineSpacing(10, 1.1f);
        textView.setPadding(25, 0, 23, 0);
        textView.setTextSize(txtSize);
        textView.setText(content);

        return textView;

    }


    /**动态生成图片内容
     */
    public void createImageView(String url) {

        // Captures the current count so each image opens the viewer at its own position; this
        // matches imageUrls only while both count "img" entries in the same order.
        final int index = imageCount;
        ImageView imageView = new ImageView(this);
        // Width is the screen width minus the 20-pixel margins on both sides, and height is the
        // width divided by 1.8. A 1080-pixel screen gives a 1040 by 600 frame, and FIT_CENTER
        // scales the image to fit inside it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth - 40, (int) (screenWidth / 1.8));
        params.setMargins(20, 0, 20, 0);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(params);
        imageLoader.displayImage(url, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                imageBrower(index, imageUrls);
            }
        });
        // The counter rises only after the listener has captured index, so the next image gets the
        // next position.
        imageCount += 1;
        linearLayout.addView(imageView);
    }

    protected void imageBrower(int position, ArrayList<String> urls2) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        // The viewer receives the whole URL list and the start position under these two keys.
        intent.putExtra("image_urls", urls2);

        intent.putExtra("image_index", position);

        startActivity(intent);
    }
}
