/*
 * Shows one day's set of four task steps and a test, opening each screen only when that day's step
 * flag in the "MyPref" preferences is set. onCreate reads the saved day, takes a start id from the
 * zadania table, colours the buttons and may clear the day's step flags through SetTaskAll. A
 * click on a locked step opens a dialog that can play a rewarded video ad. When the ad grants its
 * reward, onRewarded uses SetTask to store a flag for the step last clicked, and closing the ad
 * redraws the buttons.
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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Calendar;

public class ZadaniaActivity extends AppCompatActivity implements View.OnClickListener, RewardedVideoAdListener {

    Button goZadacha1;
    Button goZadacha2;
    Button goZadacha3;
    Button goZadacha4;
    Button goTest;

    /**
     * Saved day index. It picks the column read from the zadania row and is also the suffix of
     * every step key, so day 3 uses keys step23 to step53.
     */
    int day;
    private RewardedVideoAd mRewardedVideoAd;
    AlertDialog errorDialog;

    final String SAVE_DAY = "day";
    final String SAVE_TASC = "taskZa";
    SharedPreferences sPref;
    /**
     * Start id passed to every step screen, summed from the zadania table once in onCreate.
     */
    int startId = 0;
    /**
     * Step whose dialog was opened last. It decides which flag a rewarded ad unlocks and whether
     * the dialog offers the ad at all.
     */
    int taskNumber = 0;
    //Проверка на загрузку рекламы
    boolean addIsLoad = false;

    // База данных
    private DatabaseHelper mDBHelper;
    private SQLiteDatabase mDb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zadania);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        //initialize ads
        MobileAds.initialize(this, getString(R.string.ad_mob_video));
        // Use an activity context to get the rewarded video instance.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
        goZadacha1 = findViewById(R.id.goZadanie1);
        goZadacha2 = findViewById(R.id.goZadanie2);
        goZadacha3 = findViewById(R.id.goZadanie3);
        goZadacha4 = findViewById(R.id.goZadanie4);
        goTest = findViewById(R.id.goTest);
        goZadacha1.setOnClickListener(this);
        goZadacha2.setOnClickListener(this);
        goZadacha3.setOnClickListener(this);
        goZadacha4.setOnClickListener(this);
        goTest.setOnClickListener(this);

        // read saved day
        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        // With no saved day this is 0, which matches none of the colour cases in getButtonColor.
        day = sPref.getInt("day", 0);
        mDBHelper = new DatabaseHelper(this);
        try {
            mDb = mDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }
        // Each matching row adds the value from the column whose index equals day. With one row
        // holding 125 in that column, startId becomes 125.
        Cursor c = mDb.rawQuery("SELECT * FROM zadania WHERE _id = 1", null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            startId = startId + c.getInt(day);
            c.moveToNext();
        }
        c.close();

        //otrisovka daily tasks
        getButtonColor(day);
        // Passing 0 clears the step 2 to 5 flags of the saved day whenever the progress row's day
        // differs from today.
        SetTaskAll(0);
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    //video adv
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.ad_mob_video),
                new AdRequest.Builder().build());
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // Unlocks the step recorded in taskNumber by the last locked click, for example step 4 of
        // day 2 under key step42.
        SetTask(1);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        onPause();
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // The reward may have just set a flag, so the colours are redrawn before the next ad is
        // requested.
        getButtonColor(day);
        loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // This flag only enables the ad button in later dialogs. ShowDialogError still checks
        // isLoaded before showing the ad.
        addIsLoad = true;
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onResume() {
        mRewardedVideoAd.resume(this);
        // resume button color drawing
        getButtonColor(day);
        super.onResume();
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDBHelper.close();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        Intent intent;
        switch (v.getId()) {
            case R.id.goZadanie1:
                //task1
                intent = new Intent(this, Zadanie1Activity.class);
                intent.putExtra("start_id", startId);
                startActivity(intent);
                break;
            case R.id.goZadanie2:
                //task2
                taskNumber = 0;
                // Any positive flag under key "step2" plus day opens the step. A missing key reads
                // as 0 and counts as locked.
                if (sPref.getInt("step2" + day, 0) > 0) {
                    intent = new Intent(this, Zadanie2Activity.class);
                    intent.putExtra("start_id", startId);
                    startActivity(intent);
                } else
                    ShowDialogError("Avval ushbu qadamga kirish uchun \"1-qadam\" dan foydalaning.");
                break;
            case R.id.goZadanie3:
                //task3
                taskNumber = 3;
                if (sPref.getInt("step3" + day, 0) > 0) {
                    intent = new Intent(this, Zadanie3Activity.class);
                    intent.putExtra("start_id", startId);
                    startActivity(intent);
                } else
                    ShowDialogError("Avval bu bosqichga kirish uchun \"2-qadam\" ga boring yoki " +
                            "video reklamani tomosha qilib, ruxsatni oching.");
                break;
            case R.id.goZadanie4:
                //task4
                taskNumber = 4;
                if (sPref.getInt("step4" + day, 0) > 0) {
                    intent = new Intent(this, Zadanie4Activity.class);
                    intent.putExtra("start_id", startId);
                    startActivity(intent);
                } else
                    ShowDialogError("Avval ushbu bosqichga kirish uchun \"3-qadam\" ga boring yoki video reklamani tomosha qilish orqali kirishingiz mumkin.");
                break;
            case R.id.goTest:
                //task5
                taskNumber = 5;
                if (sPref.getInt("step5" + day, 0) > 0) {
                    intent = new Intent(this, ZadaniaTestActivity.class);
                    intent.putExtra("start_id", startId);
                    startActivity(intent);
                } else
                    ShowDialogError("Sinovga kirish uchun avval 5-ustidagi barcha vazifalarni bajaring, yoki video reklamani tomosha qilish orqali kirishingiz mumkin");
                break;
        }
    }

    //Button color method
    private void getButtonColor(int day) {
        int btnZadaniaMondey = ContextCompat.getColor(this, R.color.btnZadaniaMondey);
        int btnZadaniaTusday = ContextCompat.getColor(this, R.color.btnZadaniaTusday);
        int btnZadaniaWednsday = ContextCompat.getColor(this, R.color.btnZadaniaWednsday);
        int btnZadaniaTersday = ContextCompat.getColor(this, R.color.btnZadaniaTersday);
        int btnZadaniaFriday = ContextCompat.getColor(this, R.color.btnZadaniaFriday);
        int btnZadaniaSaturday = ContextCompat.getColor(this, R.color.btnZadaniaSaturday);

        // The title drops the last digit of startId, so 125 gives "№12vazifa". A single-digit id
        // leaves an empty number, and the string is never empty because it always holds at least
        // one digit.
        String a = "" + startId;
        String b = removeLastChar(a);
        // Days outside 1 to 6 leave the title and every button colour unchanged.
        switch (day) {
            case 1:
                setTitle("\u2116" + b + "vazifa");
                setBtnColor(btnZadaniaMondey);
                break;
            case 2:
                setTitle("\u2116" + b + "vazifa");
                setBtnColor(btnZadaniaTusday);
                break;
            case 3:
                setTitle("\u2116" + b + "vazifa");
                setBtnColor(btnZadaniaWednsday);
                break;
            case 4:
                setTitle("\u2116" + b + "vazifa");
                setBtnColor(btnZadaniaTersday);
                break;
            case 5:
                setTitle("\u2116" + b + "vazifa");
                setBtnColor(btnZadaniaFriday);
                break;
            case 6:
                setTitle("\u2116" + b + "vazifa");
                setBtnColor(btnZadaniaSaturday);
                break;
        }
    }

    /**
     * The parameter holds whichever day colour was chosen. Step 1 is always painted, steps 2 to 4
     * only when their flag is exactly 1, and other values keep their current background.
     */
    private void setBtnColor(int btnZadaniaTusday) {
        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        goZadacha1.setBackgroundColor(btnZadaniaTusday);
        if (sPref.getInt("step2" + day, 0) == 1) {
            goZadacha2.setBackgroundColor(btnZadaniaTusday);
        }
        if (sPref.getInt("step3" + day, 0) == 1) {
            goZadacha3.setBackgroundColor(btnZadaniaTusday);
        }
        if (sPref.getInt("step4" + day, 0) == 1) {
            goZadacha4.setBackgroundColor(btnZadaniaTusday);
        }
        // The test button is grey while its flag is 0 and takes the red colour for any other
        // value.
        if (sPref.getInt("step5" + day, 0) == 0) {
            goTest.setBackgroundColor(Color.GRAY);
        } else {
            int msgsRed = ContextCompat.getColor(this, R.color.msgsRed);
            goTest.setBackgroundColor(msgsRed);
        }
    }

    //Remove last char method
    private static String removeLastChar(String s) {
        // Expects a string of at least one character, since an empty one would give an end index
        // of -1.
        return s.substring(0, s.length() - 1);
    }

    private void ShowDialogError(String text) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        final View mView = getLayoutInflater().inflate(R.layout.dialog_zadania_dostup_reclam, null);
        TextView text_error = mView.findViewById(R.id.error_text);
        text_error.setText(text);
        Button buttonOk = mView.findViewById(R.id.button_ok);
        Button buttonOk2 = mView.findViewById(R.id.button_ok2);
        // After a step 2 click only the plain close button is shown and the ad button is hidden.
        // Other steps hide the close button and keep the ad button.
        if (taskNumber == 0) {
            buttonOk2.setVisibility(View.VISIBLE);
            buttonOk.setVisibility(View.GONE);
            buttonOk2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorDialog.cancel();
                }
            });
        } else
            buttonOk2.setVisibility(View.GONE);
        // Until an ad has loaded, the ad button stays grey and disabled with no listener, so the
        // dialog can only be dismissed by cancelling it.
        if (!addIsLoad) {
            buttonOk.setBackgroundColor(Color.GRAY);
            buttonOk.setEnabled(false);
        } else
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ad may have been used or dropped since loading, so it is shown only if
                    // it is still loaded. The dialog closes either way.
                    if (mRewardedVideoAd.isLoaded()) {
                        mRewardedVideoAd.show();
                    }
                    errorDialog.cancel();
                }
            });
        alertDialog.setView(mView);
        // The listeners above read errorDialog only when clicked, and it is assigned here before
        // the dialog is shown.
        errorDialog = alertDialog.create();
        errorDialog.setCancelable(true);
        errorDialog.show();
    }

    public void SetTask (int grant){
        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        // The key joins step, taskNumber and day as text. Step 3 on day 2 writes "step32".
        ed.putInt("step" + taskNumber + day, grant);
        ed.apply();
    }

    public void SetTaskAll (int grant){
        Cursor c = mDb.rawQuery("SELECT * FROM progress WHERE _id = 1", null);
        c.moveToFirst();
        int idProgress = 0;
        while (!c.isAfterLast()) {
            // The value of column index 4 is taken as a day of the week, and summing it over the
            // rows matching _id 1 gives that row's value.
            idProgress = idProgress + c.getInt(4);
            c.moveToNext();
        }
        c.close();
        Integer progress = idProgress;
        // Calendar numbers days from 1 for Sunday to 7 for Saturday, and that is the scale the
        // progress value is compared against.
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        Integer currentDayInteger = currentDay;
        // reset step access for the saved day when the progress day differs from today
        if (!currentDayInteger.equals(progress)) {
            sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
            int oldDay = sPref.getInt("day", 0);
            // The loop covers steps 2 to 5 and leaves step 1 untouched, writing keys such as
            // step22 to step52 for saved day 2.
            for (int i = 2; i < 6; i++) {
                sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
                SharedPreferences.Editor ed = sPref.edit();
                ed.putInt("step" + i + oldDay, grant);
                ed.apply();
            }
        }
    }
}
