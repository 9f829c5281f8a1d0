/*
 * Runs a five-word vocabulary round in one of four modes, picked by an int saved in
 * SharedPreferences. The modes are: choose the translation from three buttons, choose it from two
 * buttons, judge whether a shown pair is right, or simply see and hear each word for a timed
 * spell. onCreate reads five rows of the slova table through a random LIMIT window set by the
 * launching intent. Modes 0–2 then show them in a study list whose start tap wires the answer
 * handlers, while mode 3 goes straight to the first word. Each word passes through nextWord, which
 * fills the views and starts a ten-second timer; a tap or the timeout calls goodAnimate or
 * badAnimate, which record the result in answerIs, advance sum and, after a slide, call nextWord
 * again. After the fifth word, endGame scores and saves the round, or mode 3 opens
 * showDictionaries, whose rows relaunch this activity on another dictionary.
 */
package com.brararo;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Random;

/**
 * All round state lives in fields of one instance, so each restart finishes the activity and
 * starts it again with the same intent rather than resetting sum, lem or answerIs in place.
 */
public class GameActivity extends AppCompatActivity{
       /**
        * Text answer buttons. Mode 0 finds all three, mode 1 only the first two, and modes 2 and 3
        * none, so every use of them sits behind a gameIs check.
        */
       Button gameBtn1,gameBtn2,gameBtn3;
       /**
        * Image buttons. In mode 2 they are the two verdicts on a shown pair; in mode 3 only
        * gameImgBtn1 gets a listener, and it plays the word.
        */
       ImageButton gameImgBtn1,gameImgBtn2;
       /**
        * Comes from the "titleS" extra and is replaced by the "mixed" string when ur is 4;
        * startGame shows it above the word list.
        */
       String titleDictionary;
       TextView info;
       /**
        * Frame animation that playSound installs as mainSoundLayout's background; it is stopped
        * 1300 ms after it starts.
        */
       AnimationDrawable animBgSoundColor;
       ProgressBar timeProgress;
       /**
        * Per-word ten-second timer. It stays null until the first nextWord call, which is what the
        * start button's guard tests, and each later nextWord replaces it.
        */
       ValueAnimator animator;
       private InterstitialAd mInterstitialAd;
       /**
        * Parallel arrays over the round's five rows: slovo takes column 1 and perevod column 2 of
        * slova, so index i is the i-th row the query returned; proverka is filled from the same
        * column as perevod.
        */
       String[] slovo;
       String[] perevod;
       String[] proverka;
       /**
        * Card that shows the current word. Its background marks the state (green after a right
        * answer, red after a wrong one, white when a new word slides in, animated while a sound
        * plays), and it slides out and back in between words.
        */
       LinearLayout mainSoundLayout;
       /**
        * Opened in onCreate and closed once the five rows are read; showDictionaries and each
        * dialog row open it again before querying.
        */
       private DbHelper nDBHelper;
       private SQLiteDatabase nDb;
       /**
        * Row count of the chosen category, worked out on a dialog tap and passed as "countslov" so
        * the next onCreate can size its random window.
        */
       private int countSlov;
       /**
        * Text appended to the SELECT after the table name: an optional WHERE clause followed by a
        * LIMIT.
        */
       String gde;
       SharedPreferences sPref;
       /**
        * Result per word index, 1 for right and 0 for wrong; endGame reads indices 0 to 4.
        */
       int[] answerIs;
       /**
        * slovarTitle, uroven and slovarCat are filled together in showDictionaries, so one index
        * names the same dictionary in all three and matches the dialog row built from it.
        */
       ArrayList<String> slovarTitle;
       ArrayList<Integer> uroven;
       ArrayList<String> slovarCat;
       /**
        * Gate for playSound: false for one second after a play starts, during which further taps
        * are ignored.
        */
       boolean playTrue=true;
        /**
         * Game mode 0 to 3, read once in onCreate from the "gme" preference; every mode-specific
         * branch below tests it.
         */
        int gameIs = 0;
        final Random random = new Random();
        /**
         * Index of the word now shown, 0 to 4. goodAnimate and badAnimate each add one, and
         * reaching 5 ends the round.
         */
        int sum = 0;
        /**
         * Sound file of the word on screen. It changes only when the next word is shown.
         */
        String soundName;
        /** The dictionary list shown after a round; a row closes it before the restart. */
        AlertDialog dictionariesDialog;
        /**
         * Round score, starting at 0 in every new instance; endGame adds 5 for each right answer
         * and subtracts 2 for each wrong one.
         */
        int lem = 0;
        /**
         * In mode 1, true means gameBtn1 holds the right translation; in mode 2, true means the
         * translation shown is the right one.
         */
        boolean checIt = false;
        /**
         * In mode 0, the button (1, 2 or 3) that nextWord gave the right translation.
         */
        int checkIt2 = 0;
        /**
         * Preference keys in the "MyPref" file: the mode is read under SAVE_GAME, and SetOchko
         * writes the score under SAVE_LEM.
         */
        final String SAVE_GAME = "gme";
        final String SAVE_LEM = "lem";
        /**
         * Chooses what closing the interstitial does: true ends the activity, as after a back
         * press; false relaunches it, as after the restart tap in endGame.
         */
        boolean recType=true;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The up arrow is handled in onOptionsItemSelected, which sends it through onBackPressed
        // so it gets the same ad handling.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
         // Each of the four values below picks its own layout, title, bar colours and set of
         // buttons.
         gameIs = sPref.getInt(SAVE_GAME, 0);

