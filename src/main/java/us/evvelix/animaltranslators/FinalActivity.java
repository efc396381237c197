/*
 * Runs a full-screen touch game in which a resized pointer image drifts toward random targets on a
 * custom SurfaceView, and tapping near it makes it jump elsewhere with a click sound and a
 * vibration. A background thread started in onResume posts a redraw to the UI thread about every
 * 10 ms. Each redraw draws the image at its current position and then steps it toward its target.
 * Touches go from onTouch to FinalView.clicked, which calls back into the activity's clickedLaser
 * for feedback, gated by the "sound" and "vibrate" switches in the package-named preferences.
 */
package us.evvelix.animaltranslators;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.Random;

public class FinalActivity extends Activity implements View.OnTouchListener{
    private MediaPlayer mPlayer;
    private Vibrator v;
    private SharedPreferences prefs;
    private FinalView view;
    private Thread t;
    /**
     * Volatile because the UI thread clears it in onPause while the refresh thread reads it in its
     * loop.
     */
    private volatile boolean running = false;


   
    private void clickedLaser()
    {
    	// Both switches default to on when never stored, matching the defaults the main screen
    	// uses for its icons. Errors from prepare and start are swallowed, so a failed sound never
    	// stops the vibration below.
    	if(prefs.getBoolean("sound", true) == true)
        {
        	try {
        		mPlayer.prepare();
        	}
        	catch(Exception e)
        	{}
        	try{
        		mPlayer.start();
        	}
        	catch(Exception e)
        	{
        		
        	}
        }
        
        if(prefs.getBoolean("vibrate", true) == true)
        	v.vibrate(300);
    }
    public void onBackPressed()
	   {
		   StartAppAd.onBackPressed(this);
		   super.onBackPressed();
	   }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        prefs = this.getSharedPreferences(this.getPackageName(),Context.MODE_PRIVATE);
        view = new FinalView(this);
        
        view.setOnTouchListener(this);
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID",true);
 		StartAppAd.showSplash(this,
 		   savedInstanceState, 
 		     new SplashConfig()
 		     .setTheme(SplashConfig.Theme.BLAZE)
 		);
        
