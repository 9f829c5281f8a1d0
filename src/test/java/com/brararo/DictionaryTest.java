/*
 * Drives the dictionary screens through their real buttons under Robolectric: level opens a
 * level's list from section 3 of the main screen, dictionary taps the row with a given title, and
 * the tests then read the word rows through words, sound, star and word. Data are seeded and
 * checked with the inherited sql, count and value helpers, whose boolean picks the database: false
 * for the word data (slovari, slova, the words' selected flag), true for the user data
 * (selected_words). Expected counts are read back from the database instead of being fixed
 * numbers, so the checks follow whatever rows a test adds.
 */
package com.brararo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class DictionaryTest extends AppTest {

    /**
     * Opens the main screen on section 3 and taps the button for level index 0 to 3, then returns
     * the SlovariActivity that the click started; an index outside 0 to 3 fails on the array.
     */
    static SlovariActivity level(int level) {
        MainActivity main = MainScreenTest.onSection(3);
        int[] buttons = {R.id.go_slovar_view1, R.id.go_slovar_view2, R.id.go_slovar_view3, R.id.go_slovar_view4};
        main.findViewById(buttons[level]).performClick();
        return follow(main, SlovariActivity.class);
    }

    /** Opens the dictionary with the given title from its level's list. */
    static SlovaViewActivity dictionary(int level, String title) {
        SlovariActivity list = level(level);
        ViewGroup rows = list.findViewById(R.id.slovariLinerLayout);
        // Rows are matched on the text of their second child, the title; the first match wins, and
        // no match ends in the AssertionError below instead of returning null.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString().equals(title)) {
                row.performClick();
                return follow(list, SlovaViewActivity.class);
            }
        }
        throw new AssertionError("no dictionary " + title);
    }

    static ViewGroup words(SlovaViewActivity view) {
        return view.findViewById(R.id.mainLinerLayout);
    }

    /** The row's buttons get ids of their own when the list is built, so they are found by place. */
    static View sound(View row) {
        return ((ViewGroup) row).getChildAt(0);
    }

    /**
     * The star is the row's fourth child, found by place for the same reason as the sound button.
     */
    static View star(View row) {
        return ((ViewGroup) row).getChildAt(3);
    }

    static String word(View row) {
        // Joins the word and its translation with nothing added between them, so a separator such
        // as the dash in "dog — it" must come from the two texts themselves.
        return ((TextView) row.findViewById(R.id.slovoText)).getText() + "" + ((TextView) row.findViewById(R.id.textPerevod)).getText();
    }

    @Test
    public void levelsListTheirDictionariesNewOnesFirstInSevenColours() {
        // The letter level gets 36 rows, past the five rounds of seven colours.
        for (int i = 0; i < 15; i++) sql(false, "INSERT INTO slovari (title, uroven, cat) VALUES (?, 2, 'a')", "A" + i);
        // Titles are looked up by resource name, so level index 0 matches uroven1 and index 3
        // matches uroven4.
        String[] titles = {"uroven1", "uroven2", "uroven3", "uroven4"};
        for (int level = 0; level < 4; level++) {
            SlovariActivity list = level(level);
            assertEquals(list.getString(list.getResources().getIdentifier(titles[level], "string", "com.brararo")), list.getTitle());
            ViewGroup rows = list.findViewById(R.id.slovariLinerLayout);
            // The row count must equal the slovari rows with uroven equal to the index, so the 15
            // rows added above all land on the list at index 2.
            assertEquals(count(false, "SELECT * FROM slovari WHERE uroven = ?", "" + level), rows.getChildCount());
            for (int i = 0; i < rows.getChildCount(); i++) {
                ViewGroup row = (ViewGroup) rows.getChildAt(i);
                // Backgrounds cycle slovar1 to slovar7 by row index: row 0 and row 7 get slovar1,
                // row 8 gets slovar2, and row 35 is slovar1 on its sixth round.
                int colour = list.getResources().getIdentifier("slovar" + (i % 7 + 1), "color", "com.brararo");
                assertEquals(list.getColor(colour), ((ColorDrawable) row.getBackground()).getColor());
                assertNotNull(((ImageView) row.getChildAt(0)).getDrawable());
            }
        }
        // Level 2 of the data has new dictionaries: they come first, with the "new" mark.
        ViewGroup rows = level(1).findViewById(R.id.slovariLinerLayout);
        // At least one new dictionary must exist for the order check to mean anything; rows below
        // index fresh carry a left compound drawable and every row from fresh on carries none.
        int fresh = count(false, "SELECT * FROM slovari WHERE uroven = 1 AND its_new = 1");
        assertTrue(fresh > 0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = (TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(1);
            assertEquals(i < fresh, title.getCompoundDrawables()[0] != null);
        }
    }

    @Test
    public void topicDictionaryShowsItsWords() {
        SlovaViewActivity view = dictionary(0, "Hayvonlar");
        assertEquals("Hayvonlar", view.getTitle());
        ViewGroup rows = words(view);
        // The topic list holds every animals word, and row 0 must be dog.
        assertEquals(count(false, "SELECT * FROM slova WHERE cat = 'animals'"), rows.getChildCount());
        assertEquals("dog \u2014 it", word(rows.getChildAt(0)));
        // A topic dictionary shows all its words at once, so the paging button stays hidden.
        assertEquals(View.GONE, view.findViewById(R.id.buttonMore).getVisibility());
    }

    @Test
    public void letterDictionaryPagesItsWordsAHundredAtATime() {
        SlovaViewActivity view = dictionary(2, "S");
        int all = count(false, "SELECT * FROM slova WHERE slovo LIKE 's%'");
        // Between 101 and 199 words make one tap enough: the first page holds exactly 100, and the
        // tap on more loads the rest and hides the button.
        assertTrue(all > 100 && all < 200);
        View more = view.findViewById(R.id.buttonMore);
        assertEquals(100, words(view).getChildCount());
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        assertEquals(all, words(view).getChildCount());
        assertEquals(View.GONE, more.getVisibility());
        // Every row on both pages must start with s in either case, matching the LIKE query, which
        // SQLite compares without case for ASCII letters.
        for (int i = 0; i < all; i++)
            assertTrue(word(words(view).getChildAt(i)).toLowerCase().startsWith("s"));
    }

    @Test
    public void rowAndSoundButtonPlayTheWordAndHighlightTheRow() {
        // Every source reports a 500 ms length and no preparation delay, so a player reaches
        // STARTED as soon as it is started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        SlovaViewActivity view = dictionary(0, "Hayvonlar");
        View row = words(view).getChildAt(1);
        row.performClick();
        // The tapped row's background is replaced by an animation as its highlight.
        assertTrue(row.getBackground() instanceof AnimationDrawable);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(view.mediaPlayer).getState());

        // Keeping the first player lets the test tell a new playback from a refused one by
        // identity.
        MediaPlayer first = view.mediaPlayer;
        sound(row).performClick();
        assertTrue("a second tap within a second starts nothing", first == view.mediaPlayer);
        // After one second of virtual time the next tap is let through; it must create a new
        // player and release the old one, which the shadow reports as END.
        idleFor(1000);
        sound(row).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(view.mediaPlayer).getState());
        assertFalse(first == view.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    /**
     * Returns "selected/count": the word's selected flag from the word data and the number of
     * selected_words rows for its _id in the user data, so "1/1" means starred in both and "1/2"
     * would mean a duplicate row.
     */
    static String favourite(String word) {
        return value(false, "SELECT selected FROM slova WHERE slovo = ?", word) + "/"
                + count(true, "SELECT * FROM selected_words WHERE id_word = ?", value(false, "SELECT _id FROM slova WHERE slovo = ?", word));
    }

    @Test
    public void starAddsAndRemovesAFavouriteInBothDatabases() {
        // Row 1 of the animals list is cat, which favourite reads back by its word.
        View star = star(words(dictionary(0, "Hayvonlar")).getChildAt(1));
        star.performClick();
        assertEquals("1/1", favourite("cat"));
        assertEquals(star.getContext().getString(R.string.added_to_favorites), ShadowToast.getTextOfLatestToast());
        star.performClick();
        assertEquals("0/0", favourite("cat"));
        assertEquals(star.getContext().getString(R.string.deleted_from_favorites), ShadowToast.getTextOfLatestToast());
        // The third tap shows the toggle still works after one full round trip.
        star.performClick();
        assertEquals("1/1", favourite("cat"));
    }

    @Test
    public void starOfAWordStarredBeforeTogglesWithoutAddingItTwice() {
        View star = star(words(dictionary(0, "Hayvonlar")).getChildAt(1));
        // Starring once and reopening makes the star start from a stored mark instead of one set
        // during this screen's life.
        star.performClick();
        // The list is loaded again with the word starred.
        star = star(words(dictionary(0, "Hayvonlar")).getChildAt(1));
        // From a starred word the taps must alternate remove and add; a second insert of the same
        // word would show as "1/2".
        for (String expected : new String[]{"0/0", "1/1", "0/0", "1/1"}) {
            star.performClick();
            assertEquals(expected, favourite("cat"));
        }
    }

    @Test
    public void favouritesStopAtThreeHundred() {
        // Three hundred user rows, ids 500 to 799, fill the favourites to the limit.
        for (int i = 0; i < 300; i++) sql(true, "INSERT INTO selected_words (id_word) VALUES (?)", 500 + i);
        SlovaViewActivity view = dictionary(0, "Hayvonlar");
        star(words(view).getChildAt(1)).performClick();
        // At the limit the tap changes neither database and shows the error dialog instead of a
        // toast.
        assertEquals("0/0", favourite("cat"));
        assertEquals(view.getString(R.string.its_more_words), ((TextView) dialog().findViewById(R.id.error_title)).getText().toString());
    }

    @Test
    public void fabReopensTheScreenOnTheFavourites() {
        // The two words are marked only in the word data, with no selected_words rows, and the
        // favourites screen must list exactly these two with lion first.
        sql(false, "UPDATE slova SET selected = 1 WHERE slovo IN ('lion', 'bread')");
        SlovaViewActivity view = dictionary(0, "Hayvonlar");
        view.findViewById(R.id.fab).performClick();
        // The button finishes this screen and starts a new one on the favourites instead of
        // reloading in place.
        assertTrue(view.isFinishing());
        SlovaViewActivity favourites = follow(view, SlovaViewActivity.class);
        assertEquals(view.getString(R.string.favorites), favourites.getTitle());
        assertEquals(2, words(favourites).getChildCount());
        assertEquals("lion \u2014 sher", word(words(favourites).getChildAt(0)));
    }

    @Test
    public void trainerPickerOpensEachTrainerOnTheDictionary() {
        SlovaViewActivity view = dictionary(0, "Hayvonlar");
        // buttons and trainers are parallel arrays; the menu is opened on each pass because a
        // choice closes the picker.
        int[] buttons = {R.id.goEnigma, R.id.goFindsame, R.id.goBuilder, R.id.goTimer, R.id.goRepiter, R.id.goWriter};
        Class<?>[] trainers = {EnigmaActivity.class, FindsameActivity.class, ConstructorActivity.class, TimerActivity.class, RepeaterActivity.class, WriterActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            shadowOf(view).clickMenuItem(R.id.go_trin);
            Dialog picker = dialog();
            picker.findViewById(buttons[i]).performClick();
            assertFalse(picker.isShowing());
            Intent intent = next(view);
            assertEquals(trainers[i].getName(), intent.getComponent().getClassName());
            // Each trainer gets the level as ur, the category as cat and the word count as
            // countslov, the same count as the list's query.
            assertEquals(0, intent.getIntExtra("ur", -1));
            assertEquals("animals", intent.getStringExtra("cat"));
            assertEquals(count(false, "SELECT * FROM slova WHERE cat = 'animals'"), intent.getIntExtra("countslov", -1));
        }
    }

    @Test
    public void trainerPickerNeedsTwelveWords() {
        // Eleven starred words, one short of twelve, fill the favourites dictionary at level index
        // 3.
        sql(false, "UPDATE slova SET selected = 1 WHERE _id <= 11");
        SlovaViewActivity view = dictionary(3, "Sevimlilar");
        assertEquals(11, words(view).getChildCount());
        shadowOf(view).clickMenuItem(R.id.go_trin);
        assertEquals(view.getString(R.string.malo_slov), ((TextView) dialog().findViewById(R.id.error_title)).getText().toString());
        assertEquals(view.getString(R.string.min_must_be_12), ((TextView) dialog().findViewById(R.id.error_text)).getText().toString());
        // No trainer is started while the list is short.
        assertNull(next(view));
    }

    @Test
    public void backLeavesTheWordList() {
        SlovaViewActivity view = dictionary(0, "Hayvonlar");
        view.onBackPressed();
        assertTrue(view.isFinishing());
    }
}
