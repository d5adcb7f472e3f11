/*
 * Starts the main screen with the tutorial flag unset, builds the TutorialActivity it launched and
 * pages through it with the next button. Each of the eight pages must carry its index as the page
 * argument, a text and a loaded picture. The button reads next on every page but the last, where
 * it reads start. Back moves one page back and does nothing on the first page. The flag is stored
 * and the activity finishes only on the final click.
 */
package com.project.jjan.parttimecalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.project.jjan.parttimecalc.activity.MainActivity;
import com.project.jjan.parttimecalc.activity.TutorialActivity;
import com.project.jjan.parttimecalc.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/** The first-launch tutorial, paged through to its start button. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest extends AppTestBase {

    @Test
    public void eightPagesWithTextAndPictureThenStartStoresFlag() {
        MainActivity main = startMain();
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ViewPager pager = tutorial.findViewById(R.id.viewPager);
        Button next = tutorial.findViewById(R.id.btnNext);

        // Back on the first page neither moves the pager nor closes the tutorial.
        tutorial.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(tutorial.isFinishing());

        Set<String> texts = new HashSet<>();
        for (int page = 0; page < 8; page++) {
            waitFor(() -> pageFragment(tutorial) != null);
            Fragment fragment = pageFragment(tutorial);
            assertEquals(page, fragment.getArguments().getInt("page"));
            texts.add(((TextView) fragment.getView().findViewById(R.id.tvTutorial)).getText().toString());
            ImageView picture = fragment.getView().findViewById(R.id.ivTutorial);
            waitFor(() -> picture.getDrawable() != null);
            // Index 7 is the last of the eight pages.
            assertEquals(tutorial.getString(page == 7 ? R.string.start : R.string.next), next.getText().toString());
            if (page == 1) {
                tutorial.onBackPressed();
                assertEquals(0, pager.getCurrentItem());
                next.performClick();
                assertEquals(1, pager.getCurrentItem());
            }
            // The flag must stay unset until start is pressed on the last page.
            assertFalse(PreferenceUtil.isTutorial(tutorial));
            next.performClick();
        }
        // An empty text is dropped so it cannot count as one of the eight. The eight remaining
        // strings must all differ, so each page has its own text.
        texts.remove("");
        assertEquals(8, texts.size());
        assertTrue(PreferenceUtil.isTutorial(tutorial));
        assertTrue(tutorial.isFinishing());
    }

    private static Fragment pageFragment(TutorialActivity tutorial) {
        ViewPager pager = tutorial.findViewById(R.id.viewPager);
        Fragment f = tutorial.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.viewPager + ":" + pager.getCurrentItem());
        // Returns null until the fragment's view exists, so waitFor keeps polling.
        return f == null || f.getView() == null ? null : f;
    }
}
