/*
 * Tests the daily tasks: the weekday hub ZadaniaActivity, steps Zadanie1 to Zadanie4 and the
 * closing ZadaniaTestActivity. They run under Robolectric through the helpers of AppTest and
 * TrainerTest. The helpers today and step set the shared state the screens read: the day stored in
 * progress, the "stepN2" unlock flags, "day" and "lem" in MyPref, and the start_id extra 20, whose
 * task covers words 21 to 30. Each step test plays a screen to its end, then checks the result
 * dialog, the lemon total, the flag that opens the next step and the intent that follows.
 */
package com.brararo;

import static com.brararo.MainScreenTest.OTHER_DAY;
import static com.brararo.MainScreenTest.TODAY;
import static com.brararo.TrainerTest.button;
import static com.brararo.TrainerTest.ids;
import static com.brararo.TrainerTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashMap;
import java.util.Map;

public class DailyTaskTest extends AppTest {

    /** Opens the hub of the given weekday (1 to 6) from the daily tasks section. */
    static ZadaniaActivity hub(int day) {
        // The hub is reached as a user would reach it: section 1 of MainActivity, then the
        // weekday's button, then the started intent is followed into ZadaniaActivity.
        MainActivity main = MainScreenTest.onSection(1);
        main.findViewById(new int[]{R.id.go_zadanie1, R.id.go_zadanie2, R.id.go_zadanie3, R.id.go_zadanie4, R.id.go_zadanie5, R.id.go_zadanie6}[day - 1]).performClick();
        return follow(main, ZadaniaActivity.class);
    }

    /**
     * Marks progress as today so the hub keeps the step flags, then opens each given step with a
     * key ending in 2, as in "step32", which is the key the day-2 hub reads.
     */
    static void today(int... openSteps) {
        sql(true, "UPDATE progress SET day = ? WHERE _id = 1", TODAY);
        for (int step : openSteps) prefs().edit().putInt("step" + step + "2", 1).commit();
    }

    static <T extends Activity> T step(Class<T> cls) {
        // "day" 2 and a lem of 100 give each step screen a known weekday and starting total, so
        // the tests can check totals such as 100 + 3 * answers.
        prefs().edit().putInt("day", 2).putInt("lem", 100).commit();
        return start(cls, new Intent(context(), cls).putExtra("start_id", 20));
    }

