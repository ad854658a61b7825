/*
 * Wraps PackageManager access for installed apps. One constructor captures a single ResolveInfo as
 * a LocalGame, whose package, activity, label and icon are read at construction; the instance then
 * delegates its getters and launching to it. getLocalGameName lists the labels of every app
 * returned by PackageNameCheck.getAppListByLocal, sorted and de-duplicated by a TreeSet. The app
 * list is cached after the first call.
 */
package com.norvivik.solvelia.game.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class GameUtil {

	private PackageManager pm;

	private Context context;

	private List<ResolveInfo> resolveInfos;

	private LocalGame localGame;

	public GameUtil(Context context, ResolveInfo resolveInfo) {
		this.context = context;
		this.pm = context.getPackageManager();
		localGame = new LocalGame(resolveInfo);
	}

	public GameUtil(Context context) {
		this.context = context;
		this.pm = context.getPackageManager();
	}

	public LocalGame getLocalGame() {
		return localGame;
	}

	/**
	 * Snapshot of one resolved activity. Its label and icon load through the outer pm, so it can
	 * only be created from a GameUtil. dayPresentCanUse starts at 0 and changes only through its
	 * setter.
	 */
	public class LocalGame {
		private String pkgName;
		private String activityName;
		private String gName;
		private Drawable icon;
		private int dayPresentCanUse;

		public LocalGame(ResolveInfo resolveInfo) {
			this.pkgName = resolveInfo.activityInfo.packageName;
			this.activityName = resolveInfo.activityInfo.name;
			this.gName = resolveInfo.loadLabel(pm).toString();
			this.icon = resolveInfo.loadIcon(pm);
			dayPresentCanUse = 0;
		}

		public int getDayPresentCanUse() {
			return dayPresentCanUse;
		}

		public void setDayPresentCanUse(int dayPresentCanUse) {
			this.dayPresentCanUse = dayPresentCanUse;
		}

		public String getPkgName() {
			return pkgName;
		}

		public String getActivityName() {
			return activityName;
		}

		public String getgName() {
			return gName;
		}

		public Drawable getIcon() {
			return icon;
		}
	}

	public Set<String> getLocalGameName() {
		TreeSet<String> temp = new TreeSet<String>();
		if (resolveInfos == null) {
			resolveInfos = PackageNameCheck.getAppListByLocal(context);
		}
		for (Iterator<ResolveInfo> iterator = resolveInfos.iterator(); iterator
				.hasNext();) {
			ResolveInfo resolveInfo = iterator.next();
			LocalGame localGame = new LocalGame(resolveInfo);
			temp.add(localGame.getgName());
		}
		return temp;
	}

	/**
	 * Copies the package's launch intent, adds the new-task flag and the launcher category, and
	 * replaces the action with VIEW. The package name comes from getPkgName, which is null when
	 * the context-only constructor was used.
	 */
	public void openGame() {
		final Intent intent = new Intent(pm.getLaunchIntentForPackage(getPkgName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory("android.intent.category.LAUNCHER");
		intent.setAction("android.intent.action.VIEW");
		context.startActivity(intent);
	}

	/**
	 * These getters fall back to null, or to 0 for the day count, when no LocalGame was given.
	 * setDayPresent has no such fallback and needs one.
	 */
	public String getPkgName() {
		return (null == localGame) ? null : localGame.getPkgName();
	}

	public String getActivityName() {
		return (null == localGame) ? null : localGame.getActivityName();
	}

	public Drawable getIcon() {
		return (null == localGame) ? null : localGame.getIcon();
	}

	public String getgName() {
		return (null == localGame) ? null : localGame.getgName();
	}
	public int getDayPresentCanUse() {
		return (null == localGame) ?0 : localGame.getDayPresentCanUse();
	}
	public void setDayPresent(int dayPresent) {
		localGame.setDayPresentCanUse(dayPresent);
	}
}
