/*
 * Runs a pausable 3:10 countdown that steps the user through four timed stages, changing the
 * instruction text (and, from the second stage on, the picture) with a chime at each. onCreate
 * loads an ad unless a stored flag says otherwise, then wires a day/night toggle and a start/stop
 * button. The button calls startCountDownTimer, whose once-a-second onTick formats the time left
 * and compares that text with fixed checkpoints. The button handler and the timer share total and
 * showingFirst, and total carries the time left across pauses.
 */
package net.ralrobex.stocleantooth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.concurrent.TimeUnit;

public class meat1 extends ActionBarActivity {

    ImageButton btnStart;
    ImageButton nighti;
    TextView textViewTime;
    TextView textView;
    TextView texView;
    CountDownTimer timer;
    RelativeLayout layout;
    ImageView imageView;

    String value;


    /**
     * Time left in milliseconds: 190000 is 3:10, matching the "03:10" shown first. onTick
     * overwrites it and onFinish restores it, so it is both the full length and the resume point
     * after a stop.
     */
    long total = 190000;
    long millis;
    /**
     * True while the button offers start. onFinish leaves it false, so after a completed run the
     * next press takes the stop branch and only restores the start image.
     */
    boolean showingFirst = true;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_meat1);

        // Ads load only when the stored "ads" value is 0, which is also the default when nothing
        // was saved.
        SharedPreferences prefs_p = getSharedPreferences("ads_p", MODE_PRIVATE);
        int ads = prefs_p.getInt("ads", 0);
        if (ads == 0){
            AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

        }



        textView= (TextView)findViewById(R.id.textView6);

        btnStart = (ImageButton) findViewById(R.id.imageButton4);

        textViewTime=(TextView)findViewById(R.id.textView5);
        nighti=(ImageButton)findViewById(R.id.imageButton10);
        layout=(RelativeLayout) findViewById(R.id.relative);
        imageView=(ImageView)findViewById(R.id.imageView2);

        nighti.setOnClickListener(new View.OnClickListener() {
            // True means the day background is showing, so the first tap switches to night with
            // the sun icon, and each later tap flips back.
            boolean nightFirst = true;
            @Override
            public void onClick(View v) {
                if (nightFirst) {
                    nighti.setBackgroundResource(R.drawable.sun);
                    layout.setBackgroundResource(R.drawable.night);
                    nightFirst = false;
                }
                else {
                    nighti.setBackgroundResource(R.drawable.moon);
                    layout.setBackgroundResource(R.drawable.pozadie);
                    nightFirst = true;

                }
            }
        });



            textViewTime.setText("03:10");
            btnStart.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View view)
                {
                    if (showingFirst){
                        btnStart.setImageResource(R.drawable.stop);
                        showingFirst = false;
                        startCountDownTimer();
                    } else {
                        btnStart.setImageResource(R.drawable.start);
                        btnStart.setTag(70);
                        showingFirst = true;
                        timer.cancel();
                    }
                }
            });

    }


    private void startCountDownTimer() {

        // Built from the current total, so a start after a stop continues from the last tick's
        // remaining time.
        timer = new CountDownTimer(total, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                millis = millisUntilFinished;
                total = millisUntilFinished;
                // Truncates to mm:ss: 189990 ms gives 3 minutes and 189 - 180 = 9 seconds, so
                // "03:09". Subtracting whole hours keeps minutes below 60, though a 190 s run
                // never reaches an hour.
                String hms = String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millis) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                        TimeUnit.MILLISECONDS.toSeconds(millis) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
                System.out.println(hms);
                textViewTime.setText(hms);
                value = textViewTime.getText().toString();
                // The first tick comes right after start with just under 190000 ms left, so this
                // instruction appears almost at once.
                if (value.equals("03:09")){
                    textView.setText(getString(R.string.ld));

                }
                // The later checkpoints sit near each quarter of 190 s: 141 s is 02:21, 94 s is
                // 01:34 and 47 s is 00:47.
                if (value.equals("02:21")){
                    imageView.setBackgroundResource(R.drawable.rightdown);
                    textView.setText(getString(R.string.rd));
                    MediaPlayer m = MediaPlayer.create(getApplicationContext(), R.raw.ding);
                    // Each chime gets its own player, freed once the sound completes.
                    m.setOnCompletionListener(MediaPlayer::release);
                    m.start();
                }
                if (value.equals("01:34")){
                    imageView.setBackgroundResource(R.drawable.rightup);
                    textView.setText(getString(R.string.ru));
                    MediaPlayer m = MediaPlayer.create(getApplicationContext(), R.raw.ding);
                    m.setOnCompletionListener(MediaPlayer::release);
                    m.start();

                }

                if (value.equals("00:47")){
                    imageView.setBackgroundResource(R.drawable.leftup);
                    textView.setText(getString(R.string.lu));
                    MediaPlayer m = MediaPlayer.create(getApplicationContext(), R.raw.ding);
                    m.setOnCompletionListener(MediaPlayer::release);
                    m.start();

                }

            }


            @Override
            public void onFinish() {
                textViewTime.setText("Great!");
                // Makes the next start run the full 3:10 instead of reusing the last tick's
                // remainder.
                total = 190000;
                MediaPlayer mPlayer = MediaPlayer.create(getApplicationContext(), R.raw.beep);
                mPlayer.setOnCompletionListener(MediaPlayer::release);
                mPlayer.start();

                ((Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(1500);
            }
        }.start();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops later ticks, the finish sound and the vibration once the activity is gone. timer
        // stays null if start was never pressed.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_about, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_settings: {
                Intent intent = new Intent(getApplicationContext(), about.class);
                startActivity(intent);
                break;
            }
            case android.R.id.home: {
                if (timer != null) {
                    timer.cancel();
                }
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                break;

            }
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
