/*
 * Runs a matching game over twelve words read from the slova table. The launching intent's ur, cat
 * and countslov extras pick a WHERE clause, the word column is shown one word at a time, and the
 * translation column is spread, shuffled, over twelve buttons. Each tap is checked against the
 * current word's translation: a correct one disables the button and advances, and after the
 * twelfth the round score is added to a total kept in SharedPreferences and a result dialog offers
 * leaving or replaying. Replaying, and switching to learned or selected words from the floating
 * button, relaunch the same intent with changed extras, while leaving may first show an
 * interstitial ad whose close finishes the activity.
 */
package com.brararo;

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
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class EnigmaActivity extends AppCompatActivity implements View.OnClickListener  {
	/**
	 * Twelve answer buttons, filled in order from the shuffled translations and all handled by
	 * this activity's onClick.
	 */
	Button btn1, btn2, btn3, btn4, btn5, btn6; 
	Button btn7, btn8, btn9, btn10, btn11, btn12;
	
	/**
	 * All three hold the same rows in query order; perevod is then shuffled in place for the
	 * buttons, while proverka keeps the order of slovo, so proverka[i] is the translation of
	 * slovo[i].
	 */
	String[] slovo, perevod, proverka;
	
	/**
	 * sum is the index of the current word and also the count of correct taps. pop counts every
	 * tap.
	 */
	byte sum = 0;
	byte pop = 0;
	
	 final String SAVE_LEM = "lem";
	 /**
	  * WHERE clause, including its LIMIT, built in onCreate from the intent extras.
	  */
	 String gde;
	 
	 SharedPreferences sPref;
	 
	 AnimationDrawable animBgSoundColor;
	 
	 /**
	  * Score of this round: plus 5 for each correct tap and minus 2 for each wrong one, so it can
	  * go below zero.
	  */
	 int lem = 0;
	 final Random random = new Random();
	 /**
	  * Only one player exists at a time; playSound releases the previous one before making a new
	  * one.
	  */
	 MediaPlayer mediaPlayer = null;
	 /**
	  * Gate for playSound: false for one second after a sound starts, so taps on the word during
	  * that time are ignored.
	  */
	 boolean playTrue = true;
	 
	 private DbHelper nDBHelper;
	 private SQLiteDatabase nDb;

	 private InterstitialAd mInterstitialAd;
	 
	 AlertDialog dialog;
	 AlertDialog errorDialog;
	 AlertDialog selectedDialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_enigma);
    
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
            ShowDialogSelect();
        }
    });

	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	//-----------------int ad------------------------------------------
	mInterstitialAd = new InterstitialAd(this);
    mInterstitialAd.setAdUnitId(getString(R.string.ad_mob_enigma_findsame));
    mInterstitialAd.loadAd(new AdRequest.Builder().build());
    
    // Closing the ad, or leaving the app through it, ends the activity, so every path that shows
    // the ad finishes through this listener.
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
	btn1 = findViewById(R.id.button1);
	btn2 = findViewById(R.id.button2);
	btn3 = findViewById(R.id.button3);
	btn4 = findViewById(R.id.button4);
    btn5 = findViewById(R.id.button5); 
    btn6 = findViewById(R.id.button6);
    btn7 = findViewById(R.id.button7);
	btn8 = findViewById(R.id.button8);
	btn9 = findViewById(R.id.button9);
    btn10 = findViewById(R.id.button10);
    btn11 = findViewById(R.id.button11);
	btn12 = findViewById(R.id.button12);
	
	
    final TextView slovoView = findViewById(R.id.slovoView);
    
    btn1.setOnClickListener(this);
    btn2.setOnClickListener(this); 
    btn3.setOnClickListener(this); 
    btn4.setOnClickListener(this); 
    btn5.setOnClickListener(this); 
    btn6.setOnClickListener(this); 
	btn7.setOnClickListener(this); 
    btn8.setOnClickListener(this); 
    btn9.setOnClickListener(this); 
    btn10.setOnClickListener(this); 
    btn11.setOnClickListener(this); 
    btn12.setOnClickListener(this);
    
    
    // The helper's constructor copies the bundled words database on first run, so it must be built
    // before any query here.
    nDBHelper = new DbHelper(this);
    
      
       try {
    	   nDb = nDBHelper.getWritableDatabase();
       } catch (SQLException sqle) {
           throw sqle;
       }
     
      Intent intent = getIntent();
     String categoty = intent.getStringExtra("cat");
     // Quotes are doubled so the category stays a single SQL string literal
     String safeCategoty = categoty == null ? null : categoty.replace("'", "''");
     // countslov is the number of matching rows counted by the caller; it bounds the random offset
     // below.
     int nomer = intent.getIntExtra("countslov", 12);
     int ur = intent.getIntExtra("ur", 4);
     
     if (ur == 0 || ur == 1) {
    	 if (nomer > 12){
    		 // With more than 12 rows a random window of 12 is taken: for countslov 20, nextInt(8)
    		 // gives an offset from 0 to 7.
    		 gde = "cat = '" + safeCategoty + "' LIMIT " + random.nextInt(nomer-12) + ", 12"; 
    	 } else {
    		 gde = "cat = '" + safeCategoty + "' LIMIT 12";
    	 }
    	 
     }
     
     if (ur == 2) {
    	 
    	 if (nomer > 12){
    		 // Mode 2 matches words that start with the given text.
    		 gde = "slovo LIKE '" + safeCategoty + "%' LIMIT " + random.nextInt(nomer-12) + ", 12"; 
    	 } else {
    		 gde = "slovo LIKE '" + safeCategoty + "%' LIMIT 12";
    	 }
     }
     
     
     if (ur == 3) {
    	 
    	 // In mode 3, cat names the word set rather than a category and is not put into the SQL.
    	 if(categoty.equals("3_selected")) {
    		 if (nomer > 12){
        		 gde = "selected = 1 LIMIT " + random.nextInt(nomer-12) + ", 12"; 
        	 } else {
        		 gde = "selected = 1 LIMIT 12";
        	 }
    		 showSnackbar();
    	 }
    	 if(categoty.equals("3_learned")) {
    		 if (nomer > 12){
         		 gde = "learnd = 1 LIMIT " + random.nextInt(nomer-12) + ", 12"; 
         	 } else {
         		 gde = "learnd = 1 LIMIT 12";
         	 }
    	 }
    	
     }
     
     if(ur == 4) {
    	 // Mode 4 ignores countslov and takes 12 unlearned rows from a random offset that stays
    	 // inside the unlearned words.
    	 gde = "learnd = 0 LIMIT " + DbHelper.unlearnedOffset(nDb, random, 12) + ", 12";
     }
     
     
      
     // gde already carries its LIMIT, so the cursor has at most 12 rows, which keeps i inside the
     // 12-slot arrays.
     Cursor cursor = nDb.rawQuery("SELECT * FROM slova WHERE " + gde, null);
  
     
     cursor.moveToFirst();

     slovo = new String[12];
     perevod = new String[12];
     proverka = new String[12];

     int i = 0;
     while (!cursor.isAfterLast()) {

                     // Column 1 is the word and column 2 its translation, by position in SELECT *.
                     slovo[i] = cursor.getString(1);
                     perevod[i] = cursor.getString(2);
                     proverka[i] = cursor.getString(2);
                     i = i + 1;
                     cursor.moveToNext();
     }

     cursor.close();
     // Rows are already copied into arrays, so the helper is closed here; the select dialog
     // reopens it when needed.
     nDBHelper.close();
    
    slovoView.setText(slovo[0]); 
    
    // Binds tap-to-play for slovo[0], since sum starts at 0.
    setSoundWords();
    
    // Shuffles perevod in place and fills the buttons from it.
    SuffleFunc(perevod);
   
    }

  
  @Override
    public void onBackPressed() {
	  sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
		int saveLem = sPref.getInt(SAVE_LEM, 0);
	  // && binds tighter than ||, so the ad is shown when it is loaded and a saved total exists,
	  // or when this round has any score or any tap.
	  if ((mInterstitialAd.isLoaded() && saveLem > 0) || lem > 0 || pop > 0)
	  {
		  mInterstitialAd.show();
	  }
	  else
	  {
		  finish(); 
	  }
  	super.onBackPressed();
    }
  
  
    
    public void SuffleFunc(String[] mStrings){
  // Arrays.asList is a view backed by the passed array, so the shuffle reorders the caller's array
  // itself; toArray then makes a copy to read. Exactly 12 entries are read, matching the arrays
  // made in onCreate.
  List<String> stringList = Arrays.asList(mStrings);
 Collections.shuffle(stringList);
 String[] mStringArray = stringList.toArray(new String[stringList.size()]);
  
     btn1.setText(mStringArray[0]);
    btn2.setText(mStringArray[1]); 
     btn3.setText(mStringArray[2]); 
     btn4.setText(mStringArray[3]);
     btn5.setText(mStringArray[4]);
     btn6.setText(mStringArray[5]);
    btn7.setText(mStringArray[6]);
     btn8.setText(mStringArray[7]);
    btn9.setText(mStringArray[8]);
    btn10.setText(mStringArray[9]);
     btn11.setText(mStringArray[10]);
    btn12.setText(mStringArray[11]);
    
    }

