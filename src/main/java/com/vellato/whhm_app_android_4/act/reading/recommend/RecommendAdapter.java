/*
 * Fills one grid of cards, each with a title and a cover image, from a single list of books,
 * listen-books or videos. The kind given to the constructor picks both the item layout in
 * onCreateViewHolder and the list that is read in onBindViewHolder and getItemCount. Each
 * ViewHolder keeps the click listener that the adapter held when the holder was created. A click
 * passes the holder's position on to that listener, and the listener's owner uses it to index its
 * own list.
 */
package com.vellato.whhm_app_android_4.act.reading.recommend;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.act.reading.imp.MyItemClickListener;
import com.vellato.whhm_app_android_4.act.reading.imp.MyItemLongClickListener;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.bean.listen.ListenMsg;
import com.vellato.whhm_app_android_4.bean.read.MsgBookInfo;
import com.vellato.whhm_app_android_4.bean.video.VideoInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Shows one of three content kinds, chosen by kind: 1 books, 2 listen-books, 3 videos. Only the
 * list for that kind is read, so the other two may be null.
 */
public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.ViewHolder> {
    private LayoutInflater mInflater;//布局加载器
    private int kind = 1;
    private List<MsgBookInfo> msgBookInfoList;//图书内容
    private List<ListenMsg> listenMsgList;//听书内容
    private List<VideoInfo> videoInfoList;//视频内容
    /**
     * Passed to each ViewHolder only when the holder is created, so call setmListener before the
     * adapter is attached and starts creating holders.
     */
    private MyItemClickListener mListener;


    /**
     * The lists are stored as the same references, not copied, so the caller's list objects are
     * the ones read on every bind.
     */
    public RecommendAdapter(Context context, int kind, List<MsgBookInfo> msgBookInfoList, List<ListenMsg> listenMsgList, List<VideoInfo> videoInfoList) {
        mInflater = LayoutInflater.from(context);
        this.kind = kind;
        this.msgBookInfoList = msgBookInfoList;
        this.listenMsgList = listenMsgList;
        this.videoInfoList = videoInfoList;
    }


    @Override
    public RecommendAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = null;
        // A kind outside 1..3 leaves view null, which the ViewHolder constructor cannot use;
        // getItemCount returns 0 for such values, so this method is not reached.
        if (kind == 1) {
            // Inflating with a null parent drops the layout_ attributes on the item XML's root,
            // and RecyclerView supplies default layout params instead.
            view = mInflater.inflate(R.layout.recommend_pic_book_item, null);

        } else if (kind == 2) {
            view = mInflater.inflate(R.layout.recommend_listen_book_item, null);
        } else if (kind == 3) {
            view = mInflater.inflate(R.layout.recommend_video_item, null);
        }
        // The listener is captured here; changing mListener later does not reach holders that
        // already exist.
        return new ViewHolder(view,mListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        String title = null;
        String img = null;


        // Any kind other than 1 or 2 falls through to the video list here, unlike
        // onCreateViewHolder, which only handles 3.
        if (kind == 1) {
            title = msgBookInfoList.get(i).getTitle();
            img = "http://content.example" + msgBookInfoList.get(i).getImg();
        } else if (kind == 2) {
            title = listenMsgList.get(i).getTitle();
            img = "http://content.example" + listenMsgList.get(i).getImg();
        } else {
            title = videoInfoList.get(i).getTitle();
            img = "http://content.example" + videoInfoList.get(i).getImg();
        }

        viewHolder.textView.setText(title);
        // The tag records the last URL requested for this view. Rebinding the same item skips a
        // reload, while a recycled view that moves to an item with a different URL loads again.
        // img is never null here, because it is built by string concatenation.
        if (!img.equals(viewHolder.imageView.getTag())) {
            viewHolder.imageView.setTag(img);
            ImageLoader.getInstance().displayImage(img, viewHolder.imageView, ContentApplication.getInstance().options);
        }
    }

    @Override
    public int getItemCount() {

        // For example, kind 2 with four listen items returns 4, and kind 5 returns 0, so no
        // holders are created.
        return kind == 1 ? msgBookInfoList.size() : kind == 2 ? listenMsgList.size() : kind == 3 ? videoInfoList.size() : 0;
    }

    public void setmListener(MyItemClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * This is an inner, non-static class, so each holder also keeps a reference to the adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView;
        SelectableRoundedImageView imageView;
        private MyItemClickListener mListener;
        private MyItemLongClickListener mLongClickListener;

        public ViewHolder(View itemView, MyItemClickListener listener) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_title);
            imageView = (SelectableRoundedImageView) itemView.findViewById(R.id.img_cover);
            mListener=listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener!=null){
                // The position reported when the click happens is passed on, and the receiver uses
                // it to index the list that matches this adapter's kind.
                mListener.onItemClick(v,getPosition());
            }
        }
    }
}
