/*
 * Runs one word drill: eleven rows of the slova table, starting at the offset given in the
 * "start_id" extra, are loaded into parallel arrays. The translation is shown as the prompt and
 * the user must type the matching word. onClick checks each answer: a hit goes through nextSlovo,
 * which shows the pair and then advances the shared index num after a delay, while a miss goes
 * through showPodskazka, which costs points and reveals hints. After the eleventh word a dialog
 * grades the session by its mistake count and adds the points to a running total in the "MyPref"
 * preferences. An interstitial ad, if loaded, is shown on leaving, and closing it finishes the
 * activity.
 */
package com.brararo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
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
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Zadanie4Activity extends AppCompatActivity implements View.OnClickListener{

    EditText UsersSlovo;
    Button checkBtn;
    private DbHelper nDBHelper;
    private SQLiteDatabase nDb;
    /**
     * Word column (index 1) of each loaded row, which is the text the user must type; it uses the
     * same index as perevod.
     */
    String[] slovo;
    /**
     * Translation column (index 2) of each loaded row, shown as the prompt.
     */
    String[] perevod;
    TextView slovoView;
    SharedPreferences sPref;

    /**
     * Total wrong attempts in this session; it sets the grade and whether button_agane is enabled
     * in ShowDialog.
     */
    byte sum = 0;
    /**
     * Wrong attempts on the current word only, reset to 0 on a correct answer; it picks the hint
     * level.
     */
    byte pop = 0;
    /**
     * Index of the current word in slovo and perevod, from 0 to 10; it advances only in the
     * delayed step of nextSlovo.
     */
    byte num = 0;
    /**
     * Session score: +10 per correct word and -2 per wrong attempt, so it can drop below zero.
     * Example: 11 words with 2 misses give 110 - 4 = 106.
     */
    int lem = 0;
    /**
     * Preference key of the running score total kept across sessions.
     */
    final String SAVE_LEM = "lem";
    AlertDialog dialog;
    private InterstitialAd mInterstitialAd;
    /**
     * Row offset of the first word, kept so the dialog buttons can start again from the same
     * words.
     */
    int startId;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zadanie4);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Closing the ad, or leaving the app from it, ends the activity; onBackPressed shows the
        // ad only once it has loaded.
        mInterstitialAd = new InterstitialAd(this);
        String AD_UNIT_ID = getString(R.string.ad_mob_test);
        mInterstitialAd.setAdUnitId(AD_UNIT_ID);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                finish();
            }
            @Override
            public void onAdLeftApplication() {
                finish();
            }
        });

        UsersSlovo = findViewById(R.id.editText2);
        checkBtn = findViewById(R.id.button);
        checkBtn.setOnClickListener(this);
        slovoView = findViewById(R.id.slovoView);

        nDBHelper = new DbHelper(this);
        try {
            nDb = nDBHelper.getWritableDatabase();
        }catch (SQLException mSQLException){
            throw mSQLException;
        }

        // A missing extra means offset 0, the first row.
        startId = getIntent().getIntExtra("start_id", 0);
        // LIMIT offset, count: eleven rows starting after startId rows, in the order SQLite
        // returns them. Example: start_id 22 reads the 23rd to 33rd rows.
        Cursor cursor = nDb.rawQuery("SELECT * FROM slova LIMIT "+startId+", 11", null);
        cursor.moveToFirst();

        // Both arrays are sized for 11 whatever the row count; entries past the last returned row
        // stay null.
        slovo = new String[11];
        perevod = new String[11];
        int count = 0;

        while (!cursor.isAfterLast()) {
            slovo[count] = cursor.getString(1);
            perevod[count] = cursor.getString(2);
            cursor.moveToNext();
            count++;
        }
        cursor.close();
        // The words are read; nothing else on this screen uses the database.
        nDBHelper.close();

        slovoView.setText(perevod[0]);

        // This is the array size, so the count always starts at 11.
        int count_slova = slovo.length;
        TextView textViewOstatki = findViewById(R.id.textViewOstatki);
        textViewOstatki.setText(count_slova + "");
    }

    @Override
    public void onBackPressed() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            finish();
        }
        super.onBackPressed();
    }

    /**
     * Handles taps on checkBtn. The comparison is exact, so any difference in case or spacing
     * counts as a miss.
     */
    public void onClick(View v) {

        String vashslovo = UsersSlovo.getText().toString();
        if (slovo[num].equals(vashslovo)) {
            Animation swing = AnimationUtils.loadAnimation(this, R.anim.swing);
            slovoView.startAnimation(swing);
            UsersSlovo.setText(null);
            // The check button takes no tap until the next word is shown.
            checkBtn.setEnabled(false);
            // num still points at the current word here; nextSlovo advances it only after its
            // delay.
            nextSlovo(num);
            // Reset after the call so that the next word starts with no hint level.
            pop = 0;
        } else {
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            slovoView.startAnimation(shake);
            pop++;
            showPodskazka(pop);
        }
    }

    @SuppressLint("SetTextI18n")
    public void nextSlovo(byte num) {

        // Index 10 is the eleventh and last word, so any other index still has a next word.
        if (this.num != 10){
            slovoView.setBackgroundResource(R.drawable.radius_bg_green);
            // Converts 15 dp to pixels, rounded to the nearest: at density 2.0 this gives 30.5,
            // which is cast to 30.
            final int dpAsPixels = (int) (15 * getResources().getDisplayMetrics().density + 0.5f);
            slovoView.setPadding(0, dpAsPixels, 0, 0);
            slovoView.setText(perevod[num] + " - " + slovo[num]);
            // After 1400 ms the shown pair is replaced by the next prompt. num, the score and the
            // remaining count update only then, and checkBtn stays disabled in between.
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            Zadanie4Activity.this.num++;
                            checkBtn.setEnabled(true);
                            slovoView.setBackgroundResource(R.drawable.radius_bg_wite);
                            slovoView.setPadding(0, dpAsPixels, 0, 0);
                            slovoView.setText(perevod[Zadanie4Activity.this.num]);
                            lem += 10;
                            TextView lemonView = findViewById(R.id.lemonView);
                            lemonView.setText(Integer.toString(lem));
                            int count_slova = slovo.length;
                            TextView textViewOstatki = findViewById(R.id.textViewOstatki);
                            // Remaining words are 11 minus the new index, for example 10 after the
                            // first word.
                            textViewOstatki.setText((count_slova - Zadanie4Activity.this.num) + "");
                        }
                    }, 1400);
        }else {
            // The last word scores its 10 too.
            lem += 10;
            String str_lem = Integer.toString(lem);
            String str_sum = Integer.toString(sum);
            // Score and mistakes are passed to the dialog as text. checkBtn stays disabled because
            // no next word follows.
            ShowDialog(str_lem, str_sum);
            // Adds this session's score to the stored total.
            SetOchko(lem);
        }
    }
    @SuppressLint("SetTextI18n")
    public void showPodskazka(byte pop){
        lem -= 2;
        TextView lemonView = findViewById(R.id.lemonView);
        lemonView.setText(Integer.toString(lem));
        sum++;
        TextView popytkiView = findViewById(R.id.popytkiView);
        popytkiView.setText(Integer.toString(sum));

        // Attempts 3-5 flash the answer briefly, attempt 6 leaves it shown
        switch (pop){
            // Misses 1 and 2, and any miss past 6, change only the score and the counters.
            case 2:break;
            case 3:
            case 4:
            case 5:
                slovoView.setText(perevod[num] + " ⇒ " + slovo[num]);
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                slovoView.setText(perevod[num]);
                            }
                        }, 500);
                break;
            case 6: slovoView.setText(perevod[num] + " ⇒ " + slovo[num]);
                break;
            default:
        }
    }
    /**
     * Reads, then writes: the new total is the stored total plus pravil, so a stored 200 and
     * pravil 106 give 306. apply() updates memory at once and saves to disk in the background.
     */
    public void SetOchko(int pravil){
        int ochko = getOchko();
        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(SAVE_LEM, pravil + ochko);
        ed.apply();
    }
    /**
     * Returns the stored running total, or 0 if none was ever saved.
     */
    public int getOchko() {
        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        return sPref.getInt(SAVE_LEM, 0);
    }

    /**
     * The pop parameter carries the session mistake total as text, not the per-word count.
     */
    public void ShowDialog(String lem, String pop){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final View view = getLayoutInflater().inflate(R.layout.finish_zadania, null);

        TextView title_v = view.findViewById(R.id.title_finish);
        TextView bra_v = view.findViewById(R.id.baaVeiw);
        TextView lemon_v = view.findViewById(R.id.lemon_count);
        TextView mitak_v = view.findViewById(R.id.mistakes_count);

        int green = ContextCompat.getColor(this, R.color.msgsGreen);
        int oreng = ContextCompat.getColor(this, R.color.msgsOreng);
        int red = ContextCompat.getColor(this, R.color.msgsRed);

        // The grade comes from the mistake count. 0 gives "5" in green and records the task as
        // done, 1 to 3 gives "4" in orange, and more gives "3" in red. Example: 2 misses give "4".
        if (sum == 0){
            bra_v.setText("5");
            bra_v.setTextColor(green);
            title_v.setBackgroundColor(green);
            SetTask(1);
        }else {
            if (sum <= 3){
                bra_v.setText("4");
                bra_v.setTextColor(oreng);
                title_v.setBackgroundColor(oreng);
            }else {
                bra_v.setText("3");
                bra_v.setTextColor(red);
                title_v.setBackgroundColor(red);
            }
        }

        lemon_v.setText(lem);
        mitak_v.setText(pop);

        Button button_trenajer = view.findViewById(R.id.button_trenajer);
        Button button_agane = view.findViewById(R.id.button_agane);
        Button button_back = view.findViewById(R.id.button_back);

        // Back closes the dialog and then takes the same path as the back key, so the ad may show
        // first.
        button_back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.cancel();
                Zadanie4Activity.this.onBackPressed();
            }
        });
        // button_agane can be used only after a session with no mistakes.
        if (sum > 0){
            button_agane.setEnabled(false);
            button_agane.setBackgroundColor(Color.GRAY);
        }
        button_trenajer.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Reuses this activity's own intent, so the restart reads the same start_id and
                // loads the same eleven words. Transitions are turned off so the swap looks like a
                // reset.
                Intent intent = Zadanie4Activity.this.getIntent();
                Zadanie4Activity.this.overridePendingTransition(0, 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();
                Zadanie4Activity.this.overridePendingTransition(0, 0);
                startActivity(intent);
                dialog.cancel();
            }
        });

        button_agane.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Opens ZadaniaTestActivity on the same word offset.
                Intent intent = new Intent(Zadanie4Activity.this, ZadaniaTestActivity.class);
                intent.putExtra("start_id", startId);
                startActivity(intent);
                dialog.cancel();
            }
        });

        builder.setView(view);

        dialog = builder.create();
        // The dialog cannot be cancelled, so it can only be left through one of its buttons.
        dialog.setCancelable(false);
        dialog.show();
    }
    /**
     * Records a task step as done for the day saved by FragmentZadania. The key is "step5"
     * followed by the stored day, so day 3 gives "step53". The day defaults to 0 if none was
     * saved.
     */
    public void SetTask(int pravil){
        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        int day = sPref.getInt("day", 0);
        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt("step5" + day, pravil);
        ed.apply();
    }
}