         // Mode 0 uses three text buttons for a three-way choice.
         if (gameIs==0){
             setContentView(R.layout.activity_game);
             setTitle("5x3");

             setBgColors(ContextCompat.getColor(this, R.color.star_game_1),"#731C82");

             gameBtn1= findViewById(R.id.gameBtn_1);
             gameBtn2= findViewById(R.id.gameBtn_2);
             gameBtn3= findViewById(R.id.gameBtn_3);
         }

         if (gameIs==1){
             setContentView(R.layout.activity_game_2);
             setTitle("5x2");
             setBgColors(ContextCompat.getColor(this, R.color.star_game_2),"#0888C4");

             gameBtn1= findViewById(R.id.gameBtn_1);
             gameBtn2= findViewById(R.id.gameBtn_2);

         }

         // Modes 2 and 3 use the two image buttons instead of text buttons.
         if (gameIs==2){
             setContentView(R.layout.activity_game_3);
             setTitle("5x1");
             setBgColors(ContextCompat.getColor(this, R.color.star_game_3),"#E11E4C");

             gameImgBtn1= findViewById(R.id.gameImgBtn_1);
             gameImgBtn2= findViewById(R.id.gameImgBtn_2);
         }

         if (gameIs==3){
             setContentView(R.layout.activity_game_4);
             setTitle("5x0");
             setBgColors(ContextCompat.getColor(this, R.color.star_game_4),"#22B473");

             gameImgBtn1= findViewById(R.id.gameImgBtn_1);
             gameImgBtn2= findViewById(R.id.gameImgBtn_2);
         }



        nDBHelper = new DbHelper(this);
        // The SQLException is rethrown unchanged, so a failed open ends onCreate with that
        // exception.
        try {
            nDb = nDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }


        Intent intent = this.getIntent();
        // Without extras, ur defaults to 4 and the round draws a mixed window from the whole
        // table; countslov defaults to 5, which is exactly one window.
        String cat = intent.getStringExtra("cat");
        titleDictionary = intent.getStringExtra("titleS");
        int ur = intent.getIntExtra("ur", 4);
        int countSlova = intent.getIntExtra("countslov", 5);
        String[] gdeArgs = null;

        // Levels 0 and 1 filter by category, binding cat to the ? through gdeArgs.
        if (ur==0||ur==1){
            gdeArgs = new String[]{String.valueOf(cat)};
            // The five-row window starts at a random offset in 0..countSlova-5. Example: 12 words
            // give an offset of 0..7, so the last window is rows 7..11. With five or fewer words
            // it starts at the top.
            if (countSlova>5){
            int nRandom = countSlova-4;
            int nRandomSlova = random.nextInt(nRandom);
            gde="WHERE cat = ?"+" LIMIT "+nRandomSlova+", 5";
            }else {
                gde="WHERE cat = ?"+" LIMIT 5";
            }
            
        }
        // Level 3 with these two category values selects flagged words rather than a category; the
        // clause has no ?, so gdeArgs stays null.
        if (ur==3&&cat.equals("3_selected")){
            if (countSlova>5){
                int nRandom = countSlova - 4;
                int nRandomSlova = random.nextInt(nRandom);
                gde = "WHERE selected = 1"+" LIMIT " + nRandomSlova + ", 5";
            }else {
                gde="WHERE selected = 1"+" LIMIT 5";
            }
        }

        if (ur==3&&cat.equals("3_learned")){
            if (countSlova>5){
                int nRandom = countSlova-4;
                int nRandomSlova = random.nextInt(nRandom);
                gde = "WHERE learnd = 1"+" LIMIT " + nRandomSlova + ", 5";
            }else {
                gde="WHERE learnd = 1"+" LIMIT 5";
            }
        }

        // The mixed set ignores countSlova. Its offset is 0 to 1039 over the unfiltered table, and
        // there is no WHERE clause.
        if (ur==4){
            titleDictionary =getString(R.string.mixed);
            int nRandomSlova = random.nextInt(1040);
            gde = " LIMIT " + nRandomSlova + ", 5";
        }



