/*
 * Runs a spelling exercise over ten words. onCreate reads ten rows of the slova table, starting at
 * the start_id offset. For each word the perevod text is shown while the word's letters sit
 * shuffled on up to sixteen buttons, and the player must press them in spelling order.
 * gameOnReStart resets the button grid and advances sum, gameOnStart lays out the word at that
 * index, and onClick checks each press against slovoMassivProverka, using num as the position, pop
 * as the mistake count and lem as the score. After the tenth word a non-cancelable dialog grades
 * the mistakes, adds lem to a total kept in SharedPreferences and offers to repeat, open
 * Zadanie4Activity or leave.
 */
package com.brararo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Zadanie3Activity extends AppCompatActivity implements View.OnClickListener {
    private DbHelper nDBHelper;
    private SQLiteDatabase nDb;
    String[] slovo;
    String[] perevod;
    /**
     * Count of words started so far: gameOnReStart passes the old value as the word index and then
     * increments it, so sum equals 10 once the last word is on screen.
     */
    byte sum = 0;
    /**
     * Wrong presses over the whole session; never reset between words, it sets the grade in
     * ShowDialog and disables the Zadanie4Activity button when above zero.
     */
    byte pop = 0;
    /**
     * Letters of the current word already placed, which is also the index of the next placeholder
     * button; set back to 0 when a word is finished.
     */
    byte num = 0;
    /**
     * Session score: +10 per finished word, -2 per wrong press (applied in WrongAnimate), so it
     * can drop below zero.
     */
    int lem = 0;
    /**
     * Row offset from the start_id extra (0 when absent); passed on unchanged to Zadanie4Activity.
     */
    int startId;
    final String SAVE_LEM = "lem";
    SharedPreferences sPref;
    String[] slovoMassivProverka;
    AlertDialog dialog;
    private InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zadanie3);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //        реклама во весь экран
        mInterstitialAd = new InterstitialAd(
                Zadanie3Activity.this);
