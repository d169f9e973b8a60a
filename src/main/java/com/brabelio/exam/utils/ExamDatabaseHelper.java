/*
 * Builds and migrates an SQLCipher database holding questions, categories, practice records,
 * reports, notes, notices, favourites, tags, config and software listings. onCreateDatabase writes
 * the full current schema in one pass of CREATE TABLE and CREATE INDEX statements.
 * onUpgradeDatabase runs a fixed series of steps in order, each gated on whether the range from
 * oldVersion to newVersion crosses its threshold. Many of these steps drop a table and recreate it
 * from the same text onCreateDatabase uses, which discards that table's rows. Midway it calls
 * ensureTablesAndColumns to add any table or column still missing, and the index steps that follow
 * depend on those columns.
 */
package com.brabelio.exam.utils;

import android.content.Context;

import com.brabelio.lib.util.BaseDatabaseHelper;
import com.brabelio.lib.util.LogUtil;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Keeps no fields of its own: every method works only on the SQLiteDatabase it is handed, plus the
 * tableExists, columnExists and indexExists helpers it inherits, since none of them is declared
 * here.
 */
public class ExamDatabaseHelper extends BaseDatabaseHelper {

    /**
     * Passes all four arguments unchanged to BaseDatabaseHelper; version is the number that later
     * reaches onUpgradeDatabase as newVersion.
     */
    public ExamDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Creates every table and index of the current schema on an empty database. Each CREATE TABLE
     * text here is repeated word for word in the upgrade steps or in ensureTablesAndColumns, so a
     * column change made here must be copied there too, or new installs and upgraded files end up
     * with different table shapes.
     */
    @Override
    public void onCreateDatabase(SQLiteDatabase db) {
        // Logs the call so that fresh creation can be told apart from an upgrade in the log
        // output.
        LogUtil.log("examDatabase on create");
        // None of these CREATE TABLE statements says IF NOT EXISTS, so this method needs a
        // database that holds none of these tables; each index is created after its table because
        // CREATE INDEX needs the table to exist first.
        String sql = "CREATE TABLE \"app_channel\" (\"id\"  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\"name\"  TEXT,\"orderId\"  INTEGER,\"parentId\"  INTEGER,\"selected\" INTEGER DEFAULT 0);";
        db.execSQL(sql);
        sql = "CREATE TABLE \"app_common\" (\"id\"  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\"name\"  TEXT,\"comment\"  TEXT,\"order\"  INTEGER);";
        db.execSQL(sql);
        // SQLite does not enforce the lengths in TEXT(512) and TEXT(1024); the columns just get
        // TEXT affinity, so longer strings are stored whole.
        sql = "CREATE TABLE \"app_config\" (\"config_id\"  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\"config_name\"  TEXT(512),\"config_value\"  TEXT(1024),\"config_default_value\"  TEXT(1024),\"config_type\"  INTEGER DEFAULT 0,\"sync\"  INTEGER DEFAULT 0);";
        db.execSQL(sql);
        // The upgrade path creates this index again in the 423 step, using IF NOT EXISTS.
        db.execSQL("CREATE INDEX IF NOT EXISTS \"i_configname\" ON app_config (\"config_name\")");
        // The same text recreates this table in the 33, 402 and 409 upgrade steps;
        // ensureTablesAndColumns adds hash and shield to older copies that lack them.
        sql = "CREATE TABLE \"app_question\" (\"id\"  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\"commonSubject\" TEXT,\"subject\"  TEXT,\"answers\"  TEXT,\"questionAnswer\"  TEXT,\"analysis\"  TEXT,\"typeId\"  INTEGER NOT NULL,\"typeName\"  TEXT,\"catId\"  INTEGER NOT NULL,\"maxNum\"  INTEGER DEFAULT 1,\"subId\"  INTEGER,\"hardness\"  TEXT,\"version\"  INTEGER DEFAULT 0,\"view_times\"  INTEGER DEFAULT 0,\"wrong_times\"  INTEGER DEFAULT 0,\"right_times\"  INTEGER DEFAULT 0,\"user_hardness\"  INTEGER DEFAULT 0,\"last_view_time\"  INTEGER DEFAULT 0,\"all_right_times\"  INTEGER DEFAULT 0,\"all_error_times\"  INTEGER DEFAULT 0,\"all_error_rate\"  REAL DEFAULT 0,\"hash\"  TEXT,\"shield\"  INTEGER DEFAULT 0,\"extra1\"  TEXT,\"extra2\"  TEXT,\"extra3\"  TEXT,\"extra4\"  TEXT,\"extra5\"  TEXT,\"extra6\"  TEXT);";
        db.execSQL(sql);
        // These three indexes on app_question reach upgraded files through the 423, 424 and 425
        // steps in turn.
        sql = "CREATE INDEX IF NOT EXISTS \"i_catid\" ON app_question (\"catId\")";
        db.execSQL(sql);
        sql = "CREATE INDEX IF NOT EXISTS \"i_hash\" ON app_question (\"hash\")";
        db.execSQL(sql);
        sql = "CREATE INDEX IF NOT EXISTS \"i_rtimes\" ON app_question (\"right_times\")";
        db.execSQL(sql);
        // Rebuilt from the same text in the 31, 33, 39, 40 and 411 upgrade steps; each rebuild
        // drops i_catepid, which only the 423 step puts back.
        sql = "CREATE TABLE \"app_category\" (\"id\"  INTEGER NOT NULL,\"name\"  TEXT,\"desc\"  TEXT,\"type\"  INTEGER,\"parentId\"  INTEGER,\"count\"  INTEGER DEFAULT 0,\"version\"  INTEGER DEFAULT 0,\"newVersion\" INTEGER DEFAULT 0,\"status\" INTEGER DEFAULT 1,\"isFree\"  INTEGER,\"rightCount\"  INTEGER DEFAULT 0,\"wrongCount\"  INTEGER DEFAULT 0,\"childrenCount\"  INTEGER DEFAULT 0,\"fixedTop\"  INTEGER DEFAULT 0,\"sort\"  INTEGER DEFAULT 0,\"hidden\"  INTEGER DEFAULT 0,PRIMARY KEY (\"id\"));";
        db.execSQL(sql);
        sql = "CREATE INDEX IF NOT EXISTS \"i_catepid\" ON app_category (\"parentId\")";
        db.execSQL(sql);
        sql = "CREATE TABLE \"app_qtype\" (\"id\"  INTEGER NOT NULL,\"name\"  TEXT,\"desc\"  TEXT,\"count\"  INTEGER,PRIMARY KEY (\"id\"));";
        db.execSQL(sql);
        // residence_time, report_id and my_answer_text are part of the table here; older files get
        // them through ALTER TABLE in the 411 step and in ensureTablesAndColumns.
        sql = "CREATE TABLE \"app_practice\" (\"id\"  INTEGER NOT NULL,\"report_id\"  INTEGER,\"question_id\"  INTEGER,\"practice_type\"  INTEGER,\"my_answer\"  TEXT,\"my_answer_text\" TEXT,\"right\"  INTEGER,\"time\"  INTEGER,\"spend_time\"  INTEGER,\"residence_time\"  INTEGER DEFAULT 0,\"sync\"  INTEGER DEFAULT 0,\"del_flag\"  INTEGER DEFAULT 0,PRIMARY KEY (\"id\"));";
        db.execSQL(sql);
        // Created without IF NOT EXISTS; on the upgrade path the 411 step guards its re-creation
        // with indexExists.
        sql = "CREATE INDEX \"i_app_practice\" ON app_practice (\"question_id\" COLLATE NOCASE ASC, \"right\" COLLATE NOCASE ASC, \"practice_type\" COLLATE NOCASE ASC)";
        db.execSQL(sql);
        sql = "CREATE TABLE \"app_soft\" (\"id\"  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\"soft_name\"  TEXT,\"soft_desc\"  TEXT,\"soft_download_url\"  TEXT,\"soft_category_id\"  INTEGER,\"soft_logo\"  TEXT,\"soft_picture\"  TEXT,\"soft_package_name\"  TEXT,\"soft_keywords\"  TEXT,\"soft_seq\"  INTEGER DEFAULT 0);";
        db.execSQL(sql);
        sql = "CREATE TABLE \"app_soft_category\" (\"id\"  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\"category_name\"  TEXT,\"category_parent_id\"  INTEGER DEFAULT 0,\"category_seq\"  INTEGER DEFAULT 0,\"category_picture\"  TEXT);";
        db.execSQL(sql);
        sql = "CREATE TABLE \"app_notice\" (\"id\"  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\"notice_type\"  INTEGER DEFAULT 0,\"notice_title\"  TEXT,\"notice_sub_title\"  TEXT,\"notice_icon\"  TEXT,\"notice_content\"  TEXT,\"notice_url\"  TEXT,\"notice_params\"  TEXT,\"notice_date\"  INTEGER DEFAULT 0,\"notice_have_read\"  INTEGER DEFAULT 0,\"notice_sync\"  INTEGER DEFAULT 0,\"notice_sender_name\"  TEXT);";
        db.execSQL(sql);
        sql = "CREATE TABLE \"app_note\" (\"id\" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\"appId\" INTEGER DEFAULT 0,\"questionId\" INTEGER DEFAULT 0,\"noteContent\" TEXT,\"noteCategory\" integer DEFAULT 0,\"updatedAt\" integer DEFAULT 0,\"createdAt\" integer DEFAULT 0,\"delFlag\" integer DEFAULT 0,\"sync\" integer DEFAULT 0);";
        db.execSQL(sql);
        sql = "CREATE INDEX IF NOT EXISTS \"i_noteqid\" ON app_note (\"questionId\")";
        db.execSQL(sql);
        // On the upgrade path this table is created only in the 402 step, and its index only in
        // the 423 step.
        sql = "CREATE TABLE \"app_question_fav\" (\"id\"  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\"question_id\"  INTEGER NOT NULL,\"fav\"  INTEGER DEFAULT 0,\"error_exercise\"  INTEGER DEFAULT 0,\"fav_time\"  INTEGER DEFAULT 0,\"err_time\"  INTEGER DEFAULT 0,\"sync\"  INTEGER DEFAULT 0);";
        db.execSQL(sql);
        sql = "CREATE INDEX IF NOT EXISTS \"i_favquestion\" ON app_question_fav (\"question_id\")";
        db.execSQL(sql);
        // Upgraded files get this table in the 411 step; ensureTablesAndColumns creates it if it
        // is still missing.
        sql = "CREATE TABLE \"app_report\" (\"id\" integer NOT NULL PRIMARY KEY AUTOINCREMENT,\"studyTimer\" INTEGER DEFAULT 0,\"lastActive\" INTEGER DEFAULT 0,\"studyStartTime\" INTEGER DEFAULT 0,\"studyEndTime\" INTEGER DEFAULT 0,\"totalTime\" INTEGER DEFAULT 0,\"execiseTime\" INTEGER DEFAULT 0,\"studyTime\" INTEGER DEFAULT 0,\"questionCatID\" INTEGER DEFAULT 0,\"practiceType\" INTEGER DEFAULT 2,\"undoCount\" INTEGER DEFAULT 0,\"rightCount\" INTEGER DEFAULT 0,\"errorCount\" INTEGER DEFAULT 0,\"accuracy\" REAL DEFAULT 0,\"status\" INTEGER DEFAULT 1,\"delFlag\" integer DEFAULT 0,\"sync\" integer DEFAULT 0);";
        db.execSQL(sql);
        // No version step creates this table; upgraded files get it only through
        // ensureTablesAndColumns.
        sql = "CREATE TABLE \"app_question_tag\" (\"id\"  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\"name\" TEXT,\"pinyin\"  TEXT,\"desc\"  TEXT,\"firstPinYin\"  TEXT,\"zhenTiCount\"  INTEGER DEFAULT 0,\"questionCount\"  INTEGER DEFAULT 1,\"fav\"  INTEGER DEFAULT 0,\"top\"  INTEGER DEFAULT 0,\"sync\"  INTEGER DEFAULT 1,\"sort\"  INTEGER DEFAULT 0)";
        db.execSQL(sql);
        // The 425 step adds this index to upgraded files once ensureTablesAndColumns has made sure
        // zhenTiCount exists.
        sql = "CREATE INDEX IF NOT EXISTS \"i_zhenti\" ON app_question_tag (\"zhenTiCount\")";
        db.execSQL(sql);
    }

