/*
 * Shows an array of category names as list rows, drawing the entry equal to the current title in
 * the title colour and every other entry in black.
 */
package com.norvivik.solvelia.bpb.ui.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.bpb.util.ViewHolderUtil;

public class ScreenAdapter extends BaseAdapter{
	private Context context;
	private String[] classifys;
    private String title;
	public ScreenAdapter(Context context) {
		super();
		this.context = context;
	}
    public void setTitle(String title) {
        this.title = title;
    }
	public void setClassify(String[] classify){
		// getCount reads this array's length, so it has to be set before the adapter is attached
		// to a list.
		this.classifys = classify;
	}
	@Override
	public int getCount() {
		return classifys.length;
	}

	@Override
	public Object getItem(int position) {
		return classifys[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.bpb_screen_classify_item, parent,false);
		}
		TextView classify = (TextView) ViewHolderUtil.get(convertView, R.id.screen_classify);
		classify.setText(classifys[position]);
        // Both colours are set on every call because convert views are recycled; a null title
        // matches no entry.
        if(classifys[position].equals(title)){
            classify.setTextColor(context.getResources().getColor(R.color.bpb_textColorTitle));
        }else{
            classify.setTextColor(context.getResources().getColor(R.color.bpb_font_black));
        }
		return convertView;
	}
}
