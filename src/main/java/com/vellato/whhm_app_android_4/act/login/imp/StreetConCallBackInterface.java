package com.vellato.whhm_app_android_4.act.login.imp;

/**
 * Callback that receives the chosen street and community names.
 */
public interface StreetConCallBackInterface {
        public void CallBack(String street,String community);
}
