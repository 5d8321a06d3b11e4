/*
 * Runs a 3:10 countdown. A start/stop image button creates or cancels a CountDownTimer that ticks
 * once a second and writes the time left as mm:ss into a label. At three set readings it swaps a
 * picture, changes the instruction text and plays a sound. The time left is kept in total between
 * runs, so stop then start picks up where it was. A second button toggles a night background, a
 * banner ad loads when the stored "ads" value is 0, and the action bar leads back to MainActivity
 * or to about.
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

public class fruit1 extends ActionBarActivity {

    ImageButton  btnStart;
    TextView textViewTime;
    TextView textView;
    ImageButton nighti;
    RelativeLayout layout;
    ImageView imageView;
    long millis;
    /**
     * Countdown length in ms: 190000 ms = 3 min 10 s, matching the "03:10" label. onTick
     * overwrites it with the time left, so stop then start resumes instead of restarting.
     * onFinish sets it back to the full time.
     */
    long total=190000;
    /**
     * True while no run is active and the button shows its start image; each press flips it to
     * choose between starting and cancelling.
     */
    boolean showingFirst = true;
    String value;
    TextView texView;


    /**
     * Null until the first press and replaced on each startCountDownTimer call, which is why
     * onDestroy and the home action check it before cancelling.
     */
    CountDownTimer timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_fruit1);
        // A missing "ads" key reads as 0, so ads load by default; any other stored value skips the
        // ad request.
        SharedPreferences prefs= getSharedPreferences("ads_p", MODE_PRIVATE);
        int ads=prefs.getInt("ads",0);
        if(ads==0){
            AdView mAdView=(AdView) findViewById(R.id.adView);
            AdRequest adRequest= new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

        }
        textView=(TextView)findViewById(R.id.textView6);
        btnStart =(ImageButton)findViewById(R.id.imageButton4);
        textViewTime=(TextView) findViewById(R.id.textView5);
        nighti=(ImageButton) findViewById(R.id.imageButton10);
        layout=(RelativeLayout) findViewById(R.id.relative);
        imageView=(ImageView) findViewById(R.id.imageView2);
        nighti.setOnClickListener(new View.OnClickListener() {
            // Starts in day mode; each click flips it, alternating the night background with sun
            // icon and the default background with moon icon.
            boolean nightFirst=true;

            @Override
            public void onClick(View v) {
                if(nightFirst)
                {
                    nighti.setBackgroundResource(R.drawable.sun);
                    layout.setBackgroundResource(R.drawable.night);
                    nightFirst=false;
                }else{
                    nighti.setBackgroundResource(R.drawable.moon);
                    layout.setBackgroundResource(R.drawable.pozadie);
                    nightFirst=true;
                }
            }
        });
        textViewTime.setText("03:10");
        btnStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (showingFirst) {



                    btnStart.setImageResource(R.drawable.stop);

                    showingFirst=false;
                    startCountDownTimer();




                } else {

                    btnStart.setImageResource(R.drawable.start);
                    btnStart.setTag(70);
                    showingFirst=true;


                    // Not null here, because this branch is only reached after the start branch
                    // has created a timer.
                    timer.cancel();


                }

            }

        });
    }

    private void startCountDownTimer() {
        // Counts down from total in 1000 ms steps: the full length on a first run, or the time
        // left after a stop.
        timer=new CountDownTimer(total, 1000) {

            public void onTick(long millisUntilFinished) {

                millis=millisUntilFinished;
                total=millisUntilFinished;
                // Builds mm:ss by dropping whole hours from the minutes and whole minutes from the
                // seconds, each truncated; for example, 141400 ms gives 2 minutes and 141 - 120 =
                // 21 seconds, so "02:21".
                String hms = String.format("%02d:%02d",TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                        TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
                System.out.println(hms);

                textViewTime.setText(hms);

                value=textViewTime.getText().toString();


                // Cues fire only on a tick whose label equals the string exactly; this first one
                // just sets the opening instruction, with no sound.
                if(value.equals("03:09")){
                    textView.setText(getString(R.string.ld));
                }

                if(value.equals("02:21")){
                    imageView.setBackgroundResource(R.drawable.rightdown);
                    textView.setText(getString(R.string.rd));

                    MediaPlayer m= MediaPlayer.create(getApplicationContext(),R.raw.ding);
                    // The player releases itself once the sound ends, so creating one per cue does
                    // not pile players up.
                    m.setOnCompletionListener(MediaPlayer::release);
                    m.start();
                }


                if(value.equals("01:34")){
                    imageView.setBackgroundResource(R.drawable.rightup);
                    textView.setText(getString(R.string.ru));

                    MediaPlayer m= MediaPlayer.create(getApplicationContext(),R.raw.ding);
                    m.setOnCompletionListener(MediaPlayer::release);
                    m.start();
                }

                if(value.equals("00:47")){
                    imageView.setBackgroundResource(R.drawable.leftup);
                    textView.setText(getString(R.string.lu));

                    MediaPlayer m= MediaPlayer.create(getApplicationContext(),R.raw.ding);
                    m.setOnCompletionListener(MediaPlayer::release);
                    m.start();

                }

            }

            // Shows a finish message and resets total so the next run starts from the full length,
            // then beeps and vibrates for 1500 ms; showingFirst stays false, so the next
            // start-button press takes the cancelling branch.
            public void onFinish() {
                timer.cancel();
                textViewTime.setText("Great!");
                total=190000;
                MediaPlayer mPlayer = MediaPlayer.create(getApplicationContext(), R.raw.beep);
                mPlayer.setOnCompletionListener(MediaPlayer::release);
                mPlayer.start();
                Vibrator vibrator =(Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(1500);
            }
        }.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending ticks so no callbacks run after the screen is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_about, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean result = true;
        switch(item.getItemId()){


            case android.R.id.home:
                // Cancels the run first so its ticks and sounds stop after leaving.
                if (timer != null) {
                    timer.cancel();
                }
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                break;

            // Opens about without cancelling, so a running countdown keeps ticking.
            case R.id.action_settings:
                startActivity(new Intent(getApplicationContext(), about.class));
                break;



            default:
                result=super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }
}
