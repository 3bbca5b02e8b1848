package com.vellato.whhm_app_android_4.act.login.imp;

/**
 * Callback that receives a street name together with its id.
 */
public interface StreetConCallBackInterface {
        public void CallBack(String streetName,String id);
}
