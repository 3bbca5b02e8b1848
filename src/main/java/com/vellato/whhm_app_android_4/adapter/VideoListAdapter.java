/*
 * Binds video entries to RecyclerView rows showing a title, a TV or film label, a prefixed summary
 * and a poster loaded from a fixed host. Clicks reach the listener copied into each holder at
 * creation, so setmListener must be called before rows are created. The poster's ImageView tag
 * holds the last requested URL, which avoids reloading a recycled row bound to the same poster.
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
import com.vellato.whhm_app_android_4.app.ContentApplication;
import com.vellato.whhm_app_android_4.bean.video.VideoInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 影视频道的RecycleView适配器
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder>{

	private LayoutInflater mInflater;

	private List<VideoInfo> videoInfoList;
	
	private MyItemClickListener mListener;

	public VideoListAdapter(Context context, List<VideoInfo> videoInfoList) {
		this.mInflater = LayoutInflater.from(context);
		this.videoInfoList = videoInfoList;
	}

	public void setmListener(MyItemClickListener mListener) {
		this.mListener = mListener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View v = mInflater.inflate(R.layout.video_movie_list_item, null);
		return new ViewHolder(v, mListener);
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int i) {
		viewHolder.titleView.setText(videoInfoList.get(i).getTitle());
		// A type of exactly "tv" is shown as a TV series and any other value as a film. A null
		// type throws here, because equals is called on it.
		viewHolder.typeView.setText(videoInfoList.get(i).getType().equals("tv") ? "电视剧" : "电影");
		viewHolder.summaryView.setText("简介：" + videoInfoList.get(i).getSummary());

		String urlStr = "http://app-host.example" + videoInfoList.get(i).getImg();

		// The request is skipped when the view's tag already matches this URL. A new URL is stored
		// in the tag before loading, using the shared placeholder options.
		if (!urlStr.equals(viewHolder.imageView.getTag())) {
			viewHolder.imageView.setTag(urlStr);
			ImageLoader.getInstance().displayImage(urlStr,
					viewHolder.imageView, ContentApplication.getInstance().options);
		}
	}

	@Override
	public int getItemCount() {
		return videoInfoList.size();
	}

	/**
	 * Caches the four row views and forwards taps on the row, with its current layout position, to
	 * the listener.
	 */
	class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView titleView, typeView, summaryView;
		ImageView imageView;

		private MyItemClickListener mListener;

		public ViewHolder(View itemView, MyItemClickListener mListener) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.tv_video_title);
			summaryView = (TextView) itemView.findViewById(R.id.tv_video_summary);
			typeView = (TextView) itemView.findViewById(R.id.tv_video_type);
			imageView = (ImageView) itemView.findViewById(R.id.img_video);
			this.mListener = mListener;
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onItemClick(v, getPosition());
			}
		}
	}
}
