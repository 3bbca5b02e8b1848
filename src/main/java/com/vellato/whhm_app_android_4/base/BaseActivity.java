package com.vellato.whhm_app_android_4.base;

import android.app.Activity;
import android.os.Bundle;

import org.xutils.x;

/**
 * 普通界面的基类：创建时由xUtils按@ContentView设置布局，并注入@ViewInject控件与@Event事件
 */
public class BaseActivity extends Activity {

    /**
     * Injected fields stay null until a subclass has called super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses read their injected views right after super.onCreate, so injection must
        // happen here.
        x.view().inject(this);
    }
}
