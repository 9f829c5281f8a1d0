/*
 * Runs a three-word spelling drill. onCreate picks three rows from the slova table according to
 * the intent extras "ur", "cat" and "countslov", then shows each row's translation. The user types
 * the matching word, and onClick checks it. A correct word earns 10 points and moves on after a
 * delay in nextSlovo. A wrong word costs 2 points and may show a hint through showPodskazka. The
 * fields num, pop, sum and lem carry the session state between these methods. After the third word
 * the score is added to a total stored in SharedPreferences, and a result dialog offers to leave,
 * through an interstitial ad when one is loaded, or to replay with the same extras.
 */
package com.brararo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

/**
 * The activity is its own click listener, and only the check button is registered with it, so
 * onClick handles answer checks alone.
 */
public class WriterActivity extends AppCompatActivity implements View.OnClickListener {

    EditText UsersSlovo;
    Button checkBtn;
    TextView slovoView;
    private DbHelper nDBHelper;
    private SQLiteDatabase nDb;
    /**
     * These are parallel arrays filled from one query. Index i holds column 1 (the word the user
     * must type) and column 2 (the prompt shown) of the same row.
     */
    String []slovo;
    String []perevod;
    /**
     * Counts every wrong try in the session and is never reset. ShowDialog uses it to pick the
     * result title.
     */
    byte sum = 0;
    /**
     * Counts wrong tries on the current word. It is reset to 0 on a correct answer and passed to
     * showPodskazka to choose the hint.
     */
    byte pop = 0;
    /**
     * Index of the word being asked, from 0 to 2. It is advanced only in nextSlovo's delayed task.
     */
    byte num = 0;
    /**
     * Text placed after WHERE in the query, including its LIMIT clause.
     */
    String gde;
    /**
     * Session score. It can drop below zero because each wrong try subtracts 2.
     */
    int lem = 0;
    SharedPreferences sPref;
    /**
     * Key in the "MyPref" preferences under which the running total across sessions is kept.
     */
    final String SAVE_LEM = "lem";

    /**
     * The dialogs are kept in fields so that listeners created inside them can cancel them.
     */
    AlertDialog dialog;
    AlertDialog errorDialog;
    AlertDialog selectedDialog;

    final Random random = new Random();

    // ADS
    private InterstitialAd mInterstitialAd;

