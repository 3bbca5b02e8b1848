/*
 * Lists the facilities of one street, named by the TITLE extra, in a ListView. onCreate reads the
 * street, then queues a Volley GET with it as a URL-encoded query parameter. The reply is parsed
 * with Gson into facilitiesList and turned into title and community rows for a SimpleAdapter. A
 * tapped row opens FacilitiesListInfoActivity with the matching Facilities object and the street
 * name.
 */
package com.vellato.whhm_app_android_4.act.facilities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.base.BaseActivity;
import com.vellato.whhm_app_android_4.bean.Facilities.Facilities;
import com.vellato.whhm_app_android_4.ration.NetWorkUrl;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.facilities_info_list)
public class FacilitiesListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Intent extra key for the street name; FacilitiesNewActivity fills it from the tapped tag.
     */
    public static String TITLE="TITLE";
    private String title;
    private List<Facilities> facilitiesList;

    @ViewInject(R.id.tv_top_left_title)
    private TextView txtTitle;
    @ViewInject(R.id.facilites_list_view)
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initValue();
        initView(NetWorkUrl.GET_ALL_WENTI);
    }

    private void initValue(){
        facilitiesList=new ArrayList<>();
        Intent intent=getIntent();
        title=intent.getStringExtra(TITLE);
        // Sets the header to the street name; the click listener is attached before any adapter
        // arrives.
        txtTitle.setText(title);
        listView.setOnItemClickListener(this);
    }

   private void initView(String url){
       try{
           // Encodes the street as UTF-8 for the street parameter; if encoding throws, the request
           // goes out with the bare base URL.
           url=url+"?street="+URLEncoder.encode(title, "UTF-8");
       } catch (Exception e) {
           e.printStackTrace();
       }
       StringRequest stringRequest=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
           @Override
           public void onResponse(String s) {
               try {
                   // An empty body leaves the list without an adapter.
                   if(s.length()!=0) {
                       List<Map<String, String>> list = new ArrayList<>();
                       // Replaces facilitiesList with the parsed array, so row positions later
                       // match its indices.
                       facilitiesList = new Gson().fromJson(s, new TypeToken<List<Facilities>>() {
                       }.getType());
                       for (Facilities facilities : facilitiesList) {
                           Map<String, String> map = new HashMap<>();
                           map.put("title", facilities.getTitle());
                           // An empty community shows a fixed district label instead. The keys
                           // title and community map, in the same order, to the two TextViews
                           // listed below.
                           map.put("community", facilities.getCommunity().length() > 0 ? facilities.getCommunity() : "江岸区");
                           list.add(map);
                       }
                       SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(),
                               list,R.layout.facilities_list_item, new String[]{"title", "community"}
                               , new int[]{R.id.tv_facilites_title, R.id.tv_facilites_comm});
                       listView.setAdapter(adapter);
                   }
               } catch (Exception e) {
                   e.printStackTrace();
               }
           }
       }, new Response.ErrorListener() {
           @Override
           public void onErrorResponse(VolleyError volleyError) {
               // A failed request only shows a toast, and the list stays as it was.
               Toast.makeText(getApplicationContext(), R.string.network_error_to_again, Toast.LENGTH_SHORT).show();
           }
       });
       ContentApplication.getInstance().mQueue.add(stringRequest);

   }

    @Event(parentId = R.id.top_back_linear,value = R.id.top_left_img)
    private void finishPage(View view){
        finish();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent(this,FacilitiesListInfoActivity.class);
        // position indexes facilitiesList, which has one entry per adapter row in the same order.
        intent.putExtra(FacilitiesListInfoActivity.FACILITIES,facilitiesList.get(position));
        intent.putExtra(FacilitiesListInfoActivity.TITLE,title);
        startActivity(intent);
    }
}
