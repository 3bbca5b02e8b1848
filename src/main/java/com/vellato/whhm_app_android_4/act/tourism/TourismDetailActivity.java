/*
 * Builds a detail page for one tourism entry as a vertical series of views added in code to
 * lin_main: a title and address header, then one text or image view per body element.
 * getBundleInfo picks the source. With a TITLE extra it fetches the entry as JSON from the path in
 * the SlideInfo's detail; otherwise it takes a TourismBean straight from the intent. Both routes
 * end in addInfo, which first collects every image URL and then calls initView to build the views.
 * Tapping an image opens ImagePagerActivity on the full URL list at that image's index.
 */
package com.vellato.whhm_app_android_4.act.tourism;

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
import com.vellato.whhm_app_android_4.bean.Travel.TourismBean;
import com.vellato.whhm_app_android_4.bean.communitystyle.BodyBean;
import com.vellato.whhm_app_android_4.bean.slide.SlideInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows one tourism entry either from a TourismBean passed under TOURISM_BEAN or, when a TITLE extra
 * is present, by fetching it from the server using the detail of a SlideInfo under MSG.
 */
@ContentView(R.layout.block_tourism_detail)
public class TourismDetailActivity extends BaseActivity {

    /**
     * The value of this key is "POSITION", so senders must use the constant rather than a literal
     * that matches its name.
     */
    public static String TOURISM_BEAN = "POSITION";
    public static String TYPE = "TYPE";

    @ViewInject(R.id.tv_top_left_title)
    private TextView txtTitle;

    @ViewInject(R.id.lin_main)
    private LinearLayout linearLayout;

    private TourismBean tourismBean;
    private ArrayList<String> imageUrls;
    /**
     * Counts images added so far; each image's click index must match its position in imageUrls.
     */
    private int imageIndex = 0;
    /**
     * Screen width in pixels, read in getBundleInfo before any image view is sized.
     */
    private int currentW;
    private ImageLoader imageLoader;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance();
        getBundleInfo();
    }

    private void initView() {
        txtTitle.setText(R.string.block_value_tourism);
        // With a non-null root, inflate attaches the layout to linearLayout and returns that root,
        // so the lookups below search the whole container.
        View view = LayoutInflater.from(this).inflate(R.layout.newinfo_authoer_date, linearLayout);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_newinfo_title);
        TextView tvDate = (TextView) view.findViewById(R.id.tv_date);
        tvDate.setVisibility(View.GONE);

        TextView tvAddress = (TextView) view.findViewById(R.id.tv_author);
        tvTitle.setText(tourismBean.getTitle());
        tvAddress.setText(tourismBean.getAddress());

        // Body elements of type img become image views and those of type text become 16sp text
        // views, in body order; any other type is skipped.
        List<BodyBean> bodyBeanList = tourismBean.getBody();
        for (int i = 0; i < bodyBeanList.size(); i++) {
            if (bodyBeanList.get(i).getType().equals("img")) {
                createImageView("http://app-server.example" + bodyBeanList.get(i).getContent());
            } else if (bodyBeanList.get(i).getType().equals("text")) {
                linearLayout.addView(createTextView(R.color.transparent_black_90, 16, bodyBeanList.get(i).getContent()));
            }
        }
    }


    private void getBundleInfo() {
        // The width and imageUrls are set up here because both routes into initView depend on
        // them.
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        currentW = outMetrics.widthPixels;
        imageUrls = new ArrayList<>();

        Intent intent = getIntent();

        String title = intent.getStringExtra("TITLE");
        // Only the presence of TITLE chooses the network route; its value is not used beyond that.
        if (title != null) {
            SlideInfo slideInfo = intent.getParcelableExtra("MSG");
            netWorkInfo(slideInfo.getDetail());
        } else {
            tourismBean = intent.getParcelableExtra(TOURISM_BEAN);
            addInfo();
        }
    }

    /**
     * imageUrls is filled with every image before the views are built so that each click can open
     * the full gallery at its own index.
     */
    private void addInfo() {
        // The img test and the base-URL prefix must stay identical to initView's, or the click
        // indexes stop lining up with imageUrls.
        for (int x = 0; x < tourismBean.getBody().size(); x++) {
            if (tourismBean.getBody().get(x).getType().equals("img"))
                imageUrls.add("http://app-server.example" + tourismBean.getBody().get(x).getContent());
        }
        initView();
    }

    @Event(value = R.id.img_back, parentId = R.id.re_tv_back)
    private void finishPage(View view) {
        finish();
    }


    public TextView createTextView(int color, float txtSize, String str) {
        TextView txView = new TextView(this);
        txView.setTextColor(getResources().getColor(color));
        // Adds 10 pixels of extra line spacing and multiplies the line height by 1.1; the padding
        // values are also in pixels.
        txView.setLineSpacing(10, 1.1f);
        txView.setPadding(25, 0, 23, 0);
        txView.setTextSize(txtSize);
        txView.setText(str);
        return txView;
    }

    public void createImageView(String url) {
        LinearLayout imgLin = new LinearLayout(this);
        ImageView imgView = new ImageView(this);
        // The width leaves room for the 20-pixel side margins, and the height keeps a 1.8:1 ratio.
        // On a 1080-pixel screen this gives 1040 by 600.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(currentW - 40, (int) (currentW / 1.8));
        params.setMargins(20, 0, 20, 5);
        imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imgView.setLayoutParams(params);
        imageLoader.displayImage(url, imgView);
        // index of this image within imageUrls
        final int index = imageIndex;
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageBrower(index, imageUrls);
            }
        });
        // Incremented after the listener captures its final copy, so the next image gets the
        // following index.
        imageIndex++;
        imgLin.addView(imgView);
        linearLayout.addView(imgLin);
    }

    /**
     * Passes the whole list and the start position as extras under the keys image_urls and
     * image_index.
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {
        Intent intent = new Intent(TourismDetailActivity.this, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        startActivity(intent);
    }

    /**
     * A parse failure is only logged, leaving the page empty; a network failure is shown as a
     * network error.
     */
    public void netWorkInfo(String detailPath) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, "http://app-server.example" + detailPath,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            // On success the parsed bean replaces tourismBean and the page is
                            // built. An exception thrown inside addInfo lands in the same catch.
                            tourismBean = new Gson().fromJson(s, new TypeToken<TourismBean>() {
                            }.getType());
                            addInfo();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(getApplicationContext(), R.string.network_error_to_again, Toast.LENGTH_SHORT).show();
                    }
                });
        ContentApplication.getInstance();
        // Volley runs the request off the main thread and delivers either listener on the main
        // thread, where the views are touched.
        ContentApplication.mQueue.add(stringRequest);
    }
}
