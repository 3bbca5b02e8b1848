/*
 * Read-only pair of strings with getters only; nothing here checks that either one is set.
 */
package com.vellato.whhm_app_android_4.bean.QA;

/**
 * 待填写的调查问卷：活动标题与活动id
 */
public class QaMsgBean {

    private String title;//活动标题
    private String huodong_id;//活动id

    public String getTitle() {
        return title;
    }

    public String getHuodong_id() {
        return huodong_id;
    }
}
