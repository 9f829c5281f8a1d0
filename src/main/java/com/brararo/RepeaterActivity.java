/*
 * Runs a three-choice translation drill over a batch of ten words read from the slova table, with
 * the batch chosen by the "ur", "cat" and "countslov" extras of the starting intent. onCreate
 * builds the WHERE clause, fills the word and translation arrays and calls nextSlovo, which picks
 * a slot from index, shows its word and puts its translation and two other translations on the
 * buttons. onClick matches the tapped text back to a slot and sends it to pPravelno or nePravelno;
 * pPravelno calls nextSlovo again after a short delay. A slot leaves the draw after three correct
 * answers, and when all ten have left, the finish dialog shows and the score is added to the saved
 * total.
 */
package com.brararo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class RepeaterActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The three answer buttons; all of them share this activity as their click listener.
     */
    Button btn1, btn2, btn3;
    TextView slovoView;
    String gde;
    SQLiteDatabase nDb;
    private InterstitialAd mInterstitialAd;
    SharedPreferences sPref;
    /**
     * Parallel arrays of ten filled from columns 1 and 2 of each row; perevod and proverka hold
     * the same translation column, proverka being the one searched when a button is tapped and the
     * one distractors are drawn from.
     */
    String[] slovo, perevod ,proverka;
    /**
     * Slots 0..9 still in the draw; a slot is removed by value once it has been answered correctly
     * three times.
     */
    ArrayList<Integer> index;
    /**
     * num counts slots that have left the draw (0..10) and pop counts wrong taps; sl_1..sl_10 are
     * the running correct counts for slots 0..9, reset to 0 when they reach 3.
     */
    byte pop = 0, num = 0,
            sl_1 = 0, sl_2 = 0,
            sl_3 = 0, sl_4 = 0,
            sl_5 = 0, sl_6 = 0,
            sl_7 = 0, sl_8 = 0,
            sl_9 = 0, sl_10 = 0;
    /**
     * sum is the slot of the word on screen; lem is this session's score, +3 per correct and -1
     * per wrong tap, so it can go negative.
     */
    int sum = 0, lem = 0;
    final String SAVE_LEM = "lem";
    final Random random = new Random();
    final Random random2 = new Random();
    /**
     * First of the two consecutive proverka positions used as distractors for the current word.
     */
    int rnd2;
    MediaPlayer mediaPlayer = null;
    /**
     * Gate for playSound; false while a sound was started less than a second ago.
     */
    boolean playTrue = true;
    AnimationDrawable animBgSoundColor;
    AlertDialog dialog, errorDialog, selectedDialog;
    private DbHelper nDBHelper;

    /**
     * Without extras, ur defaults to 4 and countslov to 12, so a plain launch drills unlearned
     * words.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeater);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_mob_repiter_writer));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                finish();
            }
            @Override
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

        index  = new ArrayList<Integer>();
        index.add(0, 9);
        index.add(1, 8);
        index.add(2, 7);
        index.add(3, 6);
        index.add(4, 5);
        index.add(5, 4);
        index.add(6, 3);
        index.add(7, 2);
        index.add(8, 1);
        index.add(9, 0);


        nDBHelper = new DbHelper(this);
        try {
            nDb = nDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        Intent i = getIntent();
        String cat = i.getStringExtra("cat");
        int countSlov = i.getIntExtra("countslov", 12);
        int ur = i.getIntExtra("ur", 4);
        // values bound into the WHERE clause instead of being pasted into it
        String[] gdeArgs = null;

        // Categories 0 and 1 match cat exactly, category 2 matches words starting with cat. When
        // more than ten words qualify, a random offset picks a run of ten: with countSlov 25,
        // nextInt(15) gives 0..14, and offset 14 reads rows 15..24, the last ten.
        if (ur == 0 || ur == 1) {
            gdeArgs = new String[]{String.valueOf(cat)};
            if (countSlov > 10) {
                gde = "cat = ? LIMIT " + random.nextInt(countSlov - 10) + ", 10";
            } else {
                gde = "cat = ? LIMIT 10";
            }
        }
        if (ur == 2) {
            gdeArgs = new String[]{cat + "%"};
            if (countSlov > 10) {
                gde = "slovo LIKE ? LIMIT " + random.nextInt(countSlov - 10) + ", 10";
            } else {
                gde = "slovo LIKE ? LIMIT 10";
            }
        }
        // Category 3 takes no bound argument, so gdeArgs stays null and the flag columns are
        // tested directly.
        if (ur == 3 && cat.equals("3_selected")) {
            if (countSlov > 10) {
                gde = "selected = 1 LIMIT " + random.nextInt(countSlov - 10) + ", 10";
            } else {
                gde = "selected = 1 LIMIT 10";
            }
            showSnackbar();
        }
        if (ur == 3 && cat.equals("3_learned")) {
            if (countSlov > 10) {
                gde = "learnd = 1 LIMIT " + random.nextInt(countSlov - 10) + ", 10";
            } else {
                gde = "learnd = 1 LIMIT 10";
            }
        }
        if (ur == 4) {
            // The offset stays inside the unlearned words, so ten of them are read.
            gde = "learnd = 0 LIMIT " + DbHelper.unlearnedOffset(nDb, random, 10) + ", 10";
        }

            // Each row's column 1 is the word and column 2 its translation; x counts rows read, up
            // to the LIMIT of ten.
            Cursor cursor = nDb.rawQuery("SELECT * FROM slova WHERE " + gde, gdeArgs);
            cursor.moveToFirst();
            int x = 0;
            slovo = new String[10];
            perevod = new String[10];
            proverka = new String[10];
            while (!cursor.isAfterLast()) {
                slovo[x] = cursor.getString(1);
                perevod[x] = cursor.getString(2);
                proverka[x] = cursor.getString(2);
                x++;
                cursor.moveToNext();
            }
            cursor.close();
            // The helper is closed once the batch is in memory; ShowDialogSelect reopens the
            // database when it needs a count.
            nDBHelper.close();
        nextSlovo();
    }


    @Override
    public void onBackPressed() {

        // Reads the saved score total that SetOchko accumulates across sessions.
        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        int lemon_count = sPref.getInt(SAVE_LEM, 0);

        if (mInterstitialAd.isLoaded() && lemon_count > 0 || lem > 0 || pop > 0) {
            mInterstitialAd.show();
        } else {
            finish();
        }
        super.onBackPressed();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {

        String inputPerevod;
        int proverkaPerevod;

        // The tapped view is always one of the three answer buttons, so the cast holds.
        Button b = (Button) v;
        inputPerevod = b.getText().toString();
        // Position of the clicked text among the batch translations. The shown word's own
        // translation counts first, as words may share one; -1 (no match) falls to default and
        // does nothing.
        proverkaPerevod = inputPerevod.equals(proverka[sum]) ? sum : Arrays.asList(proverka).indexOf(inputPerevod);

        // Case k handles a tap whose text is slot k's translation. If k is not the shown slot, the
        // text belongs to a different word and counts as wrong; the ten cases differ only in which
        // counter and slot they touch.
        switch (proverkaPerevod) {
            case 0:
                if (proverkaPerevod != sum) {
                    nePravelno(b);
                } else {
                    // On the third correct answer for this slot, num grows by one, the counter
                    // restarts at 0 and the slot leaves the draw.
                    sl_1++;
                    if (sl_1 == 3) {
                        num++;
                        sl_1 = 0;
                        index.remove(Integer.valueOf(0));
                    }
                    pPravelno(b);
                }
                break;
            case 1:
                if (proverkaPerevod != sum) {
                    nePravelno(b);
                } else {
                    sl_2++;
                    if (sl_2 == 3) {
                        num++;
                        sl_2 = 0;
                        index.remove(Integer.valueOf(1));
                    }
                    pPravelno(b);
                }
                break;
            case 2:
                if (proverkaPerevod != sum) {
                    nePravelno(b);
                } else {
                    sl_3++;
                    if (sl_3 == 3) {
                        num++;
                        sl_3 = 0;
                        index.remove(Integer.valueOf(2));
                    }
                    pPravelno(b);
                }
                break;
            case 3:
                if (proverkaPerevod != sum) {
                    nePravelno(b);
                } else {
                    sl_4++;
                    if (sl_4 == 3) {
                        num++;
                        sl_4 = 0;
                        index.remove(Integer.valueOf(3));
                    }
                    pPravelno(b);
                }
                break;
            case 4:
                if (proverkaPerevod != sum) {
                    nePravelno(b);
                } else {
                    sl_5++;
                    if (sl_5 == 3) {
                        num++;
                        sl_5 = 0;
                        index.remove(Integer.valueOf(4));
                    }
                    pPravelno(b);
                }
                break;
            case 5:
                if (proverkaPerevod != sum) {
                    nePravelno(b);
                } else {
                    sl_6++;
                    if (sl_6 == 3) {
                        num++;
                        sl_6 = 0;
                        index.remove(Integer.valueOf(5));
                    }
                    pPravelno(b);
                }
                break;
            case 6:
                if (proverkaPerevod != sum) {
                    nePravelno(b);
                } else {
                    sl_7++;
                    if (sl_7 == 3) {
                        num++;
                        sl_7 = 0;
                        index.remove(Integer.valueOf(6));
                    }
                    pPravelno(b);
                }
                break;
            case 7:
                if (proverkaPerevod != sum) {
                    nePravelno(b);
                } else {
                    sl_8++;
                    if (sl_8 == 3) {
                        num++;
                        sl_8 = 0;
                        index.remove(Integer.valueOf(7));
                    }
                    pPravelno(b);
                }
                break;
            case 8:
                if (proverkaPerevod != sum) {
                    nePravelno(b);
                } else {
                    sl_9++;
                    if (sl_9 == 3) {
                        num++;
                        sl_9 = 0;
                        index.remove(Integer.valueOf(8));
                    }
                    pPravelno(b);
                }
                break;
            case 9:
                if (proverkaPerevod != sum) {
                    nePravelno(b);
                } else {
                    sl_10++;
                    if (sl_10 == 3) {
                        num++;
                        sl_10 = 0;
                        index.remove(Integer.valueOf(9));
                    }
                    pPravelno(b);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Marks the tapped button green and adds three points; 300 ms later all buttons are reset to
     * white and the next word is drawn, so the green flash is visible before the labels change.
     */
    public void pPravelno(final Button b) {

        b.setBackgroundColor(ContextCompat.getColor(this, R.color.btnGood));
        // Takes no second tap until the next word is shown.
        b.setEnabled(false);
        // The score label is updated right away, before the delayed move to the next word.
        lem += 3;
        TextView txtLem = findViewById(R.id.lemonView);
        txtLem.setText(Integer.toString(lem));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                btn1.setBackgroundColor(Color.WHITE);
                btn2.setBackgroundColor(Color.WHITE);
                btn3.setBackgroundColor(Color.WHITE);
                b.setEnabled(true);
                nextSlovo();
            }
        }, 300);
    }

    /**
     * Flashes the button red for a second and then white for 400 ms, shakes it, takes one point
     * and counts one mistake; the word stays on screen so the user can try again.
     */
    public void nePravelno(Button b) {
        int color = ContextCompat.getColor(this, R.color.btnRed);

        final AnimationDrawable d = new AnimationDrawable();
        new Handler();
        d.addFrame(new ColorDrawable(color), 1000);
        d.addFrame(new ColorDrawable(Color.WHITE), 400);
        d.setOneShot(true);

        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        b.startAnimation(shake);

        b.setBackgroundDrawable(d);
        d.start();

        lem -= 1;
        TextView txtLem = findViewById(R.id.lemonView);
        txtLem.setText(Integer.toString(lem));
        pop += 1;
        TextView txtPop = findViewById(R.id.popytkiView);
        txtPop.setText(Integer.toString(pop));
    }

    /**
     * Chooses and shows the next word, fills the buttons, and ends the round once every slot is
     * done.
     */
    @SuppressLint("SetTextI18n")
    public void nextSlovo() {
        TextView slovoView = findViewById(R.id.slovoView);
        TextView textViewOstatki = findViewById(R.id.textViewOstatki);
        // sls is the number of words left minus one: with num 3 the label reads 7, and when num
        // reaches 10 sls is -1 and the finish branch runs.
        int sls = slovo.length - 1;
        sls = sls - num;
        textViewOstatki.setText("" + (sls + 1));
        // Once every slot has left the draw, the last word stays for the end check below.
        int i = index.isEmpty() ? 0 : random.nextInt(index.size());
        int rnd = index.isEmpty() ? sum : index.get(i);

        // Distractors come from the other half of the batch so neither is the shown slot: a slot
        // 0..5 takes rnd2 6 or 7 and pairs at 6..8, a slot 6..9 takes rnd2 0..3 and pairs at 0..4.
        // For example slot 2 with rnd2 7 uses proverka[7] and proverka[8].
        if (rnd <= 5) {
            rnd2 = random.nextInt(2) + 6;
        }
        if (rnd > 5) {
            rnd2 = random.nextInt(4);
        }

        // sum is updated before setSoundWords so the sound file matches the word just shown.
        sum = rnd;
        slovoView.setText(slovo[sum]);
        String b = perevod[sum];
        String c = proverka[rnd2];
        String d = proverka[rnd2 + 1];
        String[] mess = {b, c, d};

        setSoundWords();

        // At the end the finish dialog shows in place of new button labels, and this session's lem
        // is added to the saved total.
        if (sls == -1) {
            ShowDialog(Integer.toString(lem), Integer.toString(pop));
            SetOchko(lem);
        } else {
            SuffleFunc(mess);
        }
    }

    /**
     * Arrays.asList is backed by m, so shuffling the list reorders the three translations before
     * they are written to the buttons in random order.
     */
    public void SuffleFunc(String[] m) {

        List mList = Arrays.asList(m);
        Collections.shuffle(mList);
        m = (String[]) mList.toArray(new String[mList.size()]);

        btn1.setText(m[0]);
        btn2.setText(m[1]);
        btn3.setText(m[2]);
    }

    /**
     * Adds ko to the stored total under "lem" in "MyPref"; apply writes in the background.
     */
    public void SetOchko(int ko) {
        int l = getOchko();
        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor ed2 = sPref.edit();
        ed2.putInt(SAVE_LEM, l + ko);
        ed2.apply();
    }

    /**
     * Returns the stored score total, or 0 when nothing has been saved yet.
     */
    public int getOchko() {
        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        int saveLem = sPref.getInt(SAVE_LEM, 0);
        return saveLem;
    }

    /**
     * The title follows the mistake count: none gives the green title, one to three the orange
     * one, four or more the red one. The dialog can't be cancelled, so one of its two buttons must
     * close it.
     */
    public void ShowDialog(String lemon, String mist) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View mView = getLayoutInflater().inflate(R.layout.game_finish, null);
        TextView titleFinish = mView.findViewById(R.id.title_finish);
        TextView lemonCount = mView.findViewById(R.id.lemon_count);
        TextView mistakesCount = mView.findViewById(R.id.mistakes_count);

        int msgGreen = ContextCompat.getColor(this, R.color.msgsGreen);
        int msgOreng = ContextCompat.getColor(this, R.color.msgsOreng);
        int msgRed = ContextCompat.getColor(this, R.color.msgsRed);

        if (pop == 0) {
            titleFinish.setText(getString(R.string.msg_title_timer_good));
            titleFinish.setBackgroundColor(msgGreen);
        } else if (pop <= 3) {
            titleFinish.setText(getString(R.string.msg_title_timer_norm));
            titleFinish.setBackgroundColor(msgOreng);
        } else {
            titleFinish.setText(getString(R.string.msg_title_timer_bed));
            titleFinish.setBackgroundColor(msgRed);
        }

        lemonCount.setText(lemon);
        mistakesCount.setText(mist);

        Button btnTrenager = mView.findViewById(R.id.button_trenajer);
        Button btnAgane = mView.findViewById(R.id.button_agane);
        btnTrenager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the ad is loaded, its listener finishes the activity after it closes or the
                // user leaves; otherwise the activity finishes here.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    finish();
                }
                dialog.cancel();
            }
        });
        // Restarts the drill by finishing and starting the same intent with no transition, so a
        // fresh onCreate draws a new batch with the same extras.
        btnAgane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = getIntent();
                overridePendingTransition(0, 0);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();
                overridePendingTransition(0, 0);
                startActivity(intent1);
                dialog.cancel();
            }
        });
        builder.setView(mView);
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    private void ShowDialogError (String Title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View mView = getLayoutInflater().inflate(R.layout.error_dialog, null);
        Button btnCancel = mView.findViewById(R.id.button_ok);
        TextView error_title = mView.findViewById(R.id.error_title);
        TextView error_text = mView.findViewById(R.id.error_text);
        error_title.setText(Title);
        error_text.setText(message);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorDialog.cancel();
            }
        });
        builder.setView(mView);
        errorDialog = builder.create();
        errorDialog.setCancelable(true);
        errorDialog.show();
    }

    /**
     * Offers a restart drilling either learned or selected words. Each choice counts matching rows
     * and needs at least twelve, matching the minimum the category-3 query in onCreate is given;
     * otherwise an error dialog explains the list is too short.
     */
    private void ShowDialogSelect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View mView = getLayoutInflater().inflate(R.layout.learn_selected_dialog, null);

        LinearLayout btn_learned = mView.findViewById(R.id.learned_btn);
        LinearLayout btn_selected = mView.findViewById(R.id.selected_btn);

        btn_learned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // The helper was closed after the batch was read in onCreate, so the database
                    // is opened again here.
                    nDb = nDBHelper.getWritableDatabase();
                } catch (SQLException mSQLException) {
                    throw mSQLException;
                }
                Cursor cursorCount = nDb.rawQuery("select _id from slova WHERE learnd = 1", null);
                int listCount = cursorCount.getCount();
                cursorCount.close();
                if (listCount > 11) {

                    // The current intent is reused with ur, cat and countslov overwritten, so
                    // onCreate of the new instance takes the learned-words branch with the counted
                    // size.
                    Intent intent1 = getIntent();
                    overridePendingTransition(0, 0);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    finish();
                    overridePendingTransition(0, 0);


                    intent1.putExtra("ur", 3);
                    intent1.putExtra("cat", "3_learned");
                    intent1.putExtra("countslov", listCount);
                    startActivity(intent1);

                    selectedDialog.cancel();
                    nDBHelper.close();
                } else {
                    String mesErr = getString(R.string.jatalgandar_az);
                    ShowDialogError(getString(R.string.where_the_words), mesErr);
                    selectedDialog.cancel();
                    nDBHelper.close();
                }
            }
        });

        btn_selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    nDb = nDBHelper.getWritableDatabase();
                } catch (SQLException mSQLException) {
                    throw mSQLException;
                }
                Cursor cursorCount = nDb.rawQuery("select _id from slova WHERE selected = 1", null);
                int listCount = cursorCount.getCount();
                cursorCount.close();
                if (listCount > 11) {

                    // Same restart as the learned choice, but with cat "3_selected", whose branch
                    // in onCreate also shows the snackbar.
                    Intent intent1 = getIntent();
                    overridePendingTransition(0, 0);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    finish();
                    overridePendingTransition(0, 0);


                    intent1.putExtra("ur", 3);
                    intent1.putExtra("cat", "3_selected");
                    intent1.putExtra("countslov", listCount);
                    startActivity(intent1);

                    selectedDialog.cancel();
                    nDBHelper.close();
                } else {
                    String mesErr = getString(R.string.tandalgandar_az);
                    ShowDialogError(getString(R.string.where_the_words), mesErr);
                    selectedDialog.cancel();
                    nDBHelper.close();
                }
            }
        });
        builder.setView(mView);
        selectedDialog = builder.create();
        selectedDialog.setCancelable(true);
        selectedDialog.show();
    }

    private void showSnackbar() {
        Snackbar.make(findViewById(R.id.fab), getString(R.string.tandalgandar_juktoldu), Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    /**
     * Binds a tap on the word to its asset sound, sounds/<word>.mp3; the name is built now, so
     * each new word replaces the listener with its own file.
     */
    private void setSoundWords() {
        TextView text_word = findViewById(R.id.slovoView);
        final String fileName = "sounds/" + slovo[sum] + ".mp3";
        text_word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound(RepeaterActivity.this, fileName);
            }
        });
    }

    /**
     * While playTrue is false, taps do nothing; an accepted tap runs the background animation for
     * 1.3 s and plays the asset, and the gate reopens after one second.
     */
    public void playSound(Context context, String soundName) {

        if (playTrue) {
            playTrue = false;
            TextView text_word = findViewById(R.id.slovoView);
            text_word.setBackgroundResource(R.drawable.animate_game_sound_play);
            animBgSoundColor = (AnimationDrawable) text_word.getBackground();
            animBgSoundColor.start();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animBgSoundColor.stop();
                }
            }, 1300);
            // A new player on every accepted click; the one before it is released.
            if (mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            try {
                // openFd gives the offset and length of the sound inside the asset file, and the
                // player reads only that range; the descriptor can be closed once the source is
                // set.
                AssetFileDescriptor descriptor = context.getAssets().openFd(soundName);
                mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                descriptor.close();
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                // Load errors are only printed, and nothing plays.
                e.printStackTrace();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playTrue = true;
                }
            }, 1000);
        }
    }
}
