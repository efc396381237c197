package us.evvelix.animaltranslators;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

/**
 * Settings screen between the menu and the game. The user picks the pointer's "size" and "speed",
 * which FinalActivity reads, and starts the game.
 */
public class SettingsActivity extends Activity {
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		prefs = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
		setContentView(R.layout.settings);
		// Both default to 2, as FinalView reads them. The layout caps size at 5, since at 6 the
		// pointer is as wide as the screen.
		bind((SeekBar) findViewById(R.id.size), "size");
		bind((SeekBar) findViewById(R.id.speed), "speed");
		findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), FinalActivity.class));
			}
		});
	}

	private void bind(SeekBar bar, final String key) {
		bar.setProgress(prefs.getInt(key, 2));
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				prefs.edit().putInt(key, progress).commit();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}
}
