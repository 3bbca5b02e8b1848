/*
 * Turns numeric result codes from the server into localized messages, using two separate tables.
 * getStrCodeInfo covers account, profile and sign-in replies, and getApplyEventsInfo covers event
 * sign-up, comment and like replies. The same number can mean different things in each table, so a
 * caller must use the table that matches its request. A code with no case returns an empty string
 * without touching context.
 */
package com.vellato.whhm_app_android_4.ration;

import android.content.Context;

import com.vellato.whhm_app_android_4.R;

/**
 * 网络码信息
 */
public class CaptchaErrorCode {

    /**
     * For example, 1006 gives the idcard_repeat text, while 1008 and 1011 have no case and return
     * "". Both 2001 and 5001 map to the same no_data text. Context.getString and
     * getResources().getString return the same string.
     */
    public static String getStrCodeInfo(Context context,int code){
        String info="";
        switch (code){
            case 1000:
                info=context.getResources().getString(R.string.miss_column);
                break;
            case 1001:
                info=context.getResources().getString(R.string.invalid_name);
                break;
            case 1002:
                info=context.getResources().getString(R.string.invalid_nickname);
                break;
            case 1003:
                info=context.getResources().getString(R.string.invalid_phone);
                break;
            case 1004:
                info=context.getResources().getString(R.string.invalid_street_con);
                break;
            case 1005:
                info=context.getResources().getString(R.string.invalid_idcard);
                break;
            case 1006:
                info=context.getResources().getString(R.string.idcard_repeat);
                break;
            case 1007:
                info=context.getResources().getString(R.string.phone_repeat);
                break;
            case 1009:
                info=context.getResources().getString(R.string.invalid_register);
                break;
            case 1010:
                info=context.getResources().getString(R.string.incorrect_phone_or_password);
                break;
            case 1012:
                info=context.getString(R.string.edit_fail);
                break;
            case 1013:
                info=context.getResources().getString(R.string.catpcha_timeout_wrong);
                break;
            case 1100:
                info=context.getString(R.string.find_password_failed_try_again);
                break;
            case 2001:
                info=context.getString(R.string.no_data);
                break;
            case 3001:
                info=context.getString(R.string.check_24_sign_in_up);
                break;
            case 5001:
                info=context.getString(R.string.no_data);
                break;
            case 8001:
                info=context.getString(R.string.replrt_edit);
            default:
                break;
        }
        return info;
    }
    /**
     * Here code 1000 asks the user to sign in, whereas getStrCodeInfo maps 1000 to the
     * missing-column text. Code 1012 also differs between the two tables.
     */
    public static String getApplyEventsInfo(Context context,int code){
        String info="";
        switch (code){
            case 1000:
                info=context.getString(R.string.please_sign_in);
                break;
            case 1012:
                info=context.getString(R.string.invrt_userinfo_error);
                break;
            case 4001:
                info=context.getString(R.string.cannot_comment);
                break;
            case 4002:
                info=context.getString(R.string.cannot_join);
                break;
            case 4003:
                info=context.getString(R.string.repeat_join);
                break;
            case 4004:
                info=context.getString(R.string.limit_location);
                break;
            case 7001:
                info=context.getString(R.string.repeat_zan);
            default:
                break;
        }
        return info;
    }
}
