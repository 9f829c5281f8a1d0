/*
 * Runs a matching round on six dictionary rows. onCreate builds a WHERE clause from the intent's
 * "ur", "cat" and "countslov" extras and reads up to six word and translation pairs from the slova
 * table through DbHelper. It then deals the twelve texts onto buttons in shuffled order, and each
 * button's tag holds the text's item index. onClick compares tags to pair a word with its
 * translation and updates the miss count and the score lem; after the sixth match the result
 * dialog opens and the score is added to "lem" in MyPref. The floating button lets the player
 * restart on learned or favourite words, which restartOn counts first.
 */
package com.brararo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Find the pair: six words and their six translations lie shuffled on twelve buttons. The player
 * taps a word, then its translation. A match hides both buttons (+5), a miss costs 2.
 */
public class FindsameActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * PAIRS fixes both the query LIMIT and the split of button tags: tags below PAIRS are words,
     * the rest are translations.
     */
    static final int PAIRS = 6;

    Button[] buttons;
    String[] slovo, perevod;
    /** The word button tapped last, waiting for its translation; null when none is. */
    Button chosen;
    /**
     * found reaches PAIRS to end the round; pop counts misses for the miss display and for the
     * grade in the result dialog.
     */
    byte found = 0;
    byte pop = 0;
    /**
     * lem is the round score, +5 per match and -2 per miss, so it can go negative; for example,
     * six matches and four misses give 30 - 8 = 22.
     */
    int lem = 0;

    final String SAVE_LEM = "lem";
    SharedPreferences sPref;
    final Random random = new Random();

    private DbHelper nDBHelper;
    private InterstitialAd mInterstitialAd;
    AlertDialog dialog, errorDialog, selectedDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findsame);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowDialogSelect();
            }
        });

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_mob_enigma_findsame));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                finish();
            }

            @Override
            public void onAdLeftApplication() {
                finish();
            }
        });

        Intent intent = getIntent();
        String cat = intent.getStringExtra("cat");
        // Same extras and defaults as EnigmaActivity: without extras, unlearned words (ur 4).
        int nomer = intent.getIntExtra("countslov", 12);
        int ur = intent.getIntExtra("ur", 4);

        nDBHelper = new DbHelper(this);
        SQLiteDatabase nDb = nDBHelper.getWritableDatabase();
        String gde = null;
        String[] args = null;
        // ur 0 and 1 filter on the category and ur 2 on words starting with cat. ur 3 filters on
        // the learned or favourite flag named by cat, and ur 4 on unlearned words; neither of the
        // last two binds an argument.
        if (ur == 0 || ur == 1) {
            gde = "cat = ?";
            args = new String[]{cat};
        }
        if (ur == 2) {
            gde = "slovo LIKE ?";
            args = new String[]{cat + "%"};
        }
        // cat.equals is reached only for ur 3, so cat must be non-null whenever ur is 3.
        if (ur == 3 && cat.equals("3_selected")) {
            gde = "selected = 1";
            showSnackbar();
        }
        if (ur == 3 && cat.equals("3_learned"))
            gde = "learnd = 1";
        // The six-row window starts at a random offset inside the nomer matching rows, or inside
        // the unlearned words.
        if (ur == 4)
            gde = "learnd = 0 LIMIT " + DbHelper.unlearnedOffset(nDb, random, PAIRS) + ", " + PAIRS;
        else if (nomer > PAIRS)
            gde += " LIMIT " + random.nextInt(nomer - PAIRS + 1) + ", " + PAIRS;
        else
            gde += " LIMIT " + PAIRS;

        // For example, with nomer 20, nextInt(15) gives an offset of 0 to 14, so even the last
        // window, rows 14 to 19, ends inside the 20 rows; with nomer 6 or less the first six rows
        // are taken. args is null for ur 3 and 4, whose clauses have no placeholder.
        Cursor cursor = nDb.rawQuery("SELECT * FROM slova WHERE " + gde, args);
        slovo = new String[PAIRS];
        perevod = new String[PAIRS];
        // The loop fills one slot per row; the LIMIT keeps it at PAIRS rows or fewer, and fewer
        // rows leave null entries in slovo and perevod.
        for (int i = 0; cursor.moveToNext(); i++) {
            slovo[i] = cursor.getString(1);
            perevod[i] = cursor.getString(2);
        }
        cursor.close();
        // The database is closed before the buttons are set up; restartOn later reopens it through
        // the same helper.
        nDBHelper.close();

        int[] ids = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6,
                R.id.button7, R.id.button8, R.id.button9, R.id.button10, R.id.button11, R.id.button12};
        // Items 0..5 are the words, 6..11 their translations in the same order.
        List<Integer> items = new ArrayList<>();
        for (int i = 0; i < 2 * PAIRS; i++) items.add(i);
        // Shuffling the item indexes rather than the strings keeps each button's tag tied to its
        // pair: button i shows item items.get(i), and the word tagged k matches the translation
        // tagged k + PAIRS.
        Collections.shuffle(items);
        buttons = new Button[ids.length];
        for (int i = 0; i < ids.length; i++) {
            int item = items.get(i);
            buttons[i] = findViewById(ids[i]);
            buttons[i].setTag(item);
            buttons[i].setText(item < PAIRS ? slovo[item] : perevod[item - PAIRS]);
            buttons[i].setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        Button b = (Button) view;
        // The tag set in onCreate tells a word from a translation without comparing texts.
        int item = (Integer) b.getTag();
        if (item < PAIRS) {
            // A word becomes the chosen one, replacing any word chosen before.
            if (chosen != null) chosen.setBackgroundColor(Color.WHITE);
            chosen = b;
            b.setBackgroundColor(ContextCompat.getColor(this, R.color.wite_yelow));
            return;
        }
        // A translation counts only after a word.
        if (chosen == null) return;

        // For example, the word tagged 3 matches only the translation tagged 9, which is 3 +
        // PAIRS.
        if ((Integer) chosen.getTag() == item - PAIRS) {
            // INVISIBLE keeps the matched buttons' space in the layout, so the remaining buttons
            // do not move.
            chosen.setVisibility(View.INVISIBLE);
            b.setVisibility(View.INVISIBLE);
            found++;
            lem = lem + 5;
        } else {
            // A miss flashes the translation red for 1000 ms, then white, once.
            AnimationDrawable frameAnimation = new AnimationDrawable();
            frameAnimation.addFrame(new ColorDrawable(ContextCompat.getColor(this, R.color.btnRed)), 1000);
            frameAnimation.addFrame(new ColorDrawable(Color.WHITE), 400);
            frameAnimation.setOneShot(true);
            b.setBackgroundDrawable(frameAnimation);
            frameAnimation.start();
            b.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
            chosen.setBackgroundColor(Color.WHITE);
            pop++;
            lem = lem - 2;
            ((TextView) findViewById(R.id.popytkiView)).setText(Integer.toString(pop));
        }
        // Clearing chosen after either outcome means each translation tap needs a fresh word tap
        // first.
        chosen = null;
        ((TextView) findViewById(R.id.lemonView)).setText(Integer.toString(lem));

        // found grows only on a match, and once six pairs are hidden no button is left to tap, so
        // the dialog and the save run once per round.
        if (found == PAIRS) {
            ShowDialog(Integer.toString(lem), Integer.toString(pop));
            SetOchko(lem);
        }
    }

    @Override
    public void onBackPressed() {
        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        int saveLem = sPref.getInt(SAVE_LEM, 0);
        // show() is called when the ad has loaded and a saved total exists, or whenever this round
        // has any score or miss; otherwise the activity simply finishes.
        if ((mInterstitialAd.isLoaded() && saveLem > 0) || lem > 0 || pop > 0) {
            mInterstitialAd.show();
        } else {
            finish();
        }
        super.onBackPressed();
    }

    /**
     * Adds this round's score to the stored total.
     */
    public void SetOchko(int b) {
        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        // The default 0 makes the first saved round start the total; for example, a stored 40 and
        // a round of 22 leave 62.
        int old = sPref.getInt(SAVE_LEM, 0);
        sPref.edit().putInt(SAVE_LEM, b + old).apply();
    }

    public void ShowDialog(String lemon, String popytka) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.finish_enigma, null);

        TextView txtTitle = dialogView.findViewById(R.id.title_finish);
        // No miss is good, up to three is fair.
        if (pop == 0) {
            txtTitle.setText(getString(R.string.msg_title_enigma_good));
            txtTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.msgsGreen));
        } else if (pop <= 3) {
            txtTitle.setText(getString(R.string.msg_title_enigma_norm));
            txtTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.msgsOreng));
        } else {
            // Four or more misses land here and get the red title.
            txtTitle.setText(getString(R.string.msg_title_enigma_bed));
            txtTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.msgsRed));
        }
        ((TextView) dialogView.findViewById(R.id.lemon_count)).setText(lemon);
        ((TextView) dialogView.findViewById(R.id.mistakes_count)).setText(popytka);

        dialogView.findViewById(R.id.button_trenajer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    finish();
                }
                // dialog is the field assigned in ShowDialog before show(), so it is set by the
                // time either button can be pressed.
                dialog.cancel();
            }
        });
        dialogView.findViewById(R.id.button_agane).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarting with the current intent repeats the same filter, but the row window
                // and the shuffle are drawn again.
                restart(getIntent());
                dialog.cancel();
            }
        });

        builder.setView(dialogView);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /** Restarts with the given intent, without animation. */
    private void restart(Intent intent) {
        // The zero transitions, set before finish and again before startActivity, together with
        // FLAG_ACTIVITY_NO_ANIMATION, request no animation for either the closing or the new
        // instance.
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    private void ShowDialogError(String title, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.error_dialog, null);
        ((TextView) dialogView.findViewById(R.id.error_title)).setText(title);
        ((TextView) dialogView.findViewById(R.id.error_text)).setText(text);
        dialogView.findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.cancel();
            }
        });
        builder.setView(dialogView);
        errorDialog = builder.create();
        // Unlike the result dialog, this one can be cancelled, so back or a tap outside closes it
        // as well as OK.
        errorDialog.setCancelable(true);
        errorDialog.show();
    }

    private void ShowDialogSelect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.learn_selected_dialog, null);

        dialogView.findViewById(R.id.learned_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartOn("learnd = 1", "3_learned", R.string.jatalgandar_az);
            }
        });
        dialogView.findViewById(R.id.selected_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restartOn("selected = 1", "3_selected", R.string.tandalgandar_az);
            }
        });

        builder.setView(dialogView);
        selectedDialog = builder.create();
        selectedDialog.setCancelable(true);
        selectedDialog.show();
    }

    /**
     * Restarts on the learned or favourite words when more than 11 are marked, else tells that
     * there are too few.
     */
    private void restartOn(String flag, String cat, int errorText) {
        // The flag text becomes the WHERE clause. The row count is passed on as countslov, so the
        // random window in the restarted round stays within these rows.
        Cursor query = nDBHelper.getWritableDatabase().rawQuery("select _id from slova WHERE " + flag, null);
        int slovocount = query.getCount();
        query.close();
        nDBHelper.close();
        selectedDialog.cancel();
        // At least 12 marked words are needed; with fewer, the error dialog shows the text passed
        // in as errorText.
        if (slovocount > 11) {
            Intent intent = getIntent();
            intent.putExtra("ur", 3);
            intent.putExtra("cat", cat);
            intent.putExtra("countslov", slovocount);
            restart(intent);
        } else {
            ShowDialogError(getString(R.string.where_the_words), getString(errorText));
        }
    }

    /**
     * Called from onCreate only for the favourites round; the message stays for LENGTH_LONG.
     */
    private void showSnackbar() {
        Snackbar.make(findViewById(R.id.fab), getString(R.string.tandalgandar_juktoldu), Snackbar.LENGTH_LONG)
                .setAction("Action", null)
                .show();
    }
}
