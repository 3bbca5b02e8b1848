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
    private HashMap<String, List<String>> mCitysMap = new HashMap<String, List<String>>();
    private String[] single_province_city;
    private List<StreetCommunity> listValue = new ArrayList<StreetCommunity>();

    public AreaDataUtil(Context context) {
        //加载所有街道
        splitProviceStreet(context);
        //加载所有街道对应的社区
        getAllCommunityMap();
    }

    private void splitProviceStreet(Context context) {
        ContentApplication application = ContentApplication.getInstance();
        //查询数据库中所有街道中小区的信息，并存储到缓存中
        listValue = LiteOrmManager.getAll(application.liteOrm, StreetCommunity.class);
    }

    /**
     * 获取所有街道
     *
     * @return
     */
    public ArrayList<String> getProvinces() {
        ArrayList<String> pList = new ArrayList<String>();
        for (StreetCommunity sc : listValue) {
            pList.add(sc.getStreet());
        }
        return pList;
    }

    private void getAllCommunityMap() {
        for (StreetCommunity sc : listValue) {
            String province = sc.getStreet();
            List<String> cityList = sc.getCommunity();
            mCitysMap.put(province, cityList);
        }
    }

    /**
     * 获取传入街道所有的小区名称
     *
     * @param provinceStr
     * @return
     */
    public ArrayList<String> getCitysByProvince(String provinceStr) {
        List<String> result = mCitysMap.get(provinceStr);
        ArrayList<String> mList = new ArrayList<>();
        for (String city : result) {
            mList.add(city);
        }
        return mList;
    }
}
