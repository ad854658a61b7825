/*
 * Binds a list of GameInfo records to list rows, each showing an icon, name, download count, an
 * optional new badge and one action button. getView picks the button's label and tap action from
 * three things: whether the game's package is installed, whether SysApplication reports a user id
 * above zero, and the game's price, pid and state. The result is one of four actions: open the
 * app, start a download, open the payment screen, or ask the user to log in. Row views are kept in
 * a map keyed by position and rebound on every call, and icons load through one ImageUtil made in
 * the constructor.
 */
package com.norvivik.solvelia.game.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welbefen.android.component.code.util.Logger;
import com.welbefen.game.sdk.pay.PayMentActivity;
import com.norvivik.solvelia.game.R;
import com.norvivik.solvelia.game.activity.GameDetailsActivity;
import com.norvivik.solvelia.game.activity.customview.CustomButton;
import com.norvivik.solvelia.game.activity.customview.CustomToast;
import com.norvivik.solvelia.game.application.SysApplication;
import com.norvivik.solvelia.game.model.GameInfo;
import com.norvivik.solvelia.game.util.ImageUtil;
import com.norvivik.solvelia.game.util.PackageNameCheck;

import java.util.HashMap;
import java.util.List;

public class GameListAdapter extends BaseAdapter {
	private String TAG = GameListAdapter.class.getName();
	LayoutInflater inflater;
	Context context;

	/**
	 * Holds each position's row view, created on first request and reused for that position
	 * afterwards; the convertView ListView offers is ignored, and entries are never removed, so
	 * every row view stays here for the adapter's lifetime.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();

	/**
	 * Only swaps the list reference; unlike NewLittleGameAdapter's setter it does not call
	 * notifyDataSetChanged.
	 */
	public void setListGameInfo(List<GameInfo> listGameInfo) {
		this.listGameInfo = listGameInfo;
	}

	List<GameInfo> listGameInfo;
	ImageUtil imageUtil = null;

