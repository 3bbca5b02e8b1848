/*
 * Lists the playable items of one VideoInfo and forwards row taps to an outside listener.
 * newInstance puts the VideoInfo into the arguments, and onViewCreated builds the list from it:
 * one numbered row per URL when the type is "tv", and a single row holding the title otherwise.
 * Taps reach onItemClick, which passes the row position on to the MyItemClickListener set through
 * setMyItemClickListener.
 */
package com.vellato.whhm_app_android_4.act.reading.video.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.act.reading.imp.MyItemClickListener;
import com.vellato.whhm_app_android_4.base.BaseFragment;
import com.vellato.whhm_app_android_4.bean.video.VideoInfo;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.videoinfo_right)
public class VideoInfoRightFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.video_info_listview)
    private ListView listView;

    private MyItemClickListener myItemClickListener;

    private VideoInfo mVideoInfo;

    public void setMyItemClickListener(MyItemClickListener myItemClickListener) {
        this.myItemClickListener = myItemClickListener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListView(view);
    }

    private void initListView(View view) {
        // Uses the literal key "SUMMARY", which must match the key newInstance writes.
        mVideoInfo = getArguments().getParcelable("SUMMARY");
        ArrayList<String> strList = new ArrayList<>();


        // A tv entry with three URLs yields three rows numbered 1 to 3, so a row's position equals
        // the index of its URL. getType must not return null here.
        if (mVideoInfo.getType().equals("tv")) {
            for (int i = 0; i < mVideoInfo.getUrl().length; i++) {
                strList.add("第" + (i + 1) + "集");
            }
        } else {
            strList.add(mVideoInfo.getTitle());
        }


        listView.setAdapter(new ArrayAdapter(view.getContext(), android.R.layout.simple_list_item_1, strList));
        listView.setOnItemClickListener(this);
    }

    public static VideoInfoRightFragment newInstance(VideoInfo videoInfo) {
        VideoInfoRightFragment fragment = new VideoInfoRightFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUMMARY", videoInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored until a listener has been set.
        if (myItemClickListener != null) {
            myItemClickListener.onItemClick(view, position);
        }
    }
}
