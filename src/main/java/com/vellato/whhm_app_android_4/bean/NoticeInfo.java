/*
 * Read-only detail of one notice: four strings with getters only, so the values come from whatever
 * parser fills its fields.
 */
package com.vellato.whhm_app_android_4.bean;

/**
 * 通知公告详情
 */
public class NoticeInfo {

    private String title;//标题
    private String source;//发布单位
    private String content;//正文
    private String create_at;//发布时间

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_at() {
        return create_at;
    }
}
