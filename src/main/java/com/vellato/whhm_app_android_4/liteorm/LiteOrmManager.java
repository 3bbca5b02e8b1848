/*
 * Static helpers that each forward one call to the LiteOrm instance passed in. None holds state or
 * opens or closes the database, so the caller owns that instance and its lifetime.
 */
package com.vellato.whhm_app_android_4.liteorm;

import com.litesuits.orm.LiteOrm;
import com.vellato.whhm_app_android_4.bean.UserInfo;

import java.util.List;

/**
 * 本地数据库的统一操作类，各表的增删改查都经由这里
 */
public class LiteOrmManager {

    /**
     * 查询某张表的全部数据，表为空时返回空集合
     */
    public static <T> List<T> getAll(LiteOrm liteOrm, Class<T> clazz) {
        return liteOrm.query(clazz);
    }

    /**
     * 清空某张表
     */
    public static <T> void deleteAll(LiteOrm liteOrm, Class<T> clazz) {
        liteOrm.deleteAll(clazz);
    }

    /**
     * 插入一条数据
     */
    public static void insert(LiteOrm liteOrm, Object object) {
        liteOrm.insert(object);
    }

    /**
     * 批量插入
     */
    public static <T> void insertAll(LiteOrm liteOrm, List<T> list) {
        liteOrm.insert(list);
    }

    /**
     * 按主键更新一条数据；主键在表中不存在时不做任何修改
     */
    public static void update(LiteOrm liteOrm, Object object) {
        liteOrm.update(object);
    }

    /**
     * 保存刚登录用户的手机号、密码与token
     */
    public static void savePhonePassToken(LiteOrm liteOrm, String phone, String password, String token) {
        // Each call adds a new UserInfo row. Earlier rows are not removed here.
        liteOrm.insert(new UserInfo(phone, password, token));
    }
}
