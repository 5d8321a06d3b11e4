/*
 * Shows a draggable floating image over other apps while the service runs. onCreate builds the
 * image, places it through layout params anchored top-left at (0,100), attaches a touch listener
 * and adds the view to the window manager; onDestroy removes it. The params object is shared by
 * onCreate and the listener, so each drag edits those same params and hands them back to
 * updateViewLayout.
 */
package net.ralrobex.stocleantooth;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class ChatHeadService extends Service {

	private WindowManager windowManager;
	private ImageView chatHead;
	/**
	 * Kept as a field because the touch listener changes x and y on this same object on every
	 * move.
	 */
	WindowManager.LayoutParams params;

	@Override
	public void onCreate() {
		super.onCreate();

		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

		chatHead = new ImageView(this);
		chatHead.setImageResource(R.drawable.cho);

		// TYPE_PHONE lets the window sit above other apps, and FLAG_NOT_FOCUSABLE passes key input
		// to whatever window lies underneath.
		params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);

		// With top-left gravity, x and y are offsets from the screen's top-left corner, which the
		// drag arithmetic below relies on.
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.x = 0;
		params.y = 100;

		// lets the user drag the overlay around the screen
		chatHead.setOnTouchListener(new View.OnTouchListener() {
			private int initialX;
	        private int initialY;
	        private float initialTouchX;
	        private float initialTouchY;

	        public boolean onTouch(View v, MotionEvent event) {
	            switch (event.getAction()) {
	                case MotionEvent.ACTION_DOWN:

	                    // Raw coordinates are screen-based, so they stay stable while the view
	                    // itself moves under the finger.
	                    initialX = params.x;
	                    initialY = params.y;
	                    initialTouchX = event.getRawX();
	                    initialTouchY = event.getRawY();
	                    return true;
	                case MotionEvent.ACTION_UP:
	                    return true;
	                case MotionEvent.ACTION_MOVE:
	                    // New position is the start position plus the finger's travel; e.g. start
	                    // x=0, press at rawX 50, now rawX 80, gives x=30.
	                    params.x = initialX + (int) (event.getRawX() - initialTouchX);
	                    params.y = initialY + (int) (event.getRawY() - initialTouchY);

	                    windowManager.updateViewLayout(chatHead, params);
	                    return true;
	            }
	            // Actions other than down, move and up are not consumed.
	            return false;
	        }
		});

		windowManager.addView(chatHead, params );
		
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (chatHead != null) windowManager.removeView(chatHead);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	
	
	

}
