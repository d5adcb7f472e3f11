/*
 * Drives the part-time group tab over a seeded database: the name spinner, the rows and totals for
 * each name, editing a row through InputActivity, the calendar total after that edit, the month
 * picker, and deleting rows by swipe and in remove mode. seed() fills the current month and the
 * month before it. It then starts the main screen with the tutorial flag already set, switches to
 * the second tab and keeps that fragment's view in group, which the private helpers read. Each
 * helper idles the main looper first, so posted list and adapter updates have run before anything
 * is asserted.
 */
package com.project.jjan.parttimecalc;

import static com.project.jjan.parttimecalc.CalendarTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.project.jjan.parttimecalc.activity.InputActivity;
import com.project.jjan.parttimecalc.activity.MainActivity;
import com.project.jjan.parttimecalc.adapter.CalendarPageAdapter;
import com.project.jjan.parttimecalc.fragment.PartTimeGroupFragment;
import com.project.jjan.parttimecalc.sqlite.DBHelper;
import com.project.jjan.parttimecalc.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/** The part-time group tab. */
@RunWith(RobolectricTestRunner.class)
public class PartTimeGroupTest extends AppTestBase {

    private final SimpleDateFormat yyyyMM = new SimpleDateFormat("yyyyMM", Locale.getDefault());
    /**
     * First day of the previous month. It gets one Cafe row and is later chosen in the month
     * picker.
     */
    private Calendar prev;
    private String month;
    private MainActivity main;
    private View group;

