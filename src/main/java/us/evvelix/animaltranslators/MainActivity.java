/*
 * Drives the start screen. It counts launches in shared preferences to choose between an ad splash
 * and a rating prompt, sets up interstitial ads, and wires buttons for the sound and vibration
 * switches, a store search, the settings screen and a promotion. When a network is present,
 * DownloadTask fetches a short text and takes a package name from it; if that app is not
 * installed, DownloadTask2 fetches an image. Both results land in earnPackage and earnBitmap on
 * the UI thread, and earnPokeballs later reads them to show the promotion dialog or fall back to
 * an ad. Without a network, a blocking dialog closes the activity.
 */
package us.evvelix.animaltranslators;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.startapp.android.publish.ads.splash.SplashConfig;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

public class MainActivity extends Activity {
	    private com.appnext.ads.interstitial.Interstitial interstitial_Ad;
	    
	  private ImageView addballs,start;
		ImageView sound,vibrate;
		private SharedPreferences prefs;
		public final static String startAppId = "YOUR_STARTAPP_APP_ID";
	    public final static String appnextPlacementId = "YOUR_APPNEXT_PLACEMENT_ID";
	    public final static String publisher = "Example%20Studio";
	  /**
	   * Set by DownloadTask on the UI thread and null until its download succeeds; earnPokeballs
	   * treats a null here or in earnBitmap as no promotion.
	   */
	  private String earnPackage;
		private String URL_IMAGE = "http://promo.example/files/pokemonspl.png";
		  private String URL_TEXT = "http://promo.example/files/pokemonspl.html";
		  private Context c = this;
		  private Bitmap earnBitmap;
		  private boolean askrate = false;
		
	    private void ads()
	    {
        	// The interstitial is only built on API 14 and up in onCreate, so the same check
        	// guards every use of it here. After an ad is shown a new load starts so the next call
        	// can find one ready, and when none is loaded the other network's ad is shown instead.
        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        	{
        		if(interstitial_Ad.isAdLoaded())
            	{
            		interstitial_Ad.showAd();
            		interstitial_Ad.loadAd();
            	}
        		else
        		{
        			StartAppAd.showAd(this);
            		interstitial_Ad.loadAd();
        		}
        	}
        	else
        	{
        		StartAppAd.showAd(this);
        	}
	    }
	    
	   public void onBackPressed()
	   {
		   StartAppAd.onBackPressed(this);
		   super.onBackPressed();
	   }
      /**
       * The lookup throwing NameNotFoundException is the only sign that the package is absent.
       */
      private boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
      
