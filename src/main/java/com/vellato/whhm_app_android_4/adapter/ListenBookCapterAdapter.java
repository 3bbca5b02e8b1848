/*
 * Lists the sections of one listening item in a RecyclerView. Each row shows an ordinal label
 * built from its position and the section image. The image is loaded through the shared
 * ImageLoader only when its URL differs from the one tagged on the view, so rebinding a row with
 * the same image skips the load. Clicks go to the listener that was present when each holder was
 * built.
 */
package com.vellato.whhm_app_android_4.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.act.reading.imp.MyItemClickListener;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.bean.listen.ListenContent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ListenBookCapterAdapter extends  RecyclerView.Adapter<ListenBookCapterAdapter.ViewHolder>{
    private LayoutInflater mInflater;
    private List<ListenContent> listenContentList;
    private MyItemClickListener mListener;

    public ListenBookCapterAdapter(Context context, List<ListenContent> listenContentList) {
        this.mInflater = LayoutInflater.from(context);
        this.listenContentList = listenContentList;
    }

    public void setmListener(MyItemClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder keeps the listener it was given here, so setmListener must run before the
        // first rows are created.
        return new ViewHolder(mInflater.inflate(R.layout.listen_book_chapter_item,null),mListener);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The label comes only from the position and is 1-based: position 0 shows 1 and position 4
        // shows 5. It does not depend on the ListenContent data.
        holder.textView.setText("第" +(position+1)+"节");
        // The section's relative image path joined to the fixed host prefix.
        String imgUrl = "http://content.example"+listenContentList.get(position).getSection_img();
        // The tag holds the last URL requested for this view; a load starts only when the URL
        // changes.
        if(!imgUrl.equals(holder.imageView.getTag())) {
            holder.imageView.setTag(imgUrl);
            ImageLoader.getInstance().displayImage(imgUrl, holder.imageView, ContentApplication.getInstance().options);
        }
    }

    @Override
    public int getItemCount() {
        return listenContentList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView;
        SelectableRoundedImageView imageView;
        TextView btnView;
        private MyItemClickListener mListener;

        public ViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.txt_chapter);
            btnView = (TextView) itemView.findViewById(R.id.btn_captcha);
            imageView = (SelectableRoundedImageView) itemView.findViewById(R.id.img_capter);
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
