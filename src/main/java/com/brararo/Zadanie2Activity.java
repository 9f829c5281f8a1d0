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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

// Слова на экран
public class Zadanie2Activity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Counts wrong answers in this session. Zero wrong answers gives the top grade in ShowDialog
     * and unlocks button_agane.
     */
    byte pop = 0;
    /**
     * sl_1..sl_10 count correct answers for word positions 0..9. On the third one, num goes up and
     * the counter resets to 0.
     */
    byte num = 0, sl_1 = 0, sl_2 = 0, sl_3 = 0, sl_4 = 0, sl_5 = 0, sl_6 = 0,
            sl_7 = 0, sl_8 = 0, sl_9 = 0, sl_10 = 0;
    /**
     * sum holds the position (0..9) of the word on screen; onClick compares the chosen answer's
     * position with it. lem gets +3 per correct answer and -1 per wrong one, so it can go
     * negative.
     */
    int sum = 0, lem = 0;
    /**
     * Position in proverka of the first of the two wrong options shown with the current word.
     */
    int rnd2 = 0;
    final String SAVE_LEM = "lem";
    final String SAVE_DAY = "day";
    SharedPreferences sPref;
    TextView slovoView;
    Button btn1, btn2, btn3;
    ArrayList<String> slovo, perevod;
    String[] proverka;
    ArrayList<Integer> index;
    final Random random = new Random();
    final Random random2 = new Random();
    AlertDialog dialog;
    private InterstitialAd mInterstitialAd;
    private DbHelper nDBHelper;
    private SQLiteDatabase nDb;
    MediaPlayer mediaPlayer = null;
    AnimationDrawable animBgSoundColor;
    boolean playTrue = true; // условие и изначальное значения для предотвращения многократного нажатия для воспроизведения звука слова за раз

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zadanie2);

        // Find the toolbar view inside the activity layout
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Установка обьявления Google ADmob
        mInterstitialAd = new InterstitialAd(this);
        String adUnit = getString(R.string.ad_mob_test);
        mInterstitialAd.setAdUnitId(adUnit); // установка идентификатора для полноэкранной рекламы

        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                //завершение работы активности. Переход на страницу с заданиями
                finish();
            }

            @Override
            public void onAdLeftApplication() {
                finish();//завершение работы активности. Переход на страницу с заданиями
            }
        });

        btn1 = findViewById(R.id.button1);
        btn2 = findViewById(R.id.button2);
        btn3 = findViewById(R.id.button3);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);

        // Pool of word positions that nextSlovo draws the next word from.
        index = new ArrayList<>();
        index.add(0, 9);
        index.add(1, 8);
        index.add(2, 7);
        index.add(3, 6);
        index.add(4, 5);
        index.add(5, 4);

        index.add(6, 3);
        index.add(7, 2);
        index.add(8, 1);
        index.add(9, 0);

        nDBHelper = new DbHelper(this);
        try {
            nDb = nDBHelper.getWritableDatabase();
        } catch (SQLException mSQLException) {
            throw mSQLException;
        }

        Intent intent = getIntent();
        // Row offset of the first word of this task; it is 0 when the extra is absent.
        int startId = intent.getIntExtra("start_id", 0);
        // Loads at most 10 rows starting at row "startId". Column 1 is the English word and
        // column 2 its translation.
        Cursor cursor = nDb.rawQuery(
                "SELECT * FROM slova "
                        + "LIMIT " + startId
                        + ", 10"
                , null);
        cursor.moveToFirst();
        int i = 0;
        slovo = new ArrayList<>();
        perevod = new ArrayList<>();
        // proverka[i] holds the translation of the word at position i, so a button's text maps
        // back to a word position. Slots beyond the rows returned stay null.
        proverka = new String[10];//проверочный массив
        while (!cursor.isAfterLast()){//если это не конечная строка
            String str_slovo = cursor.getString(1);//получение слова на английском
            String str_perevod = cursor.getString(2);//получение перевода слова
            proverka[i] = cursor.getString(2);
            slovo.add(str_slovo);
            perevod.add(str_perevod);
            i++;
            cursor.moveToNext();//перемещение в следующую строку оконечной выборки бд
        }
        cursor.close();
        // The words are read; nothing else on this screen uses the database.
        nDBHelper.close();
        // Must run after slovo, perevod and proverka are filled, since it reads all three.
        nextSlovo();
    }

    @Override
    public void onBackPressed()
    {
        // If the ad is shown, the activity is finished from the AdListener callbacks.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            finish(); //завершение работы активности. Переход на страницу с заданиями
        }
        super.onBackPressed();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View view) {
        Button btn = (Button)view;
        String string_btn = btn.getText().toString();
        // The shown word's own translation counts first, as words may share one. Otherwise
        // indexOf gives the first matching position; text not in proverka gives -1, which falls
        // to default and is ignored.
        int id = string_btn.equals(proverka[sum]) ? sum : Arrays.asList(proverka).indexOf(string_btn);
        switch (id) {
            // Only the translation at position sum counts as correct. Any other word's translation
            // counts as a mistake.
            case 0: if (id != sum) {nePravelno(btn); break;}else{
                sl_1++;
                if(sl_1 == 3){
                    // num counts words answered correctly three times; nextSlovo uses it to
                    // compute how many remain.
                    num++;
                    sl_1 = 0;
                    index.remove(Integer.valueOf(0));
                }
                pPravelno(btn);
                break;
            }
            case 1: if (id != sum) {nePravelno(btn); break;}else{
                sl_2++;
                if(sl_2 == 3){
                    num++;
                    sl_2 = 0;
                    index.remove(Integer.valueOf(1));
                }
                pPravelno(btn);
                break;
            }
            case 2: if (id != sum) {nePravelno(btn); break;}else{
                sl_3++;
                if(sl_3 == 3){
                    num++;
                    sl_3 = 0;
                    index.remove(Integer.valueOf(2));
                }
                pPravelno(btn);
                break;
            }
            case 3: if (id != sum) {nePravelno(btn); break;}else{
                sl_4++;
                if(sl_4 == 3){
                    num++;
                    sl_4 = 0;
                    index.remove(Integer.valueOf(3));
                }
                pPravelno(btn);
                break;
            }
            case 4: if (id != sum) {nePravelno(btn); break;}else{
                sl_5++;
                if(sl_5 == 3){
                    num++;
                    sl_5 = 0;
                    index.remove(Integer.valueOf(4));
                }
                pPravelno(btn);
                break;
            }
            case 5: if (id != sum) {nePravelno(btn); break;}else{
                sl_6++;
                if(sl_6 == 3){
                    num++;
                    sl_6 = 0;
                    index.remove(Integer.valueOf(5));
                }
                pPravelno(btn);
                break;
            }
            case 6: if (id != sum) {nePravelno(btn); break;}else{
                sl_7++;
                if(sl_7 == 3){
                    num++;
                    sl_7 = 0;
                    index.remove(Integer.valueOf(6));
                }
                pPravelno(btn);
                break;
            }
            case 7: if (id != sum) {nePravelno(btn); break;}else{
                sl_8++;
                if(sl_8 == 3){
                    num++;
                    sl_8 = 0;
                    index.remove(Integer.valueOf(7));
                }
                pPravelno(btn);
                break;
            }
            case 8: if (id != sum) {nePravelno(btn); break;}else{
                sl_9++;
                if(sl_9 == 3){
                    num++;
                    sl_9 = 0;
                    index.remove(Integer.valueOf(8));
                }
                pPravelno(btn);
                break;
            }
            case 9: if (id != sum) {nePravelno(btn); break;}else{
                sl_10++;
                if(sl_10 == 3){
                    num++;
                    sl_10 = 0;
                    index.remove(Integer.valueOf(9));
                }
                pPravelno(btn);
                break;
            }
            default:
                break;
        }
    }

    public void pPravelno(final Button btn){
        btn.setBackgroundColor(ContextCompat.getColor(this, R.color.btnGood));
        // Takes no second tap until the next word is shown.
        btn.setEnabled(false);
        lem += 3;//добавляет 3 лимончика за каждый правельно отвеченый вопрос
        TextView lemonView = findViewById(R.id.lemonView);
        lemonView.setText(Integer.toString(lem));//выведет количество набраных очков
        // The 300 ms delay keeps the green highlight visible before the buttons reset and the next
        // word is drawn.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                btn1.setBackgroundColor(Color.WHITE);
                btn2.setBackgroundColor(Color.WHITE);
                btn3.setBackgroundColor(Color.WHITE);
                btn.setEnabled(true);
                nextSlovo();
            }
        }, 300L);
    }

    public void nePravelno(Button btn){
        int color = ContextCompat.getColor(this, R.color.btnRed), Swhite = Color.WHITE;
        AnimationDrawable animationDrawable = new AnimationDrawable();
        Handler animationHandler = new Handler();
        // Red for 1000 ms, then white for 400 ms, played once.
        animationDrawable.addFrame(new ColorDrawable(color), 1000);
        animationDrawable.addFrame(new ColorDrawable(Swhite), 400);
        animationDrawable.setOneShot(true);
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        btn.startAnimation(shake);
        btn.setBackgroundDrawable(animationDrawable);
        animationDrawable.start();
        lem--;//отнимает 1 лимончик за каждый не правельно отвеченый вопрос
        TextView lemonView = findViewById(R.id.lemonView);
        lemonView.setText(Integer.toString(lem));//выведет количество набраных очков
        pop++;//колличество попыток
        TextView popytkiView = findViewById(R.id.popytkiView);
        popytkiView.setText(Integer.toString(pop));//выведет количество не правельных попыток
    }

    // формирование кнопок-вариантов ответов для области 2
    @SuppressLint("SetTextI18n")
    public void nextSlovo() {
        TextView slovo_1 = findViewById(R.id.slovoView);
        TextView ostatki = findViewById(R.id.textViewOstatki);
        // With 10 words, num 0 gives 9 and shows 10 remaining. When num reaches slovo.size(), ost2
        // is -1 and the results dialog opens.
        int ost2 = (slovo.size() - 1 - num);//вычисление номера остатка
        int ost3 = ost2 + 1;//меняем +1
        ostatki.setText(ost3 + "");
        // num_0 indexes the pool; num_1 is the word position stored there.
        // Once every word has left the pool, the last one stays for the end check below.
        int num_0 = index.isEmpty() ? 0 : random.nextInt(index.size());// случ. от 0 до x-1;
        ArrayList<Integer> check = index;
        int num_1 = index.isEmpty() ? sum : check.get(num_0);
        // The wrong options are always drawn from the other end of the list, so they never include
        // the correct answer. Word 0..5 takes options at 6-7 or 7-8; word 6..9 takes options from
        // positions 0..4. Example: num_1 = 2, rnd2 = 7 gives proverka[2], [7] and [8].
        if (num_1 <= 5){
            rnd2 = random.nextInt(2) + 6;//случ. от 6 до 7
        }
        if (num_1 > 5){
            rnd2 = random.nextInt(4);//случ. от 0 до x-1
        }
        // sum must be set before setSoundWords, which builds the sound file name from
        // slovo.get(sum).
        sum = num_1;
        slovo_1.setText(slovo.get(num_1));
        String[] str_arr = new String[]{
                perevod.get(num_1),
                proverka[rnd2],
                proverka[rnd2+1],

        };
        setSoundWords();
        // окно с результатами пройденого задания
        if(ost2 == -1) {
            SetOchko(lem);
            ShowDialog(Integer.toString(lem), Integer.toString(pop));
        }else {
            SuffleFunc(str_arr);
        }
    }

    // перемешивание очередности вариантов ответов для области 2, в итоге чего на кнопках
    // располагаются варианты ответов для задания
    public void SuffleFunc(String[] str_arr) {
        // Arrays.asList is a fixed-size view backed by str_arr, so shuffle reorders str_arr
        // itself.
        List<String> stringList = Arrays.asList(str_arr);
        Collections.shuffle(stringList);
        String[] str_arr2 = stringList.toArray(new String[stringList.size()]);
        btn1.setText(str_arr2[0]);
        btn2.setText(str_arr2[1]);
        btn3.setText(str_arr2[2]);
    }

    // функция что б получить сохраняемое значение в SAVE_LEM
    // и сохранить в него lem, прибавив к уже сохраненному
    public void SetOchko(int lem){
        // 1-запрос в метод getOchko() для получения сохраненого значения в SharedPreferences
        int old = getOchko();
        // Adds the session score to the stored total, so a negative lem lowers the total.
        sPref = getSharedPreferences("MyPref",MODE_PRIVATE);
        // редактор
        SharedPreferences.Editor prefEditor = sPref.edit();
        // сохраняем число lem+old в переменную SAVE_LEM
        prefEditor.putInt(SAVE_LEM, lem+old);
        prefEditor.apply();
    }

    // возвращает сохраненное в sPref значение SAVE_LEM
    public int getOchko(){
        sPref = getSharedPreferences("MyPref",MODE_PRIVATE);
        // возвращаяет сохраненое значение SAVE_LEM, по умолчанию 0
        return sPref.getInt(SAVE_LEM,0);
    }

    // окно с результатами пройденого задания
    public void ShowDialog(String lemon, String mist){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // инфлятор объекта LayoutInflater
        LayoutInflater lr = this.getLayoutInflater();
        // вывод окна
        View view = lr.inflate(R.layout.finish_zadania, null);
        TextView title = view.findViewById(R.id.title_finish);
        TextView baaVeiw = view.findViewById(R.id.baaVeiw);
        TextView lemon_count = view.findViewById(R.id.lemon_count);
        TextView mistakes_count = view.findViewById(R.id.mistakes_count);
        // получение цветов для смены фона и цвета текста элементов окна после завершения попытки
        int green = ContextCompat.getColor(this, R.color.msgsGreen);
        int orange = ContextCompat.getColor(this, R.color.msgsOreng);
        int red = ContextCompat.getColor(this, R.color.msgsRed);
        // Grade 5 needs zero mistakes, grade 4 allows 1 to 3, and more gives 3. Only a run with no
        // mistakes records the task through SetTask.
        if(pop == 0){
            baaVeiw.setText("5");
            baaVeiw.setTextColor(green);
            title.setBackgroundColor(green);
            // вызов метода
            SetTask(1);
        }else if(pop <= 3){
            baaVeiw.setText("4");
            baaVeiw.setTextColor(orange);
            title.setBackgroundColor(orange);
        }else{
            baaVeiw.setText("3");
            baaVeiw.setTextColor(red);
            title.setBackgroundColor(red);
        }
        lemon_count.setText(lemon+"");
        mistakes_count.setText(mist+"");
        Button button_trenajer = view.findViewById(R.id.button_trenajer);
        Button button_agane = view.findViewById(R.id.button_agane);
        Button button_back = view.findViewById(R.id.button_back);
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before onBackPressed, which may show the interstitial.
                dialog.cancel();
                onBackPressed();
            }
        });
        // button_agane opens Zadanie3Activity. It stays enabled only when the run had no mistakes.
        if(pop > 0){
            button_agane.setEnabled(false);
            button_agane.setBackgroundColor(Color.GRAY);
        }
        button_trenajer.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Reusing this activity's own intent keeps start_id, so the restart reloads the
                // same 10 words. The transition overrides and the flag suppress the animation.
                Intent intent = getIntent();
                overridePendingTransition(0, 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();

                overridePendingTransition(0, 0);
                startActivity(intent);
                dialog.cancel();
            }
        });
        button_agane.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Zadanie2Activity.this, Zadanie3Activity.class);
                intent.putExtra("start_id", getIntent().getIntExtra("start_id", 0));
                startActivity(intent);
                dialog.cancel();
            }
        });
        builder.setView(view);
        dialog=builder.create();
        dialog.setCancelable(false); // дизактивация кнопки на андроиде на закрытие диалогового окна
        dialog.show();
    }
    // Метод выполняется только при успешном выолнении задания и пишет в SharedPreferences значение
    // с номером текущего дня
    public void SetTask(int b1){
        sPref = getSharedPreferences("MyPref",MODE_PRIVATE);
        // The key combines "step3" with the stored day number. Example: day 4 gives "step34", and
        // with no day stored it is "step30".
        int day_num = sPref.getInt(SAVE_DAY, 0);
        sPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = sPref.edit();
        prefEditor.putInt("step3"+day_num, b1);
        prefEditor.apply();
    }

    private void setSoundWords(){
        TextView soundWord = findViewById(R.id.slovoView);
        // The file is looked up in assets by the English word. Each nextSlovo call replaces the
        // listener, so a tap plays the current word.
        final String soundF = "sounds/" + slovo.get(sum) + ".mp3";

        soundWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound(Zadanie2Activity.this, soundF);
            }
        });
    }
    // Метод для проигрывания звука
    public void playSound(Context context, String nameAudio) {
        // Blocks repeated taps; the flag comes back true 1000 ms later.
        if(playTrue) {
            playTrue = false;

            TextView sound = findViewById(R.id.slovoView);
            sound.setBackgroundResource(R.drawable.animate_game_sound_play);

            // The cast needs animate_game_sound_play to be an AnimationDrawable resource.
            animBgSoundColor = (AnimationDrawable)sound.getBackground();
            animBgSoundColor.start();
            //данный промежуток времени подходит для отображения кадров анимируемой анимации проигрывания элемента(слово которое анимируется)
            new Handler().postDelayed(new Runnable() { // задержка в 1.3 секунды на остановку анимации
                @Override
                public void run() {
                    animBgSoundColor.stop();
                }
            }, 1300L);
            if (mediaPlayer != null) mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            try {
                AssetFileDescriptor afd = context.getAssets().openFd(nameAudio);
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // The descriptor is no longer needed once setDataSource returns, so it is closed
                // before prepare.
                afd.close();
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }


            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playTrue = true;
                }
            }, 1000L);
        }
    }
}
