/*
 * Constructing an instance immediately requests the street and community list from the given url.
 * When the reply parses, it replaces every StreetCommunity row in the given database. The caller
 * supplies both the url and the LiteOrm handle and gets nothing back; the only effect is on that
 * table.
 */
package com.vellato.whhm_app_android_4.ration;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.litesuits.orm.LiteOrm;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.bean.StreetCommunity;
import com.vellato.whhm_app_android_4.liteorm.LiteOrmManager;

import java.util.List;

/**
 * 街道信息
 */
public class NetWorkStreetCommunity {
    private String url;
    private LiteOrm liteOrm;

    public NetWorkStreetCommunity(String url,LiteOrm liteOrm){
        this.url=url;
        this.liteOrm=liteOrm;
        init();
    }
    private void init(){
        saveStreetCommToDB();
    }
    //加载街道信息
    public void saveStreetCommToDB() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    List<StreetCommunity> streetCommunityList = new Gson().fromJson(s, new TypeToken<List<StreetCommunity>>() {
                    }.getType());
                    // Rows are deleted only after parsing succeeds, so a reply that Gson rejects
                    // leaves the previous list in place. Deleting before inserting keeps old and
                    // new rows from mixing.
                    LiteOrmManager.deleteAll(liteOrm,StreetCommunity.class);
                    LiteOrmManager.insertAll(liteOrm,streetCommunityList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The error message is read and discarded, so a failed request also leaves the
                // stored list unchanged.
                try {
                    volleyError.getMessage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ContentApplication.getInstance().mQueue.add(stringRequest);
    }
}