//      код тестовой рекламы
        mInterstitialAd.setAdUnitId(getString(R.string.ad_mob_test));
        mInterstitialAd
                .loadAd(new AdRequest.Builder().build());
        // Both closing the ad and leaving the app through it end this activity, so the ad shown
        // from onBackPressed still closes the screen.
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


        nDBHelper = new DbHelper(this);
        try {
            nDb = nDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
        Intent intent = getIntent();
        startId = intent.getIntExtra("start_id", 0);
        // SQLite reads "LIMIT offset, count" as skip then take: start_id 20 gives the 21st to 30th
        // rows. Column 1 goes to slovo (the letters to assemble) and column 2 to perevod (the
        // prompt text).
        Cursor cursor = nDb.rawQuery
                ("SELECT * FROM slova LIMIT " + startId + ", 10",
                        null);
        cursor.moveToFirst();
        int i = 0;
        // Both arrays hold ten entries and stay null where the query returns fewer rows, while the
        // game reads indexes 0 to 9 in turn, so it relies on ten rows being there.
        int slova1 = 10;
        slovo = new String[slova1];
        perevod = new String[slova1];
        while (!cursor.isAfterLast()) {
            slovo[i] = cursor.getString(1);
            perevod[i] = cursor.getString(2);
            i++;
            cursor.moveToNext();
        }
        cursor.close();
        // The words are read; nothing else on this screen uses the database.
        nDBHelper.close();
        // Starts the first word: gameOnReStart passes sum 0 to gameOnStart and leaves sum at 1.
        gameOnReStart();

    }

    @Override
    public void onBackPressed() {
        // With a loaded ad, showing it defers the finish to the ad listener's onAdClosed;
        // otherwise the activity finishes at once.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            finish();
        }
        super.onBackPressed();
    }

    @SuppressLint("SetTextI18n")
    public void gameOnStart(byte arg) {
        ArrayList<Button> btnAll = new ArrayList<Button>();
        btnAll.add(0, findViewById(R.id.button1));
        btnAll.add(1, findViewById(R.id.button2));
        btnAll.add(2, findViewById(R.id.button3));
        btnAll.add(3, findViewById(R.id.button4));
        btnAll.add(4, findViewById(R.id.button5));
        btnAll.add(5, findViewById(R.id.button6));
        btnAll.add(6, findViewById(R.id.button7));
        btnAll.add(7, findViewById(R.id.button8));
        btnAll.add(8, findViewById(R.id.button9));
        btnAll.add(9, findViewById(R.id.button10));
        btnAll.add(10, findViewById(R.id.button11));
        btnAll.add(11, findViewById(R.id.button12));
        btnAll.add(12, findViewById(R.id.button13));
        btnAll.add(13, findViewById(R.id.button14));
        btnAll.add(14, findViewById(R.id.button15));
        btnAll.add(15, findViewById(R.id.button16));

        ArrayList<Button> btnViewPerevod = new ArrayList<Button>();
        btnViewPerevod.add(0, findViewById(R.id.view_button1));
        btnViewPerevod.add(1, findViewById(R.id.view_button2));
        btnViewPerevod.add(2, findViewById(R.id.view_button3));
        btnViewPerevod.add(3, findViewById(R.id.view_button4));
        btnViewPerevod.add(4, findViewById(R.id.view_button5));
        btnViewPerevod.add(5, findViewById(R.id.view_button6));
        btnViewPerevod.add(6, findViewById(R.id.view_button7));
        btnViewPerevod.add(7, findViewById(R.id.view_button8));
        btnViewPerevod.add(8, findViewById(R.id.view_button9));
        btnViewPerevod.add(9, findViewById(R.id.view_button10));
        btnViewPerevod.add(10, findViewById(R.id.view_button11));
        btnViewPerevod.add(11, findViewById(R.id.view_button12));
        btnViewPerevod.add(12, findViewById(R.id.view_button13));
        btnViewPerevod.add(13, findViewById(R.id.view_button14));
        btnViewPerevod.add(14, findViewById(R.id.view_button15));
        btnViewPerevod.add(15, findViewById(R.id.view_button16));

        ((TextView) findViewById(R.id.slovoView2)).setText(perevod[arg]);
        // Words left including the current one: 10 at index 0, 1 at index 9.
        int obshie = slovo.length;
        int ostatki = obshie - arg;
        String sostatki = "" + ostatki;
        ((TextView) findViewById(R.id.textViewOstatki)).setText(sostatki);
        String slovo1 = slovo[arg];
        // slovoMassivProverka keeps the letters in word order for checking. slovoMassiv is split
        // separately because SuffleFunc shuffles it in place through Arrays.asList.
        // A separator before each letter keeps the empty leading element on every runtime.
        slovoMassivProverka = slovo1.replace("", "\n").split("\n");
        String[] slovoMassiv = slovo1.replace("", "\n").split("\n");
        // One more than the letter count because of the empty leading element: "cat" splits to
        // ["", "c", "a", "t"], so dlinnaSlova is 4.
        int dlinnaSlova = slovoMassiv.length;

        // Keeps one placeholder per letter visible: for "cat" buttons 0 to 2 stay and 3 to 15 are
        // hidden.
        for (int i = dlinnaSlova - 1; i <= 15 ; i++) {
            btnViewPerevod.get(i).setVisibility(View.GONE);
        }

        // Keeps letters + 1 letter buttons: for "cat" buttons 0 to 3 stay and one of them will
        // receive the empty element. A word therefore fits only with at most 15 letters.
        for (int i = dlinnaSlova; i <= 15; i++) {
            btnAll.get(i).setVisibility(View.GONE);
        }
        // Shuffles the letters together with the empty element and puts them on the visible
        // buttons, which then hides whichever button got the empty string.
        SuffleFunc(slovoMassiv, btnAll);
    }

    public void gameOnReStart() {
        ArrayList<Button> btnAll = new ArrayList<Button>();
        btnAll.add(0, findViewById(R.id.button1));
        btnAll.add(1, findViewById(R.id.button2));
        btnAll.add(2, findViewById(R.id.button3));
        btnAll.add(3, findViewById(R.id.button4));
        btnAll.add(4, findViewById(R.id.button5));
        btnAll.add(5, findViewById(R.id.button6));
        btnAll.add(6, findViewById(R.id.button7));
        btnAll.add(7, findViewById(R.id.button8));
        btnAll.add(8, findViewById(R.id.button9));
        btnAll.add(9, findViewById(R.id.button10));
        btnAll.add(10, findViewById(R.id.button11));
        btnAll.add(11, findViewById(R.id.button12));
        btnAll.add(12, findViewById(R.id.button13));
        btnAll.add(13, findViewById(R.id.button14));
        btnAll.add(14, findViewById(R.id.button15));
        btnAll.add(15, findViewById(R.id.button16));

        ArrayList<Button> btnViewPerevod = new ArrayList<Button>();
        btnViewPerevod.add(0, findViewById(R.id.view_button1));
        btnViewPerevod.add(1, findViewById(R.id.view_button2));
        btnViewPerevod.add(2, findViewById(R.id.view_button3));
        btnViewPerevod.add(3, findViewById(R.id.view_button4));
        btnViewPerevod.add(4, findViewById(R.id.view_button5));
        btnViewPerevod.add(5, findViewById(R.id.view_button6));
        btnViewPerevod.add(6, findViewById(R.id.view_button7));
        btnViewPerevod.add(7, findViewById(R.id.view_button8));
        btnViewPerevod.add(8, findViewById(R.id.view_button9));
        btnViewPerevod.add(9, findViewById(R.id.view_button10));
        btnViewPerevod.add(10, findViewById(R.id.view_button11));
        btnViewPerevod.add(11, findViewById(R.id.view_button12));
        btnViewPerevod.add(12, findViewById(R.id.view_button13));
        btnViewPerevod.add(13, findViewById(R.id.view_button14));
        btnViewPerevod.add(14, findViewById(R.id.view_button15));
        btnViewPerevod.add(15, findViewById(R.id.view_button16));

        // Undoes the hiding done for the previous word, since gameOnStart only ever hides buttons
        // and never shows them again.
        for (int i = 0; i <= 15; i++) {
            btnViewPerevod.get(i).setVisibility(View.VISIBLE);
            btnViewPerevod.get(i).setText("*");
        }

        for (int i = 0; i <= 15; i++) {
            btnAll.get(i).setVisibility(View.VISIBLE);
        }


        // Post-increment: the word at the old sum is shown and sum now counts it as started.
        gameOnStart(sum++);

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        // the split word starts with an empty element, so letters begin at index 1
        int t = slovoMassivProverka.length - 2;
        ArrayList<Button> btnViewPerevod = new ArrayList<Button>();
        btnViewPerevod.add(0, findViewById(R.id.view_button1));
        btnViewPerevod.add(1, findViewById(R.id.view_button2));
        btnViewPerevod.add(2, findViewById(R.id.view_button3));
        btnViewPerevod.add(3, findViewById(R.id.view_button4));
        btnViewPerevod.add(4, findViewById(R.id.view_button5));
        btnViewPerevod.add(5, findViewById(R.id.view_button6));
        btnViewPerevod.add(6, findViewById(R.id.view_button7));
        btnViewPerevod.add(7, findViewById(R.id.view_button8));
        btnViewPerevod.add(8, findViewById(R.id.view_button9));
        btnViewPerevod.add(9, findViewById(R.id.view_button10));
        btnViewPerevod.add(10, findViewById(R.id.view_button11));
        btnViewPerevod.add(11, findViewById(R.id.view_button12));
        btnViewPerevod.add(12, findViewById(R.id.view_button13));
        btnViewPerevod.add(13, findViewById(R.id.view_button14));
        btnViewPerevod.add(14, findViewById(R.id.view_button15));
        btnViewPerevod.add(15, findViewById(R.id.view_button16));

        Button pressed = (Button) v;
        String letter = pressed.getText().toString();
        // t is the zero-based index of the last letter. For "cat" t is 2: while num is 0 or 1 the
        // press must match [1] "c" or [2] "a"; at num 2 the else branch finishes the word. A
        // one-letter word goes straight to the else branch on the first press.
        if (t != num) {
            int perevondItem = num + 1;
            String perevodStr = slovoMassivProverka[perevondItem];
            if (letter.equals(perevodStr)) {
                // num also indexes the placeholders, so the letter fills the next "*" from the
                // left.
                btnViewPerevod.get(num).setText(letter);
                pressed.setVisibility(View.GONE);
                num++;
            } else {
                // A wrong press stays visible and num does not move, so the same letter is
                // expected again.
                WrongAnimate(pressed);
                pop++;
                ((TextView) findViewById(R.id.popytkiView)).setText(Integer.toString(pop));
            }
        } else {
            // Fewer than ten words started means another word follows; sum reaches 10 only while
            // the tenth word is on screen.
            if (sum != 10) {
                // No letter test is needed here: after t correct presses exactly one letter button
                // is still visible and it holds the last letter, even when letters repeat.
                btnViewPerevod.get(num).setText(letter);
                pressed.setVisibility(View.GONE);
                num = 0;
                // The delay keeps the finished word on screen for one second before the grid is
                // reset. num is already 0 by then.
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gameOnReStart();
                        // The 10 points are added after the next word is laid out, inside the
                        // delayed step.
                        lem += 10;
                        ((TextView) findViewById(R.id.lemonView)).setText
                                (Integer.toString(lem));
                    }
                }, 1000);
            } else {
                // The tenth word shows its last letter and scores its 10 too.
                btnViewPerevod.get(num).setText(letter);
                pressed.setVisibility(View.GONE);
                lem += 10;
                // The dialog receives lem already including the last word's 10. SetOchko then adds
                // the same session score to the stored total.
                ShowDialog(Integer.toString(lem), Integer.toString(pop));
                SetOchko(lem);
            }
        }
    }

    public void SetOchko(int lemon) {
        // Reads the stored total and adds the session score: a stored 150 plus a session of 94
        // writes 244.
        int ochko1 = getOchko();
        int ochko = ochko1 + lemon;
        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(SAVE_LEM, ochko);
        // apply writes the preference asynchronously; the in-memory value is updated at once, so a
        // following getOchko already sees it.
        ed.apply();
    }

    public int getOchko() {
        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        // Returns 0 when no total has been stored yet.
        int home = sPref.getInt(SAVE_LEM, 0);
        return home;
    }

    @SuppressLint("SetTextI18n")
    public void WrongAnimate(Button btn) {
        int start_color = ContextCompat.getColor(this, R.color.btnRed);
        int end_color = ContextCompat.getColor(this, R.color.btnGreen);
        AnimationDrawable animationDrawable = new AnimationDrawable();
        // Red for 1000 ms, then green for 400 ms, played alongside the shake animation.
        animationDrawable.addFrame(new ColorDrawable(start_color), 1000);
        animationDrawable.addFrame(new ColorDrawable(end_color), 400);
        // A one-shot AnimationDrawable stops on its last frame, so the button stays green
        // afterwards.
        animationDrawable.setOneShot(true);
        Animation mAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        btn.startAnimation(mAnimation);
        btn.setBackgroundDrawable(animationDrawable);
        animationDrawable.start();
        // The -2 penalty lives here, so every call from onClick costs score: ten words with three
        // mistakes end at 100 - 6 = 94.
        lem -= 2;
    }

    public void SuffleFunc(String[] slovoMassiv, ArrayList<Button> btn) {
        // Arrays.asList is backed by slovoMassiv, so the shuffle reorders that array and
        // shuffledMassiv is a copy of the result.
        List<String> list = Arrays.asList(slovoMassiv);
        Collections.shuffle(list);
        String[] shuffledMassiv = list.toArray(new String[list.size()]);
        // Only the first shuffledMassiv.length buttons get text and this listener; gameOnStart has
        // already hidden the rest.
        for (int i = 0, n = shuffledMassiv.length - 1; i <= n; i++) {
            btn.get(i).setText(shuffledMassiv[i]);
        }
        for (int i = 0, n = shuffledMassiv.length - 1; i <= n; i++) {
            String letter = btn.get(i).getText().toString();
            btn.get(i).setOnClickListener(this);
            // Exactly one element is empty (the split's leading one), so exactly one of these
            // buttons is hidden and the rest show the word's letters.
            if (letter.equals("")) {
                btn.get(i).setVisibility(View.GONE);
            }
        }
    }

    public void ShowDialog(String lemon, String pop) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View finishDialog = getLayoutInflater().inflate(R.layout.finish_zadania, null);
        TextView title = finishDialog.findViewById(R.id.title_finish);
        TextView ochkoView = finishDialog.findViewById(R.id.baaVeiw);
        TextView lemonCount = finishDialog.findViewById(R.id.lemon_count);
        TextView popCount = finishDialog.findViewById(R.id.mistakes_count);
        int green = ContextCompat.getColor(this, R.color.msgsGreen);
        int oreng = ContextCompat.getColor(this, R.color.msgsOreng);
        int red = ContextCompat.getColor(this, R.color.msgsRed);

        // this.pop is the mistake count; the parameter of the same name is only its text for
        // display. 0 mistakes gives "5", 1 to 3 give "4", more give "3".
        if (this.pop == 0) {
            ochkoView.setText("5");
            ochkoView.setTextColor(green);
            title.setBackgroundColor(green);
            // Only a session without mistakes records a result for the day through SetTask.
            SetTask(1);
        } else if (this.pop <= 3) {
            ochkoView.setText("4");
            ochkoView.setTextColor(oreng);
            title.setBackgroundColor(oreng);
        } else {
            ochkoView.setText("3");
            ochkoView.setTextColor(red);
            title.setBackgroundColor(red);
        }
        lemonCount.setText(lemon);
        popCount.setText(pop);
        Button trenajer = finishDialog.findViewById(R.id.button_trenajer);
        Button again = finishDialog.findViewById(R.id.button_agane);
        Button back = finishDialog.findViewById(R.id.button_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                onBackPressed();
            }
        });

        // With any mistake the button leading to Zadanie4Activity is greyed out and cannot be
        // pressed.
        if (this.pop > 0) {
            again.setEnabled(false);
            again.setBackgroundColor(Color.GRAY);
        }

        trenajer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts this screen with its own intent, so the same start_id and the same ten
                // words are used again, without transition animation.
                Intent intent = getIntent();
                overridePendingTransition(0, 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();
                overridePendingTransition(0, 0);
                startActivity(intent);
                dialog.cancel();
            }
        });

        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the same start_id on, so Zadanie4Activity gets the same offset into the
                // words.
                Intent intent = new Intent(Zadanie3Activity.this, Zadanie4Activity.class);
                intent.putExtra("start_id", startId);
                startActivity(intent);
                dialog.cancel();
            }
        });
        builder.setView(finishDialog);
        // The button listeners reach the dialog through this field; it is assigned here, before
        // show, so it is set by the time any of them runs.
        dialog = builder.create();
        // Not cancelable, so the dialog can only be left through its three buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void SetTask(int ochko) {
        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        // The "day" value (0 when absent) selects which per-day key receives the result.
        int day = sPref.getInt("day", 0);
        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        // The key is "step4" followed by the day number: day 3 writes "step43".
        ed.putInt("step4" + day, ochko);
        ed.apply();
    }

}
