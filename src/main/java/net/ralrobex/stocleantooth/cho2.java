/*
 * Runs a timed session of about three and a half minutes. The start button alternates between
 * starting a CountDownTimer from total and cancelling it. Each one-second tick shows mm:ss, and at
 * four set readings the quadrant text changes; the last three also swap the image and play a ding.
 * On finish the screen shows "Great!", resets total, beeps and vibrates. A second button toggles a
 * night or day background, ads load only when the stored "ads" value is 0, and leaving through
 * home or onDestroy cancels the timer.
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

public class cho2 extends ActionBarActivity {

	TextView textView,textViewTime,texView;
	ImageButton btnStart,nighti;
	ImageView imageView;
	RelativeLayout layout;
	CountDownTimer timer;
	String value;
	/**
	 * True means the start image is showing and no timer runs; the else branch below relies on
	 * this to know a timer exists to cancel.
	 */
	boolean showingFirst = true;
	long millis;
	/**
	 * Remaining time in ms. Each tick overwrites it, so stopping and starting again resumes from
	 * where it stopped. onFinish sets it back to the full time.
	 */
	long total = 205000;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Home-as-up makes the action bar arrow arrive as android.R.id.home in
		// onOptionsItemSelected.
		getSupportActionBar().show();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_cho2);
		
		//ads zobrazujem len ak je to potrebne
				SharedPreferences settings = getSharedPreferences("ads_p", MODE_PRIVATE);
				// A missing key reads as 0, so ads load unless a non-zero value was stored.
				int ads = settings.getInt("ads", 0);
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
			// Held only in the listener and not saved, so a recreated activity starts in day mode
			// again.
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
		
		// Matches the initial total: 205000 ms is 3 min 25 s.
		textViewTime.setText("03:25");

		btnStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (showingFirst) {
					btnStart.setImageResource(R.drawable.stop);
					showingFirst = false;
					startCountDownTimer();
				} else {
					btnStart.setImageResource(R.drawable.start);
					btnStart.setTag(70);
					showingFirst = true;
					// Reached only after a start, so timer is non-null; total keeps the last tick
					// value for resuming.
					timer.cancel();
					
				}

			}
		});

	}

	private void startCountDownTimer() {
		
		// Each start builds a new timer with a 1000 ms interval, counting from the current total.
		timer = new CountDownTimer(total, 1000) {
			

			public void onTick(long millisUntilFinished) {
				millis = millisUntilFinished;
				total = millisUntilFinished;
				
				// Minutes modulo the hour and seconds modulo the minute; e.g. 153000 ms gives 2
				// minutes and 153-120=33 seconds, "02:33".
				String hms = String.format("%02d:%02d",TimeUnit.MILLISECONDS.toMinutes(millis)
					- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
					TimeUnit.MILLISECONDS.toSeconds(millis)
					- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
				System.out.println(hms);
				textViewTime.setText(hms);	

				// Cues are matched on this displayed text exactly, so each fires only on a tick
				// whose mm:ss reading equals its string.
				value = textViewTime.getText().toString();

				// move to the next quadrant at fixed times
				if (value.equals("03:24")){
					textView.setText(getString(R.string.ld));
				}
				if (value.equals("02:33")) {
					imageView.setBackgroundResource(R.drawable.rightdown);
					textView.setText(getString(R.string.rd));
					MediaPlayer m= MediaPlayer.create(getApplicationContext(), R.raw.ding);      
				      // The player is not kept anywhere, so releasing it on completion frees it.
				      m.setOnCompletionListener(MediaPlayer::release);
				      m.start();
				}
				if (value.equals("01:42")) {
					imageView.setBackgroundResource(R.drawable.rightup);
					textView.setText(getString(R.string.ru));
					MediaPlayer m= MediaPlayer.create(getApplicationContext(), R.raw.ding);      
				      m.setOnCompletionListener(MediaPlayer::release);
				      m.start();
				}
				if (value.equals("00:51")) {
					imageView.setBackgroundResource(R.drawable.leftup);
					textView.setText(getString(R.string.lu));
					MediaPlayer m= MediaPlayer.create(getApplicationContext(), R.raw.ding);      
				      m.setOnCompletionListener(MediaPlayer::release);
				      m.start();
				}
			    

			}

			public void onFinish() {
				textViewTime.setText("Great!");
				// Resetting total makes the next start count the full 3:25 again.
				total = 205000;
				MediaPlayer mPlayer= MediaPlayer.create(getApplicationContext(), R.raw.beep);      
			      mPlayer.setOnCompletionListener(MediaPlayer::release);
			      mPlayer.start();
			      Vibrator v = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
			      // Vibrate for 1500 milliseconds
			      v.vibrate(1500);
			}				

		}.start();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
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
            case R.id.action_settings:
                startActivity(new Intent(getApplicationContext(), about.class));
                break;
            case android.R.id.home:
                // timer is null if the countdown never started.
                if (timer != null) {
                    timer.cancel();
                }
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                break;
            default:
                // Unhandled items fall to the superclass, and its result is returned.
                result = super.onOptionsItemSelected(item);
                break;
        }
		
        return result;
        
    }

}
