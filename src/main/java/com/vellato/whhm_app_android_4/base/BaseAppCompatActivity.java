/*
 * Subclasses can use their injected fields as soon as their own super.onCreate call returns,
 * because injection runs inside it.
 */
package com.vellato.whhm_app_android_4.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.xutils.x;

/**
 * AppCompat界面的基类：创建时由xUtils注入布局、控件与点击事件
 */
public class BaseAppCompatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
    }
}
