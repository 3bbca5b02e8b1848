/*
 * Shows the detail page of one facility: a title block, an optional description, and the body
 * items in order as text views and full-width images. The data comes either as a Parcelable
 * Facilities extra with a TITLE extra, or from a SlideInfo extra. In the second case its detail
 * path is fetched with Volley and parsed with Gson before the page is built. Tapping an image
 * opens ImagePagerActivity on the list of all image URLs at that image's index.
 */
package com.vellato.whhm_app_android_4.act.facilities;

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
import com.vellato.whhm_app_android_4.base.BaseSlideBackActivity;
import com.vellato.whhm_app_android_4.bean.Facilities.Facilities;
import com.vellato.whhm_app_android_4.bean.communitystyle.BodyBean;
import com.vellato.whhm_app_android_4.bean.slide.SlideInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 显示设施详情：来自列表时直接使用传入的数据，来自轮播时按其地址加载
 */
@ContentView(R.layout.block_tourism_detail)
public class FacilitiesListInfoActivity extends BaseSlideBackActivity {
    public  static final String TITLE="TITLE";
    public  static final String FACILITIES="FACILITIES";
    /**
     * Key of the SlideInfo extra, read when no FACILITIES extra is present.
     */
    private static final String MSG = "MSG";

    private Facilities facilities;
    private SlideInfo slideInfo;
    private String title;
    public int imageIndex ;
    private ImageLoader imageLoader;
    /**
     * Full URLs of every body image in body order; the whole list is passed to the pager.
     */
    private ArrayList<String> imageUrls;
    /**
     * Screen width in pixels, read once in initValue and used to size each image.
     */
    private int currentW;

    @ViewInject(R.id.lin_main)
    private LinearLayout linearLayout;
    @ViewInject(R.id.tv_top_left_title)
    private TextView txtTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initValue();
    }
    private void initValue(){
        imageUrls=new ArrayList<>();
        imageLoader=ImageLoader.getInstance();
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // For example, a 1080-pixel-wide screen makes each image 1040 by 600 pixels in
        // createImageView.
        currentW = outMetrics.widthPixels;
        Intent intent=getIntent();
        facilities=intent.getParcelableExtra(FACILITIES);
        if(facilities!=null){
            title=intent.getStringExtra(TITLE);
            initView();
        }else {
            // Without a FACILITIES extra, the MSG extra must be present, since its title and
            // detail path are read directly.
            slideInfo=intent.getParcelableExtra(MSG);
            title=slideInfo.getTitle();
            // The detail path is appended to a fixed host. initView runs only once a reply parses,
            // so a parse failure leaves the page without content.
            ContentApplication.getInstance().mQueue.add(new StringRequest(Request.Method.GET, "http://content.example" + slideInfo.getDetail(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        facilities= new Gson().fromJson(response,new TypeToken<Facilities>(){}.getType());
                        initView();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            },new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Toast.makeText(getApplicationContext(), R.string.network_error_to_again, Toast.LENGTH_SHORT).show();
                }
            }));
        }
    }

    private void initView(){
        // imageIndex counts images as they are added, so each image's click index matches its place in
        // imageUrls.
        imageIndex=0;
        if(title.equals("other")){

        }
        txtTitle.setText(facilities.getCommunity());
        // With linearLayout as the root, inflate attaches the header and returns linearLayout
        // itself, so the lookups below search the whole container.
        View view= LayoutInflater.from(this).inflate(R.layout.newinfo_authoer_date,linearLayout);
        TextView txtNewsTitle= (TextView) view.findViewById(R.id.tv_newinfo_title);
        TextView txtDes= (TextView) view.findViewById(R.id.ad);
        TextView txtDate= (TextView) view.findViewById(R.id.tv_date);
        txtDate.setVisibility(View.GONE);
        TextView txtCommunity= (TextView) view.findViewById(R.id.tv_author);

        txtNewsTitle.setText(facilities.getTitle());
        txtCommunity.setText(facilities.getCommunity());
        // The description is shown only when it is non-empty; otherwise it keeps the layout's own
        // visibility.
        if(facilities.getAd().length()>0){
            txtDes.setVisibility(View.VISIBLE);
            txtDes.setText(facilities.getAd());
        }

        List<BodyBean> bodyBeanList=facilities.getBody();
        // The first pass collects every image URL before any view exists, so each click handler
        // gets the full list, even for earlier images.
        for (int x = 0; x < bodyBeanList.size(); x++) {
            if (bodyBeanList.get(x).getType().equals("img")) {
                imageUrls.add("http://content.example"+bodyBeanList.get(x).getContent());
            }
        }
        // The second pass adds views in body order; items typed other than img or text are
        // skipped.
        for (int i = 0; i < bodyBeanList.size(); i++) {
            if(bodyBeanList.get(i).getType().equals("img")){
                createImageView("http://content.example"+bodyBeanList.get(i).getContent());
            }else if(bodyBeanList.get(i).getType().equals("text")){
                linearLayout.addView(createTextView(R.color.transparent_black_90,16,bodyBeanList.get(i).getContent()));
            }
        }
    }
    @Event(parentId = R.id.top_back_linear,value = R.id.top_left_img)
    private void finishPage(View view){
        finish();
    }

    /**
     * 创建TextView组件
     */
    public TextView createTextView(int colorRid, float txtSize, String text) {
        // colorRid is a color resource id resolved here. Padding is 25 pixels on the left and 23
        // on the right, and line spacing adds 10 pixels and then scales by 1.1.
        TextView txView = new TextView(this);
        txView.setTextColor(getResources().getColor(colorRid));
        txView.setLineSpacing(10, 1.1f);
        txView.setPadding(25, 0, 23, 0);
        txView.setTextSize(txtSize);
        txView.setText(text);
        return txView;
    }
    public void createImageView(String url) {
        // Captured as final before imageIndex++ so this view's listener keeps its own index.
        final int position=imageIndex;
        LinearLayout imgLin = new LinearLayout(this);
        ImageView imgView = new ImageView(this);
        // The width leaves 40 pixels for the 20-pixel side margins set below; the height is the
        // screen width divided by 1.8, truncated.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(currentW - 40, (int) (currentW / 1.8));
        params.setMargins(20, 0, 20, 20);
        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgView.setLayoutParams(params);
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageBrower(position, imageUrls);
            }
        });
        imageIndex++;
        // The image loads into the view asynchronously; each view sits in its own LinearLayout
        // before being added to the page.
        imageLoader.displayImage(url, imgView);
        imgLin.addView(imgView);
        linearLayout.addView(imgLin);
    }
    /**
     * Opens the pager with the full URL list under "image_urls" and the start position under
     * "image_index".
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }
}
