/*
 * Has getters only, with the profile nested under data as a static class, so it can be created
 * without an outer FindUserInfo object.
 */
package com.vellato.whhm_app_android_4.bean;

/**
 * 获取用户信息接口的返回：code为状态码，data为用户资料
 */
public class FindUserInfo {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The profile fields as the server names them; UserInfo.ConversionUserInfoData copies them
     * into the stored user.
     */
    public static class DataBean {
        private String name;//真实姓名
        private String nickname;//昵称
        private String idcard;//身份证号
        private String street;//街道
        private String community;//社区
        private String job;//工作
        private String degree;//学历
        private String salary;//工资
        /**
         * credits is an int and can_comment a boolean, so they default to 0 and false when never
         * set.
         */
        private int credits;//积分
        private boolean can_comment;//评论权限

        public String getName() {
            return name;
        }

        public String getNickname() {
            return nickname;
        }

        public String getIdcard() {
            return idcard;
        }

        public String getStreet() {
            return street;
        }

        public String getCommunity() {
            return community;
        }

        public String getJob() {
            return job;
        }

        public String getDegree() {
            return degree;
        }

        public String getSalary() {
            return salary;
        }

        public int getCredits() {
            return credits;
        }

        /**
         * UserInfo.ConversionUserInfoData calls this is- getter to copy the flag into canComment.
         */
        public boolean isCan_comment() {
            return can_comment;
        }
    }
}
