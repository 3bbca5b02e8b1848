/*
 * Loads every tourism entry from the server, flattens the entries into one list grouped by type,
 * and shows them below a fixed header; tapping an entry opens TourismDetailActivity with that
 * entry. onCreateView inflates the layout, prepares the header and starts the request. The
 * response listener parses the JSON, fills typeList, typeStartList and tourismBeanList, and then
 * sends a message to handler. In handler, case 1 calls setListView to attach the adapter and case
 * 0 shows an error toast.
 */
package com.vellato.whhm_app_android_4.act.tourism;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.adapter.TourismItemAdapter;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.bean.Travel.TourismBean;
import com.vellato.whhm_app_android_4.bean.Travel.Travel;
import com.vellato.whhm_app_android_4.ration.NetWorkUrl;

import java.util.ArrayList;
import java.util.List;

public class TourismListFragment extends Fragment implements AdapterView.OnItemClickListener {

    private TourismItemAdapter adapter;
    private View view;
    private View headerView;
    private ImageView topImg;
    private TextView bottomTxt;
    private ListView mListView;
    List<Integer> typeStartList;
    List<String> typeList;
    List<TourismBean> tourismBeanList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.block_tourism_listview, null);
        initHeaderView();
        initListView(NetWorkUrl.GET_ALL_TRAVEL);
        return view;
    }

    private void initHeaderView() {
        LayoutInflater mInflater = LayoutInflater.from(view.getContext());
        // The header is inflated only once per fragment instance, so a second onCreateView reuses
        // it, while the list view is looked up anew each time.
        if (headerView == null) {
            headerView = mInflater.inflate(R.layout.block_tourism_handview, null);
            topImg = (ImageView) headerView.findViewById(R.id.handview_lin_iv_top);
            topImg.setBackgroundResource(R.drawable.tourism_handview_img);
            bottomTxt = (TextView) headerView.findViewById(R.id.handview_lin_iv_info);
            bottomTxt.setText(R.string.tourism_top_info);
        }
        mListView = (ListView) view.findViewById(R.id.block_tourism_listview);
    }

    private void initListView(String url) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("Login", s);
                // Obtained before parsing so that the success path and the catch path both send
                // this one message.
                Message msg = handler.obtainMessage();
                try {
                    List<Travel> travelList = new Gson().fromJson(s, new TypeToken<List<Travel>>() {
                    }.getType());
                    typeList = new ArrayList<>();
                    typeStartList = new ArrayList<>();
                    tourismBeanList = new ArrayList<>();
                    // An empty array leaves what at its obtained default of 0, so it is reported
                    // with the same toast as a parse failure.
                    if (travelList.size() > 0){
                        // typeStartList keeps the start position of each type's entries in tourismBeanList
                        for (int i = 0 ; i < travelList.size(); i++){
                            // The size is recorded before addAll, so it is the group's first
                            // index. For groups of sizes 3 and 2 this adds 0 and then 3, with five
                            // beans in total.
                            typeStartList.add(tourismBeanList.size());
                            typeList.add(travelList.get(i).getType());
                            tourismBeanList.addAll(travelList.get(i).getList());
                        }
                        msg.what = 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 0;
                }
                handler.sendMessage(msg);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("Login", "" + volleyError.getMessage());
                // networkResponse is null when no HTTP response arrived, such as on a timeout or
                // with no connection.
                if (volleyError.networkResponse != null) {
                    Log.e("Login", volleyError.networkResponse.statusCode + "");
                }
                Toast.makeText(view.getContext(), "网络错误，请重试！", Toast.LENGTH_SHORT).show();
            }
        });
        ContentApplication.getInstance();
        ContentApplication.mQueue.add(stringRequest);
    }

    private void setListView() {
        // The adapter receives the three lists built by the response listener, so this may only
        // run after a successful parse.
        adapter = new TourismItemAdapter(view.getContext(), tourismBeanList, typeStartList, typeList);
        // The header must be added before setAdapter (API < 19) and is not selectable; it takes
        // position 0.
        mListView.addHeaderView(headerView, null, false);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(),TourismDetailActivity.class);
        // Subtracts one because the header occupies list position 0. The header itself never
        // reaches here, since it was added as not selectable.
        intent.putExtra(TourismDetailActivity.TOURISM_BEAN,tourismBeanList.get(position-1));
        startActivity(intent);
    }

    /**
     * Created with the default constructor, so it handles messages on the thread that built the
     * fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    setListView();
                    break;
                case 0:
                    Toast.makeText(view.getContext(), "网络错误，请重试！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
