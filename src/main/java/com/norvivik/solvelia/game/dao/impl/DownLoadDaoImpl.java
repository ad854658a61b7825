/*
 * Stores multi-threaded download state in download_info and finished downloads in
 * download_over_info, through the SQLiteHelper inherited from the base class. Progress rows are
 * written per thread by saveInfos, advanced by updataInfos, read back by URL with getInfos and
 * removed with delete. saveDownInfo records a finished URL only after isDownOver, which calls
 * getFilepath, finds none. Some methods close the database after use while others leave it open;
 * the helper reopens it on the next get call.
 */
package com.norvivik.solvelia.game.dao.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvivik.solvelia.game.dao.DownLoadDao;
import com.norvivik.solvelia.game.model.DownLoadInfo;

import java.util.ArrayList;
import java.util.List;

public class DownLoadDaoImpl extends BaseSqliteDaoImpl implements DownLoadDao {
	static String TABLE_NAME = "download_info";

	public DownLoadDaoImpl(Context context) {
		super(TABLE_NAME, context);
	}

	/**
	 * Counts the rows for this URL; true means no thread progress has been saved yet.
	 */
	@Override
	public boolean hasNoInfos(String urlstr) {
		SQLiteDatabase database = sqliteHelper.getReadableDatabase();
		String sql = "select count(*)  from download_info where url=?";
		Cursor cursor = database.rawQuery(sql, new String[] { urlstr });
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		database.close();
		return count == 0;
	}

	/**
	 * Inserts one row per info with no transaction, so each row commits on its own and an empty
	 * list inserts nothing. The progress value goes into compelete_size.
	 */
	public void saveInfos(List<DownLoadInfo> infos) {
		SQLiteDatabase database = sqliteHelper.getWritableDatabase();
		for (DownLoadInfo info : infos) {
			String sql = "insert into download_info(thread_id,start_pos, end_pos,compelete_size,file_size,url) values (?,?,?,?,?,?)";
			Object[] bindArgs = { info.getThreadId(), info.getStartPos(),
					info.getEndPos(), info.getDownProgress(),
					info.getFileSize(), info.getUrl() };
			database.execSQL(sql, bindArgs);

		}
	}

	/**
	 * Column order in the select matches the constructor's argument order. A URL with no rows
	 * yields an empty list.
	 */
	public List<DownLoadInfo> getInfos(String urlstr) {
		List<DownLoadInfo> list = new ArrayList<DownLoadInfo>();
		SQLiteDatabase database = sqliteHelper.getReadableDatabase();
		String sql = "select thread_id, start_pos, end_pos,compelete_size,file_size,url from download_info where url=?";
		Cursor cursor = database.rawQuery(sql, new String[] { urlstr });
		while (cursor.moveToNext()) {
			DownLoadInfo info = new DownLoadInfo(cursor.getInt(0),
					cursor.getInt(1), cursor.getInt(2), cursor.getInt(3),
					cursor.getInt(4), cursor.getString(5));
			list.add(info);
		}
		cursor.close();
		database.close();
		return list;
	}

	/**
	 * Sets compelete_size on the row matching both thread and URL. For example, threadId 2 and
	 * compeleteSize 1024 change only thread 2's row for that URL to 1024.
	 */
	public void updataInfos(int threadId, int compeleteSize, String urlstr) {
		SQLiteDatabase database = sqliteHelper.getWritableDatabase();
		String sql = "update download_info set compelete_size=? where thread_id=? and url=?";
		Object[] bindArgs = { compeleteSize, threadId, urlstr };
		database.execSQL(sql, bindArgs);
	}

	/**
	 * Closes the helper itself, releasing its open database.
	 */
	public void closeDb() {
		sqliteHelper.close();
	}

	/**
	 * Removes every thread row for the URL but leaves any finished record in download_over_info.
	 */
	@Override
	public void delete(String url) {
		SQLiteDatabase database = sqliteHelper.getWritableDatabase();
		database.delete("download_info", "url=?", new String[] { url });

	}

	/**
	 * The check first keeps this method from inserting a second row for the same URL. isDownOver
	 * closes the database, which is then reopened here for the insert.
	 */
	@Override
	public void saveDownInfo(String url, String filepath) {
		if (!isDownOver(url)) {
			SQLiteDatabase database = sqliteHelper.getWritableDatabase();

			String sql = "insert into download_over_info(url,filepath) values (?,?)";
			Object[] bindArgs = { url, filepath };
			database.execSQL(sql, bindArgs);

		}

	}

	/**
	 * True when a finished row exists and its filepath is not null.
	 */
	@Override
	public boolean isDownOver(String url) {
		return getFilepath(url) != null;
	}

	@Override
	public void deleteDownOverInfo(String url) {
		SQLiteDatabase database = sqliteHelper.getWritableDatabase();
		database.delete("download_over_info", "url=?", new String[] { url });

	}

	/**
	 * Returns the filepath of the first matching row, or null if there is none, then closes both
	 * the cursor and the database.
	 */
	@Override
	public String getFilepath(String url) {
		String filepath = null;
		SQLiteDatabase database = sqliteHelper.getWritableDatabase();
		String sql = "select * from download_over_info where url=?";
		Cursor cursor = database
				.rawQuery(sql, new String[] { url });
		if (cursor!=null&&cursor.moveToNext()) {
			filepath = cursor.getString(cursor.getColumnIndex("filepath"));
		}
		cursor.close();
		database.close();
		return filepath;
	}

}
