/*
 * Feeds H5 mini-game rows from a list of GameInfo, each with an icon, name, description, open
 * count and a button that opens the game's URL in WebViewActivity. The setter refreshes the list
 * at once. Row views are cached per position in viewHashMap rather than taken from convertView,
 * and each getView call rebinds all fields and the click listener for that position.
 */
package com.norvivik.solvelia.game.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbefen.android.component.code.util.Logger;
import com.norvivik.solvelia.game.R;
import com.norvivik.solvelia.game.activity.WebViewActivity;
import com.norvivik.solvelia.game.model.GameInfo;
import com.norvivik.solvelia.game.util.ImageUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 最新h5小游戏适配器
 */
public class NewLittleGameAdapter extends BaseAdapter {

	private ImageUtil imageUtil;
	private List<GameInfo> newLittleGameList;
	private Context context;
	/**
	 * Each position's row view, inflated on first request and returned for that position
	 * afterwards; entries are never removed.
	 */
	private HashMap<Integer, View> viewHashMap;

	/**
	 * 设置数据集合并刷新列表
	 * 
	 * @param newLittleGameList
	 *            :数据集合
	 */
	public void setNewLittleGameList(List<GameInfo> newLittleGameList) {
		// Calling notifyDataSetChanged here makes ListView ask again for the count and the rows,
		// which are then rebound from the new list.
		this.newLittleGameList = newLittleGameList;
		notifyDataSetChanged();
	}

	public NewLittleGameAdapter(Context context) {
		this.context = context;
		this.imageUtil = new ImageUtil(context, false);
		viewHashMap = new HashMap<Integer, View>();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView, which reads the list without a null check, is
		// not reached before the setter has run.
		return newLittleGameList == null ? 0 : newLittleGameList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when no list has been set.
		return newLittleGameList == null ? null : newLittleGameList
				.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView;
		ViewHolder holder;
		final GameInfo gameInfo = newLittleGameList.get(position);
		// On the first request for a position the row is inflated without a parent and its holder
		// stored in the tag; later requests reuse that same view.
		if (viewHashMap.get(position) == null) {
			itemView = View.inflate(context, R.layout.new_little_game_item,
					null);
			holder = new ViewHolder();
			holder.littleGameIcon = (ImageView) itemView
					.findViewById(R.id.little_game_icon);
			holder.littleGameName = (TextView) itemView
					.findViewById(R.id.little_game_name);
			holder.littleGameDescription = (TextView) itemView
					.findViewById(R.id.little_game_description);
			holder.enterTimes = (TextView) itemView
					.findViewById(R.id.open_little_game_times_tv);
			holder.openGame = (Button) itemView
					.findViewById(R.id.open_little_game_btn);
			viewHashMap.put(position, itemView);
			itemView.setTag(holder);
		} else {
			itemView = viewHashMap.get(position);
			holder = (ViewHolder) itemView.getTag();
		}
		holder.littleGameName.setText(gameInfo.getGname());
		holder.littleGameDescription.setText(gameInfo.getDescription());
		Logger.D(" description ", " " +holder.littleGameDescription.getText());
		// The open count is shown with 次 appended, e.g. 25 becomes "25次".
		holder.enterTimes.setText(gameInfo.getEnterCount()+"次");
		holder.littleGameIcon.setId(R.id.little_game_icon);
		imageUtil.displayImg(gameInfo.getIconUrl(), holder.littleGameIcon, false);
		holder.openGame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The WebViewActivity intent carries the type "webPage", the game's url and gid as
				// extras.
				Intent h5Game = new Intent(context, WebViewActivity.class);
				h5Game.setType("webPage");
				h5Game. putExtra("url", gameInfo.getUrl());
				h5Game. putExtra("gid", gameInfo.getGid()) ;
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an
				// Activity, and FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps the game's task out of
				// the recent-apps list.
				h5Game. setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				context.startActivity(h5Game);
			}
		});
		return itemView;
	}

	private class ViewHolder {
		public ImageView littleGameIcon;
		public TextView littleGameName, enterTimes;
		public TextView littleGameDescription;
		public Button openGame ;
	}

}
