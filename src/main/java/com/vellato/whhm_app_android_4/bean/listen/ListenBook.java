/*
 * Matches the shape of the audiobook list response: a status code and one page of ListenMsg
 * entries, exposed through getters only.
 */
package com.vellato.whhm_app_android_4.bean.listen;

import java.util.List;

/**
 * 听书列表的返回：code为状态码，msg为本页听书
 */
public class ListenBook {

    private int code;
    private List<ListenMsg> msg;

    public int getCode() {
        return code;
    }

    public List<ListenMsg> getMsg() {
        return msg;
    }
}
