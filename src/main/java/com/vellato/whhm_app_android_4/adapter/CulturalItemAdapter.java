/*
 * Backs a ListView with a list of MsgBean records, one row per record. Each row layout is inflated
 * once and its child views are cached in a holder stored as the view's tag, so recycled rows skip
 * the lookups. getView fills in the title, a resource-text prefix plus the source, the update date
 * and a thumbnail. The list is held by reference, so listAddAll and any edits by the caller change
 * the rows, but neither notifies the view.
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
import com.vellato.whhm_app_android_4.bean.communitystyle.MsgBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CulturalItemAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied; getCount, getItem and getView all read this same list.
     */
    private List<MsgBean> msgBeanList;

    public CulturalItemAdapter(List<MsgBean> msgBeanList, Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.msgBeanList = msgBeanList;
    }

    @Override
    public int getCount() {
        return msgBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return msgBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The id is just the position, so it shifts when items are inserted ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler;
        // A fresh row is inflated and its views are cached; a recycled row reads the holder back
        // from its tag.
        if (convertView == null) {
            viewHodler = new ViewHodler();
            viewHodler.mImageLoader = ImageLoader.getInstance();
            convertView = mInflater.inflate(R.layout.block_evaluation_listview_item, null);
            viewHodler.mImg = (ImageView) convertView.findViewById(R.id.lin_top_img);
            viewHodler.mTitle = (TextView) convertView.findViewById(R.id.lin_top_title);
            viewHodler.mSource = (TextView) convertView.findViewById(R.id.lin_top_source);
            viewHodler.mDate = (TextView) convertView.findViewById(R.id.lin_top_date);
            viewHodler.mStatus = (TextView) convertView.findViewById(R.id.checkStatus);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        MsgBean msgBean = msgBeanList.get(position);
        // Hidden on every bind, so this list never shows the status label, even on recycled rows.
        viewHodler.mStatus.setVisibility(View.GONE);
        viewHodler.mTitle.setText(msgBean.getTitle());
        // The localized prefix is joined directly to the source text, for example the prefix
        // followed by "Daily".
        viewHodler.mSource.setText(convertView.getResources().getString(R.string.block_value_evaluation_source)+msgBean.getSource());
        viewHodler.mDate.setText(msgBean.getUpdate_at());
        // The thumbnail URL is the fixed host prefix plus the record's relative path, for example
        // prefix + "/img/a.jpg". It uses the application's shared display options.
        viewHodler.mImageLoader.displayImage("http://content.example"+msgBean.getThum(),viewHodler.mImg, ContentApplication.getInstance().options);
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
    /**
     * Appends in place without calling notifyDataSetChanged, so the caller must do that
     * afterwards.
     */
    public void listAddAll(List<MsgBean> list){
        msgBeanList.addAll(list);
    }
}
