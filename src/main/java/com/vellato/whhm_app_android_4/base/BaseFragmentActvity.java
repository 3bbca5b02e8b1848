/*
 * Subclasses that host fragments get their injected views once super.onCreate returns, because the
 * injection runs there after the framework's setup.
 */
package com.vellato.whhm_app_android_4.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.xutils.x;

/**
 * 承载碎片的界面基类，子类通过getSupportFragmentManager管理碎片；创建时由xUtils注入
 */
public class BaseFragmentActvity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
    }
}
