/*
 * Lists entries from the new database's apps table, using column index 1 for the title and index 2
 * for the store id. Each entry becomes one inflated row with an icon, a colored title and a store
 * link. onCreate reads the whole table into two parallel lists, and showApps then builds every row
 * from them, so both lists must stay the same length and in the same order.
 */
package com.brararo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MoreApps extends AppCompatActivity {

    private DbHelper nDBHelper;
    private SQLiteDatabase nDb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nDBHelper = new DbHelper(this);
        try {
            // The helper is closed right after the query, because the rows are already copied into
            // the lists.
            nDb = nDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        Cursor c = nDb.rawQuery("SELECT * FROM apps", null);
        c.moveToFirst();
        appTitle = new ArrayList<>();
        appId = new ArrayList<>();
        while (c.isAfterLast() == false) {
            String title = c.getString(1);
            String id = c.getString(2);

            appTitle.add(title);
            appId.add(id);

            c.moveToNext();
        }
        c.close();
        nDBHelper.close();

        showApps();
    }

    ArrayList<String> appTitle;
    ArrayList<String> appId;

    @Override
    public void onBackPressed() {
        // Back and the toolbar's up arrow both only finish this activity, which returns to
        // MainActivity.
        finish();
    }

    /**
     * Kept as a field and raised once per row; it feeds the view id arithmetic below.
     */
    private int countID = 0;
    private void showApps() {

        // Seven title colors, indexed 0 to 6 by cl.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(0, ContextCompat.getColor(this, R.color.slovar1));
        colors.add(1, ContextCompat.getColor(this, R.color.slovar2));
        colors.add(2, ContextCompat.getColor(this, R.color.slovar3));
        colors.add(3, ContextCompat.getColor(this, R.color.slovar4));
        colors.add(4, ContextCompat.getColor(this, R.color.slovar5));
        colors.add(5, ContextCompat.getColor(this, R.color.slovar6));
        colors.add(6, ContextCompat.getColor(this, R.color.slovar7));

        final LinearLayout mLinearLayout;
        final int groupItemId = 6000;
        final int groupItemId_ = 100;
        int cl = 0;
        mLinearLayout = findViewById(R.id.mare_apps_liner_layout);


        for (int knt = 0; knt <= this.appTitle.size()-1; knt++) {
            View rowView = this.getLayoutInflater().inflate(R.layout.more_apps_view, null);

            ImageView imageView = rowView.findViewById(R.id.app_icon);
            TextView textView = rowView.findViewById(R.id.app_name);

            // Loaded from the classpath using the app id as the file name. A missing file makes
            // getResourceAsStream return null.
            String path = "/assets/more_apps_icons/" + appId.get(knt) + ".png";
            Drawable d = null;
            try (InputStream icon = getClass().getResourceAsStream(path)) {
                d = Drawable.createFromStream(icon, null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            imageView.setImageDrawable(d);

            // Ids are 6000 plus the row number, with offsets of 100 for the title and 2 for the
            // icon. For example, row 0 gets row 6000, icon 6002 and title 6100.
            textView.setId(groupItemId+countID+ groupItemId_);
            imageView.setId(groupItemId+countID+2);

            // Titles cycle through the seven colors, restarting at rows 7, 14, 21 and 28; the
            // remainder keeps later rows inside the list too.
            if (knt==7) cl = 0;
            if (knt==14) cl = 0;
            if (knt==21) cl = 0;
            if (knt==28) cl = 0;
            textView.setText(appTitle.get(knt));
            textView.setTextColor(colors.get(cl % colors.size()));
            cl++;

            rowView.setId(groupItemId+countID);
            // Copies the loop index into a final local, because the click listener needs the row's
            // own position, not the counter's later value.
            final int cat = knt;
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Builds a market link from the stored app id.
                    intent.setData(Uri.parse("market://details?id=" + appId.get(cat)));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No store app handles the link.
                        e.printStackTrace();
                    }
                }
            });
            mLinearLayout.addView(rowView);

            countID++;
        }
    }
}