        // The click player and vibrator are set up after the view is shown; touch events only
        // arrive after onCreate returns, so clickedLaser finds them ready.
        setContentView(view);
		mPlayer = MediaPlayer.create(this, R.raw.click);
        v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }
    
    
    @Override
	protected void onResume()
	{
		// Starts only when no thread exists; onPause nulls t, so each resume after a pause starts
		// a fresh thread.
		if(t == null)
		{
			running = true;
			t = new Thread()
			{
				public void run()
				{
					try
					{
						while(running)
						{
							Thread.sleep(10);
							// invalidate must run on the UI thread, so each tick posts refresh
							// there instead of calling it from this thread.
							runOnUiThread(new Runnable()
							{
								public void run()
								{
									view.refresh();
								}
							});
						}
					}
					catch(InterruptedException e)
					{
						
					}
				}
			};
			
			t.start();
		}
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		// Interrupting the old thread ends its sleep, so it leaves its loop even if a quick resume
		// sets the flag again.
		running = false;
		t.interrupt();
		t = null;
		super.onPause();
	}
	@Override
	protected void onDestroy()
	{
		if(mPlayer != null)
			mPlayer.release();
		super.onDestroy();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if(view!=null)
				view.clicked(event.getX(), event.getY());
		}
		// Returning false on ACTION_DOWN means the rest of the gesture is not delivered here; only
		// the first touch point is used anyway.
		return false;
	}

	class FinalView extends SurfaceView implements SurfaceHolder.Callback {
		private SurfaceHolder holder;
		private SharedPreferences prefs;
		private Context c;
		private int screenWidth,screenHeight;
		private Bitmap ghostsBitmaps;
		private int speed = 10;
		private int sizeInverted = 5;
		private int currentX = 0;
		private int currentY = 0;
		private int destinationX = 0;
		private int destinationY = 0;
		private int maxX = 0;
		private int maxY = 0;
		private Random r = new Random();

		public FinalView(Context context) {
			super(context);
			c = context;
			prefs = c.getSharedPreferences(c.getPackageName(),Context.MODE_PRIVATE);
			// Example with the default "size" 2 and "speed" 2: sizeInverted is 5, so the image is
			// a fifth of the screen width (216 px on a 1080 px screen), and speed is 2*2+4 = 8 px
			// per frame.
			sizeInverted = 7 - prefs.getInt("size",2);
			speed = prefs.getInt("speed",2) * 2 + 4; 
			holder = getHolder();
			holder.addCallback(this);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			screenWidth = getResources().getDisplayMetrics().widthPixels;
			screenHeight = getResources().getDisplayMetrics().heightPixels;
			ghostsBitmaps = getResizedBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pointer),screenWidth / sizeInverted,screenWidth / sizeInverted);
			
			// These are the largest top-left positions that keep the image fully on screen.
			// nextInt needs them to be positive, so the image must be smaller than the screen in
			// both directions.
			maxX = screenWidth - ghostsBitmaps.getWidth();
			maxY = screenHeight - ghostsBitmaps.getHeight();
			setRandomDestinationX();
			setRandomDestinationY();

		}
		private void setRandomDestinationX()
		{
			destinationX = r.nextInt(maxX);
		}
		private void setRandomDestinationY()
		{
			destinationY = r.nextInt(maxY);
		}
		/**
		 * Each axis moves by speed toward its own target and picks a new target once within speed
		 * of it. Example with speed 8 and target 100 from 0: x goes 0, 8, …, 88, 96, and at 96 it
		 * is neither below 92 nor above 108, so a new target is drawn.
		 */
		protected void onDraw(Canvas canvas) {
			if (canvas != null && ghostsBitmaps != null) {
				  canvas.drawBitmap(ghostsBitmaps, currentX,
						currentY, null);
				  if(currentX < destinationX - speed)
				  {
					  currentX += speed;
				  }
				  else
				  if(currentX > destinationX + speed)
				  {
					  currentX -= speed;
				  }
				  else
				  {
					  setRandomDestinationX();
				  }
				  
				  if(currentY < destinationY - speed)
				  {
					  currentY += speed;
				  }
				  else
				  if(currentY > destinationY + speed)
				  {
					  currentY -= speed;
				  }
				  else
				  {
					  setRandomDestinationY();
				  }
			}
			
		}
		public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
			Bitmap resizedBitmap = null;
			if(bm!=null)
			{
			    int width = bm.getWidth();
			    int height = bm.getHeight();
			    // The scale factors map the source size exactly onto the requested size, e.g. 512
			    // px to 216 px gives 0.421875; a null source yields null.
			    float scaleWidth = ((float) newWidth) / width;
			    float scaleHeight = ((float) newHeight) / height;
			    // CREATE A MATRIX FOR THE MANIPULATION
			    Matrix matrix = new Matrix();
			    // RESIZE THE BIT MAP
			    matrix.postScale(scaleWidth, scaleHeight);

			    // "RECREATE" THE NEW BITMAP
			    resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
			}
			 return resizedBitmap;
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format,
			int width, int height) {
			
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try{
				// A SurfaceView skips onDraw by default; enabling drawing lets the invalidate
				// calls from refresh reach onDraw.
				setWillNotDraw(false);
			}
			catch(Exception e){}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			
		}
		public void refresh() {
			
				invalidate();
			
		}
		public void clicked(float x,float y)
		{
			// The image is square at screenWidth / sizeInverted, so the hit area spans one image
			// size either side of its top-left corner on each axis. A hit moves the image at once
			// to a random spot but keeps its current targets.
			if(x > currentX - (screenWidth / sizeInverted) && x < currentX + (screenWidth / sizeInverted) && y > currentY - (screenWidth / sizeInverted) && y < currentY + (screenWidth / sizeInverted))
			{
			   currentX = r.nextInt(maxX);
			   currentY = r.nextInt(maxY);
				clickedLaser();
			}
		}
	}
}
