/*
 * Binds MsgBean records into RecyclerView cards. onCreateViewHolder inflates a card and caches its
 * views. onBindViewHolder fills in the title, the source and a normalized creation date, then
 * starts a thumbnail load. Clicks go to the listener that was set when each holder was built, with
 * that holder's position. add, insert and addAll change the shared list and send the matching
 * insert notices themselves.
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
import com.vellato.whhm_app_android_4.bean.communitystyle.MsgBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * RecyclerView adapter over a caller-owned MsgBean list; mSection picks the image display options
 * and must not be null.
 */
public class CulturalItemRecyclerAdapter extends RecyclerView.Adapter<CulturalItemRecyclerAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<MsgBean> msgBeanList;
    private MyItemClickListener mListener;
    /**
     * Used both to parse and to format. parse reads only the leading "yyyy-MM-dd" part, so
     * "2016-05-03 10:20:00" comes out as "2016-05-03".
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    private String mSection;

    public CulturalItemRecyclerAdapter(Context context, List<MsgBean> msgBeanList, String section) {
        this.mInflater = LayoutInflater.from(context);
        this.msgBeanList = msgBeanList;
        this.mSection = section;
    }

    public void setmListener(MyItemClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listener is copied into each holder here, so setmListener must be called before
        // holders are created; later calls don't reach existing holders.
        return new ViewHolder(mInflater.inflate(R.layout.activity_cultural_show_item, null),mListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHodler, int position) {
        MsgBean msgBean = msgBeanList.get(position);
        try {
            // Title and source are set before the date, so they are already applied if parsing the
            // date throws.
            viewHodler.mStatus.setVisibility(View.GONE);
            viewHodler.mTitle.setText(msgBean.getTitle());
            viewHodler.mSource.setText(msgBean.getSource());
            // On a ParseException the date view keeps the text it already had.
            viewHodler.mDate.setText(sdf.format(sdf.parse(msgBean.getCreate_at())));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Runs outside the try, so the thumbnail loads even when the date fails. The "policy"
        // section uses optionsPolicy and every other section uses options.
        ImageLoader.getInstance().displayImage("http://content.example"+msgBean.getThum(),viewHodler.mImg,mSection.equals("policy") ? ContentApplication.getInstance().optionsPolicy : ContentApplication.getInstance().options);


    }

    @Override
    public int getItemCount() {
        return msgBeanList.size();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    public void add(MsgBean msgBean){
        // Appending is an insert at the current size, so the view gets a single item-inserted
        // notice.
        insert(msgBean,msgBeanList.size());
    }
    public void insert(MsgBean msgBean,int postion){
        // postion must be between 0 and the list size; outside that range List.add throws
        // IndexOutOfBoundsException before any notice is sent.
        msgBeanList.add(postion,msgBean);
        notifyItemInserted(postion);
    }
    public void addAll(List<MsgBean> msgBeanList){
        // The start index is taken before the append. For example, 10 existing items plus 5 new
        // ones gives notifyItemRangeInserted(10, 5).
        int postion = this.msgBeanList.size();
        this.msgBeanList.addAll(postion,msgBeanList);
        // Inside this method, msgBeanList without "this" is the parameter, so the count passed is
        // the number of items added.
        notifyItemRangeInserted(postion,msgBeanList.size());
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView mImg;
        TextView mTitle;
        TextView mSource;
        TextView mDate;
        LabelView mStatus;
        private MyItemClickListener mListener;

        public ViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView);
            mImg = (ImageView) itemView.findViewById(R.id.lin_top_img);
            mTitle = (TextView) itemView.findViewById(R.id.lin_top_title);
            mSource = (TextView) itemView.findViewById(R.id.lin_top_source);
            mDate = (TextView) itemView.findViewById(R.id.lin_top_date);
            mStatus = (LabelView) itemView.findViewById(R.id.checkStatus);
            this.mListener = listener;
            // The whole card is the click target.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            if (mListener != null) {
                // getPosition reports the holder's position at the time of the click, not the
                // position it was bound at.
                mListener.onItemClick(v, getPosition());
            }
        }
    }
}