    private void earnPokeballs()
    {
  	  
  	  // The promotion needs both the package name and its image. Until both downloads have
  	  // finished, or if the promoted app is already installed, an ad is shown instead.
  	  if(earnBitmap == null || earnPackage == null)
  	  {
  		  ads();
  	  }
  	  else
  	  {
  		  	  if(isPackageInstalled(earnPackage,c))
	    	  {
	    		 ads();
	    	  }
	    	  else
	    	  {
	    		  //image and click to open market
	    		  MoreCatBalls alert = new MoreCatBalls();
	    		  alert.showDialog((Activity)c,earnPackage,earnBitmap);
	    	  }
  	  }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StartAppSDK.init(this, startAppId,true);
        askrate = true;
        prefs = this.getSharedPreferences(this.getPackageName(),Context.MODE_PRIVATE);
        // The first launch, and any launch after the user rated, shows the splash. Otherwise a
        // launch whose stored "runn" is a multiple of 3 asks for a rating and disables the splash.
        // "runn" starts at 1 and is raised after the check, so launch 1 reads 1, launch 2 reads 2
        // (splash), launch 3 reads 3 (rating), and so on every third launch.
        if(prefs.getBoolean("first", true))
        {
        	askrate = false;
 		    StartAppAd.showSplash(this,
 		       savedInstanceState, 
 		         new SplashConfig()
 		         .setTheme(SplashConfig.Theme.BLAZE)
 		    );
        }
        else
	      if(prefs.getBoolean("rated", false))
	      {
	    	askrate = false;
	 		   StartAppAd.showSplash(this,
		     	       savedInstanceState, 
		     	         new SplashConfig()
		     	         .setTheme(SplashConfig.Theme.BLAZE)
		     	    );
	      }
	      else
	      {
	    	  //check for rating
	    	  if(prefs.getInt("runn", 1) % 3 == 0)
	    	  {
	    		  askrate = true;
	    		  StartAppAd.disableSplash();
	    	  }
		 	   else
		 	   {
		 		  askrate = false;
		 		  StartAppAd.showSplash(this,
			     	       savedInstanceState, 
			     	         new SplashConfig()
			     	         .setTheme(SplashConfig.Theme.BLAZE)
			     	    );
		 	   }
	    	  
	      }
	     // Both writes happen after the decision above, so this launch is judged on the values
	     // stored by earlier launches.
	     prefs.edit().putBoolean("first",false).commit();
	      prefs.edit().putInt("runn",(prefs.getInt("runn", 1)) + 1).commit();
        setContentView(R.layout.main);
        //app next
        
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    	{
        interstitial_Ad = new com.appnext.ads.interstitial.Interstitial(this, appnextPlacementId);
        interstitial_Ad.loadAd();
    	}
        prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
        // Any active network counts as connected. The dialog cannot be cancelled, so its only
        // button, which finishes the activity, is the only way out.
        if(!isNetworkConnected())
        {
      	  new AlertDialog.Builder(c)
      	  .setTitle("No Internet")
      	  .setCancelable(false)
      	  .setMessage("This game must have Internet connection to work properly")
      	  .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) { 
      	            MainActivity.this.finish();
                }
            })
           .setIcon(android.R.drawable.ic_dialog_alert)
           .show();
        }
        else
        {
      	  DownloadTask downloadTask = new DownloadTask(this);
                downloadTask.execute(URL_TEXT);
                // The rating dialog is shown only when online, even if this launch was chosen for
                // it.
                if(askrate == true)
                {
                	RatingApps alert = new RatingApps();
                	alert.showDialog((Activity)c);
                }
        }
        sound = (ImageView) findViewById(R.id.sound);
        vibrate = (ImageView) findViewById(R.id.vibrate);
        
        // Icons reflect the stored switches. Each toggle below flips the stored value, which
        // defaults to on, commits it and redraws the icons.
        checkSoundAndVibrate();
       
        sound.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				prefs.edit().putBoolean("sound", !prefs.getBoolean("sound", true)).commit();
				checkSoundAndVibrate();
			}
		});
        vibrate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				prefs.edit().putBoolean("vibrate", !prefs.getBoolean("vibrate", true)).commit();
				
				checkSoundAndVibrate();
			}
		});
        
        ImageView shop = (ImageView) findViewById(R.id.shop);
          shop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
          	  try{
          		  Intent goToMarket = null;
          		// Searches the store for the publisher's apps; the name is already
          		// percent-encoded. If no app handles the market scheme, startActivity throws and
          		// an ad is shown instead.
          		goToMarket = new Intent(Intent.ACTION_VIEW)
          		.setData(Uri.parse("market://search?q=pub:"+ publisher));
          		startActivity(goToMarket);
          	  }
          	catch (Exception e) {
          	ads();
          	}
            }
          });
        
        
		addballs = (ImageView) findViewById(R.id.catdex);
        start = (ImageView) findViewById(R.id.gogo);
        start.setOnClickListener(new View.OnClickListener() {
      	  
      	  @Override
			public void onClick(View v) {
			 	    Intent myIntent = new Intent(getApplicationContext(),
							SettingsActivity.class);
      	        startActivity(myIntent);
			}

      	
        });
        addballs.setOnClickListener(new View.OnClickListener() {
      	  
      	  @Override
			public void onClick(View v) {
      		  earnPokeballs();
			}

      	
        });
	
    }
    private void checkSoundAndVibrate()
	{
		if(prefs.getBoolean("sound", true) == true)
			sound.setImageResource(R.drawable.soundon);
		else
			sound.setImageResource(R.drawable.soundoff);
		if(prefs.getBoolean("vibrate", true) == true)
			vibrate.setImageResource(R.drawable.vibrateon);
		else
			vibrate.setImageResource(R.drawable.vibrateoff);
	}
  
    private boolean isNetworkConnected() {
    	  ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	  return cm.getActiveNetworkInfo() != null; 
    	}

    /**
     * Downloads and decodes the promotion image off the UI thread. onPostExecute keeps only a
     * non-null result, so a failed download leaves earnBitmap null and earnPokeballs falls back to
     * ads.
     */
    private class DownloadTask2 extends AsyncTask<String, Integer, Bitmap> {
        
        public DownloadTask2(){}
       
        @Override
        protected Bitmap doInBackground(String... arg0) {

            Bitmap bitmap = null;
            HttpURLConnection connection = null;
            try {
                // Read image URL from arg0
                URL url = new URL(arg0[0]);
                // Open connection
                connection
                        = (HttpURLConnection) url.openConnection();
                
                connection.setDoInput(true);
                
                connection.connect();
                 
                InputStream input = connection.getInputStream();
               
                bitmap = BitmapFactory.decodeStream(input);
                 
            } catch (IOException e) 
            { e.printStackTrace(); }
            finally
            { if(connection != null) connection.disconnect(); }
             
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
              if(result!=null)
              {
            	       earnBitmap = result;
              }
             
        }
         
    }

    /**
     * Fetches the promotion text with a 15 s connect timeout and a 10 s read timeout; any failure
     * returns null, which onPostExecute ignores.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        
    	private Context context;
    	      
        public DownloadTask(Context c)
        {
        	context = c;
        }
        
    	
        @Override
        protected String doInBackground(String... sUrl) {
            InputStream is = null;
            // Only read the first 900 characters of the retrieved
            // web page content.
            int len = 900;
     
            try {
        		 URL url = new URL(sUrl[0]);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setReadTimeout(10000 /* milliseconds */);
                        conn.setConnectTimeout(15000 /* milliseconds */);
                        conn.setRequestMethod("GET");
                       conn.setDoInput(true);
                        // Starts the query
                        conn.connect();
                        is = conn.getInputStream();
                 
                        // Convert the InputStream into a string
                        String contentAsString = readIt(is, len);
                     
                return contentAsString;
                            
            } catch (Exception e) {
            }finally{
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
             
            return null;
        }
     
        
        // Reads an InputStream and converts it to a String.
        public String readIt(InputStream stream, int len) 
              throws IOException, UnsupportedEncodingException {
          Reader reader = null;
          reader = new InputStreamReader(stream, "UTF-8");        
          char[] buffer = new char[len];
          int count = 0, n;
          // Fills the buffer until len characters are read or read no longer returns a positive
          // count at end of stream. For example, a 300-character reply returns those 300
          // characters, and a longer one is cut at 900.
          while(count < len && (n = reader.read(buffer, count, len - count)) > 0)
              count += n;
          return new String(buffer, 0, count);
       }
        
        @Override
        protected void onPostExecute(String result) {
              if(result!=null && result.length() >0)
              {
            	   try
            	   {String p = result.split(" ")[0].split("=")[1];
                      if(!isPackageInstalled(p,context))
        		    {
        		    	prefs.edit().putString("package", p).commit();
        		    	earnPackage = p;
        			      DownloadTask2 downloadTask = new DownloadTask2();
        			      downloadTask.execute(URL_IMAGE);
        		    }
            	   }
            	   catch(Exception e)
            	   {}
              }   
        }
     
        /**
         * Same check as the activity's own isPackageInstalled, run against the context passed in.
         */
        private boolean isPackageInstalled(String packagename, Context context) {
            PackageManager pm = context.getPackageManager();
            try {
                pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }
}
