/*
 * Shows at most four game icons from a GameInfo list, each row holding a single ImageView filled
 * through ImageUtil. Rows use convertView recycling with a ViewHolder, and the ImageUtil is built
 * with true as its second argument, whereas GameListAdapter and NewLittleGameAdapter pass false.
 */
package com.norvivik.solvelia.game.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norvivik.solvelia.game.R;
import com.norvivik.solvelia.game.model.GameInfo;
import com.norvivik.solvelia.game.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class PlayedGameAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ImageUtil imageUtil;
	/**
	 * Starts as an empty list, so getCount is 0 before setGameList has run.
	 */
	private List<GameInfo> listGame = new ArrayList<GameInfo>();

	public PlayedGameAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		imageUtil = new ImageUtil(context, true);
	}

	public void setGameList(List<GameInfo> list) {
		// listGame may be the caller's earlier list or a subList view of it, so it is replaced
		// rather than cleared. A null argument leaves the adapter empty.
		if(listGame!=null&& listGame.size()>0) {
			listGame = new ArrayList<GameInfo>();
		}
		if(list!=null) {
			// Lists longer than four are cut to their first four, e.g. six games show positions 0
			// to 3; a list of four or fewer is used as given.
			listGame = (list.size()>4? list.subList(0, 4) : list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listGame.size();
	}

	@Override
	public Object getItem(int i) {
		return listGame.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		ViewHolder holder;
		// Only a null view is inflated; a recycled one keeps its holder in the tag, and its icon
		// is replaced below.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.played_game_item, null);
			holder.image = (ImageView) view.findViewById(R.id.palyed_h5_icon);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		GameInfo gameInfo = listGame.get(position);
		imageUtil.displayImg(gameInfo.getIconUrl(), holder.image,false);
		return view;
	}

	private class ViewHolder {
		ImageView image;
	}

}
