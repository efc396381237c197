/*
 * Shows a borderless dialog asking the user to rate this app. Tapping accept or the image opens
 * this app's store page and stores "rated" as true, which the main screen reads to stop offering
 * the rating prompt. The decline button only closes the dialog, so the prompt can return on a
 * later chosen launch.
 */
package us.evvelix.animaltranslators;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class RatingApps {

	private Dialog dialog;
private ImageView image;
private ImageView check,notaccept;
private Activity activity;
SharedPreferences prefs;
public void showDialog(Activity a) {
		// Uses the same package-named preference file as the main screen, so the "rated" flag
		// written here is the one that screen checks.
		prefs = a.getSharedPreferences(a.getPackageName(),Context.MODE_PRIVATE);
	
		dialog = new Dialog(a);
		    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		    dialog.setContentView(R.layout.ratings);
		  	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		    // set the custom dialog components - text, image and button
		    activity = a;
		    check = (ImageView) dialog.findViewById(R.id.accept);
		    image = (ImageView) dialog.findViewById(R.id.iconmain);
		    notaccept = (ImageView) dialog.findViewById(R.id.notaccept);
		    TextView install = (TextView) dialog.findViewById(R.id.install);
			Typeface type = Typeface.createFromAsset(a.getAssets(),"GROBOLD.ttf");
			install.setTypeface(type);

		    check.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try{
			        	    Intent goToMarket = null;
			        	    goToMarket = new Intent(Intent.ACTION_VIEW)
			        	    .setData(Uri.parse("market://details?id="+ activity.getPackageName()));
			        	    activity.startActivity(goToMarket);
			        	  }
			        	catch (Exception e) {
			        	
			        	}
					// The flag is written even when opening the store failed, so the prompt is not
					// offered again either way.
					prefs.edit().putBoolean("rated", true).commit();
					dialog.dismiss();
				}
			});
		    image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try{
		        	    Intent goToMarket = null;
		        	    goToMarket = new Intent(Intent.ACTION_VIEW)
		        	    .setData(Uri.parse("market://details?id="+ activity.getPackageName()));
		        	    activity.startActivity(goToMarket);
		        	  }
		        	catch (Exception e) {
		        	
		        	}
					prefs.edit().putBoolean("rated", true).commit();
					dialog.dismiss();
				}
			});
		    notaccept.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

		    dialog.show();

		}
}
