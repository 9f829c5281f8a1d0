/*
 * Covers the main screen and what it leads to: drawer sections and their restored choice, section
 * buttons, the daily lemon figures kept in the progress row, the rate dialog, the daily reminder
 * alarm and its notification, copying user marks into a newer word database, the more-apps list,
 * sharing and achievements. onSection stores num_fragment before start, so the screen opens on
 * that section. The lemon tests rest on the progress row's day column holding a weekday number,
 * compared with TODAY, while the balance of the last game waits in preference lem until the screen
 * opens.
 */
package com.brararo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brararo.fragments.FragmentDostijenia;
import com.brararo.fragments.FragmentGames;
import com.brararo.fragments.FragmentShare;
import com.brararo.fragments.FragmentSlovari;
import com.brararo.fragments.FragmentTrenajery;
import com.brararo.fragments.FragmentZadania;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class MainScreenTest extends AppTest {

    /**
     * Weekday from 1, Sunday, to 7, Saturday, in the default time zone, read once when the class
     * loads.
     */
    static final int TODAY = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    /**
     * The next weekday, wrapping 7 to 1, so it always differs from TODAY.
     */
    static final int OTHER_DAY = TODAY % 7 + 1;

    static MainActivity onSection(int section) {
        prefs().edit().putInt("num_fragment", section).commit();
        return start(MainActivity.class);
    }

    /**
     * Reads one column of the single progress row, _id 1, in the user database as an int.
     */
    static int progress(String column) {
        return Integer.parseInt(value(true, "SELECT " + column + " FROM progress WHERE _id = 1"));
    }

    @Test
    public void drawerItemsOpenTheirSectionsAndTheChoiceIsRestored() {
        MainActivity main = start(MainActivity.class);
        NavigationView nav = main.findViewById(R.id.nav_view);
        int[] items = {R.id.nav_trenajery, R.id.nav_zadania, R.id.nav_game, R.id.nav_slovari, R.id.nav_dostijenia, R.id.nav_share};
        int[] titles = {R.string.trenajer_item, R.string.zadania_item, R.string.game_item, R.string.slovari_item, R.string.dostijenia_item, R.string.share_item};
        Class<?>[] sections = {FragmentTrenajery.class, FragmentZadania.class, FragmentGames.class, FragmentSlovari.class, FragmentDostijenia.class, FragmentShare.class};
        for (int i = 0; i < items.length; i++) {
            // Each drawer action swaps the fragment in main_conteiner, sets the title and stores
            // its index, 0 to 5 in drawer order, as num_fragment.
            nav.getMenu().performIdentifierAction(items[i], 0);
            idle();
            assertTrue(sections[i].isInstance(main.getSupportFragmentManager().findFragmentById(R.id.main_conteiner)));
            assertEquals(main.getString(titles[i]), main.getTitle());
            assertEquals(i, prefs().getInt("num_fragment", -1));
        }
        // The more-apps item starts a separate screen instead of a section.
        nav.getMenu().performIdentifierAction(R.id.nav_more_apps, 0);
        assertEquals(MoreApps.class.getName(), next(main).getComponent().getClassName());

        // The section chosen last comes back, checked in the drawer, when the screen opens again.
        prefs().edit().putInt("num_fragment", 3).commit();
        main = start(MainActivity.class);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_conteiner) instanceof FragmentSlovari);
        nav = main.findViewById(R.id.nav_view);
        // Item 3 is checked and item 0, the first section, is not.
        assertTrue(nav.getMenu().getItem(3).isChecked());
        assertFalse(nav.getMenu().getItem(0).isChecked());
    }

    @Test
    public void sectionButtonsStoreTheirChoiceAndOpenTheirScreen() {
        // Each entry is section, preference key (empty when none is stored), buttons, target
        // screens and offset: button i must store i plus the offset, so tasks and achievements
        // count from 1 and games and dictionaries from 0.
        Object[][] sections = {
                {0, "", new int[]{R.id.enigma_go, R.id.findsame_go, R.id.constructor_go, R.id.writer_go, R.id.repeater_go, R.id.timer_go},
                        new Class<?>[]{EnigmaActivity.class, FindsameActivity.class, ConstructorActivity.class, WriterActivity.class, RepeaterActivity.class, TimerActivity.class}, 0},
                {1, "day", new int[]{R.id.go_zadanie1, R.id.go_zadanie2, R.id.go_zadanie3, R.id.go_zadanie4, R.id.go_zadanie5, R.id.go_zadanie6}, new Class<?>[]{ZadaniaActivity.class}, 1},
                {2, "gme", new int[]{R.id.go_zadanie1, R.id.go_zadanie2, R.id.go_zadanie3, R.id.go_zadanie4}, new Class<?>[]{GameActivity.class}, 0},
                {3, "slovar", new int[]{R.id.go_slovar_view1, R.id.go_slovar_view2, R.id.go_slovar_view3, R.id.go_slovar_view4}, new Class<?>[]{SlovariActivity.class}, 0},
                {4, "dos", new int[]{R.id.dostijenie1, R.id.dostijenie2, R.id.dostijenie3}, new Class<?>[]{DostijeniaActivity.class}, 1},
        };
        for (Object[] s : sections) {
            MainActivity main = onSection((Integer) s[0]);
            int[] buttons = (int[]) s[2];
            Class<?>[] screens = (Class<?>[]) s[3];
            for (int i = 0; i < buttons.length; i++) {
                main.findViewById(buttons[i]).performClick();
                Intent next = next(main);
                // Sections with a single screen reuse it for every button through the Math.min
                // index.
                assertEquals(screens[Math.min(i, screens.length - 1)].getName(), next.getComponent().getClassName());
                if (!((String) s[1]).isEmpty())
                    assertEquals(i + (Integer) s[4], prefs().getInt((String) s[1], -1));
            }
        }
    }

    @Test
    public void lemonsDialogShowsTodayAndRaisesTheBest() {
        // Today's 12 beat the best of 9, so opening the dialog raises lemonbest to 12.
        sql(true, "UPDATE progress SET lemonnew = 12, lemonbest = 9, day = ? WHERE _id = 1", TODAY);
        MainActivity main = start(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_lemons);
        Dialog d = dialog();
        assertEquals("12", ((TextView) d.findViewById(R.id.lemons2)).getText().toString());
        assertEquals("12", ((TextView) d.findViewById(R.id.lemons3)).getText().toString());
        assertEquals(12, progress("lemonbest"));
    }

    @Test
    public void lemonsOfAnotherWeekdayMoveToLemonoldAndTheCountRestarts() {
        // With a different weekday stored, the 12 move to lemonold, today shows 0 and the best of
        // 30 stays.
        sql(true, "UPDATE progress SET lemonnew = 12, lemonbest = 30, day = ? WHERE _id = 1", OTHER_DAY);
        MainActivity main = start(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_lemons);
        assertEquals("0", ((TextView) dialog().findViewById(R.id.lemons2)).getText().toString());
        assertEquals("30", ((TextView) dialog().findViewById(R.id.lemons3)).getText().toString());
        assertEquals(12, progress("lemonold"));
        assertEquals(TODAY, progress("day"));
        assertEquals(30, progress("lemonbest"));
    }

    @Test
    public void pendingLemonsAreBankedOnResumeTheSameDay() {
        // On the same weekday the pending 7 in lem are added to lemonnew, 5 plus 7 giving 12, lem
        // returns to 0 and rate stays at 3.
        sql(true, "UPDATE progress SET lemonnew = 5, day = ?, rate = 3 WHERE _id = 1", TODAY);
        prefs().edit().putInt("lem", 7).commit();
        start(MainActivity.class);
        assertEquals(12, progress("lemonnew"));
        assertEquals(3, progress("rate"));
        assertEquals(0, prefs().getInt("lem", -1));
        assertNull(dialog());
    }

    @Test
    public void aNewWeekdayRestartsTheCountCountsTheDayAndSetsTheReminder() {
        // On a new weekday the old 5 move to lemonold, lemonnew restarts at the pending 7, rate
        // goes from 3 to 4 and the reminder alarm is scheduled.
        sql(true, "UPDATE progress SET lemonnew = 5, day = ?, rate = 3 WHERE _id = 1", OTHER_DAY);
        prefs().edit().putInt("lem", 7).commit();
        MainActivity main = start(MainActivity.class);
        assertEquals(7, progress("lemonnew"));
        assertEquals(5, progress("lemonold"));
        assertEquals(TODAY, progress("day"));
        assertEquals(4, progress("rate"));
        assertEquals(0, prefs().getInt("lem", -1));
        assertNotNull(shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
        // The rate dialog waits for the 1st, 8th and 31st new day.
        assertNull(dialog());
    }

    @Test
    public void negativePendingLemonsAreNotBanked() {
        sql(true, "UPDATE progress SET lemonnew = 5, day = ? WHERE _id = 1", TODAY);
        // A negative balance stays in lem and leaves lemonnew at 5.
        prefs().edit().putInt("lem", -4).commit();
        start(MainActivity.class);
        assertEquals(5, progress("lemonnew"));
        assertEquals(-4, prefs().getInt("lem", 0));
    }

    @Test
    public void rateDialogOnTheEighthNewDayLeadsToTheStore() {
        // rate 7 plus this new day gives 8, one of the days that bring the rate dialog.
        sql(true, "UPDATE progress SET day = ?, rate = 7 WHERE _id = 1", OTHER_DAY);
        prefs().edit().putInt("lem", 1).commit();
        MainActivity main = start(MainActivity.class);
        Dialog d = dialog();
        assertTrue(d.isShowing());
        assertEquals(View.GONE, d.findViewById(R.id.rate_2).getVisibility());
        RatingBar bar = d.findViewById(R.id.ratingBar);
        // A key press moves the rating, which swaps the rate_1 panel for rate_2.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(View.GONE, d.findViewById(R.id.rate_1).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.rate_2).getVisibility());

        // OK opens the app's store page; no then closes the dialog.
        d.findViewById(R.id.button_ok).performClick();
        Intent store = next(main);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.brararo", store.getDataString());
        d.findViewById(R.id.button_no).performClick();
        assertFalse(d.isShowing());
    }

    /**
     * Schedules the reminder while the local clock shows the given hour, by moving the default time
     * zone, and returns how long it is until the first trigger.
     */
    static long reminderWaitAt(MainActivity main, int hour) {
        long now = System.currentTimeMillis();
        // The zone offset that puts local time at the given hour: the hour in ms minus the UTC
        // time of day, wrapped into one day, so at 06:00 UTC hour 10 gives an offset of 4 hours.
        int offset = (int) Math.floorMod(hour * 3600000L - now % 86400000L, 86400000L);
        TimeZone.setDefault(new SimpleTimeZone(offset, "reminder"));
        main.notifyForUser();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(alarm.getTriggerAtMs());
        // The first trigger must fall at 20:30 local time and repeat daily.
        assertEquals(20, first.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, first.get(Calendar.MINUTE));
        return alarm.getTriggerAtMs() - now;
    }

    @Test
    public void reminderComesAtTheNextHalfPastEight() {
        MainActivity main = start(MainActivity.class);
        TimeZone zone = TimeZone.getDefault();
        try {
            // At 10 o'clock the first reminder comes this evening, at 21 o'clock the next one.
            long wait = reminderWaitAt(main, 10);
            // At 10:00 the wait is 10.5 hours; at 21:00 today's 20:30 has passed, so the next
            // day's is 23.5 hours away.
            assertTrue(wait > 10 * 3600000L && wait < 11 * 3600000L);
            wait = reminderWaitAt(main, 21);
            assertTrue(wait > 23 * 3600000L && wait < 24 * 3600000L);
        } finally {
            // The default zone is shared by the whole JVM, so it is put back for the tests that
            // follow.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void reminderNotificationOpensTheLauncher() throws Exception {
        MainActivity main = start(MainActivity.class);
        main.notifyForUser();
        PendingIntent alarm = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation;
        // Sending the scheduled PendingIntent and idling lets the notification with id 55646 be
        // posted.
        alarm.send();
        idle();
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(manager).getNotification(55646);
        assertEquals(main.getString(R.string.salam), n.extras.getString(Notification.EXTRA_TITLE));
        String text = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(text, Arrays.asList(main.getString(R.string.notification_msg), main.getString(R.string.notification_msg2),
                main.getString(R.string.notification_msg3)).contains(text));
        // Tapping the notification leads to the splash screen.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SplashScreenActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void marksComeBackWhenANewerDictionaryReplacesTheOldOne() {
        // An older words.db is installed; the user database keeps a favourite and a learned word.
        DbHelper old = new DbHelper(context());
        // Marking the word database as version 6 makes it older, so opening the app leaves version
        // 7 and copies selected_words and learned_words into the selected and learnd flags.
        old.getWritableDatabase().setVersion(6);
        old.close();
        sql(true, "INSERT INTO selected_words (id_word) VALUES (5)");
        sql(true, "INSERT INTO learned_words (id_word) VALUES (7)");
        start(MainActivity.class);
        assertEquals("1", value(false, "SELECT selected FROM slova WHERE _id = 5"));
        assertEquals("1", value(false, "SELECT learnd FROM slova WHERE _id = 7"));
        assertEquals("7", value(false, "PRAGMA user_version"));
    }

    @Test
    public void marksStayAsTheyAreWhileTheDictionaryIsCurrent() {
        // A freshly opened helper leaves the word database current, so the user row is not copied
        // and slova keeps selected at 0.
        new DbHelper(context()).close();
        sql(true, "INSERT INTO selected_words (id_word) VALUES (5)");
        start(MainActivity.class);
        assertEquals("0", value(false, "SELECT selected FROM slova WHERE _id = 5"));
    }

    @Test
    public void moreAppsListsTheAppsAndOpensTheirStorePage() {
        // Rows past the fifth round of seven colours take them over again.
        for (int i = 0; i < 33; i++) sql(false, "INSERT INTO apps (title, package) VALUES (?, ?)", "App " + i, "com.example.app" + i);
        MoreApps more = start(MoreApps.class);
        ViewGroup list = more.findViewById(R.id.mare_apps_liner_layout);
        assertEquals(count(false, "SELECT * FROM apps"), list.getChildCount());
        View second = list.getChildAt(1);
        // Title views take id 6100 plus the row index, 6101 for row 1 and 6135 for row 35.
        assertNotNull(((ImageView) second.findViewById(6003)).getDrawable());
        TextView title = second.findViewById(6101);
        assertEquals(value(false, "SELECT title FROM apps WHERE _id = 2"), title.getText().toString());
        assertEquals(more.getColor(R.color.slovar2), title.getCurrentTextColor());
        // Row 35 gets slovar1 again, as 35 % 7 is 0, just as row 1 gets slovar2.
        assertEquals(more.getColor(R.color.slovar1), ((TextView) list.getChildAt(35).findViewById(6100 + 35)).getCurrentTextColor());
        second.performClick();
        Intent store = next(more);
        // Tapping a row opens the store page for its package; row 1 holds the app with _id 2.
        assertEquals("market://details?id=" + value(false, "SELECT package FROM apps WHERE _id = 2"), store.getDataString());
    }

    @Test
    public void shareSectionSendsTheStoreLink() {
        MainActivity main = onSection(5);
        // The share button wraps an ACTION_SEND carrying the store link in a chooser.
        main.findViewById(R.id.share_go).performClick();
        Intent chooser = next(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("market://details?id=com.brararo", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void achievementsShowTheFiguresOfTheProgressRow() {
        sql(true, "UPDATE progress SET lemonnew = 12, lemonbest = 30, zadania_count = 4, learned = 40, day = ? WHERE _id = 1", TODAY);
        int[] buttons = {R.id.dostijenie1, R.id.dostijenie2, R.id.dostijenie3};
        // The buttons show today's and best lemons, tasks done and words learned, each taken from
        // the progress row set above.
        String[] texts = {"Bugun: 12\nEng yaxshi natija: 30", "Bajarilgan vazifalar: 4", "Yod olingan so‘zlar: 40"};
        for (int i = 0; i < 3; i++) {
            MainActivity main = onSection(4);
            main.findViewById(buttons[i]).performClick();
            DostijeniaActivity screen = follow(main, DostijeniaActivity.class);
            assertEquals(texts[i], ((TextView) screen.findViewById(R.id.dostijenie_text)).getText().toString());
            // Back finishes the achievement screen; the next pass opens the main screen again.
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
        }
    }
}
