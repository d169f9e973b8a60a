/*
 * Stand-in for SQLCipher for Android's SQLiteDatabase. The real library's native code is built for
 * Android's own C library and cannot load on a JVM, so this hands each call on to Android's own
 * android.database.sqlite.SQLiteDatabase. It does not encrypt: the file is plain SQLite.
 */
package net.sqlcipher.database;

import android.database.Cursor;

/**
 * Unlike SQLCipher's class, offers only execSQL and rawQuery: no close or getVersion.
 */
public class SQLiteDatabase {

    /** Only passed through to the open helper. */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return db.rawQuery(sql, selectionArgs);
    }
}
