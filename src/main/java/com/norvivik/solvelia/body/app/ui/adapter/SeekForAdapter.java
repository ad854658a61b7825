/*
 * Turns a list of Recorder entries into a list view where month header strings are mixed in with
 * the records. The backing list holds both kinds as Object. setData builds that list, and getView
 * uses instanceof to choose the header layout or the record row layout. notifyDataSetChanged(List)
 * clears the list and rebuilds it before telling the view to refresh.
 */
package com.norvivik.solvelia.body.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvivik.solvelia.body.app.R;
import com.norvivik.solvelia.body.app.model.Recorder;
import com.norvivik.solvelia.common.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class SeekForAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * A mixed list: String elements are group headers and Recorder elements are rows.
	 */
	private List<Object> data = new ArrayList<Object>();
	private Context context;

	public SeekForAdapter(Context context, List<Recorder> data) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		setData(data);
	}

	public void notifyDataSetChanged(List<Recorder> list) {
		data.clear();
		setData(list);
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends to the current contents and adds a header only the first time its label appears. For
	 * example, input [March rec1, March rec2, zero-date rec3] gives [March label, rec1, rec2,
	 * placeholder label, rec3]. Records of one month stay under one header only if the input is
	 * ordered by month.
	 */
	public void setData(List<Recorder> datas) {
		for (Recorder data : datas) {
			// A start date of 0 counts as unknown and is grouped under this fixed label.
			String date = "未知时间";
			if (data.getRequestStartDate() != 0) {
				date = DateTimeUtils.getDateYM(data.getRequestStartDate());
			}
			if (!this.data.contains(date)) {
				this.data.add(date);
			}
			this.data.add(data);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View retView = null;
		Object object = getItem(position);
		if (object instanceof String) {
			String groupDate = (String) object;
			retView = mInflater.inflate(
					R.layout.app__item_seek_help_recorder_group, null);
			TextView rContent = (TextView) retView
					.findViewById(R.id.tv_group_date);
			rContent.setText(groupDate);
		} else {
			retView = mInflater.inflate(R.layout.app__item_seek_help_recorder,
					null);
			TextView tvdate = (TextView) retView.findViewById(R.id.tv_date);
			tvdate.setText(DateTimeUtils.getDatetime(((Recorder) object)
					.getRequestStartDate()));

			TextView tvDuration = (TextView) retView
					.findViewById(R.id.tv_duration);
			tvDuration.setText(((Recorder) object).getCallDuration() + "分钟");
		}
		return retView;
	}
}