    @Before
    public void seed() {
        // Set before startMain so that no tutorial is started over the main screen.
        PreferenceUtil.setTutorial(RuntimeEnvironment.getApplication(), true);
        month = yyyyMM.format(Calendar.getInstance().getTime());
        prev = Calendar.getInstance();
        prev.set(Calendar.DAY_OF_MONTH, 1);
        prev.add(Calendar.MONTH, -1);
        DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
        // This month's Cafe rows are 3h, 2h30 and 1h at 10,000, so 30,000 + 25,000 + 10,000 =
        // 65,000. Bakery is 4h × 9,000 = 36,000, and the Lunch row has type M rather than P.
        db.insertDiary(month + "05", "Cafe", 10000, 3, 0, "P");
        db.insertDiary(month + "12", "Cafe", 10000, 2, 30, "P");
        db.insertDiary(month + "20", "Cafe", 10000, 1, 0, "P");
        db.insertDiary(month + "05", "Bakery", 9000, 4, 0, "P");
        db.insertDiary(month + "06", "Lunch", 7000, 1, 0, "M");
        db.insertDiary(yyyyMM.format(prev.getTime()) + "15", "Cafe", 8000, 1, 0, "P");
        main = startMain();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Lets the tab switch create the fragment before its view is looked up.
        ShadowLooper.idleMainLooper();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PartTimeGroupFragment) group = f.getView();
        }
    }

    @Test
    public void chooseNameEditRowAndChangeMonth() throws Exception {
        Spinner names = group.findViewById(R.id.spinPartTimeName);
        assertEquals(3, names.getCount());
        // The spinner lists the two P names in name order plus a fixed third entry, and Lunch does
        // not appear under its own name.
        assertEquals(Arrays.asList("Bakery", "Cafe", "\uc9c0\ucd9c"), Arrays.asList(
                names.getItemAtPosition(0), names.getItemAtPosition(1), names.getItemAtPosition(2)));
        // Position 0, Bakery, is selected when the tab opens: one row, 36,000.
        assertShown(1, "36,000\uc6d0");
        choose(2);
        // The third entry shows the type-M Lunch row alone, 7,000.
        assertShown(1, "7,000\uc6d0");
        choose(1);
        assertShown(3, "65,000\uc6d0");

        row(0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The row opens InputActivity for a result with request code 2, and that result is handed
        // back to main by hand below.
        assertEquals(2, started.requestCode);
        InputActivity input = Robolectric.buildActivity(InputActivity.class, started.intent).setup().get();
        ((EditText) input.findViewById(R.id.etTimeHour)).setText("5");
        input.findViewById(R.id.btnPositive).performClick();
        assertTrue(input.isFinishing());
        // Robolectric does not pass results between activities by itself, so the finished input
        // screen's result intent is delivered to main here.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(input).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("\uadfc\ubb34\uc2dc\uac04:5\uc2dc\uac04", text(row(0), R.id.tvTime));
        // Row 0 is the 3h row: rewriting it to 5h gives 65,000 − 30,000 + 50,000 = 85,000, and its
        // minutes stay 0.
        assertShown(3, "85,000\uc6d0");

        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(0).select();
        ViewPager pager = main.findViewById(R.id.viewPager);
        waitFor(() -> {
            Fragment page = ((CalendarPageAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
            // The calendar total adds both P names: Cafe 50,000 + 25,000 + 10,000 plus Bakery
            // 36,000 gives 121,000, without the 7,000 M row. The page may not have a view yet, so
            // waitFor keeps polling.
            return page.getView() != null && text(page.getView(), R.id.tvPlusAmt).startsWith("121,000\uc6d0");
        });
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();

        group.findViewById(R.id.tvMonth).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.npYear)).setValue(prev.get(Calendar.YEAR));
        ((NumberPicker) picker.findViewById(R.id.npMonth)).setValue(prev.get(Calendar.MONTH) + 1);
        picker.findViewById(R.id.btnPositive).performClick();
        assertFalse(picker.isShowing());
        assertEquals(new SimpleDateFormat("yyyy.MM", Locale.getDefault()).format(prev.getTime()), text(group, R.id.tvMonth));
        // The previous month holds a single Cafe row, 1h at 8,000.
        assertShown(1, "8,000\uc6d0");
    }

    @Test
    public void swipeDeleteAndRemoveModeDeleteTheRows() throws Exception {
        choose(1);
        assertShown(3, "65,000\uc6d0");
        ItemTouchHelper.Callback swipe = null;
        // ItemTouchHelper attaches itself to the RecyclerView as an item decoration. Its callback
        // is private, so it is read from the mCallback field by reflection.
        for (int i = 0; i < list().getItemDecorationCount(); i++) {
            if (list().getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                swipe = (ItemTouchHelper.Callback) callback.get(list().getItemDecorationAt(i));
            }
        }
        // A swipe asks for confirmation first, and the negative button keeps all three rows.
        swipe.onSwiped(list().findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNegative).performClick();
        assertShown(3, "65,000\uc6d0");
        swipe.onSwiped(list().findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        // Row 1 is the 2h30 row: 65,000 − 25,000 = 40,000, and the database keeps two Cafe rows.
        assertShown(2, "40,000\uc6d0");
        DBHelper db = DBHelper.getInstance(main);
        assertEquals(2, db.selectMonthPartTimeData(month, "Cafe").size());

        View removeBar = group.findViewById(R.id.layoutRemove);
        // press comes from the base class. Here it puts the list into remove mode with the pressed
        // row already checked.
        press(row(0));
        assertEquals(View.VISIBLE, removeBar.getVisibility());
        assertTrue(((CheckBox) row(0).findViewById(R.id.chkRemove)).isChecked());
        main.onBackPressed();
        assertEquals(View.GONE, removeBar.getVisibility());
        // Back leaves remove mode instead of closing the main screen.
        assertFalse(main.isFinishing());

        press(row(1));
        group.findViewById(R.id.chkAllSelect).performClick();
        group.findViewById(R.id.fabRemove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertShown(0, "0\uc6d0");
        assertEquals(View.GONE, removeBar.getVisibility());
        assertTrue(db.selectMonthPartTimeData(month, "Cafe").isEmpty());
        // Select-all covers only the rows listed for the chosen name, so Cafe is emptied and the
        // Bakery row survives.
        assertEquals(1, db.selectMonthPartTimeData(month, "Bakery").size());
    }

    private void choose(int position) {
        ((Spinner) group.findViewById(R.id.spinPartTimeName)).setSelection(position, false);
        ShadowLooper.idleMainLooper();
    }

    private RecyclerView list() {
        return group.findViewById(R.id.rvPartTimeGroupList);
    }

    private View row(int position) {
        ShadowLooper.idleMainLooper();
        // Idling first lets pending layout bind the row. A position that is not bound has no
        // holder, and this line would then throw.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private void assertShown(int rows, String total) {
        ShadowLooper.idleMainLooper();
        assertEquals(rows, list().getAdapter().getItemCount());
        // Checks both the adapter's row count and the total label, for example 0 rows after
        // everything is deleted.
        assertEquals(total, text(group, R.id.tvPlusAmt));
    }
}
