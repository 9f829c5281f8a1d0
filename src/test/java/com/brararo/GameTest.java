/*
 * Plays the word game screen through its buttons and reads its public fields (slovo, perevod, sum,
 * checIt, checkIt2, mainSoundLayout, mediaPlayer) to know what is shown and which answer is right.
 * game writes the mode to preference gme and a balance of 100 to lem before starting the screen,
 * and answer reads gme back to pick a button, so both must see the same preferences. Timed steps
 * are advanced with runUntil, one looper task at a time, because each word runs on delayed tasks
 * with a time limit; the mode 0 to 2 tests answer five words and check the score that replaces
 * lem.
 */
package com.brararo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

public class GameTest extends AppTest {

    /**
     * Runs the main looper one task at a time until the condition holds. Each frame moves the clock
     * on by itself, so a plain idle would run every word's ten seconds out at once.
     */
    static void runUntil(BooleanSupplier done) {
        // The cap of 100000 tasks stops a condition that never holds from looping forever; the
        // assertion after it then fails the test.
        for (int i = 0; i < 100000 && !done.getAsBoolean(); i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(done.getAsBoolean());
    }

    static String shown(GameActivity game) {
        return ((TextView) game.findViewById(R.id.slovoMainView)).getText().toString();
    }

    /**
     * Started without extras, the screen plays the mixed list whose title the first test checks.
     */
    static GameActivity game(int mode) {
        prefs().edit().putInt("gme", mode).putInt("lem", 100).commit();
        return start(GameActivity.class);
    }

    /** The button that answers the current word right (or wrong) in modes 0 to 2. */
    static View answer(GameActivity game, boolean right) {
        int mode = prefs().getInt("gme", 0);
        if (mode == 0) {
            // In mode 0 checkIt2 is the right button, 1 to 3; good % 3 + 1 moves to the next one
            // in a cycle, so 3 gives 1 and 1 gives 2, never the right one.
            int good = game.checkIt2, pick = right ? good : good % 3 + 1;
            return game.findViewById(new int[]{R.id.gameBtn_1, R.id.gameBtn_2, R.id.gameBtn_3}[pick - 1]);
        }
        // In modes 1 and 2 checIt says whether the first choice is right; first is true when that
        // agrees with the wanted answer, so checIt false with right false also picks the first
        // choice.
        boolean first = game.checIt == right;
        if (mode == 1) return game.findViewById(first ? R.id.gameBtn_1 : R.id.gameBtn_2);
        // In mode 2 the first choice is the second image button and the second choice the first.
        return game.findViewById(first ? R.id.gameImgBtn_2 : R.id.gameImgBtn_1);
    }

    @Test
    public void eachAnswerGameShowsFiveWordsAsksThemAndScoresTheRound() {
        int[] rows = {R.id.slovo_1, R.id.slovo_2, R.id.slovo_3, R.id.slovo_4, R.id.slovo_5};
        for (int mode = 0; mode < 3; mode++) {
            GameActivity game = game(mode);
            // The titles 5x3, 5x2 and 5x1 belong to modes 0, 1 and 2.
            assertEquals(new String[]{"5x3", "5x2", "5x1"}[mode], game.getTitle());
            assertEquals(game.getString(R.string.mixed), ((TextView) game.findViewById(R.id.slovarTitle)).getText().toString());
            // Before the round each of the five rows shows a word and its translation joined by "
            // - ".
            for (int i = 0; i < 5; i++)
                assertEquals(game.slovo[i] + " - " + game.perevod[i], ((TextView) game.findViewById(rows[i])).getText().toString());

            // Start hides the list; the wait also needs the sound panel, so the first word is on
            // screen before it is checked.
            game.findViewById(R.id.nextTxtBtn).performClick();
            View wordList = game.findViewById(R.id.wordList);
            runUntil(() -> wordList.getVisibility() == View.GONE && game.mainSoundLayout.getVisibility() == View.VISIBLE);
            for (int i = 0; i < 5; i++) {
                assertEquals(game.slovo[i], shown(game));
                // Only the third word, index 2, is answered wrong.
                View answer = answer(game, i != 2);
                answer.performClick();
                int next = i + 1;
                // After an answer the wait is for sum to reach the next index with the button
                // enabled again, or, after the fifth word, for the list to return.
                runUntil(() -> next < 5 ? answer.isEnabled() && game.sum == next : wordList.getVisibility() == View.VISIBLE);
            }
            // Four right (+5 each) and one wrong (-2); the round's score replaces "lem".
            assertEquals(View.VISIBLE, game.findViewById(R.id.wordList).getVisibility());
            // The title carries the round's 18 after the lemons label; the wrong row turns btnRed
            // and the right ones btnGood.
            assertEquals(game.getString(R.string.lemons) + " 18", ((TextView) game.findViewById(R.id.slovarTitle)).getText().toString());
            assertEquals(game.getColor(R.color.btnRed), ((ColorDrawable) game.findViewById(rows[2]).getBackground()).getColor());
            assertEquals(game.getColor(R.color.btnGood), ((ColorDrawable) game.findViewById(rows[4]).getBackground()).getColor());
            assertEquals(18, prefs().getInt("lem", 0));

            // A second tap on the same button finishes this screen and starts a new game.
            game.findViewById(R.id.nextTxtBtn).performClick();
            assertTrue(game.isFinishing());
            assertEquals(GameActivity.class.getName(), next(game).getComponent().getClassName());
        }
    }

    /**
     * Waits on SystemClock.uptimeMillis, which under Robolectric only moves as looper tasks run,
     * so the wait itself goes through runUntil.
     */
    static void waitMillis(long millis) {
        long until = SystemClock.uptimeMillis() + millis;
        runUntil(() -> SystemClock.uptimeMillis() >= until);
    }

    @Test
    public void aSecondTapOnStartRunsNoSecondTimer() {
        GameActivity game = game(0);
        View start = game.findViewById(R.id.nextTxtBtn);
        // The double tap must leave one timer: a second would time words out during the
        // three-second waits and move sum past the index checked below.
        start.performClick();
        start.performClick();
        for (int i = 0; i < 5; i++) {
            int word = i;
            runUntil(() -> game.sum == word && answer(game, true).isEnabled() && game.mainSoundLayout.getVisibility() == View.VISIBLE);
            // Slow answers: the round outlasts the first word's ten seconds.
            waitMillis(3000);
            assertEquals(word, game.sum);
            answer(game, true).performClick();
        }
        runUntil(() -> game.findViewById(R.id.wordList).getVisibility() == View.VISIBLE);
        // Five right answers at 5 each give 25; a word lost to a second timer would count -2 and
        // lower it.
        assertEquals(25, prefs().getInt("lem", 0));
    }

    @Test
    public void soundPanelReleasesTheWordsPlayerBeforeTheNext() {
        // Every source reports 500 ms and no preparation delay, so a player reaches STARTED at
        // once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        GameActivity game = game(1);
        game.findViewById(R.id.nextTxtBtn).performClick();
        runUntil(() -> game.mainSoundLayout.getVisibility() == View.VISIBLE);
        game.mainSoundLayout.performClick();
        MediaPlayer first = game.mediaPlayer;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
        // After 1200 ms the second tap must start a new player and release the first, which the
        // shadow reports as END.
        waitMillis(1200);
        game.mainSoundLayout.performClick();
        assertFalse(first == game.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void aListOfFewerThanFiveWordsIsNotPlayed() {
        // Two starred words are fewer than the five a round needs.
        sql(false, "UPDATE slova SET selected = 1 WHERE _id IN (1, 2)");
        prefs().edit().putInt("gme", 0).commit();
        // The extras point the game at the favourites of level 3; with too few words the screen
        // finishes at once and shows a toast.
        GameActivity game = start(GameActivity.class, new Intent(context(), GameActivity.class)
                .putExtra("ur", 3).putExtra("cat", "3_selected").putExtra("countslov", 0));
        assertTrue(game.isFinishing());
        assertEquals(game.getString(R.string.malo_slov), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unansweredWordsRunOutOfTime() {
        GameActivity game = game(1);
        game.findViewById(R.id.nextTxtBtn).performClick();
        // With no answers all five words time out at -2 each, so the title shows -10.
        runUntil(() -> game.sum == 5 && game.findViewById(R.id.wordList).getVisibility() == View.VISIBLE);
        assertEquals(game.getString(R.string.lemons) + " -10", ((TextView) game.findViewById(R.id.slovarTitle)).getText().toString());
    }

    @Test
    public void memoryGameShowsFiveWordsThenOffersTheDictionaries() {
        // Mode 3 shows each word with its translation and moves on by itself; the wait stops on a
        // new word or on the dialog that follows the fifth.
        GameActivity game = game(3);
        for (int i = 0; i < 5; i++) {
            assertEquals(game.slovo[i], shown(game));
            assertEquals(game.perevod[i], ((TextView) game.findViewById(R.id.slovoPerevod)).getText().toString());
            String word = game.slovo[i];
            runUntil(() -> !shown(game).equals(word) || dialog() != null);
        }
        Dialog choice = dialog();
        // Past the last word, with sum at 5, the sound button still plays that word.
        game.findViewById(R.id.gameImgBtn_1).performClick();
        ViewGroup list = choice.findViewById(R.id.layoutSlovari);
        // The dialog lists every dictionary except those of uroven 2, the letter level.
        assertEquals(count(false, "SELECT * FROM slovari WHERE uroven != 2"), list.getChildCount());
        // The round scores nothing.
        assertEquals(100, prefs().getInt("lem", 0));
    }

    @Test
    public void dictionaryChoiceRestartsTheGameOnThatDictionary() {
        GameActivity game = game(0);
        // The dictionary button offers the same list; its row 1 is the food dictionary.
        game.findViewById(R.id.showSlovariBtn).performClick();
        ViewGroup list = dialog().findViewById(R.id.layoutSlovari);
        list.getChildAt(1).performClick();
        assertTrue(game.isFinishing());
        Intent intent = next(game);
        assertEquals("food", intent.getStringExtra("cat"));
        assertEquals(count(false, "SELECT * FROM slova WHERE cat = 'food'"), intent.getIntExtra("countslov", 0));
        // A game started from that intent shows the food dictionary's title and picks only food
        // words.
        GameActivity food = start(GameActivity.class, intent);
        assertEquals("Oziq-ovqat", ((TextView) food.findViewById(R.id.slovarTitle)).getText().toString());
        for (String word : food.slovo)
            assertEquals("food", value(false, "SELECT cat FROM slova WHERE slovo = ?", word));
    }
}
