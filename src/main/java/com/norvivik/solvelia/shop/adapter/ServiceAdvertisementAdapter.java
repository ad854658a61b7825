/*
 * Shows advertised services as rows holding a logo, name, distance in metres and description. The
 * list is given to the constructor and read directly, and a view holder cached in each row's tag
 * spares reused rows the findViewById lookups.
 */
package com.norvivik.solvelia.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.model.ServiceAdvertisementBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ServiceAdvertisementAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ServiceAdvertisementBean> services=null;
	
	public ServiceAdvertisementAdapter(Context context, ArrayList<ServiceAdvertisementBean> services) {
		this.context = context;
		this.services = services;
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view draws nothing instead of failing.
		return services != null ? services.size():0;
	}

	@Override
	public Object getItem(int position) {
		return services.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its widgets looked up only when no recycled view is offered;
		// otherwise the holder stored in the tag is reused.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=View.inflate(context, R.layout.shk_shop_item, null);
			viewHolder.logoView=((ImageView) convertView.findViewById(R.id.shop_icon));
			viewHolder.name=(TextView) convertView.findViewById(R.id.shop_name);
			viewHolder.distance=(TextView) convertView.findViewById(R.id.shop_distance);
			viewHolder.description=(TextView) convertView.findViewById(R.id.shop_discribe);
			convertView.setTag(viewHolder);
		} else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		ServiceAdvertisementBean service = services.get(position);
		viewHolder.name.setText(service.getName());
		// The distance is shown as metres with a suffix, e.g. 350 becomes "350m".
		viewHolder.distance.setText(service.getDistance()+"m");
		viewHolder.description.setText(service.getDescription());
		// Picasso loads the logo in the background and shows the bean's own drawable as
		// placeholder until the image arrives.
		Picasso.with(context)
		.load(service.getLogoPath())
		.placeholder(service.getDrawableId())
		.into(viewHolder.logoView);
		return convertView;
	}
	
	private static class ViewHolder{
		ImageView logoView;
		TextView name;
		TextView distance;
		TextView description;
	}

}
