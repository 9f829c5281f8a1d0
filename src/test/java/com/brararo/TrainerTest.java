/*
 * Drives each trainer screen through whole rounds in Robolectric, building on the helpers of
 * AppTest for starting screens, seeding the word table and preferences, reading the shown dialog
 * and advancing the clock. The static helpers at the top find buttons by text, turn id prefixes
 * into resource ids, build dictionary intents and read the words a trainer loaded, and finished()
 * checks the shared end of a round. Tests that check lemons first set "lem" to 100, because
 * finished() expects that balance plus the round's lemons. TRAINERS is indexed in step with the
 * button table of the first test, so both must change together.
 */
package com.brararo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashMap;
import java.util.Map;


public class TrainerTest extends AppTest {

    /**
     * The order matters: trainersFromTheMenuFillAllTheirButtonsWithUnlearnedWords pairs entry t
     * with buttons[t].
     */
    static final Class<?>[] TRAINERS = {EnigmaActivity.class, FindsameActivity.class, ConstructorActivity.class,
            WriterActivity.class, RepeaterActivity.class, TimerActivity.class};

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** A button of the screen with the given text that can still be tapped. */
    static Button button(Activity a, String text, int... ids) {
        // Visibility and text alone decide, so a visible but disabled button still matches, while
        // one made INVISIBLE, such as a found pair, is skipped.
        for (int id : ids) {
            Button b = a.findViewById(id);
            if (b.getVisibility() == View.VISIBLE && b.getText().toString().equals(text)) return b;
        }
        // Failing here, rather than returning null, names the missing text in the test report.
        throw new AssertionError("no button " + text);
    }

    static int[] ids(String prefix, int n) {
        int[] ids = new int[n];
        // Names run from 1, so ids("button", 3) looks up button1, button2 and button3;
        // getIdentifier gives 0 for a name the package lacks.
        for (int i = 0; i < n; i++) ids[i] = context().getResources().getIdentifier(prefix + (i + 1), "id", "com.brararo");
        return ids;
    }

    static Intent withDictionary(Class<?> trainer, int ur, String cat, int count) {
        // The tests use "ur" 0 with a category, 2 with a first letter and 3 with "3_selected";
        // "countslov" is the number of matching rows.
        return new Intent(context(), trainer).putExtra("ur", ur).putExtra("cat", cat).putExtra("countslov", count);
    }

    static String[] loadedWords(Activity trainer) throws Exception {
        // getDeclaredField looks only at the trainer's own class, and get works without
        // setAccessible because the tests also read slovo directly from this package.
        return (String[]) trainer.getClass().getDeclaredField("slovo").get(trainer);
    }

    /** Checks the finish dialog, that the round's lemons went to "lem", and its two buttons. */
    static void finished(Activity trainer, int title, int lemons, int mistakes) {
        Dialog d = dialog();
        assertTrue(d.isShowing());
        assertEquals(trainer.getString(title), text(d, R.id.title_finish));
        assertEquals("" + lemons, text(d, R.id.lemon_count));
        assertEquals("" + mistakes, text(d, R.id.mistakes_count));
        assertEquals(100 + lemons, prefs().getInt("lem", 0));
        // No ad is loaded: the trainer button leaves, "again" starts the same round anew.
        d.findViewById(R.id.button_trenajer).performClick();
        assertTrue(trainer.isFinishing());
        assertNull(next(trainer));
        d.findViewById(R.id.button_agane).performClick();
        Intent again = next(trainer);
        // The restart carries the very intent the round began with, so a dictionary round repeats
        // on the same words.
        assertEquals(trainer.getIntent(), again);
        assertEquals(trainer.getClass().getName(), again.getComponent().getClassName());
    }