    @SuppressLint({"NewApi", "SetTextI18n"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writer);


        // Get the ToolBar instance & Set it as the ActionBar
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Floated Action Button
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowDialogSelect();
            }
        });


        // Get The Support ActionBar Instance and Show the Up Button
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);




        // ADS
        mInterstitialAd = new InterstitialAd(this);
        // The ad is requested at start so it can be ready when the user leaves. The listener below
        // finishes the activity once the ad closes or sends the user out of the app.
        mInterstitialAd.setAdUnitId(getString(R.string.ad_mob_repiter_writer));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {
                finish();
            }
            @Override
            public void onAdLeftApplication()
            {
                finish();
            }
        });
        UsersSlovo = findViewById(R.id.editText2);
        checkBtn = findViewById(R.id.button);
        checkBtn.setOnClickListener(this);
        slovoView = findViewById(R.id.slovoView);

        nDBHelper = new DbHelper(this);
        try {
            // The helper is closed again at the end of onCreate, so ShowDialogSelect reopens it
            // before querying.
            nDb = nDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        Intent intent = getIntent();
        String cat = intent.getStringExtra("cat");
        // Without extras the session falls through to ur 4, reading from unlearned rows; countslov
        // then defaults to 12.
        int countslov = intent.getIntExtra("countslov", 12);
        int ur = intent.getIntExtra("ur", 4);

        // escape quotes so the extra stays inside the SQL literal
        String catSql = cat == null ? null : cat.replace("'", "''");

        // uroven 0 and 1
        if (ur == 0 || ur == 1){
            if(countslov > 10){
                // Picks a random start row for a three-row window. For example, countslov 25 gives
                // ran from 0 to 14, so LIMIT 7, 3 reads the 8th to 10th matching rows.
                int ran = random.nextInt(countslov - 10);
                gde = "cat = '" + catSql + "' LIMIT " + ran + ", 3";

            }else {
                gde = "cat = '" + catSql + "' LIMIT 3";

            }

        }
        // uroven 2
        if (ur == 2){
            if(countslov > 10){
                int ran = random.nextInt(countslov - 10);
                gde = "slovo LIKE '" + catSql + "%' LIMIT " + ran + ", 3";
            }else {
                gde = "slovo LIKE '" + catSql + "%' LIMIT 3";
            }
        }

        // uroven 3
        if (ur == 3 && cat.equals("3_selected")){
            if(countslov > 11){
                // The bound is countslov minus 11, which stays at least 1 because ShowDialogSelect
                // restarts here only with more than 11 rows. For example, 12 rows give nextInt(1),
                // which is always offset 0.
                int ran = random.nextInt(countslov - 11);
                gde = "selected = 1 LIMIT " + ran + ", 3";
            }else {
                gde = "selected = 1 LIMIT 3";
            }
            showSnackbar();
        }

        // uroven 3
        if (ur == 3 && cat.equals("3_learned")){
            if(countslov > 11){
                int ran = random.nextInt(countslov - 11);
                gde = "learnd = 1 LIMIT " + ran + ", 3";
            }else {
                gde = "learnd = 1 LIMIT 3";
            }
        }

        if (ur == 4){

            // The offset stays inside the unlearned rows, so three of them are read.
            gde = "learnd = 0 LIMIT " + DbHelper.unlearnedOffset(nDb, random, 3) + ", 3";
        }

        // Every branch ends in a three-row LIMIT, so at most three rows come back and the loop
        // below cannot pass the array size. With no ORDER BY, the window follows the order in
        // which SQLite returns rows.
        Cursor cursor = nDb.rawQuery("SELECT * FROM slova WHERE " + gde, null);

        cursor.moveToFirst();
        slovo = new String[3];
        perevod = new String[3];

        int i = 0;
        while (cursor.isAfterLast() == false) {
            slovo[i] = cursor.getString(1);
            perevod[i] = cursor.getString(2);

            i++;
            cursor.moveToNext();
        }

        cursor.close();
        // The rows are already copied into the arrays, so the database is no longer needed during
        // the drill.
        nDBHelper.close();

        slovoView.setText(perevod[0]);
        // This is the array length, which is always 3, not the number of rows read.
        int length = slovo.length;
        ((TextView) findViewById(R.id.textViewOstatki))
                .setText( "" + length);
    }

    @Override
    public void onBackPressed() {
        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        // Lemon is the total stored from earlier sessions, not this session's score.
        int Lemon = sPref.getInt(SAVE_LEM, 0);

        // Because && binds tighter than ||, this reads as (ad loaded and stored total above 0) or
        // session score above 0 or wrong tries pending on the current word.
        if (mInterstitialAd.isLoaded() && Lemon > 0 || lem > 0 || pop > 0) {
            mInterstitialAd.show();

        } else {
            finish();
        }
        // The base handler runs after either branch.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        String uslovo = UsersSlovo.getText().toString();
        // The typed text must match the stored word exactly; equals is case-sensitive and nothing
        // is trimmed.
        String slov = slovo[num];
        // Empty input is ignored, with no penalty and no animation.
        if(uslovo.length() > 0) {
            if (uslovo.equals(slov)) {

                Animation anim = AnimationUtils.loadAnimation(this, R.anim.jump);
                UsersSlovo.startAnimation(anim);
                UsersSlovo.setText(null);

                // num advances only inside nextSlovo's delayed task, 1400 ms later. Until then the
                // check button takes no tap.
                checkBtn.setEnabled(false);
                nextSlovo(num);
                // Resetting pop makes the hint schedule start over for the next word.
                pop = 0;

            } else {
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                UsersSlovo.startAnimation(shake);
                pop++;

                showPodskazka(pop);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public void nextSlovo(final byte i1){
        // num is 0 or 1 for the first two words. The third word (num 2) goes to the else branch,
        // with no delay.
        if(num != 2) {
            slovoView.setBackgroundResource(R.drawable.radius_bg_green);
            float factor = getResources().getDisplayMetrics().density;
            // Converts 15 dp to pixels with rounding. For example, density 2.0 gives 15 × 2 + 0.5
            // = 30.5, which truncates to 30 px.
            int padding = (int)(15 * factor + 0.5f);
            slovoView.setPadding(0, padding, 0,0);
            slovoView.setText(perevod[i1] + " - " + slovo[i1]);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Until this runs, num still points at the word just answered and the check
                    // button stays disabled, so a second tap cannot be checked against the old
                    // word.
                    num++;
                    checkBtn.setEnabled(true);
                    slovoView.setBackgroundResource(R.drawable.radius_bg_wite);
                    float factor = getResources().getDisplayMetrics().density;
                    int padding = (int)(15 * factor + 0.5f);
                    slovoView.setPadding(0, padding, 0,0);
                    slovoView.setText(perevod[num]);

                    // The first two correct words add 10 here. The third adds its 10 before
                    // SetOchko, so a mistake-free session scores 30.
                    lem = lem + 10;
                    ((TextView) findViewById(R.id.lemonView))
                            .setText(Integer.toString(lem));

                    // Words left are 3 minus num. After the first word this shows 2, and after the
                    // second it shows 1.
                    int length = slovo.length;
                    ((TextView) findViewById(R.id.textViewOstatki))
                            .setText( "" + (length- num));


                }
            }, 1400);
        }else {
            // The check button stays disabled here, and the non-cancelable result dialog ends the
            // session.
            lem = lem + 10;
            // Adds the session score to the stored total before showing it.
            SetOchko(lem);
            ShowDialog(Integer.toString(lem), Integer.toString(sum));
        }
    }

    @SuppressLint("SetTextI18n")
    public void showPodskazka(byte p1){

        // Each wrong try costs 2 points and adds to sum. For example, one mistake on the first
        // word and none after gives −2 + 10 + 10 + 10 = 28 points and sum 1.
        lem = lem - 2;
        ((TextView) findViewById(R.id.lemonView))
                .setText(Integer.toString(lem));
        sum++;

        ((TextView) findViewById(R.id.popytkiView))
                .setText(Integer.toString(sum));

        // From the third to the fifth wrong try on a word, the answer flashes for 500 ms and the
        // plain prompt then returns.
        if(p1 == 3 || p1 == 4 || p1 == 5){
            slovoView.setText(perevod[num] + " ⇒ " + slovo[num]);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Reads num when the task runs, which is still the same word because num
                    // changes only after a correct answer and its delay.
                    slovoView.setText(perevod[num]);
                }
            }, 500);
        }

        // On the sixth wrong try the answer stays on screen, with no revert. Later tries still
        // cost points but leave this text in place.
        if(p1 == 6){
            slovoView.setText(perevod[num] + " ⇒ " + slovo[num]);

        }
    }

    /**
     * Reads the stored total, adds a and writes it back. apply writes to disk in the background,
     * while later reads in this process already see the new value.
     */
    public void SetOchko(int a) {
        int i = getOchko();
        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(SAVE_LEM, i + a);
        ed.apply();
    }

    public int getOchko() {
        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        return sPref.getInt(SAVE_LEM, 0);
    }


    // game finished: show the result dialog
    public void ShowDialog(String lemon, String mist){
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        @SuppressLint("InflateParams") View dialogView = getLayoutInflater().inflate(R.layout.game_finish, null);
        final TextView title_finish = dialogView.findViewById(R.id.title_finish);
        TextView lemon_count = dialogView.findViewById(R.id.lemon_count);
        TextView mistakes_count = dialogView.findViewById(R.id.mistakes_count);

        // Intial Color
        int msgsGreen = ContextCompat.getColor(this, R.color.msgsGreen);
        int msgsOreng = ContextCompat.getColor(this, R.color.msgsOreng);
        int msgsRed = ContextCompat.getColor(this, R.color.msgsRed);

        // Title by mistake count: none gives the green "good" title, 1 to 3 the orange one, and 4
        // or more the red one.
        if(sum == 0){
            title_finish.setText(getString(R.string.msg_title_timer_good));
            title_finish.setBackgroundColor(msgsGreen);
        }else if(sum <= 3){
            title_finish.setText(getString(R.string.msg_title_timer_norm));
            title_finish.setBackgroundColor(msgsOreng);
        }else {
            title_finish.setText(getString(R.string.msg_title_timer_bed));
            title_finish.setBackgroundColor(msgsRed);

        }
        lemon_count.setText(lemon);
        mistakes_count.setText(mist);
        Button grBtn = dialogView.findViewById(R.id.button_trenajer);
        Button ngaBtn = dialogView.findViewById(R.id.button_agane);

        grBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves through the ad when it is loaded; the ad listener then finishes the
                // activity once the ad closes. Otherwise the activity finishes at once.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();

                } else {
                    finish();
                }
                dialog.cancel();
            }
        });

        ngaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts with the same intent and extras. The new instance starts from zero and
                // draws a new random window in onCreate. Both overridePendingTransition calls and
                // FLAG_ACTIVITY_NO_ANIMATION suppress the transition.
                Intent intent = getIntent();
                overridePendingTransition(0, 0);
                intent.addFlags(intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();

                overridePendingTransition(0, 0);
                startActivity(intent);
                dialog.cancel();
            }
        });

        alertDialogBuilder.setView(dialogView);
        dialog = alertDialogBuilder.create();
        // Not cancelable, so the user must choose one of the two buttons to leave the dialog.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void ShowDialogError(String tit, String tex){
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);

        @SuppressLint("InflateParams") View dialogView = getLayoutInflater().inflate(R.layout.error_dialog, null);
        Button OkBtn = dialogView.findViewById(R.id.button_ok);
        final TextView title_finish = dialogView.findViewById(R.id.error_title);
        final TextView text_finish = dialogView.findViewById(R.id.error_text);
        title_finish.setText(tit);
        text_finish.setText(tex);

        OkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.cancel();
            }
        });

        alertDialogBuilder.setView(dialogView);
        errorDialog = alertDialogBuilder.create();
        errorDialog.setCancelable(true);
        errorDialog.show();
    }

    private void ShowDialogSelect(){
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        @SuppressLint("InflateParams") View dialogView = getLayoutInflater().inflate(R.layout.learn_selected_dialog, null);
        LinearLayout learnedBtn = dialogView.findViewById(R.id.learned_btn);
        LinearLayout selectedBtn = dialogView.findViewById(R.id.selected_btn);

        learnedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open the database for reading and writing
                try {
                    // The helper was closed at the end of onCreate, so it has to be opened again
                    // here.
                    nDb = nDBHelper.getWritableDatabase();
                } catch (SQLException mSQLException) {
                    throw mSQLException;
                }

                Cursor cursor1 = nDb.rawQuery("select _id from slova WHERE learnd = 1", null);
                int countslov = cursor1.getCount();
                cursor1.close();

                // Requires at least 12 learned rows. This keeps the countslov − 11 bound in
                // onCreate's ur 3 branch positive.
                if(countslov > 11 ){
                    Intent intent = getIntent();
                    overridePendingTransition(0, 0);
                    intent.addFlags(intent.FLAG_ACTIVITY_NO_ANIMATION);
                    finish();
                    overridePendingTransition(0, 0);
                    // These extras overwrite the current ones on the reused intent, so the
                    // restarted activity takes the ur 3 "3_learned" branch.
                    intent.putExtra("ur", 3);
                    intent.putExtra("cat", "3_learned");
                    intent.putExtra("countslov", countslov);

                    startActivity(intent);
                    selectedDialog.cancel();
                    nDBHelper.close();

                }else {
                    // Too few learned words: the chooser closes and an error dialog explains why,
                    // with no restart.
                    String selected = getString(R.string.jatalgandar_az);
                    ShowDialogError(getString(R.string.where_the_words), selected);
                    selectedDialog.cancel();
                    nDBHelper.close();
                }
            }
        });

        selectedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open the database for reading and writing
                try {
                    nDb = nDBHelper.getWritableDatabase();
                } catch (SQLException mSQLException) {
                    throw mSQLException;
                }

                Cursor cursor = nDb.rawQuery("select _id from slova WHERE selected = 1", null);
                int countslov = cursor.getCount();
                cursor.close();

                // Same rule as the learned option: a restart needs at least 12 selected rows, and
                // otherwise an error dialog is shown.
                if(countslov > 11 ){
                    Intent intent = getIntent();
                    overridePendingTransition(0, 0);
                    intent.addFlags(intent.FLAG_ACTIVITY_NO_ANIMATION);
                    finish();
                    overridePendingTransition(0, 0);
                    intent.putExtra("ur", 3);
                    intent.putExtra("cat", "3_selected");
                    intent.putExtra("countslov", countslov);

                    startActivity(intent);
                    selectedDialog.cancel();
                    nDBHelper.close();

                }else {
                    String selected = getString(R.string.tandalgandar_az);
                    ShowDialogError(getString(R.string.where_the_words), selected);
                    selectedDialog.cancel();
                    nDBHelper.close();
                }
            }
        });

        alertDialogBuilder.setView(dialogView);
        selectedDialog = alertDialogBuilder.create();
        selectedDialog.setCancelable(true);
        selectedDialog.show();
    }

    /**
     * Shown only for sessions on selected words. It is anchored to the floating button, and its
     * action has no listener.
     */
    private void showSnackbar() {
        Snackbar.make(findViewById(R.id.fab), getString(R.string.tandalgandar_juktoldu),
                Snackbar.LENGTH_LONG).setAction("Action", null).show();
    }
}
