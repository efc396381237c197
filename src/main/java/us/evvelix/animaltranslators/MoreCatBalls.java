/*
 * Shows a borderless dialog promoting another app. It displays the given image, and tapping either
 * the accept button or the image opens that app's store details page and closes the dialog. The
 * package name and activity are kept in fields so the click listeners can still reach them after
 * showDialog returns.
 */
package us.evvelix.animaltranslators;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class MoreCatBalls {

	private Dialog dialog;
private ImageView image;
private ImageView check;
private Activity activity;
private String packageNameFinal;
public void showDialog(Activity a,String packageName,Bitmap bmp) {
		
	
		dialog = new Dialog(a);
		    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		    dialog.setContentView(R.layout.moreballs);
		  	// A transparent window background lets the layout's own shape show without the default
		  	// dialog frame.
		  	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		    // set the custom dialog components - text, image and button
		    activity = a;
		    packageNameFinal = packageName;
		    check = (ImageView) dialog.findViewById(R.id.accept);
		    image = (ImageView) dialog.findViewById(R.id.iconmain);
		    TextView install = (TextView) dialog.findViewById(R.id.install);
			Typeface type = Typeface.createFromAsset(a.getAssets(),"GROBOLD.ttf");
			install.setTypeface(type);

		    check.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// If no app handles the market link, the exception is dropped and the dialog
					// still closes.
					try{
			        	    Intent goToMarket = null;
			        	    goToMarket = new Intent(Intent.ACTION_VIEW)
			        	    .setData(Uri.parse("market://details?id="+ packageNameFinal));
			        	    activity.startActivity(goToMarket);
			        	  }
			        	catch (Exception e) {
			        	
			        	}
					dialog.dismiss();
				}
			});
		    image.setImageBitmap(bmp);
		    image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try{
		        	    Intent goToMarket = null;
		        	    goToMarket = new Intent(Intent.ACTION_VIEW)
		        	    .setData(Uri.parse("market://details?id="+ packageNameFinal));
		        	    activity.startActivity(goToMarket);
		        	  }
		        	catch (Exception e) {
		        	
		        	}
					dialog.dismiss();
				}
			});

		    dialog.show();

		}
}
