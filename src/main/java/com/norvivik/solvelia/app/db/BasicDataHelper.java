/*
 * Keeps a prebuilt SQLite file from assets as the basic data database. init copies the file into
 * the app's database directory when it is missing. Otherwise it deletes and recopies the file when
 * it cannot be opened or its stored user version is below DB_VERSION. The helper itself creates no
 * tables and refuses any version change, so it relies on init having put a current file in place
 * before it is first opened.
 */
package com.norvivik.solvelia.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norvivik.solvelia.common.util.IoUtils;
import com.norvivik.solvelia.skeleton.db.SimpleSQLiteHelper;

import java.io.File;

import timber.log.Timber;

public class BasicDataHelper extends SimpleSQLiteHelper {
    public static String DB_NAME = "basic_data.db";
    /**
     * repairDatabase compares the file's user version with this value: with 4 here, a file at
     * version 3 is replaced.
     */
    public static final int DB_VERSION = 4;//更新数据库后，需要将此处的版本号更新
    private final Context context;


    public BasicDataHelper(final Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        Timber.d("onUpgrade: " + oldVersion + " => " + newVersion);
        // Reaching here with different versions throws, so opening only works on a file that is
        // already at DB_VERSION.
        if (oldVersion != newVersion) {
            throw new AssertionError("Please implements onUpgrade correctly!");
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

    }

    /**
     * 初始化基础数据库：
     * 数据来源于assets目录下basic_data.db文件
     */
    public static void init(Context context) {
        createDataBase(context);
    }

    /**
     * 初始化数据库：不存在时从assets拷贝，存在时检查是否需要重新拷贝
     */
    private static boolean createDataBase(final Context context) {
        boolean newDatabase = false;
        if (!checkDataBase(context)) {
            //本地数据库不存在的时候，才从asset里拷贝
            newDatabase = copyBigDataBase(context);
        } else {
            //本地数据存在的时候，判断是否需要拷贝
            newDatabase = repairDatabase(context);
        }
        return newDatabase;
    }

    private static boolean copyBigDataBase(final Context context) {
        File dbPath = context.getDatabasePath(DB_NAME);
        return IoUtils.copyAssets(context.getAssets(), DB_NAME, dbPath);

    }

    /**
     * 判断数据库是否存在
     */
    private static boolean checkDataBase(final Context context) {
        File dbPath = context.getDatabasePath(DB_NAME);
        return dbPath.exists();
    }

    /**
     * 如果版本号低于当前版本或数据库无法打开，拷贝assets中新的数据库文件
     */
    public static boolean repairDatabase(Context context) {

        boolean needCopy = false;
        // Opened read-only so the check never changes the file; an open that fails or a read that
        // throws counts as needing a copy.
        String path = context.getDatabasePath(BasicDataHelper.DB_NAME).getPath();
        SQLiteDatabase database = null;
        try {
            database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY, null);
            int version = database.getVersion();
            if (version < DB_VERSION) {
                needCopy = true;

            }
        } catch (Exception e) {
            needCopy = true;
        } finally {
            // Closed before deleteDatabase so the file is not held open while it is removed.
            if (database != null) {
                database.close();
            }
        }

        if(needCopy) {
            context.deleteDatabase(DB_NAME);
            return copyBigDataBase(context);
        }

        // True here means the existing file was kept, not that a copy was made.
        return true;
    }

}