@SuppressLint("SetTextI18n")
@Override
public void onClick(View view) {
	
	// Every tap counts as an attempt, right or wrong, before it is checked.
	pop++;
	final TextView lemonView = findViewById(R.id.lemonView);
	TextView popytki = findViewById(R.id.popytkiView);
    popytki.setText(Integer.toString(pop));
    
	final TextView slovoView = findViewById(R.id.slovoView);
	
	  Button b = (Button)view;
      String b1 = b.getText().toString();
      
      // The current word's own translation counts first, as two words may share one. Otherwise
      // indexOf returns the first match or -1.
      int found = b1.equals(proverka[sum]) ? sum : Arrays.asList(proverka).indexOf(b1);
      int green = ContextCompat.getColor(EnigmaActivity.this, R.color.btnGood);
      int red = ContextCompat.getColor(EnigmaActivity.this, R.color.btnRed);
       	
    // A tap is right only when the match is the current index; another word's translation, or -1
    // when nothing matches, falls to the wrong branch. Correct buttons are disabled, so none can
    // be counted twice.
    if(found == sum) {
    	sum++;
		
    	Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.swing);
		b.startAnimation(anim1);
		
    	b.setBackgroundColor(green);
    	b.setEnabled(false);
    	
    	lem = lem + 5;
    	lemonView.setText(Integer.toString(lem));
    	
    	// sum reaching 12 ends the round: for 12 correct and 3 wrong taps, pop is 15 and lem is 60
    	// - 6 = 54, which is shown and added to the saved total.
    	if(sum < 12){
    	slovoView.setText(slovo[sum]); 
    	// Rebinds the sound so that a tap on the word plays the new current word.
    	setSoundWords();
    	
    	} else {
    		ShowDialog(Integer.toString(lem), Integer.toString(pop));
    		SetOchko(lem);
    	}
    	
    } else {
    	
    	// A wrong tap flashes the button red for 1000 ms and then white for 400 ms, once.
    	AnimationDrawable frameAnimation = new AnimationDrawable();
 
        frameAnimation.addFrame(new ColorDrawable(red), 1000);
        frameAnimation.addFrame(new ColorDrawable(Color.WHITE), 400);
 
        frameAnimation.setOneShot(true);
 
        b.setBackgroundDrawable(frameAnimation);
        frameAnimation.start();
    
        Animation anim1 = AnimationUtils.loadAnimation(this, R.anim.shake);
		b.startAnimation(anim1);
		
    	lem = lem - 2;
    	lemonView.setText(Integer.toString(lem));
  } // end if
	  
}


