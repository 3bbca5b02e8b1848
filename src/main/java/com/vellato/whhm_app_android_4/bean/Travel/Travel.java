/*
 * Groups TourismBean entries under one category name; it is read-only and has no Parcelable
 * support of its own.
 */
package com.vellato.whhm_app_android_4.bean.Travel;

import java.util.List;

/**
 * 一类旅游信息：类别名与该类的条目
 */
public class Travel {

    private String type;//类别
    private List<TourismBean> list;//该类条目

    public String getType() {
        return type;
    }

    public List<TourismBean> getList() {
        return list;
    }
}
