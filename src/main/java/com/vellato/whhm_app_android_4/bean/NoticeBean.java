/*
 * Mutable record for one notice-list entry; every field has a setter except content, which only a
 * field-filling parser can set.
 */
package com.vellato.whhm_app_android_4.bean;

/**
 * 通知公告列表中的一条，显示为通知栏消息；点击后按type打开对应界面
 */
public class NoticeBean {

    /**
     * An int, unlike the string id, so it defaults to 0 until set.
     */
    private int pid;
    private String id;
    private String title;//标题
    private String content;//通知栏里显示的内容
    private String type;//类型，如notice、wenti、read:book
    private String detail;//详情路径

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
