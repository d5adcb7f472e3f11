/*
 * Checks the weekly allowance on the calendar page and in WeekAmtActivity, then calls
 * FunctionUtil.getWeekAmtData directly. seed writes a diary row dated on a given calendar grid
 * cell, so cells 7 to 13 fall in week 2 and cells 28 to 34 in week 5. The expected figures all fit
 * hours × 8 ÷ 40 × the highest rate for that name. That amount is paid only from 15 hours, and
 * type-M rows count toward neither the hours nor the rate.
 */
package com.project.jjan.parttimecalc;

import static com.project.jjan.parttimecalc.CalendarTest.cell;
import static com.project.jjan.parttimecalc.CalendarTest.day;
import static com.project.jjan.parttimecalc.CalendarTest.db;
import static com.project.jjan.parttimecalc.CalendarTest.fmt;
import static com.project.jjan.parttimecalc.CalendarTest.page;
import static com.project.jjan.parttimecalc.CalendarTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.project.jjan.parttimecalc.activity.MainActivity;
import com.project.jjan.parttimecalc.activity.WeekAmtActivity;
import com.project.jjan.parttimecalc.data.Diary;
import com.project.jjan.parttimecalc.util.FunctionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;

/** A week's allowance button and its detail screen; the allowance rules. */
@RunWith(RobolectricTestRunner.class)
public class WeekAmtTest extends AppTestBase {

    private static void seed(int cell, String name, long rate, long hours, long minutes, String type) {
        // cell(index) gives the date shown in that grid cell, formatted as yyyyMMdd for the
        // database.
        db().insertDiary(day(cell(cell), "yyyyMMdd"), name, rate, hours, minutes, type);
    }

    @Test
    public void weekButtonOpensOneRowPerNameWithoutExpenses() {
        seed(8, "cafe", 10000, 8, 0, "P");
        seed(9, "cafe", 9000, 7, 30, "P");
        seed(10, "shop", 5000, 40, 0, "P");
        seed(11, "bar", 3000, 2, 0, "P");
        // This type-M row is left out. Its 20,000 rate would otherwise be cafe's highest.
        seed(12, "cafe", 20000, 1, 0, "M");
        MainActivity main = CalendarTest.main(this);
        View week = page(main).findViewById(R.id.btnWeekAmt2);
        // Cafe 15.5h × 8 ÷ 40 × 10,000 = 31,000, shop 40h × 8 ÷ 40 × 5,000 = 40,000, and bar,
        // under 15h, adds 0, for 71,000.
        assertEquals("71,000", ((TextView) week).getText().toString());

        week.performClick();
        WeekAmtActivity detail = Robolectric.buildActivity(WeekAmtActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = detail.findViewById(R.id.rvWeekAmtList);
        // One row per P name, in name order.
        assertEquals(3, list.getAdapter().getItemCount());
        String[][] rows = {{"bar", "3,000원", "2.0", "0원"}, {"cafe", "10,000원", "15.5", "31,000원"},
                {"shop", "5,000원", "40.0", "40,000원"}};
        int[] ids = {R.id.tvPartTimeName, R.id.tvTimeAmt, R.id.tvTotTime, R.id.tvWeekAmt};
        for (int r = 0; r < 3; r++) {
            View row = list.getLayoutManager().findViewByPosition(r);
            for (int c = 0; c < 4; c++) assertEquals(rows[r][c], text(row, ids[c]));
            // Only the cafe row is expected in dark gray. The bar row at 2h and the shop row at
            // 40h both expect pastel red.
            assertEquals(detail.getColor(r == 1 ? R.color.colorDarkGray : R.color.colorPastelRed),
                    ((TextView) row.findViewById(R.id.tvTotTime)).getCurrentTextColor());
        }
    }

    @Test
    public void monthTotalCountsWeeksFiveAndSixOnlyWhenTheyEndInThisMonth() {
        seed(28, "cafe", 1000, 15, 0, "P");
        seed(35, "cafe", 10000, 15, 0, "P");
        View page = page(CalendarTest.main(this));
        // 15h at 1,000 gives 3,000, and 15h at 10,000 gives 30,000.
        assertEquals("3,000", text(page, R.id.btnWeekAmt5));
        assertEquals("30,000", text(page, R.id.btnWeekAmt6));

        // A week counts in the month of its Saturday, so week 6, always ending in the next month, never does.
        boolean fifthEndsHere = cell(34).get(Calendar.MONTH) == cell(14).get(Calendar.MONTH);
        // Cell 14 lies in the grid's third row, so it is always in the month shown.
        assertTrue(text(page, R.id.tvPlusAmt).endsWith(fmt("주휴수당 %,d원", fifthEndsHere ? 3000 : 0)));
    }

    private static Diary diary(String name, long rate, long hours, long minutes) {
        // Only name, rate and time are set on the Diary. Date and type are not set.
        Diary diary = new Diary();
        diary.setPartTimeName(name);
        diary.setTimeAmt(rate);
        diary.setTimeHour(hours);
        diary.setTimeMinute(minutes);
        return diary;
    }

    @Test
    public void allowanceNeedsFifteenHoursAndUsesTheHighestRate() {
        ArrayList<Diary> week = new ArrayList<>();
        week.add(diary("cafe", 9000, 14, 30));
        week.add(diary("shop", 20000, 10, 0));
        assertEquals(14.5, FunctionUtil.getWeekAmtData("cafe", week).getTotTime(), 0);
        // 14.5h is under 15, so nothing is paid, and shop's 10h is not added to cafe.
        assertEquals(0, FunctionUtil.getWeekAmtData("cafe", week).getWeekAmt());

        week.add(diary("cafe", 10000, 0, 30));
        assertEquals(15.0, FunctionUtil.getWeekAmtData("cafe", week).getTotTime(), 0);
        // Exactly 15h qualifies: 15 × 8 ÷ 40 × 10,000 = 30,000. The rate is cafe's 10,000, higher
        // than its 9,000, and shop's 20,000 is ignored.
        assertEquals(30000, FunctionUtil.getWeekAmtData("cafe", week).getWeekAmt());
        assertEquals(10000, FunctionUtil.getWeekAmtData("cafe", week).getTimeAmt());
    }
}
