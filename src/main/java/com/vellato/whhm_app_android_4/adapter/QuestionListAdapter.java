/*
 * Shows a list of QuestionBean entries in a RecyclerView, each row holding the question text and
 * its creation date cut down to year-month-day. The adapter reads the caller's list directly, so
 * getItemCount and binding always reflect whatever addList or the caller has added. Row clicks go
 * to the listener held by each holder. Set it with setmListener before rows are created, because
 * onCreateViewHolder copies the current listener into each new holder.
 */
package com.vellato.whhm_app_android_4.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.act.reading.imp.MyItemClickListener;
import com.vellato.whhm_app_android_4.bean.QA.QuestionBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class QuestionListAdapter extends RecyclerView.Adapter<QuestionListAdapter.ViewHolder>{

	private LayoutInflater mInflater;

	private String si;
	private Boolean bool;
	
	private List<QuestionBean> questionBeanList;

	private MyItemClickListener mListener;

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	public QuestionListAdapter(Context context, List<QuestionBean> questionBeanList, String si, Boolean bool) {
		this.mInflater = LayoutInflater.from(context);
		this.questionBeanList = questionBeanList;
		this.si = si;
		this.bool = bool;
	}

	public void setmListener(MyItemClickListener mListener){
		this.mListener = mListener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// Each new holder keeps the listener set at this moment. A listener set later only reaches
		// rows created afterwards.
		return new ViewHolder(mInflater.inflate(
						R.layout.block_question_listview_item, null), mListener);
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHodler, int i) {
		// Any exception raised while binding, such as an out-of-range index or a null bean, is
		// only logged. The row then keeps the values that were already set.
		try {

			QuestionBean questionBean = questionBeanList.get(i);
			viewHodler.txtQaTitle.setText(questionBean.getQuestion());
			// Parsing and then formatting with the same pattern keeps only the date part. For
			// example, "2016-05-03 10:20:00" becomes "2016-05-03". A null or unparseable value
			// throws and leaves the date empty, not the previous row's date.
			viewHodler.txtQaDate.setText("");
			viewHodler.txtQaDate.setText(sdf.format(sdf.parse(questionBean.getCreate_at())));
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getItemCount() {
		return questionBeanList.size();
	}

	/**
	 * Appends to the same list object passed to the constructor, so the caller's list grows too.
	 * No change is signalled to the RecyclerView, so the caller must notify it before new rows
	 * appear.
	 */
	public void addList(List<QuestionBean> list) {
		questionBeanList.addAll(list);
	}

	/**
	 * Caches the two text views of a row and forwards taps on the whole row to the listener.
	 */
	class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private TextView txtQaTitle;//问卷的标题
		private TextView txtQaDate;//问卷的日期
		private MyItemClickListener mListener;

		public ViewHolder(View itemView, MyItemClickListener mListener) {
			super(itemView);
			txtQaTitle = (TextView) itemView.findViewById(R.id.txt_qa_tit);
			txtQaDate = (TextView) itemView.findViewById(R.id.txt_qa_date);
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
