/*
 * Read-only reply holder with no setters, so only a field-filling parser can set code and msg.
 */
package com.vellato.whhm_app_android_4.bean;

/**
 * 状态返回：code为状态码（1为成功，其余见CaptchaErrorCode），msg为说明，登录成功时为token
 */
public class CaptchaInfo {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
