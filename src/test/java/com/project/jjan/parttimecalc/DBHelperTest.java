/*
 * Checks that entries kept in the diary.db file survive a new helper instance. It also checks that
 * files left at schema versions 1 and 2 open as version 3 with their old row intact. A second test
 * covers the month query that filters by part-time name or by category. Each result list is
 * flattened by describe into one "date name type hours-h-minutes rate" string per row, so the test
 * compares whole lists at once.
 */
package com.project.jjan.parttimecalc;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.project.jjan.parttimecalc.data.Diary;
import com.project.jjan.parttimecalc.sqlite.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Entries kept in diary.db, older databases upgraded; and the group tab's month query. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void rowsSurviveANewHelperAndOldVersionsUpgradeKeepingRows() {
        DBHelper.getInstance(app).insertDiary("20240305", "Lunch", 7000, 2, 30, "M");
        // A second helper built with new, not through getInstance, reads the same file, so the row
        // must have reached the database rather than only the singleton.
        assertEquals("[20240305 Lunch M 2h30 7000]", describe(new DBHelper(app).selectDiary("20240305")));

        for (int version = 1; version <= 2; version++) {
            app.deleteDatabase("diary.db");
            File file = app.getDatabasePath("diary.db");
            // Makes sure the databases directory exists before the file is opened directly by
            // path.
            file.getParentFile().mkdirs();
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
            // Builds the old table by hand: version 1 has no type column, and version 2 adds
            // ITEM_PAGE with default 'P'. Neither version has a minute column.
            old.execSQL("CREATE TABLE DIARY (DIARY_ID INTEGER PRIMARY KEY AUTOINCREMENT, SETDATE TEXT,"
                    + " ITEM_NAME TEXT, ITEM_EA INTEGER DEFAULT 1, ITEM_AMT INTEGER DEFAULT 0,"
                    + " INDATE DATETIME DEFAULT CURRENT_TIMESTAMP"
                    + (version == 2 ? ", ITEM_PAGE TEXT DEFAULT 'P')" : ")"));
            old.execSQL("INSERT INTO DIARY (SETDATE, ITEM_NAME, ITEM_EA, ITEM_AMT) VALUES ('20190105', 'Old', 4, 8000)");
            old.setVersion(version);
            old.close();

            DBHelper upgraded = new DBHelper(app);
            // After the upgrade, the row reads as type P, 4 hours from ITEM_EA, 0 minutes and rate
            // 8,000 from ITEM_AMT.
            assertEquals("[20190105 Old P 4h0 8000]", describe(upgraded.selectDiary("20190105")));
            assertEquals(3, upgraded.getReadableDatabase().getVersion());
            // The helper is closed so that the next pass's deleteDatabase works on a file nobody
            // holds open.
            upgraded.close();
        }
    }

    @Test
    public void monthPartTimeDataFiltersByMonthNameAndType() {
        DBHelper db = DBHelper.getInstance(app);
        db.insertDiary("20240320", "Cafe", 10000, 1, 0, "P");
        db.insertDiary("20240305", "Cafe", 10000, 3, 0, "P");
        db.insertDiary("20240405", "Cafe", 10000, 2, 0, "P");
        db.insertDiary("20240306", "Bakery", 9000, 4, 0, "P");
        db.insertDiary("20240307", "Cafe", 5000, 1, 0, "M");
        db.insertDiary("20240308", "Lunch", 7000, 1, 0, "M");
        db.insertDiary("20240208", "Dinner", 9000, 1, 0, "M");

        // Only P rows named Cafe in March come back, in date order although they were inserted out
        // of order. The April row and the M-type Cafe row are excluded.
        assertEquals("[20240305 Cafe P 3h0 10000, 20240320 Cafe P 1h0 10000]",
                describe(db.selectMonthPartTimeData("202403", "Cafe")));
        // Given the escaped category string instead of a name, the query returns the month's M
        // rows of any name, again in date order.
        assertEquals("[20240307 Cafe M 1h0 5000, 20240308 Lunch M 1h0 7000]",
                describe(db.selectMonthPartTimeData("202403", "\uc9c0\ucd9c")));
        assertEquals("[20240208 Dinner M 1h0 9000]", describe(db.selectMonthPartTimeData("202402", "\uc9c0\ucd9c")));
    }

    private static String describe(List<Diary> rows) {
        List<String> out = new ArrayList<>();
        for (Diary d : rows) {
            out.add(d.getDate() + " " + d.getPartTimeName() + " " + d.getType() + " "
                    + d.getTimeHour() + "h" + d.getTimeMinute() + " " + d.getTimeAmt());
        }
        return out.toString();
    }
}