private void setSoundWords() {
	TextView soundWord = findViewById(R.id.slovoView);
	// The path is fixed when the listener is bound, so it plays the word current at that moment;
	// the assets must hold sounds/<word>.mp3.
	final String soundName = "sounds/" + slovo[sum] + ".mp3";

	soundWord.setOnClickListener(new View.OnClickListener() {
          
          @Override
          public void onClick(View v) {
        	  playSound(EnigmaActivity.this, soundName);
          }
      });
    
}

/**
 * Adds b to the stored total rather than replacing it, so a negative round score lowers the total.
 */
public void SetOchko(int b) {
	int old = getOchko();
	sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
	SharedPreferences.Editor e = sPref.edit();
    e.putInt(SAVE_LEM, b + old);
    e.apply();
}
 
public int getOchko(){
	sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
    return sPref.getInt(SAVE_LEM, 0);
}

public void ShowDialog(String lemon, String popytka) {
	AlertDialog.Builder builder = new AlertDialog.Builder(this);

	 LayoutInflater inflater = getLayoutInflater();
	    
	View dialogView = inflater.inflate(R.layout.finish_enigma, null);
	 
	TextView txtTitle = dialogView.findViewById(R.id.title_finish);
	TextView lemon_txt = dialogView.findViewById(R.id.lemon_count);
	TextView popytka_txt = dialogView.findViewById(R.id.mistakes_count);
	
	int green = ContextCompat.getColor(EnigmaActivity.this, R.color.msgsGreen);
    int oreng = ContextCompat.getColor(EnigmaActivity.this, R.color.msgsOreng);
    int red = ContextCompat.getColor(EnigmaActivity.this, R.color.msgsRed);
	
	// The title grades by attempts: 12 means no wrong taps, 13 to 15 gives the middle grade, and
	// more gives the low one.
	if(pop == 12) { 
		txtTitle.setText(getString(R.string.msg_title_enigma_good)); 
		txtTitle.setBackgroundColor(green);
		
	} else {
		if(pop <= 15) { 
			txtTitle.setText(getString(R.string.msg_title_enigma_norm)); 
			txtTitle.setBackgroundColor(oreng);
			
		} else { 
			txtTitle.setText(getString(R.string.msg_title_enigma_bed)); 
			txtTitle.setBackgroundColor(red);
		
			} 
	   
	}
	lemon_txt.setText(lemon);
	popytka_txt.setText(popytka);
	
	Button trenager = dialogView.findViewById(R.id.button_trenajer);
	Button again = dialogView.findViewById(R.id.button_agane);
	
	 trenager.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					// With no ad loaded the activity finishes at once; otherwise the ad listener
					// finishes it when the ad closes.
					if (mInterstitialAd.isLoaded()) {
						mInterstitialAd.show();
					} else {
						finish();
					}
					dialog.cancel();
				}
			});
	   
	 again.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Replaying relaunches the same intent with its extras, so onCreate picks a new random
			// window in the same mode; the zero transitions hide the swap.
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
        // Not cancelable, so the dialog closes only through one of its two buttons.
        dialog.setCancelable(false);  
        dialog.show();
    }

