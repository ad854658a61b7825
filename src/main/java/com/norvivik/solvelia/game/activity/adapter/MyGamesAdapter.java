/*
 * Lists installed apps given as ResolveInfo entries, each row showing the app's icon and name
 * through a GameUtil wrapper and a label that launches the app when tapped. Rows use ListView's
 * convertView recycling with a ViewHolder. The per-instance openedPkgs set records which package
 * names have been launched, so the 打开 or 已打开 label follows the package rather than the recycled
 * view.
 */
package com.norvivik.solvelia.game.activity.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvivik.solvelia.game.R;
import com.norvivik.solvelia.game.util.GameUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MyGamesAdapter extends BaseAdapter {

	private Context context;
	private ResolveInfo resolveInfo;
	/**
	 * This is static, so one flag is shared by every row and every instance.
	 */
	private static boolean isOpen =false;
	private Set<String> openedPkgs = new HashSet<String>();
	private PackageManager pm;
	private List<ResolveInfo> localGameList;
	/**
	 * Only swaps the list reference and does not call notifyDataSetChanged.
	 */
	public void setLocalGameList(List<ResolveInfo> localGameList) {
		this.localGameList = localGameList;
	}

	public MyGamesAdapter(Context context){
		this.context = context;
		pm = context.getPackageManager();
	}

	@Override
	public int getCount() {
		return (localGameList!=null&&localGameList.size()>0? localGameList.size():0);
	}

	@Override
	public Object getItem(int position) {
		return localGameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The resolveInfo field is overwritten on every call, and a fresh GameUtil wraps it for
		// this row and is captured by the click listener below.
		resolveInfo = localGameList.get(position);
		final GameUtil gameUtil = new GameUtil(context,resolveInfo);
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			// Inflating with the parent and false takes layout params from the parent without
			// attaching the view, which ListView does itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.my_games_item, parent,false);
			holder.gameIcon = (ImageView) convertView.findViewById(R.id.my_game_iv);
			holder.gameName = (TextView) convertView.findViewById(R.id.my_game_name_tv);
			holder.open = (TextView) convertView.findViewById(R.id.open_game);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.gameIcon.setImageDrawable(gameUtil.getIcon());
		holder.gameName.setText(gameUtil.getgName());
		// The label is derived from openedPkgs on every bind, so a recycled view never carries
		// over the previous row's 已打开.
		holder.open.setText(openedPkgs.contains(gameUtil.getPkgName())?"已打开":"打开");
		final ViewHolder holder1= holder;
		holder.open.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A non-null package name is recorded, relabelled and launched with a start toast;
				// a null one leaves the label at 打开 and shows the failure toast.
				if(gameUtil.getPkgName()!=null){
					openedPkgs.add(gameUtil.getPkgName());
					holder1.open.setText("已打开");
				}else{
					holder1.open.setText("打开");
				}
				if(gameUtil.getPkgName()!=null){
					gameUtil.openGame();
					Toast.makeText(context,"游戏开始了！", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(context,"游戏打开失败！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		return convertView;
	}

	public class ViewHolder{
		public ImageView gameIcon;
		public TextView gameName;
		public TextView open;
	}
}
