/*
 * Binds book entries to RecyclerView rows, each showing a title and a cover image loaded from a
 * fixed host plus the book's relative image path. Click and long-click listeners are copied into
 * each holder when it is created, so both setters must run before rows appear. The cover's
 * ImageView tag records the last URL requested for it. Binding a recycled row to the same URL
 * therefore skips a new request.
 */
package com.vellato.whhm_app_android_4.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.act.reading.imp.MyItemClickListener;
import com.vellato.whhm_app_android_4.act.reading.imp.MyItemLongClickListener;
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.bean.read.MsgBookInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 阅读频道的RecycleView适配器
 */
public class ReadBookRecycleAdapter extends RecyclerView.Adapter<ReadBookRecycleAdapter.ViewHolder>{

	private LayoutInflater mInflater;

	private List<MsgBookInfo> msgBookInfoList;
	
	private MyItemClickListener mListener;
	private MyItemLongClickListener mLongListener;

	public ReadBookRecycleAdapter(Context context, List<MsgBookInfo> msgBookInfoList) {
		this.mInflater = LayoutInflater.from(context);
		this.msgBookInfoList = msgBookInfoList;
	}

	public void setmListener(MyItemClickListener mListener) {
		this.mListener = mListener;
	}

	public void setmLongListener(MyItemLongClickListener mLongListener) {
		this.mLongListener = mLongListener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View v = mInflater.inflate(R.layout.books_read_grid_item, null);
		// Both listeners current at this moment are kept by the holder. Either may be null, in
		// which case the matching gesture is ignored.
		return new ViewHolder(v, mListener, mLongListener);
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int i) {
		viewHolder.textView.setText(msgBookInfoList.get(i).getTitle());

		String urlStr = "http://app-host.example" + msgBookInfoList.get(i).getImg();

		// A tag equal to the new URL means this view already showed or is loading that cover, so
		// nothing is requested again. Otherwise the tag is updated first and the load uses the
		// shared options, with their placeholder.
		if (!urlStr.equals(viewHolder.imageView.getTag())) {
			viewHolder.imageView.setTag(urlStr);
			ImageLoader.getInstance().displayImage(urlStr,
					viewHolder.imageView, ContentApplication.getInstance().options);
		}
	}

	@Override
	public int getItemCount() {
		return msgBookInfoList.size();
	}

	/**
	 * Adds to the caller's list in place and does not notify the RecyclerView. The caller must
	 * trigger a refresh.
	 */
	public void addList(List<MsgBookInfo> list) {
		msgBookInfoList.addAll(list);
	}

	class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
		TextView textView;
		ImageView imageView;

		private MyItemClickListener mListener;
		private MyItemLongClickListener mLongClickListener;

		public ViewHolder(View itemView, MyItemClickListener mListener, MyItemLongClickListener mLongClickListener) {
			super(itemView);
			textView = (TextView) itemView.findViewById(R.id.tv_title);
			imageView = (ImageView) itemView.findViewById(R.id.img_title);
			this.mListener = mListener;
			this.mLongClickListener = mLongClickListener;
			itemView.setOnClickListener(this);
			itemView.setOnLongClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onItemClick(v, getPosition());
			}
		}

		@Override
		public boolean onLongClick(View v) {
			if (mLongClickListener != null) {
				mLongClickListener.onItemLongClick(v, getPosition());
			}
			// Returning true consumes the long press even when no listener is set, so a normal
			// click is not also delivered afterwards.
			return true;
		}
	}
}