    @Test
    public void trainersFromTheMenuFillAllTheirButtonsWithUnlearnedWords() throws Exception {
        // With 20 words left to learn, the random window has to stay inside them.
        sql(false, "UPDATE slova SET learnd = 1 WHERE _id > 20");
        // Constructor shows its words in five view_button slots and the writer in slovoView alone.
        int[][] buttons = {ids("button", 12), ids("button", 12), ids("view_button", 5), {R.id.slovoView}, ids("button", 3), ids("button", 3)};
        for (int t = 0; t < TRAINERS.length; t++) {
            Activity trainer = start((Class<? extends Activity>) TRAINERS[t]);
            for (String word : loadedWords(trainer))
                assertEquals(word, "0", value(false, "SELECT learnd FROM slova WHERE slovo = ?", word));
            for (int id : buttons[t])
                assertFalse(TRAINERS[t].getSimpleName(), text(trainer, id).isEmpty());
        }
    }

    @Test
    public void trainersOnADictionaryOrALetterDrillOnlyItsWords() throws Exception {
        for (Class<?> cls : TRAINERS) {
            // Starting with the whole count of "verbs" rows lets the round draw from every one of
            // them.
            Activity trainer = start((Class<? extends Activity>) cls, withDictionary(cls, 0, "verbs", count(false, "SELECT * FROM slova WHERE cat = 'verbs'")));
            for (String word : loadedWords(trainer))
                assertEquals(cls.getSimpleName(), "verbs", value(false, "SELECT cat FROM slova WHERE slovo = ?", word));
            trainer = start((Class<? extends Activity>) cls, withDictionary(cls, 2, "w", count(false, "SELECT * FROM slova WHERE slovo LIKE 'w%'")));
            for (String word : loadedWords(trainer))
                assertTrue(cls.getSimpleName() + " " + word, word.toLowerCase().startsWith("w"));
        }
    }

    @Test
    public void fabRestartsOnTheFavouritesWhenThereAreTwelveOrSaysThereAreTooFewLearned() throws Exception {
        // Twelve rows are marked selected, exactly the 12 that the restart must report in
        // "countslov".
        sql(false, "UPDATE slova SET selected = 1 WHERE _id IN (3, 30, 300, 301, 302, 303, 304, 305, 306, 307, 308, 309)");
        // Only 11 words are learned, one fewer than a round needs, so the learned choice must
        // refuse with the error text and start nothing.
        sql(false, "UPDATE slova SET learnd = 1 WHERE _id <= 11");
        for (Class<?> cls : TRAINERS) {
            Activity trainer = start((Class<? extends Activity>) cls);
            trainer.findViewById(R.id.fab).performClick();
            dialog().findViewById(R.id.learned_btn).performClick();
            assertEquals(trainer.getString(R.string.jatalgandar_az), text(dialog(), R.id.error_text));
            assertNull(next(trainer));

            trainer.findViewById(R.id.fab).performClick();
            dialog().findViewById(R.id.selected_btn).performClick();
            assertTrue(trainer.isFinishing());
            Intent again = next(trainer);
            assertEquals(3, again.getIntExtra("ur", 0));
            assertEquals("3_selected", again.getStringExtra("cat"));
            assertEquals(12, again.getIntExtra("countslov", 0));
            Activity favourites = start((Class<? extends Activity>) cls, again);
            for (String word : loadedWords(favourites))
                assertEquals(cls.getSimpleName(), "1", value(false, "SELECT selected FROM slova WHERE slovo = ?", word));
        }
    }

    @Test
    public void enigmaIsWonByTappingTheTranslationsInOrder() {
        // With the balance at 100, the -2 below is the round's running total, not the stored one.
        prefs().edit().putInt("lem", 100).commit();
        EnigmaActivity enigma = start(EnigmaActivity.class);
        Button wrong = button(enigma, enigma.proverka[1], ids("button", 12));
        wrong.performClick();
        assertEquals("-2", text(enigma, R.id.lemonView));
        // A wrong button stays enabled, while a right one is disabled at once.
        assertTrue(wrong.isEnabled());
        for (int i = 0; i < 12; i++) {
            // Words are asked in the order of slovo, each answered by proverka at the same index.
            assertEquals(enigma.slovo[i], text(enigma, R.id.slovoView));
            Button right = button(enigma, enigma.proverka[i], ids("button", 12));
            right.performClick();
            assertFalse(right.isEnabled());
        }
        // Twelve right taps and one wrong: 60 - 2 lemons, 13 taps.
        finished(enigma, R.string.msg_title_enigma_norm, 58, 13);
    }

