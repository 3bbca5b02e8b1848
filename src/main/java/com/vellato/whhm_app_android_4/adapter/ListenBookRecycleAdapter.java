/*
 * Shows ListenMsg items as clickable cards in a RecyclerView, each with a title and a cover image.
 * Covers load through the shared ImageLoader only when the URL differs from the one tagged on the
 * image view. addList appends to the shared list without notifying, so the caller must trigger the
 * refresh.
 */
package com.vellato.whhm_app_android_4.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.act.reading.imp.MyItemClickListener;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.bean.listen.ListenMsg;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ListenBookRecycleAdapter extends RecyclerView.Adapter<ListenBookRecycleAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<ListenMsg> listenMsgList;
    private MyItemClickListener mListener;

    public ListenBookRecycleAdapter(Context context, List<ListenMsg> listenMsgList) {
        this.mInflater = LayoutInflater.from(context);
        this.listenMsgList = listenMsgList;
    }

    public void setmListener(MyItemClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder captures the listener at creation, so a listener set later only reaches
        // holders created after it.
        return new ViewHolder(mInflater.inflate(R.layout.books_listen_grid_item,null),mListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.textView.setText(listenMsgList.get(position).getTitle());
        // The item's relative image path joined to the fixed host prefix, for example prefix +
        // "/cover/7.png".
        String imgUrl = "http://content.example"+listenMsgList.get(position).getImg();
        // The tag on the image view records the URL already requested, so rebinding the same item
        // starts no second load.
        if(!imgUrl.equals(holder.imageView.getTag())) {
            holder.imageView.setTag(imgUrl);
            ImageLoader.getInstance().displayImage(imgUrl, holder.imageView, ContentApplication.getInstance().options);
        }
    }

    @Override
    public int getItemCount() {
        return listenMsgList.size();
    }
    /**
     * Changes the same list the caller passed in and sends no notice, so the new items show only
     * after the caller notifies.
     */
    public void addList(List<ListenMsg> list){
        listenMsgList.addAll(list);
    }
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView;
        ImageView imageView;
        CardView cardView;
        private MyItemClickListener mListener;

        public ViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_title);
            imageView = (ImageView) itemView.findViewById(R.id.img_title);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            this.mListener = listener;
            // The whole card view forwards clicks to the holder.
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {

            if (mListener != null) {
                // getPosition gives the holder's position when the click happens.
                mListener.onItemClick(v, getPosition());
            }

        }
    }

}
