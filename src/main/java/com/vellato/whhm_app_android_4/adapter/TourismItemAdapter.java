/*
 * Supplies rows for a ListView from a list of TourismBean entries, showing a title, a summary and
 * a thumbnail from a fixed host. Rows are recycled. A freshly inflated row gets a ViewHolder
 * stored in its tag, and a reused row gets its views back from that tag instead of looking them up
 * again.
 */
package com.vellato.whhm_app_android_4.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.bean.Travel.TourismBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TourismItemAdapter extends BaseAdapter {

	private Context context;
	List<Integer> itemList;
	List<String> typeList;
	List<TourismBean> list;

	public TourismItemAdapter(Context context, List<TourismBean> list,
			List<Integer> itemList, List<String> typeList) {
		this.context = context;
		this.list = list;
		this.itemList = itemList;
		this.typeList = typeList;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item ID, so IDs shift whenever entries are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TourismBean tourismBean = list.get(position);

		// A null convertView means the ListView has no row to reuse, so one is inflated and its
		// views are looked up once. Otherwise the holder attached to the reused row is fetched.
		ViewHolder viewHolder = null;
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.block_tourism_listview_item, null);
			viewHolder.linType = (LinearLayout) convertView.findViewById(R.id.lin_type);
			viewHolder.mImgType = (TextView) convertView.findViewById(R.id.img_type);
			viewHolder.mImgLeft = (ImageView) convertView.findViewById(R.id.lv_lin_left_img);
			viewHolder.mTxtTitle = (TextView) convertView.findViewById(R.id.lv_lin_right_title);
			viewHolder.mTxtInfo = (TextView) convertView.findViewById(R.id.lv_lin_right_info);

			convertView.setTag(viewHolder);        //通过setTag将ViewHolder和convertView绑定
		} else {
			viewHolder = (ViewHolder) convertView.getTag();       //重新获取ViewHolder
		}

		viewHolder.mTxtTitle.setText(tourismBean.getTitle());
		viewHolder.mTxtInfo.setText(tourismBean.getSummary());

		// No URL tag is kept here, so every bind requests the thumbnail. The loader's default
		// display options apply instead of the shared placeholder options.
		ImageLoader.getInstance().displayImage("http://app-host.example" + tourismBean.getThum(), viewHolder.mImgLeft);

		return convertView;
	}

	/**
	 * Holds a row's child views so getView can rebind a reused row without calling findViewById.
	 */
	class ViewHolder {
		public LinearLayout linType;
		public TextView mImgType;//分类
		public ImageView mImgLeft;//缩略图
		public TextView mTxtTitle;//标题
		public TextView mTxtInfo;//简介
	}
}