    /**
     * Applies each step whose threshold lies between oldVersion and newVersion, in source order.
     * For example, old 30 and new 426 skips the first three steps (old is not 1, old is above 29,
     * new is not 31), then runs every later step. Old 424 and new 426 runs only
     * ensureTablesAndColumns and the 424 and 425 index steps. Steps overlap, so one upgrade can
     * rebuild the same table more than once.
     */
    @Override
    public void onUpgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Logs both version numbers, which are the only inputs the gates below read.
        LogUtil.log("examDatabase onUpgrade called arg1=" + oldVersion + " arg2=" + newVersion);
        // A single try covers every step, so an exception in any step skips all steps after it,
        // ensureTablesAndColumns included. The catch only prints the exception, so the method
        // returns normally and the caller sees no failure.
        try {
            // Fires only when starting from exactly version 1; a file at 2 to 27 does not get
            // app_notice here.
            if (oldVersion == 1 && newVersion >= 28) {//补充获取考试通知表
                String sql = "CREATE TABLE \"app_notice\" (\"id\"  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\"notice_type\"  INTEGER DEFAULT 0,\"notice_title\"  TEXT,\"notice_sub_title\"  TEXT,\"notice_icon\"  TEXT,\"notice_content\"  TEXT,\"notice_url\"  TEXT,\"notice_params\"  TEXT,\"notice_date\"  INTEGER DEFAULT 0,\"notice_have_read\"  INTEGER DEFAULT 0,\"notice_sync\"  INTEGER DEFAULT 0,\"notice_sender_name\"  TEXT);";
                db.execSQL(sql);
            }
            // Creates app_note without IF NOT EXISTS for files at 29 or below; the 33 step drops
            // it and builds it again for any of these files upgraded to 33 or later.
            if (oldVersion <= 29 && newVersion >= 30) {
                String sql = "CREATE TABLE \"app_note\" (\"id\" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\"appId\" INTEGER DEFAULT 0,\"questionId\" INTEGER DEFAULT 0,\"noteContent\" TEXT,\"noteCategory\" integer DEFAULT 0,\"updatedAt\" integer DEFAULT 0,\"createdAt\" integer DEFAULT 0,\"delFlag\" integer DEFAULT 0,\"sync\" integer DEFAULT 0);";
                db.execSQL(sql);
            }
            // Keyed on newVersion alone, so this runs for any upgrade that ends at 31, whatever
            // the start. Upgrades that end beyond 31 skip it and rely on the 33 step, which
            // repeats both rebuilds.
            if (newVersion == 31) {
                String sql;
                // DROP TABLE without IF EXISTS needs the table to be present; if it is absent,
                // execSQL raises and the outer catch ends the whole upgrade at this point.
                sql = "drop table app_category";
                db.execSQL(sql);
                sql = "CREATE TABLE \"app_category\" (\"id\"  INTEGER NOT NULL,\"name\"  TEXT,\"desc\"  TEXT,\"type\"  INTEGER,\"parentId\"  INTEGER,\"count\"  INTEGER DEFAULT 0,\"version\"  INTEGER DEFAULT 0,\"newVersion\" INTEGER DEFAULT 0,\"status\" INTEGER DEFAULT 1,\"isFree\"  INTEGER,\"rightCount\"  INTEGER DEFAULT 0,\"wrongCount\"  INTEGER DEFAULT 0,\"childrenCount\"  INTEGER DEFAULT 0,\"fixedTop\"  INTEGER DEFAULT 0,\"sort\"  INTEGER DEFAULT 0,\"hidden\"  INTEGER DEFAULT 0,PRIMARY KEY (\"id\"));";
                db.execSQL(sql);
                sql = "drop table app_practice";
                db.execSQL(sql);
                sql = "CREATE TABLE \"app_practice\" (\"id\"  INTEGER NOT NULL,\"report_id\"  INTEGER,\"question_id\"  INTEGER,\"practice_type\"  INTEGER,\"my_answer\"  TEXT,\"my_answer_text\" TEXT,\"right\"  INTEGER,\"time\"  INTEGER,\"spend_time\"  INTEGER,\"residence_time\"  INTEGER DEFAULT 0,\"sync\"  INTEGER DEFAULT 0,\"del_flag\"  INTEGER DEFAULT 0,PRIMARY KEY (\"id\"));";
                db.execSQL(sql);
            }
            // Resets six tables at once for any file below 33, throwing away their rows. For
            // example, old 30 and new 426 passes through here and then through every later step.
            if (oldVersion < 33 && newVersion >= 33) {
                String sql;
                sql = "drop table app_category";
                db.execSQL(sql);
                sql = "CREATE TABLE \"app_category\" (\"id\"  INTEGER NOT NULL,\"name\"  TEXT,\"desc\"  TEXT,\"type\"  INTEGER,\"parentId\"  INTEGER,\"count\"  INTEGER DEFAULT 0,\"version\"  INTEGER DEFAULT 0,\"newVersion\" INTEGER DEFAULT 0,\"status\" INTEGER DEFAULT 1,\"isFree\"  INTEGER,\"rightCount\"  INTEGER DEFAULT 0,\"wrongCount\"  INTEGER DEFAULT 0,\"childrenCount\"  INTEGER DEFAULT 0,\"fixedTop\"  INTEGER DEFAULT 0,\"sort\"  INTEGER DEFAULT 0,\"hidden\"  INTEGER DEFAULT 0,PRIMARY KEY (\"id\"));";
                db.execSQL(sql);

                sql = "drop table app_practice";
                db.execSQL(sql);
                sql = "CREATE TABLE \"app_practice\" (\"id\"  INTEGER NOT NULL,\"report_id\"  INTEGER,\"question_id\"  INTEGER,\"practice_type\"  INTEGER,\"my_answer\"  TEXT,\"my_answer_text\" TEXT,\"right\"  INTEGER,\"time\"  INTEGER,\"spend_time\"  INTEGER,\"residence_time\"  INTEGER DEFAULT 0,\"sync\"  INTEGER DEFAULT 0,\"del_flag\"  INTEGER DEFAULT 0,PRIMARY KEY (\"id\"));";
                db.execSQL(sql);
                // For a file at 29 or below, app_note was created earlier in this same upgrade, so
                // this drop finds it.
                sql = "drop table app_note";
                db.execSQL(sql);
                sql = "CREATE TABLE \"app_note\" (\"id\" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\"appId\" INTEGER DEFAULT 0,\"questionId\" INTEGER DEFAULT 0,\"noteContent\" TEXT,\"noteCategory\" integer DEFAULT 0,\"updatedAt\" integer DEFAULT 0,\"createdAt\" integer DEFAULT 0,\"delFlag\" integer DEFAULT 0,\"sync\" integer DEFAULT 0);";
                db.execSQL(sql);
                // For a file at version 1, app_notice comes from the first step of this upgrade
                // and is rebuilt straight away.
                sql = "drop table app_notice";
                db.execSQL(sql);
                sql = "CREATE TABLE \"app_notice\" (\"id\"  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\"notice_type\"  INTEGER DEFAULT 0,\"notice_title\"  TEXT,\"notice_sub_title\"  TEXT,\"notice_icon\"  TEXT,\"notice_content\"  TEXT,\"notice_url\"  TEXT,\"notice_params\"  TEXT,\"notice_date\"  INTEGER DEFAULT 0,\"notice_have_read\"  INTEGER DEFAULT 0,\"notice_sync\"  INTEGER DEFAULT 0,\"notice_sender_name\"  TEXT);";
                db.execSQL(sql);
                sql = "drop table app_qtype";
                db.execSQL(sql);
                sql = "CREATE TABLE \"app_qtype\" (\"id\"  INTEGER NOT NULL,\"name\"  TEXT,\"desc\"  TEXT,\"count\"  INTEGER,PRIMARY KEY (\"id\"));";
                db.execSQL(sql);
                // Dropping app_question also removes its indexes; the 423, 424 and 425 steps
                // create them again.
                sql = "drop table app_question";
                db.execSQL(sql);
                sql = "CREATE TABLE \"app_question\" (\"id\"  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\"commonSubject\" TEXT,\"subject\"  TEXT,\"answers\"  TEXT,\"questionAnswer\"  TEXT,\"analysis\"  TEXT,\"typeId\"  INTEGER NOT NULL,\"typeName\"  TEXT,\"catId\"  INTEGER NOT NULL,\"maxNum\"  INTEGER DEFAULT 1,\"subId\"  INTEGER,\"hardness\"  TEXT,\"version\"  INTEGER DEFAULT 0,\"view_times\"  INTEGER DEFAULT 0,\"wrong_times\"  INTEGER DEFAULT 0,\"right_times\"  INTEGER DEFAULT 0,\"user_hardness\"  INTEGER DEFAULT 0,\"last_view_time\"  INTEGER DEFAULT 0,\"all_right_times\"  INTEGER DEFAULT 0,\"all_error_times\"  INTEGER DEFAULT 0,\"all_error_rate\"  REAL DEFAULT 0,\"hash\"  TEXT,\"shield\"  INTEGER DEFAULT 0,\"extra1\"  TEXT,\"extra2\"  TEXT,\"extra3\"  TEXT,\"extra4\"  TEXT,\"extra5\"  TEXT,\"extra6\"  TEXT);";
                db.execSQL(sql);
            }
            // Both tables are dropped before either is recreated. i_configname goes away with
            // app_config. Any file below 35 is also at or below 423, so the 423 index step restores
            // it.
            if (oldVersion < 35 && newVersion >= 35) {
                String sql;
                sql = "drop table app_soft";
                db.execSQL(sql);
                sql = "drop table app_config";
                db.execSQL(sql);
                sql = "CREATE TABLE \"app_soft\" (\"id\"  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\"soft_name\"  TEXT,\"soft_desc\"  TEXT,\"soft_download_url\"  TEXT,\"soft_category_id\"  INTEGER,\"soft_logo\"  TEXT,\"soft_picture\"  TEXT,\"soft_package_name\"  TEXT,\"soft_keywords\"  TEXT,\"soft_seq\"  INTEGER DEFAULT 0);";
                db.execSQL(sql);
                sql = "CREATE TABLE \"app_config\" (\"config_id\"  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\"config_name\"  TEXT(512),\"config_value\"  TEXT(1024),\"config_default_value\"  TEXT(1024),\"config_type\"  INTEGER DEFAULT 0,\"sync\"  INTEGER DEFAULT 0);";
                db.execSQL(sql);
            }
            //为app_category增加hidden属性
            if (oldVersion <= 38 && newVersion >= 39) {
                String sql;
                sql = "drop table app_category";
                db.execSQL(sql);
                sql = "CREATE TABLE \"app_category\" (\"id\"  INTEGER NOT NULL,\"name\"  TEXT,\"desc\"  TEXT,\"type\"  INTEGER,\"parentId\"  INTEGER,\"count\"  INTEGER DEFAULT 0,\"version\"  INTEGER DEFAULT 0,\"newVersion\" INTEGER DEFAULT 0,\"status\" INTEGER DEFAULT 1,\"isFree\"  INTEGER,\"rightCount\"  INTEGER DEFAULT 0,\"wrongCount\"  INTEGER DEFAULT 0,\"childrenCount\"  INTEGER DEFAULT 0,\"fixedTop\"  INTEGER DEFAULT 0,\"sort\"  INTEGER DEFAULT 0,\"hidden\"  INTEGER DEFAULT 0,PRIMARY KEY (\"id\"));";
                db.execSQL(sql);
            }
            // Applies to files at 39 or below and ends with the same app_category shape as the
            // step before it.
            if (oldVersion <= 39 && newVersion > 39) {
                String sql;
                sql = "drop table app_category";
                db.execSQL(sql);
                sql = "CREATE TABLE \"app_category\" (\"id\"  INTEGER NOT NULL,\"name\"  TEXT,\"desc\"  TEXT,\"type\"  INTEGER,\"parentId\"  INTEGER,\"count\"  INTEGER DEFAULT 0,\"version\"  INTEGER DEFAULT 0,\"newVersion\" INTEGER DEFAULT 0,\"status\" INTEGER DEFAULT 1,\"isFree\"  INTEGER,\"rightCount\"  INTEGER DEFAULT 0,\"wrongCount\"  INTEGER DEFAULT 0,\"childrenCount\"  INTEGER DEFAULT 0,\"fixedTop\"  INTEGER DEFAULT 0,\"sort\"  INTEGER DEFAULT 0,\"hidden\"  INTEGER DEFAULT 0,PRIMARY KEY (\"id\"));";
                db.execSQL(sql);
            }
            // Discards all app_practice rows. It creates app_question_fav without IF NOT EXISTS,
            // so it needs that table to be absent from files at 402 or below.
            if (oldVersion <= 402 && newVersion > 402) {
                String sql;
                sql = "drop table app_practice";
                db.execSQL(sql);
                sql = "CREATE TABLE \"app_practice\" (\"id\"  INTEGER NOT NULL,\"report_id\"  INTEGER,\"question_id\"  INTEGER,\"practice_type\"  INTEGER,\"my_answer\"  TEXT,\"my_answer_text\" TEXT,\"right\"  INTEGER,\"time\"  INTEGER,\"spend_time\"  INTEGER,\"residence_time\"  INTEGER DEFAULT 0,\"sync\"  INTEGER DEFAULT 0,\"del_flag\"  INTEGER DEFAULT 0,PRIMARY KEY (\"id\"));";
                db.execSQL(sql);
                // No other upgrade step creates app_question_fav; its i_favquestion index only
                // arrives in the 423 step.
                sql = "CREATE TABLE \"app_question_fav\" (\"id\"  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\"question_id\"  INTEGER NOT NULL,\"fav\"  INTEGER DEFAULT 0,\"error_exercise\"  INTEGER DEFAULT 0,\"fav_time\"  INTEGER DEFAULT 0,\"err_time\"  INTEGER DEFAULT 0,\"sync\"  INTEGER DEFAULT 0);";
                db.execSQL(sql);
                // For files at 402 or earlier, app_question is rebuilt here and again in the 409
                // step. The second rebuild leaves an empty table of the same shape.
                sql = "drop table app_question";
                db.execSQL(sql);
                sql = "CREATE TABLE \"app_question\" (\"id\"  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\"commonSubject\" TEXT,\"subject\"  TEXT,\"answers\"  TEXT,\"questionAnswer\"  TEXT,\"analysis\"  TEXT,\"typeId\"  INTEGER NOT NULL,\"typeName\"  TEXT,\"catId\"  INTEGER NOT NULL,\"maxNum\"  INTEGER DEFAULT 1,\"subId\"  INTEGER,\"hardness\"  TEXT,\"version\"  INTEGER DEFAULT 0,\"view_times\"  INTEGER DEFAULT 0,\"wrong_times\"  INTEGER DEFAULT 0,\"right_times\"  INTEGER DEFAULT 0,\"user_hardness\"  INTEGER DEFAULT 0,\"last_view_time\"  INTEGER DEFAULT 0,\"all_right_times\"  INTEGER DEFAULT 0,\"all_error_times\"  INTEGER DEFAULT 0,\"all_error_rate\"  REAL DEFAULT 0,\"hash\"  TEXT,\"shield\"  INTEGER DEFAULT 0,\"extra1\"  TEXT,\"extra2\"  TEXT,\"extra3\"  TEXT,\"extra4\"  TEXT,\"extra5\"  TEXT,\"extra6\"  TEXT);";
                db.execSQL(sql);
            }
            // For files at 403 to 409 this is the only rebuild of app_question on the way up.
            if (oldVersion <= 409 && newVersion > 409) {
                String sql;
                sql = "drop table app_question";
                db.execSQL(sql);
                sql = "CREATE TABLE \"app_question\" (\"id\"  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\"commonSubject\" TEXT,\"subject\"  TEXT,\"answers\"  TEXT,\"questionAnswer\"  TEXT,\"analysis\"  TEXT,\"typeId\"  INTEGER NOT NULL,\"typeName\"  TEXT,\"catId\"  INTEGER NOT NULL,\"maxNum\"  INTEGER DEFAULT 1,\"subId\"  INTEGER,\"hardness\"  TEXT,\"version\"  INTEGER DEFAULT 0,\"view_times\"  INTEGER DEFAULT 0,\"wrong_times\"  INTEGER DEFAULT 0,\"right_times\"  INTEGER DEFAULT 0,\"user_hardness\"  INTEGER DEFAULT 0,\"last_view_time\"  INTEGER DEFAULT 0,\"all_right_times\"  INTEGER DEFAULT 0,\"all_error_times\"  INTEGER DEFAULT 0,\"all_error_rate\"  REAL DEFAULT 0,\"hash\"  TEXT,\"shield\"  INTEGER DEFAULT 0,\"extra1\"  TEXT,\"extra2\"  TEXT,\"extra3\"  TEXT,\"extra4\"  TEXT,\"extra5\"  TEXT,\"extra6\"  TEXT);";
                db.execSQL(sql);
            }
            //类别表增加childrenCount
            if (oldVersion <= 410 && newVersion > 410) {
                String sql;
                sql = "drop table app_category";
                db.execSQL(sql);
                sql = "CREATE TABLE \"app_category\" (\"id\"  INTEGER NOT NULL,\"name\"  TEXT,\"desc\"  TEXT,\"type\"  INTEGER,\"parentId\"  INTEGER,\"count\"  INTEGER DEFAULT 0,\"version\"  INTEGER DEFAULT 0,\"newVersion\" INTEGER DEFAULT 0,\"status\" INTEGER DEFAULT 1,\"isFree\"  INTEGER,\"rightCount\"  INTEGER DEFAULT 0,\"wrongCount\"  INTEGER DEFAULT 0,\"childrenCount\"  INTEGER DEFAULT 0,\"fixedTop\"  INTEGER DEFAULT 0,\"sort\"  INTEGER DEFAULT 0,\"hidden\"  INTEGER DEFAULT 0,PRIMARY KEY (\"id\"));";
                db.execSQL(sql);
                // For files at 402 or earlier, app_practice was rebuilt in the 402 step, which
                // removed this index, so it is created again here. Later files still hold it from
                // creation.
                if (!indexExists(db, "i_app_practice")) {
                    sql = "CREATE INDEX \"i_app_practice\" ON app_practice (\"question_id\" COLLATE NOCASE ASC, \"right\" COLLATE NOCASE ASC, \"practice_type\" COLLATE NOCASE ASC)";
                    db.execSQL(sql);
                }
            }
            // Creates app_report without IF NOT EXISTS; ensureTablesAndColumns checks for it again
            // afterwards.
            if (oldVersion <= 411 && newVersion > 411) {
                String sql;
                sql = "CREATE TABLE \"app_report\" (\"id\" integer NOT NULL PRIMARY KEY AUTOINCREMENT,\"studyTimer\" INTEGER DEFAULT 0,\"lastActive\" INTEGER DEFAULT 0,\"studyStartTime\" INTEGER DEFAULT 0,\"studyEndTime\" INTEGER DEFAULT 0,\"totalTime\" INTEGER DEFAULT 0,\"execiseTime\" INTEGER DEFAULT 0,\"studyTime\" INTEGER DEFAULT 0,\"questionCatID\" INTEGER DEFAULT 0,\"practiceType\" INTEGER DEFAULT 2,\"undoCount\" INTEGER DEFAULT 0,\"rightCount\" INTEGER DEFAULT 0,\"errorCount\" INTEGER DEFAULT 0,\"accuracy\" REAL DEFAULT 0,\"status\" INTEGER DEFAULT 1,\"delFlag\" integer DEFAULT 0,\"sync\" integer DEFAULT 0);";
                db.execSQL(sql);
                // The check is needed because an earlier step in this same upgrade may already
                // have rebuilt app_practice with this column. For example, old 400 and new 426
                // rebuilds it in the 402 step, so the ALTER is skipped.
                if (!columnExists(db, "app_practice", "residence_time")) {
                    sql = "ALTER TABLE 'app_practice' ADD  'residence_time' INTEGER DEFAULT 0";
                    db.execSQL(sql);
                }
            }
            //再次检测表和字段是否已经增加成功
            ensureTablesAndColumns(db);
            // IF NOT EXISTS makes each statement a no-op where the index already exists.
            // i_configname must come back here after the 35 step dropped app_config, and i_catid,
            // i_catepid and i_noteqid after the table rebuilds above.
            if (oldVersion <= 423 && newVersion > 423) {
                String sql;
                sql = "CREATE INDEX IF NOT EXISTS \"i_catid\" ON app_question (\"catId\")";
                db.execSQL(sql);
                sql = "CREATE INDEX IF NOT EXISTS \"i_favquestion\" ON app_question_fav (\"question_id\")";
                db.execSQL(sql);
                sql = "CREATE INDEX IF NOT EXISTS \"i_catepid\" ON app_category (\"parentId\")";
                db.execSQL(sql);
                sql = "CREATE INDEX IF NOT EXISTS \"i_noteqid\" ON app_note (\"questionId\")";
                db.execSQL(sql);
                // app_config holds this index from onCreateDatabase, so files created fresh and
                // files that went through the 35 step end with the same index set once they pass
                // 423.
                sql = "CREATE INDEX IF NOT EXISTS \"i_configname\" ON app_config (\"config_name\")";
                db.execSQL(sql);
            }
            // Relies on the hash column that ensureTablesAndColumns added just before. A file
            // created fresh at 424 already has i_hash from onCreateDatabase, so IF NOT EXISTS
            // skips the statement.
            if (oldVersion <= 424 && newVersion > 424) {
                String sql = "CREATE INDEX IF NOT EXISTS \"i_hash\" ON app_question (\"hash\")";
                db.execSQL(sql);
            }
            // Both indexes need columns that ensureTablesAndColumns guarantees: right_times is
            // part of every app_question shape, and zhenTiCount is added if missing.
            if (oldVersion <= 425 && newVersion > 425) {
                String sql;
                sql = "CREATE INDEX IF NOT EXISTS \"i_rtimes\" ON app_question (\"right_times\")";
                db.execSQL(sql);
                sql = "CREATE INDEX IF NOT EXISTS \"i_zhenti\" ON app_question_tag (\"zhenTiCount\")";
                db.execSQL(sql);
            }
        } catch (Exception e) {
            // The stack trace is the only trace of the failure; the database stays with whatever
            // steps had finished before the exception.
            e.printStackTrace();
        }
    }

    /**
     * Makes sure two tables and six columns exist, checking each one and creating or adding it
     * only when it is missing, so it can run on every upgrade whatever the versions. It returns
     * true once every check has passed. On an exception it returns false, and any checks after the
     * failing one are skipped. Because it catches its own exceptions, a failure here does not stop
     * the index steps that follow. onUpgradeDatabase ignores the return value.
     */
    private boolean ensureTablesAndColumns(SQLiteDatabase db) {
        try {
            String sql;
            // Uses the same text as onCreateDatabase and the 411 step, so whichever path creates
            // app_report, its shape is the same.
            if (!tableExists(db, "app_report")) {
                sql = "CREATE TABLE \"app_report\" (\"id\" integer NOT NULL PRIMARY KEY AUTOINCREMENT,\"studyTimer\" INTEGER DEFAULT 0,\"lastActive\" INTEGER DEFAULT 0,\"studyStartTime\" INTEGER DEFAULT 0,\"studyEndTime\" INTEGER DEFAULT 0,\"totalTime\" INTEGER DEFAULT 0,\"execiseTime\" INTEGER DEFAULT 0,\"studyTime\" INTEGER DEFAULT 0,\"questionCatID\" INTEGER DEFAULT 0,\"practiceType\" INTEGER DEFAULT 2,\"undoCount\" INTEGER DEFAULT 0,\"rightCount\" INTEGER DEFAULT 0,\"errorCount\" INTEGER DEFAULT 0,\"accuracy\" REAL DEFAULT 0,\"status\" INTEGER DEFAULT 1,\"delFlag\" integer DEFAULT 0,\"sync\" integer DEFAULT 0);";
                db.execSQL(sql);
            }
            // This table has to exist before the zhenTiCount check below and before the 425 index
            // step reads it.
            if (!tableExists(db, "app_question_tag")) {
                sql = "CREATE TABLE \"app_question_tag\" (\"id\"  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\"name\" TEXT,\"pinyin\"  TEXT,\"desc\"  TEXT,\"firstPinYin\"  TEXT,\"zhenTiCount\"  INTEGER DEFAULT 0,\"questionCount\"  INTEGER DEFAULT 1,\"fav\"  INTEGER DEFAULT 0,\"top\"  INTEGER DEFAULT 0,\"sync\"  INTEGER DEFAULT 1,\"sort\"  INTEGER DEFAULT 0)";
                db.execSQL(sql);
            }
            // Added with DEFAULT 0, so existing rows read 0. In a table built from the CREATE text
            // this column has no default, and rows inserted without it hold null.
            if (!columnExists(db, "app_practice", "report_id")) {
                sql = "ALTER TABLE 'app_practice' ADD  'report_id' INTEGER DEFAULT 0";
                db.execSQL(sql);
            }
            // Has no default, so rows that already exist read null in this column.
            if (!columnExists(db, "app_practice", "my_answer_text")) {
                sql = "ALTER TABLE 'app_practice' ADD  'my_answer_text' TEXT";
                db.execSQL(sql);
            }
            if (!columnExists(db, "app_practice", "residence_time")) {
                sql = "ALTER TABLE 'app_practice' ADD  'residence_time' INTEGER DEFAULT 0";
                db.execSQL(sql);
            }
            // This column must exist before the i_hash step at 424, which runs after this method.
            if (!columnExists(db, "app_question", "hash")) {
                sql = "ALTER TABLE 'app_question' ADD  'hash' TEXT";
                db.execSQL(sql);
            }
            // Existing app_question rows get shield 0, the same default the CREATE text gives.
            if (!columnExists(db, "app_question", "shield")) {
                sql = "ALTER TABLE 'app_question' ADD  'shield'  INTEGER DEFAULT 0";
                db.execSQL(sql);
            }
            // Skipped when app_question_tag was just created above, since the CREATE text already
            // has zhenTiCount; it only acts on an older tag table.
            if (!columnExists(db, "app_question_tag", "zhenTiCount")) {
                sql = "ALTER TABLE 'app_question_tag' ADD  'zhenTiCount'  INTEGER DEFAULT 0";
                db.execSQL(sql);
            }
            // Reached only after every check and every ALTER has run without an exception.
            return true;
        } catch (Exception e) {
            // The table or column named in the failing statement stays missing, and any index step
            // that depends on it will then raise in onUpgradeDatabase.
            e.printStackTrace();
            LogUtil.log("系统升级出现错误");
            // false tells the caller that some checks did not run, but onUpgradeDatabase discards
            // this value.
            return false;
        }
    }
}
