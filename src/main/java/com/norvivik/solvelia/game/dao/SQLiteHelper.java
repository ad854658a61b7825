/*
 * Opens the app's SQLite database and creates two tables: one holds per-thread download ranges and
 * progress, the other finished downloads with their file paths. The remaining methods wrap insert,
 * delete, update, count and query calls. Each catches exceptions and returns -1, 0 or null instead
 * of throwing. Only add closes the database it opened, and the cursor-returning methods leave
 * closing the cursor to the caller.
 */
package com.norvivik.solvelia.game.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLiteHelper extends SQLiteOpenHelper{

	 // 名称  
	 private static String DB_NAME = "game.db";
	  private static final String TAG = "SQLiteHelper";  

	  /**
	   * Passed to the superclass so it can decide whether onCreate or onUpgrade runs on open.
	   */
	  private static final int DB_VERSION = 1; // 版本  

	  public SQLiteHelper(Context context) {  
	    super(context, DB_NAME, null, DB_VERSION);  
	  }  
	  
		@Override  
		public void onCreate(SQLiteDatabase db) {  				
				// download_info holds one row per download thread and URL, and download_over_info
				// holds one row per finished URL.
				db.execSQL("create table download_info(_id integer PRIMARY KEY AUTOINCREMENT, thread_id integer, start_pos integer, end_pos integer, compelete_size integer, file_size integer,url char)");
				db.execSQL("create table download_over_info(_id integer PRIMARY KEY AUTOINCREMENT,url char,filepath char)");	
		}  
	  
		/**
		 * Does nothing, so a higher DB_VERSION keeps the existing tables and data unchanged.
		 */
		@Override  
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  
		 
		}  
	  
		/**
		 * Returns the new row id, or -1 if the insert fails. The finally block closes the database
		 * even when the catch returns early.
		 */
		public long add(String table, ContentValues values){  
				long insert_id = -1;  
				boolean error = false;  
				SQLiteDatabase db = null;  
				try {  
						if(error == false){  
								db = getWritableDatabase();
						}  
				insert_id =  db.insert(table, null, values);
				} catch (Exception e) {  
				return insert_id;  
				}finally{  
				if(db != null && db.isOpen())  
						db.close();  
				}  
				return insert_id;  
		}  
	  
		/**
		 * Returns the number of rows removed, or -1 on any exception. Unlike add, it leaves the
		 * database open.
		 */
		public int delete(String table, String where,String[] args){  
				int affectedRows =  -1;  
	  
				try {  
						affectedRows = getWritableDatabase().delete(table, where, args);  
				} catch (Exception e) {  
	  
				}finally{  
				}   
				return affectedRows;  
		}  
	  
		public int update(String table, ContentValues values, String where, String[] args){  
				int affectedRows = -1;  
	  
				try {  
						affectedRows = 	getWritableDatabase().update(table, values, where, args);   
				} catch (Exception e) {  
						e.printStackTrace();  
				}finally{  
	   
				}  
	  
				return affectedRows;  
		}  
	  
		/**
		 * Matches a single column by equality. The key is concatenated into the SQL while the
		 * value is bound, so with key "url" the clause is "url=?".
		 */
		public int update(String table, String key,String value, ContentValues values){  
				int affectedRows = -1;  
	  
				String where= key + "=?";  
				String[] arg = {value};  
	  
				try {  
						affectedRows = getWritableDatabase().update(table, values, where, arg);   
				} catch (Exception e) {  
				}finally{  
	   
				}  
	  
				return affectedRows;  
		}  
	   
	  
		/**
		 * Returns 0 both when no row matches and when the query throws, so the two cases look the
		 * same. The where text is appended after " where " and must be a valid condition.
		 */
		public long getTotalCounts(String table,String where,String[] args){  
				long counts = 0;  
				Cursor cursor = null;  
				try {  
						SQLiteDatabase db = getReadableDatabase();   
						String sql = "select count(*) from "+table+" where " + where;  
						cursor = db.rawQuery(sql,  args);  
						if(cursor.moveToNext()){  
								counts = cursor.getLong(0);  
						}  
						cursor.close();  
						cursor = null;  
				} catch (Exception e) {  
				}finally{  
						if(cursor!=null && !cursor.isClosed()){  
								cursor.close();  
								cursor = null;  
						}  
				}  
				return counts;  
		}  
	  

		/**
		 * Builds "select * from <table>  where <key>=?" with arg bound. It returns null if the
		 * query throws, and otherwise an open cursor that the caller must close.
		 */
		public Cursor get(String table, String key,String arg){  
			
		  String where = " where " + key + "=?";  
		  String[] args = new String[1];  
		  args[0] = arg;  
			
			Cursor cursor = null;  
			String sql = "select * from %1s %2s";  
			sql  = String.format(sql, table,where);  
			try {  
					cursor = getWritableDatabase().rawQuery(sql,  args);  
			} catch (Exception e) {  
			}  
			return cursor;  
		} 
	  
	
		/**
		 * Passes every clause straight to SQLiteDatabase.query. It returns null on failure and an
		 * open cursor that the caller must close.
		 */
		public Cursor query(String table, String[]  columns, String selection,String[] args,String groupBy,String having,String orderBy ,String limit){  
				Cursor cursor = null;  
				try {  
						SQLiteDatabase db = getWritableDatabase();   
						cursor = db.query(table, columns, selection, args, groupBy, having, orderBy, limit);
				} catch (Exception e) {  
				}  
				return cursor;  
		}
		/**
		 * Logs the raw SQL at info level before running it, and returns null if it fails.
		 */
		public Cursor query(String sql, String[] selectionArgs) {
			Cursor cursor = null;
			Log.i("query", sql);
			try {  
					cursor = getWritableDatabase().rawQuery(sql,  selectionArgs);				
			} catch (Exception e) {  

			}  
			return cursor;  
			
		}
	  
}
