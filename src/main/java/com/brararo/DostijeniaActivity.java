/*
 * Displays one achievement figure read from the user database. onCreate opens DatabaseHelper and
 * reads progress row 1 into four ints, which stay 0 when the row is missing. It then closes the
 * helper and picks the title and text from the "dos" preference. An interstitial ad is requested
 * at start: onBackPressed shows it if it has loaded, and the ad listener finishes the screen when
 * the ad is closed or the user leaves the app through it.
 */
package com.brararo;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Shows the achievement chosen under "dos" in MyPref from progress row 1 of the user database:
 * 1 the lemons (today's count, column 2, and the best, column 5), 2 the daily tasks passed
 * (column 6), 3 the words learned (column 7).
 */
public class DostijeniaActivity extends AppCompatActivity {

    private InterstitialAd mInterstitialAd;
    SharedPreferences sPref;
    final String SAVE_DOSTIJEN = "dos";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dostijenia);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_mob_slovari_dostijenia));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Both callbacks finish the activity, so the back press that shows the ad ends this screen
        // once the ad is gone.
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

        DatabaseHelper mDBHelper = new DatabaseHelper(this);
        SQLiteDatabase mDb = mDBHelper.getWritableDatabase();
        // Columns are read by position, so a change to the column order of the progress table
        // shifts every figure shown here.
        Cursor c = mDb.rawQuery("SELECT * FROM progress WHERE _id = 1", null);
        // These zeros fill the text when progress has no row with _id 1.
        int lemonnew = 0, lemonbest = 0, zadania = 0, learned = 0;
        if (c.moveToFirst()) {
            lemonnew = c.getInt(2);
            lemonbest = c.getInt(5);
            zadania = c.getInt(6);
            learned = c.getInt(7);
        }
        c.close();
        mDBHelper.close();

        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        TextView text = findViewById(R.id.dostijenie_text);
        // Any value other than 2 or 3 falls to the lemon case, including the default 1 used when
        // the key is unset.
        switch (sPref.getInt(SAVE_DOSTIJEN, 1)) {
            case 2:
                setTitle(R.string.dostijenie_zadania);
                text.setText(getString(R.string.dostijenie_zadania_text, zadania));
                break;
            case 3:
                setTitle(R.string.dostijenie_learned);
                text.setText(getString(R.string.dostijenie_learned_text, learned));
                break;
            default:
                setTitle(R.string.dostijenie_lemons);
                // The lemon string takes two arguments: today's count first, then the best.
                text.setText(getString(R.string.dostijenie_lemons_text, lemonnew, lemonbest));
                break;
        }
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
}