	public GameListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		imageUtil = new ImageUtil(context, false);
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give zero rows, so ListView reaches getView and
		// getItem only while the list is non-null.
		return (listGameInfo != null && listGameInfo.size() > 0 ? listGameInfo
				.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return listGameInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View dombranche = null;
		final GameInfo gameInfo = listGameInfo.get(position);
		ViewHolder holder = null;
		ListView listView = (ListView) parent;
		// The first request for a position inflates the row and stores its ViewHolder in the
		// view's tag; later requests for the same position take both back from lmap.
		if (lmap.get(position) == null) {
			holder = new ViewHolder();
			dombranche = inflater.inflate(R.layout.games_item, null);
			holder.gameIcon = (ImageView) dombranche
					.findViewById(R.id.game_icon);
			holder.gameName = (TextView) dombranche
					.findViewById(R.id.game_name);
			holder.gameDownNumber = (TextView) dombranche
					.findViewById(R.id.already_download_tv);
			holder.customButton = (CustomButton) dombranche
					.findViewById(R.id.game_action);
			holder.newGameIcon = (ImageView) dombranche
					.findViewById(R.id.new_game_iv);
			lmap.put(position, dombranche);
			dombranche.setTag(holder);
		} else {
			dombranche = lmap.get(position);
			holder = (ViewHolder) dombranche.getTag();
		}
		// Every field below is rebound on each call, so a cached view from lmap shows the current
		// list's data even after setListGameInfo has swapped the list.
		holder.gameName.setText(gameInfo.getGname());
		// The count is shown in units of 万 with a leading space, e.g. a download count of 12
		// becomes " 12万人下载".
		holder.gameDownNumber.setText(" " + gameInfo.getDownloads() + "万人下载");
		Logger.D(TAG, "icon url " + gameInfo.getIconUrl());
		holder.gameIcon.setId(R.id.game_icon);
		// The new flag travels in the badge's tag and is read back at the end of the method, where
		// it is cast to Integer and compared with 1.
		holder.newGameIcon.setTag(gameInfo.isNew());
		imageUtil.displayImg(gameInfo.getIconUrl(), holder.gameIcon, false);
		// 检查是否已经安装
		holder.customButton.setTag(gameInfo.getDownloadUrl());
		if (PackageNameCheck.checkAppIsInstall(context,
				gameInfo.getPackageName())) {
			holder.customButton.setBtText("打开");
			final ViewHolder holder1 = holder;
			holder.customButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// A null or empty package name shows the error toast instead of calling
						// setOpenAppClick, and any exception thrown by that call shows the same
						// toast.
						if (gameInfo.getPackageName() != null
								&& !"".equals(gameInfo.getPackageName())) {
							holder1.customButton.setOpenAppClick(gameInfo
									.getPackageName());
						} else {
							Toast.makeText(context, "系统异常", Toast.LENGTH_LONG)
									.show();
						}
					} catch (Exception e) {
						Toast.makeText(context, "系统异常", Toast.LENGTH_LONG).show();
					}
				}
			});
		} else {
			// 判断是否已经登录
			// 已经登录
			if (SysApplication.getDyId() > 0) {
				// Free means both price and pid are at or below zero; e.g. price 0 with pid 5 is
				// not free and falls through to the state check.
				if (gameInfo.getPrice() <= 0 && gameInfo.getPid() <= 0) {
					holder.customButton.setBtText("免费");
					// The download is set up with the file name gname plus ".apk", e.g. "Foo.apk",
					// together with the package name.
					holder.customButton.initDownButtonStat(
							gameInfo.getDownloadUrl(), gameInfo.getGname()
									+ ".apk", gameInfo.getPackageName());
					final ViewHolder holder1 = holder;
					holder.customButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							holder1.customButton.startDown(gameInfo.getGid());
						}
					});
				} else {
					// A positive state lets a priced game download directly under the 下载 label; a
					// state of 0 or below shows the price and sends the tap to payment.
					if (gameInfo.getState() > 0) {
						holder.customButton.setBtText("下载");
						holder.customButton.initDownButtonStat(
								gameInfo.getDownloadUrl(), gameInfo.getGname()
										+ ".apk", gameInfo.getPackageName());
						final ViewHolder holder1 = holder;
						holder.customButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								holder1.customButton.startDown(gameInfo.getGid());
							}
						});
					} else {
						// 需付费，点击进入支付页面
						holder.customButton.setBtText("$" + gameInfo.getPrice());
						holder.customButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The payment screen gets the price, max day pay, gid, pid and
								// GameDetailsActivity as extras, and is started for a result with
								// request code 0; the cast requires the adapter to have been built
								// with an Activity context for this tap to work.
								Intent intent = new Intent(context,
										PayMentActivity.class);
								intent.putExtra("productName", "下载付费");
								intent.putExtra("productPrice",
										gameInfo.getPrice());
								intent.putExtra("gameCurrency",
										gameInfo.getMaxDayPay());
								intent.putExtra("gid", gameInfo.getGid());
								intent.putExtra("pid", gameInfo.getPid());
								intent.putExtra("activity_class",GameDetailsActivity.class);
								((Activity) context).startActivityForResult(intent, 0);
							}
						});
					}
				}

			} else {
				// 未登录
				// 判断是否免费或者不需要支付
				if (gameInfo.getPrice() <= 0 && gameInfo.getPid() <= 0) {
					// Logged-out users get the same free download as logged-in ones, but a priced
					// game only shows a login toast.
					holder.customButton.setBtText("免费");
					holder.customButton.initDownButtonStat(
							gameInfo.getDownloadUrl(), gameInfo.getGname()
									+ ".apk", gameInfo.getPackageName());
					final ViewHolder holder1 = holder;
					holder.customButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							holder1.customButton.startDown(gameInfo.getGid());
						}
					});
				} else {
					holder.customButton.setBtText("$" + gameInfo.getPrice());
					holder.customButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							CustomToast.showToast(context, "请先登陆");
						}
					});
				}
			}
		}
		// A tag of 1 shows the new-game badge; any other value hides it with GONE, so it takes no
		// space.
		if ((Integer) holder.newGameIcon.getTag() == 1) {
			holder.newGameIcon.setVisibility(View.VISIBLE);
		} else {
			holder.newGameIcon.setVisibility(View.GONE);
		}
		return dombranche;
	}

	/**
	 * Caches the row's child views so a reused row skips findViewById.
	 */
	public static class ViewHolder {
		ImageView gameIcon;
		TextView gameName;
		TextView gameDownNumber;
		public CustomButton customButton;
		ImageView newGameIcon;
	}

}
