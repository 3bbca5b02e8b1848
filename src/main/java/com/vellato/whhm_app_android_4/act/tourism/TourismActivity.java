package com.vellato.whhm_app_android_4.act.tourism;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.base.BaseFragmentActvity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The list content comes from TourismListFragment, added into tourism_frag on the first create.
 */
@ContentView(R.layout.block_tourism)
public class TourismActivity extends BaseFragmentActvity {

    @ViewInject(R.id.tv_top_left_title)
    private TextView txtTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from savedInstanceState, so one is added only
        // on the first create.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.tourism_frag, new TourismListFragment()).commit();
        }
        txtTitle.setText(R.string.block_value_tourism);
    }

    @Event(value = {R.id.img_back, R.id.re_tv_back}, type = View.OnClickListener.class)
    private void doBack(View view) {
        finish();
    }
}
