/*
 * Checks ExamDatabaseHelper under Robolectric by building files and comparing what they hold. An
 * older file is made by opening it at that version, which runs the helper's create step, and then
 * changing it with plain SQL. Reopening it at 426 makes the helper upgrade from that version.
 * Schemas are compared as text rows, one per table column, so column types and defaults count as
 * well as names.
 */
package com.brabelio.exam.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExamDatabaseHelperTest {

    /**
     * Lists every column of every table with its type and default, in column order; the LEFT JOIN
     * keeps an entry without columns as one row, and the LIKE drops SQLite's internal entries.
     */
    private static final String SCHEMA = "SELECT m.type, m.name, p.name, p.type, p.dflt_value FROM sqlite_master m"
            + " LEFT JOIN pragma_table_info(m.name) p WHERE m.name NOT LIKE 'sqlite%' ORDER BY m.name, p.cid";

    private final Context context = RuntimeEnvironment.getApplication();

    /** Opens the file through ExamDatabaseHelper as an app does, then hands it back for reading. */
    private SQLiteDatabase open(String name, int version) {
        ExamDatabaseHelper helper = new ExamDatabaseHelper(context, name, null, version);
        // Create or upgrade runs inside this call; the helper is closed before the plain reopen
        // below.
        helper.getWritableDatabase("");
        helper.close();
        // The helper stores a relative name under the app's databases folder, so the same path is
        // looked up here; flags 0 opens it read-write.
        return SQLiteDatabase.openDatabase(context.getDatabasePath(name).getPath(), null, 0);
    }

    /** A file at the version: a new file's schema, changed by the statements. */
    private void oldFile(String name, int version, String... statements) {
        try (SQLiteDatabase db = open(name, version)) {
            for (String sql : statements) {
                db.execSQL(sql);
            }
        }
    }

    private static List<String> rows(SQLiteDatabase db, String sql) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                List<String> row = new ArrayList<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.add(cursor.getString(i));
                }
                // A null value comes out as the word null, since String.join writes nulls that
                // way.
                rows.add(String.join(" ", row));
            }
        }
        return rows;
    }

    @Test
    public void newFileHoldsWholeSchemaAtVersion() {
        try (SQLiteDatabase db = open("new.db", 426)) {
            assertEquals(426, db.getVersion());
            // LIKE 'app%' leaves out Android's own android_metadata table.
            assertEquals(Arrays.asList("app_category", "app_channel", "app_common", "app_config", "app_note",
                    "app_notice", "app_practice", "app_qtype", "app_question", "app_question_fav",
                    "app_question_tag", "app_report", "app_soft", "app_soft_category"),
                    rows(db, "SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE 'app%' ORDER BY name"));
            assertEquals(Arrays.asList("i_app_practice", "i_catepid", "i_catid", "i_configname", "i_favquestion",
                    "i_hash", "i_noteqid", "i_rtimes", "i_zhenti"),
                    rows(db, "SELECT name FROM sqlite_master WHERE type = 'index' ORDER BY name"));
        }
    }

    @Test
    public void fileAtVersionOneUpgradesToNewSchema() {
        oldFile("v1.db", 1, "DROP TABLE app_notice", "DROP TABLE app_note", "DROP TABLE app_question_fav",
                "DROP TABLE app_report", "DROP TABLE app_question_tag");
        // The version 1 file, missing five tables, must end with exactly the SCHEMA rows of a
        // freshly created file.
        try (SQLiteDatabase upgraded = open("v1.db", 426); SQLiteDatabase created = open("new.db", 426)) {
            assertEquals(426, upgraded.getVersion());
            assertEquals(rows(created, SCHEMA), rows(upgraded, SCHEMA));
        }
        // A file made at 405 still holds i_app_practice, which the 410 step creates again.
        oldFile("v405.db", 405, "DROP TABLE app_report");
        // new.db already exists at 426 from the block above, so this open runs neither create nor
        // upgrade.
        try (SQLiteDatabase upgraded = open("v405.db", 426); SQLiteDatabase created = open("new.db", 426)) {
            assertEquals(rows(created, SCHEMA), rows(upgraded, SCHEMA));
        }
    }

    @Test
    public void repairAddsOnlyWhatIsMissingAndKeepsRows() {
        oldFile("v425.db", 425, "DROP TABLE app_question_tag", "DROP TABLE app_practice",
                "CREATE TABLE app_practice (id INTEGER PRIMARY KEY, my_answer_text TEXT, residence_time INTEGER)",
                "INSERT INTO app_practice (id, residence_time) VALUES (7, 30)");
        try (SQLiteDatabase db = open("v425.db", 426)) {
            // Row 7 keeps residence_time 30 and reads 0 in report_id, a column the hand-made table
            // lacked, so the upgrade both kept the row and added the column.
            assertEquals(Arrays.asList("7 30 0"), rows(db, "SELECT id, residence_time, report_id FROM app_practice"));
            // i_zhenti is made after the repair, on the app_question_tag table it adds.
            assertEquals(Arrays.asList("i_zhenti"), rows(db, "SELECT name FROM sqlite_master WHERE tbl_name = 'app_question_tag' AND type = 'index'"));
        }
    }

    @Test
    public void failingStepStopsUpgradeAndFileOpensAtNewVersion() {
        oldFile("v39.db", 39, "DROP TABLE app_category", "DROP TABLE app_report");
        try (SQLiteDatabase db = open("v39.db", 426)) {
            // The version reads 426 although, as the next check shows, the upgrade stopped before
            // creating app_report.
            assertEquals(426, db.getVersion());
            assertEquals(0, rows(db, "SELECT name FROM sqlite_master WHERE name = 'app_report'").size());
        }
    }
}
