package com.brabelio.lib.util;

import android.content.Context;
import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Hands the open helper's create and upgrade calls to onCreateDatabase and onUpgradeDatabase, and
 * tells subclasses which tables, columns and indexes a file holds.
 */
public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {

    public BaseDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        onCreateDatabase(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgradeDatabase(db, oldVersion, newVersion);
    }

    public abstract void onCreateDatabase(SQLiteDatabase db);

    public abstract void onUpgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion);

    protected boolean tableExists(SQLiteDatabase db, String table) {
        // Names match without regard to case, so a file holding App_Note answers true for
        // app_note; views and triggers of that name do not count.
        return exists(db, "SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ? COLLATE NOCASE",
                new String[]{table});
    }

    protected boolean indexExists(SQLiteDatabase db, String index) {
        // SQLite's own sqlite_autoindex entries are indexes too and are matched here.
        return exists(db, "SELECT 1 FROM sqlite_master WHERE type = 'index' AND name = ? COLLATE NOCASE",
                new String[]{index});
    }

    /** A missing table has no columns. SQLite takes column names without regard to case. */
    protected boolean columnExists(SQLiteDatabase db, String table, String column) {
        return exists(db, "SELECT 1 FROM pragma_table_info(?) WHERE name = ? COLLATE NOCASE",
                new String[]{table, column});
    }

    /**
     * Only whether a first row exists matters, and the selected values are never read; the finally
     * block closes the cursor even when moving fails.
     */
    private static boolean exists(SQLiteDatabase db, String sql, String[] args) {
        Cursor cursor = db.rawQuery(sql, args);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
