/*
 * Shows a summary string in a single text view, prefixed with the none_br string resource. Callers
 * create the fragment through newInstance, which stores the summary in the argument bundle under
 * SUMMARY, and onViewCreated reads it back once xUtils has injected the layout and txtSummary.
 */
package com.vellato.whhm_app_android_4.act.reading.video.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.base.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.videoinfo_left)
public class VideoInfoLeftFragment extends BaseFragment {

    public final static String SUMMARY = "SUMMARY";

    @ViewInject(R.id.txt_summart)
    private TextView txtSummary;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        txtSummary.setText(view.getContext().getString(R.string.none_br) + getArguments().getString(SUMMARY));
    }

    /**
     * Passing the summary through the arguments rather than a field lets it survive the system
     * recreating the fragment.
     */
    public static VideoInfoLeftFragment newInstance(String summary) {
        VideoInfoLeftFragment fragment = new VideoInfoLeftFragment();
        Bundle bundle = new Bundle();
        bundle.putString(SUMMARY, summary);
        fragment.setArguments(bundle);
        return fragment;
    }
}
