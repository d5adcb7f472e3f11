/*
 * Walks a day's entries from a tapped calendar cell to the day screen and back to the refreshed
 * calendar. The tests add, edit, swipe-delete and check-delete entries along the way. Child
 * screens are started for a result, so child() builds each one from the intent the caller asked
 * for, and receiveResult hands its result back, as Robolectric does not deliver it on its own.
 * Every entry is seeded on the same date, the day of grid cell 10, so the calendar cell, the day
 * list and stored() all describe one day.
 */
package com.project.jjan.parttimecalc;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.project.jjan.parttimecalc.activity.DayViewActivity;
import com.project.jjan.parttimecalc.activity.InputActivity;
import com.project.jjan.parttimecalc.activity.MainActivity;
import com.project.jjan.parttimecalc.data.Diary;
import com.project.jjan.parttimecalc.sqlite.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/** A day's entries, from a tapped calendar cell back to the refreshed calendar. */
@RunWith(RobolectricTestRunner.class)
public class DayViewTest extends AppTestBase {

    /** Cell 10 lies in the grid's second row, which always belongs to this month. */
    private static String day() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DATE, 1);
        // This matches cell(10): index 10 lies 10 - (DAY_OF_WEEK - 1) days after the 1st. If the
        // 1st is a Saturday (7), that adds 4 and gives the 5th.
        c.add(Calendar.DATE, 11 - c.get(Calendar.DAY_OF_WEEK));
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(c.getTime());
    }

    private static void seed(String name, long rate, long hour, long minute, String type) {
        DBHelper.getInstance(RuntimeEnvironment.getApplication()).insertDiary(day(), name, rate, hour, minute, type);
    }

    private static ArrayList<Diary> stored() {
        return DBHelper.getInstance(RuntimeEnvironment.getApplication()).selectDiary(day());
    }

    private static View page(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.viewPager);
        // instantiateItem returns the fragment already built for the current position, so its view
        // is the page on screen.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    private static View root(Object o) {
        return o instanceof Activity ? ((Activity) o).getWindow().getDecorView() : (View) o;
    }

    private static View row(Object o, int id, int position) {
        RecyclerView rv = root(o).findViewById(id);
        rv.scrollToPosition(position);
        // Lets the scroll and the layout run so that the view holder for the position exists
        // before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Object o, int id) {
        return ((TextView) root(o).findViewById(id)).getText().toString();
    }

    private static Activity child(Activity caller, int code) {
        IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(code, started.requestCode);
        // The request code alone chooses which activity to build, so an unexpected request fails
        // on the assertion above instead.
        Class<? extends Activity> c = code == Constant.REQUEST_ACTIVITY_DAYVIEW ? DayViewActivity.class : InputActivity.class;
        return Robolectric.buildActivity(c, started.intent).setup().get();
    }

    /** Saves an entry on the input screen the caller opened, and hands its result back. */
    private static void input(Activity day, int radio, String name, String amt, String hour) {
        Activity in = child(day, Constant.REQUEST_ACTIVITY_INPUT);
        // The input screen must have been opened from the day screen, which marks it with isMain =
        // false.
        assertFalse(in.getIntent().getBooleanExtra("isMain", true));
        // Passing 0 for the radio, or null for the name or hour, leaves that field as the screen
        // filled it, which is how an edit keeps its stored values.
        if (radio != 0) in.findViewById(radio).performClick();
        if (name != null) ((TextView) in.findViewById(R.id.actvPartTimeName)).setText(name);
        ((TextView) in.findViewById(R.id.etTimeAmt)).setText(amt);
        if (hour != null) ((TextView) in.findViewById(R.id.etTimeHour)).setText(hour);
        in.findViewById(R.id.btnPositive).performClick();
        // Hands the input screen's result code and data to the day screen as if the input screen
        // had finished.
        shadowOf(day).receiveResult(in.getIntent(), shadowOf(in).getResultCode(), shadowOf(in).getResultIntent());
    }

    private static void dialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static boolean checked(Activity day, int position) {
        CheckBox box = row(day, R.id.rvPartTimeList, position).findViewById(R.id.chkRemove);
        // The checkbox counts as checked only while it is visible, that is, only while the list is
        // in remove mode.
        return box.isShown() && box.isChecked();
    }

    private static Activity openDay(MainActivity main) {
        RecyclerView cells = page(main).findViewById(R.id.rvCalendar);
        // The grid's 42 cells are awaited before clicking, since the page loads them in the
        // background.
        waitFor(() -> cells.getAdapter() != null && cells.getAdapter().getItemCount() == 42);
        row(page(main), R.id.rvCalendar, 10).findViewById(R.id.layoutDay).performClick();
        return child(main, Constant.REQUEST_ACTIVITY_DAYVIEW);
    }

    private static void swipe(Activity day, int position) throws Exception {
        row(day, R.id.rvPartTimeList, position);
        RecyclerView rv = day.findViewById(R.id.rvPartTimeList);
        for (int i = 0; i < rv.getItemDecorationCount(); i++) {
            if (rv.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                // The swipe callback is read from ItemTouchHelper's private field and called
                // directly, in place of a touch drag, for each helper attached to the list.
                Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
                f.setAccessible(true);
                ((ItemTouchHelper.Callback) f.get(rv.getItemDecorationAt(i)))
                        .onSwiped(rv.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
            }
        }
    }

    @Test
    public void dayEntriesAreAddedEditedDeletedAndRefreshTheCalendar() throws Exception {
        // Income is 8 × 10,000 = 80,000 and expense is 7,000 + 2,000 = 9,000, the totals asserted
        // once the day opens.
        seed("Cafe", 10000, 8, 0, "P");
        seed("Lunch", 7000, 1, 0, "M");
        seed("Snack", 2000, 1, 0, "M");
        MainActivity main = startMain();
        Activity day = openDay(main);
        assertEquals(day().substring(0, 4) + "." + day().substring(4, 6) + "." + day().substring(6), text(day, R.id.tvDate));
        assertEquals("80,000원", text(day, R.id.tvPlusAmt));
        assertEquals("-9,000원", text(day, R.id.tvMinusAmt));

        // A one-element array lets the anonymous observer record the insert position.
        int[] inserted = {-1};
        ((RecyclerView) day.findViewById(R.id.rvPartTimeList)).getAdapter().registerAdapterDataObserver(
                new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onItemRangeInserted(int positionStart, int itemCount) {
                        inserted[0] = positionStart;
                    }
                });
        day.findViewById(R.id.fabAdd).performClick();
        input(day, R.id.rbPlus, "Cafe", "10000", "8");
        // The new entry is inserted at position 3, after the three seeded rows, rather than shown
        // by reloading the list.
        assertEquals(3, inserted[0]);
        day.findViewById(R.id.fabAdd).performClick();
        input(day, R.id.rbMinus, "Bus", "1500", null);
        // A second Cafe entry doubles income to 160,000, and the Bus fare makes expense 9,000 +
        // 1,500 = 10,500.
        assertEquals("160,000원", text(day, R.id.tvPlusAmt));
        assertEquals("-10,500원", text(day, R.id.tvMinusAmt));

        row(day, R.id.rvPartTimeList, 1).findViewById(R.id.layoutPartTime).performClick();
        // Tapping row 1, the Lunch entry, opens it for editing. Only the rate changes, to 9,000,
        // so expense becomes 9,000 + 2,000 + 1,500 = 12,500.
        input(day, 0, null, "9000", null);
        assertEquals("-9,000원", text(row(day, R.id.rvPartTimeList, 1), R.id.tvPartTimeAmt));
        assertEquals("-12,500원", text(day, R.id.tvMinusAmt));
        assertEquals(9000, stored().get(1).getTimeAmt());
        // The edit updated the existing row rather than adding one, so five rows remain.
        assertEquals(5, stored().size());

        swipe(day, 4);
        // Cancelling the delete dialog must leave the swiped Bus row in place at position 4.
        dialogButton(R.id.btnNegative);
        assertEquals("Bus", text(row(day, R.id.rvPartTimeList, 4), R.id.tvTitlePartTimeName));
        swipe(day, 4);
        dialogButton(R.id.btnPositive);
        assertEquals(4, stored().size());
        // With Bus deleted, expense falls back to 9,000 + 2,000.
        assertEquals("-11,000원", text(day, R.id.tvMinusAmt));

        // A long press on row 2, the Snack entry, enters remove mode with only that row checked.
        press(row(day, R.id.rvPartTimeList, 2));
        assertTrue(checked(day, 2));
        assertFalse(checked(day, 1));
        assertEquals(View.VISIBLE, day.findViewById(R.id.layoutRemove).getVisibility());
        // A translation of 0 means the remove button has slid fully into view.
        assertEquals(0f, day.findViewById(R.id.fabRemove).getTranslationY(), 0);
        day.findViewById(R.id.fabRemove).performClick();
        dialogButton(R.id.btnPositive);
        // Deleting Snack leaves Lunch's 9,000 as the whole expense, and three rows remain.
        assertEquals("-9,000원", text(day, R.id.tvMinusAmt));
        assertEquals(3, stored().size());

        press(row(day, R.id.rvPartTimeList, 0));
        day.findViewById(R.id.chkAllSelect).performClick();
        assertTrue(checked(day, 0) && checked(day, 1) && checked(day, 2));
        // The first back press only leaves remove mode and clears the checks. The second back
        // press finishes the screen with RESULT_OK.
        day.onBackPressed();
        assertEquals(View.GONE, day.findViewById(R.id.layoutRemove).getVisibility());
        assertFalse(checked(day, 0));
        assertFalse(day.isFinishing());
        day.onBackPressed();
        assertEquals(RESULT_OK, shadowOf(day).getResultCode());
        shadowOf(main).receiveResult(day.getIntent(), RESULT_OK, shadowOf(day).getResultIntent());

        View cell = row(page(main), R.id.rvCalendar, 10);
        assertEquals("160,000", text(cell, R.id.tvPlusAmt));
        assertEquals("-9,000", text(cell, R.id.tvMinusAmt));
        // Cell 10 lies in the grid's second row, so its week total appears on the second week
        // button.
        assertEquals("32,000", text(page(main), R.id.btnWeekAmt2));
        assertEquals("160,000원 + 주휴수당 32,000원", text(page(main), R.id.tvPlusAmt));
        assertEquals("-9,000원", text(page(main), R.id.tvMinusAmt));
    }

    @Test
    public void checkedRowsAreDeletedByPositionAndMinutesAddHalfTheRate() {
        seed("A", 1000, 1, 0, "P");
        seed("B", 9001, 3, 30, "P");
        seed("C", 2000, 1, 0, "P");
        seed("E", 500, 1, 0, "M");
        Activity day = openDay(startMain());
        // Income is 1,000 + (9,001 × 3 + 4,500) + 2,000 = 34,503. The 4,500 is half of 9,001 in
        // integers, for B's 30 minutes.
        assertEquals("34,503원", text(day, R.id.tvPlusAmt));

        press(row(day, R.id.rvPartTimeList, 0));
        // In remove mode a plain tap toggles a row's check, so A and C are checked here.
        row(day, R.id.rvPartTimeList, 2).performClick();
        day.findViewById(R.id.fabRemove).performClick();
        dialogButton(R.id.btnPositive);
        // Removing A and C leaves only B's 31,503 as income.
        assertEquals("31,503원", text(day, R.id.tvPlusAmt));
        assertEquals("-500원", text(day, R.id.tvMinusAmt));
        assertEquals("B", stored().get(0).getPartTimeName());
        assertEquals("E", stored().get(1).getPartTimeName());
        assertEquals("B", text(row(day, R.id.rvPartTimeList, 0), R.id.tvTitlePartTimeName));
        assertEquals("E", text(row(day, R.id.rvPartTimeList, 1), R.id.tvTitlePartTimeName));

        press(row(day, R.id.rvPartTimeList, 1));
        day.findViewById(R.id.chkAllSelect).performClick();
        // Select-all checks both rows, and this tap unchecks B, so only E is removed.
        row(day, R.id.rvPartTimeList, 0).performClick();
        day.findViewById(R.id.fabRemove).performClick();
        dialogButton(R.id.btnPositive);
        assertEquals(1, stored().size());
        assertEquals("B", stored().get(0).getPartTimeName());
        assertEquals("31,503원", text(row(day, R.id.rvPartTimeList, 0), R.id.tvPartTimeAmt));
    }

    @Test
    public void aDayEditReachesTheCalendarAfterTheMainScreenIsRecreated() {
        seed("A", 1000, 1, 0, "P");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // The main screen is recreated to check that the restored screen still receives the day
        // screen's result.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        MainActivity main = controller.get();
        // Only the two restored tab fragments; the month pages live in the calendar's own manager.
        assertEquals(2, main.getSupportFragmentManager().getFragments().size());

        Activity day = openDay(main);
        day.findViewById(R.id.fabAdd).performClick();
        input(day, R.id.rbPlus, "Cafe", "10000", "8");
        day.onBackPressed();
        shadowOf(main).receiveResult(day.getIntent(), RESULT_OK, shadowOf(day).getResultIntent());
        // The seeded 1,000 plus the new 8 × 10,000 shows 81,000 on the rebuilt calendar.
        assertEquals("81,000", text(row(page(main), R.id.rvCalendar, 10), R.id.tvPlusAmt));
    }
}
