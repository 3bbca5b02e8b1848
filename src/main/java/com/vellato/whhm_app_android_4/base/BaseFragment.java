package com.vellato.whhm_app_android_4.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

/**
 * 碎片基类：由xUtils按@ContentView加载布局并注入控件与事件
 */
public class BaseFragment extends Fragment {

    /**
     * The injected fields are ready by onViewCreated, where the subclasses start their work.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A subclass overriding this must return super's view, or the layout and injected fields
        // are lost.
        return x.view().inject(this, inflater, container);
    }
}
