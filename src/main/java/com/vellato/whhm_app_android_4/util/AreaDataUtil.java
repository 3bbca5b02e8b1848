/*
 * Reads every stored street–community record from the local LiteOrm database once, in the
 * constructor, and indexes the community lists by street name. getStreets and
 * getCommunitiesByStreet read only this in-memory copy, so database changes made after
 * construction are not seen.
 */
package com.vellato.whhm_app_android_4.util;

import android.content.Context;

import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.bean.StreetCommunity;
import com.vellato.whhm_app_android_4.liteorm.LiteOrmManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AreaDataUtil {
    /**
     * key - 街道 value - 社区
     */
    private HashMap<String, List<String>> mCommunitiesByStreet = new HashMap<String, List<String>>();
    private String[] single_province_city;
    private List<StreetCommunity> streetCommunities = new ArrayList<StreetCommunity>();

    public AreaDataUtil(Context context) {
        //加载所有街道
        loadStreetCommunities(context);
        //加载所有街道对应的社区
        getAllCommunityMap();
    }

    private void loadStreetCommunities(Context context) {
        ContentApplication application = ContentApplication.getInstance();
        //查询数据库中所有街道中小区的信息，并存储到缓存中
        streetCommunities = LiteOrmManager.getAll(application.liteOrm, StreetCommunity.class);
    }

    /**
     * 获取所有街道
     *
     * @return
     */
    public ArrayList<String> getStreets() {
        // Returns streets in the order the database gave them, one per record, including
        // duplicates.
        ArrayList<String> streets = new ArrayList<String>();
        for (StreetCommunity sc : streetCommunities) {
            streets.add(sc.getStreet());
        }
        return streets;
    }

    private void getAllCommunityMap() {
        for (StreetCommunity sc : streetCommunities) {
            String street = sc.getStreet();
            List<String> communities = sc.getCommunity();
            mCommunitiesByStreet.put(street, communities);
        }
    }

    /**
     * 获取传入街道所有的小区名称
     *
     * @param street
     * @return
     */
    public ArrayList<String> getCommunitiesByStreet(String street) {
        // The street name must match the stored name exactly. The loop copies the list, so callers
        // can change the result without altering the cached map.
        List<String> result = mCommunitiesByStreet.get(street);
        ArrayList<String> mList = new ArrayList<>();
        for (String city : result) {
            mList.add(city);
        }
        return mList;
    }
}
