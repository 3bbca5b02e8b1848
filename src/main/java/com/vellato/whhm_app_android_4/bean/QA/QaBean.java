/*
 * Read-only reply holder whose msg list holds QaMsgBean items, each carrying an event id.
 */
package com.vellato.whhm_app_android_4.bean.QA;

import java.util.List;

/**
 * 待填写调查问卷的返回：code为状态码，msg为问卷列表
 */
public class QaBean {

    private int code;
    private List<QaMsgBean> msg;

    public int getCode() {
        return code;
    }

    public List<QaMsgBean> getMsg() {
        return msg;
    }
}