/**
 * Shows a title and a message with an OK button that only closes the dialog.
 */
private void ShowDialogError(String error_title, String message) {
	AlertDialog.Builder builder = new AlertDialog.Builder(this);

	 LayoutInflater inflater = getLayoutInflater();
	    
	View dialogView = inflater.inflate(R.layout.error_dialog, null);
	 
	Button ok_btn = dialogView.findViewById(R.id.button_ok);
	TextView title = dialogView.findViewById(R.id.error_title);
	TextView error_text = dialogView.findViewById(R.id.error_text);
	
	title.setText(error_title);
	 error_text.setText(message);

	 ok_btn.setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				errorDialog.cancel();
			}
		});
		  
     
     builder.setView(dialogView);
     errorDialog = builder.create();
     errorDialog.setCancelable(true);
     errorDialog.show();
 }

/**
 * Lets the player switch to learned or selected words; each choice counts its rows before
 * relaunching.
 */
private void ShowDialogSelect() {
	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	 
	 LayoutInflater inflater = getLayoutInflater();
	    
	View dialogView = inflater.inflate(R.layout.learn_selected_dialog, null);
	 
	LinearLayout learned_btn = dialogView.findViewById(R.id.learned_btn);
	LinearLayout selectd_btn = dialogView.findViewById(R.id.selected_btn);
	
	learned_btn.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			   try {
			    	   nDb = nDBHelper.getWritableDatabase();
			       } catch (SQLException sqle) {
			           throw sqle;
			       }
			    Cursor query = nDb.rawQuery("select _id from slova WHERE learnd = 1", null);
	         int slovocount = query.getCount();
	         query.close();
	         
	         // At least 12 learned words are needed to fill the twelve buttons; with fewer, an
	         // error dialog is shown and the current round stays.
	         if(slovocount > 11) {
	        	 Intent intent = getIntent();
	  			overridePendingTransition(0, 0);
	  			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	  			finish();
	  			overridePendingTransition(0, 0);
	  			// These mode 3 extras overwrite those of the current intent, and countslov passes
	  			// the count for the random offset.
	  			intent.putExtra("ur", 3);
	  			intent.putExtra("cat", "3_learned");
	  			intent.putExtra("countslov", slovocount);
	  			startActivity(intent);
	  			selectedDialog.cancel();
	  			nDBHelper.close();
		 } else {
			 String message = getString(R.string.jatalgandar_az);
				ShowDialogError(getString(R.string.where_the_words), message);
				selectedDialog.cancel();
				nDBHelper.close();
		 }
		}
	});
	   
	selectd_btn.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View v) {
	
		 try {
		    	   nDb = nDBHelper.getWritableDatabase();
		       } catch (SQLException sqle) {
		           throw sqle;
		       }
		  // Same flow as the learned button, counting rows marked selected.
		  Cursor query = nDb.rawQuery("select _id from slova WHERE selected = 1", null);
        int slovocount = query.getCount();
        query.close();
        
        if(slovocount > 11) {
            Intent intent = getIntent();
   			overridePendingTransition(0, 0);
   			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
   			finish();
   			overridePendingTransition(0, 0);
   			intent.putExtra("ur", 3);
   			intent.putExtra("cat", "3_selected");
   			intent.putExtra("countslov", slovocount);
   			startActivity(intent);
   			selectedDialog.cancel();
   			nDBHelper.close();
		 } else {
			 String message = getString(R.string.tandalgandar_az);
				ShowDialogError(getString(R.string.where_the_words), message);
				selectedDialog.cancel();
				nDBHelper.close();
		 }
	}
	});

   
    builder.setView(dialogView);
    selectedDialog = builder.create();
    selectedDialog.setCancelable(true);
    selectedDialog.show();
}

