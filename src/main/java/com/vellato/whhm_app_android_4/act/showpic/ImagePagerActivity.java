/*
 * Shows the picture URLs passed in the starting Intent as swipeable full-screen pages, opening at
 * the passed index. initView reads both extras, builds the adapter over that same list and
 * registers the activity as page listener before moving to the start page. showIndex writes the
 * position into the title at start and again on each page selection. The layout, views and
 * back-button handler are injected in BaseActivity.onCreate.
 */
package com.vellato.whhm_app_android_4.act.showpic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.base.BaseActivity;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 图片浏览：左右滑动查看图片，从点击的那一张开始
 */
@ContentView(R.layout.act_image_pager)
public class ImagePagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * The callers put an ArrayList&lt;String&gt; of full picture URLs under this key.
     */
    private static final String EXTRA_IMAGE_URLS = "image_urls";
    /**
     * Index of the tapped picture in that list, an int.
     */
    private static final String EXTRA_IMAGE_INDEX = "image_index";

    @ViewInject(R.id.image_pager)
    private ViewPager mPager;
    @ViewInject(R.id.tv_top_left_title)
    private TextView txtTitle; //当前第几张

    private List<String> urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because mPager and txtTitle are only injected there.
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        // Callers must supply this list, since the adapter and showIndex both call size() on it.
        urls = intent.getStringArrayListExtra(EXTRA_IMAGE_URLS);
        int index = intent.getIntExtra(EXTRA_IMAGE_INDEX, 0);

        mPager.setAdapter(new ImagePagerAdapter(urls));
        mPager.addOnPageChangeListener(this);
        mPager.setCurrentItem(index);
        // Uses getCurrentItem rather than index because the pager clamps the index to the last
        // page; for example, index 7 with 5 URLs opens page 5 and the title reads 5/5.
        showIndex(mPager.getCurrentItem());
    }

    /**
     * 标题显示 "当前/总数"，例如 2/5
     */
    private void showIndex(int position) {
        // position is zero-based, so position 1 with 5 URLs passes 2 and 5.
        txtTitle.setText(getString(R.string.image_pager_index, position + 1, urls.size()));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        showIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * xUtils binds this to the back button inside the title bar view.
     */
    @Event(value = R.id.btn_top_left_back, parentId = R.id.title_bar)
    private void finishAct(View view) {
        finish();
    }

    /**
     * 每页一张图片，由 ImageLoader 加载
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private List<String> urlList;

        ImagePagerAdapter(List<String> urlList) {
            this.urlList = urlList;
        }

        @Override
        public int getCount() {
            return urlList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The pager keeps only pages near the current one, so views are built here and removed
            // again in destroyItem.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // ImageLoader fills the view in the background using the app-wide display options.
            ImageLoader.getInstance().displayImage(urlList.get(position), imageView, ContentApplication.options);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
