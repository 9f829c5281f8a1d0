/*
 * Shows the words in the slova table that match the extras it was started with, up to 100 at a
 * time, and lets the user hear each word, mark it as a favourite or open a trainer. onCreate opens
 * two databases and builds a WHERE clause from ur and cat. It loads one page into four parallel
 * lists and hands them to pokazSlov, which appends one row view per word; the more-words button
 * reloads the lists at the next offset and calls pokazSlov again. Favourite toggles write to both
 * databases: the selected flag in slova and a row in selected_words, whose row count caps
 * additions. Leaving closes both helpers and may show an interstitial ad first.
 */
package com.brararo;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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

public class SlovaViewActivity extends AppCompatActivity {

    /**
     * Helper and database for selected_words, the favourites list that the star buttons add to and
     * remove from.
     */
    private DatabaseHelper mDBHelper;
    private SQLiteDatabase mDb;
    /**
     * Helper and database for the slova word table and its selected flag; every word query in this
     * class goes through nDb.
     */
    private DbHelper nDBHelper;
    private SQLiteDatabase nDb;
    private InterstitialAd mInterstitialAd;
    /**
     * Parallel lists for the current page: index a in slovo, perevod, getid and selected describes
     * the same row. Each page load replaces all four.
     */
    ArrayList<String> slovo, perevod;
    ArrayList<Integer> getid, selected;
    /**
     * Kept in fields so each dialog's own button listeners can cancel it; every show call
     * overwrites the previous reference.
     */
    AlertDialog error, trenajer;

    /**
     * cat and ur come from the launching intent; gde is the WHERE clause built from them in
     * onCreate and reused unchanged by the more-words query.
     */
    String cat, gde;
    // bound values for the placeholders in gde
    String[] gdeArgs;
    int ur;

    /**
     * Running count of rows built so far on this screen, added to SOUNDID and STARID so view ids
     * keep growing across pages.
     */
    private int countID;
    /**
     * Offset for the next page: the row count of the first page, then raised by 100 for each full
     * extra page. It is also passed to the trainers as countslov.
     */
    private int countSlova;
    /**
     * Row count of selected_words, read again before each add and before the trainer check.
     */
    private int countSelecteds;

    private final int SOUNDID = 6000;
    private final int STARID = 5000;

    private LinearLayout linearLayout;


