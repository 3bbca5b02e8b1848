/*
 * Read-only holder that pairs a status code with the MsgInfo entries of one page.
 */
package com.vellato.whhm_app_android_4.bean.EventsStyle;

import java.util.List;

/**
 * 活动列表的返回：code为状态码，msg为本页活动
 */
public class EventsStyle {

    private int code;
    private List<MsgInfo> msg;

    public int getCode() {
        return code;
    }

    public List<MsgInfo> getMsg() {
        return msg;
    }
}
