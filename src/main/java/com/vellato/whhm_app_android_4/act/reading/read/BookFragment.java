/*
 * Fetches the list of book type names once the view exists, and turns each name into a tab with
 * its own BookSmallTabFragment list page. The reply builds the pages, and setupWithViewPager then
 * creates the tabs from the adapter's titles. The same name list therefore serves as both the tab
 * titles and the keys of the pages. A failed or unreadable reply only shows a toast and leaves the
 * pager empty.
 */
package com.vellato.whhm_app_android_4.act.reading.read;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.adapter.Find_tab_Adapter;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.base.BaseFragment;
import com.vellato.whhm_app_android_4.ration.NetWorkUrl;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 图书：每种图书类型一个标签页
 */
@ContentView(R.layout.frg_book)
public class BookFragment extends BaseFragment {

    @ViewInject(R.id.tab_book_type)
    private TabLayout tabLayout;
    @ViewInject(R.id.vp_book_type)
    private ViewPager viewPager;

    /**
     * The root view, kept so the network callbacks have a context for their toasts.
     */
    private View view;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        initNetWork();
    }

    private void initNetWork() {
        StringRequest strRequest = new StringRequest(Request.Method.GET, NetWorkUrl.GET_BOOKS_TYPE, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The page may have gone while the request ran.
                if (!isAdded()) {
                    return;
                }
                try {
                    // A JSON array of the type names; each name is also the type key of its list.
                    List<String> types = new Gson().fromJson(s, new TypeToken<List<String>>() {
                    }.getType());
                    initTabs(types);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(view.getContext(), R.string.network_error_to_again, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(view.getContext(), R.string.network_error_to_again, Toast.LENGTH_SHORT).show();
            }
        });
        ContentApplication.mQueue.add(strRequest);
    }

    private void initTabs(List<String> types) {
        List<Fragment> fragmentList = new ArrayList<>();
        // Pages are made in the reply's order, so page i is paired with title i of the same list;
        // an empty list gives no tabs.
        for (String type : types) {
            fragmentList.add(BookSmallTabFragment.newInstance(type));
        }
        // Scrollable mode lets any number of type tabs from the server fit, however wide they are
        // together.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // This page sits inside the reading screen's pager, so its own pages are child fragments.
        viewPager.setAdapter(new Find_tab_Adapter(getChildFragmentManager(), fragmentList, types));
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The title argument is stored but not read here.
     */
    public static Fragment newInstance(String title) {
        BookFragment bookFragment = new BookFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bookFragment.setArguments(bundle);
        return bookFragment;
    }
}
