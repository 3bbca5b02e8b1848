/*
 * Stores and reads values in one private preferences file, choosing the typed method from the
 * runtime class of a value. setParam chooses by the value being stored and getParam by the default
 * passed in, so one key must be read with the same type it was written with. SharedPreferences
 * throws ClassCastException on a mismatch.
 */
package com.vellato.whhm_app_android_4.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 轻量配置的存取：按传入值的类型（String、Integer、Boolean、Float、Long）选择对应的读写方法
 */
public class SharedPreferencesUtils {

    /**
     * 配置文件名
     */
    private static final String FILE_NAME = "config";

    /**
     * 保存一项配置，值的类型决定存储方式；其它类型按字符串保存
     */
    public static void setParam(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, null included, goes through String.valueOf. A Double is stored as
            // its decimal text, and null as the text null.
            editor.putString(key, String.valueOf(object));
        }
        // apply updates the in-memory copy at once and writes to disk in the background, with no
        // result returned.
        editor.apply();
    }

    /**
     * 读取一项配置，默认值的类型决定读取方式，未保存过时返回默认值
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Strings and any other default type end up here. A null default returns null when the key
        // is absent.
        return sp.getString(key, defaultObject == null ? null : String.valueOf(defaultObject));
    }
}
