/*
 * Runs a word-building round. onCreate reads five words and their translations from the slova
 * table, choosing the rows from the intent extras. gameOnReStart and gameOnStart then lay out the
 * current word as shuffled letter buttons and empty slots. onClick checks each tapped letter
 * against the word in order, fills the slots, counts mistakes in pop and adjusts the score lem,
 * and moves to the next word after a one-second delay. After the fifth word the round score is
 * added to the total kept in shared preferences, and a result dialog offers to leave or replay;
 * the floating button restarts the activity on learned or favourite words.
 */
package com.brararo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * Acts as the click listener for every letter button; SuffleFunc registers it on each button the
 * current word uses.
 */
public class ConstructorActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * sum counts words started: gameOnReStart passes it and then increments it, so it runs from 0
     * to 5. pop counts wrong taps over the whole round. num is the index of the next slot to fill
     * in the current word and goes back to 0 when a word is finished.
     */
    byte sum = 0, pop = 0, num = 0;
    /**
     * Round score: plus 11 for each finished word, minus 2 for each wrong tap in WrongAnimate.
     */
    int lem = 0;
    /**
     * slovo and perevod hold the five words and their translations at matching indices.
     * slovoMassivProverka holds the current word's letters in order, after an empty first element.
     */
    String[] perevod, slovo, slovoMassivProverka;
    /**
     * Shared-preferences key of the stored score total, read by onBackPressed and getOchko and
     * written by SetOchko.
     */
    final String SAVE_LEM = "lem";
    final Random random = new Random();
    AlertDialog selectedDialog;
    private DbHelper nDBHelper;
    private SQLiteDatabase nDb;
    /**
     * Interstitial loaded in onCreate. Its close listener finishes the activity, so the exit paths
     * that show it rely on that listener to leave.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * SQL text placed after WHERE, built in onCreate from the intent extras and including its
     * LIMIT clause.
     */
    String gde;
    AlertDialog errorDialog, dialog;
    SharedPreferences sPref;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_constructor);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ShowDialogSelect();

            }
        });
        // резрешаем показ Back pressed на актионбаре
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        mInterstitialAd = new InterstitialAd(this);
        String unitId = getString(R.string.ad_mob_ad_consrructor_timer);

        mInterstitialAd.setAdUnitId(unitId);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                finish();
            }

            @Override
            public void onAdLeftApplication() {
                onPause();
            }

        });

        nDBHelper = new DbHelper(this);
        try {
            nDb = nDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        Intent intent = getIntent();
        String cat = intent.getStringExtra("cat");
        // countslov defaults to 10, which selects the plain LIMIT 5 branches below; ur defaults to
        // 4, the unlearned-words case.
        int countslov = intent.getIntExtra("countslov", 10);
        int ur = intent.getIntExtra("ur", 4);
        // параметры запроса для значений из интента
        String[] args = null;
        if (ur == 0 || ur == 1) { // если категории


            if (countslov > 10) {
                // With more than ten rows the offset is random between 0 and countslov - 11. For
                // countslov = 30 it is 0 to 19, and five rows read after skipping 19 end at row
                // 24, so if countslov is the number of matching rows, all five exist.
                gde = "cat = ?" + " LIMIT " + random.nextInt(countslov - 10) + ", 5";
            } else {
                gde = "cat = ?" + " LIMIT 5";
            }
            // Only the category and letter cases bind cat as a parameter; the other clauses are
            // complete SQL text, and rawQuery gets null args for them.
            args = new String[]{cat};


        }
        if (ur == 2) { // если буквы

            if (countslov > 10) {
                gde = "slovo LIKE ? LIMIT " + random.nextInt(countslov - 10) + ", 5";
            } else {
                gde = "slovo LIKE ? LIMIT 5";
            }
            // The trailing % makes LIKE match every word that begins with the text in cat.
            args = new String[]{cat + "%"};

        }

        // Both ur 3 branches compare cat, which ShowDialogSelect sets to 3_selected or 3_learned
        // together with the row count.
        if (ur == 3 && cat.equals("3_selected")) { // если избранные слова

            if (countslov > 10) {

                gde = "selected = 1 LIMIT " + random.nextInt(countslov - 10) + ", 5";
            } else {
                gde = "selected = 1 LIMIT 5";

            }

            // Only the favourites case shows the snackbar, anchored on the floating button.
            showSnackbar();
        }

        if (ur == 3 && cat.equals("3_learned")) { // если выученные слова

            if (countslov > 10) {
                gde = "learnd = 1 LIMIT " + random.nextInt(countslov - 10) + ", 5";
            } else {
                gde = "learnd = 1 LIMIT 5";

            }

        }


        if (ur == 4) { // случайные слова

            // The offset stays inside the unlearned rows, so five of them are read.
            gde = "learnd = 0 LIMIT " + DbHelper.unlearnedOffset(nDb, random, 5) + ", 5";

        }

        // Column 1 is read as the word and column 2 as its translation. The LIMIT in gde caps the
        // result at five rows, which keeps row within the five-element arrays.
        Cursor mCursor = nDb.rawQuery("SELECT * FROM slova WHERE " + gde, args);
        mCursor.moveToFirst();
        int row = 0;
        slovo = new String[5];
        perevod = new String[5];

        while (!mCursor.isAfterLast()) {
            slovo[row] = mCursor.getString(1);
            perevod[row] = mCursor.getString(2);
            row++;
            mCursor.moveToNext();

        }
        mCursor.close();

        nDBHelper.close();

        gameOnReStart();

    }


    @Override
    public void onBackPressed() {
        // загрузка кол-ва монет
        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        int points = sPref.getInt(SAVE_LEM, 0);
        // The ad is shown when it is loaded and a stored total exists, or whenever this round has
        // a score or a mistake; otherwise the activity finishes directly. super.onBackPressed runs
        // in both cases.
        if ((mInterstitialAd.isLoaded() && points > 0) || lem > 0 || pop > 0) {
            mInterstitialAd.show();
        } else {
            finish();
        }
        super.onBackPressed();

    }

    /**
     * Lays out word j: it shows the translation and how many words remain after this one, splits
     * the word, hides the slots and letter buttons it does not need, and then shuffles the letters
     * onto the rest. It only hides buttons, so gameOnReStart must make them all visible first.
     */
    @SuppressLint("SetTextI18n")
    public void gameOnStart(byte j) {

        // все Буттоны в массив
        ArrayList<Button> mBtnSl = new ArrayList<>();
        mBtnSl.add(0, findViewById(R.id.button1));
        mBtnSl.add(1, findViewById(R.id.button2));
        mBtnSl.add(2, findViewById(R.id.button3));
        mBtnSl.add(3, findViewById(R.id.button4));
        mBtnSl.add(4, findViewById(R.id.button5));
        mBtnSl.add(5, findViewById(R.id.button6));
        mBtnSl.add(6, findViewById(R.id.button7));
        mBtnSl.add(7, findViewById(R.id.button8));
        mBtnSl.add(8, findViewById(R.id.button9));
        mBtnSl.add(9, findViewById(R.id.button10));

        mBtnSl.add(10, findViewById(R.id.button11));
        mBtnSl.add(11, findViewById(R.id.button12));
        mBtnSl.add(12, findViewById(R.id.button13));
        mBtnSl.add(13, findViewById(R.id.button14));
        mBtnSl.add(14, findViewById(R.id.button15));
        mBtnSl.add(15, findViewById(R.id.button16));
        mBtnSl.add(16, findViewById(R.id.button17));
        mBtnSl.add(17, findViewById(R.id.button18));
        mBtnSl.add(18, findViewById(R.id.button19));
        mBtnSl.add(19, findViewById(R.id.button20));
        // все Буттоны вью в массив
        ArrayList<Button> mViewBtn = new ArrayList<>();
        mViewBtn.add(0, findViewById(R.id.view_button1));
        mViewBtn.add(1, findViewById(R.id.view_button2));
        mViewBtn.add(2, findViewById(R.id.view_button3));
        mViewBtn.add(3, findViewById(R.id.view_button4));
        mViewBtn.add(4, findViewById(R.id.view_button5));
        mViewBtn.add(5, findViewById(R.id.view_button6));
        mViewBtn.add(6, findViewById(R.id.view_button7));
        mViewBtn.add(7, findViewById(R.id.view_button8));
        mViewBtn.add(8, findViewById(R.id.view_button9));
        mViewBtn.add(9, findViewById(R.id.view_button10));

        mViewBtn.add(10, findViewById(R.id.view_button11));
        mViewBtn.add(11, findViewById(R.id.view_button12));
        mViewBtn.add(12, findViewById(R.id.view_button13));
        mViewBtn.add(13, findViewById(R.id.view_button14));
        mViewBtn.add(14, findViewById(R.id.view_button15));
        mViewBtn.add(15, findViewById(R.id.view_button16));
        mViewBtn.add(16, findViewById(R.id.view_button17));
        mViewBtn.add(17, findViewById(R.id.view_button18));
        mViewBtn.add(18, findViewById(R.id.view_button19));
        mViewBtn.add(19, findViewById(R.id.view_button20));


        ((TextView) findViewById(R.id.slovoView2)).setText(perevod[j]);
        int in = slovo.length - 1;
        ((TextView) findViewById(R.id.textViewOstatki)).setText(in - j + "");

        String slovoStr = slovo[j];
        // Two separate splits are needed. SuffleFunc shuffles slovoBuk in place through
        // Arrays.asList, but slovoMassivProverka must keep the letters in word order for the
        // checks in onClick.
        // A separator before each letter keeps the empty leading element on every runtime.
        slovoMassivProverka = slovoStr.replace("", "\n").split("\n");
        String[] slovoBuk = slovoStr.replace("", "\n").split("\n");


        // ln is the letter count plus one for the empty first element. "cat" becomes
        // "\nc\na\nt\n", which splits into "", "c", "a", "t" because trailing empty strings are
        // dropped, so ln = 4.
        int ln = slovoBuk.length;

        // скрытие лишних буттонов

        for (int b = ln - 1; b <= mViewBtn.size() - 1; b++) {

            // Slots from index ln - 1, the letter count, onward are hidden; for "cat", slots 0 to
            // 2 stay visible, one per letter.
            mViewBtn.get(b).setVisibility(View.GONE);
        }

        for (int i = ln; i <= mBtnSl.size() - 1; i++) {

            // Letter buttons keep ln entries, one more than the letters, because the empty element
            // is also shuffled onto a button and SuffleFunc hides that one. A word therefore fits
            // only up to 19 letters, the 20 buttons minus that extra one.
            mBtnSl.get(i).setVisibility(View.GONE);
        }

        SuffleFunc(slovoBuk, mBtnSl);
    }

    /**
     * Resets all 20 slots to "*" and all 40 buttons to visible, undoing what gameOnStart and
     * onClick hid for the previous word. It then shows the word at index sum.
     */
    public void gameOnReStart() {

        // все Буттоны в массив
        ArrayList<Button> mBtnSl = new ArrayList<>();
        mBtnSl.add(0, findViewById(R.id.button1));
        mBtnSl.add(1, findViewById(R.id.button2));
        mBtnSl.add(2, findViewById(R.id.button3));
        mBtnSl.add(3, findViewById(R.id.button4));
        mBtnSl.add(4, findViewById(R.id.button5));
        mBtnSl.add(5, findViewById(R.id.button6));
        mBtnSl.add(6, findViewById(R.id.button7));
        mBtnSl.add(7, findViewById(R.id.button8));
        mBtnSl.add(8, findViewById(R.id.button9));
        mBtnSl.add(9, findViewById(R.id.button10));

        mBtnSl.add(10, findViewById(R.id.button11));
        mBtnSl.add(11, findViewById(R.id.button12));
        mBtnSl.add(12, findViewById(R.id.button13));
        mBtnSl.add(13, findViewById(R.id.button14));
        mBtnSl.add(14, findViewById(R.id.button15));
        mBtnSl.add(15, findViewById(R.id.button16));
        mBtnSl.add(16, findViewById(R.id.button17));
        mBtnSl.add(17, findViewById(R.id.button18));
        mBtnSl.add(18, findViewById(R.id.button19));
        mBtnSl.add(19, findViewById(R.id.button20));
        // все Буттоны вью в массив
        ArrayList<Button> mViewBtn = new ArrayList<>();
        mViewBtn.add(0, findViewById(R.id.view_button1));
        mViewBtn.add(1, findViewById(R.id.view_button2));
        mViewBtn.add(2, findViewById(R.id.view_button3));
        mViewBtn.add(3, findViewById(R.id.view_button4));
        mViewBtn.add(4, findViewById(R.id.view_button5));
        mViewBtn.add(5, findViewById(R.id.view_button6));
        mViewBtn.add(6, findViewById(R.id.view_button7));
        mViewBtn.add(7, findViewById(R.id.view_button8));
        mViewBtn.add(8, findViewById(R.id.view_button9));
        mViewBtn.add(9, findViewById(R.id.view_button10));

        mViewBtn.add(10, findViewById(R.id.view_button11));
        mViewBtn.add(11, findViewById(R.id.view_button12));
        mViewBtn.add(12, findViewById(R.id.view_button13));
        mViewBtn.add(13, findViewById(R.id.view_button14));
        mViewBtn.add(14, findViewById(R.id.view_button15));
        mViewBtn.add(15, findViewById(R.id.view_button16));
        mViewBtn.add(16, findViewById(R.id.view_button17));
        mViewBtn.add(17, findViewById(R.id.view_button18));
        mViewBtn.add(18, findViewById(R.id.view_button19));
        mViewBtn.add(19, findViewById(R.id.view_button20));

        // сброс видимости и текста
        for (int b = 0; b <= mViewBtn.size() - 1; b++) {
            mViewBtn.get(b).setVisibility(View.VISIBLE);
            mViewBtn.get(b).setText("*");
        }


        for (int i = 0; i <= mBtnSl.size() - 1; i++) {

            mBtnSl.get(i).setVisibility(View.VISIBLE);
        }

        // Post-increment: the word shown is the old sum, so the first call from onCreate shows
        // word 0 and leaves sum at 1.
        gameOnStart(sum++);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {

        // n is the slot index of the last letter: for "cat" the array has 4 elements, so n = 2.
        int n = slovoMassivProverka.length - 2;

        // все Буттоны вью в массив
        ArrayList<Button> mViewBtn = new ArrayList<>();
        mViewBtn.add(0, findViewById(R.id.view_button1));
        mViewBtn.add(1, findViewById(R.id.view_button2));
        mViewBtn.add(2, findViewById(R.id.view_button3));
        mViewBtn.add(3, findViewById(R.id.view_button4));
        mViewBtn.add(4, findViewById(R.id.view_button5));
        mViewBtn.add(5, findViewById(R.id.view_button6));
        mViewBtn.add(6, findViewById(R.id.view_button7));
        mViewBtn.add(7, findViewById(R.id.view_button8));
        mViewBtn.add(8, findViewById(R.id.view_button9));
        mViewBtn.add(9, findViewById(R.id.view_button10));

        mViewBtn.add(10, findViewById(R.id.view_button11));
        mViewBtn.add(11, findViewById(R.id.view_button12));
        mViewBtn.add(12, findViewById(R.id.view_button13));
        mViewBtn.add(13, findViewById(R.id.view_button14));
        mViewBtn.add(14, findViewById(R.id.view_button15));
        mViewBtn.add(15, findViewById(R.id.view_button16));
        mViewBtn.add(16, findViewById(R.id.view_button17));
        mViewBtn.add(17, findViewById(R.id.view_button18));
        mViewBtn.add(18, findViewById(R.id.view_button19));
        mViewBtn.add(19, findViewById(R.id.view_button20));


        Button pressed = (Button) v;
        String letter = pressed.getText().toString();


        // For "cat", taps for slots 0 and 1 are checked here; the tap that reaches slot 2 takes
        // the else branch.
        if (n != num) // если не последняя буква
        {
            if (letter.equals(slovoMassivProverka[num + 1])) {

                // A correct tap fills the slot, hides the button so it cannot be used twice, and
                // advances num. With repeated letters either matching button is accepted, since
                // only the text is compared.
                mViewBtn.get(num).setText(letter);
                pressed.setVisibility(View.GONE);
                num++;

            } else {

                // A wrong tap leaves num and the button unchanged, costs 2 points in WrongAnimate
                // and adds one to pop.
                WrongAnimate(pressed);


                pop++;
                ((TextView) findViewById(R.id.popytkiView)).setText(Integer.toString(pop));

            }

        } else {
            // sum is already one past the index of the word on screen, since gameOnReStart passes
            // sum++. It equals 5 while the last word, at index 4, is shown, so finishing that word
            // ends the round.
            if (sum != 5) // если не последнее слово
            {
                // The last letter needs no comparison. Every correct tap hid one button with that
                // letter and the empty button is hidden, so the only visible letter button left
                // holds the word's last letter.
                mViewBtn.get(num).setText(letter);
                pressed.setVisibility(View.GONE);

                // num is reset at once. Every letter button of this word is now hidden, so no tap
                // can arrive during the one-second wait before the next word.
                num = 0;

                // задержка
                Handler handler = new Handler();
                // After 1000 ms the next word is laid out and the 11 points are added and shown;
                // the stored total changes only when the round ends.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gameOnReStart();
                        lem += 11;
                        ((TextView) findViewById(R.id.lemonView)).setText(Integer.toString(lem));

                    }
                }, 1000);
            } else {
                mViewBtn.get(num).setText(letter);
                pressed.setVisibility(View.GONE);
                // The last word shows its last letter and scores its 11 too. The round's lem, which
                // can be negative, is added to the stored total. With no mistakes it is 55 (five
                // words at 11 each); with two wrong taps it is 51.
                lem += 11;
                SetOchko(lem);
                // The dialog gets the round score and the mistake count as text.
                ShowDialog(Integer.toString(lem), Integer.toString(pop));


            }

        }


    }

    /**
     * Marks a wrong tap with a shake animation and a one-shot background: btnRed for one second,
     * then btnGreen for 0.4 s. A one-shot AnimationDrawable stops on its last frame, so the button
     * keeps btnGreen. It also takes 2 from lem, so onClick adjusts only pop.
     */
    @SuppressLint("SetTextI18n")
    public void WrongAnimate(Button button) {
        final int btnRed = ContextCompat.getColor(this, R.color.btnRed);
        // цвет на который сменится цвет кнопки
        final int colorSecond = ContextCompat.getColor(this, R.color.btnGreen);
        final AnimationDrawable aniDraw = new AnimationDrawable();
        final ColorDrawable drawableFirst = new ColorDrawable(btnRed);
        final ColorDrawable drawableSecond = new ColorDrawable(colorSecond);
        aniDraw.addFrame(drawableFirst, 1000); // 1000 интервал, 1 сек
        aniDraw.addFrame(drawableSecond, 400); // 400 интервал
        aniDraw.setOneShot(true);

        final Animation mAnimation = AnimationUtils.loadAnimation(ConstructorActivity.this, R.anim.shake);
        button.startAnimation(mAnimation);
        button.setBackgroundDrawable(aniDraw);
        aniDraw.start();


        lem -= 2;

    }

    /**
     * Shuffles the split letters, including the empty element, writes them onto letter buttons 0
     * to slovoBuk.length - 1 and registers this activity as their listener. mBtnSl must hold at
     * least slovoBuk.length buttons.
     */
    public void SuffleFunc(String[] slovoBuk, ArrayList<Button> mBtnSl) {

        List list = Arrays.asList(slovoBuk);
        Collections.shuffle(list);
        String[] shuffledBuk = (String[]) list.toArray(new String[list.size()]);

        // перенос данных из массив слова в массив буттонов и скрытие

        int ln = shuffledBuk.length - 1;
        int i;

        for (i = 0; i <= ln; i++) {

            mBtnSl.get(i).setText(shuffledBuk[i]);
        }
        int b;
        for (b = 0; b <= ln; b++) {
            String letter = mBtnSl.get(b).getText().toString();

            mBtnSl.get(b).setOnClickListener(this);
            // The button that received the empty element is hidden, leaving exactly one visible
            // button per letter.
            if (letter.equals("")) {
                mBtnSl.get(b).setVisibility(View.GONE);
            }


        }

    }

    // запись кол-ва очков
    public void SetOchko(int q) {

        // Adds q, which may be negative, to the stored total: a stored 100 and a round of 51 give
        // 151.
        int oc = getOchko();


        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(SAVE_LEM, oc + q);
        // apply updates the in-memory preferences at once and writes them to disk asynchronously.
        ed.apply();

    }

    /**
     * Returns the total stored under SAVE_LEM, or 0 before any round has been saved.
     */
    public int getOchko() {

        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);

        return sPref.getInt(SAVE_LEM, 0);

    }

    /**
     * Builds the end-of-round dialog from game_finish. It shows the passed score and mistake
     * strings under a title and colour chosen from pop.
     */
    @SuppressLint("InflateParams")
    public void ShowDialog(String lemon, String mist) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ConstructorActivity.this);

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.game_finish, null);

        Button mButtonTren = view.findViewById(R.id.button_trenajer);
        Button mButtonAgane = view.findViewById(R.id.button_agane);


        TextView mTitleFinish = view.findViewById(R.id.title_finish);
        TextView mLemon_count = view.findViewById(R.id.lemon_count);
        TextView mMistakes_count = view.findViewById(R.id.mistakes_count);


        final int msgsGreen = ContextCompat.getColor(ConstructorActivity.this, R.color.msgsGreen);
        final int msgsOreng = ContextCompat.getColor(ConstructorActivity.this, R.color.msgsOreng);
        final int msgsRed = ContextCompat.getColor(ConstructorActivity.this, R.color.msgsRed);


        // изменение заголовка
        if (pop == 0) {
            // No mistakes give the green title, one to three the orange one, and four or more the
            // red one; two mistakes, for example, give the orange title.
            mTitleFinish.setText(getString(R.string.msg_title_constructor_good));
            mTitleFinish.setBackgroundColor(msgsGreen);

        } else if (pop <= 3) {
            mTitleFinish.setText(getString(R.string.msg_title_constructor_norm));

            mTitleFinish.setBackgroundColor(msgsOreng);

        } else {
            mTitleFinish.setText(getString(R.string.msg_title_constructor_bed));

            mTitleFinish.setBackgroundColor(msgsRed);

        }

        mLemon_count.setText(lemon);
        mMistakes_count.setText(mist);


        mButtonTren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // If the ad is loaded, its close listener finishes the activity; otherwise the
                // activity finishes here.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    finish();
                }

                dialog.cancel();

            }
        });


        mButtonAgane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // перезапуск активити без анимации
                Intent intent = getIntent();
                // Restarts with the same intent and extras, so the same kind of words is queried
                // and onCreate draws a new random offset. Both overridePendingTransition calls and
                // the flag suppress the transition animation.
                overridePendingTransition(0, 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();
                overridePendingTransition(0, 0);
                startActivity(intent);

                dialog.cancel();
            }
        });


        builder.setView(view);
        dialog = builder.create();
        // Not cancelable, so the round can be left only through one of the two buttons.
        dialog.setCancelable(false);
        dialog.show();

    }

    // диалог "нет выученных/избранных слов"
    private void ShowDialogError(String title, String text) {

        // Shows a cancelable dialog with the given title and text, closed by its OK button or by
        // back.
        AlertDialog.Builder builderError = new AlertDialog.Builder(this);

        LayoutInflater inflaterError = getLayoutInflater();
        View viewError = inflaterError.inflate(R.layout.error_dialog, null);

        Button mButOk = viewError.findViewById(R.id.button_ok);

        TextView mTitle = viewError.findViewById(R.id.error_title);
        TextView mText = viewError.findViewById(R.id.error_text);

        mTitle.setText(title);
        mText.setText(text);


        mButOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.cancel();
            }
        });


        builderError.setView(viewError);
        errorDialog = builderError.create();
        errorDialog.setCancelable(true);
        errorDialog.show();

    }

    /**
     * Offers to replay with learned or favourite words. Each option counts its rows: with more
     * than 11 it restarts this activity with ur 3, the matching cat and the count, and with fewer
     * it shows an error dialog. Either way the choice dialog is dismissed and nDBHelper closed.
     */
    private void ShowDialogSelect() {

        AlertDialog.Builder builderDialog = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.learn_selected_dialog, null);


        LinearLayout learnedBtn = view.findViewById(R.id.learned_btn);
        LinearLayout selectedBtn = view.findViewById(R.id.selected_btn);


        learnedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // кол-во выученных слов
                try {
                    // nDBHelper was closed at the end of onCreate, so the database is requested
                    // again here instead of reusing nDb.
                    nDb = nDBHelper.getWritableDatabase();
                } catch (SQLException mSQLException) {
                    throw mSQLException;
                }
                Cursor mCursor = nDb.rawQuery("select _id from slova WHERE learnd = 1", null);
                int countslov = mCursor.getCount();
                mCursor.close();

                // More than 11 rows make countslov - 10 at least 2, so onCreate takes the
                // random-offset branch. With 12 learned words the offset is 0 or 1, and the five
                // rows read end at row 6 at most.
                if (countslov > 11) {


                    final Intent intent = getIntent();
                    overridePendingTransition(0, 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    finish();
                    overridePendingTransition(0, 0);
                    // putExtra replaces the extras the activity was started with, so the restarted
                    // activity takes the ur 3 learned-words branch.
                    intent.putExtra("ur", 3);
                    intent.putExtra("cat", "3_learned");
                    intent.putExtra("countslov", countslov);


                    startActivity(intent);


                    selectedDialog.cancel();
                    nDBHelper.close();

                } else {

                    String error_text = getString(R.string.jatalgandar_az);
                    String error_title = getString(R.string.where_the_words);
                    ShowDialogError(error_title, error_text);
                    selectedDialog.cancel();
                    nDBHelper.close();

                }

            }
        });


        selectedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    nDb = nDBHelper.getWritableDatabase();
                } catch (SQLException mSQLException) {
                    throw mSQLException;
                }
                Cursor mCursor = nDb.rawQuery("select _id from slova WHERE selected = 1", null);
                int countslov = mCursor.getCount();
                mCursor.close();

                // Same threshold and restart as the learned option, counting rows with selected =
                // 1 instead.
                if (countslov > 11) {


                    final Intent intent = getIntent();
                    overridePendingTransition(0, 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    finish();
                    overridePendingTransition(0, 0);
                    intent.putExtra("ur", 3);
                    intent.putExtra("cat", "3_selected");
                    intent.putExtra("countslov", countslov);


                    startActivity(intent);


                    selectedDialog.cancel();
                    nDBHelper.close();

                } else {

                    String error_text = getString(R.string.tandalgandar_az);
                    String error_title = getString(R.string.where_the_words);

                    ShowDialogError(error_title, error_text);
                    selectedDialog.cancel();
                    nDBHelper.close();
                }

            }
        });

        builderDialog.setView(view);
        selectedDialog = builderDialog.create();
        selectedDialog.setCancelable(true);
        selectedDialog.show();

    }

    /**
     * Shows a long snackbar with the favourites message on the floating button; its action has no
     * listener.
     */
    private void showSnackbar() {
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.fab), getString(R.string.tandalgandar_juktoldu), Snackbar.LENGTH_LONG)
                .setAction("Action", null);
        snackbar.show();


    }


}
