/*
 * Drives the month calendar on the main screen through Robolectric. Rows are seeded through the
 * DBHelper singleton, and the main activity is started with the tutorial flag set. Each month page
 * is checked once it and the pages beside it have loaded their 42 days and totals. Helpers rebuild
 * in the test the dates the grid should show, from a grid that starts on the Sunday on or before
 * the 1st. The static helpers are package-visible because InputRangeTest imports them.
 */
package com.project.jjan.parttimecalc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.project.jjan.parttimecalc.activity.MainActivity;
import com.project.jjan.parttimecalc.adapter.CalendarPageAdapter;
import com.project.jjan.parttimecalc.sqlite.DBHelper;
import com.project.jjan.parttimecalc.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The month calendar; the month totals' SQL. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest extends AppTestBase {

    static DBHelper db() {
        return DBHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    static String fmt(String format, Object... args) {
        return String.format(Locale.getDefault(), format, args);
    }

    static String day(Calendar c, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(c.getTime());
    }

    /** The first day of the month monthOffset months from this one, moved by days. */
    static Calendar month(int monthOffset, int days) {
        Calendar c = Calendar.getInstance();
        // Setting the 1st before adding months avoids the clamping a 31st would get in a shorter
        // month. Days are added last, so month(0, -1) is the last day of the previous month.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, monthOffset);
        c.add(Calendar.DATE, days);
        return c;
    }

    /** Index in the grid of the 1st of the month monthOffset months from this one. */
    static int first(int monthOffset) {
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. A month starting on a Wednesday (4)
        // therefore puts its 1st at index 3.
        return month(monthOffset, 0).get(Calendar.DAY_OF_WEEK) - 1;
    }

    /** The grid's day at index: the Sunday on or before the 1st, moved by index days. */
    static Calendar cell(int index) {
        // Example: if the 1st is a Tuesday, first(0) is 2, so cell(0) is the Sunday two days
        // before the 1st and cell(2) is the 1st.
        return month(0, index - first(0));
    }

    static MainActivity main(AppTestBase test) {
        PreferenceUtil.setTutorial(RuntimeEnvironment.getApplication(), true);
        return test.startMain();
    }

    /** The month page shown, once it and the pages built beside it have their 42 days and totals. */
    static View page(MainActivity activity) {
        ShadowLooper.idleMainLooper();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        CalendarPageAdapter adapter = (CalendarPageAdapter) pager.getAdapter();
        // The pages on both sides of the current one are awaited as well, because the pager builds
        // them too and their background loads must end inside this test. A page with no view yet
        // yields a null grid and counts as ready.
        for (int i = pager.getCurrentItem() - 1; i <= pager.getCurrentItem() + 1; i++) {
            View page = adapter.getItem(i).getView();
            RecyclerView grid = page == null ? null : page.findViewById(R.id.rvCalendar);
            // Ready means the grid holds all 42 cells and the page's income total is no longer
            // empty.
            waitFor(() -> grid == null || grid.getAdapter() != null && grid.getAdapter().getItemCount() == 42
                    && text(page, R.id.tvPlusAmt).length() > 0);
        }
        return adapter.getItem(pager.getCurrentItem()).getView();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static View cell(View page, int index) {
        return ((RecyclerView) page.findViewById(R.id.rvCalendar)).getLayoutManager().findViewByPosition(index);
    }

    private static void assertMonth(View page, int monthOffset) {
        assertEquals(day(month(monthOffset, 0), "yyyy.MM"), text(page, R.id.tvMonth));
        // Six rows share the grid's height, so each cell must be exactly a sixth of it under
        // integer division.
        int height = page.findViewById(R.id.rvCalendar).getHeight() / 6;
        assertTrue(height > 0);
        for (int i = 0; i < 42; i++) {
            assertEquals(height, cell(page, i).getHeight());
            assertEquals(day(month(monthOffset, i - first(monthOffset)), "d"), text(cell(page, i), R.id.tvDay));
        }
    }

    @Test
    public void monthShowsDaysTotalsAndMovesByButtonsAndPicker() {
        // Sets up the 10th of this month with 15 hours at 10,000, giving the 150,000 income
        // checked below. The 11th gets a single 5,000 expense.
        db().insertDiary(day(month(0, 9), "yyyyMMdd"), "cafe", 10000, 15, 0, "P");
        db().insertDiary(day(month(0, 10), "yyyyMMdd"), "food", 5000, 1, 0, "M");
        MainActivity activity = main(this);

        View page = page(activity);
        assertMonth(page, 0);
        // month(0, 9) is the 10th, so its index is the 1st's index plus 9.
        int tenth = first(0) + 9;
        assertEquals("150,000", text(cell(page, tenth), R.id.tvPlusAmt));
        assertEquals("-5,000", text(cell(page, tenth + 1), R.id.tvMinusAmt));
        // Cell 41 always falls in the next month. Even when the 1st is a Saturday (index 6), cell
        // 41 is 35 days after the 1st, past the end of any month. Such an outside day is shown in
        // light gray.
        assertEquals(activity.getColor(R.color.colorLightGray),
                ((TextView) cell(page, 41).findViewById(R.id.tvDay)).getCurrentTextColor());
        // Only three week buttons are checked, because the 10th's index is at most 6 + 9 = 15.
        // That puts tenth / 7 in row 0, 1 or 2, and only that row shows the 30,000.
        int[] weekIds = {R.id.btnWeekAmt1, R.id.btnWeekAmt2, R.id.btnWeekAmt3};
        for (int row = 0; row < 3; row++) {
            assertEquals(row == tenth / 7 ? "30,000" : "", text(page, weekIds[row]));
        }
        assertEquals(fmt("%,d원 + 주휴수당 %,d원", 150000, 30000), text(page, R.id.tvPlusAmt));
        assertEquals(fmt("-%,d원", 5000), text(page, R.id.tvMinusAmt));

        page.findViewById(R.id.btnNextMonth).performClick();
        assertMonth(page(activity), 1);
        // page(activity) is fetched again after each click because the pager then shows a
        // different page.
        page(activity).findViewById(R.id.btnPrevMonth).performClick();
        page = page(activity);
        assertMonth(page, 0);

        page.findViewById(R.id.tvMonth).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The picker targets the month seven months ahead. NumberPicker months are 1-based while
        // Calendar.MONTH is 0-based, hence the + 1 below.
        Calendar picked = month(7, 0);
        ((NumberPicker) dialog.findViewById(R.id.npYear)).setValue(picked.get(Calendar.YEAR));
        ((NumberPicker) dialog.findViewById(R.id.npMonth)).setValue(picked.get(Calendar.MONTH) + 1);
        dialog.findViewById(R.id.btnPositive).performClick();
        assertMonth(page(activity), 7);
    }

    @Test
    public void monthAmountSplitsIncomeAndExpenseAndAddsHalfRateForMinutes() {
        String month = day(month(0, 0), "yyyyMM");
        db().insertDiary(month + "03", "cafe", 9001, 3, 30, "P");
        db().insertDiary(month + "04", "shop", 1000, 2, 0, "P");
        db().insertDiary(month + "05", "food", 5000, 1, 30, "M");
        db().insertDiary(day(month(1, 2), "yyyyMMdd"), "cafe", 7000, 1, 0, "P");

        // Income is 9,001 × 3 = 27,003, plus 4,500 (half of 9,001 in integer arithmetic) for the
        // 30 minutes, plus 1,000 × 2. Expense is 5,000 + 2,500 for its half hour. The row dated in
        // next month is left out.
        assertArrayEquals(new long[]{27003 + 4500 + 2000, 7500}, db().selectMonthAmt(month));
    }
}
