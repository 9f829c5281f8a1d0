/*
 * Shows up to ten word pairs from the slova table, starting at the row offset passed in the
 * "start_id" extra, with one inflated row per word. Tapping a row or its sound button plays an
 * asset mp3 named after the English word and flashes the row. Tapping the star toggles the word's
 * favourite state in both databases. The Next button hands the same offset to Zadanie2Activity and
 * records step 1 for the current day in shared preferences. Going back shows an interstitial ad if
 * one is loaded, and the ad listener then finishes the screen.
 */
package com.brararo;

import android.content.ContentValues;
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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class Zadanie1Activity extends AppCompatActivity {

    /**
     * Holds the selected_words table, which gets one row per starred word.
     */
    private SQLiteDatabase mDb;
    private DatabaseHelper mDBHelper;
    /**
     * Holds the slova table, which supplies the words and their selected flag.
     */
    private SQLiteDatabase nDb;
    private DbHelper nDBHelper;
    private LinearLayout linearLayout;
    private InterstitialAd mInterstitialAd;
    MediaPlayer mediaPlayer = null;
    /**
     * Base for sound button ids, so row i gets id 6000 + i; STARID gives its star 5000 + i.
     */
    private final int SOUNDID = 6000;
    private final int STARID = 5000;
    /**
     * Parallel lists filled in cursor order, so index i in each describes the same word.
     */
    ArrayList<String> slovo;
    ArrayList<String> perevod;
    ArrayList<Integer> getid;
    ArrayList<Integer> selected;
    Button next;
    /**
     * Counts rows built so far; it starts at 0, so in the single call from onCreate it equals the
     * loop index.
     */
    private int countID;
    int startId;
    AlertDialog error;
    /**
     * Refreshed from a row count on every star tap before the 300 limit is checked.
     */
    private int countSelecteds;
    /**
     * Playback gate: cleared when a sound starts and set again one second later.
     */
    boolean playTrue = true;
    SharedPreferences sPref;
    final String SAVE_DAY = "day";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zadanie1);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Ads
        mInterstitialAd = new InterstitialAd(this);
        String ad_unit_id = getString(R.string.ad_mob_test);
        mInterstitialAd.setAdUnitId(ad_unit_id);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Both closing the ad and leaving the app through it end this screen.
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
        // Открываем базу и выбираем 10 слов
        nDBHelper = new DbHelper(this);
        // Any SQLException is rethrown as is, so onCreate stops if either database cannot be
        // opened.
        try {nDb = nDBHelper.getWritableDatabase();} catch (SQLException sqle){throw sqle;}
        mDBHelper = new DatabaseHelper(this);
        try {mDb = mDBHelper.getWritableDatabase();} catch (SQLException sqle){throw sqle;}
        //Получем стартовый id номер слова для задания
        Intent intent = getIntent();
        startId = intent.getIntExtra("start_id", 0);
        // Выборка из базы
        Cursor cursor = nDb.rawQuery("SELECT * FROM slova LIMIT " + startId + ", 10", null);
        // On an empty result isAfterLast is already true, so the loop is skipped and every list
        // stays empty.
        cursor.moveToFirst();
        slovo = new ArrayList<String>();
        perevod = new ArrayList<String>();
        getid = new ArrayList<Integer>();
        selected = new ArrayList<Integer>();
        while (!cursor.isAfterLast()) {
            // Getting value
            int id = cursor.getInt(0);
            String eng = cursor.getString(1);
            String rus = cursor.getString(2);
            int sel = cursor.getInt(4);
            // Setting values
            getid.add(id);
            slovo.add(eng);
            perevod.add(rus);
            selected.add(sel);
            //Move to next item
            cursor.moveToNext();
        }
        cursor.close();

        next = findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next task receives the same offset, so it works on the same ten words.
                Intent intent = new Intent(Zadanie1Activity.this, Zadanie2Activity.class);
                intent.putExtra("start_id", startId);
                finish();
                startActivity(intent);
                // Runs after finish and startActivity, which only schedule work, so this activity
                // can still write its preferences here.
                SetTask(1);
            }
        });
        pokazSlov();
    }

    @Override
    public void onBackPressed() {

        // When an ad is shown, the AdListener finishes the screen once the ad is closed.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            finish();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The stars use both databases as long as the screen lives.
        nDBHelper.close();
        mDBHelper.close();
    }

    private void pokazSlov() {
        linearLayout = findViewById(R.id.mainLinerLayout);
        for (int i = 0; i <= getid.size()-1; i++) {
            final View slovo_view = getLayoutInflater().inflate(R.layout.slovo_view, null);
            ImageButton slovo_sound = slovo_view.findViewById(R.id.imageButtonSound);
            ImageButton slovo_star = slovo_view.findViewById(R.id.imageButtonStar);
            TextView slovo_text = slovo_view.findViewById(R.id.slovoText);
            TextView perevod_text = slovo_view.findViewById(R.id.textPerevod);
            slovo_text.setText(slovo.get(i) + " — ");
            perevod_text.setText(perevod.get(i));
            // These ids come from countID and follow the pattern 6000 + index (and 5000 + index
            // for stars).
            slovo_sound.setId(SOUNDID+countID);
            // путь к звуковом файлу
            final String soundName = "sounds/" + slovo.get(i) + ".mp3";
            // Captured when the row is built and never updated. The star listener's own flags
            // track later toggles.
            final int itSelect = selected.get(i);
            final int wordId = getid.get(i);
            final int color = ContextCompat.getColor(this, R.color.wite_yelow);
            // реакция на нажатие слова
            slovo_view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    playSound(Zadanie1Activity.this, soundName);
                    // Flashes the row in the highlight colour for 1000 ms, then switches to white
                    // for 400 ms. Because the animation is one-shot, it stops on the white frame.
                    AnimationDrawable animationDrawable = new AnimationDrawable();
                    animationDrawable.addFrame(new ColorDrawable(color), 1000);
                    animationDrawable.addFrame(new ColorDrawable(Color.WHITE), 400);
                    animationDrawable.setOneShot(true);
                    slovo_view.setBackgroundDrawable(animationDrawable);
                    animationDrawable.start();
                }
            });
            // реакция на нажатие звука
            slovo_sound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does the same as tapping the row itself.
                    playSound(Zadanie1Activity.this, soundName);
                    AnimationDrawable animationDrawable = new AnimationDrawable();
                    animationDrawable.addFrame(new ColorDrawable(color), 1000);
                    animationDrawable.addFrame(new ColorDrawable(Color.WHITE), 400);
                    animationDrawable.setOneShot(true);
                    slovo_view.setBackgroundDrawable(animationDrawable);
                    animationDrawable.start();
                }
            });
            // если выбрана то активность кнопки звезды
            slovo_star.setId(STARID+countID);
            // реакция на нажатие кнопки звезды
            if (itSelect == 1) slovo_star.setBackgroundResource(R.drawable.baseline_grade_24);
            slovo_star.setOnClickListener(new View.OnClickListener() {
                // Trace for an unstarred word (itSelect 0): the first tap adds it and sets both
                // flags to false, the second removes it and sets them to true, and the third adds
                // it again. For a starred word (itSelect 1), onlin starts false, so the first tap
                // removes it.
                boolean oflin = true;
                boolean onlin = false;
                @Override
                public void onClick(View v) {
                    // возьмем не больше 300 списков
                    Cursor cursor = mDb.rawQuery("select _id from selected_words", null);
                    countSelecteds = cursor.getCount();
                    cursor.close();
                    // && binds tighter than ||, so this reads as (itSelect == 0 && oflin) ||
                    // (itSelect == 1 && onlin).
                    if (itSelect == 0 && oflin || itSelect == 1 && onlin) {
                        // Adding is allowed while selected_words holds fewer than 300 rows, so the
                        // table stops at 300.
                        if (countSelecteds < 300) {
                            ContentValues values = new ContentValues();
                            values.put("selected", 1);
                            // The flag in slova and the row in selected_words live in different
                            // databases. They are updated one after the other, with no shared
                            // transaction.
                            nDb.update("slova", values,"_id = ?", new String[] {String.valueOf(wordId)});
                            ContentValues cv = new ContentValues();
                            cv.put("id_word", wordId);
                            mDb.insert("selected_words", null, cv);
                            v.setBackgroundResource(R.drawable.baseline_grade_24);
                            Toast.makeText(getApplicationContext(), R.string.added_to_favorites, Toast.LENGTH_SHORT).show();
                            oflin = false;
                            onlin = false;
                        }else{
                            // The flags are left as they were, so the next tap tries to add the
                            // word again.
                            ShowDialogError(getString(R.string.its_more_words), getString(R.string.max_can_be_300_words));
                        }
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("selected", 0);
                        nDb.update("slova", values,"_id = ?", new String[] {String.valueOf(wordId)});
                        // Removes every selected_words row with this word id, so duplicate inserts
                        // are cleared together.
                        mDb.delete("selected_words", "id_word = " + wordId, null);
                        v.setBackgroundColor(0);
                        Toast.makeText(getApplicationContext(), R.string.deleted_from_favorites, Toast.LENGTH_SHORT).show();
                        oflin = true;
                        onlin = true;
                    }
                }
            });
            linearLayout.addView(slovo_view);
            countID = countID + 1;
        }
    }

    /**
     * Keeps the built dialog in the field error so that the OK button's listener can cancel it.
     * Each call replaces the previous reference.
     */
    private void ShowDialogError(String title, String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Zadanie1Activity.this);
        View error_dialog = getLayoutInflater().inflate(R.layout.error_dialog, null);
        Button ok = error_dialog.findViewById(R.id.button_ok);
        TextView error_title = error_dialog.findViewById(R.id.error_title);
        TextView error_text = error_dialog.findViewById(R.id.error_text);
        error_title.setText(title);
        error_text.setText(text);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            error.cancel();
            }
        });
        builder.setView(error_dialog);
        error = builder.create();
        error.setCancelable(true);
        error.show();
    }

    public void playSound(Context context, String sound) {
        // Taps made within one second of the last playback start are ignored, whichever row they
        // come from.
        if (playTrue) {
            playTrue = false;
            // Frees the previous player before a new one is created, so only one player exists at
            // a time.
            if (mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            try {
                // A missing or unreadable asset throws inside the try. The exception is printed,
                // and no sound plays.
                AssetFileDescriptor descriptor = context.getAssets().openFd(sound);
                mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                descriptor.close();
                // prepare() runs synchronously on the calling thread before start().
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The delayed reset is posted after the try, so the gate reopens one second later even
            // when playback failed.
            final Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playTrue = true;

                }
            }, 1000);
        }
    }
    // записываем выполнение шага в памяти
    public void SetTask(int step) {
        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        // Uses the stored day as a key suffix, defaulting to 0. For example, day 3 with step 1
        // writes 1 under "step23".
        int day = sPref.getInt(SAVE_DAY, 0);
        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt("step2"+day, step);
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        ed.apply();
    }
}
