/*
 * Opens a chosen exam database through ExamDatabaseHelper under Robolectric, letting it run its
 * create or upgrade step, then prints every table and index the file holds.
 */
package com.brabelio.exam.utils;

import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * Opens the file named by -Dexam.db at the version in -Dexam.version (426 when not given), the way
 * an app does, and prints the tables and indexes it then holds. An example, not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamDatabaseExample {

    @Test
    public void open() {
        // Sends android.util.Log output, such as LogUtil's messages, to the console.
        ShadowLog.stream = System.out;
        // Made absolute so the helper opens the file where given instead of under the app's
        // databases folder.
        String name = new File(System.getProperty("exam.db", "exam.db")).getAbsolutePath();
        int version = Integer.parseInt(System.getProperty("exam.version", "426"));
        ExamDatabaseHelper helper = new ExamDatabaseHelper(RuntimeEnvironment.getApplication(), name, null, version);
        SQLiteDatabase db = helper.getWritableDatabase("");
        // Sorting by type lists indexes before tables.
        Cursor cursor = db.rawQuery("SELECT type, name FROM sqlite_master WHERE type IN ('table', 'index') ORDER BY type, name", null);
        while (cursor.moveToNext()) {
            System.out.println(cursor.getString(0) + " " + cursor.getString(1));
        }
        cursor.close();
        helper.close();
    }
}