    /**
     * At most one player is kept; playSound releases the old one before creating a new one.
     * playTrue blocks new playback for a second after each start.
     */
    MediaPlayer mediaPlayer = null;
    boolean playTrue = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slova_view);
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
                // This instance ends here, as on back: its helpers are closed.
                nDBHelper.close();
                mDBHelper.close();

                // Reusing the launching intent keeps its target, so this same activity starts
                // again, now with the favourites filter. The extras are overwritten after finish
                // but before startActivity reads them.
                Intent intent = getIntent();
                overridePendingTransition(0,0);
                finish();
                intent.putExtra("ur", 3);
                intent.putExtra("cat", "3_selected");
                intent.putExtra("titleS", getString(R.string.favorites));
                startActivity(intent);
            }
        });


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The ad is requested up front so it may be ready when back is pressed; closing it or
        // leaving the app through it finishes the activity.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_mob_slovari_dostijenia));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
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

        mDBHelper = new DatabaseHelper(this);

        // Opening failures are rethrown unchanged, so onCreate fails if either database cannot be
        // opened.
        try {
            mDb = mDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        nDBHelper = new DbHelper(this);
        try {
            nDb = nDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        Intent intent = getIntent();
        cat = intent.getStringExtra("cat");
        ur = intent.getIntExtra("ur", 0);
        setTitle(intent.getStringExtra("titleS"));

        // ur 0 and 1 match a category exactly; ur 2 matches words that start with cat, e.g. cat
        // "ab" binds "ab%".
        if (ur == 0 || ur == 1) {
            gde = "cat = ?";
            gdeArgs = new String[]{cat};
        }
        if (ur == 2) {
            gde = "slovo LIKE ?";
            gdeArgs = new String[]{cat + "%"};
        }

        // The two ur 3 lists use fixed clauses with no placeholders, so gdeArgs stays null for
        // them.
        if ((ur == 3) && (cat.equals("3_selected")))
            gde = "selected = 1";

        if ((ur == 3) && (cat.equals("3_learned")))
            gde = "learnd = 1";



        // Columns are read by position from SELECT *, so this relies on the slova column order: 0
        // id, 1 word, 2 translation, 4 selected flag.
        Cursor c = nDb.rawQuery("SELECT * FROM slova WHERE " + gde + " LIMIT 100", gdeArgs);
        c.moveToFirst();
        slovo = new ArrayList<String>();
        perevod = new ArrayList<String>();
        getid = new ArrayList<Integer>();
        selected = new ArrayList<Integer>();
        while (c.isAfterLast() == false) {
            int wordId = c.getInt(0);
            String word = c.getString(1);
            String translation = c.getString(2);
            int isSelected = c.getInt(4);
            getid.add(wordId);
            slovo.add(word);
            perevod.add(translation);
            selected.add(isSelected);
            c.moveToNext();
        }

        // This first page holds at most 100 rows; fewer than 100 means there is no further page,
        // so the button is hidden.
        countSlova = c.getCount();
        c.close();

        pokazSlov();

        final Button moreWords  = findViewById(R.id.buttonMore);
        if (countSlova < 100)
            moreWords.setVisibility(View.GONE);

        moreWords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offset paging: with countSlova 100 this asks for rows 100 to 199. If 100 come
                // back, countSlova becomes 200 for the next click; if 37 come back, the button is
                // hidden and countSlova is left unchanged.
                String limit = " LIMIT " + countSlova + " , " + 100;
                Cursor c = nDb.rawQuery("SELECT * FROM slova WHERE " + gde + limit, gdeArgs);
                c.moveToFirst();
                // The lists are replaced, not extended, so pokazSlov builds rows only for this
                // page and appends them below the rows already shown.
                slovo = new ArrayList<String>();
                perevod = new ArrayList<String>();
                getid = new ArrayList<Integer>();
                selected = new ArrayList<Integer>();
                while (c.isAfterLast() == false) {
                    int wordId = c.getInt(0);
                    String word = c.getString(1);
                    String translation = c.getString(2);
                    int isSelected = c.getInt(4);
                    getid.add(wordId);
                    slovo.add(word);
                    perevod.add(translation);
                    selected.add(isSelected);
                    c.moveToNext();
                }

                int counts = c.getCount();
                c.close();
                if (counts < 100)
                    moreWords.setVisibility(View.GONE);

                if (counts >= 100)
                    countSlova += 100;

                pokazSlov();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Both helpers are closed first. When the ad is loaded, the listener's finish runs once
        // the ad closes; otherwise finish runs here.
        nDBHelper.close();
        mDBHelper.close();
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        else {
            finish();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_slova_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.go_trin) {

            Cursor co = mDb.rawQuery("select _id from selected_words", null);
            countSelecteds = co.getCount();
            co.close();
            int pravilno = proverka();


            // Because of the trailing || (pravilno == 1), only proverka decides: the trainer
            // dialog opens when countSlova is above 11, otherwise the error dialog shows.
            if ((countSelecteds > 12) && (pravilno == 1) || (pravilno == 1))
                ShowDialogGoTrenajer();
             else {
                ShowDialogError(getString(R.string.malo_slov), getString(R.string.min_must_be_12));
            }
            return true;
        }


        return super.onOptionsItemSelected(item);
    }





    /**
     * Returns 1 when countSlova is above 11, so 12 passes and 11 gives 0. After paging, countSlova
     * moves in steps of 100, e.g. 200 after two full pages.
     */
    private int proverka() {
        if (countSlova > 11)
            return 1;
        else
            return 0;
    }



    /**
     * Builds one row for each entry in the current lists and appends it to mainLinerLayout without
     * clearing it, so later pages stack under earlier ones. Tapping a row and tapping its sound
     * button both play the word's clip and flash the row, and the star button toggles the
     * favourite.
     */
    private void pokazSlov() {

        linearLayout = findViewById(R.id.mainLinerLayout);
        String soundName;

        for (int a=0; a<=getid.size()-1; a++) {
            LayoutInflater layoutInflater = getLayoutInflater();
            final View slowaView = layoutInflater.inflate(R.layout.slovo_view, null);

            ImageButton buttonSound = slowaView.findViewById(R.id.imageButtonSound);
            ImageButton buttonStar = slowaView.findViewById(R.id.imageButtonStar);

            TextView txtSlovo = slowaView.findViewById(R.id.slovoText);
            TextView txtPerevod = slowaView.findViewById(R.id.textPerevod);

            txtSlovo.setText(slovo.get(a) + " \u2014 ");
            txtPerevod.setText(perevod.get(a));

            buttonSound.setId(SOUNDID + countID);
            // Clips are looked up in the assets by the word text itself, e.g. the word house gives
            // sounds/house.mp3.
            soundName = "sounds/" + slovo.get(a) + ".mp3";

            final String finalSoundName = soundName;
            final int good = ContextCompat.getColor(this, R.color.wite_yelow);
            slowaView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playSound(SlovaViewActivity.this, finalSoundName);

                    // One-shot highlight: the row shows wite_yelow for 1000 ms, then white for 400
                    // ms, and stays on the last frame.
                    AnimationDrawable ad = new AnimationDrawable();
                    ad.addFrame(new ColorDrawable(good), 1000);
                    ad.addFrame(new ColorDrawable(Color.WHITE), 400);
                    ad.setOneShot(true);

                    slowaView.setBackgroundDrawable(ad);
                    ad.start();
                }
            });

            buttonSound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playSound(SlovaViewActivity.this, finalSoundName);

                    AnimationDrawable ad = new AnimationDrawable();
                    ad.addFrame(new ColorDrawable(good), 1000);
                    ad.addFrame(new ColorDrawable(Color.WHITE), 400);
                    ad.setOneShot(true);

                    slowaView.setBackgroundDrawable(ad);
                    ad.start();
                }
            });

            buttonStar.setId(STARID + countID);

            // Copied to finals because the listeners run after the loop. itSelect is the flag as
            // loaded and never changes, so the listener's own flags track later toggles.
            final int wordId = getid.get(a);
            final int itSelect = selected.get(a);

            if (itSelect == 1)
                buttonStar.setBackgroundResource(R.drawable.baseline_grade_24);

            buttonStar.setOnClickListener(new View.OnClickListener() {
                // Trace: for a word loaded unselected (itSelect 0), the first click adds it and
                // clears both flags, the second removes it and sets both flags, and the third adds
                // it again. For a word loaded selected, onlin starts false, so the first click
                // removes it; both flags then become true and the next click adds it.
                boolean oflin = true;
                boolean onlin = false;


                @Override
                public void onClick(View view) {
                    // Counted on every click so the 300 cap sees rows added from other rows or
                    // from earlier pages.
                    Cursor co = mDb.rawQuery("select _id from selected_words", null);
                    countSelecteds = co.getCount();
                    co.close();

                    if ((itSelect == 0 && oflin) || (itSelect == 1 && onlin)) {
                        // Adding is allowed while selected_words holds fewer than 300 rows.
                        if (countSelecteds < 300) {
                            ContentValues cv = new ContentValues();
                            cv.put("selected", 1);
                            // Adding writes to two databases: the selected flag in slova and a
                            // selected_words row that points at the word id.
                            nDb.update("slova", cv, "_id = ?", new String[]{String.valueOf(wordId)});

                            ContentValues cn = new ContentValues();
                            cn.put("id_word", wordId);
                            mDb.insert("selected_words", null, cn);
                            view.setBackgroundResource(R.drawable.baseline_grade_24);
                            Toast.makeText(getApplicationContext(), R.string.added_to_favorites, Toast.LENGTH_SHORT).show();
                            oflin = false;
                            onlin = false;
                        }
                        else {
                            // When the list is full the flags stay as they were, so the next click
                            // tries to add again.
                            ShowDialogError(getString(R.string.its_more_words), getString(R.string.max_can_be_300_words));
                        }
                    }
                    else {
                        // Removing clears the flag and deletes every selected_words row with this
                        // id_word.
                        ContentValues cv = new ContentValues();
                        cv.put("selected", 0);
                        nDb.update("slova", cv, "_id = ?", new String[]{String.valueOf(wordId)});
                        mDb.delete("selected_words", "id_word = " + wordId, null);

                        view.setBackgroundColor(Color.TRANSPARENT);
                        Toast.makeText(getApplicationContext(), R.string.deleted_from_favorites, Toast.LENGTH_SHORT).show();
                        oflin = true;
                        onlin = true;
                    }

                }
            });

            linearLayout.addView(slowaView);
            countID++;

        }

    }


    /**
     * Plays an asset clip at most once a second: a call within 1000 ms of the last accepted call
     * is ignored. An error while opening or preparing the asset is printed and no sound plays, but
     * the one-second block still applies.
     */
    public void playSound(Context context, String soundName) {
        if (playTrue) {
            playTrue = false;
            // Releasing the previous player first also stops any clip that is still playing.
            if (mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            try {
                AssetFileDescriptor descriptor = context.getAssets().openFd(soundName);
                mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                        descriptor.getLength());
                // The descriptor can be closed here because setDataSource has already taken its
                // file descriptor, offset and length.
                descriptor.close();

                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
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





    /**
     * Shows a custom dialog with the given title and message; its OK button cancels the dialog
     * through the error field.
     */
    private void ShowDialogError(String title, String text) {
        AlertDialog.Builder mb = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.error_dialog, null);

        final Button button_ok = view.findViewById(R.id.button_ok);

        final TextView error_title = view.findViewById(R.id.error_title);
        final TextView error_text = view.findViewById(R.id.error_text);

        error_title.setText(title);
        error_text.setText(text);

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                error.cancel();
            }
        });
        mb.setView(view);
        error = mb.create();
        error.setCancelable(true);
        error.show();
    }


    /**
     * Offers six trainers. Each button starts its activity with ur, cat and countSlova as
     * countslov, then cancels this dialog, and this activity stays open underneath.
     */
    private void ShowDialogGoTrenajer() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);

        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.go_to_trnajery, null);

        final Button goEnigma = view.findViewById(R.id.goEnigma);
        final Button goFindsame = view.findViewById(R.id.goFindsame);
        final Button goBuilder = view.findViewById(R.id.goBuilder);
        final Button goTimer = view.findViewById(R.id.goTimer);
        final Button goRepiter = view.findViewById(R.id.goRepiter);
        final Button goWriter = view.findViewById(R.id.goWriter);

        goEnigma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SlovaViewActivity.this, EnigmaActivity.class);
                intent.putExtra("ur", ur);
                intent.putExtra("cat", cat);
                intent.putExtra("countslov", countSlova);
                startActivity(intent);
                trenajer.cancel();

            }
        });

        goFindsame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SlovaViewActivity.this, FindsameActivity.class);
                intent.putExtra("ur", ur);
                intent.putExtra("cat", cat);
                intent.putExtra("countslov", countSlova);
                startActivity(intent);
                trenajer.cancel();
            }
        });

        goBuilder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SlovaViewActivity.this, ConstructorActivity.class);
                intent.putExtra("ur", ur);
                intent.putExtra("cat", cat);
                intent.putExtra("countslov", countSlova);
                startActivity(intent);
                trenajer.cancel();
            }
        });

        goTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SlovaViewActivity.this, TimerActivity.class);
                intent.putExtra("ur", ur);
                intent.putExtra("cat", cat);
                intent.putExtra("countslov", countSlova);
                startActivity(intent);
                trenajer.cancel();
            }
        });

        goRepiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SlovaViewActivity.this, RepeaterActivity.class);
                intent.putExtra("ur", ur);
                intent.putExtra("cat", cat);
                intent.putExtra("countslov", countSlova);
                startActivity(intent);
                trenajer.cancel();
            }
        });

        goWriter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SlovaViewActivity.this, WriterActivity.class);
                    intent.putExtra("ur", ur);
                    intent.putExtra("cat", cat);
                    intent.putExtra("countslov", countSlova);
                    startActivity(intent);
                    trenajer.cancel();
            }
        });




        mBuilder.setView(view);
        trenajer = mBuilder.create();
        trenajer.setCancelable(true);
        trenajer.show();
    }
}
