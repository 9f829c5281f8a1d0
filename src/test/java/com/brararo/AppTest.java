package com.brararo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** What the tests share: starting screens as the app starts them, and reading its stores. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(context(), cls));
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that the given one asked for last, after checking its class. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return start(cls, next);
    }

    static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A finger's tap: unlike performClick, it does nothing on a disabled view. */
    static void tap(View view) {
        if (view.isEnabled()) view.performClick();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static SharedPreferences prefs() {
        return context().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    /** Runs SQL on words.db (the dictionary) or, with user, on the user database. */
    static void sql(boolean user, String sql, Object... args) {
        SQLiteOpenHelper helper = user ? new DatabaseHelper(context()) : new DbHelper(context());
        helper.getWritableDatabase().execSQL(sql, args);
        helper.close();
    }

    /** The first column of the first row of a query on words.db or the user database. */
    static String value(boolean user, String sql, String... args) {
        SQLiteOpenHelper helper = user ? new DatabaseHelper(context()) : new DbHelper(context());
        SQLiteDatabase db = helper.getReadableDatabase();
        try (Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            helper.close();
        }
    }

    static int count(boolean user, String sql, String... args) {
        return Integer.parseInt(value(user, "SELECT count(*) FROM (" + sql + ")", args));
    }
}