    @Test
    public void enigmaTakesWordsThatShareATranslation() {
        sql(false, "UPDATE slova SET perevod = 'bir xil' WHERE cat = 'verbs'");
        EnigmaActivity enigma = start(EnigmaActivity.class, withDictionary(EnigmaActivity.class, 0, "verbs", count(false, "SELECT * FROM slova WHERE cat = 'verbs'")));
        // Every button shows the same translation, so any visible one is right; the count of 60
        // proves all 12 words were taken.
        for (int i = 0; i < 12; i++) button(enigma, "bir xil", ids("button", 12)).performClick();
        assertEquals("60", text(enigma, R.id.lemonView));
        assertTrue(dialog().isShowing());
    }

    @Test
    public void theWordsSoundReleasesThePlayerBeforeTheNext() {
        // Each sound lasts 500 ms with no preparation delay, so the 1000 ms idle below lets the
        // first playback end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        EnigmaActivity enigma = start(EnigmaActivity.class);
        enigma.findViewById(R.id.slovoView).performClick();
        MediaPlayer first = enigma.mediaPlayer;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
        idleFor(1000);
        enigma.findViewById(R.id.slovoView).performClick();
        // The player is released when the next tap comes, leaving END rather than a second started
        // player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // A word with no sound file plays nothing, and the next tap still works.
        sql(false, "UPDATE slova SET slovo = slovo || 'q'");
        TimerActivity timer = start(TimerActivity.class);
        timer.findViewById(R.id.slovoView).performClick();
        // IDLE shows the player was created but never prepared or started.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(timer.mediaPlayer).getState());
    }

    @Test
    public void findThePairHidesMatchedPairsAndCountsMisses() {
        prefs().edit().putInt("lem", 100).commit();
        FindsameActivity game = start(FindsameActivity.class);
        int[] ids = ids("button", 12);
        Button[] byItem = new Button[12];
        for (int id : ids) {
            Button b = game.findViewById(id);
            // Tags 0 to 5 mark words and 6 to 11 their translations, so item i pairs with item i +
            // 6.
            byItem[(Integer) b.getTag()] = b;
        }
        // A translation alone does nothing; a word then another word's translation is a miss.
        byItem[7].performClick();
        assertEquals("0", text(game, R.id.popytkiView));
        byItem[0].performClick();
        // Item 0 belongs with item 6, so 0 then 7 is the one miss, costing 2 lemons.
        byItem[7].performClick();
        assertEquals("1", text(game, R.id.popytkiView));
        assertEquals("-2", text(game, R.id.lemonView));
        for (int i = 0; i < 6; i++) {
            assertEquals(game.slovo[i], byItem[i].getText().toString());
            assertEquals(game.perevod[i], byItem[i + 6].getText().toString());
            byItem[i].performClick();
            byItem[i + 6].performClick();
            assertEquals(View.INVISIBLE, byItem[i].getVisibility());
            assertEquals(View.INVISIBLE, byItem[i + 6].getVisibility());
        }
        // Six pairs at 5 lemons less the miss give 30 - 2 = 28, with 1 miss.
        finished(game, R.string.msg_title_enigma_norm, 28, 1);
    }

    @Test
    public void constructorSpellsFiveWordsFromTheirLetters() {
        prefs().edit().putInt("lem", 100).commit();
        ConstructorActivity game = start(ConstructorActivity.class);
        for (int w = 0; w < 5; w++) {
            String word = game.slovo[w];
            assertEquals(game.perevod[w], text(game, R.id.slovoView2));
            int slots = 0;
            // Twenty slots exist, and exactly as many as the word has letters are shown.
            for (int id : ids("view_button", 20)) if (game.findViewById(id).getVisibility() == View.VISIBLE) slots++;
            assertEquals(word, word.length(), slots);
            for (int i = 0; i < word.length(); i++)
                button(game, word.substring(i, i + 1), ids("button", 20)).performClick();
            assertEquals("0", text(game, R.id.popytkiView));
            // The pause lets the screen move on to the next word before the loop reads slovo
            // again.
            idleFor(1000);
        }
        // Five words of 11; the fifth ends the round with its last letter in place.
        String last = game.slovo[4];
        assertEquals(last.substring(last.length() - 1), text(game, ids("view_button", 20)[last.length() - 1]));
        finished(game, R.string.msg_title_constructor_good, 55, 0);
    }