/**
 * Shown when mode 3 opens with selected words; its action has no listener.
 */
private void showSnackbar() {
	 View fabView = findViewById(R.id.fab);
	 String sbMessage = getString(R.string.tandalgandar_juktoldu);
	
	 Snackbar snackbar = Snackbar
			.make(fabView, sbMessage, Snackbar.LENGTH_LONG)
			.setAction("Action", null);
     
     snackbar.show();

}

public void playSound(Context context, final String filename) {
	// While the gate is closed the call does nothing, neither animation nor sound.
	if(playTrue){
	playTrue = false;
	
	TextView soundWord = findViewById(R.id.slovoView);

	   // Set the animation drawable for background animation
		soundWord.setBackgroundResource(R.drawable.animate_game_sound_play);
		animBgSoundColor = (AnimationDrawable) soundWord.getBackground();

		// Start the animation
		            animBgSoundColor.start();

		            // Stop the animation after 1.3 seconds
		            Handler handler = new Handler();
		                    // The background animation stops after 1.3 seconds whether or not the
		                    // sound played.
		                    handler.postDelayed(new Runnable() {
		                            @Override
		                            public void run() {
		                                    animBgSoundColor.stop();
		                            }
		                    }, 1300);
	
	 // Releases the previous player so that only one holds audio resources.
	 if (mediaPlayer != null) mediaPlayer.release();
	 mediaPlayer = new MediaPlayer();
	  try {
	    AssetFileDescriptor afd = context.getAssets().openFd(filename);
	    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
	    afd.close();
	    mediaPlayer.prepare();
	    mediaPlayer.start();
	  } catch (Exception e) {
	    // A missing or unreadable asset is only logged, and no sound plays.
	    e.printStackTrace();
	  }
	  
	  // Reopens the gate after one second; it sits outside the try, so a failed load still
	  // re-enables playback.
	  new Handler().postDelayed(new Runnable()
      {
          @Override
          public void run() {
          
          	playTrue = true;
          	
          }
      }, 1000);

	  
	  
  }
}

}
