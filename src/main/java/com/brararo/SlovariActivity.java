/*
 * Lists the dictionaries for the level saved under the slovar preference and opens
 * SlovaViewActivity for the one tapped. onCreate reads the level and sets the matching title. It
 * then loads the title, category and new flag of each slovari row at that level into three
 * parallel lists, closes the database and builds the views in showSlovari. Each row gets a teaser
 * image named after its category, a cycling background colour and, for new dictionaries, a badge,
 * and a tap passes ur, cat and titleS to the word list.
 */
package com.brararo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SlovariActivity extends AppCompatActivity {

    /**
     * Running index used to give each row and its child views their own view ids.
     */
    private int countID = 0;
    private DbHelper nDBHelper;
    private SQLiteDatabase nDb;
    /**
     * Parallel lists filled in query order, new dictionaries first; index a in each list describes
     * the same dictionary.
     */
    ArrayList<String> slovarTitle, slovarCat;
    ArrayList<Integer> itsNew;
    int ur;

    final String SAVE_SLOVAR = "slovar";
    SharedPreferences sPref;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slovari);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nDBHelper = new DbHelper(this);
        try {
            nDb = nDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }



        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        // The level defaults to 0 when nothing is stored; values 0 to 3 pick a title, and any
        // other value leaves the title unchanged.
        ur = sPref.getInt(SAVE_SLOVAR, 0);

        switch (ur) {
            case 0:
                setTitle(getString(R.string.uroven1));
                break;
            case 1:
                setTitle(getString(R.string.uroven2));
                break;
            case 2:
                setTitle(getString(R.string.uroven3));
                break;
            case 3:
                setTitle(getString(R.string.uroven4));
                break;
        }


        // ur is an int, so putting it into the string keeps the clause numeric. Rows with its_new
        // 1 sort first, and columns are read by position: 1 title, 3 category, 4 new flag.
        Cursor c = nDb.rawQuery("SELECT * FROM slovari WHERE uroven = " + ur + " ORDER BY its_new DESC", null);
        c.moveToFirst();
        slovarTitle = new ArrayList<String>();
        slovarCat = new ArrayList<String>();
        itsNew = new ArrayList<Integer>();

        while (c.isAfterLast() == false) {
            String title = c.getString(1);
            String category = c.getString(3);
            int isNew = c.getInt(4);

            slovarTitle.add(title);
            slovarCat.add(category);
            itsNew.add(isNew);
            c.moveToNext();
        }
        c.close();
        // All the data is already in the lists, so the helper is closed before the views are
        // built.
        nDBHelper.close();
        showSlovari();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void showSlovari() {
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(0, ContextCompat.getColor(this, R.color.slovar1));
        colors.add(1, ContextCompat.getColor(this, R.color.slovar2));
        colors.add(2, ContextCompat.getColor(this, R.color.slovar3));
        colors.add(3, ContextCompat.getColor(this, R.color.slovar4));
        colors.add(4, ContextCompat.getColor(this, R.color.slovar5));
        colors.add(5, ContextCompat.getColor(this, R.color.slovar6));
        colors.add(6, ContextCompat.getColor(this, R.color.slovar7));

        final LinearLayout linearLayout = findViewById(R.id.slovariLinerLayout);
        int number = 0;

        for (int a = 0; a <= slovarTitle.size() - 1; a++) {
            LayoutInflater layoutInflater = getLayoutInflater();
            @SuppressLint("InflateParams") View slowaView = layoutInflater.inflate(R.layout.slovar_view, null);

            ImageView slovarTizer = slowaView.findViewById(R.id.slovarTizer);
            TextView slovarTitle1 = slowaView.findViewById(R.id.slovarTitle);
            // The teaser is read as a classpath resource, e.g. category animals gives
            // /assets/slovartizers/animals.png; try-with-resources closes the stream.
            String path = "/assets/slovartizers/" + slovarCat.get(a) + ".png";
            try (InputStream tizer = getClass().getResourceAsStream(path)) {
                slovarTizer.setImageDrawable(Drawable.createFromStream(tizer, null));
            } catch (IOException e) {
                e.printStackTrace();
            }
            slovarTitle1.setText(slovarTitle.get(a));

            slovarTitle1.setId(countID + 6000 + 1);
            slovarTizer.setId(countID + 6000 + 2);
            // The seven colours restart at rows 7, 14, 21 and 28, so row 9 gets slovar3. From row
            // 35 on, the remainder keeps the index inside the list.
            if (a == 7)
                number = 0;
            if (a == 14)
                number = 0;
            if (a == 21)
                number = 0;
            if (a == 28)
                number = 0;

            slowaView.setBackgroundColor(colors.get(number % colors.size()));
            number++;

            slowaView.setId(6000 + countID);

            // Rows flagged new get the ic_new badge to the left of the title.
            if (itsNew.get(a) == 1)
                slovarTitle1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_new, 0, 0, 0);

            // position is copied to a final so the listener looks up this row's category and title
            // when the row is tapped.
            final int position = a;
            slowaView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String catName = slovarCat.get(position);
                    String titleName = slovarTitle.get(position);
                    Intent intent = new Intent(SlovariActivity.this, SlovaViewActivity.class);
                    // The word list filters by cat according to ur: an exact category for 0 and 1,
                    // and a word prefix for 2.
                    intent.putExtra("ur", ur);
                    intent.putExtra("cat", catName);
                    intent.putExtra("titleS", titleName);
                    startActivity(intent);
                }
            });

            linearLayout.addView(slowaView);
            countID++;
        }

    }
}