    @Test
    public void writerTakesTheTypedWords() {
        prefs().edit().putInt("lem", 100).commit();
        WriterActivity game = start(WriterActivity.class);
        EditText input = game.findViewById(R.id.editText2);
        // The extra letter makes the first entry a miss, raising the miss count to 1.
        input.setText(game.slovo[0] + "x");
        game.findViewById(R.id.button).performClick();
        assertEquals("1", text(game, R.id.popytkiView));
        for (int w = 0; w < 3; w++) {
            assertTrue(text(game, R.id.slovoView).startsWith(game.perevod[w]));
            input.setText(game.slovo[w]);
            tap(game.findViewById(R.id.button));
            // The word typed again before the next one shows counts once.
            input.setText(game.slovo[w]);
            tap(game.findViewById(R.id.button));
            // After 1400 ms the next translation is shown.
            idleFor(1400);
        }
        // Three words of 10, one miss of 2.
        finished(game, R.string.msg_title_timer_norm, 28, 1);
    }

    @Test
    public void repeaterEndsWhenTenWordsWereAnsweredThreeTimes() {
        prefs().edit().putInt("lem", 100).commit();
        RepeaterActivity game = start(RepeaterActivity.class);
        Map<String, Integer> asked = new HashMap<>();
        int answers = 0;
        // The loop ends only when the finish dialog appears, so the test does not fix the asking
        // order.
        while (dialog() == null) {
            // sum indexes the word currently asked in slovo and perevod.
            assertEquals(game.slovo[game.sum], text(game, R.id.slovoView));
            asked.merge(game.slovo[game.sum], 1, Integer::sum);
            Button right = button(game, game.perevod[game.sum], ids("button", 3));
            tap(right);
            // A second tap before the next word counts nothing.
            tap(right);
            idleFor(300);
            answers++;
        }
        // A word is done on its third right answer and is not asked again.
        assertEquals(30, answers);
        for (String word : game.slovo) assertEquals(word, 3, (int) asked.get(word));
        finished(game, R.string.msg_title_timer_good, 3 * answers, 0);
    }

    @Test
    public void timerEndsTheRoundWhenTimeRunsOut() {
        prefs().edit().putInt("lem", 100).commit();
        TimerActivity game = start(TimerActivity.class);
        for (int id : ids("button", 3)) {
            Button b = game.findViewById(id);
            // The first button not showing the right translation is tapped once, the round's only
            // miss.
            if (!b.getText().toString().equals(game.perevod[game.sum])) {
                b.performClick();
                break;
            }
        }
        for (int i = 0; i < 3; i++) {
            Button right = button(game, game.perevod[game.sum], ids("button", 3));
            tap(right);
            // A second tap before the next word counts nothing.
            tap(right);
            idleFor(300);
        }
        // After three 300 ms pauses and 58000 ms, 58900 ms have passed with no dialog; 3000 ms
        // more bring it.
        idleFor(58000);
        assertNull(dialog());
        idleFor(3000);
        // Three right answers at 3 lemons less 1 for the miss give 9 - 1 = 8.
        finished(game, R.string.msg_title_timer_norm, 8, 1);
    }

    @Test
    public void timerPausedMidRoundEndsItWhenResumed() {
        prefs().edit().putInt("lem", 100).commit();
        ActivityController<TimerActivity> controller = Robolectric.buildActivity(TimerActivity.class).setup();
        TimerActivity game = controller.get();
        button(game, game.perevod[game.sum], ids("button", 3)).performClick();
        idleFor(2000);
        // Only 2000 ms run before the pause and 3000 after, far short of the time the previous
        // test needs, so the dialog comes from resuming.
        controller.pause();
        idleFor(5000);
        controller.resume();
        idleFor(3000);
        // The single right answer gives 3 lemons and no misses.
        finished(game, R.string.msg_title_timer_good, 3, 0);
    }
}
