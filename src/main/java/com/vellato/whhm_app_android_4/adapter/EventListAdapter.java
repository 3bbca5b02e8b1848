/*
 * Shows MsgInfo events in a RecyclerView using the same row layout as the ListView adapters, plus
 * like and comment counts. eventType and showStatus are read in each holder's constructor, while
 * onBindViewHolder sets the texts, a month-day date and the status label. It reloads the thumbnail
 * only when the URL differs from the one tagged on the image view. addList appends to the shared
 * list without any notice, so the caller must notify the adapter.
 */
package com.vellato.whhm_app_android_4.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.labelview.LabelView;
import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.act.reading.imp.MyItemClickListener;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.bean.EventsStyle.MsgInfo;
import com.vellato.whhm_app_android_4.util.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EventListAdapter extends RecyclerView.Adapter<EventListAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<MsgInfo> msgInfoList;
    private MyItemClickListener mListener;
    /**
     * sdf1 parses the stored date and sdf2 renders only month and day, so "2016-05-03" is shown as
     * "05-03".
     */
    private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd");
    private String eventType;
    private Boolean showStatus;

    public EventListAdapter(Context context, List<MsgInfo> msgInfoList,String eventType,Boolean showStatus) {
        this.mInflater = LayoutInflater.from(context);
        this.msgInfoList = msgInfoList;
        this.eventType = eventType;
        this.showStatus = showStatus;
    }

    public void setmListener(MyItemClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener is copied into the holder at this point, so setmListener must be called
        // before rows are created.
        return new ViewHolder(mInflater.inflate(R.layout.block_evaluation_listview_item, null),mListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHodler, int position) {
        // The whole bind runs inside one catch. A failure at any step, such as a bad date, leaves
        // the later views of that row unchanged, including the status label and the image.
        try {
            MsgInfo msgInfo = msgInfoList.get(position);
            viewHodler.mTitle.setText(msgInfo.getTitle());
            viewHodler.mSource.setText(msgInfo.getSource());
            // Joining with "" turns each count into text before it is set.
            viewHodler.mZan.setText(msgInfo.getZan_count() + "");
            viewHodler.mPing.setText(msgInfo.getComment_count() + "");
            Date date = sdf1.parse(msgInfo.getCreate_at());
            viewHodler.mDate.setText(sdf2.format(date));


            String checkApply = msgInfo.getStatus();
            String imgUrl = "http://content.example"+msgInfo.getThum();
            // A null or empty status hides the label; a reused row that has a status shows it again.
            if(checkApply != null && !"".equals(checkApply)){
                // Only "joined" and "checked" are mapped to fixed labels; any other non-empty
                // status is shown as it comes.
                switch(checkApply) {
                    case "joined":
                        checkApply = "已报名";
                        break;
                    case "checked":
                        checkApply = "已审核";
                        break;
                }
                viewHodler.mStatus.setText(checkApply);
                // This sets the label visible whatever showStatus is, so the constructor's hiding
                // lasts only until a row with a status is bound to that holder.
                viewHodler.mStatus.setVisibility(View.VISIBLE);
            } else {
                viewHodler.mStatus.setVisibility(View.GONE);
            }
            // only reload when the holder shows a different image
            if(!imgUrl.equals(viewHodler.mImg.getTag())) {
                // The tag remembers the URL being shown. Rebinding the same event, for example
                // prefix + "/e/1.jpg" twice, skips the second load.
                viewHodler.mImg.setTag(imgUrl);
                ImageLoader.getInstance().displayImage(imgUrl,viewHodler.mImg, ContentApplication.getInstance().options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return msgInfoList.size();
    }
    /**
     * Appends without any notify call.
     */
    public void addList(List<MsgInfo> list){
        msgInfoList.addAll(list);
    }

    /**
     * Declared as an inner class because its constructor reads the adapter's eventType and
     * showStatus.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView mImg;
        TextView mTitle;
        TextView mSource;
        TextView mDate;
        LabelView mStatus;
        TextView mZan;
        TextView mPing;
        private MyItemClickListener mListener;

        public ViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView);
            mImg = (ImageView) itemView.findViewById(R.id.lin_top_img);
            mTitle = (TextView) itemView.findViewById(R.id.lin_top_title);
            mSource = (TextView) itemView.findViewById(R.id.lin_top_source);
            mDate = (TextView) itemView.findViewById(R.id.lin_top_date);
            mStatus = (LabelView) itemView.findViewById(R.id.checkStatus);
            mZan = (TextView) itemView.findViewById(R.id.zan_num);
            mPing = (TextView) itemView.findViewById(R.id.ping_num);
            if ("common".equals(eventType)){
                // Only "common" events get extra right padding on the title, computed by
                // CommonUtil.sp2px for 40 with the item's context.
                mTitle.setPadding(0, 0,CommonUtil.sp2px(itemView.getContext(),40),0);
            }

            // showStatus is unboxed here; a null value throws while the holder is being created.
            if(!showStatus) {
                mStatus.setVisibility(View.GONE);
            }
            this.mListener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (mListener != null) {
                // Reports the holder's position at the time of the click.
                mListener.onItemClick(v, getPosition());
            }
        }
    }
}
