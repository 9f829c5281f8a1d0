/*
 * Runs a timed vocabulary quiz: a word is shown, and three buttons offer translations, one of them
 * right. onCreate turns the intent extras into a WHERE clause, reads ten rows of the slova table
 * into parallel arrays, then starts the once-a-second countdown in timeEr and the first round in
 * onGameNext. onClick scores each tap, and after a right answer onGameNext picks the next word,
 * shuffles its options and rebinds its sound. When the countdown runs out, a result dialog appears
 * and the round's score is added to a total kept in shared preferences. An interstitial ad loaded
 * at start may be shown on leaving, and closing it finishes the activity.
 */
package com.brararo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Acts as the click listener for the three answer buttons.
 */
public class TimerActivity extends AppCompatActivity implements View.OnClickListener {
    private InterstitialAd mInterstitialAd;

    /**
     * Opened in onCreate and closed once the rows are read; the dialog handlers reopen it for
     * their counts and close it again.
     */
    private DbHelper nDBHelper;
    private SQLiteDatabase nDb;
    /**
     * Tail of the query after WHERE: a filter plus a LIMIT clause that picks at most ten rows.
     */
    String gde;

    Button btn1;
    Button btn2;
    Button btn3;

    /**
     * Mistakes in this round; being a byte, it holds up to 127.
     */
    byte pop = 0;
    /**
     * Seconds left; timeEr shows 60 down to 0 and ends the round when it reaches -2.
     */
    int sec = 60;
    /**
     * Index of the word now shown: onClick treats it as the right answer and setSoundWords uses it
     * for the sound.
     */
    int sum = 0;
    /**
     * Score of this round: plus 3 for each right answer and minus 1 for each wrong one, so it can
     * go below zero.
     */
    int lem = 0;
    /**
     * First of two consecutive indices whose translations are offered as the wrong answers.
     */
    int rand2;
    /**
     * Preference key of the saved total; onBackPressed reads the same key by its literal.
     */
    final String SAVE_LEM = "lem";
    SharedPreferences sPref;

    final Random random = new Random();
    /**
     * Parallel arrays of ten entries filled by one query: slovo from column 1, and perevod and
     * proverka both from column 2. Entries stay null when fewer than ten rows come back.
     */
    String[] proverka;
    String[] slovo;
    String[] perevod;

