/*
 * Runs a timed vocabulary quiz over ten consecutive words, loaded from the "slova" table from the
 * row offset given by the "start_id" intent extra. nextVopros alternates between asking a word's
 * translation and asking the word for a translation, and fills four shuffled answer buttons.
 * onClick credits a word in proverka when the pressed button's text matches it. After 20
 * questions, or when the 180-second timeOr chain runs out, per-word results become a score dialog.
 * A perfect score marks the ten words learned and updates the progress, zadania and preference
 * counters. Leaving goes through an interstitial ad when one is loaded.
 */
package com.brararo;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ZadaniaTestActivity extends AppCompatActivity implements View.OnClickListener{

    Button btn1,btn2,btn3,btn4;
    AlertDialog dialog;

    private DatabaseHelper mDBHelper;
    private SQLiteDatabase mDb;

     private DbHelper nDBHelper;
     private SQLiteDatabase nDb;

    private  InterstitialAd mInterstitialAd;

    /**
     * Per-word count of correct answers, indexed 0..9 like the word arrays; each word is asked
     * twice, so each entry ends at 0, 1 or 2.
     */
    ArrayList<Integer> proverka;
    /**
     * num counts nextVopros calls (questions shown plus the final call that ends the test); sec is
     * the countdown in seconds, starting at 3 minutes.
     */
    int good = 0, rand,num = 0,sec = 180;
    /**
     * eng and rus count the forward and reverse questions asked so far; tot holds the array index
     * of the word whose answer is on the buttons now; da, nu and net are result tallies filled at
     * the end.
     */
    int rus = 0, eng  = 0, tot = 0,da = 0,nu = 0,net = 0;
    int startId;
    /**
     * Parallel arrays from the same query row: database id, word and translation share an index.
     */
    Integer[] wordId;
    String[] slovo,perevod;
    /**
     * Read by each timer tick through the field, not the parameter, so setting it false ends the
     * countdown chain.
     */
    boolean stop = true;


    final Random random = new Random();

    SharedPreferences sPref;
    final String SAVE_DAY = "day";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zadania_test);
        // Setting ToolBar as ActionBar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a loaded ad, closing it goes through onAdClosed below; otherwise the screen
                // simply closes.
                if(mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                }else {
                    finish();
                }
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mInterstitialAd = new InterstitialAd(this);
        String adMobTest = getString(R.string.ad_mob_test);
        AdRequest interAdRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.setAdUnitId(adMobTest);
        mInterstitialAd.loadAd(interAdRequest);

        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLeftApplication() {
                finish();
            }
            @Override
            public void onAdClosed() {
                // After an ad this activity is replaced by ZadaniaActivity rather than returning
                // to whatever screen started it.
                Intent activityStart = new Intent(ZadaniaTestActivity.this, ZadaniaActivity.class);
                finish();
                startActivity(activityStart);
            }
        });

        mDBHelper = new DatabaseHelper(this);
        try {
            mDb = mDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        // Pre-filled with ten zeros so onClick and the tallies can use get/set by index from the
        // start.
        proverka = new ArrayList<>();
        for (int i = 0; i < 10;i++){
            proverka.add(i, 0);
        }

        btn1 = findViewById(R.id.button1);
        btn2 = findViewById(R.id.button2);
        btn3 = findViewById(R.id.button3);
        btn4 = findViewById(R.id.button4);

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);


        nDBHelper = new DbHelper(this);
        try {
            nDb = nDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        startId = getIntent().getIntExtra("start_id",0);
        // Reads up to 11 rows starting at row offset startId; indices 0..9 are the quiz words, and
        // index 10 is the slot the call after the twentieth answer reads, which keeps it inside
        // the arrays.
        Cursor cursor = nDb.rawQuery("SELECT * FROM slova LIMIT "+startId+", 11",null);
        cursor.moveToFirst();
        slovo = new String[11];
        perevod = new String[11];
        wordId = new Integer[11];
        int i = 0;

        // If the table has fewer than 11 rows past startId, the remaining array slots stay null.
        while (!cursor.isAfterLast()){
            wordId[i] = cursor.getInt(0);
            slovo[i] = cursor.getString(1);
            perevod[i] = cursor.getString(2);
            i++;
            cursor.moveToNext();
        }
        cursor.close();

        // Shows the first question before the timer starts; the first timeEr call draws 2:59 at
        // once and schedules the next tick.
        nextVopros();
        timeEr(stop);
    }
    @Override
    public void onBackPressed() {
        if(mInterstitialAd.isLoaded()){
            mInterstitialAd.show();
        }else {
            finish();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A test left before its end: the next tick ends the timer chain instead of showing the
        // result on a closed screen.
        stop = false;
        mDBHelper.close();
        nDBHelper.close();
    }

    @Override
    public void onClick(View v) {
        String testBtn = ((Button)v).getText().toString();
        int proveryaemo = 0;
        // The check is inverted from nextVopros because that method already advanced a counter:
        // eng == rus here means the last question was a reverse one (translation shown, words on
        // the buttons), so the pressed text is looked up in slovo.
        if (eng == rus){
            proveryaemo = Arrays.asList(slovo).indexOf(testBtn);
            // indexOf returns the first matching index, or -1 if none matches, and -1 never equals
            // tot; only a match on the asked word's index adds a point.
            if(proveryaemo == tot){
                int tabMass = proverka.get(proveryaemo);
                proverka.set(proveryaemo,tabMass+1);
            }
        }else{
            proveryaemo = Arrays.asList(perevod).indexOf(testBtn);
            if(proveryaemo == tot){
                int tabMass = proverka.get(proveryaemo);
                proverka.set(proveryaemo,tabMass+1);
            }
        }
        nextVopros();
    }

    @SuppressLint("SetTextI18n")
    public void nextVopros(){
        num++;
        TextView voprosView = findViewById(R.id.voprosView);
        final TextView ostatkiView = findViewById(R.id.ostatkiView);
        // Shows questions left; num is incremented first, so the first question shows 19.
        ostatkiView.setText(Integer.toString(20 - num));
        // Equal counters mean a forward question is due, so the order runs word 0 forward, word 9
        // reverse, word 1 forward, word 8 reverse and so on, asking each of the ten words once
        // each way.
        if (eng == rus) {

            // Each range puts the three distractors rand..rand+2 outside the asked index: for eng
            // 0..2, rand is 3..6, so options come from 3..8; for eng 7..9, rand is 0..3, so
            // options come from 0..5.
            if(eng <= 2) rand = random.nextInt(4)+3;
            else if(eng <= 4) rand = random.nextInt(2)+5;
            else if(eng <= 6) rand = random.nextInt(2);
            else if(eng <= 9) rand = random.nextInt(4);

            // Remembered so onClick can tell whether the pressed answer belongs to the asked word.
            tot = eng;
            voprosView.setText(slovo[eng]);
            SuffleFunc(new String[]{perevod[eng], perevod[rand], perevod[rand + 1], perevod[rand + 2]});
            eng++;
        }
        else{

            // Mirror of the forward ranges for the reverse index 9 - rus: for rus 0..2 (indices
            // 9..7), rand is 0..3, so distractors come from 0..5.
            if(rus<=2) rand = random.nextInt(4);
            else if(rus<=4) rand = random.nextInt(2);
            else if(rus<=6) rand = random.nextInt(2)+5;
            else if(rus<=9) rand = random.nextInt(4)+3;

            // Reverse questions walk the words from the last one back, so they never repeat the
            // word of the forward question just asked.
            tot = 9 - rus;
            voprosView.setText(perevod[9 - rus]);
            SuffleFunc(new String[]{slovo[9 - rus], slovo[rand], slovo[rand+1], slovo[rand+2]});
            rus++;
        }

        // Reached on the call after the twentieth answer; clearing stop ends the timer chain so it
        // cannot show a second dialog.
        if(num == 21){
            stop = false;

            for (int i = 0; i <= 9; i++){
                if(proverka.get(i) >= 2){
                    da++;
                }else if(proverka.get(i) == 1){
                    nu++;
                }else {
                    net++;
                }
            }

            // good is the number of correct answers out of 20, and the percentage is good * 5; for
            // example, 8 words right twice and 1 right once gives good = 17 and 85%.
            good = da*2 + nu;
            int total = good * 100 / 20;

            ShowDialog(Integer.toString(total),da+"",nu+"",net+"");
        }
    }

    @SuppressLint("SetTextI18n")
    public void SuffleFunc(String[] vid) {
        // Arrays.asList wraps vid in a fixed-size list that shuffle can still reorder; the first
        // entry is always the correct answer before shuffling.
        List<String> vids = Arrays.asList(vid);
        Collections.shuffle(vids);
        String[] shuffled = vids.toArray(new String[vids.size()]);
        btn1.setText(shuffled[0]);
        btn2.setText(shuffled[1]);
        btn3.setText(shuffled[2]);
        btn4.setText(shuffled[3]);
    }

    @SuppressLint("SetTextI18n")
    private void timeEr(boolean stop){

        // The parameter is the field value captured when the tick was posted; false only redraws
        // the current time and schedules nothing more.
        if (stop){
            if(sec>0) {

                sec--;
                TextView timeView = findViewById(R.id.textViewTime);
                // Formats minutes and zero-padded seconds; for example, sec = 125 shows 2:05.
                if(sec%60<10) timeView.setText(sec / 60 + ":0" + sec % 60);
                else timeView.setText(sec / 60 + ":" + sec % 60);

                // Created on the main thread, so each tick runs there and can touch the views.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Passes the current field, so a stop set during the last second is seen
                        // by this tick.
                        timeEr(ZadaniaTestActivity.this.stop);
                    }
                }, 1000);
            }else{

                // Time ran out: words not yet answered count as net, and no further tick is
                // posted.
                for (int i = 0; i <= 9; i++){
                    if(proverka.get(i) >= 2){
                        da++;
                    }else if(proverka.get(i) == 1){
                        nu++;
                    }else {
                        net++;
                    }
                }

                good = da*2 + nu;
                int total = good * 100 / 20;

                ShowDialog(Integer.toString(total),da+"",nu+"",net+"");
            }
        }else {
            TextView timeView = findViewById(R.id.textViewTime);
            if (sec % 60 < 10) timeView.setText(sec / 60 + ":0" + sec % 60);
            else timeView.setText(sec / 60 + ":" + sec % 60);
        }

    }

    /**
     * The second string holds the count of words answered right once and goes to nu_count, despite
     * its parameter name.
     */
    public void  ShowDialog(final String text, String dane, String net, String no){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.finish_test, null);

        TextView title = dialogView.findViewById(R.id.title_finish);
        TextView persent_title = dialogView.findViewById(R.id.title_persent);
        TextView persent = dialogView.findViewById(R.id.persentVeiw);
        TextView da_count = dialogView.findViewById(R.id.da_count);
        TextView nu_count = dialogView.findViewById(R.id.nu_count);
        TextView net_count = dialogView.findViewById(R.id.net_count);

        int green = ContextCompat.getColor(this, R.color.msgsGreen);
        int orang = ContextCompat.getColor(this, R.color.msgsOreng);
        int red   = ContextCompat.getColor(this, R.color.msgsRed);

        persent.setText(text+"%");
        da_count.setText(dane);
        nu_count.setText(net);
        net_count.setText(no);

        // Only all 20 answers correct passes and keeps the layout's own title; 15..19 is an orange
        // fail and below 15 is red.
        if(good>=20){
            persent.setTextColor(green);
            persent_title.setTextColor(green);
            title.setBackgroundColor(green);

            // Passing is what records progress: the day's step flags are reset, then the ten words
            // are marked learned and counters are updated in turn.
            SetTask(0);
            SetLearneds();
        }
        else if (good>=15 && good<20) {
            persent.setTextColor(orang);
            persent_title.setTextColor(orang);
            title.setBackgroundColor(orang);
            title.setText("Test failed!");
        }
        else{
            persent.setTextColor(red);
            persent_title.setTextColor(red);
            title.setBackgroundColor(red);
            title.setText("Test failed!");
        }

        Button button_trenajer = dialogView.findViewById(R.id.button_trenajer);
        Button button_agane = dialogView.findViewById(R.id.button_agane);


        button_trenajer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When an ad is shown, moving on to ZadaniaActivity happens in onAdClosed.
                if(mInterstitialAd.isLoaded()){
                    mInterstitialAd.show();
                }else {
                    Intent intent = new Intent(ZadaniaTestActivity.this, ZadaniaActivity.class);
                    finish();
                    startActivity(intent);
                }
                dialog.cancel();
            }
        });

        button_agane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts with the same intent, so the same start_id and therefore the same ten
                // words are tested again, without a transition animation.
                Intent intent = getIntent();
                overridePendingTransition(0, 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();
                overridePendingTransition(0, 0);
                startActivity(intent);
                dialog.cancel();
            }
        });

        builder.setView(dialogView);
        dialog = builder.create();
        // Not cancelable, so the user must pick one of the two buttons to leave the result.
        dialog.setCancelable(false);
        dialog.show();
    }

    private  void SetLearneds(){
        ContentValues cv;


        // Only indices 0..9 are written, matching the quiz words; each id is added to
        // learned_words in one database and flagged learnd = 1 in slova in the other.
        for (int j = 0; j < 10; j++) {

            cv = new ContentValues();
            cv.put("id_word", wordId[j]);
            mDb.insert("learned_words", null, cv);

            cv = new ContentValues();
            cv.put("learnd", 1);
            nDb.update("slova", cv, "_id = ?", new String[]{String.valueOf(wordId[j])});
        }
            SetToProgress();
    }

    private void SetToProgress() {
        int i,j;

        // Only row _id 1 is read; with no such row both sums stay 0 and the update below matches
        // nothing.
        Cursor cursor = mDb.rawQuery("SELECT * FROM progress WHERE _id = 1",null);
        cursor.moveToFirst();
        i = j = 0;
        while (!cursor.isAfterLast()){

            // The read uses column positions 6 and 7 while the update writes by name, so both
            // depend on the progress table's column order.
            i+=cursor.getInt(6);
            j+=cursor.getInt(7);
            cursor.moveToNext();
        }
        cursor.close();

        ContentValues cv = new ContentValues();
        // One more completed task and ten more learned words.
        cv.put("zadania_count", i+1);
        cv.put("learned" ,j+10);
        mDb.update("progress", cv, "_id = ?", new String[] {String.valueOf(1)});

        SetMaxId();
    }

    private void SetMaxId() {
        int i = 0,day;

        // Column 7 of zadania row 1 is taken as the current value that this test advances by ten.
        Cursor cursor = mDb.rawQuery("SELECT * FROM zadania WHERE _id = 1",null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            i+=cursor.getInt(7);
            cursor.moveToNext();
        }
        cursor.close();

        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        day = sPref.getInt(SAVE_DAY, 0);

        ContentValues cv;
        cv= new ContentValues();
        // SAVE_DAY picks the weekday column to write; 1..6 map to monday..saturday, and any other
        // value, including the default 0, writes nothing.
        switch (day){
            case 1:
                // Advances both the day column and max_id by ten, for example 500 to 510; past
                // 1100, both restart at 10.
                if (i<=1100) {
                    cv.put("monday", i + 10);
                    cv.put("max_id", i + 10);
                    mDb.update("zadania", cv, "_id = ?", new String[]{String.valueOf(1)});
                }else {
                    cv.put("monday", 10);
                    cv.put("max_id", 10);
                    mDb.update("zadania", cv, "_id = ?", new String[]{String.valueOf(1)});
                }
                break;
            case 2:
                if (i<=1100){
                    cv.put("tuesday", i+10);
                    cv.put("max_id", i+10);
                    mDb.update("zadania", cv, "_id = ?", new String[]{String.valueOf(1)});
                }else {
                    cv.put("tuesday", 10);
                    cv.put("max_id", 10);
                    mDb.update("zadania", cv, "_id = ?", new String[]{String.valueOf(1)});
                }
                break;
            case 3:
                if (i<=1100) {
                    cv.put("wednesday", i + 10);
                    cv.put("max_id", i + 10);
                    mDb.update("zadania", cv, "_id = ?", new String[]{String.valueOf(1)});
                }else {
                    cv.put("wednesday", 10);
                    cv.put("max_id", 10);
                    mDb.update("zadania", cv, "_id = ?", new String[]{String.valueOf(1)});
                }
                break;
            case 4:
                if (i<=1100) {
                    cv.put("thursday", i + 10);
                    cv.put("max_id", i + 10);
                    mDb.update("zadania", cv, "_id = ?", new String[]{String.valueOf(1)});
                }else {
                    cv.put("thursday", 10);
                    cv.put("max_id", 10);
                    mDb.update("zadania", cv, "_id = ?", new String[]{String.valueOf(1)});
                }
                break;
            case 5:
                if (i<=1100) {
                    cv.put("friday", i + 10);
                    cv.put("max_id", i + 10);
                    mDb.update("zadania", cv, "_id = ?", new String[]{String.valueOf(1)});
                }else {
                    cv.put("friday", 10);
                    cv.put("max_id", 10);
                    mDb.update("zadania", cv, "_id = ?", new String[]{String.valueOf(1)});
                }
                break;
            case 6:
                if (i<=1100) {
                    cv.put("saturday", i + 10);
                    cv.put("max_id", i + 10);
                    mDb.update("zadania", cv, "_id = ?", new String[]{String.valueOf(1)});
                }else {
                    cv.put("saturday", 10);
                    cv.put("max_id", 10);
                    mDb.update("zadania", cv, "_id = ?", new String[]{String.valueOf(1)});
                }
                break;
        }
    }

    public void SetTask(int zn){
        int task = 2;
        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        int day = sPref.getInt(SAVE_DAY, 0);
        // Writes keys for tasks 2..5 of the stored day; for example, day 3 gives step23, step33,
        // step43 and step53, each set to zn.
        while(task<6) {

            sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
            SharedPreferences.Editor ed = sPref.edit();
            ed.putInt("step"+task+day, zn);
            ed.apply();
            task++;
        }
    }
}
