/*
 * Holds the file name of the app's local database.
 */
package com.vellato.whhm_app_android_4.ration;

/**
 * 数据库配置
 */
public class UserDB {
    public static String DB_NAME = "Huimin.DB";// 数据库名称
}
