/*
 * Fills ListView rows for MsgInfo events with a title, a source, a creation date, a status label
 * and a thumbnail, reusing row views through a holder stored in the tag. The si mode and the bool
 * flag are read only when a row is first inflated, to decide whether its status label is hidden.
 * Every bind maps the raw status to display text and sets it on the label.
 */
package com.vellato.whhm_app_android_4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.bean.EventsStyle.MsgInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class EvaluationItemAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<MsgInfo> msgInfoList;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Compared with equals when rows are inflated: "past", "joined" and "can_join" change how the
     * status label is shown.
     */
    private String si;
    /**
     * Unboxed only when si is "can_join"; false then hides the label.
     */
    private Boolean bool;

    public EvaluationItemAdapter(List<MsgInfo> msgInfoList, Context context,String si,Boolean bool) {
        this.mInflater = LayoutInflater.from(context);
        this.msgInfoList = msgInfoList;
        this.si = si;
        this.bool = bool;
    }

    @Override
    public int getCount() {
        return msgInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return msgInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler;
        if (convertView == null) {
            viewHodler = new ViewHodler();
            viewHodler.mImageLoader = ImageLoader.getInstance();
            convertView = mInflater.inflate(R.layout.block_evaluation_listview_item, null);
            viewHodler.mImg = (ImageView) convertView.findViewById(R.id.lin_top_img);
            viewHodler.mTitle = (TextView) convertView.findViewById(R.id.lin_top_title);
            viewHodler.mSource = (TextView) convertView.findViewById(R.id.lin_top_source);
            viewHodler.mDate = (TextView) convertView.findViewById(R.id.lin_top_date);
            viewHodler.mStatus = (TextView) convertView.findViewById(R.id.checkStatus);
            // Visibility is set only on newly inflated rows. Recycled rows keep it, which is
            // consistent because si and bool stay the same for the adapter's lifetime.
            if(si.equals("past")||si.equals("joined")){
                viewHodler.mStatus.setVisibility(View.GONE);
            }
            // Under "can_join", the label stays as the layout defines it when bool is true.
            if(si.equals("can_join")){
                if(!bool) {
                    viewHodler.mStatus.setVisibility(View.GONE);
                }
            }
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        MsgInfo msgInfo = msgInfoList.get(position);
        String checkApply = msgInfo.getStatus();
        try {
            viewHodler.mTitle.setText(msgInfo.getTitle());
            viewHodler.mSource.setText(msgInfo.getSource());
            // parse reads the leading "yyyy-MM-dd" part and format writes it back, so "2016-05-03
            // 10:20" becomes "2016-05-03". If parsing fails, the status text below is not set for
            // this bind.
            viewHodler.mDate.setText(sdf.format(sdf.parse(msgInfo.getCreate_at())));
            // An empty status, "joined" and "checked" each map to a fixed label; any other value
            // is shown unchanged.
            switch(checkApply) {
                case "":
                    checkApply = "未报名";
                    break;
                case "joined":
                    checkApply = "已报名";
                    break;
                case "checked":
                    checkApply = "待审核";
                    break;
            }
            viewHodler.mStatus.setText(checkApply);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Outside the try, so the thumbnail loads even when date parsing fails.
        viewHodler.mImageLoader.displayImage("http://content.example"+msgInfo.getThum(),viewHodler.mImg, ContentApplication.getInstance().options);
        return convertView;
    }
    static class ViewHodler{
        public ImageLoader mImageLoader;
        public ImageView mImg;
        public TextView mTitle;
        public TextView mSource;
        public TextView mDate;
        public TextView mStatus;
    }
}
