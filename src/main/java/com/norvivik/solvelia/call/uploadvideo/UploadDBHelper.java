/*
 * Opens the SQLite file upload.db and defines its one table, upload_info, with a row per file
 * holding its path, session id, type, name, two text flags and a position; Android calls onCreate
 * for a new file and onUpgrade for an older version.
 */
package com.norvivik.solvelia.call.uploadvideo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UploadDBHelper extends SQLiteOpenHelper
{
         public static final String DATABASE_NAME = "upload.db";
         public static final String TABLE_NAME = "upload_info";
         /**
          * Android compares this with the version stored in upload.db to decide whether onUpgrade
          * runs.
          */
         public  static final int VERSION = 2;

         private Context _context;

         public UploadDBHelper(Context context)
         {
                   super(context, DATABASE_NAME, null,VERSION);
                   _context = context;
         }

         @Override
         public void onCreate(SQLiteDatabase db)
         {
                   String str_sql="";
                   // The flag columns are TEXT defaulting to the string 'false', so they compare
                   // as strings, not SQLite integers.
                   str_sql = "CREATE TABLE "+TABLE_NAME+"("
                              + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                              + "file_path TEXT,"
                              + "session_id TEXT,"
                              + "file_type TEXT,"
                              + "name TEXT,"
                              + "is_shake TEXT DEFAULT 'false',"
                              + "is_load_complete TEXT DEFAULT 'false',"
                              + "position INTEGER DEFAULT(0)"
                              + ");";
                   db.execSQL(str_sql);
         }

         @Override
         public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
         {
                   // The table is dropped and rebuilt instead of migrated, so every row in the old
                   // schema is lost.
                   String sql = "DROP TABLE IF EXISTS "+TABLE_NAME;
                   db.execSQL(sql);
                   onCreate(db);
         }
}
