/*
 * Matches the book list response: a status code and one page of MsgBookInfo entries, with getters
 * only.
 */
package com.vellato.whhm_app_android_4.bean.read;

import java.util.List;

/**
 * 图书列表的返回：code为状态码，msg为本页图书
 */
public class ReadBooks {

    private int code;
    private List<MsgBookInfo> msg;

    public int getCode() {
        return code;
    }

    public List<MsgBookInfo> getMsg() {
        return msg;
    }
}
