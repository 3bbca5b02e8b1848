/*
 * Read-only reply holder whose msg list holds the QuestionBean items of one page.
 */
package com.vellato.whhm_app_android_4.bean.QA;

import java.util.List;

/**
 * 问卷问题列表的返回：code为状态码，msg为本页问题
 */
public class QuestionsCode {

    private int code;
    private List<QuestionBean> msg;

    public int getCode() {
        return code;
    }

    public List<QuestionBean> getMsg() {
        return msg;
    }
}
