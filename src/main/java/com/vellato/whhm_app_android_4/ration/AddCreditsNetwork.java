/*
 * Creating an instance fires a GET for the app's other settings. A parsed reply replaces the
 * single stored OtherSettings row in the local database, which NetWorkQa.sendSuccess reads for the
 * credits a questionnaire adds. Nothing is returned to the caller; the only result is this
 * database write.
 */
package com.vellato.whhm_app_android_4.ration;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.litesuits.orm.LiteOrm;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.bean.OtherSettings;
import com.vellato.whhm_app_android_4.liteorm.LiteOrmManager;

/**
 * 添加积分
 */
public class AddCreditsNetwork {

    public AddCreditsNetwork(){
        fetchOtherSettings();
    }

    private void fetchOtherSettings(){
        StringRequest stringRequest=new StringRequest(Request.Method.GET, NetWorkUrl.GET_OTHER_SETTINGS, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try{
                    OtherSettings otherSettings=new Gson().fromJson(s,new TypeToken<OtherSettings>(){}.getType());
                    // Gson returns null for an empty body, and this check keeps the stored row in
                    // that case. A reply that is not an object throws and is caught below, which
                    // also keeps the row.
                    if(otherSettings!=null){
                        LiteOrm liteOrm= ContentApplication.getInstance().liteOrm;
                        // Deleting before inserting keeps at most one row, so readers can take
                        // get(0).
                        LiteOrmManager.deleteAll(liteOrm,OtherSettings.class);
                        LiteOrmManager.insert(liteOrm,otherSettings);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // String.valueOf turns a null message into "null" rather than throwing.
                Log.i("AddCredit",String.valueOf(error.getMessage()));
            }
        });
        ContentApplication.getInstance().mQueue.add(stringRequest);
    }
}
