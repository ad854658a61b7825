/*
 * Shows each Community of the inherited list as a radio-button row. Checked rows are kept in a
 * separate selection list, which callers read back through getSelectedList.
 */
package com.norvivik.solvelia.shop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;

import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.model.Community;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowBaseAdapter<E> extends CustomBaseAdapter<E> {
	/**
	 * Holds the checked communities in the order they were checked. Membership and removal go by
	 * Community's equals.
	 */
	private List<Community> select = new ArrayList<Community>();
	
	public PopupWindowBaseAdapter(Context context){
		super(context);
	}
	
	@Override
	public View initView(final int position, View convertView) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.shk_shop_att_select_item, null);
			holder.button = (RadioButton) convertView.findViewById(R.id.radiobutton);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Community community = (Community) list.get(position);
		holder.button.setText(community.getName());
		// The old listener is cleared first because a recycled button still holds the listener of
		// its previous row. Without this, setChecked below would fire that listener and add or
		// remove the wrong community.
		holder.button.setOnCheckedChangeListener(null);
		holder.button.setChecked(select.contains(community));
		holder.button.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// On each user toggle the item is read again by the captured position, then added
				// on check or removed on uncheck.
				Community community = (Community) list.get(position);
				if(isChecked) {
					select.add(community);
				} else {
					select.remove(community);
				}
			}
		});
		return convertView;
	}
	
	private final class ViewHolder {
		RadioButton button;
	}
	
	/**
	 * Returns the live selection list, not a copy, so later toggles show up in it.
	 */
	public List<Community> getSelectedList() {
		return select;
	}
}
