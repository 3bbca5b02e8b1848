/*
 * Configures the update library once: checks are sent by POST to GET_UPDATE_INFO, and a parser
 * turns the server's JSON into the library's Update object. UpdateHelper.init runs before the
 * instance is fetched and configured.
 */
package com.vellato.whhm_app_android_4.ration;

import android.content.Context;
import android.util.Log;

import com.dou361.update.ParseData;
import com.dou361.update.UpdateHelper;
import com.dou361.update.bean.Update;
import com.dou361.update.util.UpdateSP;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vellato.whhm_app_android_4.bean.UpdateApkInfo;

public class UpdateConfig {
    public static void init(Context context) {
        UpdateHelper.init(context);
        UpdateHelper.getInstance().setMethod(UpdateHelper.RequestType.post).setCheckUrl(NetWorkUrl.GET_UPDATE_INFO).setCheckJsonParser(new ParseData() {
            @Override
            public Update parse(String json) {
                Log.e("UpdateConfig", json);
                Update update = new Update();
                try {
                    // If the JSON is malformed, the catch leaves whatever fields were set before
                    // the failure, and that partial Update is still returned.
                    UpdateApkInfo updateApkInfo = new Gson().fromJson(json, new TypeToken<UpdateApkInfo>() {}.getType());
                    update.setVersionName(updateApkInfo.getVersion());
                    update.setApkSize(updateApkInfo.getSize());
                    update.setVersionCode(updateApkInfo.getCode());
                    update.setUpdateContent(updateApkInfo.getDesc());
                    // The apkfile value is appended directly to the base prefix, so a value such
                    // as "/apk/app.apk" must start with a slash.
                    update.setUpdateUrl(NetWorkUrl.MainNameURL + updateApkInfo.getApkfile());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Every parse marks the update as not forced.
                UpdateSP.setForced(false);
                return update;
            }
        });
    }
}
