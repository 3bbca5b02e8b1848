/*
 * Fragment that shows five resource buttons, sizes each to a seventh of the screen width once its
 * view exists, and opens an activity when a text label is tapped. xUtils inflates the layout,
 * injects the buttons and binds the click handlers by view id. Because of that, these methods
 * carry no listener wiring of their own.
 */
package com.vellato.whhm_app_android_4.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.act.cultural.CulturalActivity;
import com.vellato.whhm_app_android_4.act.evaluation.EvaluationActivity;
import com.vellato.whhm_app_android_4.act.facilities.FacilitiesNewActivity;
import com.vellato.whhm_app_android_4.act.reading.ScholarlyActivity;
import com.vellato.whhm_app_android_4.base.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 新版资源块
 *
 */
@ContentView(R.layout.main_new_block)
public class BlockNewFragment extends BaseFragment {


    @ViewInject(R.id.block_img_cultural)
    private ImageButton culturalImg;

    @ViewInject(R.id.block_img_evaluation)
    private ImageButton evaluationImg;

    @ViewInject(R.id.block_img_talking)
    private ImageButton talkingImg;

    @ViewInject(R.id.block_img_reading)
    private ImageButton readingImg;

    @ViewInject(R.id.block_img_facilities)
    private ImageButton facilitiesImg;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sizing waits until the view is created, because the buttons live in the inflated layout.
        initView();
    }

    public void initView() {

        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(outMetrics);
        // On a screen 1080 pixels wide, each button becomes 1080 / 7 = 154 pixels square, with the
        // integer division dropping the remainder.
        int currentW = outMetrics.widthPixels;
        // One params object is shared by all five buttons, so they all get the same width and
        // height.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(currentW/7,currentW/7);

        culturalImg.setLayoutParams(mParams);
        evaluationImg.setLayoutParams(mParams);
        talkingImg.setLayoutParams(mParams);
        readingImg.setLayoutParams(mParams);
        facilitiesImg.setLayoutParams(mParams);


    }


    /**
     * These handlers are bound to the text labels' ids, not to the image buttons.
     */
    @Event(value = R.id.block_text_cultural, type = View.OnClickListener.class)
    private void onCulturalClick(View v) {
        startActivity(new Intent(getActivity(), CulturalActivity.class));
    }

    @Event(value = R.id.block_text_evaluation, type = View.OnClickListener.class)
    private void onEvaluationClick(View v) {
        startActivity(new Intent(getActivity(), EvaluationActivity.class));
    }

    @Event(value = R.id.block_text_talking, type = View.OnClickListener.class)
    private void onTalkingClick(View v) {
        // Opens the same evaluation screen as the evaluation label, but passes under TITLE the
        // integer id of a string resource rather than the text itself, so the receiver must read
        // it as an int.
        Intent intent = new Intent(getActivity(), EvaluationActivity.class);
        intent.putExtra("TITLE", R.string.block_value_talking);
        startActivity(intent);
    }

    @Event(value = R.id.block_text_reading, type = View.OnClickListener.class)
    private void onReadingClick(View v) {
        startActivity(new Intent(getActivity(), ScholarlyActivity.class));
    }

    @Event(value = R.id.block_text_facilities, type = View.OnClickListener.class)
    private void onFacilitiesClick(View v) {
        startActivity(new Intent(getActivity(), FacilitiesNewActivity.class));
    }
}
