/*
 * Covers the input screen opened from the calendar's add button. One test saves work over a date
 * range, with one entry per checked weekday shown on the month pages. Another tests the checks
 * that keep a bad entry from being saved, and a third parses a rate grouped in the device locale.
 * openInput records the start request in a static field so that save can hand the result back
 * against the same intent. Calendar helpers are reused from CalendarTest.
 */
package com.project.jjan.parttimecalc;

import static com.project.jjan.parttimecalc.CalendarTest.cell;
import static com.project.jjan.parttimecalc.CalendarTest.day;
import static com.project.jjan.parttimecalc.CalendarTest.db;
import static com.project.jjan.parttimecalc.CalendarTest.first;
import static com.project.jjan.parttimecalc.CalendarTest.month;
import static com.project.jjan.parttimecalc.CalendarTest.page;
import static com.project.jjan.parttimecalc.CalendarTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.project.jjan.parttimecalc.activity.InputActivity;
import com.project.jjan.parttimecalc.activity.MainActivity;
import com.project.jjan.parttimecalc.dialog.CustomAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Locale;

/** Adding work over a date range from the calendar's + button. */
@RunWith(RobolectricTestRunner.class)
public class InputRangeTest extends AppTestBase {

    /**
     * Overwritten by each openInput call, so save always answers the most recent request.
     */
    private static ShadowActivity.IntentForResult request;

    private static InputActivity openInput(MainActivity main) {
        page(main).findViewById(R.id.fabAdd).performClick();
        request = shadowOf(main).getNextStartedActivityForResult();
        return Robolectric.buildActivity(InputActivity.class, request.intent).setup().get();
    }

    private static void fill(Activity input, String name, String rate, String hours) {
        ((TextView) input.findViewById(R.id.actvPartTimeName)).setText(name);
        ((TextView) input.findViewById(R.id.etTimeAmt)).setText(rate);
        ((TextView) input.findViewById(R.id.etTimeHour)).setText(hours);
    }

    private static void pickDate(Activity input, int buttonId, Calendar date) {
        input.findViewById(buttonId).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog takes a 0-based month, just as Calendar.MONTH gives it.
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date button's label updates on the main looper, so the looper is idled before the
        // label is read.
        ShadowLooper.idleMainLooper();
        assertEquals(day(date, "yyyy.MM.dd"), shown(input, buttonId));
    }

    private static String shown(Activity input, int id) {
        return text(input.getWindow().getDecorView(), id);
    }

