/*
 * Runs a pausable 190-second countdown that, at set remaining times, swaps a picture, changes an
 * instruction text and plays a ding, then on finish shows "Great!", beeps and vibrates. The start
 * button's listener flips showingFirst and either calls startCountDownTimer or cancels the timer.
 * Each tick copies the remaining milliseconds into total, so the next start resumes from there. A
 * second button toggles a night background. Ads load unless the ads_p preference holds a nonzero
 * ads value, and the action bar's home item cancels any timer before opening MainActivity.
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

public class pastry2 extends ActionBarActivity {


    TextView textViewTime;
    TextView textView;
    TextView texView;
    long millis;
    /**
     * Remaining countdown in milliseconds; 190000 is 3:10. onTick overwrites it so a restart
     * resumes, and onFinish puts it back to 190000 for a fresh run.
     */
    long total = 190000;
    CountDownTimer timer;
    ImageView imageView;
    String value;
    RelativeLayout layout;
    ImageButton btnStart;
    /**
     * True while the button shows the start image and no timer from it is running; the start
     * listener uses it to choose between starting and cancelling.
     */
    boolean showingFirst = true;
    ImageButton nighti;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_meat1);

        SharedPreferences myPrefs = this.getSharedPreferences("ads_p", MODE_PRIVATE);
        // With a default of 0, ads are requested when the key was never written, and skipped only
        // when a nonzero value is stored.
        int ads = myPrefs.getInt("ads", 0);
        if (ads == 0) {
            AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

        }


        textView = (TextView) findViewById(R.id.textView6);
        btnStart = (ImageButton) findViewById(R.id.imageButton4);


        textViewTime = (TextView) findViewById(R.id.textView5);

        nighti = (ImageButton) findViewById(R.id.imageButton10);
        layout = (RelativeLayout) findViewById(R.id.relative);
        imageView = (ImageView) findViewById(R.id.imageView2);


        nighti.setOnClickListener(new View.OnClickListener() {

            // Kept in the anonymous listener, so the day/night state is not saved and starts in
            // day mode each time the activity is created.
            boolean nightFirst = true;

            @Override
            public void onClick(View v) {
                if (nightFirst) {
                    nighti.setBackgroundResource(R.drawable.sun);
                    layout.setBackgroundResource(R.drawable.night);
                    nightFirst = false;
                } else {
                    nighti.setBackgroundResource(R.drawable.moon);
                    layout.setBackgroundResource(R.drawable.pozadie);
                    nightFirst = true;
                }


            }
        });

        // Matches the initial total of 190000 ms and stays until the first tick replaces it.
        textViewTime.setText("03:10");

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showingFirst) {
                    btnStart.setImageResource(R.drawable.stop);
                    showingFirst = false;
                    // A new timer is built from the current total each time, so after a stop it
                    // continues from the last tick's remaining time instead of from 03:10.
                    startCountDownTimer();
                } else {
                    btnStart.setImageResource(R.drawable.start);
                    btnStart.setTag(70);
                    showingFirst = true;
                    // timer is set here, because showingFirst only becomes false in the branch
                    // above, right before startCountDownTimer runs.
                    timer.cancel();
                }


            }
        });

    }

    /**
     * Builds and starts a CountDownTimer for total milliseconds with a tick about every 1000 ms,
     * replacing the timer field so the stop button and onDestroy cancel this newest one.
     */
    private void startCountDownTimer() {
        timer = new CountDownTimer(total, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                millis = millisUntilFinished;
                total = millisUntilFinished;
                // Gives minutes within the hour and seconds within the minute, both truncated;
                // e.g. 141500 ms gives 2 minutes and 141 - 120 = 21 seconds, so "02:21", and a
                // time just under 190000 ms shows 03:09.
                String hms = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                        TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
                System.out.println(hms);
                textViewTime.setText(hms);

                // The cues below compare this exact text, so each one fires on a tick whose
                // truncated display matches its string.
                value = textViewTime.getText().toString();

                // When started from the full 190000 ms the first tick already shows 03:09, so this
                // first instruction appears at once.
                if (value.equals("03:09")) {

                    textView.setText(getString(R.string.ld));

                }


                // 02:21 is 141 s left, 49 s after the start; the next cues follow every 47 s at 94
                // s and 47 s, and the last part also lasts 47 s.
                if (value.equals("02:21")) {
                    imageView.setBackgroundResource(R.drawable.rightdown);

                    textView.setText(getString(R.string.rd));
                    MediaPlayer m = MediaPlayer.create(getApplicationContext(), R.raw.ding);

                    // A new MediaPlayer is made for every cue, and releasing it when its sound
                    // completes frees each one.
                    m.setOnCompletionListener(MediaPlayer::release);
                    m.start();

                }

                if (value.equals("01:34")) {
                    imageView.setBackgroundResource(R.drawable.rightup);

                    textView.setText(getString(R.string.ru));
                    MediaPlayer m = MediaPlayer.create(getApplicationContext(), R.raw.ding);

                    m.setOnCompletionListener(MediaPlayer::release);
                    m.start();


                }
                if (value.equals("00:47")) {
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
                // Resetting total here lets the next start count the full 190 s again instead of
                // resuming from the last tick.
                total = 190000;
                MediaPlayer mPlayer = MediaPlayer.create(getApplicationContext(), R.raw.beep);


                mPlayer.setOnCompletionListener(MediaPlayer::release);
                mPlayer.start();
                Vibrator v = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);

                // Vibrates for 1500 ms while the beep plays.
                v.vibrate(1500);

            }
        }.start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks from updating this activity's views after it is destroyed; timer stays null
        // if start was never pressed.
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

        switch (item.getItemId()) {
            case R.id.action_settings:
                // The about screen is opened without cancelling the timer, so a running countdown
                // keeps ticking in this activity.
                startActivity(new Intent(getApplicationContext(), about.class));
                return true;
            case android.R.id.home:
                // timer is null until start has been pressed once, hence the check before
                // cancelling.
                if (timer != null) {
                    timer.cancel();
                }
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
