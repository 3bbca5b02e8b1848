/*
 * Response wrapper that pairs an integer code with a MsgType payload holding the book,
 * listened-book and video lists.
 */
package com.vellato.whhm_app_android_4.bean.recommend;

public class RecommendInfo {
    private int code;
    private MsgType msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public MsgType getMsg() {
        return msg;
    }

    public void setMsg(MsgType msg) {
        this.msg = msg;
    }
}
