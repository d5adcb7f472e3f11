/*
 * Stores shift and expense diary rows in a single SQLite table, DIARY, and answers the app's
 * queries on them. getInstance hands out one shared helper. onCreate builds the full current
 * schema, while onUpgrade replays column additions for older databases. Each query or write opens
 * the database with getWritableDatabase, maps cursor columns by position onto Diary objects or
 * plain values, and calls close() before returning. Month lookups match SETDATE by prefix, and
 * rows are split by ITEM_PAGE: 'P' rows are listed by name, and 'M' rows are fetched under the
 * '지출' item.
 */
package com.project.jjan.parttimecalc.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.project.jjan.parttimecalc.data.Diary;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
    private static String DBNAME = "diary.db";
    /**
     * VERSION must rise together with a new case in onUpgrade and the matching column in onCreate:
     * a fresh install runs only onCreate, and an existing database runs only the upgrade steps it
     * is missing.
     */
    private static int VERSION = 3;
    /**
     * Single shared helper, created lazily by getInstance and kept for the life of the process.
     */
    private static DBHelper instance;

    /**
     * Builds the helper on the first call and returns the same object afterwards, so the Context
     * passed first is the one it keeps and later Contexts are not used.
     */
    public static DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context);
        }
        return instance;
    }

    public DBHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creates the table with every column the latest version has, so a new database needs no
        // upgrade step; INDATE defaults to the insert time and is what most selects order by.
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE DIARY (")
                .append("     DIARY_ID          INTEGER     PRIMARY KEY AUTOINCREMENT   ")
                .append(" , SETDATE           TEXT   ")
                .append(" , ITEM_NAME         TEXT   ")
                .append(" , ITEM_EA           INTEGER     DEFAULT 1   ")
                .append(" , ITEM_AMT          INTEGER     DEFAULT 0   ")
                .append(" , INDATE            DATETIME    DEFAULT CURRENT_TIMESTAMP   ")
                .append(" , ITEM_PAGE         TEXT        DEFAULT 'P'   ")
                .append(" , MINUTE            MINUTE        DEFAULT 0")
                .append(")");

        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs each upgrade step between the stored and the new version in order: upgrading from 1
        // to 3 adds ITEM_PAGE (case 2) and then MINUTE (case 3), while upgrading from 2 to 3 runs
        // only case 3.
        for (int i=oldVersion+1; i<=newVersion; i++) {
            switch (i) {
                case 2:
                    db.execSQL("ALTER TABLE DIARY ADD COLUMN ITEM_PAGE    TEXT    DEFAULT 'P'");
                    break;
                case 3:
                    db.execSQL("ALTER TABLE DIARY ADD COLUMN MINUTE INTEGER    DEFAULT 0");
                    break;
            }
        }
    }

    /**
     * Returns every row whose SETDATE starts with month, in insertion order; no match gives an
     * empty list.
     */
    public ArrayList<Diary> selectMonthDiary(String month) {
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT DIARY_ID     ")
                .append(", SETDATE     ")
                .append(", ITEM_NAME     ")
                .append(", ITEM_EA     ")
                .append(", ITEM_AMT     ")
                .append(", ITEM_PAGE     ")
                .append(", MINUTE  ")
                .append("FROM DIARY ")
                .append("WHERE SETDATE LIKE ? ")
                .append("ORDER BY INDATE");
        SQLiteDatabase db = getWritableDatabase();
        // The appended % turns the LIKE into a prefix match; any % or _ inside month also acts as
        // a wildcard.
        Cursor cursor = db.rawQuery(sb.toString(), new String[]{month + "%"});
        ArrayList<Diary> arrayList = new ArrayList<>();
        while (cursor.moveToNext()) {
            Diary diary = new Diary();
            // Column indexes follow the SELECT list order, so adding or moving a selected column
            // means shifting these reads; ITEM_EA fills the hour field and MINUTE the minute
            // field.
            diary.setDiaryIdx(cursor.getLong(0));
            diary.setDate(cursor.getString(1));
            diary.setPartTimeName(cursor.getString(2));
            diary.setTimeHour(cursor.getLong(3));
            diary.setTimeAmt(cursor.getLong(4));
            diary.setType(cursor.getString(5));
            diary.setTimeMinute(cursor.getLong(6));

            arrayList.add(diary);
        }

        cursor.close();
        // Closes the helper's database after each call; the next method reopens it through
        // getWritableDatabase, so no connection is held between calls.
        close();
        return arrayList;
    }

    /**
     * Sums one month by ITEM_PAGE: index 0 holds the 'P' total and index 1 the other page's total.
     * Each row counts ITEM_AMT times ITEM_EA, plus half of ITEM_AMT in integer division when
     * MINUTE is not 0; ITEM_AMT 9999, ITEM_EA 3 and MINUTE 30 give 29997 + 4999 = 34996. A page
     * with no rows leaves its slot at 0.
     */
    public long[] selectMonthAmt(String month) {
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT ITEM_PAGE     ")
                .append(", SUM( ( ITEM_AMT * ITEM_EA ) + CASE WHEN MINUTE = 0 THEN 0 ELSE ITEM_AMT / 2 END ) ")
                .append("FROM DIARY ")
                .append("WHERE SETDATE LIKE ? ")
                .append("GROUP BY ITEM_PAGE ")
                .append("ORDER BY CASE WHEN ITEM_PAGE = 'P' ")
                .append("              THEN 0 ")
                .append("              ELSE 1 END");
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sb.toString(), new String[]{month + "%"});
        long[] amts = new long[2];
        // The ORDER BY puts the 'P' group first; if several non-'P' pages exist, the last one read
        // overwrites amts[1].
        while (cursor.moveToNext()) {
            if (cursor.getString(0).equals("P")) {
                amts[0] = cursor.getLong(1);
            } else {
                amts[1] = cursor.getLong(1);
            }
        }

        cursor.close();
        close();
        return amts;
    }

    /**
     * Same mapping as selectMonthDiary, but SETDATE must equal date exactly instead of starting
     * with it.
     */
    public ArrayList<Diary> selectDiary(String date) {
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT DIARY_ID     ")
                .append(", SETDATE     ")
                .append(", ITEM_NAME     ")
                .append(", ITEM_EA     ")
                .append(", ITEM_AMT     ")
                .append(", ITEM_PAGE     ")
                .append(", MINUTE  ")
                .append("FROM DIARY ")
                .append("WHERE SETDATE = ? ")
                .append("ORDER BY INDATE");
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sb.toString(), new String[]{String.valueOf(date)});
        ArrayList<Diary> arrayList = new ArrayList<>();
        while (cursor.moveToNext()) {
            Diary diary = new Diary();
            diary.setDiaryIdx(cursor.getLong(0));
            diary.setDate(cursor.getString(1));
            diary.setPartTimeName(cursor.getString(2));
            diary.setTimeHour(cursor.getLong(3));
            diary.setTimeAmt(cursor.getLong(4));
            diary.setType(cursor.getString(5));
            diary.setTimeMinute(cursor.getLong(6));

            arrayList.add(diary);
        }

        cursor.close();
        close();
        return arrayList;
    }

    /**
     * Lists each distinct ITEM_NAME used on 'P' rows, sorted by name; no 'P' rows give an empty
     * list.
     */
    public List<String> selectAllPartTimeName() {
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT DISTINCT ")
                .append("      ITEM_NAME ")
                .append("FROM DIARY ")
                .append("WHERE ITEM_PAGE = 'P' ")
                .append("ORDER BY ITEM_NAME");
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sb.toString(), null);
        List<String> items = new ArrayList<>();
        while (cursor.moveToNext()) {
            items.add(cursor.getString(0));
        }

        cursor.close();
        close();
        return items;
    }

    /**
     * Returns ITEM_AMT of the most recently inserted row with this name, on any page, or 0 when
     * none exists; LIMIT 1 means the loop reads at most one row.
     */
    public long selectTimeAmt(String partTimeName) {
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT ITEM_AMT ")
                .append("FROM DIARY ")
                .append("WHERE ITEM_NAME = ? ")
                .append("ORDER BY INDATE DESC LIMIT 1");
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sb.toString(), new String[]{String.valueOf(partTimeName)});
        long amt = 0L;
        while (cursor.moveToNext()) {
            amt = cursor.getLong(0);
        }

        cursor.close();
        close();
        return amt;
    }

    /**
     * Like selectAllPartTimeName, but always adds the '지출' item and sorts it last, so 'P' names B
     * and A give A, B, 지출. UNION drops duplicates, so a 'P' row already named '지출' still yields a
     * single entry.
     */
    public List<String> selectAllPartTimeNameInMinus() {
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT ITEM_NAME ")
                .append("FROM ( ")
                .append("        SELECT DISTINCT ")
                .append("               ITEM_NAME ")
                .append("          FROM DIARY ")
                .append("         WHERE ITEM_PAGE = 'P' ")
                .append("         UNION ")
                .append("         SELECT '지출' AS ITEM_NAME ")
                .append("      ) ")
                .append("ORDER BY CASE WHEN ITEM_NAME = '지출' ")
                .append("              THEN 1 ")
                .append("              ELSE 0 ")
                .append("              END ")
                .append("       , ITEM_NAME");

        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sb.toString(), null);
        List<String> items = new ArrayList<>();
        while (cursor.moveToNext()) {
            items.add(cursor.getString(0));
        }

        cursor.close();
        close();
        return items;
    }

    /**
     * Returns the month's rows for one item ordered by SETDATE: for '지출' every 'M' row, otherwise
     * the 'P' rows whose ITEM_NAME equals item.
     */
    public ArrayList<Diary> selectMonthPartTimeData(String date, String item) {
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT DIARY_ID     ")
                .append(", SETDATE     ")
                .append(", ITEM_NAME     ")
                .append(", ITEM_EA     ")
                .append(", ITEM_AMT     ")
                .append(", ITEM_PAGE     ")
                .append(", MINUTE  ")
                .append("FROM DIARY ")
                .append("WHERE SETDATE LIKE ?")
                .append(item.equals("지출") ? " AND ITEM_PAGE = 'M'" : " AND ITEM_NAME = ? AND ITEM_PAGE = 'P'")
                .append(" ORDER BY SETDATE");
        // The argument array must match the placeholder count chosen above: one value for '지출',
        // two otherwise.
        String[] args = item.equals("지출") ? new String[]{date + "%"} : new String[]{date + "%", item};
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(sb.toString(), args);
        ArrayList<Diary> arrayList = new ArrayList<>();
        while (cursor.moveToNext()) {
            Diary diary = new Diary();
            diary.setDiaryIdx(cursor.getLong(0));
            diary.setDate(cursor.getString(1));
            diary.setPartTimeName(cursor.getString(2));
            diary.setTimeHour(cursor.getLong(3));
            diary.setTimeAmt(cursor.getLong(4));
            diary.setType(cursor.getString(5));
            diary.setTimeMinute(cursor.getLong(6));

            arrayList.add(diary);
        }

        cursor.close();
        close();
        return arrayList;
    }

    /**
     * Inserts one row and returns its new DIARY_ID, or -1 if SQLite reports an error; timeHour
     * goes to ITEM_EA, timeMinute to MINUTE, and INDATE takes its default.
     */
    public long insertDiary(String setDate, String partTimeName, long timeAmt, long timeHour, long timeMinute, String type) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("SETDATE", setDate);
        contentValues.put("ITEM_NAME", partTimeName);
        contentValues.put("ITEM_AMT", timeAmt);
        contentValues.put("ITEM_EA", timeHour);
        contentValues.put("MINUTE", timeMinute);
        contentValues.put("ITEM_PAGE", type);

        SQLiteDatabase db = getWritableDatabase();
        long idx = db.insert("DIARY", null, contentValues);
        close();
        return idx;
    }

    /**
     * Rewrites name, rate, hours, minutes and page of the row with diaryIdx; SETDATE and INDATE
     * stay unchanged, so the row keeps its place in INDATE order. The two strings are bound as
     * arguments while the numbers go into the SQL text, so the Object array order must match the
     * two ? marks.
     */
    public void updateDiary(long diaryIdx, String partTimeName, long timeAmt, long timeHour, long timeMinute, String type) {
        StringBuffer sb = new StringBuffer();
        sb.append("UPDATE DIARY ")
                .append("  SET ITEM_NAME = ? ")
                .append("    , ITEM_AMT = " + timeAmt + " ")
                .append("    , ITEM_EA = " + timeHour + " ")
                .append("    , MINUTE = " + timeMinute + " ")
                .append("    , ITEM_PAGE = ? ")
                .append("WHERE DIARY_ID = " + diaryIdx);
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(sb.toString(), new Object[]{String.valueOf(partTimeName), String.valueOf(type)});
        close();
    }

    /**
     * Removes the row with diaryIdx; an id with no row changes nothing.
     */
    public void deleteDiary(long diaryIdx) {
        StringBuffer sb = new StringBuffer();
        sb.append("DELETE FROM DIARY ")
                .append("WHERE DIARY_ID = " + diaryIdx);
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(sb.toString());
        close();
    }

}
