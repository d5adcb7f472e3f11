package com.project.jjan.parttimecalc;

import android.os.AsyncTask;

import com.project.jjan.parttimecalc.activity.MainActivity;
import com.project.jjan.parttimecalc.sqlite.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/** Shared set-up: a fresh DBHelper for each test's context, and waiting on the app's threads. */
public abstract class AppTestBase {

    @Before
    public void resetDatabaseHelper() throws Exception {
        Field instance = DBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Lets the calendar pages' background loads end inside the test that started them: a load
     * left running would post into the next test, whose looper has lost its earlier updates.
     */
    @After
    public void finishBackgroundLoads() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> pool.getCompletedTaskCount() == pool.getTaskCount());
        ShadowLooper.idleMainLooper();
    }

    protected MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Idles the main looper until the condition holds, for work done on the app's own threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