    private static void save(MainActivity main, Activity input) {
        input.findViewById(R.id.btnPositive).performClick();
        assertTrue(input.isFinishing());
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(input).getResultIntent());
    }

    @Test
    public void rangeSavesOneEntryPerCheckedWeekdayAndShowsItOnBuiltPages() {
        MainActivity main = CalendarTest.main(this);
        page(main);
        Activity input = openInput(main);
        fill(input, "cafe", "10000", "2");
        input.findViewById(R.id.btnAddHour).performClick();
        input.findViewById(R.id.btnAddMinute).performClick();
        // The hour and minute buttons raise the 2-hour entry at 10,000 to a shown amount of
        // 35,000.
        assertEquals("35,000원", shown(input, R.id.tvPartTimeAmt));
        pickDate(input, R.id.btnStartDate, month(0, 0));
        pickDate(input, R.id.btnEndDate, month(0, 13));
        // Clicking the weekend boxes unchecks them, so the range skips Saturdays and Sundays, as
        // the loop below verifies.
        input.findViewById(R.id.chkSat).performClick();
        input.findViewById(R.id.chkSun).performClick();
        save(main, input);

        // Fourteen days from the 1st hold exactly 10 weekdays, so the month total is 10 × 35,000 =
        // 350,000.
        for (int i = 0; i < 14; i++) {
            int weekday = month(0, i).get(Calendar.DAY_OF_WEEK);
            boolean worked = weekday != Calendar.SATURDAY && weekday != Calendar.SUNDAY;
            assertEquals(worked ? 1 : 0, db().selectDiary(day(month(0, i), "yyyyMMdd")).size());
        }
        View page = page(main);
        assertTrue(text(page, R.id.tvPlusAmt).startsWith("350,000원 + "));
        // If the 1st is a Sunday or Monday, index 1 is a Monday inside the range. Otherwise index
        // 8, the second row's Monday, falls on the 7th or earlier and so is also in the range.
        int monday = first(0) <= 1 ? 1 : 8;
        assertEquals("35,000", text(cell(page, monday), R.id.tvPlusAmt));

        input = openInput(main);
        fill(input, "bar", "1000", "1");
        pickDate(input, R.id.btnStartDate, month(0, 27));
        // This range runs from the 28th to the 5th of next month. No weekday box is changed here,
        // so next month gets five entries, days 1 to 5.
        pickDate(input, R.id.btnEndDate, month(1, 4));
        save(main, input);

        assertEquals(5, db().selectMonthDiary(day(month(1, 0), "yyyyMM")).size());
        page(main).findViewById(R.id.btnNextMonth).performClick();
        page = page(main);
        assertTrue(text(page, R.id.tvPlusAmt).startsWith("5,000원 + "));
        // first(1) is the index of next month's 1st on that month's grid.
        assertEquals("1,000", text(cell(page, first(1)), R.id.tvPlusAmt));
    }

    @Test
    public void missingValuesOrReversedDatesShowTheirDialogAndSaveNothing() throws Exception {
        db().insertDiary("20200101", "cafe", 9000, 1, 0, "P");
        db().insertDiary("20200101", "shop", 8000, 1, 0, "P");
        db().insertDiary("20200101", "food", 5000, 1, 0, "M");
        // The sleep keeps the 9,500 cafe row's insert time at least a second after the others,
        // because CURRENT_TIMESTAMP has one-second resolution.
        Thread.sleep(1100);
        db().insertDiary("20200102", "cafe", 9500, 1, 0, "P");
        Activity input = openInput(CalendarTest.main(this));
        AutoCompleteTextView names = input.findViewById(R.id.actvPartTimeName);
        ListAdapter suggestions = names.getAdapter();
        // The suggestions hold two names, cafe and shop. The M-type food row is not offered.
        assertEquals(2, suggestions.getCount());
        assertEquals("shop", suggestions.getItem(1));
        // Choosing cafe fills in 9,500, the rate of its later row, not the older 9,000.
        names.getOnItemClickListener().onItemClick(null, suggestions.getView(0, null, null), 0, 0);
        assertEquals("9,500", shown(input, R.id.etTimeAmt));

        String[] texts = {"", "cafe", "cafe", "cafe"};
        String[] rates = {"1000", "0", "1000", "1000"};
        String[] hours = {"1", "1", "0", "1"};
        // Four invalid inputs are tried in turn: an empty name, a zero rate, zero hours, and an
        // end date (the previous month's last day) before a start date of today. Each dialog's
        // text must contain its phrase.
        String[] messages = {"내용을", "시급", "시간을", "근무기간"};
        for (int i = 0; i < 4; i++) {
            fill(input, texts[i], rates[i], hours[i]);
            if (i == 3) pickDate(input, R.id.btnStartDate, Calendar.getInstance());
            if (i == 3) pickDate(input, R.id.btnEndDate, month(0, -1));
            input.findViewById(R.id.btnPositive).performClick();
            CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertTrue(((TextView) dialog.findViewById(R.id.tvContent)).getText().toString().contains(messages[i]));
            dialog.dismiss();
        }
        assertFalse(input.isFinishing());
        // The seeded four rows are all that exist, so no invalid attempt saved anything.
        assertEquals(4, db().selectMonthDiary("").size());
    }

    @Test
    public void rateGroupedInTheDeviceLocaleIsSavedAsItsNumber() {
        Locale locale = Locale.getDefault();
        // German grouping uses a dot, so 12000 shows as "12.000" once the field loses focus.
        Locale.setDefault(Locale.GERMANY);
        try {
            MainActivity main = CalendarTest.main(this);
            Activity input = openInput(main);
            fill(input, "cafe", "12000", "1");
            View rate = input.findViewById(R.id.etTimeAmt);
            // Calls the rate field's focus listener directly, which is what formats the field when
            // it loses focus.
            rate.getOnFocusChangeListener().onFocusChange(rate, false);
            assertEquals("12.000", shown(input, R.id.etTimeAmt));
            assertEquals("12.000원", shown(input, R.id.tvPartTimeAmt));
            save(main, input);
            assertEquals(12000, db().selectDiary(day(Calendar.getInstance(), "yyyyMMdd")).get(0).getTimeAmt());
        } finally {
            // The default locale is JVM-wide, so it is restored even when the test fails, to keep
            // later tests unaffected.
            Locale.setDefault(locale);
        }
    }
}
