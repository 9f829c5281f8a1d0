/*
 * Runs the main screen: a navigation drawer swaps six content fragments and restores the last one
 * from SharedPreferences on each resume. On first start it brings both bundled databases up to
 * date and, when the new one was replaced, copies the user's selected and learned word ids from
 * the old database into it. It tracks a daily "lemon" score in the old database's progress row,
 * using pending points kept in SharedPreferences under "lem". It also runs the ad consent flow and
 * a ping-gated banner, asks for a store rating on some days, and schedules a daily evening
 * reminder broadcast.
 */
package com.brararo;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.brararo.fragments.FragmentDostijenia;
import com.brararo.fragments.FragmentGames;
import com.brararo.fragments.FragmentShare;
import com.brararo.fragments.FragmentSlovari;
import com.brararo.fragments.FragmentTrenajery;
import com.brararo.fragments.FragmentZadania;
import com.brararo.notification.AlarmReceiver;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Registered in onCreate as the drawer's item listener, so every drawer tap arrives in
 * onNavigationItemSelected.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * One instance of each screen is created in onCreate and reused for every replace, so a
     * fragment keeps its object across switches.
     */
    FragmentTrenajery ftrenajery;
    FragmentZadania fzadania;
    FragmentGames fgames;
    FragmentShare fshare;
    FragmentSlovari fslovari;
    FragmentDostijenia fdostijenia;
    private AdView mAdView;
    /** The banner's request once the user has chosen non-personalized ads. */
    private AdRequest bannerRequest;
    int num_fragment;
    AlertDialog rateApp;
    AlarmManager alarmManager;
    /**
     * Built by notifyForUser with request code 0 and no flags, so each call yields a PendingIntent
     * for the same AlarmReceiver broadcast.
     */
    private PendingIntent alarmIntent;
    private Context nContext;
    DatabaseHelper mDBHelper;
    private SQLiteDatabase mDb;
    private DbHelper nDBHelper;
    private SQLiteDatabase nDb;

    private ConsentForm form;

    @SuppressLint("MissingPermission")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The consent lookup is asynchronous. Its listener can set bannerRequest and call
        // showBanner again later, after the unconditional showBanner call below has already
        // returned early.
        ConsentInformation consentInformation = ConsentInformation.getInstance(getApplicationContext());
        String[] publisherIds = {getString(R.string.ad_mob_publisher_id)};

        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.

                ConsentInformation consentInformation = ConsentInformation.getInstance(getApplicationContext());
                // Outside the EEA no consent is collected; a greeting toast is shown instead, and
                // the banner relies on the showBanner call made directly from onCreate.
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                    if (consentStatus == ConsentStatus.PERSONALIZED) {
                        showBanner();
                    }
                    else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        // The "npa" extra with value "1" makes AdMob serve non-personalized ads.
                        // Storing the request in bannerRequest also lets showBanner pass its
                        // consent gate.
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");

                        bannerRequest = new
                                AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();
                        showBanner();
                    }
                    else {
                        // Any other status, such as UNKNOWN, loads Google's consent form. The form
                        // is shown only once its load callback fires.
                        URL privacyUrl = null;
                        try {
                            // If the URL fails to parse, privacyUrl stays null and is passed to
                            // the builder as is.
                            privacyUrl = new URL("https://policy.example/privacy/");
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        form = new ConsentForm.Builder(MainActivity.this, privacyUrl)
                                .withListener(new ConsentFormListener() {
                                    @Override
                                    public void onConsentFormLoaded() {
                                        // Consent form loaded successfully.
                                        form.show();
                                    }

                                    @Override
                                    public void onConsentFormOpened() {
                                        // Consent form was displayed.
                                    }

                                    @Override
                                    public void onConsentFormClosed(
                                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                                        // A PERSONALIZED choice leaves bannerRequest null, so
                                        // showBanner builds a default request and the stored
                                        // status passes its gate.
                                        if (consentStatus == ConsentStatus.NON_PERSONALIZED){
                                            Bundle extras = new Bundle();
                                            extras.putString("npa", "1");

                                            bannerRequest = new
                                                    AdRequest.Builder()
                                                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                                    .build();

                                        }
                                        // Runs for every closing choice. If the user chose neither
                                        // option, the EEA gate in showBanner still returns early.
                                        showBanner();
                                    }

                                    @Override
                                    public void onConsentFormError(String errorDescription) {
                                        // Consent form error.
                                    }
                                })
                                .withPersonalizedAdsOption()
                                .withNonPersonalizedAdsOption()
                                .build();

                        form.load();
                    }
                } else {
                    Toast.makeText(MainActivity.this, getString(R.string.salam), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });

        // Initialization with the app id from resources. The banner request itself is made later,
        // on the UI thread, inside showBanner.
        MobileAds.initialize(this, getString(R.string.ad_mob_app_id));

        // Outside the EEA this call requests the banner. Inside it, the call returns at once
        // unless a PERSONALIZED status is already stored.
        showBanner();


        // The fragments are created before onResume runs, because onResume picks one of them to
        // place in main_conteiner.
        ftrenajery = new FragmentTrenajery();
        fzadania = new FragmentZadania();
        fgames = new FragmentGames();
        fslovari = new FragmentSlovari();
        fdostijenia = new FragmentDostijenia();
        fshare = new FragmentShare();
        //обновление старой базы
        mDBHelper = new DatabaseHelper(this);
        try {
            // An IOException here becomes an Error, which is not caught anywhere in this class and
            // ends the start-up.
            mDBHelper.updateDataBase();
        } catch (IOException mIOException) {

            throw new Error("UnableToUpdateDatabase");
        }
        // The old helper is closed here. setUserDataToNewDB reopens it through getWritableDatabase
        // when a copy is needed.
        mDBHelper.close();

        //обновление новой базы
        nDBHelper = new DbHelper(this);
        try {

        // The returned flag tells whether the new database was updated. Only then is the user's
        // data copied over, so normal starts skip the copy.
        bdUpdated = nDBHelper.updateDataBase();}
        catch (IOException mIOException) {

        throw new Error("UnableToUpdateDatabase");
        }
        if (bdUpdated) {
        //Копируем данные в новую базу
            try {
                // The writable handle opened here is the nDb that setUserDataToNewDB writes into,
                // so it has to be opened before that call.
                nDb = nDBHelper.getWritableDatabase();
            } catch (SQLException mSQLException) {
                throw mSQLException;
            }
        setUserDataToNewDB();
        }
    }

    /**
     * Reads word ids from the old database's selected_words and learned_words tables and sets the
     * matching flags on rows of the new slova table. Must run after nDb is open. Both helpers are
     * closed at the end.
     */
    private void setUserDataToNewDB() {
        //Открываем к старой базе
        try {
            mDb = mDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        // Caps the copy at 300 selected words. Each row's column index 1 is taken as the slova
        // _id.
        String sql =" SELECT * FROM selected_words LIMIT 300";
        Cursor c = mDb.rawQuery(sql, null);

        c.moveToFirst();
        ArrayList<Integer> ids = new ArrayList<>();
        while (c.isAfterLast() == false) {
            ids.add(c.getInt(1));

            c.moveToNext();
        }
        c.close();
        int j = c.getCount();
        // One update per id, matched by _id. An id with no row in slova updates nothing and raises
        // no error.
        for (int i = 0; i<j; i++) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("selected", 1);

            nDb.update("slova", contentValues, "_id = ?", new String[]{String.valueOf(ids.get(i))});
        }


        // No row limit here; learned words set the "learnd" column instead of "selected".
        sql ="SELECT * FROM learned_words ";
        c = mDb.rawQuery(sql, null);
        c.moveToFirst();
        ids = new ArrayList<>();
        while (c.isAfterLast() == false) {
            ids.add(c.getInt(1));

            c.moveToNext();
        }
        c.close();
        j = c.getCount();
        for (int i = 0; i<j; i++) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("learnd", 1);

            nDb.update("slova", contentValues, "_id = ?", new String[]{String.valueOf(ids.get(i))});
        }

        // Closing both helpers ends the handles opened for the copy. Later code opens its own
        // handles again when needed.
        nDBHelper.close();
        mDBHelper.close();

    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only when the drawer is closed does it leave the
        // activity.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    public boolean isReallyOnline() {
        Runtime runtime = Runtime.getRuntime();
        try {
            // Sends one ping and blocks the calling thread until it exits, so showBanner calls it
            // off the UI thread. Exit code 0 means a reply came back. A failed exec or an
            // interruption returns false.
            Process ipProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
            int     exitValue = ipProcess.waitFor();
            return (exitValue == 0);
        } catch (IOException e)          { e.printStackTrace(); }
        catch (InterruptedException e) { e.printStackTrace(); }
        return false;
    }

    private void showBanner() {

        // Only the display height is used: the banner needs at least 960 px. For example, a 1920
        // px tall screen qualifies and an 800 px one does not.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        final int height = size.y;

        // In the EEA, or where the place is unknown, the banner waits for the user's choice.
        ConsentInformation consent = ConsentInformation.getInstance(getApplicationContext());
        if (consent.isRequestLocationInEeaOrUnknown() && bannerRequest == null
                && consent.getConsentStatus() != ConsentStatus.PERSONALIZED) return;

        // A banner is requested only when the ping succeeds and the display is at least 960 px
        // tall. Otherwise bannerAdLayout keeps its layout visibility. This runs in both onCreate
        // and onResume, so every resume makes a new request. The ping waits on its own thread,
        // and the banner is then set up on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isReallyOnline() && height >= 960) runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        LinearLayout bannerAdLayout = findViewById(R.id.bannerAdLayout);
                        bannerAdLayout.setVisibility(View.VISIBLE);

                        mAdView = findViewById(R.id.adView);
                        // A stored non-personalized request is reused on every resume; otherwise a
                        // plain request is built, which personalizes by default.
                        AdRequest adRequest = bannerRequest != null ? bannerRequest : new AdRequest.Builder()
                                .build();

                        mAdView.loadAd(adRequest);
                    }
                });
            }
        }).start();
    }

    int num_menu_item;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The lemons item first rolls the progress row over to a new day, then shows the score
        // dialog. ShowDialog depends on the mDb opened here.
        if (id == R.id.action_lemons) {

            try {
                mDb = mDBHelper.getWritableDatabase();
            } catch (SQLException mSQLException) {
                throw mSQLException;
            }


            // Sums over every row with _id 1. With one row the sums are that row's values; with
            // none they stay 0 and the update below matches nothing.
            Cursor c = mDb.rawQuery("SELECT * FROM progress WHERE _id = 1", null);
            c.moveToFirst();
            int lemonold = 0;
            int setted_day = 0;
            while (c.isAfterLast() == false) {
                lemonold = lemonold + c.getInt(2);
                int day = c.getInt(4);

                setted_day = setted_day + day;

                c.moveToNext();
            }
            c.close();

            Calendar calendar = Calendar.getInstance();

            Integer dwn = calendar.get(Calendar.DAY_OF_WEEK);
            // DAY_OF_WEEK runs 1 (Sunday) to 7. dwn is unboxed for the comparison, so values are
            // compared. Any stored day other than today counts as a new day.
            if (dwn != setted_day) {

                ContentValues contentValues = new ContentValues();
                contentValues.put("lemonnew", 0);
                contentValues.put("lemonold", lemonold);
                contentValues.put("day", dwn);
                // On a new day the current count (column index 2) moves into lemonold and lemonnew
                // restarts at 0. For example, a count of 5 from Monday becomes lemonold 5 when the
                // menu is opened on Tuesday.
                mDb.update("progress", contentValues, "_id = ?", new String[]{String.valueOf(1)});
            }


            ShowDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // One transaction per tap. The more-apps branch adds no replace, so its commit is empty
        // and the current fragment stays.
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        int id = item.getItemId();

        if (id == R.id.nav_trenajery) {
            // Each screen stores its own index 0 to 5, and onResume reads it back. The index also
            // serves as the drawer menu position, so it has to follow the menu's item order.
            saveFragment(0);
            setTitle(R.string.trenajer_item);
            trans.replace(R.id.main_conteiner, ftrenajery);

        } else if (id == R.id.nav_zadania) {
            saveFragment(1);
            setTitle(R.string.zadania_item);
            trans.replace(R.id.main_conteiner, fzadania);


        } else if (id == R.id.nav_game) {
            saveFragment(2);
            setTitle(R.string.game_item);
            trans.replace(R.id.main_conteiner, fgames);

        } else if (id == R.id.nav_slovari) {
            saveFragment(3);
            setTitle(R.string.slovari_item);
            trans.replace(R.id.main_conteiner, fslovari);

        } else if (id == R.id.nav_dostijenia) {
            saveFragment(4);
            setTitle(R.string.dostijenia_item);
            trans.replace(R.id.main_conteiner, fdostijenia);

        }else if (id == R.id.nav_more_apps) {
           // More apps opens a separate activity and saves no index, so returning from it restores
           // the previous screen.
           Intent intent = new Intent(this, MoreApps.class);
           startActivity(intent);

        } else if (id == R.id.nav_share) {
            saveFragment(5);
            setTitle(R.string.share_item);
            trans.replace(R.id.main_conteiner, fshare);

        }

        trans.commit();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    SharedPreferences sPref;
    final String SAVE_FRAGMENT = "num_fragment";

    /**
     * Saved with apply, which writes asynchronously. The value is still visible to getFragment at
     * once through the same SharedPreferences object.
     */
    private void saveFragment(int fragment) {
        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(SAVE_FRAGMENT, fragment);
        ed.apply();
    }

    /**
     * Defaults to 0, the trainer screen, when nothing has been saved yet.
     */
    private int getFragment() {
        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        return sPref.getInt(SAVE_FRAGMENT, 0);

    }


    @Override
    protected void onResume() {
        super.onResume();
        showBanner();

        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

        // Unknown or out-of-range saved values fall to the default and show the trainer screen.
        switch (getFragment()) {
            case 1:
                setTitle(R.string.zadania_item);
                trans.replace(R.id.main_conteiner, fzadania);
                num_menu_item = 1;
                break;
            case 2:
                setTitle(R.string.game_item);
                trans.replace(R.id.main_conteiner, fgames);
                num_menu_item = 2;
                break;
            case 3:
                setTitle(R.string.slovari_item);
                trans.replace(R.id.main_conteiner, fslovari);
                num_menu_item = 3;
                break;
            case 4:
                setTitle(R.string.dostijenia_item);
                trans.replace(R.id.main_conteiner, fdostijenia);
                num_menu_item = 4;
                break;
            case 5:
                setTitle(R.string.share_item);
                trans.replace(R.id.main_conteiner, fshare);
                num_menu_item = 5;
                break;

            default:
                setTitle(R.string.trenajer_item);
                trans.replace(R.id.main_conteiner, ftrenajery);
                num_menu_item = 0;
                break;
        }

        NavigationView navigationView = findViewById(R.id.nav_view);
        // Item 0 is unchecked first so the default trainer entry does not stay checked alongside
        // the restored one.
        navigationView.getMenu().getItem(0).setChecked(false);
        navigationView.getMenu().getItem(num_menu_item).setChecked(true);


        trans.commit();

        // Pending points are folded into the progress row on every resume, after the screen has
        // been restored.
        SetLemon();
    }

    AlertDialog dialog;

    /**
     * Uses the mDb opened by onOptionsItemSelected, so it must be called after that method has
     * opened the database.
     */
    public void ShowDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_lemons_show, null);
        TextView lemons2 = dialogView.findViewById(R.id.lemons2);
        TextView lemons3 = dialogView.findViewById(R.id.lemons3);

        // Column index 2 is shown as today's count and index 5 as the best count.
        Cursor c = mDb.rawQuery("SELECT * FROM progress WHERE _id = 1", null);
        c.moveToFirst();
        int lemonnew = 0;
        int lemonbest = 0;

        while (c.isAfterLast() == false) {
            lemonnew = lemonnew + c.getInt(2);
            int day = c.getInt(4);
            lemonbest = lemonbest + c.getInt(5);
            c.moveToNext();
        }
        c.close();

        // The best count only rises. For example, today 8 with best 6 stores 8; today 4 with best
        // 6 leaves the row unchanged.
        if (lemonnew >= lemonbest) {
            lemonbest = lemonnew;
            ContentValues contentValues = new ContentValues();
            contentValues.put("lemonbest", lemonbest);
            mDb.update("progress", contentValues, "_id = ?", new String[]{String.valueOf(1)});
        }

        // The helper is closed before the dialog is built. The text views already hold plain
        // numbers, so the dialog no longer needs the database.
        mDBHelper.close();

        lemons2.setText("" + lemonnew);
        lemons3.setText("" + lemonbest);

        dialogBuilder.setView(dialogView);
        dialog = dialogBuilder.create();
        dialog.setCancelable(true);

        dialog.show();
    }

    /**
     * Moves the pending points stored under "lem" into the progress row, then resets them to 0.
     * With no pending points it does nothing, so the database is left closed.
     */
    public void SetLemon() {

        int ochko = getOchko();

        if (ochko > 0) {
            try {
                mDb = mDBHelper.getWritableDatabase();
            } catch (SQLException mSQLException) {
                throw mSQLException;
            }
            Cursor c = mDb.rawQuery("SELECT * FROM progress WHERE _id = 1", null);
            c.moveToFirst();
            int lemonold = 0;
            int setted_day = 0;
            int rate = 0;
            while (c.isAfterLast() == false) {
                lemonold = lemonold + c.getInt(2);
                // Column index 4 holds the last day of the week seen, and index 8 counts how many
                // new days have been recorded.
                int day = c.getInt(4);

                rate = rate + c.getInt(8);
                setted_day = setted_day + day;

                c.moveToNext();
            }
            c.close();

            Calendar calendar = Calendar.getInstance();

            Integer dwn = calendar.get(Calendar.DAY_OF_WEEK);
            if (dwn != setted_day) {

                ContentValues contentValues = new ContentValues();
                // A new day starts the count at the pending points, keeps yesterday's count in
                // lemonold and raises the rate counter by 1.
                contentValues.put("lemonnew", ochko);
                contentValues.put("lemonold", lemonold);
                contentValues.put("day", dwn);
                contentValues.put("rate", rate + 1);
                mDb.update("progress", contentValues, "_id = ?", new String[]{String.valueOf(1)});
                SetOchko(0);

                // Tested against the value before the increment, so the rating dialog shows on the
                // 1st, 8th and 31st recorded day.
                if (rate==0 || rate==7 || rate==30) {
                    ShowRateDialog();
                }
                // Called once per new day that has points. The reminder is rescheduled each time.
                notifyForUser();

            } else {

                ContentValues contentValues = new ContentValues();
                // On the same day the points are added to the current count. For example, a count
                // of 5 plus 3 pending points stores 8.
                contentValues.put("lemonnew", ochko + lemonold);
                mDb.update("progress", contentValues, "_id = ?", new String[]{String.valueOf(1)});
                SetOchko(0);
            }


            // The helper is closed after every path that opened it in this method.
            mDBHelper.close();




        }
    }

    final String SAVE_LEM = "lem";

    /**
     * Pending points share the "MyPref" file with the saved screen index; a missing value reads as
     * 0, which makes SetLemon do nothing.
     */
    public int getOchko() {
        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        return sPref.getInt(SAVE_LEM, 0);
    }

    /**
     * SetLemon writes 0 here after each update, so the same points are not added twice.
     */
    public void SetOchko(int ochko) {
        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(SAVE_LEM, ochko);
        ed.apply();
    }

    /**
     * Two-step rating dialog: rate_1 asks for stars, and rate_2 appears once the user sets a
     * rating.
     */
    public void ShowRateDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_rate_app_on_google, null);

        final LinearLayout  rate_1 = (LinearLayout ) dialogView.findViewById(R.id.rate_1);
        final LinearLayout  rate_2 = (LinearLayout ) dialogView.findViewById(R.id.rate_2);

        // rate_2 starts hidden; onRatingChanged switches the two panels.
        rate_2.setVisibility(View.GONE);

        RatingBar ratingBar = dialogView.findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // The flag is true only for changes made by the user, so programmatic rating
                // changes do not switch the panels.
                if (b) {
                    rate_1.setVisibility(View.GONE);
                    rate_2.setVisibility(View.VISIBLE);
                }
            }
        });


        Button button_ok = dialogView.findViewById(R.id.button_ok);
        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The link comes from the app_id string resource and opens in whatever activity
                // handles ACTION_VIEW for it.
                intent.setData(Uri.parse(getString(R.string.app_id)));
                startActivity(intent);
            }
        });


        Button button_no = dialogView.findViewById(R.id.button_no);
        button_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through the rateApp field, which is assigned below before the dialog is
                // shown and before any click can happen.
                rateApp.cancel();
            }
        });

        dialogBuilder.setView(dialogView);
        rateApp = dialogBuilder.create();
        rateApp.setCancelable(true);

        rateApp.show();
    }

    /**
     * Schedules a daily AlarmReceiver broadcast at about 20:30 local time, waking the device if
     * needed.
     */
    public void notifyForUser() {

        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        Intent alarm_intent = new Intent(MainActivity.this, AlarmReceiver.class);
        alarmIntent = PendingIntent.getBroadcast(MainActivity.this, 0, alarm_intent, 0);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Seconds and milliseconds keep their current values; only the hour and minute are set.
        calendar.set(Calendar.HOUR_OF_DAY, 20 );
        calendar.set(Calendar.MINUTE, 30);

        long firstTime = calendar.getTimeInMillis();
        long curTime = System.currentTimeMillis();

        // Once 20:30 has passed today, the first trigger moves one day later, so it never fires at
        // once.
        if (curTime>firstTime) firstTime += AlarmManager.INTERVAL_DAY;

        // AlarmManager replaces an alarm that uses an equal PendingIntent, so repeat calls
        // reschedule one reminder instead of adding more. The inexact mode lets the system shift
        // the delivery time.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstTime, AlarmManager.INTERVAL_DAY, alarmIntent);
    }

    /**
     * Set in onCreate from the new helper's updateDataBase result and read only there.
     */
    boolean bdUpdated;
}