    AlertDialog dialog;
    AlertDialog selectedDialog;
    AlertDialog errorDialog;
    /**
     * True while the activity is resumed; each tick passes it on to timeEr.
     */
    boolean stop = true;
    /** Set when a tick found the activity paused and ended the countdown; onResume restarts it. */
    boolean stopped;
    MediaPlayer mediaPlayer = null;
    /**
     * Blocks another playSound until a second after the last one started.
     */
    boolean playTrue = true;
    AnimationDrawable animBgSoundColor;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The toolbar's back arrow goes through onBackPressed, so it follows the same ad rule as
        // the back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowDialogSelect();
            }
        });

        // Loaded at start so it may be ready when the round ends. Whether the user closes the ad
        // or follows it out of the app, the activity finishes.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_mob_ad_consrructor_timer));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                finish();
            }
            public void onAdLeftApplication() {
                finish();
            }
        });

        btn1 = findViewById(R.id.button1);
        btn2 = findViewById(R.id.button2);
        btn3 = findViewById(R.id.button3);

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);

        nDBHelper = new DbHelper(this);
        try {
            nDb = nDBHelper.getWritableDatabase();
        } catch(SQLException sqle){
            throw sqle;
        }

        // cat is a category, a word prefix or a 3_ mode name, depending on ur; countslov is the
        // number of matching rows, used to pick a random window of ten. Without extras, ur is 4
        // and countslov is 12.
        Intent activityThatCalled = getIntent();
        String cat = activityThatCalled.getStringExtra("cat");
        int countslov = activityThatCalled.getIntExtra("countslov", 12);
        int ur = activityThatCalled.getIntExtra("ur", 4);

        if(ur == 0 || ur == 1) {
            // With more than ten rows, the offset is random from 0 to countslov-11, so the ten-row
            // window stays inside the matches. For 25 rows it is 0 to 14.
            if(countslov > 10) {
                gde = "cat = "+DatabaseUtils.sqlEscapeString(String.valueOf(cat))+" LIMIT "+random.nextInt(countslov-10)+", 10";
            } else {
                gde = "cat = "+DatabaseUtils.sqlEscapeString(String.valueOf(cat))+" LIMIT 10";
            }
        }

        if(ur == 2) {
            if(countslov > 10) {
                // The trailing % makes this a prefix match; sqlEscapeString quotes the text, so a
                // quote inside cat cannot end the literal.
                gde = "slovo LIKE "+DatabaseUtils.sqlEscapeString(cat+"%")+" LIMIT "+random.nextInt(countslov-10)+", 10";
            } else {
                gde = "slovo LIKE "+DatabaseUtils.sqlEscapeString(cat+"%")+" LIMIT 10";
            }
        }

        // ShowDialogSelect starts these two modes only when more than eleven rows match.
        if(ur == 3 && cat.equals("3_selected")){
            if(countslov > 10) {
                gde = "selected = 1 LIMIT "+random.nextInt(countslov-10)+", 10";
            } else {
                gde = "selected = 1 LIMIT 10";
            }
            showSnackbar();
        }

        if(ur == 3 && cat.equals("3_learned")){
            if(countslov > 10) {
                gde = "learnd = 1 LIMIT "+random.nextInt(countslov-10)+", 10";
            } else {
                gde = "learnd = 1 LIMIT 10";
            }
        }

        if(ur == 4) {
            // The offset stays inside the unlearned words, so ten of them are read.
            gde = "learnd = 0 LIMIT "+DbHelper.unlearnedOffset(nDb, random, 10)+", 10";
        }

        // SELECT * relies on column order: column 1 is the word and column 2 its translation.
        Cursor c = nDb.rawQuery("SELECT * FROM slova WHERE "+gde, null);

        c.moveToFirst();
        slovo = new String[10];
        perevod = new String[10];
        proverka = new String[10];
        int i = 0;

        // The LIMIT caps the rows at ten, which keeps i inside the size-ten arrays.
        while (!c.isAfterLast()) {
            slovo[i] = c.getString(1);
            perevod[i] = c.getString(2);
            proverka[i] = c.getString(2);
            i++;
            c.moveToNext();
        }
        c.close();
        nDBHelper.close();

        // The first tick shows 60 at once and schedules the next one a second later.
        timeEr(true);
        onGameNext();

    }

    @Override
    public void onBackPressed() {
        // The ad is shown when it is loaded and the stored total is positive, or whenever this
        // round has any score or mistakes; otherwise the activity finishes at once.
        // super.onBackPressed runs after either branch.
        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        int savedLem = sPref.getInt("lem", 0);

        if ((mInterstitialAd.isLoaded() && savedLem > 0) || lem > 0 || pop > 0) {
            mInterstitialAd.show();
        } else {
            finish();
        }

        super.onBackPressed();
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        // Only the three answer buttons are wired to this listener, so the cast holds.
        Button button = ((Button)v);
        String text = button.getText().toString();

        // The shown word's own translation counts first, as words may share one. Otherwise
        // indexOf returns the first match, or -1 when the text is not in the list.
        int position = text.equals(proverka[sum]) ? sum : Arrays.asList(proverka).indexOf(text);
        TextView lemonView = findViewById(R.id.lemonView);
        TextView popytkiView = findViewById(R.id.popytkiView);

        int colorGreen =  ContextCompat.getColor(this , R.color.btnGood );
        int colorRed =  ContextCompat.getColor(this , R.color.btnRed );

        // Any mismatch, including -1, counts as wrong. Example: two right taps and one wrong give
        // lem 3 + 3 - 1 = 5 and pop 1.
        if(position == sum) {
            button.setBackgroundColor(colorGreen);
            // Takes no second tap until the next word is shown.
            button.setEnabled(false);

            lem = lem + 3;
            lemonView.setText(Integer.toString(lem));

            // The 300 ms pause keeps the green visible before all three backgrounds return to
            // white and the next word replaces the options.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    btn1.setBackgroundColor(Color.WHITE);
                    btn2.setBackgroundColor(Color.WHITE);
                    btn3.setBackgroundColor(Color.WHITE);
                    button.setEnabled(true);
                    onGameNext();

                }
            }, 300);


        } else {


            // The wrong button shakes, stays red for a second and turns white after another 400
            // ms, playing once. It stays enabled, so more guesses on the same word are allowed.
            AnimationDrawable anim = new AnimationDrawable();
            anim.addFrame(new ColorDrawable(colorRed), 1000);
            anim.addFrame(new ColorDrawable(Color.WHITE), 400);
            anim.setOneShot(true);


            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            button.startAnimation(shake);
            button.setBackgroundDrawable(anim);
            anim.start();



            lem--;
            lemonView.setText(Integer.toString(lem));

            pop++;
            popytkiView.setText(Integer.toString(pop));
        }

    }

    public void onGameNext() {
        TextView slovoView = findViewById(R.id.slovoView);

        // rand is 0 to 9. The wrong options come from the other half of the list: for rand 0 to 5,
        // rand2 is 6 or 7 and the options use indices 6 to 8; for rand 6 to 9, rand2 is 0 to 3 and
        // they use indices 0 to 4. No wrong option comes from the shown word's own index, and
        // index 9 is never a wrong option. Example: rand 2 and rand2 7 give perevod[2],
        // proverka[7] and proverka[8].
        int rand = random.nextInt(slovo.length);
        sum = rand;

        if(rand <= 5) {
            rand2 = random.nextInt(2)+6;
        }

        if(rand > 5) {
            rand2 = random.nextInt(4);
        }

        String slovoString = slovo[rand];
        slovoView.setText(slovoString);

        // setSoundWords reads sum, so it must run after sum is set.
        setSoundWords();

        // perevod[rand] holds the same text as proverka[rand], so onClick accepts it as the right
        // answer.
        String[] mas = {perevod[rand], proverka[rand2], proverka[rand2+1]};
        SuffleFunc(mas);

    }

    //Функция суффла
    public void SuffleFunc(String[] mas) {
        // Arrays.asList writes through to mas, so shuffling the list permutes the three options,
        // and the copy keeps that order. The right answer is equally likely to land on any of the
        // three buttons.
        List<String> asList = Arrays.asList(mas);
        Collections.shuffle(asList);
        mas = asList.toArray(new String[asList.size()]);

        btn1.setText(mas[0]);
        btn2.setText(mas[1]);
        btn3.setText(mas[2]);
    }

    @SuppressLint("SetTextI18n")
    private void timeEr(boolean key) {

        if(key) {
            // temp is the value shown, taken before the decrement. From 60, the ticks show 60 down
            // to 0; after 0 is shown sec is -1, and the next tick makes it -2 and ends the round
            // about 61 seconds after the start.
            int temp = sec--;
            if (sec > -2) {
                TextView textViewTime = findViewById(R.id.textViewTime);
                textViewTime.setText(Integer.toString(temp));

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Passes the current stop flag, so after onPause the next tick takes the
                        // else branch and the chain waits for onResume.
                        timeEr(stop);
                    }
                }, 1000);
            } else {
                // No tick is posted after this branch, so the dialog and the save happen once per
                // countdown.
                ShowDialog(Integer.toString(lem),Integer.toString(pop));
                SetOchko(lem);
            }
        } else {
            // Nothing is posted again here. The countdown is over, and onResume runs its last tick.
            sec = 0;
            stopped = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The next tick ends the countdown unless onResume sets stop again first.
        stop = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        stop = true;
        // The countdown ended while paused: its last tick shows the result and saves the score.
        if (stopped) {
            stopped = false;
            timeEr(true);
        }
    }

    /**
     * Adds this round's score, which may be negative, to the stored total; apply writes it in the
     * background.
     */
    public void SetOchko(int addOchko) {
        int savedText = getOchko();

        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();

        ed.putInt(SAVE_LEM, savedText + addOchko);
        ed.apply();
    }

    /**
     * Returns 0 until a round has saved a total.
     */
    public int getOchko() {
        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        return sPref.getInt(SAVE_LEM, 0);
    }

    /**
     * The title and its color depend on mistakes alone: none gives green, 1 to 3 orange, and more
     * red. The counts arrive already as text.
     */
    @SuppressLint("InflateParams")
    public void ShowDialog(String countGoals, String countError) {
        final android.support.v7.app.AlertDialog.Builder buildDialog = new android.support.v7.app.AlertDialog.Builder(this);

        View view = getLayoutInflater().inflate(R.layout.game_finish, null);

        TextView title_finish = view.findViewById(R.id.title_finish);
        TextView lemon_count = view.findViewById(R.id.lemon_count);
        TextView mistakes_count = view.findViewById(R.id.mistakes_count);

        int colorGreen =  ContextCompat.getColor(this , R.color.msgsGreen );
        int colorOreng =  ContextCompat.getColor(this , R.color.msgsOreng );
        int colorRed =  ContextCompat.getColor(this , R.color.msgsRed );

        if(pop == 0) {
            title_finish.setText(getString(R.string.msg_title_timer_good));
            title_finish.setBackgroundColor(colorGreen);
        } else if(pop <= 3) {
            title_finish.setText(getString(R.string.msg_title_timer_norm));
            title_finish.setBackgroundColor(colorOreng);
        } else {
            title_finish.setText(getString(R.string.msg_title_timer_bed));
            title_finish.setBackgroundColor(colorRed);
        }

        lemon_count.setText(countGoals);
        mistakes_count.setText(countError);

        Button closeNextLevel = view.findViewById(R.id.button_trenajer);
        Button closeLevel = view.findViewById(R.id.button_agane);

        // Shows the ad when it is loaded, and the ad's close listener then finishes the activity;
        // otherwise the activity finishes at once.
        closeNextLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    finish();
                }
                dialog.cancel();
            }
        });

        // Restarts the activity with the same intent and extras, so a new random set of ten is
        // read from the same source. Transitions are turned off so the swap is not animated.
        closeLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                overridePendingTransition(0, 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();
                overridePendingTransition(0, 0);
                startActivity(intent);
                dialog.cancel();
            }
        });

        buildDialog.setView(view);
        dialog = buildDialog.create();
        // Not cancelable, so only its two buttons close it.
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Shows a cancelable message with a title, a text and an OK button that closes it.
     */
    private void ShowDialogError(String error_title, String error_text) {

        final android.support.v7.app.AlertDialog.Builder buildDialog = new android.support.v7.app.AlertDialog.Builder(this);
        View error_view = getLayoutInflater().inflate(R.layout.error_dialog, null);

        Button button_ok = error_view.findViewById(R.id.button_ok);
        TextView error_title_id = error_view.findViewById(R.id.error_title);
        TextView error_text_id = error_view.findViewById(R.id.error_text);

        error_title_id.setText(error_title);
        error_text_id.setText(error_text);

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.cancel();
            }
        });

        buildDialog.setView(error_view);
        errorDialog = buildDialog.create();
        errorDialog.setCancelable(true);
        errorDialog.show();
    }

    /**
     * Offers two modes, learned words and selected words. Each button counts its matching rows and
     * restarts the activity in that mode only with at least twelve rows, so onCreate's random
     * offset has a positive bound and ten rows exist. Otherwise an error dialog explains why.
     */
    private void ShowDialogSelect() {
        final android.support.v7.app.AlertDialog.Builder buildDialog = new android.support.v7.app.AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.learn_selected_dialog, null);

        LinearLayout learned_btn = view.findViewById(R.id.learned_btn);
        LinearLayout selected_btn = view.findViewById(R.id.selected_btn);

        learned_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    nDb = nDBHelper.getWritableDatabase();
                } catch(SQLException sqle){
                    throw sqle;
                }
                Cursor c = nDb.rawQuery("select _id from slova WHERE learnd = 1", null);
                int count = c.getCount();
                c.close();

                // Example: 12 learned words give countslov 12 and an offset of 0 or 1.
                if(count > 11) {
                    final Intent intent = getIntent();
                    overridePendingTransition(0, 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    finish();
                    overridePendingTransition(0, 0);

                    // The extras are written into the activity's own intent before the restart,
                    // replacing the previous mode.
                    intent.putExtra("ur",3);
                    intent.putExtra("cat","3_learned");
                    intent.putExtra("countslov", count);
                    startActivity(intent);
                    selectedDialog.cancel();

                    nDBHelper.close();
                } else {
                    String error_text = getString(R.string.jatalgandar_az);
                    ShowDialogError(getString(R.string.where_the_words), error_text);
                    selectedDialog.cancel();

                    nDBHelper.close();
                }
            }
        });


        selected_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    nDb = nDBHelper.getWritableDatabase();
                } catch(SQLException sqle){
                    throw sqle;
                }

                Cursor c = nDb.rawQuery("select _id from slova WHERE selected = 1", null);
                int count = c.getCount();
                c.close();

                if(count > 11) {
                    final Intent intent = getIntent();
                    overridePendingTransition(0, 0);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    finish();
                    overridePendingTransition(0, 0);

                    intent.putExtra("ur",3);
                    intent.putExtra("cat","3_selected");
                    intent.putExtra("countslov", count);
                    startActivity(intent);

                    selectedDialog.cancel();

                    nDBHelper.close();
                } else {
                    String error_text = getString(R.string.tandalgandar_az);
                    ShowDialogError(getString(R.string.where_the_words), error_text);
                    selectedDialog.cancel();

                    nDBHelper.close();
                }
            }
        });

        buildDialog.setView(view);
        selectedDialog = buildDialog.create();
        selectedDialog.setCancelable(true);
        selectedDialog.show();

    }

    /**
     * Shown only in selected-word mode; the action has no listener.
     */
    private void showSnackbar() {
        Snackbar.make(findViewById(R.id.fab), getString(R.string.tandalgandar_juktoldu), Snackbar.LENGTH_LONG).setAction("Action", null).show();
    }

    /**
     * Binds a tap on the word to the asset sounds/<word>.mp3. The path is fixed at binding time,
     * so a later change of sum does not change this listener, and each call replaces the previous
     * listener.
     */
    private void setSoundWords() {
        TextView viewWord = findViewById(R.id.slovoView);
        final String soundName = "sounds/" + slovo[sum] + ".mp3";

        viewWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound(TimerActivity.this, soundName);
            }
        });
    }

    /**
     * Taps within a second of the last one are ignored. The word's background animation runs for
     * 1.3 seconds alongside the sound.
     */
    public void playSound(final Context context, final String soundName) {
        if(playTrue) {
            playTrue = false;

            TextView viewWord = findViewById(R.id.slovoView);
            viewWord.setBackgroundResource(R.drawable.animate_game_sound_play);
            animBgSoundColor = (AnimationDrawable) viewWord.getBackground();
            animBgSoundColor.start();

            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    animBgSoundColor.stop();
                }
            }, 1300);

            // Only one player is kept; the previous one is released before a new one takes its
            // place.
            if (mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = new MediaPlayer();

            try {
                // openFd needs the asset stored uncompressed. A missing or unreadable sound is
                // caught and only logged, so the animation still plays without sound.
                AssetFileDescriptor descriptor = context.getAssets().openFd(soundName);
                mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                descriptor.close();

                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // playTrue is reset after a second, whether or not the sound started.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    playTrue = true;
                }
            }, 1000);
        }

    }


}