        // The extra space between "slova" and gde is harmless, and gdeArgs carries the one
        // parameter only in the category case.
        Cursor c = nDb.rawQuery("SELECT * FROM slova "+" "+gde, gdeArgs);
        c.moveToFirst();
        // Fixed at five entries, and later code reads all five.
        slovo = new String[5];
        perevod = new String[5];
        proverka = new String[5];
        int i = 0;
        // Every branch above ends in a LIMIT of 5, so this loop writes at most indices 0 to 4.
        while (!c.isAfterLast()) {

            slovo[i] = c.getString(1);
            perevod[i] = c.getString(2);
            proverka[i] = c.getString(2);

            i++;
            c.moveToNext();
        }
        c.close();
        //close database
        nDBHelper.close();
        // A round needs five words. A shorter list, such as a small favourites list, is not
        // played.
        if (i < 5) {
            Toast.makeText(this, R.string.malo_slov, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // These views exist in all four layouts and are used in every mode.
        info =findViewById(R.id.infoView);
        timeProgress = findViewById(R.id.myProgressBar);
        mainSoundLayout =findViewById(R.id.soundLayout);

        //interstitial ad
        mInterstitialAd = new InterstitialAd(GameActivity.this);
        // The interstitial starts loading now so that it may be ready by the time the player
        // presses back or restarts.
        mInterstitialAd.setAdUnitId(getString(R.string.interstesial_games));
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest1);
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                // recType is set next to each show() call, before the ad can be closed, so this
                // reads the value for the path that opened the ad.
                if (recType){
                    finish();
                }else {
                    Intent in = getIntent();
                    finish();
                    startActivity(in);
                }
            }
            @Override
            public void onAdLeftApplication() {
                // Leaving the app through the ad ends the activity instead of returning to a
                // paused round.
                finish();
            }

        });
        // Holds one slot per word index that goodAnimate or badAnimate may write.
        answerIs= new int[7];
        // Modes 0 to 2 first show the study list and the swinging dictionaries button; mode 3
        // skips the list and starts its first word at once.
        if (gameIs==0||gameIs==1||gameIs==2){
            Animation shake = AnimationUtils.loadAnimation(GameActivity.this, R.anim.swing2);
            ImageView showSlovariBtn = findViewById(R.id.showSlovariBtn);
            showSlovariBtn.startAnimation(shake);
            showSlovariBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showDictionaries();

            }
        });
        startGame();
        }else{
               startGame4();
           info.setText(R.string.remember_word);
        }

    }

    /**
     * Fills the study list with the five word–translation pairs, then sets the start tap to wire
     * the mode's answer handlers, show the first word, slide the list out and slide the word card
     * in.
     */
    @SuppressLint("SetTextI18n")
    private void startGame(){
        final LinearLayout wordList = findViewById(R.id.wordList);
        final TextView start = findViewById(R.id.nextTxtBtn);
        TextView slovarName = findViewById(R.id.slovarTitle);
        slovarName.setText(titleDictionary);
        TextView slovo1 = findViewById(R.id.slovo_1);
        TextView slovo2 = findViewById(R.id.slovo_2);
        TextView slovo3 = findViewById(R.id.slovo_3);
        TextView slovo4 = findViewById(R.id.slovo_4);
        TextView slovo5 = findViewById(R.id.slovo_5);

        // The rows keep query order, the same order in which nextWord later asks the words and
        // endGame colours them.
        slovo1.setText(slovo[0]+" - "+perevod[0]);
        slovo2.setText(slovo[1]+" - "+perevod[1]);
        slovo3.setText(slovo[2]+" - "+perevod[2]);
        slovo4.setText(slovo[3]+" - "+perevod[3]);
        slovo5.setText(slovo[4]+" - "+perevod[4]);

        Animation fadeIn = AnimationUtils.loadAnimation(GameActivity.this, R.anim.anim_slide_in_left);
        Animation fadeOut = AnimationUtils.loadAnimation(GameActivity.this, R.anim.anim_slide_out_left);

        start.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The first tap started the round and its timer; a second one would start another.
                if (animator!=null) return;
                // Each startGameN call ends in nextWord, which creates animator, so the guard
                // above blocks any later tap.
                if (gameIs==0){
                    startGame1();
                    info.setText(R.string.select_rigt_answer);
                }
                if (gameIs==1){
                    startGame2();
                    info.setText(R.string.select_rigt_answer);
                }
                if (gameIs==2){
                    startGame3();
                    info.setText(R.string.is_it_rigt_translate);
                }

                // The word card appears only after this slide-out ends, so the list and the card
                // are never shown together.
                wordList.startAnimation(fadeOut);
                fadeOut.setAnimationListener(new Animation.AnimationListener(){
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        wordList.setVisibility(View.GONE);

                        // The card ends up INVISIBLE: it keeps its layout space but stays hidden
                        // until fadeIn's onAnimationStart shows it 200 ms later.
                        mainSoundLayout.setVisibility(View.VISIBLE);
                        mainSoundLayout.setVisibility(View.INVISIBLE);
                        Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                mainSoundLayout.startAnimation(fadeIn);
                                     }
                        };
                        handler.postDelayed(runnable, 200);




                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                // This listener is attached before fadeIn is started by the delayed runnable, so
                // its onAnimationStart is sure to run.
                fadeIn.setAnimationListener(new Animation.AnimationListener(){
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mainSoundLayout.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {


                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });


            }
        });



    }

    /**
     * barCol is a resolved color int. actionBarColor is a "#RRGGBB" string for Color.parseColor.
     */
    private void setBgColors(int barCol, String actionBarColor){
        // The action bar colour applies on every version; the status and navigation bars are
        // recoloured only from API 21 on.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(actionBarColor)));

        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(barCol);
            window.setNavigationBarColor(barCol);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // A loaded ad is shown and marked to end the activity when closed; without one the
        // activity finishes directly. super.onBackPressed runs in both cases.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            recType = true;
        }else {
            finish();
        }
        super.onBackPressed();
    }

    private void startGame1(){


         // Button k is right when checkIt2 equals k. Cancelling the timer after scoring keeps it
         // from reaching 100 and scoring the same word a second time as a timeout.
         gameBtn1.setOnClickListener(new View.OnClickListener() {
               public void onClick(View v) {
                     if (checkIt2 == 1){
                         goodAnimate();
                     }else {
                         badAnimate();
                     }
                   animator.cancel();
               }
         });

        gameBtn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (checkIt2 == 2){
                    goodAnimate();
                }else {
                    badAnimate();
                }
                animator.cancel();
            }
        });

        gameBtn3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (checkIt2 == 3){
                    goodAnimate();
                }else {
                    badAnimate();
                }
                animator.cancel();
            }
        });

        nextWord();

    }

    private void startGame2(){

        // gameBtn1 is right when checIt is true, gameBtn2 when it is false, matching the slot
        // nextWord gave the real translation.
        gameBtn1.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
                 if (checIt) {
                     goodAnimate();
                 } else {
                     badAnimate();
                 }
                 animator.cancel();
             }
        });
        gameBtn2.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
                 if (checIt == false) {
                     goodAnimate();
                 } else {
                     badAnimate();
                 }
                 animator.cancel();
             }
        });
        nextWord();
    }
    private void startGame3(){
        // gameImgBtn1 is the "wrong pair" verdict, right when checIt is false; gameImgBtn2 is the
        // "right pair" verdict, right when checIt is true.
        gameImgBtn1.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
                if(checIt ==false) {
                    goodAnimate();
                }   else{
                    badAnimate();
                }
                animator.cancel();
             }
        });
        gameImgBtn2.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
                if(checIt) {
                    goodAnimate();
                }   else{
                    badAnimate();
                }
                animator.cancel();
             }
        });
        nextWord();
    }
    /**
     * Mode 3 has no answers. Each word stays up until the timer's timeout calls badAnimate, which
     * in this mode records nothing and only moves on.
     */
    private void startGame4(){

        gameImgBtn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Plays the word on screen, also in the pause after its time has run out, when
                // sum already points past it. The file is assets/sounds/<word>.mp3.
                playSound(GameActivity.this, soundName);
            }
        });

        nextWord();
    }
    /**
     * Shows the word at index sum in the current mode's layout, places the right and wrong
     * translations, starts a fresh ten-second timer and binds the card to this word's sound.
     */
    @SuppressLint("SetTextI18n")
    private void nextWord(){

        final TextView slovo = findViewById(R.id.slovoMainView);
        TextView numberCount = findViewById(R.id.numberView);
        // The counter is 1-based, so sum 0 shows "1".
        int s = sum + 1;
        numberCount.setText(""+s);

        if (gameIs==0){
             slovo.setText(this.slovo[sum]);

            // n picks the button for the right translation, and checkIt2 becomes n+1, the value
            // that button's listener compares against.
            int n = random.nextInt(3);
            if (n == 0) {
                checkIt2=1;

                gameBtn1.setText(perevod[sum]);
                // zn lists the four indices other than sum. Taking zn[n2] and zn[n2+1] with n2 in
                // 0..2 gives two different wrong translations, for example sum 2 and n2 1 give zn
                // {0,1,3,4}, so perevod[1] and perevod[3].
                if (sum == 0) {
                    int n2 = random.nextInt(3);
                    int[] zn = {1, 2, 3, 4};
                    int gzn = zn[n2];
                    gameBtn2.setText(perevod[gzn]);

                    gameBtn3.setText(perevod[zn[n2 + 1]]);
                }
                if (sum == 1) {
                    int n2 = random.nextInt(3);
                    int[] zn = {0, 2, 3, 4};
                    int gzn = zn[n2];
                    gameBtn2.setText(perevod[gzn]);

                    gameBtn3.setText(perevod[zn[n2 + 1]]);
                }
                if (sum == 2) {
                    int n2 = random.nextInt(3);
                    int[] zn = {0, 1, 3, 4};
                    int gzn = zn[n2];
                    gameBtn2.setText(perevod[gzn]);

                    gameBtn3.setText(perevod[zn[n2 + 1]]);
                }
                if (sum == 3) {
                    int n2 = random.nextInt(3);
                    int[] zn = {0, 1,  2, 4};
                    int gzn = zn[n2];
                    gameBtn2.setText(perevod[gzn]);

                    gameBtn3.setText(perevod[zn[n2 + 1]]);
                }
                if (sum == 4) {
                    int n2 = random.nextInt(3);
                    int[] zn = {0, 1,  2, 3};
                    int gzn = zn[n2];
                    gameBtn2.setText(perevod[gzn]);

                    gameBtn3.setText(perevod[zn[n2 + 1]]);

                }


            }

            // Same scheme with the right translation on gameBtn2 and the two wrong ones on
            // gameBtn1 and gameBtn3.
            if (n == 1) {
                checkIt2=2;

                gameBtn2.setText(perevod[sum]);
                if (sum == 0) {
                    int n2 = random.nextInt(3);
                    int[] zn = {1, 2, 3, 4};
                    int gzn = zn[n2];
                    gameBtn1.setText(perevod[gzn]);

                    gameBtn3.setText(perevod[zn[n2 + 1]]);
                }
                if (sum == 1) {
                    int n2 = random.nextInt(3);
                    int[] zn = {0, 2, 3, 4};
                    int gzn = zn[n2];
                    gameBtn1.setText(perevod[gzn]);

                    gameBtn3.setText(perevod[zn[n2 + 1]]);
                }
                if (sum == 2) {
                    int n2 = random.nextInt(3);
                    int[] zn = {0, 1, 3, 4};
                    int gzn = zn[n2];
                    gameBtn1.setText(perevod[gzn]);

                    gameBtn3.setText(perevod[zn[n2 + 1]]);
                }
                if (sum == 3) {
                    int n2 = random.nextInt(3);
                    int[] zn = {0, 1, 2, 4};
                    int gzn = zn[n2];
                    gameBtn1.setText(perevod[gzn]);

                    gameBtn3.setText(perevod[zn[n2 + 1]]);
                }
                if (sum == 4) {
                    int n2 = random.nextInt(3);
                    int[] zn = {0, 1, 2, 3};
                    int gzn = zn[n2];
                    gameBtn1.setText(perevod[gzn]);

                    gameBtn3.setText(perevod[zn[n2 + 1]]);

                }

            }

            // Same scheme with the right translation on gameBtn3 and the two wrong ones on
            // gameBtn1 and gameBtn2.
            if (n == 2) {
                checkIt2=3;

                gameBtn3.setText(perevod[sum]);
                if (sum == 0) {
                    int n2 = random.nextInt(3);
                    int[] zn = {1, 2, 3, 4};
                    int gzn = zn[n2];
                    gameBtn1.setText(perevod[gzn]);

                    gameBtn2.setText(perevod[zn[n2 + 1]]);
                }
                if (sum == 1) {
                    int n2 = random.nextInt(3);
                    int[] zn = {0, 2, 3, 4};
                    int gzn = zn[n2];
                    gameBtn1.setText(perevod[gzn]);

                    gameBtn2.setText(perevod[zn[n2 + 1]]);
                }
                if (sum == 2) {
                    int n2 = random.nextInt(3);
                    int[] zn = {0, 1, 3, 4};
                    int gzn = zn[n2];
                    gameBtn1.setText(perevod[gzn]);

                    gameBtn2.setText(perevod[zn[n2 + 1]]);
                }
                if (sum == 3) {
                    int n2 = random.nextInt(3);
                    int[] zn = {0, 1, 2, 4};
                    int gzn = zn[n2];
                    gameBtn1.setText(perevod[gzn]);

                    gameBtn2.setText(perevod[zn[n2 + 1]]);
                }
                if (sum == 4) {
                    int n2 = random.nextInt(3);
                    int[] zn = {0, 1, 2, 3};
                    int gzn = zn[n2];
                    gameBtn1.setText(perevod[gzn]);

                    gameBtn2.setText(perevod[zn[n2 + 1]]);

                }

            }



        }

        if (gameIs==1){
            slovo.setText(this.slovo[sum]);
            // Mode 1 needs one wrong translation, so n2 spans all four of zn; for example sum 4
            // and n2 3 show perevod[3].
            int n = random.nextInt(2);
            if (n == 0) {
                checIt = true;

                gameBtn1.setText(perevod[sum]);
                if (sum == 0) {
                    int n2 = random.nextInt(4);
                    int[] zn = {1, 2, 3, 4};
                    int gzn = zn[n2];
                    gameBtn2.setText(perevod[gzn]);
                }
                if (sum == 1) {
                    int n2 = random.nextInt(4);
                    int[] zn = {0, 2, 3, 4};
                    int gzn = zn[n2];
                    gameBtn2.setText(perevod[gzn]);
                }
                if (sum == 2) {
                    int n2 = random.nextInt(4);
                    int[] zn = {0, 1, 3, 4};
                    int gzn = zn[n2];
                    gameBtn2.setText(perevod[gzn]);
                }
                if (sum == 3) {
                    int n2 = random.nextInt(4);
                    int[] zn = {0, 1, 2, 4};
                    int gzn = zn[n2];
                    gameBtn2.setText(perevod[gzn]);
                }
                if (sum == 4) {
                    int n2 = random.nextInt(4);
                    int[] zn = {0, 1, 2, 3};
                    int gzn = zn[n2];
                    gameBtn2.setText(perevod[gzn]);
                }

            } else {
                checIt = false;

                gameBtn2.setText(perevod[sum]);
                if (sum == 0) {
                    int n2 = random.nextInt(4);
                    int[] zn = {1, 2, 3, 4};
                    int gzn = zn[n2];
                    gameBtn1.setText(perevod[gzn]);
                }
                if (sum == 1) {
                    int n2 = random.nextInt(4);
                    int[] zn = {0, 2, 3, 4};
                    int gzn = zn[n2];
                    gameBtn1.setText(perevod[gzn]);
                }
                if (sum == 2) {
                    int n2 = random.nextInt(4);
                    int[] zn = {0, 1, 3, 4};
                    int gzn = zn[n2];
                    gameBtn1.setText(perevod[gzn]);
                }
                if (sum == 3) {
                    int n2 = random.nextInt(4);
                    int[] zn = {0, 1, 2, 4};
                    int gzn = zn[n2];
                    gameBtn1.setText(perevod[gzn]);
                }
                if (sum == 4) {
                    int n2 = random.nextInt(4);
                    int[] zn = {0, 1, 2, 3};
                    int gzn = zn[n2];
                    gameBtn1.setText(perevod[gzn]);

                }

            }

        }

        // With even odds the card shows the real translation (checIt true) or one of the four
        // others picked the same way as in mode 1.
        if (gameIs==2){
            TextView  perevodm = findViewById(R.id.slovoPerevod);
            int n = random.nextInt(2);

            if (n == 0) {
                checIt = true;
                slovo.setText(this.slovo[sum]);
                perevodm.setText(perevod[sum]);

            } else {
                checIt = false;
                slovo.setText(this.slovo[sum]);
                if (sum == 0) {
                    int n2 = random.nextInt(4);
                    int[] zn = {1, 2, 3, 4};
                    int gzn = zn[n2];
                    perevodm.setText(perevod[gzn]);
                }
                if (sum == 1) {
                    int n2 = random.nextInt(4);
                    int[] zn = {0, 2, 3, 4};
                    int gzn = zn[n2];
                    perevodm.setText(perevod[gzn]);
                }
                if (sum == 2) {
                    int n2 = random.nextInt(4);
                    int[] zn = {0, 1, 3, 4};
                    int gzn = zn[n2];
                    perevodm.setText(perevod[gzn]);
                }
                if (sum == 3) {
                    int n2 = random.nextInt(4);
                    int[] zn = {0, 1, 2, 4};
                    int gzn = zn[n2];
                    perevodm.setText(perevod[gzn]);
                }
                if (sum == 4) {
                    int n2 = random.nextInt(4);
                    int[] zn = {0, 1, 2, 3};
                    int gzn = zn[n2];
                    perevodm.setText(perevod[gzn]);
                }
            }
        }

        // Mode 3 always shows the real pair, since there is nothing to judge.
        if (gameIs==3){
            TextView  perevodm = findViewById(R.id.slovoPerevod);

                slovo.setText(this.slovo[sum]);
                perevodm.setText(perevod[sum]);

        }


        // A new timer for every word. The previous one has already been cancelled, either by an
        // answer tap or when it reached 100.
        animator = new ValueAnimator();
        animator.setObjectValues(0, 100);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                timeProgress.setProgress((Integer) animation.getAnimatedValue());
                // While a word is shown, sum is 0 to 4, so the check passes and a timeout is
                // scored like a wrong answer.
                if((Integer) animation.getAnimatedValue()==100){
                    animator.cancel();
                    if (sum<6){
                        badAnimate();
                    }
                    }
            }
        });
        // Maps the animation fraction to a whole percentage, for example 0.5 gives round(0 + 100 ×
        // 0.5) = 50; the value is 100 at the end, or once the fraction rounds up to it.
        animator.setEvaluator(new TypeEvaluator<Integer>() {
            @Override
            public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
                return Math.round(startValue + (endValue - startValue) * fraction);
            }
        });
        // Ten seconds from 0 to 100 sets how long each word can be answered.
        animator.setDuration(10000);
        animator.start();




        // Kept in a field, so taps after sum has moved on still play this word.
        soundName = "sounds/"+this.slovo[sum]+".mp3";


        // The card plays the same sound as the mode 3 button. It is rebound for every word but
        // reads the soundName field either way.
        mainSoundLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                playSound(GameActivity.this, soundName);
                     }
        });

    }

    /**
     * Marks the current word right, then after a short pause slides the card out and either brings
     * in the next word or ends the round. The buttons are disabled first, so further taps during
     * the pause and the slides can't score the same word again.
     */
    private void goodAnimate(){
        if (gameIs==0){
        gameBtn1.setEnabled(false);
        gameBtn2.setEnabled(false);
        gameBtn3.setEnabled(false);
        }

        if (gameIs==1){
            gameBtn1.setEnabled(false);
            gameBtn2.setEnabled(false);
        }

        if (gameIs==2){
            gameImgBtn1.setEnabled(false);
            gameImgBtn2.setEnabled(false);
        }

        if (gameIs==1){
            gameBtn1.setEnabled(false);
            gameBtn2.setEnabled(false);
        }

        final Animation fadeIn = AnimationUtils.loadAnimation(GameActivity.this, R.anim.anim_slide_in_left);
        final Animation fadeOut = AnimationUtils.loadAnimation(GameActivity.this, R.anim.anim_slide_out_left);

        // && binds tighter than ||, so this reads (sum<5 && gameIs==0) || gameIs==1 || gameIs==2;
        // mode 3 matches none of them, so it leaves the card colour and answerIs unchanged.
        if (sum<5&&gameIs==0||gameIs==1||gameIs==2){
            mainSoundLayout.setBackgroundResource(R.drawable.radius_bg_green);
            answerIs[sum]=1;
        }
        // sum moves on before the delayed slide, so the fadeOut callback already sees the next
        // index; going from 4 to 5 ends the round.
        sum = sum + 1;

        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mainSoundLayout.startAnimation(fadeOut);
                     }
        };
        // The 500 ms delay leaves the green card on screen before it slides away.
        handler.postDelayed(runnable, 500);


        fadeOut.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mainSoundLayout.setVisibility(View.INVISIBLE);
                // fadeIn starts first and nextWord fills in the new texts and timer right away, so
                // the incoming card already shows the next word.
                if (sum < 5){
                    mainSoundLayout.startAnimation(fadeIn);
                    nextWord();
                }else {
                    // Modes 0 to 2 end with the scored summary; mode 3 goes straight to the
                    // dictionary list.
                    if (gameIs==0||gameIs==1||gameIs==2){
                        endGame();
                    }else {
                        showDictionaries();
                    }

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fadeIn.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {
                // Each new word starts on the neutral background, replacing the green or red of
                // the last answer.
                mainSoundLayout.setBackgroundResource(R.drawable.radius_bg_wite);
                mainSoundLayout.setVisibility(View.VISIBLE);


            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The buttons come back only once the new card has fully slid in.
                if (gameIs==0){
                    gameBtn1.setEnabled(true);
                    gameBtn2.setEnabled(true);
                    gameBtn3.setEnabled(true);
                }
                if (gameIs==1){
                    gameBtn1.setEnabled(true);
                    gameBtn2.setEnabled(true);
                }

                if (gameIs==2){
                    gameImgBtn1.setEnabled(true);
                    gameImgBtn2.setEnabled(true);
                }

                if (gameIs==1){
                    gameBtn1.setEnabled(true);
                    gameBtn2.setEnabled(true);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    /**
     * Same flow as goodAnimate, but the card turns red and 0 is recorded. The timer's timeout
     * calls this too, which is how mode 3 steps through its words.
     */
    private void badAnimate(){

        if (gameIs==0){
            gameBtn1.setEnabled(false);
            gameBtn2.setEnabled(false);
            gameBtn3.setEnabled(false);
        }

        if (gameIs==1){
            gameBtn1.setEnabled(false);
            gameBtn2.setEnabled(false);
        }

        if (gameIs==2){
            gameImgBtn1.setEnabled(false);
            gameImgBtn2.setEnabled(false);
        }

        if (gameIs==1){
            gameBtn1.setEnabled(false);
            gameBtn2.setEnabled(false);
        }

        final Animation fadeIn = AnimationUtils.loadAnimation(GameActivity.this, R.anim.anim_slide_in_left);
        final Animation fadeOut = AnimationUtils.loadAnimation(GameActivity.this, R.anim.anim_slide_out_left);

        // Parsed as (sum<5 && gameIs==0) || gameIs==1 || gameIs==2, the same as in goodAnimate, so
        // mode 3 records nothing here either.
        if (sum<5&&gameIs==0||gameIs==1||gameIs==2){
            mainSoundLayout.setBackgroundResource(R.drawable.radius_bg_red);
            answerIs[sum]=0;
        }
        sum = sum + 1;

        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                mainSoundLayout.startAnimation(fadeOut);
            }
        };
        handler.postDelayed(runnable, 500);


        fadeOut.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mainSoundLayout.setVisibility(View.INVISIBLE);
                if (sum < 5){


                    mainSoundLayout.startAnimation(fadeIn);
                    nextWord();
                }else {
                    if (gameIs==0||gameIs==1||gameIs==2){
                        endGame();
                    }else {
                        showDictionaries();
                    }

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fadeIn.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {


                mainSoundLayout.setBackgroundResource(R.drawable.radius_bg_wite);
                mainSoundLayout.setVisibility(View.VISIBLE);


            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (gameIs==0){
                    gameBtn1.setEnabled(true);
                    gameBtn2.setEnabled(true);
                    gameBtn3.setEnabled(true);
                }
                if (gameIs==1){
                    gameBtn1.setEnabled(true);
                    gameBtn2.setEnabled(true);
                }

                if (gameIs==2){
                    gameImgBtn1.setEnabled(true);
                    gameImgBtn2.setEnabled(true);
                }

                if (gameIs==1){
                    gameBtn1.setEnabled(true);
                    gameBtn2.setEnabled(true);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

        /**
         * Turns the study list into a result card: each row is coloured by its answer, the score
         * is totalled and saved, the list slides back in, and the start button becomes a restart.
         */
        @SuppressLint("SetTextI18n")
        private void endGame(){
        TextView endSlovo1 = findViewById(R.id.slovo_1);
        TextView endSlovo2 = findViewById(R.id.slovo_2);
        TextView endSlovo3 = findViewById(R.id.slovo_3);
        TextView endSlovo4 = findViewById(R.id.slovo_4);
        TextView endSlovo5 = findViewById(R.id.slovo_5);
        TextView slovarTitlem = findViewById(R.id.slovarTitle);
        ImageView showSlovariBtn = findViewById(R.id.showSlovariBtn);
        showSlovariBtn.setVisibility(View.GONE);
        int gColor = ContextCompat.getColor(GameActivity.this, R.color.btnGood);
        int rColor = ContextCompat.getColor(GameActivity.this, R.color.btnRed);

        // Every row adds 5 if right or subtracts 2 if wrong, so three right and two wrong give 15
        // − 4 = 11, and a round scores between −10 and 25.
        if (answerIs[0]==0){
            endSlovo1.setBackgroundColor(rColor);
            lem=lem-2;
        }else {
            endSlovo1.setBackgroundColor(gColor);
            lem=lem+5;
        }

        if (answerIs[1]==0){
            endSlovo2.setBackgroundColor(rColor);
            lem=lem-2;
        }else {
            endSlovo2.setBackgroundColor(gColor);
            lem=lem+5;
        }

        if (answerIs[2]==0){
            endSlovo3.setBackgroundColor(rColor);
            lem=lem-2;
        }else {
            endSlovo3.setBackgroundColor(gColor);
            lem=lem+5;
        }

        if (answerIs[3]==0){
            endSlovo4.setBackgroundColor(rColor);
            lem=lem-2;
        }else {
            endSlovo4.setBackgroundColor(gColor);
            lem=lem+5;
        }

        if (answerIs[4]==0){
            endSlovo5.setBackgroundColor(rColor);
            lem=lem-2;
        }else {
            endSlovo5.setBackgroundColor(gColor);
            lem=lem+5;
        }

            slovarTitlem.setText(getString(R.string.lemons)+" "+lem);
            // lem starts at 0 in each instance, so the value saved is this round's score alone,
            // replacing whatever was stored before.
            SetOchko(lem);



        final LinearLayout wordList = findViewById(R.id.wordList);
        final TextView start = findViewById(R.id.nextTxtBtn);
        Animation fadeIn = AnimationUtils.loadAnimation(GameActivity.this, R.anim.anim_slide_in_left);

        // The word card is removed from the layout, and the coloured list takes its place.
        mainSoundLayout.setVisibility(View.GONE);
        wordList.startAnimation(fadeIn);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                wordList.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });


            // This replaces the first-start listener, along with its animator guard, so every tap
            // from here on restarts the round.
            start.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    // Set so that onAdClosed relaunches the round instead of finishing.
                    recType = false;
                }else {
                    Intent in = getIntent();
                    finish();
                    startActivity(in);
                }




                     }
        });
         }
        /**
         * Lists the dictionaries in a dialog; tapping one relaunches this activity on that
         * dictionary's words.
         */
        private void showDictionaries(){


            try {
                // onCreate closed the helper after reading the words, so it is opened again here.
                nDb = nDBHelper.getWritableDatabase();
            } catch (SQLException mSQLException) {
                throw mSQLException;
            }

            // Dictionaries whose level is not 2, in id order. Column 1 is the title, 2 the level
            // and 3 the category, matching the extras onCreate reads.
            Cursor cursorSlovari = nDb.rawQuery("SELECT * FROM slovari WHERE uroven != 2 ORDER BY _id", null);
            cursorSlovari.moveToFirst();
            slovarTitle = new ArrayList<>();
            uroven = new ArrayList<>();
            slovarCat = new ArrayList<>();
            while (!cursorSlovari.isAfterLast()) {
                String sTitl = cursorSlovari.getString(1);
                int slovUroven = cursorSlovari.getInt(2);
                String sCat = cursorSlovari.getString(3);

                slovarTitle.add(sTitl);
                uroven.add(slovUroven);
                slovarCat.add(sCat);


                cursorSlovari.moveToNext();
            }
            cursorSlovari.close();
            nDBHelper.close();

            final AlertDialog.Builder finish = new AlertDialog.Builder(GameActivity.this);

            View mView5 = getLayoutInflater().inflate(R.layout.dialog_finish_games, null);

            LinearLayout lVievAlfavit = mView5.findViewById(R.id.layoutSlovari);
            LinearLayout layoutToAdd = null;
            int i = 0;
            for (; i <= slovarTitle.size()-1; i++) {
                // Inflating with a null root gives a detached row, which is added to the container
                // at the end of this iteration.
                View newView = getLayoutInflater().inflate(R.layout.slovar_view_on_games, layoutToAdd);
                TextView titleSl = newView.findViewById(R.id.slovarTitle);
                titleSl.setText(slovarTitle.get(i));
                // ii is a final copy of the loop index for the click listener below.
                final int ii = i;
                // Rows get ids 6000+i and their titles 6001+i, so the first row is 6000 and its
                // title 6001.
                int idi = 6000 + i;
                titleSl.setId(idi+1);
                newView.setId(idi);



                newView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            nDb = nDBHelper.getWritableDatabase();
                        } catch (SQLException mSQLException) {
                            throw mSQLException;
                        }

                        String cat = slovarCat.get(ii);
                        String titleS = slovarTitle.get(ii);
                        int ur    = uroven.get(ii);
                        Cursor nCursor = nDb.rawQuery("SELECT * FROM slova WHERE cat = ?", new String[]{String.valueOf(cat)});
                        nCursor.moveToFirst();

                        // Walks the cursor to its end; the count used is getCount, the number of
                        // rows in the category.
                        while (!nCursor.isAfterLast()) {
                            nCursor.moveToNext();
                        }
                        countSlov = nCursor.getCount();
                        nCursor.close();

                        //close database
                        nDBHelper.close();
                        // The same intent is reused with its extras replaced, so the mode still
                        // comes from preferences and the next onCreate uses the new category. For
                        // example, 12 words send countslov 12, giving an offset of 0 to 7.
                        Intent in = getIntent();
                        in.putExtra("cat", cat);
                        in.putExtra("countslov", countSlov);
                        in.putExtra("titleS", titleS);
                        in.putExtra("ur", ur);
                        // The dialog is dismissed before the activity finishes, so it is not left
                        // attached to a finishing window.
                        dictionariesDialog.dismiss();
                        finish();
                        startActivity(in);

                    }
                });

                lVievAlfavit.addView(newView);
            }


            finish.setView(mView5);

            dictionariesDialog = finish.create();
            // Dismissing by back or an outside tap only closes the list and leaves the screen as
            // it is.
            dictionariesDialog.setCancelable(true);



            dictionariesDialog.show();

        }
        /**
         * Saves the score in the same "MyPref" file that holds the mode; apply writes it in the
         * background.
         */
        public void SetOchko(int lem) {
            sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
            SharedPreferences.Editor ed = sPref.edit();
            ed.putInt(SAVE_LEM, lem);
            ed.apply();
        }
    /**
     * At most one player is kept; the previous one is released before a new one is made.
     */
    MediaPlayer mediaPlayer = null;
        /**
         * Plays assets/<soundName> and flashes the card's sound animation, ignoring calls while
         * the one-second gate is closed.
         */
        public void playSound(Context context, String soundName) {

            // Если песня уже воспроизводится, то ничего не делаем
            if (playTrue) {
                    playTrue = false;
                    // The animated background replaces any green, red or white card colour and is
                    // stopped 1300 ms later.
                    mainSoundLayout.setBackgroundResource(R.drawable.animate_game_sound_play);
                    animBgSoundColor = (AnimationDrawable) mainSoundLayout.getBackground();

                animBgSoundColor.start();


                Handler handler = new Handler();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        animBgSoundColor.stop();

                    }
                };
                handler.postDelayed(runnable, 1300);


                    // Устанавливаем файл, который хотим проиграть
                    if (mediaPlayer != null) mediaPlayer.release();
                    mediaPlayer = new MediaPlayer();

                    AssetFileDescriptor descriptor = null;
                    try {
                        descriptor = context.getAssets().openFd(soundName);
                        // openFd gives a descriptor into the packaged file plus an offset and
                        // length, so all three are passed to pick out just this sound.
                        mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                        descriptor.close();
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    Handler handler2 = new Handler();
                    Runnable runnable2 = new Runnable() {
                        @Override
                        public void run() {
                            playTrue = true;

                        }
                    };

                    // The gate reopens after one second whatever the clip's length, so taps within
                    // that second do nothing.
                    handler2.postDelayed(runnable2, 1000);
            }

        }


}