    /**
     * The background must be a plain ColorDrawable; any other background fails the cast.
     */
    static int colour(Activity a, int id) {
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void hubShowsTheDayTaskAndColoursTheOpenSteps() {
        today(2);
        ZadaniaActivity hub = hub(2);
        assertEquals("\u21162vazifa", hub.getTitle());
        int tuesday = hub.getColor(R.color.btnZadaniaTusday);
        assertEquals(tuesday, colour(hub, R.id.goZadanie1));
        assertEquals(tuesday, colour(hub, R.id.goZadanie2));
        // Step three has no unlock flag, so the hub gives it no colour background, and the test
        // button stays grey until step52 is set.
        assertFalse(hub.findViewById(R.id.goZadanie3).getBackground() instanceof ColorDrawable);
        assertEquals(0xFF888888, colour(hub, R.id.goTest));

        int[] steps = {R.id.goZadanie1, R.id.goZadanie2};
        Class<?>[] screens = {Zadanie1Activity.class, Zadanie2Activity.class};
        for (int i = 0; i < 2; i++) {
            hub.findViewById(steps[i]).performClick();
            Intent next = next(hub);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(20, next.getIntExtra("start_id", 0));
        }
        // Setting step52 opens the final test, so goTest turns red on the next visit.
        prefs().edit().putInt("step52", 1).commit();
        hub = hub(2);
        assertEquals(hub.getColor(R.color.msgsRed), colour(hub, R.id.goTest));
        // hub(6) checks that the title carries the chosen weekday's number.
        assertEquals("\u21166vazifa", hub(6).getTitle());
    }

    @Test
    public void lockedStepsShowTheirDialogAndTheVideoButtonStaysOff() {
        today();
        ZadaniaActivity hub = hub(2);
        hub.findViewById(R.id.goZadanie3).performClick();
        // A locked step starts nothing and only shows its dialog.
        assertNull(next(hub));
        Dialog d = dialog();
        assertTrue(text(d, R.id.error_text).contains("2-qadam"));
        // For step three, two ahead, OK is disabled and button_ok2 is hidden; for step two the
        // roles swap, and button_ok2 closes the dialog.
        assertFalse(d.findViewById(R.id.button_ok).isEnabled());
        assertEquals(View.GONE, d.findViewById(R.id.button_ok2).getVisibility());

        hub.findViewById(R.id.goZadanie2).performClick();
        d = dialog();
        assertEquals(View.GONE, d.findViewById(R.id.button_ok).getVisibility());
        d.findViewById(R.id.button_ok2).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void aNewWeekdayLocksTheStepsOfTheDayAgain() {
        // With progress on OTHER_DAY, opening the hub resets steps 2 to 5 of weekday 2 to 0 but
        // leaves step23, the flag of weekday 3.
        sql(true, "UPDATE progress SET day = ? WHERE _id = 1", OTHER_DAY);
        prefs().edit().putInt("step22", 1).putInt("step32", 1).putInt("step42", 1).putInt("step52", 1).putInt("step23", 1).commit();
        hub(2);
        for (int step = 2; step <= 5; step++) assertEquals(0, prefs().getInt("step" + step + "2", -1));
        assertEquals(1, prefs().getInt("step23", -1));
    }

    @Test
    public void stepOneShowsTheTenWordsAndOpensStepTwo() {
        // Word 21 is starred in both databases, by its dictionary flag and by a selected_words
        // row, so the first row starts starred.
        sql(false, "UPDATE slova SET selected = 1 WHERE _id = 21");
        sql(true, "INSERT INTO selected_words (id_word) VALUES (21)");
        Zadanie1Activity first = step(Zadanie1Activity.class);
        ViewGroup rows = first.findViewById(R.id.mainLinerLayout);
        // Ten rows, the first of them word 21, the one after start_id 20.
        assertEquals(10, rows.getChildCount());
        assertEquals(value(false, "SELECT slovo FROM slova WHERE _id = 21") + " \u2014 ", ((TextView) rows.getChildAt(0).findViewById(R.id.slovoText)).getText().toString());
        // The star of a word starred before works as in the dictionaries: off, on, off again.
        View star = DictionaryTest.star(rows.getChildAt(0));
        for (String expected : new String[]{"0/0", "1/1", "0/0"}) {
            star.performClick();
            assertEquals(expected, DictionaryTest.favourite(value(false, "SELECT slovo FROM slova WHERE _id = 21")));
        }
        // A word's sound releases the player of the one before.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // The media provider reports a 500 ms sound, so it has ended after 1000 ms; tapping row 1
        // must still move the first player to END, the state release() leaves it in.
        rows.getChildAt(0).performClick();
        MediaPlayer sound = first.mediaPlayer;
        idleFor(1000);
        rows.getChildAt(1).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());

        // next finishes step one, sets step22 and starts step two with the same start_id.
        first.findViewById(R.id.next).performClick();
        assertTrue(first.isFinishing());
        assertEquals(1, prefs().getInt("step22", 0));
        Zadanie2Activity second = follow(first, Zadanie2Activity.class);
        assertEquals(20, second.getIntent().getIntExtra("start_id", 0));
    }

    /**
     * Plays step two to its result dialog and returns how many right answers it took. With
     * oneMistake, one button not showing the current word's translation is tapped first. Each
     * round taps the button showing perevod at game.sum and waits 300 ms for the next word.
     */
    static int playStepTwo(Zadanie2Activity game, boolean oneMistake) {
        if (oneMistake) {
            for (int id : ids("button", 3)) {
                Button b = game.findViewById(id);
                if (!b.getText().toString().equals(game.perevod.get(game.sum))) {
                    b.performClick();
                    break;
                }
            }
        }
        Map<String, Integer> asked = new HashMap<>();
        int answers = 0;
        // dialog() stays null until the result dialog appears, which ends the loop.
        while (dialog() == null) {
            assertEquals(game.slovo.get(game.sum), text(game, R.id.slovoView));
            asked.merge(game.slovo.get(game.sum), 1, Integer::sum);
            Button right = button(game, game.perevod.get(game.sum), ids("button", 3));
            tap(right);
            // A second tap before the next word counts nothing.
            tap(right);
            idleFor(300);
            answers++;
        }
        // A word is done on its third right answer and is not asked again.
        for (String word : game.slovo) assertEquals(word, 3, (int) asked.get(word));
        return answers;
    }

    @Test
    public void stepTwoPerfectRunOpensStepThreeOnTheSameWords() {
        Zadanie2Activity game = step(Zadanie2Activity.class);
        // proverka[0] holding the translation of word 21 shows that the step loaded its words from
        // start_id 20.
        assertEquals(value(false, "SELECT perevod FROM slova WHERE _id = 21"), game.proverka[0]);
        int answers = playStepTwo(game, false);
        Dialog d = dialog();
        assertEquals("5", text(d, R.id.baaVeiw));
        // Each right answer earns 3 lemons; for example, 30 answers give 90, added to the starting
        // 100.
        assertEquals("" + 3 * answers, text(d, R.id.lemon_count));
        assertEquals(100 + 3 * answers, prefs().getInt("lem", 0));
        assertEquals(1, prefs().getInt("step32", 0));
        d.findViewById(R.id.button_agane).performClick();
        Zadanie3Activity third = follow(game, Zadanie3Activity.class);
        assertEquals(value(false, "SELECT slovo FROM slova WHERE _id = 21"), third.slovo[0]);
    }

    @Test
    public void stepTwoWithAMistakeKeepsStepThreeLocked() {
        Zadanie2Activity game = step(Zadanie2Activity.class);
        int answers = playStepTwo(game, true);
        Dialog d = dialog();
        assertEquals("4", text(d, R.id.baaVeiw));
        assertEquals("1", text(d, R.id.mistakes_count));
        // The single miss takes one lemon off the 3-per-answer total and lowers the grade from 5
        // to 4.
        assertEquals(100 + 3 * answers - 1, prefs().getInt("lem", 0));
        // After a mistake the button to step three is disabled and step32 stays 0, while
        // button_trenajer starts step two again with its own intent.
        assertFalse(d.findViewById(R.id.button_agane).isEnabled());
        assertEquals(0, prefs().getInt("step32", 0));
        d.findViewById(R.id.button_trenajer).performClick();
        assertEquals(game.getIntent(), next(game));
    }

    /** Spells the word on screen in step 3 with its letter buttons. */
    static void spell(Zadanie3Activity game) {
        // The word being spelled sits at sum - 1, so sum is one ahead of the index here.
        String word = game.slovo[game.sum - 1];
        assertEquals(game.perevod[game.sum - 1], text(game, R.id.slovoView2));
        int slots = 0;
        // One slot is visible per letter, so the count of visible view_button cells must equal the
        // word's length.
        for (int id : ids("view_button", 16)) if (game.findViewById(id).getVisibility() == View.VISIBLE) slots++;
        assertEquals(word, word.length(), slots);
        for (int i = 0; i < word.length(); i++)
            button(game, word.substring(i, i + 1), ids("button", 16)).performClick();
        // The 1000 ms wait lets the screen move on to the next word.
        idleFor(1000);
    }

    @Test
    public void stepThreeSpellsTheTenWordsAndOpensStepFour() {
        Zadanie3Activity game = step(Zadanie3Activity.class);
        for (int w = 0; w < 10; w++) spell(game);
        String last = game.slovo[9];
        // After the tenth word its last letter stays in its slot, the one at index length - 1.
        assertEquals(last.substring(last.length() - 1), text(game, ids("view_button", 16)[last.length() - 1]));
        Dialog d = dialog();
        assertEquals("5", text(d, R.id.baaVeiw));
        // Ten words without a mistake give 100 lemons, taking the total from 100 to 200.
        assertEquals("100", text(d, R.id.lemon_count));
        assertEquals(200, prefs().getInt("lem", 0));
        assertEquals(1, prefs().getInt("step42", 0));
        d.findViewById(R.id.button_agane).performClick();
        assertEquals(20, follow(game, Zadanie4Activity.class).getIntent().getIntExtra("start_id", 0));
    }

    @Test
    public void stepThreeTakesAOneLetterWordAndRefusesAWrongLetter() {
        // Word 21 becomes one letter long, and spelling it must still advance sum to 2.
        sql(false, "UPDATE slova SET slovo = 'I' WHERE _id = 21");
        Zadanie3Activity game = step(Zadanie3Activity.class);
        spell(game);
        assertEquals(2, game.sum);
        String word = game.slovo[1];
        // When the second letter equals the first it cannot serve as a wrong letter, and the check
        // is skipped; otherwise the wrong tap counts one miss and the first slot keeps its "*".
        String wrong = word.substring(1, 2).equals(word.substring(0, 1)) ? null : word.substring(1, 2);
        if (wrong != null) {
            button(game, wrong, ids("button", 16)).performClick();
            assertEquals("1", text(game, R.id.popytkiView));
            assertEquals("*", text(game, R.id.view_button1));
        }
    }

    @Test
    public void stepFourTakesTheTypedWordsAndOpensTheTest() {
        Zadanie4Activity game = step(Zadanie4Activity.class);
        EditText input = game.findViewById(R.id.editText2);
        // Eleven words, indexes 0 to 10, are typed; the 1400 ms wait lets the screen move on after
        // each check.
        for (int w = 0; w < 11; w++) {
            assertEquals(game.perevod[w], text(game, R.id.slovoView));
            input.setText(game.slovo[w]);
            tap(game.findViewById(R.id.button));
            // A second check before the next word counts nothing.
            tap(game.findViewById(R.id.button));
            idleFor(1400);
        }
        Dialog d = dialog();
        assertEquals("5", text(d, R.id.baaVeiw));
        assertEquals("0", text(d, R.id.mistakes_count));
        // Eleven right words without a miss give 110 lemons, 10 for each.
        assertEquals("110", text(d, R.id.lemon_count));
        assertEquals(1, prefs().getInt("step52", 0));
        d.findViewById(R.id.button_agane).performClick();
        assertEquals(20, follow(game, ZadaniaTestActivity.class).getIntent().getIntExtra("start_id", 0));
    }

    @Test
    public void stepFourHintsTheWordAfterThreeMisses() {
        Zadanie4Activity game = step(Zadanie4Activity.class);
        EditText input = game.findViewById(R.id.editText2);
        input.setText("x");
        // Three checks of the wrong "x" reveal the hint, translation ⇒ word, and a score of -6,
        // which is 2 per miss; after 500 ms the plain translation returns.
        for (int i = 0; i < 3; i++) game.findViewById(R.id.button).performClick();
        assertEquals(game.perevod[0] + " \u21d2 " + game.slovo[0], text(game, R.id.slovoView));
        assertEquals("-6", text(game, R.id.lemonView));
        idleFor(500);
        assertEquals(game.perevod[0], text(game, R.id.slovoView));
    }

    /** Answers the twenty questions, all right but the given number of them. */
    static Dialog takeTest(ZadaniaTestActivity test, int wrong) {
        for (int q = 0; q < 20; q++) {
            // After an English word the counters differ and the buttons hold translations.
            String right = test.eng != test.rus ? test.perevod[test.tot] : test.slovo[test.tot];
            // Only the last `wrong` questions get a button other than the right one; for example,
            // wrong 1 misses only question 19.
            if (q >= 20 - wrong) {
                for (int id : ids("button", 4)) {
                    if (!((Button) test.findViewById(id)).getText().toString().equals(right)) {
                        test.findViewById(id).performClick();
                        break;
                    }
                }
            } else {
                button(test, right, ids("button", 4)).performClick();
            }
        }
        return dialog();
    }

    @Test
    public void aPerfectTestMarksTheWordsLearnedAndMovesTheDayOn() {
        prefs().edit().putInt("step22", 1).putInt("step32", 1).putInt("step42", 1).putInt("step52", 1).commit();
        Dialog d = takeTest(step(ZadaniaTestActivity.class), 0);
        // A perfect test shows 100% in green, marks words 21 to 30 learned in both databases, adds
        // one task and ten learned words to progress, and leaves tuesday and max_id at 70.
        assertEquals("100%", text(d, R.id.persentVeiw));
        assertEquals(d.getContext().getColor(R.color.msgsGreen), ((TextView) d.findViewById(R.id.persentVeiw)).getCurrentTextColor());
        assertEquals("10", text(d, R.id.da_count));
        assertEquals(10, count(false, "SELECT * FROM slova WHERE learnd = 1 AND _id BETWEEN 21 AND 30"));
        assertEquals(10, count(true, "SELECT * FROM learned_words WHERE id_word BETWEEN 21 AND 30"));
        assertEquals(1, MainScreenTest.progress("zadania_count"));
        assertEquals(10, MainScreenTest.progress("learned"));
        assertEquals("70|70", value(true, "SELECT tuesday || '|' || max_id FROM zadania WHERE _id = 1"));
        for (int step = 2; step <= 5; step++) assertEquals(0, prefs().getInt("step" + step + "2", -1));
    }

    @Test
    public void theDayGoesBackToTheFirstWordsAfterTheLastTask() {
        // With max_id at 1110, finishing the test sets both columns back to 10.
        sql(true, "UPDATE zadania SET max_id = 1110 WHERE _id = 1");
        takeTest(step(ZadaniaTestActivity.class), 0);
        assertEquals("10|10", value(true, "SELECT tuesday || '|' || max_id FROM zadania WHERE _id = 1"));
    }

    @Test
    public void nineteenOfTwentyFailsInOrangeAndLearnsNothing() {
        prefs().edit().putInt("step52", 1).commit();
        Dialog d = takeTest(step(ZadaniaTestActivity.class), 1);
        // 19 of 20 gives 95% in orange and still fails: no word is learned, and step52 stays set
        // so the test can be taken again. With 8 wrong, 12 of 20 gives 60% in red.
        assertEquals("95%", text(d, R.id.persentVeiw));
        assertEquals(d.getContext().getColor(R.color.msgsOreng), ((TextView) d.findViewById(R.id.persentVeiw)).getCurrentTextColor());
        assertEquals("Test failed!", text(d, R.id.title_finish));
        assertEquals("9", text(d, R.id.da_count));
        assertEquals("1", text(d, R.id.nu_count));
        assertEquals(0, count(false, "SELECT * FROM slova WHERE learnd = 1"));
        assertEquals(1, prefs().getInt("step52", 0));
        d = takeTest(step(ZadaniaTestActivity.class), 8);
        assertEquals(d.getContext().getColor(R.color.msgsRed), ((TextView) d.findViewById(R.id.persentVeiw)).getCurrentTextColor());
    }

    @Test
    public void theTestEndsWhenTheThreeMinutesRunOut() {
        ZadaniaTestActivity test = step(ZadaniaTestActivity.class);
        // With one right answer, no dialog appears after 178 s; 3 s more pass the 180 s limit, and
        // the result is 1 of 20, 5%, with the clock at 0:00.
        button(test, test.perevod[0], ids("button", 4)).performClick();
        idleFor(178000);
        assertNull(dialog());
        idleFor(3000);
        assertEquals("5%", text(dialog(), R.id.persentVeiw));
        assertEquals("0:00", text(test, R.id.textViewTime));
    }

    @Test
    public void aTestLeftMidwayShowsNoResult() {
        prefs().edit().putInt("day", 2).commit();
        // A controller is used so the test can stop and destroy the activity; after back and
        // destroy, even 181 s of idle time must bring no result dialog, so the timer must not
        // outlive the screen.
        ActivityController<ZadaniaTestActivity> controller = Robolectric.buildActivity(ZadaniaTestActivity.class,
                new Intent(context(), ZadaniaTestActivity.class).putExtra("start_id", 20)).setup();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        idleFor(181000);
        assertNull(dialog());
    }
}
