/*
 * Lists installed games from ResolveInfo entries and shows for each one today's usable points,
 * looked up by game name in the playedGames list, plus a button that launches the game.
 * setPlayedGames must be called before any row is drawn, because getLocalGamePoints iterates that
 * list for every row. Rows use convertView recycling, and the button label comes from openedRows,
 * keyed by position, which each tap flips before launching the game.
 */
package com.norvivik.solvelia.game.activity.adapter;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbefen.android.component.code.util.Logger;
import com.norvivik.solvelia.game.R;
import com.norvivik.solvelia.game.model.GameInfo;
import com.norvivik.solvelia.game.util.GameUtil;

import java.util.ArrayList;
import java.util.List;

public class PlayerOwnGamesAdapter extends BaseAdapter {

	private final String TAG = "PlayerOwnGamesAdapter";
	private Context context;
	private LayoutInflater layoutInflater;
	private List<ResolveInfo> ownGamesList;
	private ResolveInfo resolveInfo;

	private ArrayList<GameInfo> playedGames;

	/**
	 * This is static and shared by every row and instance. Row labels use openedRows instead.
	 */
	private static boolean isOpen = false;
	/**
	 * Opened state of each row, keyed by position.
	 */
	private final SparseBooleanArray openedRows = new SparseBooleanArray();
	/**
	 * Holds only the most recently bound row's points; it is overwritten on every getView call.
	 */
	private int points;

	public void setOwnGamesList(List<ResolveInfo> ownGamesList) {
		this.ownGamesList = ownGamesList;
	}

	public void setPlayedGames(ArrayList<GameInfo> playedGames) {
		this.playedGames = playedGames;
		// The log reads the list's size, so a null argument throws here.
		Logger.D(TAG, "setPlayedGames " + playedGames.size());
	}

	public PlayerOwnGamesAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return (ownGamesList == null ? 0 : ownGamesList.size());
	}

	@Override
	public Object getItem(int position) {
		return ownGamesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		resolveInfo = ownGamesList.get(position);
		final GameUtil gameUtil = new GameUtil(context, resolveInfo);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.points_award_center_games_item, parent, false);
			holder.gameName = (TextView) convertView
					.findViewById(R.id.own_game_name_tv);
			holder.gameIcon = (ImageView) convertView
					.findViewById(R.id.own_game_iv);
			holder.points = (TextView) convertView
					.findViewById(R.id.avaliable_points_tv);
			holder.openGame = (Button) convertView
					.findViewById(R.id.open_own_game);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.gameName.setText(gameUtil.getgName());
		// 设置积分
		points = getLocalGamePoints(gameUtil.getgName());
		String format = context.getResources().getString(
				R.string.today_avaliable_points);
		// The integer points value fills the placeholder in the today_avaliable_points string
		// resource.
		holder.points.setText("" + String.format(format, points));
		holder.gameIcon.setImageDrawable(gameUtil.getIcon());

		final ViewHolder holder1 = holder;
		final int pos = position;
		// Rows never tapped read false from the SparseBooleanArray and show 打开.
		holder.openGame.setText(openedRows.get(pos) ? "已打开" : "打开");
		holder.openGame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips the stored flag: the first tap sets true and shows 已打开, the
				// second sets false and shows 打开 again.
				openedRows.put(pos, !openedRows.get(pos));
				if (openedRows.get(pos)) {
					holder1.openGame.setText("已打开");
				} else {
					holder1.openGame.setText("打开");
				}
				// The game is launched on every tap, whichever way the flag flipped.
				gameUtil.openGame();
			}
		});
		return convertView;
	}

	private class ViewHolder {
		public TextView gameName;
		public ImageView gameIcon;
		public TextView points;
		public Button openGame;
	}

	/**
	 * 根据游戏名判断该游戏是否存在于积分中心，如果在积分中心，就要返回今天可用积分值
	 * 
	 * @param gameName 游戏名
	 * 
	 * @return 今天可用积分值
	 */
	private int getLocalGamePoints(String gameName) {
		// The first entry whose name equals gameName gives the result; a log line is written for
		// each non-matching entry passed before it, and 0 is returned when no entry matches or the
		// list is empty.
		for (GameInfo gameInfo : playedGames) {
			if (gameName.equals(gameInfo.getGname())) {
				Logger.D(TAG, " getLocalGamePoints "
						+ gameInfo.getDayPresentCanUse());
				return gameInfo.getDayPresentCanUse();
			} else {
				Logger.D(TAG, gameName + " 不在已经拥有的游戏列表中");
				continue;
			}
		}

		return 0;
	}

}
