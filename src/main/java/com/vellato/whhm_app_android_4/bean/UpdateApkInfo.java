/*
 * Getters only: the five values come from the parser, and nothing here checks or combines them.
 */
package com.vellato.whhm_app_android_4.bean;

/**
 * 服务器上最新安装包的信息，由UpdateConfig转换为更新对象
 */
public class UpdateApkInfo {

    private String version;//版本名
    private int code;//版本号，与本地versionCode比较
    /**
     * Stored as a long, so sizes past 2,147,483,647 still fit.
     */
    private long size;//安装包大小
    private String desc;//更新说明
    private String apkfile;//安装包路径，拼接在主机地址后

    public String getVersion() {
        return version;
    }

    public int getCode() {
        return code;
    }

    public long getSize() {
        return size;
    }

    public String getDesc() {
        return desc;
    }

    public String getApkfile() {
        return apkfile;
    }
}
